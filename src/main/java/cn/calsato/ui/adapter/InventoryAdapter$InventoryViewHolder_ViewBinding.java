/*
 * Looks up the six views of one stock-take row by id in the row's root view, checks each one's
 * type, and stores it in the matching field of the holder. unbind nulls those fields and drops the
 * holder, so it can run only once per binding.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds number, product name, barcode, unit, stock and the counted-quantity button of one row.
 */
public class InventoryAdapter$InventoryViewHolder_ViewBinding<T extends InventoryAdapter.InventoryViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InventoryAdapter$InventoryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from the row layout or is not of the given type; the quoted
    // field name appears in that error.
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_barcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tv_barcode'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_stock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tv_stock'", TextView.class);
    target.b_quantity = Utils.findRequiredViewAsType(source, R.id.b_quantity, "field 'b_quantity'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_number = null;
    target.tv_product = null;
    target.tv_barcode = null;
    target.tv_unit = null;
    target.tv_stock = null;
    target.b_quantity = null;

    // Dropping the target is what makes a repeated unbind detectable.
    this.target = null;
  }
}
