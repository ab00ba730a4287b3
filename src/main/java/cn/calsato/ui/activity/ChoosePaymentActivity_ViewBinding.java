/*
 * Connects ChoosePaymentActivity's back arrow and list fields to views under source, and clears
 * them again. Each field is found by id through findRequiredViewAsType, which throws if that view
 * is absent or of another class. unbind nulls both fields and the target, so a second unbind
 * throws.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class ChoosePaymentActivity_ViewBinding<T extends ChoosePaymentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChoosePaymentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.lv_chooserechargesets = Utils.findRequiredViewAsType(source, R.id.lv_chooserechargesets, "field 'lv_chooserechargesets'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.lv_chooserechargesets = null;

    this.target = null;
  }
}
