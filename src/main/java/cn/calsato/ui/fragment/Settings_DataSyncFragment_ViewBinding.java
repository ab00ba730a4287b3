/*
 * Butter Knife binding for Settings_DataSyncFragment. The constructor looks up ten views in the
 * inflated layout: two text views, two help icons, two buttons, a RecyclerView, a LinearLayout, a
 * second text view and a switch. It writes each one straight into the fragment's matching field.
 * unbind() nulls the same ten fields and then drops the target, so the binding can be cleared only
 * once.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class Settings_DataSyncFragment_ViewBinding<T extends Settings_DataSyncFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Settings_DataSyncFragment_ViewBinding(T target, View source) {
    // Kept so that unbind can reach the same fragment later; it is also the marker of whether
    // unbind has already run.
    this.target = target;

    // Each lookup fails with an exception if its id is absent from the layout or has a different
    // view type. A layout change must keep all ten ids and their types.
    target.tv_settings_datasync_front = Utils.findRequiredViewAsType(source, R.id.tv_settings_datasync_front, "field 'tv_settings_datasync_front'", TextView.class);
    target.tv_settings_datasync_background = Utils.findRequiredViewAsType(source, R.id.tv_settings_datasync_background, "field 'tv_settings_datasync_background'", TextView.class);
    target.iv_help_front = Utils.findRequiredViewAsType(source, R.id.iv_help_front, "field 'iv_help_front'", ImageView.class);
    target.iv_help_background = Utils.findRequiredViewAsType(source, R.id.iv_help_background, "field 'iv_help_background'", ImageView.class);
    target.b_cleardownloadtablethenredownload = Utils.findRequiredViewAsType(source, R.id.b_cleardownloadtablethenredownload, "field 'b_cleardownloadtablethenredownload'", Button.class);
    target.b_setuploadflagzeroafterwhichdaythenreupload = Utils.findRequiredViewAsType(source, R.id.b_setuploadflagzeroafterwhichdaythenreupload, "field 'b_setuploadflagzeroafterwhichdaythenreupload'", Button.class);
    // Only the RecyclerView is bound here; its layout manager and adapter have to be set by the
    // fragment itself.
    target.rv_syncmodels = Utils.findRequiredViewAsType(source, R.id.rv_syncmodels, "field 'rv_syncmodels'", RecyclerView.class);
    target.ll_synctimefrom = Utils.findRequiredViewAsType(source, R.id.ll_synctimefrom, "field 'll_synctimefrom'", LinearLayout.class);
    target.tv_synctimefrom = Utils.findRequiredViewAsType(source, R.id.tv_synctimefrom, "field 'tv_synctimefrom'", TextView.class);
    target.s_ifresyncdata = Utils.findRequiredViewAsType(source, R.id.s_ifresyncdata, "field 's_ifresyncdata'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call arrives with target already null and throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is nulled here; a new binding needs a matching line
    // in both places.
    target.tv_settings_datasync_front = null;
    target.tv_settings_datasync_background = null;
    target.iv_help_front = null;
    target.iv_help_background = null;
    target.b_cleardownloadtablethenredownload = null;
    target.b_setuploadflagzeroafterwhichdaythenreupload = null;
    target.rv_syncmodels = null;
    target.ll_synctimefrom = null;
    target.tv_synctimefrom = null;
    target.s_ifresyncdata = null;

    // Cleared last, after the fields, so the check above only trips once the full unbind has
    // completed.
    this.target = null;
  }
}
