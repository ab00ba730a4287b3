package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the @BindView fields of ShoporderActivity to the views of its layout by id. Every lookup
 * is required and typed; unbind() clears the fields and may run only once.
 */
public class ShoporderActivity_ViewBinding<T extends ShoporderActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShoporderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.b_refresh = Utils.findRequiredViewAsType(source, R.id.b_refresh, "field 'b_refresh'", Button.class);
    target.tv_noshoporders = Utils.findRequiredViewAsType(source, R.id.tv_noshoporders, "field 'tv_noshoporders'", TextView.class);
    target.lv_shoporders = Utils.findRequiredViewAsType(source, R.id.lv_shoporders, "field 'lv_shoporders'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.b_refresh = null;
    target.tv_noshoporders = null;
    target.lv_shoporders = null;

    this.target = null;
  }
}
