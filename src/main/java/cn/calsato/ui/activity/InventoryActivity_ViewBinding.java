/*
 * Looks up the eight required views of the inventory screen, namely the back, clear and scan
 * icons, the list, three buttons and the barcode field, and stores each in the field of the same
 * name on the target activity. unbind() sets all eight back to null and can be called only once.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class InventoryActivity_ViewBinding<T extends InventoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InventoryActivity_ViewBinding(T target, View source) {
    // Stored so that unbind() clears the fields of the same activity it filled.
    this.target = target;

    // A missing id or a view of the wrong type throws here, so a layout that doesn't match the
    // activity fails while the screen is being built.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // The list must be bound before InventoryActivity.initViews() attaches its layout manager and
    // adapter.
    target.rv_inventory = Utils.findRequiredViewAsType(source, R.id.rv_inventory, "field 'rv_inventory'", RecyclerView.class);
    target.b_searchgoods = Utils.findRequiredViewAsType(source, R.id.b_searchgoods, "field 'b_searchgoods'", Button.class);
    target.b_empty = Utils.findRequiredViewAsType(source, R.id.b_empty, "field 'b_empty'", Button.class);
    target.b_nextstep = Utils.findRequiredViewAsType(source, R.id.b_nextstep, "field 'b_nextstep'", Button.class);
    target.et_inventory_barcode = Utils.findRequiredViewAsType(source, R.id.et_inventory_barcode, "field 'et_inventory_barcode'", EditText.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    target.iv_scanbarcode = Utils.findRequiredViewAsType(source, R.id.iv_scanbarcode, "field 'iv_scanbarcode'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind() throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.rv_inventory = null;
    target.b_searchgoods = null;
    target.b_empty = null;
    target.b_nextstep = null;
    target.et_inventory_barcode = null;
    target.iv_clear = null;
    target.iv_scanbarcode = null;

    // Clearing the reference both frees the activity and marks the binding as used.
    this.target = null;
  }
}
