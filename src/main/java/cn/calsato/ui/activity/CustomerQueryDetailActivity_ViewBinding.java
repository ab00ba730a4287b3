/*
 * Connects CustomerQueryDetailActivity's view fields to the views of its inflated layout, and
 * later disconnects them. The constructor looks up each id in source and casts the view to the
 * declared type; Utils.findRequiredViewAsType throws if a view is missing or has another type, and
 * uses the quoted field description in its message. unbind nulls every bound field and then
 * target, so it works only once.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class CustomerQueryDetailActivity_ViewBinding<T extends CustomerQueryDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind, which makes this field the marker that the bindings are already
   * cleared.
   */
  protected T target;

  @UiThread
  public CustomerQueryDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // fl_customer and customer are not bound here; the activity reads the customer itself and uses
    // the container id only for the fragment replacement.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_customer_name = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tv_customer_name'", TextView.class);
    target.tv_customer_code = Utils.findRequiredViewAsType(source, R.id.tv_customer_code, "field 'tv_customer_code'", TextView.class);
    target.tv_customer_balance = Utils.findRequiredViewAsType(source, R.id.tv_customer_balance, "field 'tv_customer_balance'", TextView.class);
    target.tv_customer_point = Utils.findRequiredViewAsType(source, R.id.tv_customer_point, "field 'tv_customer_point'", TextView.class);
    target.tv_customer_discount = Utils.findRequiredViewAsType(source, R.id.tv_customer_discount, "field 'tv_customer_discount'", TextView.class);
    target.tv_customer_phonenumber = Utils.findRequiredViewAsType(source, R.id.tv_customer_phonenumber, "field 'tv_customer_phonenumber'", TextView.class);
    target.tv_customer_ifthisstorecustomer = Utils.findRequiredViewAsType(source, R.id.tv_customer_ifthisstorecustomer, "field 'tv_customer_ifthisstorecustomer'", TextView.class);
    target.tv_customer_birthdate = Utils.findRequiredViewAsType(source, R.id.tv_customer_birthdate, "field 'tv_customer_birthdate'", TextView.class);
    target.tv_customer_expiredate = Utils.findRequiredViewAsType(source, R.id.tv_customer_expiredate, "field 'tv_customer_expiredate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_customer_name = null;
    target.tv_customer_code = null;
    target.tv_customer_balance = null;
    target.tv_customer_point = null;
    target.tv_customer_discount = null;
    target.tv_customer_phonenumber = null;
    target.tv_customer_ifthisstorecustomer = null;
    target.tv_customer_birthdate = null;
    target.tv_customer_expiredate = null;

    // Clearing target last lets the guard above catch any later call.
    this.target = null;
  }
}
