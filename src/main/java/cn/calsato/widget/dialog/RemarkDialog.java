package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.HawkConstants;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.hawk.Hawk;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 登记 (hold the cart as an unpaid order) with a remark and the print choices of the held order:
 * the order receipt (park_print_enabled, remembered under HAWK_KEY_showRemarkDialog) and, for
 * industry "1003", the kitchen ticket and the cup labels. The two last switches stay in the
 * static fields after the dialog closes; SALEORDERITEMSDBUtils.save and HomeSettleFragment read
 * them while printing the held order, and HomeSettleFragment resets them to null before the next
 * 登记.
 */
public class RemarkDialog {
    public static DialogPlus dialogremark;
    public static Switch s_printreceiptekitchenaftersettle;
    public static Switch s_printlabelaftersettle;

    public static void showRemarkDialog(final Context context) {
        dialogremark = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(R.layout.dialog_remark))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                }).setExpanded(true, WRAP_CONTENT).setGravity(Gravity.TOP).setCancelable(false)
                .setBackgroundColorResId(R.color.transparent).create();
        final DialogPlus dialog = dialogremark;
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.remarkdialog_title);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        GetSettingModel.DataBean setting = App.getInstance().getGetSettingModel().getData();
        boolean ifrestaurant = "1003".equals(setting.getIndustry());

        final EditText et_remark = (EditText) dialog.findViewById(R.id.et_remark);
        dialog.findViewById(R.id.ll_remark).setVisibility("1".equals(setting.getPark_remark()) ? View.VISIBLE : View.GONE);

        // Receipt of the held order. When the shop does not print held orders the switch is hidden
        // and off, so no receipt prints but a kitchen ticket alone still can.
        final Switch s_ifprint = (Switch) dialog.findViewById(R.id.s_ifprint);
        if ("1".equals(setting.getPark_print_enabled())) {
            s_ifprint.setChecked(Hawk.get(HawkConstants.HAWK_KEY_showRemarkDialog, true));
            s_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Hawk.put(HawkConstants.HAWK_KEY_showRemarkDialog, isChecked);
                }
            });
        } else {
            s_ifprint.setChecked(false);
            dialog.findViewById(R.id.ll_printticket).setVisibility(View.GONE);
        }

        s_printreceiptekitchenaftersettle = (Switch) dialog.findViewById(R.id.s_printreceiptekitchenaftersettle);
        initPrintSwitch(s_printreceiptekitchenaftersettle, dialog.findViewById(R.id.ll_printkitchen),
                ifrestaurant && App.getInstance().getPrinter_kitchenBean().isPrint_enabled(),
                HawkConstants.HAWK_KEY_PRINTKITCHENTICKETAFTERREGISTER);
        s_printlabelaftersettle = (Switch) dialog.findViewById(R.id.s_printlabelaftersettle);
        initPrintSwitch(s_printlabelaftersettle, dialog.findViewById(R.id.ll_printlabel),
                ifrestaurant && App.getInstance().getPrinter_tagBean().isPrint_enabled(),
                HawkConstants.HAWK_KEY_PRINTLABELAFTERREGISTER);

        dialog.findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The held order is saved with the remark; the dialog closes once the cart has
                // been cleared (SALEORDERITEMSDBUtils.save).
                HomeSettleFragment.getInstance().register(et_remark.getText().toString().trim(), dialog, s_ifprint);
            }
        });
        dialog.show();
    }

    /**
     * Readers require the switch to be checked and VISIBLE, so a switch that does not apply is set
     * GONE together with its row.
     */
    private static void initPrintSwitch(Switch s, View row, boolean enabled, final String hawkkey) {
        if (!enabled) {
            row.setVisibility(View.GONE);
            s.setVisibility(View.GONE);
            return;
        }
        s.setChecked(Hawk.get(hawkkey, true));
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put(hawkkey, isChecked);
            }
        });
    }
}
