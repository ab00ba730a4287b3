package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the @BindView fields of EntranceActivity to the views of its layout by id. Every lookup is
 * required and typed; unbind() clears the fields and may run only once.
 */
public class EntranceActivity_ViewBinding<T extends EntranceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EntranceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_entrance = Utils.findRequiredViewAsType(source, R.id.rv_entrance, "field 'rv_entrance'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_entrance = null;

    this.target = null;
  }
}
