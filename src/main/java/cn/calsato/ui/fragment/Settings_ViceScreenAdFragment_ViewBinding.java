package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the display text of Settings_ViceScreenAdFragment; a missing or mistyped view throws at bind time.
 */
public class Settings_ViceScreenAdFragment_ViewBinding<T extends Settings_ViceScreenAdFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Settings_ViceScreenAdFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_vicescreen = Utils.findRequiredViewAsType(source, R.id.tv_vicescreen, "field 'tv_vicescreen'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_vicescreen = null;

    this.target = null;
  }
}
