/*
 * Looks up the tv_function TextView in a cell's view and stores it in the holder, then sets that
 * field back to null on unbind. Unbind works once; after it, target is null.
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
 * Binds tv_function, the title of one function cell.
 */
public class AllFunctionsAdapter$AllFunctionsViewHolder_ViewBinding<T extends AllFunctionsAdapter.AllFunctionsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AllFunctionsAdapter$AllFunctionsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails at bind time if the layout has no R.id.tv_function or that view is not a
    // TextView; the quoted field name is used in the error.
    target.tv_function = Utils.findRequiredViewAsType(source, R.id.tv_function, "field 'tv_function'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_function = null;

    this.target = null;
  }
}
