/*
 * Binds and later releases the two views of ChooseEmployee_AddCustomerActivity, using the same ids
 * as ChooseEmployeeActivity's binding because both activities share the activity_chooseemployee
 * layout.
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

public class ChooseEmployee_AddCustomerActivity_ViewBinding<T extends ChooseEmployee_AddCustomerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseEmployee_AddCustomerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // Both lookups throw IllegalStateException if the id is missing or the view is not of the
    // named class.
    target.lv_chooserechargesets = Utils.findRequiredViewAsType(source, R.id.lv_chooserechargesets, "field 'lv_chooserechargesets'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.lv_chooserechargesets = null;

    this.target = null;
  }
}
