/*
 * Stores the seven views of one mailing row in the holder's fields: the checkbox, name, barcode,
 * price, minus button, quantity text and plus button. unbind sets each field to null and drops the
 * holder, so afterwards the holder no longer refers to the row's views.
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
 * Binds the views of one mailing row; a missing or mistyped view throws at bind time.
 */
public class Mailing_timecardAdapter$Mailing_timecardViewHolder_ViewBinding<T extends Mailing_timecardAdapter.Mailing_timecardViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public Mailing_timecardAdapter$Mailing_timecardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is by id in the row's root view; the quoted field name is used in the error
    // message.
    target.cb_mailing = Utils.findRequiredViewAsType(source, R.id.cb_mailing, "field 'cb_mailing'", CheckBox.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_barcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tv_barcode'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.b_subquantity = Utils.findRequiredViewAsType(source, R.id.b_subquantity, "field 'b_subquantity'", Button.class);
    target.tv_mailingnumbers = Utils.findRequiredViewAsType(source, R.id.tv_mailingnumbers, "field 'tv_mailingnumbers'", TextView.class);
    target.b_addquantity = Utils.findRequiredViewAsType(source, R.id.b_addquantity, "field 'b_addquantity'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cb_mailing = null;
    target.tv_name = null;
    target.tv_barcode = null;
    target.tv_price = null;
    target.b_subquantity = null;
    target.tv_mailingnumbers = null;
    target.b_addquantity = null;

    // Clearing the target is what makes the check above fail on a repeat call.
    this.target = null;
  }
}
