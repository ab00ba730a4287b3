/*
 * Lets the user take a quantity from one time-card product, the item at position in the fragment's
 * adapter list. It shows the product name and the remaining count, times minus used_times, and it
 * reverts any typed quantity above that count. The print switch state is kept in Hawk between
 * popups. The password row follows the static CustomerActivity.customer. Confirm writes the
 * quantity into the product bean and hands the password, switch, button and this window to
 * CustomerActivity.saveDepositOrCollect.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.fragment.PickuppartsFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.hawk.Hawk;

import razerdp.basepopup.BasePopupWindow;

public class PickuppartsPopupWindow extends BasePopupWindow {


    public PickuppartsPopupWindow(Context context, PickuppartsFragment pickuppartsFragment, int position) {
        super(context);
        setPopupWindowFullScreen(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput((XActivity) context);
            }
        });
        final EditText et_customercardpassword = (EditText) findViewById(R.id.et_customercardpassword);
        LinearLayout ll_customerpassword = (LinearLayout) findViewById(R.id.ll_customerpassword);
        // If password_enabled is neither 1 nor 0, the row keeps its layout visibility.
        if (CustomerActivity.customer.getPassword_enabled() == 1) {
            ll_customerpassword.setVisibility(View.VISIBLE);
        } else if (CustomerActivity.customer.getPassword_enabled() == 0) {
            ll_customerpassword.setVisibility(View.GONE);
        }


        Switch s_ifprint = (Switch) findViewById(R.id.s_ifprint);
        // When nothing is stored the switch starts checked. Each toggle is written back, so the
        // next popup opens with the last choice.
        boolean ifprint_key = Hawk.get("HAWK_KEY_CUSTOMER51", true);
        s_ifprint.setChecked(ifprint_key);
        s_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("HAWK_KEY_CUSTOMER51", isChecked);
            }
        });

        final EditText et_quantity = (EditText) findViewById(R.id.et_quantity);
        et_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text before each edit in the before field so afterTextChanged can
                // restore it.
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is allowed while typing. Any other text must parse as an int or
                // Integer.valueOf throws.
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }
                // Example: times 10 and used_times 7 leave 3, so typing 4 restores the previous
                // text and shows a toast.
                if (Integer.valueOf(editable.toString()) > (pickuppartsFragment.getPickupparts_timecardAdapter().gettimeCardProductsBeans().get(position).getTimes() - pickuppartsFragment.getPickupparts_timecardAdapter().gettimeCardProductsBeans().get(position).getUsed_times())) {
                    et_quantity.setText(before);
                    ToastUtils.showToastShort(R.string.pickuppartsquantitycannotbegreaterthanleftquantity);
                }
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pickupparts);
        TextView et_product = (TextView) findViewById(R.id.et_product);
        et_product.setText(pickuppartsFragment.getPickupparts_timecardAdapter().gettimeCardProductsBeans().get(position).getProduct_name());
        TextView et_left = (TextView) findViewById(R.id.et_left);
        et_left.setText((pickuppartsFragment.getPickupparts_timecardAdapter().gettimeCardProductsBeans().get(position).getTimes() - pickuppartsFragment.getPickupparts_timecardAdapter().gettimeCardProductsBeans().get(position).getUsed_times()) + "");

        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PickuppartsPopupWindow.this.dismiss();
            }
        });
        findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Rejects an empty or zero quantity. Comparing doubleToLongBits with 0 matches a
                // parsed 0.0.
                if (TextUtils.isEmpty(et_quantity.getText().toString()) || Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString())) == Double.doubleToLongBits(0)) {
                    ToastUtils.showToastShort(R.string.refund_tip_quantitycannotbezero);
                    return;
                }
                // The quantity is stored on the bean before the password check, so returning for a
                // missing password still leaves the new quantity on the bean.
                pickuppartsFragment.getPickupparts_timecardAdapter().gettimeCardProductsBeans().get(position).setPickuppartsnumbers(Integer.valueOf(et_quantity.getText().toString()));
                // A password is required only when the password row is shown.
                if (ll_customerpassword.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_customercardpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.pleaseinputcustomerpassword);
                    return;
                }
                // The button is disabled before the save and passed in with this window and the
                // switch.
                v.setEnabled(false);
                ((CustomerActivity) context).saveDepositOrCollect(et_customercardpassword.getText().toString(), null, s_ifprint, v, PickuppartsPopupWindow.this, null);
            }
        });
        Button b_subquantity = (Button) findViewById(R.id.b_subquantity);
        Button b_addquantity = (Button) findViewById(R.id.b_addquantity);
        b_subquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_quantity.getText().toString())) {
                    et_quantity.setText("0");
                }
                // For non-negative doubles, bit patterns order the same as values, so minus only
                // acts above 1. Example: 3 becomes 2, 1 stays 1, and an empty field becomes 0 and
                // stays 0.
                if (Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString())) > Double.doubleToLongBits(1)) {
                    double sub = CalculationUtils.sub(Double.valueOf(et_quantity.getText().toString()), 1);
                    et_quantity.setText(NumberUtils.formatTotalqty(sub));
                }
            }
        });
        b_addquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_quantity.getText().toString())) {
                    et_quantity.setText("0");
                }
                // Plus has no cap of its own. The setText goes through the TextWatcher, which
                // reverts any value above the remaining count.
                double sub = CalculationUtils.add(Double.valueOf(et_quantity.getText().toString()), 1);
                et_quantity.setText(NumberUtils.formatTotalqty(sub));
            }
        });

    }

    /**
     * Last text before an edit, written in beforeTextChanged and restored when a quantity exceeds
     * the remaining count.
     */
    private String before;

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_pickupparts);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }
}
