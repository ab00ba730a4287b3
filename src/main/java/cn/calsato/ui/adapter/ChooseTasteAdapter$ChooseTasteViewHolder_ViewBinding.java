/*
 * Finds a child row's name, price and quantity TextViews and its delete ImageView, stores all four
 * in the holder, and clears them on unbind. Every lookup is required, so a layout missing any id,
 * or holding the wrong widget type, fails while the holder is built.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the name, price, quantity and delete mark of one child row.
 */
public class ChooseTasteAdapter$ChooseTasteViewHolder_ViewBinding<T extends ChooseTasteAdapter.ChooseTasteViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseTasteAdapter$ChooseTasteViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_quantity = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tv_quantity'", TextView.class);
    // The delete mark is bound as an ImageView; the adapter attaches the click listener that
    // removes the row to this view.
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Target becomes null at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_price = null;
    target.tv_quantity = null;
    target.iv_delete = null;

    // Releasing the holder ends this binder's use; its fields stay null.
    this.target = null;
  }
}
