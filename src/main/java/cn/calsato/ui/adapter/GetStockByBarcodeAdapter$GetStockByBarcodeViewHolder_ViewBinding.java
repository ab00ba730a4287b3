/*
 * ButterKnife binding for a stock row holder: the constructor assigns the outlet, product, unit
 * and quantity TextViews by id. unbind nulls them and the target, and may be called once.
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
 * Binds outlet, product, unit and quantity of one stock row.
 */
public class GetStockByBarcodeAdapter$GetStockByBarcodeViewHolder_ViewBinding<T extends GetStockByBarcodeAdapter.GetStockByBarcodeViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GetStockByBarcodeAdapter$GetStockByBarcodeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row layout or is not a TextView.
    target.tv_outlet = Utils.findRequiredViewAsType(source, R.id.tv_outlet, "field 'tv_outlet'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_qty = Utils.findRequiredViewAsType(source, R.id.tv_qty, "field 'tv_qty'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_outlet = null;
    target.tv_product = null;
    target.tv_unit = null;
    target.tv_qty = null;

    // Nulled last, after the four view fields, so the holder keeps no views from this binding.
    this.target = null;
  }
}
