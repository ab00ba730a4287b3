/*
 * Looks up the eight views of a timecard row and assigns them to the holder's fields, then on
 * unbind sets all eight back to null and drops the holder. Every lookup is required, so a layout
 * missing one of these ids, or holding a widget of a different type, fails when the holder is
 * built instead of leaving a null field. Unbind is one-shot.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the check box, card and product names, unit, unit price, times left, deduction-times\nbutton and deduction amount of one card row.
 */
public class Consumption_timecardAdapter$Consumption_timecardViewHolder_ViewBinding<T extends Consumption_timecardAdapter.Consumption_timecardViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public Consumption_timecardAdapter$Consumption_timecardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Bound as a CheckBox, so the widget with this id in the layout must be a CheckBox.
    target.cb_consumption = Utils.findRequiredViewAsType(source, R.id.cb_consumption, "field 'cb_consumption'", CheckBox.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_unitprice = Utils.findRequiredViewAsType(source, R.id.tv_unitprice, "field 'tv_unitprice'", TextView.class);
    target.tv_times = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tv_times'", TextView.class);
    // Bound as a Button, not a TextView; a view of another type under this id fails the lookup.
    target.b_deductiontimes = Utils.findRequiredViewAsType(source, R.id.b_deductiontimes, "field 'b_deductiontimes'", Button.class);
    target.tv_deductionamount = Utils.findRequiredViewAsType(source, R.id.tv_deductionamount, "field 'tv_deductionamount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end, so unbinding twice throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field leaves the holder with no references to the row's views after unbind.
    target.cb_consumption = null;
    target.tv_name = null;
    target.tv_product = null;
    target.tv_unit = null;
    target.tv_unitprice = null;
    target.tv_times = null;
    target.b_deductiontimes = null;
    target.tv_deductionamount = null;

    // Once dropped, the holder cannot be reached through this binder again.
    this.target = null;
  }
}
