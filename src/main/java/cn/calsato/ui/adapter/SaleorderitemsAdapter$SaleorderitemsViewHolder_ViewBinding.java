/*
 * Looks up the six TextViews of one order line by id and stores them in a
 * SaleorderitemsViewHolder, including the refund-quantity view. unbind nulls those fields and then
 * the target, so the binding can be cleared only once.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class SaleorderitemsAdapter$SaleorderitemsViewHolder_ViewBinding<T extends SaleorderitemsAdapter.SaleorderitemsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SaleorderitemsAdapter$SaleorderitemsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view that is not a TextView fails here, before any row is bound.
    target.tv_productname = Utils.findRequiredViewAsType(source, R.id.tv_productname, "field 'tv_productname'", TextView.class);
    target.tv_subtotal = Utils.findRequiredViewAsType(source, R.id.tv_subtotal, "field 'tv_subtotal'", TextView.class);
    target.tv_props = Utils.findRequiredViewAsType(source, R.id.tv_props, "field 'tv_props'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_qty = Utils.findRequiredViewAsType(source, R.id.tv_qty, "field 'tv_qty'", TextView.class);
    target.tv_refundqty = Utils.findRequiredViewAsType(source, R.id.tv_refundqty, "field 'tv_refundqty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a repeated call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_productname = null;
    target.tv_subtotal = null;
    target.tv_props = null;
    target.tv_price = null;
    target.tv_qty = null;
    target.tv_refundqty = null;

    this.target = null;
  }
}
