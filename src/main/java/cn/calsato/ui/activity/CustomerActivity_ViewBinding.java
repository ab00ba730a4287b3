/*
 * Attaches CustomerActivity's detail labels, action buttons, switches and container layouts to the
 * views of an inflated layout, and detaches them later. The constructor keeps the target and fills
 * each field by id through findRequiredViewAsType. Every listed id must therefore exist under
 * source with a matching widget class, or binding fails with an exception naming the field. unbind
 * writes null into each field it set and forgets the target, so the activity holds no view
 * references afterwards.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class CustomerActivity_ViewBinding<T extends CustomerActivity> implements Unbinder {
  /**
   * Holds the activity until unbind. It is null afterwards, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public CustomerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The tv_customer_* text views from here to tv_customer_remark are each found under the id of
    // the same name and bound as TextView.
    target.tv_customer_name = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tv_customer_name'", TextView.class);
    target.tv_customer_code = Utils.findRequiredViewAsType(source, R.id.tv_customer_code, "field 'tv_customer_code'", TextView.class);
    target.tv_customer_balance = Utils.findRequiredViewAsType(source, R.id.tv_customer_balance, "field 'tv_customer_balance'", TextView.class);
    target.tv_customer_point = Utils.findRequiredViewAsType(source, R.id.tv_customer_point, "field 'tv_customer_point'", TextView.class);
    target.tv_customer_discount = Utils.findRequiredViewAsType(source, R.id.tv_customer_discount, "field 'tv_customer_discount'", TextView.class);
    target.tv_customer_expiredate = Utils.findRequiredViewAsType(source, R.id.tv_customer_expiredate, "field 'tv_customer_expiredate'", TextView.class);
    target.tv_customer_birthdate = Utils.findRequiredViewAsType(source, R.id.tv_customer_birthdate, "field 'tv_customer_birthdate'", TextView.class);
    target.tv_customer_phonenumber = Utils.findRequiredViewAsType(source, R.id.tv_customer_phonenumber, "field 'tv_customer_phonenumber'", TextView.class);
    target.tv_customer_remark = Utils.findRequiredViewAsType(source, R.id.tv_customer_remark, "field 'tv_customer_remark'", TextView.class);
    // The buttons from b_switch through b_confirm are bound as Button, so the activity's fields
    // must be declared as Button or a supertype.
    target.b_switch = Utils.findRequiredViewAsType(source, R.id.b_switch, "field 'b_switch'", Button.class);
    target.b_edit = Utils.findRequiredViewAsType(source, R.id.b_edit, "field 'b_edit'", Button.class);
    target.b_choose = Utils.findRequiredViewAsType(source, R.id.b_choose, "field 'b_choose'", Button.class);
    target.b_exchange = Utils.findRequiredViewAsType(source, R.id.b_exchange, "field 'b_exchange'", Button.class);
    target.b_recharge = Utils.findRequiredViewAsType(source, R.id.b_recharge, "field 'b_recharge'", Button.class);
    target.b_confirm = Utils.findRequiredViewAsType(source, R.id.b_confirm, "field 'b_confirm'", Button.class);
    // ll_cbs and fl_timecard are containers, bound as LinearLayout and FrameLayout, so the layout
    // must use those classes for these ids.
    target.ll_cbs = Utils.findRequiredViewAsType(source, R.id.ll_cbs, "field 'll_cbs'", LinearLayout.class);
    target.fl_timecard = Utils.findRequiredViewAsType(source, R.id.fl_timecard, "field 'fl_timecard'", FrameLayout.class);
    // These buttons are plain Button lookups; the class checked is Button, whatever the id name
    // suggests.
    target.b_debitsettlement = Utils.findRequiredViewAsType(source, R.id.b_debitsettlement, "field 'b_debitsettlement'", Button.class);
    target.b_recharge_timecard = Utils.findRequiredViewAsType(source, R.id.b_recharge_timecard, "field 'b_recharge_timecard'", Button.class);
    target.b_refundsettlement = Utils.findRequiredViewAsType(source, R.id.b_refundsettlement, "field 'b_refundsettlement'", Button.class);
    // fl_deposit is a FrameLayout, like fl_timecard above.
    target.fl_deposit = Utils.findRequiredViewAsType(source, R.id.fl_deposit, "field 'fl_deposit'", FrameLayout.class);
    target.b_pickupparts = Utils.findRequiredViewAsType(source, R.id.b_pickupparts, "field 'b_pickupparts'", Button.class);
    target.b_mailing = Utils.findRequiredViewAsType(source, R.id.b_mailing, "field 'b_mailing'", Button.class);
    // ll_ifprint is a LinearLayout, while sb_ifprint below is bound as a Switch.
    target.ll_ifprint = Utils.findRequiredViewAsType(source, R.id.ll_ifprint, "field 'll_ifprint'", LinearLayout.class);
    target.sb_ifprint = Utils.findRequiredViewAsType(source, R.id.sb_ifprint, "field 'sb_ifprint'", Switch.class);
    // The two count labels and their enclosing LinearLayout rows are bound separately, so the
    // activity can change a row as well as the text inside it.
    target.tv_customer_timecard_num = Utils.findRequiredViewAsType(source, R.id.tv_customer_timecard_num, "field 'tv_customer_timecard_num'", TextView.class);
    target.tv_customer_collect_product_num = Utils.findRequiredViewAsType(source, R.id.tv_customer_collect_product_num, "field 'tv_customer_collect_product_num'", TextView.class);
    target.ll_timecard_num = Utils.findRequiredViewAsType(source, R.id.ll_timecard_num, "field 'll_timecard_num'", LinearLayout.class);
    target.ll_customer_collect_product_num = Utils.findRequiredViewAsType(source, R.id.ll_customer_collect_product_num, "field 'll_customer_collect_product_num'", LinearLayout.class);
    // cb_allowdiscount and cb_allowpoint are bound as Switch, so their layout views and fields
    // must be Switch-compatible.
    target.cb_allowdiscount = Utils.findRequiredViewAsType(source, R.id.cb_allowdiscount, "field 'cb_allowdiscount'", Switch.class);
    target.cb_allowpoint = Utils.findRequiredViewAsType(source, R.id.cb_allowpoint, "field 'cb_allowpoint'", Switch.class);
    target.ll_buttons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'll_buttons'", LinearLayout.class);
    // Each lookup is independent of the others, so their order does not change the result.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here, so a field added to or removed from one
    // list must be changed in the other as well.
    target.tv_customer_name = null;
    target.tv_customer_code = null;
    target.tv_customer_balance = null;
    target.tv_customer_point = null;
    target.tv_customer_discount = null;
    target.tv_customer_expiredate = null;
    target.tv_customer_birthdate = null;
    target.tv_customer_phonenumber = null;
    target.tv_customer_remark = null;
    target.b_switch = null;
    target.b_edit = null;
    target.b_choose = null;
    target.b_exchange = null;
    target.b_recharge = null;
    target.b_confirm = null;
    target.ll_cbs = null;
    target.fl_timecard = null;
    target.b_debitsettlement = null;
    target.b_recharge_timecard = null;
    target.b_refundsettlement = null;
    target.fl_deposit = null;
    target.b_pickupparts = null;
    target.b_mailing = null;
    target.ll_ifprint = null;
    target.sb_ifprint = null;
    target.tv_customer_timecard_num = null;
    target.tv_customer_collect_product_num = null;
    target.ll_timecard_num = null;
    target.ll_customer_collect_product_num = null;
    target.cb_allowdiscount = null;
    target.cb_allowpoint = null;
    target.ll_buttons = null;
    target.tv_title = null;

    // Clearing the target last is what makes any further unbind throw.
    this.target = null;
  }
}
