/*
 * Binds SettingsDataSyncActivity's four view fields to views found by id under a given root, and
 * clears them again on unbind.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class SettingsDataSyncActivity_ViewBinding<T extends SettingsDataSyncActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsDataSyncActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_settings = Utils.findRequiredViewAsType(source, R.id.rv_settings, "field 'rv_settings'", RecyclerView.class);
    target.fl_settings = Utils.findRequiredViewAsType(source, R.id.fl_settings, "field 'fl_settings'", FrameLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_settings = null;
    target.fl_settings = null;
    target.iv_back = null;
    target.tv_title = null;

    this.target = null;
  }
}
