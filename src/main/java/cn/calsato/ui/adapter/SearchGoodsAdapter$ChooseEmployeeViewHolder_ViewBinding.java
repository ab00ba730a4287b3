/*
 * Links the goods-info text and check-mark image of a SearchGoodsAdapter row holder to the row's
 * inflated views, and unlinks them on unbind. After unbind the binding holds no target, so calling
 * it again throws.
 */
package cn.calsato.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class SearchGoodsAdapter$ChooseEmployeeViewHolder_ViewBinding<T extends SearchGoodsAdapter.ChooseEmployeeViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchGoodsAdapter$ChooseEmployeeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups throw if the row lacks the id or the view has a different type; the second one
    // expects an ImageView.
    target.tv_goodsinfo = Utils.findRequiredViewAsType(source, R.id.tv_goodsinfo, "field 'tv_goodsinfo'", TextView.class);
    target.iv_checked = Utils.findRequiredViewAsType(source, R.id.iv_checked, "field 'iv_checked'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_goodsinfo = null;
    target.iv_checked = null;

    this.target = null;
  }
}
