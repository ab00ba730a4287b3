/*
 * Fills the twelve view fields declared in Settings_PrintBaseFragment when constructed, and nulls
 * them in unbind. All twelve are required even on pages without a print switch. The base hides
 * ll_printenabled with GONE rather than leaving it out, so the layout must still hold
 * ll_printenabled and s_printenabled.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the connection rows, print switch and child container of the printer settings pages (also used for the four subclasses); a missing or mistyped view throws at bind time.
 */
public class Settings_PrintBaseFragment_ViewBinding<T extends Settings_PrintBaseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Settings_PrintBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_printenabled = Utils.findRequiredViewAsType(source, R.id.ll_printenabled, "field 'll_printenabled'", LinearLayout.class);
    target.s_printenabled = Utils.findRequiredViewAsType(source, R.id.s_printenabled, "field 's_printenabled'", Switch.class);
    // Each connection has a clickable row (ll_), a text for its stored device (tv_) and an icon
    // marking the default (iv_). updateSettings writes tv_ and iv_ by connection, so ids bound to
    // the wrong field would show one connection's device beside another's mark, with no error.
    target.ll_usb = Utils.findRequiredViewAsType(source, R.id.ll_usb, "field 'll_usb'", LinearLayout.class);
    target.tv_usb = Utils.findRequiredViewAsType(source, R.id.tv_usb, "field 'tv_usb'", TextView.class);
    target.iv_usb = Utils.findRequiredViewAsType(source, R.id.iv_usb, "field 'iv_usb'", ImageView.class);
    target.ll_bt = Utils.findRequiredViewAsType(source, R.id.ll_bt, "field 'll_bt'", LinearLayout.class);
    target.tv_bt = Utils.findRequiredViewAsType(source, R.id.tv_bt, "field 'tv_bt'", TextView.class);
    target.iv_bt = Utils.findRequiredViewAsType(source, R.id.iv_bt, "field 'iv_bt'", ImageView.class);
    target.ll_wifi = Utils.findRequiredViewAsType(source, R.id.ll_wifi, "field 'll_wifi'", LinearLayout.class);
    target.tv_wifi = Utils.findRequiredViewAsType(source, R.id.tv_wifi, "field 'tv_wifi'", TextView.class);
    target.iv_wifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'iv_wifi'", ImageView.class);
    // fl_settings_printer holds the connection page that choose adds, and closeChildFragment hides
    // it again.
    target.fl_settings_printer = Utils.findRequiredViewAsType(source, R.id.fl_settings_printer, "field 'fl_settings_printer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_printenabled = null;
    target.s_printenabled = null;
    target.ll_usb = null;
    target.tv_usb = null;
    target.iv_usb = null;
    target.ll_bt = null;
    target.tv_bt = null;
    target.iv_bt = null;
    target.ll_wifi = null;
    target.tv_wifi = null;
    target.iv_wifi = null;
    target.fl_settings_printer = null;

    this.target = null;
  }
}
