/*
 * Binds the five views of ExchangeForProductsFragment to its fields from the inflated layout and
 * clears them again on unbind. The constructor must run before the fragment touches any of those
 * fields, and unbind may be called only once.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class ExchangeForProductsFragment_ViewBinding<T extends ExchangeForProductsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ExchangeForProductsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout and the fields must stay in step.
    target.et_barcode_pinyin_itemno_productname = Utils.findRequiredViewAsType(source, R.id.et_barcode_pinyin_itemno_productname, "field 'et_barcode_pinyin_itemno_productname'", EditText.class);
    target.b_search = Utils.findRequiredViewAsType(source, R.id.b_search, "field 'b_search'", Button.class);
    target.rv_exchangeforproducts = Utils.findRequiredViewAsType(source, R.id.rv_exchangeforproducts, "field 'rv_exchangeforproducts'", RecyclerView.class);
    target.tv_totalquantity = Utils.findRequiredViewAsType(source, R.id.tv_totalquantity, "field 'tv_totalquantity'", TextView.class);
    target.tv_totalsubtotal = Utils.findRequiredViewAsType(source, R.id.tv_totalsubtotal, "field 'tv_totalsubtotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_barcode_pinyin_itemno_productname = null;
    target.b_search = null;
    target.rv_exchangeforproducts = null;
    target.tv_totalquantity = null;
    // The fields are nulled so the fragment no longer holds views from a layout it has released.
    target.tv_totalsubtotal = null;

    this.target = null;
  }
}
