/*
 * Shows a password prompt whose confirm button forwards the typed customer password to
 * CustomerActivity.exchangeforproducts, together with this popup, the view that opened it and the
 * exchange popup. The password is not checked here, so an empty one is forwarded as is. Every
 * dismissal, whether by the close icon or another way, hides the soft keyboard and re-enables the
 * passed view.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;

import razerdp.basepopup.BasePopupWindow;

public class VerifyCustomerPasswordExchangeForProductsPopupWindow extends BasePopupWindow {
    public VerifyCustomerPasswordExchangeForProductsPopupWindow(final Context context, final CustomerActivity customerActivity, final View view, final ExchangeForProductsPopupWindow exchangeForProductsPopupWindow) {
        super(context);
        setPopupWindowFullScreen(false);
        // Re-enabling the view runs on any dismissal, so the passed view is enabled again even
        // when the popup is closed without confirming.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput(customerActivity);
                view.setEnabled(true);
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
        // Declared final so the confirm listener can read its text at click time rather than at
        // construction.
        final EditText et_customerpassword = (EditText) findViewById(R.id.et_customerpassword);
        //Button Confirm
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                customerActivity.exchangeforproducts(et_customerpassword.getText().toString(), VerifyCustomerPasswordExchangeForProductsPopupWindow.this,view,exchangeForProductsPopupWindow);
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_verifycustomerpassword);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returning null means the popup closes without a dismiss animation.
        return null;
    }
}
