/*
 * Connects the views of a ShopCartViewHolder to its row by id. These are eight TextViews for flag,
 * name, subtotal, properties, original and current price, quantity and employee, plus the nested
 * RecyclerView for add-ons. unbind nulls every one of those fields and drops the holder, so it may
 * be called only once.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class ShopCartAdapter$ShopCartViewHolder_ViewBinding<T extends ShopCartAdapter.ShopCartViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShopCartAdapter$ShopCartViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_flag = Utils.findRequiredViewAsType(source, R.id.tv_flag, "field 'tv_flag'", TextView.class);
    target.tv_productname = Utils.findRequiredViewAsType(source, R.id.tv_productname, "field 'tv_productname'", TextView.class);
    target.tv_subtotal = Utils.findRequiredViewAsType(source, R.id.tv_subtotal, "field 'tv_subtotal'", TextView.class);
    target.tv_props = Utils.findRequiredViewAsType(source, R.id.tv_props, "field 'tv_props'", TextView.class);
    target.tv_originalprice = Utils.findRequiredViewAsType(source, R.id.tv_originalprice, "field 'tv_originalprice'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_qty = Utils.findRequiredViewAsType(source, R.id.tv_qty, "field 'tv_qty'", TextView.class);
    target.tv_employee = Utils.findRequiredViewAsType(source, R.id.tv_employee, "field 'tv_employee'", TextView.class);
    // The add-on list is looked up as a RecyclerView; if the layout holds another view type under
    // rv_chargings, binding throws.
    target.rv_chargings = Utils.findRequiredViewAsType(source, R.id.rv_chargings, "field 'rv_chargings'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_flag = null;
    target.tv_productname = null;
    target.tv_subtotal = null;
    target.tv_props = null;
    target.tv_originalprice = null;
    target.tv_price = null;
    target.tv_qty = null;
    target.tv_employee = null;
    target.rv_chargings = null;

    this.target = null;
  }
}
