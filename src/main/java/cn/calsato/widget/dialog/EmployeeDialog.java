package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.EMPLOYEESDBUtils;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.event.RefreshEmployeeEvent;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.ChooseEmployeeAdapter;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 导购选择对话框: picks the employee (guide) of the current sale. The choice goes to
 * App.setEmployee, which register/settle write into the order.
 */
public class EmployeeDialog {
    /**
     * HomeActivity lets typed keys through to these dialogs while they show.
     */
    public static DialogPlus dialogsearchemployee;
    /**
     * Employee picker of a single cart line. The line editor now picks in SecondWindowFragment
     * (Employee_ThirdWindow_Fragment), so nothing opens this one and it stays null.
     */
    public static DialogPlus dialogsearchemployee_item;

    /**
     * Lists the enabled employees of this outlet plus the shared ones of other outlets, filtered
     * by the search box on code or name. The dialog shows once the first list has been read
     * (EMPLOYEESDBUtils.getEmployees shows it).
     */
    public static void showSearchEmployeeDialog(final Context context) {
        dialogsearchemployee = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(R.layout.dialog_searchemployee))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                }).setExpanded(true, WRAP_CONTENT).setGravity(Gravity.TOP).setCancelable(false)
                .setBackgroundColorResId(R.color.transparent).create();
        final DialogPlus dialog = dialogsearchemployee;
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.chooseemployee);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView rv_employees = (RecyclerView) dialog.findViewById(R.id.rv_employees);
        rv_employees.setLayoutManager(new LinearLayoutManager(context));
        final ChooseEmployeeAdapter chooseEmployeeAdapter = new ChooseEmployeeAdapter(context, new ArrayList<EMPLOYEES>());
        rv_employees.setAdapter(chooseEmployeeAdapter);
        chooseEmployeeAdapter.setOnItemClickListener(new ChooseEmployeeAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                setEmployee(context, chooseEmployeeAdapter.getList().get(position));
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.b_clear).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setEmployee(context, null);
                dialog.dismiss();
            }
        });
        final EditText et_searchemployee = (EditText) dialog.findViewById(R.id.et_searchemployee);
        et_searchemployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EMPLOYEESDBUtils.getInstance().getEmployees(s.toString(), chooseEmployeeAdapter, dialog);
            }
        });
        EMPLOYEESDBUtils.getInstance().getEmployees(et_searchemployee.getText().toString(), chooseEmployeeAdapter, dialog);
    }

    private static void setEmployee(Context context, EMPLOYEES employee) {
        App.getInstance().setEmployee(employee);
        if (context instanceof HomeActivity && employee != null) {
            // the guide of the whole order also goes on the lines already in the cart
            SHOPPINGCARTSDBUtils.getInstance().updateEmployeeWhole(employee, (HomeActivity) context);
        } else if (context instanceof HomeActivity) {
            ((HomeActivity) context).homeSettleFragment.updateEmployeeName();
        } else {
            BusProvider.getBus().post(new RefreshEmployeeEvent());
        }
    }
}
