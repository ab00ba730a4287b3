/*
 * Gives RefundActivity its views: the constructor looks up each view in source by id and stores it
 * in the activity's matching field, and unbind() later nulls those same fields. The constructor
 * must run before unbind(). The target field, non-null only between the two calls, is the one
 * piece of state they share.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the @BindView fields of RefundActivity to the views of its layout by id. Every lookup is
 * required and typed; unbind() clears the fields and may run only once.
 */
public class RefundActivity_ViewBinding<T extends RefundActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind() sets it to null, which marks the binding
   * as already cleared.
   */
  protected T target;

  @UiThread
  public RefundActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field quoted here, when the
    // id is missing from source or the view has another type. So a layout that lacks any of these
    // ids fails at bind time rather than later with a null field.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rv_refundshopcart = Utils.findRequiredViewAsType(source, R.id.rv_refundshopcart, "field 'rv_refundshopcart'", RecyclerView.class);
    target.tv_quantity = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tv_quantity'", TextView.class);
    target.tv_subtotal_all = Utils.findRequiredViewAsType(source, R.id.tv_subtotal_all, "field 'tv_subtotal_all'", TextView.class);
    target.ll_customer = Utils.findRequiredViewAsType(source, R.id.ll_customer, "field 'll_customer'", LinearLayout.class);
    target.tv_customernameandcode = Utils.findRequiredViewAsType(source, R.id.tv_customernameandcode, "field 'tv_customernameandcode'", TextView.class);
    target.tv_customerbalance = Utils.findRequiredViewAsType(source, R.id.tv_customerbalance, "field 'tv_customerbalance'", TextView.class);
    target.tv_customerpoint = Utils.findRequiredViewAsType(source, R.id.tv_customerpoint, "field 'tv_customerpoint'", TextView.class);
    target.s_payment1 = Utils.findRequiredViewAsType(source, R.id.s_payment1, "field 's_payment1'", Spinner.class);
    target.et_amount1 = Utils.findRequiredViewAsType(source, R.id.et_amount1, "field 'et_amount1'", EditText.class);
    target.sb_combinepay = Utils.findRequiredViewAsType(source, R.id.sb_combinepay, "field 'sb_combinepay'", Switch.class);
    target.ll_payment2 = Utils.findRequiredViewAsType(source, R.id.ll_payment2, "field 'll_payment2'", LinearLayout.class);
    target.s_payment2 = Utils.findRequiredViewAsType(source, R.id.s_payment2, "field 's_payment2'", Spinner.class);
    target.et_amount2 = Utils.findRequiredViewAsType(source, R.id.et_amount2, "field 'et_amount2'", EditText.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    target.s_ifprint = Utils.findRequiredViewAsType(source, R.id.s_ifprint, "field 's_ifprint'", Switch.class);
    target.b_checkout = Utils.findRequiredViewAsType(source, R.id.b_checkout, "field 'b_checkout'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, so the activity no longer holds the views
    // after unbinding; a field added above needs a matching line in this block.
    target.iv_back = null;
    target.rv_refundshopcart = null;
    target.tv_quantity = null;
    target.tv_subtotal_all = null;
    target.ll_customer = null;
    target.tv_customernameandcode = null;
    target.tv_customerbalance = null;
    target.tv_customerpoint = null;
    target.s_payment1 = null;
    target.et_amount1 = null;
    target.sb_combinepay = null;
    target.ll_payment2 = null;
    target.s_payment2 = null;
    target.et_amount2 = null;
    target.et_remark = null;
    target.s_ifprint = null;
    target.b_checkout = null;

    // Cleared only after all fields are nulled, so the guard above trips on any later call.
    this.target = null;
  }
}
