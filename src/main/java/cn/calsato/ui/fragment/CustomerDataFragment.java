/*
 * Fills a read-only customer detail layout from a CUSTOMERS object. It first uses
 * CustomerActivity.customer when the fragment's data is initialized, and later any customer passed
 * to refreshData. Numbers are rounded for display, and an absent expiry date shows the
 * customerquery_forever text instead.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.NumberUtils;

/**
 * Read-only data page of a customer (card, name, phone, balance, points, expiry, remark). It shows
 * CustomerActivity's customer when created and any customer passed to refreshData.
 */
public class CustomerDataFragment extends XFragment {

    @BindView(R.id.tv_customer_code)
    TextView tv_customer_code;
    @BindView(R.id.tv_customer_name)
    TextView tv_customer_name;
    @BindView(R.id.tv_customer_phonenumber)
    TextView tv_customer_phonenumber;
    @BindView(R.id.tv_customer_balance)
    TextView tv_customer_balance;
    @BindView(R.id.tv_customer_point)
    TextView tv_customer_point;
    @BindView(R.id.tv_customer_expiredate)
    TextView tv_customer_expiredate;
    @BindView(R.id.tv_customer_remark)
    TextView tv_customer_remark;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customerdata;
    }

    @Override
    public Object newP() {
        // No presenter; the fragment only displays data it is handed.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no current customer, the fields keep whatever the layout shows.
        if (CustomerActivity.customer != null) {
            refreshData(CustomerActivity.customer);
        }
    }

    /**
     * The views must already be bound and customer must be non-null, since every field is read
     * without a check.
     */
    public void refreshData(CUSTOMERS customer) {
        tv_customer_code.setText(customer.getCustomer_code());
        tv_customer_name.setText(customer.getCustomer_name());
        tv_customer_phonenumber.setText(customer.getPhone_number());
        // Balance uses two-place rounding and points three-place; an empty string leaves the field
        // blank, while a non-numeric string makes Double.valueOf throw.
        tv_customer_balance.setText(TextUtils.isEmpty(customer.getBalance()) ? "" : NumberUtils.round2half_up(Double.valueOf(customer.getBalance())) + "");
        tv_customer_point.setText(TextUtils.isEmpty(customer.getPoint()) ? "" : NumberUtils.round3half_up(Double.valueOf(customer.getPoint())) + "");
        // The literal text "null" is treated like an empty value and shows the forever text.
        if (TextUtils.isEmpty(customer.getExpired_date()) || customer.getExpired_date().equals("null")) {
            tv_customer_expiredate.setText(R.string.customerquery_forever);
        } else {
            // Only the first 10 characters are kept, so a 19-character value is cut after
            // character 9; a value of 10 characters or fewer is shown whole.
            tv_customer_expiredate.setText(customer.getExpired_date().length() > 10 ? customer.getExpired_date().substring(0, 10) : customer.getExpired_date());
        }
        tv_customer_remark.setText(customer.getMemo());
    }
}
