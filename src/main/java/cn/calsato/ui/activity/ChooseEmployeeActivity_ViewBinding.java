/*
 * Binds ChooseEmployeeActivity's back button and list to its fields and clears them on unbind;
 * each lookup throws IllegalStateException if the id is absent from source or the view has the
 * wrong class.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class ChooseEmployeeActivity_ViewBinding<T extends ChooseEmployeeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseEmployeeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.lv_chooserechargesets = Utils.findRequiredViewAsType(source, R.id.lv_chooserechargesets, "field 'lv_chooserechargesets'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached only on a repeated unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.lv_chooserechargesets = null;

    this.target = null;
  }
}
