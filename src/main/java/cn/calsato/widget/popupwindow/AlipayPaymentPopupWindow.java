/*
 * A popup built from the dialog_customer layout with no dismiss animation. It adds no behaviour of
 * its own beyond the base popup.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import cn.poscat.lite.R;

import razerdp.basepopup.BasePopupWindow;

public class AlipayPaymentPopupWindow extends BasePopupWindow {
    public AlipayPaymentPopupWindow(Context context) {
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
