/*
 * Fills SettingsActivity's three view fields by id when constructed and clears them on unbind,
 * after which another unbind throws.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks a view with this id or the view has another
    // type; the quoted field name goes into that error.
    target.rv_settings = Utils.findRequiredViewAsType(source, R.id.rv_settings, "field 'rv_settings'", RecyclerView.class);
    target.fl_settings = Utils.findRequiredViewAsType(source, R.id.fl_settings, "field 'fl_settings'", FrameLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_settings = null;
    target.fl_settings = null;
    target.iv_back = null;

    this.target = null;
  }
}
