/*
 * Popup window that inflates R.layout.dialog_customer as its content and supplies no dismiss
 * animation; it adds nothing else beyond that layout.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import cn.poscat.lite.R;

import razerdp.basepopup.BasePopupWindow;

public class CustomerCardPaymentPopupWindow extends BasePopupWindow {


    public CustomerCardPaymentPopupWindow(Context context) {
        super(context);

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_customer);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }

}
