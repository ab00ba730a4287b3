/*
 * Connects the five TextViews of a ShiftrecordsqueryViewHolder (shift number, user, time, sale
 * amount, total cash) to the views of its row by id, and nulls them again on unbind. Unbinding a
 * second time throws, because the holder reference is dropped after the first.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class ShiftrecordsqueryAdapter$ShiftrecordsqueryViewHolder_ViewBinding<T extends ShiftrecordsqueryAdapter.ShiftrecordsqueryViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShiftrecordsqueryAdapter$ShiftrecordsqueryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or the wrong view type throws with the field name in
    // the message.
    target.tv_shiftno = Utils.findRequiredViewAsType(source, R.id.tv_shiftno, "field 'tv_shiftno'", TextView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_saleamount = Utils.findRequiredViewAsType(source, R.id.tv_saleamount, "field 'tv_saleamount'", TextView.class);
    target.tv_totalcash = Utils.findRequiredViewAsType(source, R.id.tv_totalcash, "field 'tv_totalcash'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_shiftno = null;
    target.tv_username = null;
    target.tv_time = null;
    target.tv_saleamount = null;
    target.tv_totalcash = null;

    this.target = null;
  }
}
