/*
 * Connects the row views of ExchangeForProductsAdapter's view holder to its fields. The
 * constructor looks up each of the seven views by id in the row layout and assigns it to the
 * matching holder field. unbind later sets those fields and the stored target back to null.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class ExchangeForProductsAdapter$ExchangeForProductsViewHolder_ViewBinding<T extends ExchangeForProductsAdapter.ExchangeForProductsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ExchangeForProductsAdapter$ExchangeForProductsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a TextView; the
    // quoted field name appears in that error message.
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_productname = Utils.findRequiredViewAsType(source, R.id.tv_productname, "field 'tv_productname'", TextView.class);
    target.tv_barcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tv_barcode'", TextView.class);
    target.tv_exchangeneedhowmuchpoint = Utils.findRequiredViewAsType(source, R.id.tv_exchangeneedhowmuchpoint, "field 'tv_exchangeneedhowmuchpoint'", TextView.class);
    target.b_exchangequantity = Utils.findRequiredViewAsType(source, R.id.b_exchangequantity, "field 'b_exchangequantity'", TextView.class);
    target.tv_subtotal = Utils.findRequiredViewAsType(source, R.id.tv_subtotal, "field 'tv_subtotal'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call ends here with an
    // exception instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_number = null;
    target.tv_productname = null;
    target.tv_barcode = null;
    target.tv_exchangeneedhowmuchpoint = null;
    target.b_exchangequantity = null;
    target.tv_subtotal = null;
    target.tv_price = null;

    this.target = null;
  }
}
