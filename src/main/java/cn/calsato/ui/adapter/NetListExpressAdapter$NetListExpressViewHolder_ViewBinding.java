/*
 * Puts the row's tv_express text view into the holder's field; unbind sets it to null and drops
 * the holder, so a second unbind throws.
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
 * Binds tv_express, the express company of one row.
 */
public class NetListExpressAdapter$NetListExpressViewHolder_ViewBinding<T extends NetListExpressAdapter.NetListExpressViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NetListExpressAdapter$NetListExpressViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if tv_express is missing from the layout or is not a TextView.
    target.tv_express = Utils.findRequiredViewAsType(source, R.id.tv_express, "field 'tv_express'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_express = null;

    this.target = null;
  }
}
