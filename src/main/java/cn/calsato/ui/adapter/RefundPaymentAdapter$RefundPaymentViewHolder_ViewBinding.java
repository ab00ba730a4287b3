/*
 * Attaches the payment button and check mark of one payment row to a RefundPaymentViewHolder, and
 * detaches them in unbind.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds b_payment and iv_checked from item_payment.
 */
public class RefundPaymentAdapter$RefundPaymentViewHolder_ViewBinding<T extends RefundPaymentAdapter.RefundPaymentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RefundPaymentAdapter$RefundPaymentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view that is not a Button, fails here; the quoted text names the field in
    // that error.
    target.b_payment = Utils.findRequiredViewAsType(source, R.id.b_payment, "field 'b_payment'", Button.class);
    target.iv_checked = Utils.findRequiredViewAsType(source, R.id.iv_checked, "field 'iv_checked'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind clears target at its end, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.b_payment = null;
    target.iv_checked = null;

    this.target = null;
  }
}
