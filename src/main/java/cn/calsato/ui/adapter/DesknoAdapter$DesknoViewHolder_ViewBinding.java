/*
 * ButterKnife binding for the desk-number cell: assigns tv_deskno from the row view, and unbind
 * nulls it and the target once.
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
 * Binds tv_deskno, the desk number of one cell.
 */
public class DesknoAdapter$DesknoViewHolder_ViewBinding<T extends DesknoAdapter.DesknoViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DesknoAdapter$DesknoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.tv_deskno is missing from the cell layout or is not a TextView.
    target.tv_deskno = Utils.findRequiredViewAsType(source, R.id.tv_deskno, "field 'tv_deskno'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_deskno = null;

    this.target = null;
  }
}
