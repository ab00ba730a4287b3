/*
 * Finds the deposited-goods RecyclerView and the add button in PickuppartsFragment's view and
 * stores them in its fields. unbind nulls both and then the target, after which the fragment must
 * not touch them.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the deposited goods list and the add button of PickuppartsFragment; a missing or mistyped view throws at bind time.
 */
public class PickuppartsFragment_ViewBinding<T extends PickuppartsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PickuppartsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_pickupparts = Utils.findRequiredViewAsType(source, R.id.rv_pickupparts, "field 'rv_pickupparts'", RecyclerView.class);
    // Binding stops at the first failed lookup, so a missing list also leaves b_addgood unset.
    target.b_addgood = Utils.findRequiredViewAsType(source, R.id.b_addgood, "field 'b_addgood'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_pickupparts = null;
    target.b_addgood = null;

    this.target = null;
  }
}
