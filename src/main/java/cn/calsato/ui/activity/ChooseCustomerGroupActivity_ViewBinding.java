/*
 * Connects ChooseCustomerGroupActivity's back button and group list to its fields, failing with
 * IllegalStateException if either id is missing or its view is of another type.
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

public class ChooseCustomerGroupActivity_ViewBinding<T extends ChooseCustomerGroupActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseCustomerGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.lv_choosecustomergroup = Utils.findRequiredViewAsType(source, R.id.lv_choosecustomergroup, "field 'lv_choosecustomergroup'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind is single-use: the first call nulls both fields and the target, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.lv_choosecustomergroup = null;

    this.target = null;
  }
}
