/*
 * Connects the single title TextView of a SettingsViewHolder to its row view by id and clears it
 * again on unbind, which may run only once per binding.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class SettingsAdapter$SettingsViewHolder_ViewBinding<T extends SettingsAdapter.SettingsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsAdapter$SettingsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookup: a missing tv_title, or one that is not a TextView, throws.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;

    this.target = null;
  }
}
