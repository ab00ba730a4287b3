/*
 * ButterKnife binding for a product cell holder: the constructor assigns the container, image and
 * three TextViews by id, each checked for its type. unbind nulls all five fields and the target,
 * and a second call throws.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the cell background, image, name, barcode and price of one product cell.
 */
public class GoodsAdapter$GoodsViewHolder_ViewBinding<T extends GoodsAdapter.GoodsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsAdapter$GoodsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // ll_good is looked up as a LinearLayout and iv_good as an ImageView. Each lookup throws if
    // its id is missing or the view has another type.
    target.ll_good = Utils.findRequiredViewAsType(source, R.id.ll_good, "field 'll_good'", LinearLayout.class);
    target.iv_good = Utils.findRequiredViewAsType(source, R.id.iv_good, "field 'iv_good'", ImageView.class);
    target.tv_goodname = Utils.findRequiredViewAsType(source, R.id.tv_goodname, "field 'tv_goodname'", TextView.class);
    target.tv_barcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tv_barcode'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a repeated call fails here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_good = null;
    target.iv_good = null;
    target.tv_goodname = null;
    target.tv_barcode = null;
    target.tv_price = null;

    // Cleared only after every view field, so the holder keeps no views from this binding.
    this.target = null;
  }
}
