/*
 * Lets a member redeem one product from the exchange list for points. It shows the product name,
 * its point cost, plus/minus quantity buttons, and a password row when the member has a password
 * enabled. Confirm checks the quantity and password, then has the fragment recompute its total for
 * the new quantity. If that total exceeds the member's points, the quantity is rolled back to 0;
 * otherwise the request goes to the hosting CustomerActivity. The context is cast to both
 * CustomerActivity and XActivity, so it must be usable as both.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.fragment.ExchangeForProductsFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 会员兑换弹出的窗口
 */

public class ExchangeForProductsPopupWindow extends BasePopupWindow {
    public ExchangeForProductsPopupWindow(final Context context, final ExchangeForProductsFragment exchangeForProductsFragment, final int position) {
        super(context);
        setPopupWindowFullScreen(false);
        // Hides the soft keyboard whenever the popup closes, however it was closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput((XActivity)context);
            }
        });

        final EditText et_quantity=(EditText)findViewById(R.id.et_quantity);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.exchangeforproducts);
        ((TextView)findViewById(R.id.et_product)).setText(exchangeForProductsFragment.getProductsList().get(position).getProduct_name());
        ((TextView)findViewById(R.id.et_exchangeneedhowmuchpoint)).setText(""+NumberUtils.roundCustomerPointhalf_up(exchangeForProductsFragment.getProductsList().get(position).getExchange_point()));

        final EditText et_customercardpassword=(EditText)findViewById(R.id.et_customercardpassword);
        final LinearLayout ll_customerpassword=(LinearLayout)findViewById(R.id.ll_customerpassword);

        // A password flag of 1 shows the password row and 0 hides it. Any other value leaves the
        // row as the layout defines it, and the confirm check follows whatever visibility results.
        if(((CustomerActivity)context).customer.getPassword_enabled()==1){
            ll_customerpassword.setVisibility(View.VISIBLE);
        }else if(((CustomerActivity)context).customer.getPassword_enabled()==0){
            ll_customerpassword.setVisibility(View.GONE);
        }

        //监听关闭按钮被点击
        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });

        //监听确定按钮被点击
        findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                // Empty text, or a value that parses to positive zero, is refused before anything
                // is changed.
                if (TextUtils.isEmpty(et_quantity.getText().toString())||Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString()))==Double.doubleToLongBits(0)){
                    ToastUtils.showToastShort(R.string.refund_tip_quantitycannotbezero);
                    return;
                }
                // The password is required only while its row is visible.
                if(ll_customerpassword.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(et_customercardpassword.getText().toString())){
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                    return;
                }
                // The quantity is pushed into the fragment first, so its total subtotal view
                // reflects it for the point check below.
                exchangeForProductsFragment.updateData(et_quantity.getText().toString(),position);
                // For non-negative doubles the bit patterns order the same way as the values, so
                // this works as a numeric comparison. A total of 150 against 120 points fails, and
                // the row's quantity in the fragment is reset to 0 before returning.
                if(Double.doubleToLongBits(Double.valueOf(exchangeForProductsFragment.getTv_totalsubtotal().getText().toString()))>Double.doubleToLongBits(Double.valueOf(((CustomerActivity)context).customer.getPoint()))){
                    ToastUtils.showToastShort(R.string.thiscustomerpointisnotenough);
                    exchangeForProductsFragment.updateData("0", position);
                    return;
                }
                // The confirm button is disabled, then passed to the activity together with the
                // entered password, null as the second argument, and this popup.
                v.setEnabled(false);
                ((CustomerActivity)context).exchangeforproducts(et_customercardpassword.getText().toString(),null,v,ExchangeForProductsPopupWindow.this);
            }
        });

        Button b_subquantity=(Button)findViewById(R.id.b_subquantity);
        Button b_addquantity=(Button)findViewById(R.id.b_addquantity);
        //监听减商品数量的按钮
        b_subquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(TextUtils.isEmpty(et_quantity.getText().toString())){
                    et_quantity.setText("0");
                }
                // Decrements only while the value is above 1, so this button never takes the field
                // below 1. For example, 3 becomes 2 and 1 stays 1, while empty text becomes 0 and
                // stays 0.
                if(Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString()))>Double.doubleToLongBits(1)){
                    et_quantity.setText(NumberUtils.formatTotalqty(CalculationUtils.sub(Double.valueOf(et_quantity.getText().toString()),1)));
                }
            }
        });
        //监听加商品数量的按钮
        b_addquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_quantity.getText().toString())) {
                    et_quantity.setText("0");
                }
                // Empty text counts as 0, so the first press gives 1; the sum goes through
                // CalculationUtils and is reformatted by formatTotalqty.
                et_quantity.setText(NumberUtils.formatTotalqty(CalculationUtils.add(Double.valueOf(et_quantity.getText().toString()),1)));
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_exchangeforproducts);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returning null gives the popup no dismiss animation.
        return null;
    }
}
