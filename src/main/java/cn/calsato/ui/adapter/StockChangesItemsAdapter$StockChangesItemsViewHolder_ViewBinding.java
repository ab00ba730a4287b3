/*
 * Binds the ten views of one stock-change item row to the holder's fields, and clears them again.
 * The constructor finds each view by id in the row's root view through ButterKnife's
 * Utils.findRequiredViewAsType, which fails with the given field description if the view is
 * missing or has another type. unbind nulls the same fields so the holder lets go of its views.
 * The constructor runs first and unbind runs once; a second unbind throws.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class StockChangesItemsAdapter$StockChangesItemsViewHolder_ViewBinding<T extends StockChangesItemsAdapter.StockChangesItemsViewHolder> implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public StockChangesItemsAdapter$StockChangesItemsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_barcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tv_barcode'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_currentstock = Utils.findRequiredViewAsType(source, R.id.tv_currentstock, "field 'tv_currentstock'", TextView.class);
    // tv_quantity is bound as an EditText and tv_delete as an ImageButton, matching the holder's
    // field types; the other eight are TextViews.
    target.tv_quantity = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tv_quantity'", EditText.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", ImageButton.class);
    target.tv_addquantity = Utils.findRequiredViewAsType(source, R.id.tv_addquantity, "field 'tv_addquantity'", TextView.class);
    target.tv_subquantity = Utils.findRequiredViewAsType(source, R.id.tv_subquantity, "field 'tv_subquantity'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_number = null;
    target.tv_category = null;
    target.tv_name = null;
    target.tv_barcode = null;
    target.tv_unit = null;
    target.tv_currentstock = null;
    target.tv_quantity = null;
    target.tv_delete = null;
    target.tv_addquantity = null;
    target.tv_subquantity = null;

    // Cleared last, so any later unbind call reaches the IllegalStateException check.
    this.target = null;
  }
}
