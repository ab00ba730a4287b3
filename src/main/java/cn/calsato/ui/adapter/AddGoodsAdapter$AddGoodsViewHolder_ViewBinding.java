/*
 * Fills the five view fields of one AddGoodsAdapter row holder by id and clears them in unbind.
 * AddGoodsViewHolder's constructor creates it through ButterKnife.bind. A row layout missing any
 * id, or using the wrong class, throws when the holder is created.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the check box, name, barcode, unit and price of one product row.
 */
public class AddGoodsAdapter$AddGoodsViewHolder_ViewBinding<T extends AddGoodsAdapter.AddGoodsViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws IllegalStateException, naming the quoted field, if the id is absent from
   * the row or of the wrong class.
   */
  @UiThread
  public AddGoodsAdapter$AddGoodsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cb_addgood = Utils.findRequiredViewAsType(source, R.id.cb_addgood, "field 'cb_addgood'", CheckBox.class);
    target.tv_goodname = Utils.findRequiredViewAsType(source, R.id.tv_goodname, "field 'tv_goodname'", TextView.class);
    target.tv_barcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tv_barcode'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Lets unbind run once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cb_addgood = null;
    target.tv_goodname = null;
    target.tv_barcode = null;
    target.tv_unit = null;
    target.tv_price = null;

    this.target = null;
  }
}
