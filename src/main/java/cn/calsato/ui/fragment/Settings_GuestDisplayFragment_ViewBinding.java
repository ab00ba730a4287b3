/*
 * Butter Knife binding for Settings_GuestDisplayFragment. The constructor finds the enable switch,
 * the save button, the port row and the ll_guestdisplay section, and assigns them to the
 * fragment's fields. unbind() nulls those four fields and then the target.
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

public class Settings_GuestDisplayFragment_ViewBinding<T extends Settings_GuestDisplayFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Settings_GuestDisplayFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a Switch. The fragment relies on this switch and on
    // ll_guestdisplay together, to keep the section's visibility in step.
    target.sb_settings_guestdisplay_enableguestdisplay = Utils.findRequiredViewAsType(source, R.id.sb_settings_guestdisplay_enableguestdisplay, "field 'sb_settings_guestdisplay_enableguestdisplay'", Switch.class);
    target.b_save = Utils.findRequiredViewAsType(source, R.id.b_save, "field 'b_save'", Button.class);
    target.ll_port = Utils.findRequiredViewAsType(source, R.id.ll_port, "field 'll_port'", LinearLayout.class);
    target.ll_guestdisplay = Utils.findRequiredViewAsType(source, R.id.ll_guestdisplay, "field 'll_guestdisplay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sb_settings_guestdisplay_enableguestdisplay = null;
    target.b_save = null;
    target.ll_port = null;
    target.ll_guestdisplay = null;

    // Cleared last, so the guard above trips only after all four fields are released.
    this.target = null;
  }
}
