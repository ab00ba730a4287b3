/*
 * Shows a popup built from the dialog_customer layout with no dismiss animation; it holds no
 * listeners or state, so any behaviour must be attached by whoever creates it.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import cn.poscat.lite.R;

import razerdp.basepopup.BasePopupWindow;

public class WechatPayPaymentPopupWindow extends BasePopupWindow {
    public WechatPayPaymentPopupWindow(Context context) {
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
