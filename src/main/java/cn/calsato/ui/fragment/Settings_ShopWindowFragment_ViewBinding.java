/*
 * Links Settings_ShopWindowFragment's three view fields to the inflated layout. The constructor
 * looks each one up by id and type, and unbind sets them back to null once.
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
 * Binds the category list and buttons of Settings_ShopWindowFragment; a missing or mistyped view throws at bind time.
 */
public class Settings_ShopWindowFragment_ViewBinding<T extends Settings_ShopWindowFragment> implements Unbinder {
  /**
   * Null after unbind, which marks the binding as spent.
   */
  protected T target;

  @UiThread
  public Settings_ShopWindowFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or the view has another type.
    target.rv_category = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rv_category'", RecyclerView.class);
    target.b_modifycategory = Utils.findRequiredViewAsType(source, R.id.b_modifycategory, "field 'b_modifycategory'", Button.class);
    target.b_clearcategories = Utils.findRequiredViewAsType(source, R.id.b_clearcategories, "field 'b_clearcategories'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_category = null;
    target.b_modifycategory = null;
    target.b_clearcategories = null;

    this.target = null;
  }
}
