/*
 * Wires the views of one product row into the holder's fields and releases them again. The
 * constructor looks up each id under source and casts the view to the field's type.
 * findRequiredViewAsType fails when a view is missing or of another type, and names the field from
 * its description string. unbind nulls every field and then the target, so the holder drops its
 * view references; calling it twice hits the guard and throws.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * T is the holder whose package-visible fields get assigned, which is why this class sits in the
 * adapter's package.
 */
public class ProductsandStock_ProductsAdapter$ProductsandStock_ProductsViewHolder_ViewBinding<T extends ProductsandStock_ProductsAdapter.ProductsandStock_ProductsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductsandStock_ProductsAdapter$ProductsandStock_ProductsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cb_products = Utils.findRequiredViewAsType(source, R.id.cb_products, "field 'cb_products'", CheckBox.class);
    target.b_printquantity = Utils.findRequiredViewAsType(source, R.id.b_printquantity, "field 'b_printquantity'", Button.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_productname = Utils.findRequiredViewAsType(source, R.id.tv_productname, "field 'tv_productname'", TextView.class);
    target.tv_barcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tv_barcode'", TextView.class);
    target.tv_colorsize = Utils.findRequiredViewAsType(source, R.id.tv_colorsize, "field 'tv_colorsize'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_stock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tv_stock'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.ll_stockdetail = Utils.findRequiredViewAsType(source, R.id.ll_stockdetail, "field 'll_stockdetail'", LinearLayout.class);
    target.iv_isweighgood = Utils.findRequiredViewAsType(source, R.id.iv_isweighgood, "field 'iv_isweighgood'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cb_products = null;
    target.b_printquantity = null;
    target.tv_number = null;
    target.tv_productname = null;
    target.tv_barcode = null;
    target.tv_colorsize = null;
    target.tv_unit = null;
    target.tv_stock = null;
    target.tv_price = null;
    target.ll_stockdetail = null;
    target.iv_isweighgood = null;

    // Clearing target last makes any later unbind fail at the guard instead of writing into a
    // released holder.
    this.target = null;
  }
}
