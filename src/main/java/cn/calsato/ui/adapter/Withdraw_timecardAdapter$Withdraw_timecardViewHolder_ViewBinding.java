/*
 * Connects one withdraw row's views to a Withdraw_timecardViewHolder. The constructor looks up a
 * checkbox and five text views by id in the row and assigns each to the holder field of the same
 * name. unbind reverses this by nulling every field and then the stored target, so the holder
 * fields are null afterwards.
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
 * Binds the checkbox and text views of one withdraw row; a missing or mistyped view throws at bind time.
 */
public class Withdraw_timecardAdapter$Withdraw_timecardViewHolder_ViewBinding<T extends Withdraw_timecardAdapter.Withdraw_timecardViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public Withdraw_timecardAdapter$Withdraw_timecardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups run in order, and the first one that throws stops construction before the
    // remaining fields are set.
    target.cb_withdraw = Utils.findRequiredViewAsType(source, R.id.cb_withdraw, "field 'cb_withdraw'", CheckBox.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_times = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tv_times'", TextView.class);
    target.tv_usedtimes = Utils.findRequiredViewAsType(source, R.id.tv_usedtimes, "field 'tv_usedtimes'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws when called again, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cb_withdraw = null;
    target.tv_name = null;
    target.tv_product = null;
    target.tv_times = null;
    target.tv_usedtimes = null;
    target.tv_price = null;

    this.target = null;
  }
}
