/*
 * ButterKnife binding for a customer query row holder: the constructor assigns the seven TextViews
 * by id, failing at once if any is missing or of another type. unbind nulls all seven fields and
 * the target reference, so a second call throws.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds code, name, phone number, discount, balance, points and birthday of one customer row.
 */
public class CustomerQuery_customersAdapter$CustomerQuery_customersViewHolder_ViewBinding<T extends CustomerQuery_customersAdapter.CustomerQuery_customersViewHolder> implements Unbinder {
  /**
   * Stays set until unbind. After that, a null target means the bindings are gone.
   */
  protected T target;

  @UiThread
  public CustomerQuery_customersAdapter$CustomerQuery_customersViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the inflated row or the view is not a TextView.
    target.tv_customercode = Utils.findRequiredViewAsType(source, R.id.tv_customercode, "field 'tv_customercode'", TextView.class);
    target.tv_customername = Utils.findRequiredViewAsType(source, R.id.tv_customername, "field 'tv_customername'", TextView.class);
    target.tv_phonenumber = Utils.findRequiredViewAsType(source, R.id.tv_phonenumber, "field 'tv_phonenumber'", TextView.class);
    target.tv_discount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tv_discount'", TextView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_point = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tv_point'", TextView.class);
    target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_customercode = null;
    target.tv_customername = null;
    target.tv_phonenumber = null;
    target.tv_discount = null;
    target.tv_balance = null;
    target.tv_point = null;
    target.tv_birthday = null;

    // Cleared last, after every view field is nulled, so the holder keeps no views from this
    // binding.
    this.target = null;
  }
}
