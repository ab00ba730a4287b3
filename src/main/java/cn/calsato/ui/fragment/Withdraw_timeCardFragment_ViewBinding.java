/*
 * Connects the fragment's RecyclerView field to its view when constructed, and clears that field
 * on unbind through the Butter Knife Unbinder contract.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the views of Withdraw_timeCardFragment; a missing or mistyped view throws at bind time.
 */
public class Withdraw_timeCardFragment_ViewBinding<T extends Withdraw_timeCardFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Withdraw_timeCardFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_timecard = Utils.findRequiredViewAsType(source, R.id.rv_timecard, "field 'rv_timecard'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_timecard = null;

    this.target = null;
  }
}
