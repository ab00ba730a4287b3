/*
 * Looks up the five TextViews of one refund row by id and stores them in the
 * RefundShopcartViewHolder's fields. unbind nulls those fields and then its own target, so the
 * binding can be cleared only once.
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
 * Binds number, product, sale price, refund quantity and refund amount of one row.
 */
public class RefundShopcartAdapter$RefundShopcartViewHolder_ViewBinding<T extends RefundShopcartAdapter.RefundShopcartViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RefundShopcartAdapter$RefundShopcartViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view that is not a TextView fails at bind time,
    // not on first use.
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_quantity = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tv_quantity'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_number = null;
    target.tv_product = null;
    target.tv_price = null;
    target.tv_quantity = null;
    target.tv_amount = null;

    // Cleared last, after the holder's fields, so the check above catches any later call.
    this.target = null;
  }
}
