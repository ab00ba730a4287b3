/*
 * Looks up the employee code and name TextViews in a row and stores both in the holder, then
 * clears both on unbind. Both lookups are required, so the layout must contain both ids as
 * TextViews.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the employee code and name of one row.
 */
public class ChooseEmployeeAdapter$ChooseEmployeeViewHolder_ViewBinding<T extends ChooseEmployeeAdapter.ChooseEmployeeViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseEmployeeAdapter$ChooseEmployeeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field names only label the error thrown when an id is missing or the type does
    // not match.
    target.tv_employeecode = Utils.findRequiredViewAsType(source, R.id.tv_employeecode, "field 'tv_employeecode'", TextView.class);
    target.tv_employeename = Utils.findRequiredViewAsType(source, R.id.tv_employeename, "field 'tv_employeename'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_employeecode = null;
    target.tv_employeename = null;

    // Dropping the holder reference makes this binder unusable afterwards; it cannot be rebound.
    this.target = null;
  }
}
