/*
 * Looks up, in an inflated layout, each view that HomeSettleFragment needs and stores it into the
 * fragment's fields, and later clears those same fields. The constructor takes the fragment and
 * the root view of its layout. It resolves each id through Utils, so a missing or wrongly typed
 * view fails during binding rather than later as a null. It keeps the fragment in target until
 * unbind runs. unbind nulls every field the constructor set and then drops target, so it can
 * succeed at most once per binder.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

import com.owater.library.CircleTextView;

/**
 * The type parameter lets the same binder fill any subclass of HomeSettleFragment, since it only
 * touches fields declared there. Those fields must be neither private nor final, or the
 * assignments below would not compile.
 */
public class HomeSettleFragment_ViewBinding<T extends HomeSettleFragment> implements Unbinder {
    /**
     * Holds the fragment from construction until unbind. Afterwards it is null, which is what
     * unbind checks to reject a repeat call. Being protected, it is readable by a subclass binder.
     */
    protected T target;

    @UiThread
    public HomeSettleFragment_ViewBinding(T target, View source) {
        // target is stored before any lookup. If a lookup throws, the constructor never returns,
        // so there is no binder to unbind, yet the fields assigned before the failing line remain
        // set on the fragment.
        this.target = target;

        // Each call finds the view by id under source and casts it to the given class. The quoted
        // text names the field in the exception message, so a layout edit that removes or retypes
        // a view is reported here with the field that needs it.
        target.rv_shopcart = Utils.findRequiredViewAsType(source, R.id.rv_shopcart, "field 'rv_shopcart'", RecyclerView.class);
        target.rv_category = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rv_category'", RecyclerView.class);
        target.iv_up = Utils.findRequiredViewAsType(source, R.id.iv_up, "field 'iv_up'", ImageView.class);
        target.iv_down = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'iv_down'", ImageView.class);
        target.iv_allfunctions = Utils.findRequiredViewAsType(source, R.id.iv_allfunctions, "field 'iv_allfunctions'", ImageView.class);
        target.ll_shopwindow = Utils.findRequiredViewAsType(source, R.id.ll_shopwindow, "field 'll_shopwindow'", LinearLayout.class);
        target.tv_employeename = Utils.findRequiredViewAsType(source, R.id.tv_employeename, "field 'tv_employeename'", TextView.class);
        target.iv_employee_search = Utils.findRequiredViewAsType(source, R.id.iv_employee_search, "field 'iv_employee_search'", ImageView.class);
        target.iv_customerquery = Utils.findRequiredViewAsType(source, R.id.iv_customerquery, "field 'iv_customerquery'", ImageView.class);
        target.tv_customernamebalance = Utils.findRequiredViewAsType(source, R.id.tv_customernamebalance, "field 'tv_customernamebalance'", TextView.class);
        target.iv_addcustomer = Utils.findRequiredViewAsType(source, R.id.iv_addcustomer, "field 'iv_addcustomer'", ImageView.class);
        target.fl_secondwindow = Utils.findRequiredViewAsType(source, R.id.fl_secondwindow, "field 'fl_secondwindow'", FrameLayout.class);
        target.tv_point_all = Utils.findRequiredViewAsType(source, R.id.tv_point_all, "field 'tv_point_all'", TextView.class);
        target.b_register = Utils.findRequiredViewAsType(source, R.id.b_register, "field 'b_register'", Button.class);
        // The class argument, not the prefix, decides what the field holds: tv_withdrawal must be
        // an ImageView in the layout. The same holds for tv_salehistory, tv_refund,
        // tv_freightflow, tv_shoporder and tv_notification below.
        target.tv_withdrawal = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal, "field 'tv_withdrawal'", ImageView.class);
        target.b_discount = Utils.findRequiredViewAsType(source, R.id.b_discount, "field 'b_discount'", Button.class);
        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
        // ll_settle is bound as a RelativeLayout in spite of its prefix. A LinearLayout at this id
        // would fail the cast, because neither class extends the other.
        target.ll_settle = Utils.findRequiredViewAsType(source, R.id.ll_settle, "field 'll_settle'", RelativeLayout.class);
        target.b_empty = Utils.findRequiredViewAsType(source, R.id.b_empty, "field 'b_empty'", Button.class);
        // The cast succeeds only if the layout declares CircleTextView or a subclass of it for
        // this id. tv_customercount, tv_employeecount and tv_shoppingcartcount are bound the same
        // way.
        target.tv_withdrawalcount = Utils.findRequiredViewAsType(source, R.id.tv_withdrawalcount, "field 'tv_withdrawalcount'", CircleTextView.class);
        target.tv_salehistory = Utils.findRequiredViewAsType(source, R.id.tv_salehistory, "field 'tv_salehistory'", ImageView.class);
        target.tv_refund = Utils.findRequiredViewAsType(source, R.id.tv_refund, "field 'tv_refund'", ImageView.class);
        target.tv_quantity = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tv_quantity'", TextView.class);
        target.tv_settle = Utils.findRequiredViewAsType(source, R.id.tv_settle, "field 'tv_settle'", TextView.class);
        target.tv_cpricetype = Utils.findRequiredViewAsType(source, R.id.tv_cpricetype, "field 'tv_cpricetype'", TextView.class);
        target.iv_sync = Utils.findRequiredViewAsType(source, R.id.iv_sync, "field 'iv_sync'", ImageView.class);
        target.ll_shopwindow_categoriesandgoods = Utils.findRequiredViewAsType(source, R.id.ll_shopwindow_categoriesandgoods, "field 'll_shopwindow_categoriesandgoods'", LinearLayout.class);
        target.iv_account = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'iv_account'", ImageView.class);
        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
        target.tv_employeecode = Utils.findRequiredViewAsType(source, R.id.tv_employeecode, "field 'tv_employeecode'", TextView.class);
        target.tv_searchgoods = Utils.findRequiredViewAsType(source, R.id.tv_searchgoods, "field 'tv_searchgoods'", TextView.class);
        // Not every b_ field is a Button. b_nobarcode and b_scanbarcode are ImageButton,
        // b_emptyshoppingcart is a TextView and b_shopwindow is an ImageView. Changing one of
        // these views in the layout means changing both the class here and the field's declared
        // type.
        target.b_nobarcode = Utils.findRequiredViewAsType(source, R.id.b_nobarcode, "field 'b_nobarcode'", ImageButton.class);
        // The layout must use the support-library DrawerLayout for dl_main; the framework-free
        // class from another package would not pass this cast.
        target.dl_main = Utils.findRequiredViewAsType(source, R.id.dl_main, "field 'dl_main'", DrawerLayout.class);
        target.iv_customerservice = Utils.findRequiredViewAsType(source, R.id.iv_customerservice, "field 'iv_customerservice'", ImageView.class);
        // Field name and id differ here: the field iv_close is filled from the id
        // iv_close_closerightdrawer. An error for this view therefore names iv_close, while the
        // layout must define the longer id.
        target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close_closerightdrawer, "field 'iv_close'", ImageView.class);
        target.iv_background = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'iv_background'", ImageView.class);
        target.tv_freightflow = Utils.findRequiredViewAsType(source, R.id.tv_freightflow, "field 'tv_freightflow'", ImageView.class);
        target.tv_freightflowcount = Utils.findRequiredViewAsType(source, R.id.tv_freightflowcount, "field 'tv_freightflowcount'", TextView.class);
        target.tv_shoporder = Utils.findRequiredViewAsType(source, R.id.tv_shoporder, "field 'tv_shoporder'", ImageView.class);
        target.tv_shopordercount = Utils.findRequiredViewAsType(source, R.id.tv_shopordercount, "field 'tv_shopordercount'", TextView.class);
        target.rl_shoporder = Utils.findRequiredViewAsType(source, R.id.rl_shoporder, "field 'rl_shoporder'", RelativeLayout.class);
        target.rl_background = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rl_background'", RelativeLayout.class);
        target.tv_taobaoshop = Utils.findRequiredViewAsType(source, R.id.tv_taobaoshop, "field 'tv_taobaoshop'", TextView.class);
        target.ll_updown = Utils.findRequiredViewAsType(source, R.id.ll_updown, "field 'll_updown'", LinearLayout.class);
        target.iv_customer = Utils.findRequiredViewAsType(source, R.id.iv_customer, "field 'iv_customer'", ImageView.class);
        target.tv_helpcenter = Utils.findRequiredViewAsType(source, R.id.tv_helpcenter, "field 'tv_helpcenter'", TextView.class);
        target.iv_employee = Utils.findRequiredViewAsType(source, R.id.iv_employee, "field 'iv_employee'", ImageView.class);
        target.rl_freightflow = Utils.findRequiredViewAsType(source, R.id.rl_freightflow, "field 'rl_freightflow'", RelativeLayout.class);
        target.ll_customer = Utils.findRequiredViewAsType(source, R.id.ll_customer, "field 'll_customer'", LinearLayout.class);
        target.b_shopcart = Utils.findRequiredViewAsType(source, R.id.b_shopcart, "field 'b_shopcart'", Button.class);
        target.ll_shopcart = Utils.findRequiredViewAsType(source, R.id.ll_shopcart, "field 'll_shopcart'", LinearLayout.class);
        target.b_scanbarcode = Utils.findRequiredViewAsType(source, R.id.b_scanbarcode, "field 'b_scanbarcode'", ImageButton.class);
        target.iv_moremenu = Utils.findRequiredViewAsType(source, R.id.iv_moremenu, "field 'iv_moremenu'", ImageView.class);
        target.ll_customerfragment = Utils.findRequiredViewAsType(source, R.id.ll_customerfragment, "field 'll_customerfragment'", LinearLayout.class);
        target.tv_settlequantity = Utils.findRequiredViewAsType(source, R.id.tv_settlequantity, "field 'tv_settlequantity'", TextView.class);
        target.rl_withdrawal = Utils.findRequiredViewAsType(source, R.id.rl_withdrawal, "field 'rl_withdrawal'", RelativeLayout.class);
        target.b_history = Utils.findRequiredViewAsType(source, R.id.b_history, "field 'b_history'", Button.class);
        target.b_exchange = Utils.findRequiredViewAsType(source, R.id.b_exchange, "field 'b_exchange'", Button.class);
        target.b_setpassword = Utils.findRequiredViewAsType(source, R.id.b_setpassword, "field 'b_setpassword'", Button.class);
        target.b_timecard = Utils.findRequiredViewAsType(source, R.id.b_timecard, "field 'b_timecard'", Button.class);
        target.b_deposit = Utils.findRequiredViewAsType(source, R.id.b_deposit, "field 'b_deposit'", Button.class);
        target.ll_customer1 = Utils.findRequiredViewAsType(source, R.id.ll_customer1, "field 'll_customer1'", LinearLayout.class);
        target.ll_customer2 = Utils.findRequiredViewAsType(source, R.id.ll_customer2, "field 'll_customer2'", LinearLayout.class);
        target.b_occupy = Utils.findRequiredViewAsType(source, R.id.b_occupy, "field 'b_occupy'", Button.class);
        target.b_emptyshoppingcart = Utils.findRequiredViewAsType(source, R.id.b_emptyshoppingcart, "field 'b_emptyshoppingcart'", TextView.class);
        target.b_shoppingcart = Utils.findRequiredViewAsType(source, R.id.b_shoppingcart, "field 'b_shoppingcart'", Button.class);
        target.b_shopwindow = Utils.findRequiredViewAsType(source, R.id.b_shopwindow, "field 'b_shopwindow'", ImageView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.iv_deskno_search = Utils.findRequiredViewAsType(source, R.id.iv_deskno_search, "field 'iv_deskno_search'", ImageView.class);
        target.tv_deskno = Utils.findRequiredViewAsType(source, R.id.tv_deskno, "field 'tv_deskno'", TextView.class);
        target.iv_deskno = Utils.findRequiredViewAsType(source, R.id.iv_deskno, "field 'iv_deskno'", ImageView.class);
        target.ll_deskno = Utils.findRequiredViewAsType(source, R.id.ll_deskno, "field 'll_deskno'", LinearLayout.class);
        // findRequiredView takes no class, so any View at this id satisfies it and the field
        // receives a plain View. Only absence of the id fails.
        target.v_deskno = Utils.findRequiredView(source, R.id.v_deskno, "field 'v_deskno'");
        target.ll_customerarea = Utils.findRequiredViewAsType(source, R.id.ll_customerarea, "field 'll_customerarea'", LinearLayout.class);
        target.ll_employeearea = Utils.findRequiredViewAsType(source, R.id.ll_employeearea, "field 'll_employeearea'", LinearLayout.class);
        target.actv_searchcustomer = Utils.findRequiredViewAsType(source, R.id.actv_searchcustomer, "field 'actv_searchcustomer'", AutoCompleteTextView.class);
        target.ll_shoppingcart = Utils.findRequiredViewAsType(source, R.id.ll_shoppingcart, "field 'll_shoppingcart'", LinearLayout.class);
        target.iv_searchgoods = Utils.findRequiredViewAsType(source, R.id.iv_searchgoods, "field 'iv_searchgoods'", ImageView.class);
        target.iv_customer_top = Utils.findRequiredViewAsType(source, R.id.iv_customer_top, "field 'iv_customer_top'", ImageView.class);
        target.iv_employee_top = Utils.findRequiredViewAsType(source, R.id.iv_employee_top, "field 'iv_employee_top'", ImageView.class);
        target.ll_shopcart_outside = Utils.findRequiredViewAsType(source, R.id.ll_shopcart_outside, "field 'll_shopcart_outside'", LinearLayout.class);
        target.b_register_shopwindow = Utils.findRequiredViewAsType(source, R.id.b_register_shopwindow, "field 'b_register_shopwindow'", Button.class);
        target.b_settle_shopwindow = Utils.findRequiredViewAsType(source, R.id.b_settle_shopwindow, "field 'b_settle_shopwindow'", Button.class);
        target.b_customer_add = Utils.findRequiredViewAsType(source, R.id.b_customer_add, "field 'b_customer_add'", Button.class);
        target.tv_customercount = Utils.findRequiredViewAsType(source, R.id.tv_customercount, "field 'tv_customercount'", CircleTextView.class);
        target.tv_employeecount = Utils.findRequiredViewAsType(source, R.id.tv_employeecount, "field 'tv_employeecount'", CircleTextView.class);
        target.rl_notification = Utils.findRequiredViewAsType(source, R.id.rl_notification, "field 'rl_notification'", RelativeLayout.class);
        target.tv_notification = Utils.findRequiredViewAsType(source, R.id.tv_notification, "field 'tv_notification'", ImageView.class);
        target.tv_notificationcount = Utils.findRequiredViewAsType(source, R.id.tv_notificationcount, "field 'tv_notificationcount'", TextView.class);
        target.iv_closeshoppingcart = Utils.findRequiredViewAsType(source, R.id.iv_closeshoppingcart, "field 'iv_closeshoppingcart'", ImageView.class);
        target.iv_shoppingcart = Utils.findRequiredViewAsType(source, R.id.iv_shoppingcart, "field 'iv_shoppingcart'", ImageView.class);
        target.tv_shoppingcartcount = Utils.findRequiredViewAsType(source, R.id.tv_shoppingcartcount, "field 'tv_shoppingcartcount'", CircleTextView.class);
        target.ll_callshoppingcart = Utils.findRequiredViewAsType(source, R.id.ll_callshoppingcart, "field 'll_callshoppingcart'", LinearLayout.class);
        target.tv_save_title = Utils.findRequiredViewAsType(source, R.id.tv_save_title, "field 'tv_save_title'", TextView.class);
        // The cb_ prefix notwithstanding, both toggles here are bound as Switch. A CheckBox in the
        // layout would fail the cast, since Switch and CheckBox are separate subclasses of
        // CompoundButton.
        target.cb_allowdiscount = Utils.findRequiredViewAsType(source, R.id.cb_allowdiscount, "field 'cb_allowdiscount'", Switch.class);
        target.cb_allowpoint = Utils.findRequiredViewAsType(source, R.id.cb_allowpoint, "field 'cb_allowpoint'", Switch.class);
        target.b_edit = Utils.findRequiredViewAsType(source, R.id.b_edit, "field 'b_edit'", Button.class);
        target.b_choose = Utils.findRequiredViewAsType(source, R.id.b_choose, "field 'b_choose'", Button.class);
        target.tv_customer_name = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tv_customer_name'", TextView.class);
        target.tv_customer_code = Utils.findRequiredViewAsType(source, R.id.tv_customer_code, "field 'tv_customer_code'", TextView.class);
        target.tv_customer_balance = Utils.findRequiredViewAsType(source, R.id.tv_customer_balance, "field 'tv_customer_balance'", TextView.class);
        target.tv_customer_point = Utils.findRequiredViewAsType(source, R.id.tv_customer_point, "field 'tv_customer_point'", TextView.class);
        target.tv_customer_discount = Utils.findRequiredViewAsType(source, R.id.tv_customer_discount, "field 'tv_customer_discount'", TextView.class);
        target.tv_customer_phonenumber = Utils.findRequiredViewAsType(source, R.id.tv_customer_phonenumber, "field 'tv_customer_phonenumber'", TextView.class);
        target.b_detail = Utils.findRequiredViewAsType(source, R.id.b_detail, "field 'b_detail'", Button.class);
        target.b_clear = Utils.findRequiredViewAsType(source, R.id.b_clear, "field 'b_clear'", Button.class);
        // Reaching the end means every id above was found with a matching class. Until unbind, the
        // fragment can use any of these fields without checking for null.
        target.b_add = Utils.findRequiredViewAsType(source, R.id.b_add, "field 'b_add'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the check and all the clearing act on one reference, while
        // this.target is nulled only at the very end.
        T target = this.target;
        // A null target means unbind already ran. Throwing makes a double release visible instead
        // of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field drops the fragment's references to the views while the fragment
        // object itself may live on. After this, code in the fragment that touches these fields
        // gets null, so anything able to run after unbind must check them first.
        target.rv_shopcart = null;
        target.rv_category = null;
        target.iv_up = null;
        target.iv_down = null;
        target.iv_allfunctions = null;
        target.ll_shopwindow = null;
        target.tv_employeename = null;
        target.iv_employee_search = null;
        target.iv_customerquery = null;
        target.tv_customernamebalance = null;
        target.iv_addcustomer = null;
        target.fl_secondwindow = null;
        target.tv_point_all = null;
        target.b_register = null;
        target.tv_withdrawal = null;
        target.b_discount = null;
        target.tv_save = null;
        target.ll_settle = null;
        target.b_empty = null;
        target.tv_withdrawalcount = null;
        target.tv_salehistory = null;
        target.tv_refund = null;
        target.tv_quantity = null;
        target.tv_settle = null;
        target.tv_cpricetype = null;
        target.iv_sync = null;
        target.ll_shopwindow_categoriesandgoods = null;
        target.iv_account = null;
        target.tv_balance = null;
        target.tv_employeecode = null;
        target.tv_searchgoods = null;
        target.b_nobarcode = null;
        target.dl_main = null;
        target.iv_customerservice = null;
        // Cleared under the field name iv_close, matching the constructor's assignment rather than
        // the layout id it was read from.
        target.iv_close = null;
        target.iv_background = null;
        target.tv_freightflow = null;
        target.tv_freightflowcount = null;
        target.tv_shoporder = null;
        target.tv_shopordercount = null;
        target.rl_shoporder = null;
        target.rl_background = null;
        target.tv_taobaoshop = null;
        target.ll_updown = null;
        target.iv_customer = null;
        target.tv_helpcenter = null;
        target.iv_employee = null;
        target.rl_freightflow = null;
        target.ll_customer = null;
        target.b_shopcart = null;
        target.ll_shopcart = null;
        target.b_scanbarcode = null;
        // The fields nulled here match the constructor's assignments one for one. A field added to
        // or removed from one list must be changed in the other, or it will keep its view after
        // unbind.
        target.iv_moremenu = null;
        target.ll_customerfragment = null;
        target.tv_settlequantity = null;
        target.rl_withdrawal = null;
        target.b_history = null;
        target.b_exchange = null;
        target.b_setpassword = null;
        target.b_timecard = null;
        target.b_deposit = null;
        target.ll_customer1 = null;
        target.ll_customer2 = null;
        target.b_occupy = null;
        target.b_emptyshoppingcart = null;
        target.b_shoppingcart = null;
        target.b_shopwindow = null;
        target.iv_back = null;
        target.iv_deskno_search = null;
        target.tv_deskno = null;
        target.iv_deskno = null;
        target.ll_deskno = null;
        // v_deskno is cleared the same way as the typed fields, even though it was bound without a
        // cast.
        target.v_deskno = null;
        target.ll_customerarea = null;
        target.ll_employeearea = null;
        target.actv_searchcustomer = null;
        target.ll_shoppingcart = null;
        target.iv_searchgoods = null;
        target.iv_customer_top = null;
        target.iv_employee_top = null;
        target.ll_shopcart_outside = null;
        target.b_register_shopwindow = null;
        target.b_settle_shopwindow = null;
        target.b_customer_add = null;
        target.tv_customercount = null;
        target.tv_employeecount = null;
        target.rl_notification = null;
        target.tv_notification = null;
        target.tv_notificationcount = null;
        target.iv_closeshoppingcart = null;
        target.iv_shoppingcart = null;
        target.tv_shoppingcartcount = null;
        target.ll_callshoppingcart = null;
        target.tv_save_title = null;
        target.cb_allowdiscount = null;
        target.cb_allowpoint = null;
        target.b_edit = null;
        target.b_choose = null;
        target.tv_customer_name = null;
        target.tv_customer_code = null;
        target.tv_customer_balance = null;
        target.tv_customer_point = null;
        target.tv_customer_discount = null;
        target.tv_customer_phonenumber = null;
        target.b_detail = null;
        target.b_clear = null;
        // Last field cleared; after this the fragment holds no view reference set by this binder.
        target.b_add = null;

        // Set last so the null check at the top rejects any later call.
        this.target = null;
    }
}
