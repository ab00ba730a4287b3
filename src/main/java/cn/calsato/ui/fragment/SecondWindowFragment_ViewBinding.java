/*
 * Connects each bound view field of SecondWindowFragment to its view in the inflated layout, and
 * disconnects them again. The constructor looks up every id under source and assigns the result
 * straight to the fragment's package-private fields, so names and types here must match the
 * fragment's declarations. unbind nulls the same fields and then drops the target, so unbinding
 * can happen only once.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calsato.widget.view.VirtualKeyboardView;

import cn.poscat.lite.R;

/**
 * Binds the line editor views, keypad and child container of SecondWindowFragment; a missing or mistyped view throws at bind time.
 */
public class SecondWindowFragment_ViewBinding<T extends SecondWindowFragment> implements Unbinder {
  /**
   * The fragment being filled; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * source is the root of the inflated layout. Each lookup passes a field description that ends up
   * in the error message when that view is missing or of the wrong type.
   */
  @UiThread
  public SecondWindowFragment_ViewBinding(T target, View source) {
    this.target = target;

    // No lookup depends on another, so the order here carries no meaning.
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.iv_product = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'iv_product'", ImageView.class);
    target.iv_gift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'iv_gift'", ImageView.class);
    target.iv_isgiftgood = Utils.findRequiredViewAsType(source, R.id.iv_isgiftgood, "field 'iv_isgiftgood'", ImageView.class);
    target.iv_isweighgood = Utils.findRequiredViewAsType(source, R.id.iv_isweighgood, "field 'iv_isweighgood'", ImageView.class);
    target.et_barcode = Utils.findRequiredViewAsType(source, R.id.et_barcode, "field 'et_barcode'", EditText.class);
    target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
    target.et_discount = Utils.findRequiredViewAsType(source, R.id.et_discount, "field 'et_discount'", EditText.class);
    target.et_retailprice = Utils.findRequiredViewAsType(source, R.id.et_retailprice, "field 'et_retailprice'", EditText.class);
    target.et_quantity = Utils.findRequiredViewAsType(source, R.id.et_quantity, "field 'et_quantity'", EditText.class);
    target.et_subtotal = Utils.findRequiredViewAsType(source, R.id.et_subtotal, "field 'et_subtotal'", EditText.class);
    target.tv_productnameandcustprops = Utils.findRequiredViewAsType(source, R.id.tv_productnameandcustprops, "field 'tv_productnameandcustprops'", TextView.class);
    target.et_employee = Utils.findRequiredViewAsType(source, R.id.et_employee, "field 'et_employee'", EditText.class);
    target.et_stockqty = Utils.findRequiredViewAsType(source, R.id.et_stockqty, "field 'et_stockqty'", TextView.class);
    // Must be a VirtualKeyboardView, because the fragment calls its getValueList, getGridView,
    // getLayoutBack and getKeyBoardAdapter.
    target.vkv_item = Utils.findRequiredViewAsType(source, R.id.vkv_item, "field 'vkv_item'", VirtualKeyboardView.class);
    target.b_confirm = Utils.findRequiredViewAsType(source, R.id.b_confirm, "field 'b_confirm'", Button.class);
    target.rl_gift = Utils.findRequiredViewAsType(source, R.id.rl_gift, "field 'rl_gift'", RelativeLayout.class);
    target.b_50 = Utils.findRequiredViewAsType(source, R.id.b_50, "field 'b_50'", Button.class);
    target.b_80 = Utils.findRequiredViewAsType(source, R.id.b_80, "field 'b_80'", Button.class);
    target.b_88 = Utils.findRequiredViewAsType(source, R.id.b_88, "field 'b_88'", Button.class);
    target.b_90 = Utils.findRequiredViewAsType(source, R.id.b_90, "field 'b_90'", Button.class);
    target.b_delete = Utils.findRequiredViewAsType(source, R.id.b_delete, "field 'b_delete'", Button.class);
    target.b_gift = Utils.findRequiredViewAsType(source, R.id.b_gift, "field 'b_gift'", Button.class);
    target.b_subquantity = Utils.findRequiredViewAsType(source, R.id.b_subquantity, "field 'b_subquantity'", Button.class);
    target.b_addquantity = Utils.findRequiredViewAsType(source, R.id.b_addquantity, "field 'b_addquantity'", Button.class);
    target.b_takeweight = Utils.findRequiredViewAsType(source, R.id.b_takeweight, "field 'b_takeweight'", Button.class);
    target.tv_flavors_title = Utils.findRequiredViewAsType(source, R.id.tv_flavors_title, "field 'tv_flavors_title'", TextView.class);
    // These two divider views are bound as plain View, so only their presence is checked, not
    // their type.
    target.v_flavors_top = Utils.findRequiredView(source, R.id.v_flavors_top, "field 'v_flavors_top'");
    target.v_flavors_bottom = Utils.findRequiredView(source, R.id.v_flavors_bottom, "field 'v_flavors_bottom'");
    target.rv_flavors = Utils.findRequiredViewAsType(source, R.id.rv_flavors, "field 'rv_flavors'", RecyclerView.class);
    target.ll_chargings = Utils.findRequiredViewAsType(source, R.id.ll_chargings, "field 'll_chargings'", LinearLayout.class);
    target.rv_chargings = Utils.findRequiredViewAsType(source, R.id.rv_chargings, "field 'rv_chargings'", RecyclerView.class);
    // The container the fragment adds its employee picker into as a child fragment.
    target.fl_thirdwindow = Utils.findRequiredViewAsType(source, R.id.fl_thirdwindow, "field 'fl_thirdwindow'", FrameLayout.class);
  }

  /**
   * Subclasses that override unbind must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each bound field is set back to null, so the fragment keeps no views once unbound; fragment
    // code that touches a view after this gets a NullPointerException.
    target.iv_close = null;
    target.iv_product = null;
    target.iv_gift = null;
    target.iv_isgiftgood = null;
    target.iv_isweighgood = null;
    target.et_barcode = null;
    target.et_price = null;
    target.et_discount = null;
    target.et_retailprice = null;
    target.et_quantity = null;
    target.et_subtotal = null;
    target.tv_productnameandcustprops = null;
    target.et_employee = null;
    target.et_stockqty = null;
    target.vkv_item = null;
    target.b_confirm = null;
    target.rl_gift = null;
    target.b_50 = null;
    target.b_80 = null;
    target.b_88 = null;
    target.b_90 = null;
    target.b_delete = null;
    target.b_gift = null;
    target.b_subquantity = null;
    target.b_addquantity = null;
    target.b_takeweight = null;
    target.tv_flavors_title = null;
    target.v_flavors_top = null;
    target.v_flavors_bottom = null;
    target.rv_flavors = null;
    target.ll_chargings = null;
    target.rv_chargings = null;
    target.fl_thirdwindow = null;

    // Clearing target last is what makes the null check above reject a repeat call.
    this.target = null;
  }
}
