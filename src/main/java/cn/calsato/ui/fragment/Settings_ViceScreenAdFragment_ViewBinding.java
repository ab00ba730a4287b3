/*
 * Links Settings_ViceScreenAdFragment's five view fields to the inflated layout. The constructor
 * looks each one up by id and type, and unbind sets the same five back to null. The constructor
 * must run before the fragment uses these fields, and unbind works only once.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the display text and the ads setting views of Settings_ViceScreenAdFragment; a missing or mistyped view throws at bind time.
 */
public class Settings_ViceScreenAdFragment_ViewBinding<T extends Settings_ViceScreenAdFragment> implements Unbinder {
  /**
   * The fragment being bound. It is null after unbind, which marks the binding as spent.
   */
  protected T target;

  @UiThread
  public Settings_ViceScreenAdFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not of the
    // expected class, such as a Switch or an EditText.
    target.tv_vicescreen = Utils.findRequiredViewAsType(source, R.id.tv_vicescreen, "field 'tv_vicescreen'", TextView.class);
    target.s_adenabled = Utils.findRequiredViewAsType(source, R.id.s_adenabled, "field 's_adenabled'", Switch.class);
    target.et_adtime = Utils.findRequiredViewAsType(source, R.id.et_adtime, "field 'et_adtime'", EditText.class);
    target.et_freetime = Utils.findRequiredViewAsType(source, R.id.et_freetime, "field 'et_freetime'", EditText.class);
    target.b_save = Utils.findRequiredViewAsType(source, R.id.b_save, "field 'b_save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_vicescreen = null;
    target.s_adenabled = null;
    target.et_adtime = null;
    target.et_freetime = null;
    target.b_save = null;

    this.target = null;
  }
}
