/*
 * Butter Knife binding for Settings_CashBoxFragment. The constructor finds the switch and the save
 * button in the inflated view and stores them in the fragment's fields; unbind() sets them back to
 * null.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class Settings_CashBoxFragment_ViewBinding<T extends Settings_CashBoxFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Settings_CashBoxFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a Switch, so the
    // layout must contain this id.
    target.sb_settings_cashbox_getcashboxaftercashbalance = Utils.findRequiredViewAsType(source, R.id.sb_settings_cashbox_getcashboxaftercashbalance, "field 'sb_settings_cashbox_getcashboxaftercashbalance'", Switch.class);
    target.b_save = Utils.findRequiredViewAsType(source, R.id.b_save, "field 'b_save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sb_settings_cashbox_getcashboxaftercashbalance = null;
    target.b_save = null;

    this.target = null;
  }
}
