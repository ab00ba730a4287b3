/*
 * Shows the same password prompt as the exchange variant but sends the confirmation to
 * CustomerActivity.saveDepositOrCollect. Confirm first disables its own button. An empty password
 * shows a toast and re-enables the button. A non-empty password is passed along with a null second
 * argument, the print switch, the still-disabled button, the pickup popup and this popup. On that
 * path this class does not re-enable the button. Dismissal only hides the soft keyboard and leaves
 * every passed view as it is.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class VerifyCustomerPasswordPickuppartsPopupWindow extends BasePopupWindow {

    public VerifyCustomerPasswordPickuppartsPopupWindow(final Context context, final CustomerActivity customerActivity, final Switch sb_ifprint, final PickuppartsPopupWindow pickuppartsPopupWindow) {
        super(context);
        setPopupWindowFullScreen(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput(customerActivity);
            }
        });
        Button b_confirm = (Button) findViewById(R.id.b_confirm);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.verifycustomerpassword);
        View iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dismiss();
            }
        });
        final EditText et_customerpassword = (EditText) findViewById(R.id.et_customerpassword);
        //Button Confirm
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button is disabled before the check, so the empty branch has to re-enable
                // it, or the prompt could no longer be confirmed.
                v.setEnabled(false);
                if (TextUtils.isEmpty(et_customerpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.pleaseinputcustomerpassword);
                    v.setEnabled(true);
                } else {
                    // The button v is handed over while still disabled, and the text is read again
                    // here instead of reusing the value from the check.
                    customerActivity.saveDepositOrCollect(et_customerpassword.getText().toString(), null, sb_ifprint, v,pickuppartsPopupWindow,VerifyCustomerPasswordPickuppartsPopupWindow.this);
                }

            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_verifycustomerpassword);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returning null means no dismiss animation is played.
        return null;
    }
}
