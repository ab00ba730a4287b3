/*
 * Assigns CustomerDataFragment's seven TextView fields from the inflated view by id, and sets them
 * back to null on unbind.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the data rows of CustomerDataFragment; a missing or mistyped view throws at bind time.
 */
public class CustomerDataFragment_ViewBinding<T extends CustomerDataFragment> implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null to mark the binding as cleared.
   */
  protected T target;

  @UiThread
  public CustomerDataFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to TextView; the quoted field name appears in
    // the exception if either step fails.
    target.tv_customer_code = Utils.findRequiredViewAsType(source, R.id.tv_customer_code, "field 'tv_customer_code'", TextView.class);
    target.tv_customer_name = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tv_customer_name'", TextView.class);
    target.tv_customer_phonenumber = Utils.findRequiredViewAsType(source, R.id.tv_customer_phonenumber, "field 'tv_customer_phonenumber'", TextView.class);
    target.tv_customer_balance = Utils.findRequiredViewAsType(source, R.id.tv_customer_balance, "field 'tv_customer_balance'", TextView.class);
    target.tv_customer_point = Utils.findRequiredViewAsType(source, R.id.tv_customer_point, "field 'tv_customer_point'", TextView.class);
    target.tv_customer_expiredate = Utils.findRequiredViewAsType(source, R.id.tv_customer_expiredate, "field 'tv_customer_expiredate'", TextView.class);
    target.tv_customer_remark = Utils.findRequiredViewAsType(source, R.id.tv_customer_remark, "field 'tv_customer_remark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments the fragment's views can be released while the fragment object lives
    // on; refreshData must not be called after this, as it writes to these fields.
    target.tv_customer_code = null;
    target.tv_customer_name = null;
    target.tv_customer_phonenumber = null;
    target.tv_customer_balance = null;
    target.tv_customer_point = null;
    target.tv_customer_expiredate = null;
    target.tv_customer_remark = null;

    this.target = null;
  }
}
