/*
 * Finds the name and price TextViews of a chosen add-on row and stores them in the holder, then
 * clears both on unbind. Both ids must exist as TextViews in the layout, or the holder fails when
 * it is built.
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
 * Binds the name and the price/quantity text of one chosen add-on.
 */
public class ChoosenChargingsAdapter$ChoosenChargingsViewHolder_ViewBinding<T extends ChoosenChargingsAdapter.ChoosenChargingsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChoosenChargingsAdapter$ChoosenChargingsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // tv_price holds the whole price-and-quantity text that the adapter builds.
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbind can run only once; the second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_price = null;

    // The holder is released after its fields are cleared.
    this.target = null;
  }
}
