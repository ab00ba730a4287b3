/*
 * Assigns RefundPreviewActivity's tv_quantity and tv_subtotal_all fields from source by id,
 * failing if either view is missing or of another type. unbind nulls both fields and throws an
 * exception if it is called a second time.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class RefundPreviewActivity_ViewBinding<T extends RefundPreviewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RefundPreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_quantity = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tv_quantity'", TextView.class);
    target.tv_subtotal_all = Utils.findRequiredViewAsType(source, R.id.tv_subtotal_all, "field 'tv_subtotal_all'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_quantity = null;
    target.tv_subtotal_all = null;

    this.target = null;
  }
}
