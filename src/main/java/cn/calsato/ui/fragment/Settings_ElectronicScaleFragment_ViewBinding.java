/*
 * Butter Knife binding for Settings_ElectronicScaleFragment. The constructor finds the two
 * switches, the save button and the two clickable rows in the inflated view and assigns them to
 * the fragment's fields. unbind() nulls the same five fields and then the target.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class Settings_ElectronicScaleFragment_ViewBinding<T extends Settings_ElectronicScaleFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Settings_ElectronicScaleFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a Switch; the same rule holds for each
    // lookup below with its own type.
    target.s_enabled = Utils.findRequiredViewAsType(source, R.id.s_enabled, "field 's_enabled'", Switch.class);
    target.b_save = Utils.findRequiredViewAsType(source, R.id.b_save, "field 'b_save'", Button.class);
    target.s_enableautoscale = Utils.findRequiredViewAsType(source, R.id.s_enableautoscale, "field 's_enableautoscale'", Switch.class);
    // The two LinearLayout rows are bound as plain views; the fragment attaches its click
    // listeners to them after this binding.
    target.ll_electronictype = Utils.findRequiredViewAsType(source, R.id.ll_electronictype, "field 'll_electronictype'", LinearLayout.class);
    target.ll_port = Utils.findRequiredViewAsType(source, R.id.ll_port, "field 'll_port'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a repeated call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.s_enabled = null;
    target.b_save = null;
    target.s_enableautoscale = null;
    target.ll_electronictype = null;
    target.ll_port = null;

    // Dropping the target last means the check above fails only after every field has been
    // cleared.
    this.target = null;
  }
}
