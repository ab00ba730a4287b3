/*
 * Lets the user pick an employee from a full-screen SelectDialog that replaces the spinner's own
 * dropdown. performClick builds the dialog from the list last passed to setList and registers this
 * spinner as the row listener. onItemClick turns the picked row into a name in Text, then
 * dismisses the dialog and clears the shared field. Text is only a field, so callers read it back
 * with getText.
 */
package cn.calsato.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.adapter.Spinner_EmployeesAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.widget.dialog.SelectDialog;

import java.util.List;

public class EmployeeSpinner extends AppCompatSpinner implements AdapterView.OnItemClickListener {

    private String Text;
    private List<EMPLOYEES> list;
    private SelectDialog dialog = null;
    private int Type;

    public EmployeeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the custom dialog instead of calling super, so the platform dropdown never shows;
     * returning true marks the click handled. A new dialog replaces the field on every click.
     */
    @Override
    public boolean performClick() {

        Context mContext = getContext();
        // Build dialog
        View choiesView = LayoutInflater.from(getContext()).inflate(R.layout.activity_spinnerdialog, null);
        TextView tvTitle = (TextView) choiesView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.chooseemployee);
        ListView mList = (ListView) choiesView.findViewById(R.id.lv_spinnerdialog);
        // The adapter is given the list as it stands at open time; entries set later appear only
        // on the next open.
        Spinner_EmployeesAdapter adapter = new Spinner_EmployeesAdapter(mContext, getList());
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(this);

        //使用自定义Dialog
        dialog = new SelectDialog(mContext, R.style.spinnerdialogstyle); // 调用SelectDialog构造方法
        ViewGroup.LayoutParams LayoutParameters = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 设置窗口
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content goes in after show and is sized MATCH_PARENT in both directions.
        dialog.addContentView(choiesView, LayoutParameters);
        // The back button only dismisses; the dialog field keeps its reference until a row is
        // picked.
        choiesView.findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                if(getContext() instanceof CustomerActivity){
                    ((XActivity)getContext()).clearnavigationbar();
                }
            }
        });
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the adapter's "none" row and row n is list entry n - 1. setList must have been
        // called before an item can be picked.
        setSelection(position);
        // For example, with employees [A, B], position 2 stores B's name and position 0 stores the
        // none string.
        setText(position == 0 ? StringUtils.getString(R.string.none) : list.get(position - 1).getEmployee_name());
        // Nulling the field makes later callbacks for the same dialog skip dismissal;
        // clearnavigationbar runs only when the host is CustomerActivity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            if(getContext() instanceof CustomerActivity){
                ((XActivity)getContext()).clearnavigationbar();
            }
        }
    }

    public List<EMPLOYEES> getList() {
        return list;
    }

    public void setList(List<EMPLOYEES> list) {
        this.list = list;
    }

    /**
     * Returns the chosen employee name, or the none string for row 0; it is null before any pick.
     */
    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    /**
     * Stored for callers but not read by this class.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
