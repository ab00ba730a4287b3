/*
 * Shows one customer's details, read from the "customerData" serializable extra that
 * CustomerQueryActivity puts in its Intent. This screen has no presenter. initViews fills each
 * text view from the customer, formatting the balance, points, birthday and expiry date, and
 * schedules the head-image fragment into fl_customer on the main thread. initListeners connects
 * the back button.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.ui.fragment.Customer_UserheadImage_CustomerQueryDetailActivityFragment;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CustomerQueryDetailActivity extends XActivity{
    /**
     * Null when the Intent carries no "customerData" extra; the null check in initViews then skips
     * every text update.
     */
    public CUSTOMERS customer;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_customer_name)
    TextView tv_customer_name;
    @BindView(R.id.tv_customer_code)
    TextView tv_customer_code;
    @BindView(R.id.tv_customer_balance)
    TextView tv_customer_balance;
    @BindView(R.id.tv_customer_point)
    TextView tv_customer_point;
    @BindView(R.id.tv_customer_discount)
    TextView tv_customer_discount;
    @BindView(R.id.tv_customer_phonenumber)
    TextView tv_customer_phonenumber;
    @BindView(R.id.tv_customer_ifthisstorecustomer)
    TextView tv_customer_ifthisstorecustomer;
    @BindView(R.id.tv_customer_birthdate)
    TextView tv_customer_birthdate;
    @BindView(R.id.tv_customer_expiredate)
    TextView tv_customer_expiredate;
    private Customer_UserheadImage_CustomerQueryDetailActivityFragment customer_userheadImage_customerQueryDetailActivityFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_customerquery_detail;
    }

    @Override
    public Object newP() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        initListeners();
    }

    private void initViews() {
        customer = (CUSTOMERS) getIntent().getSerializableExtra("customerData");
        customer_userheadImage_customerQueryDetailActivityFragment = new Customer_UserheadImage_CustomerQueryDetailActivityFragment();
        // The observable emits once on an io thread and the observer receives that value on the
        // main thread, so the fragment replacement runs in a later main-thread turn instead of
        // inside initData.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                FragmentUtils.replace(getSupportFragmentManager(), customer_userheadImage_customerQueryDetailActivityFragment, R.id.fl_customer);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        if (customer != null) {
            tv_customer_name.setText(customer.getCustomer_name());
            tv_customer_code.setText(customer.getCustomer_code());
            tv_customer_balance.setText(NumberUtils.round2half_up(customer.getBalance()));
            // The point value is converted to a Double before rounding, while the balance is
            // passed to its rounding helper directly.
            tv_customer_point.setText(NumberUtils.roundCustomerPointhalf_up(Double.valueOf(customer.getPoint())));
            tv_customer_discount.setText(customer.getDiscount_rate());
            tv_customer_phonenumber.setText(customer.getPhone_number());
            // Shows the yes string when the customer's outlet id equals the configured
            // SettingsConstants.outlet_id, and the no string otherwise.
            if (customer.getOutlet_id() == SettingsConstants.outlet_id) {
                tv_customer_ifthisstorecustomer.setText(R.string.customerquery_yes);
            } else {
                tv_customer_ifthisstorecustomer.setText(R.string.customerquery_no);
            }
            // An empty or null birthday shows blank text. Otherwise birthday_type 0 or 1 picks the
            // calendar prefix, and any other type leaves the view as the layout set it.
            if (TextUtils.isEmpty(customer.getBirthday())) {
                tv_customer_birthdate.setText("");
            } else {
                if (customer.getBirthday_type() == 0) {
                    // Strips the midnight time part, so a value shaped like yyyy-MM-ddT00:00:00
                    // shows as yyyy-MM-dd after the prefix.
                    tv_customer_birthdate.setText("公：" + customer.getBirthday().replace("T00:00:00", ""));
                } else if (customer.getBirthday_type() == 1) {
                    tv_customer_birthdate.setText("农：" + customer.getBirthday().replace("T00:00:00", ""));
                }
            }
            // No expiry date displays the "forever" string.
            if (TextUtils.isEmpty(customer.getExpired_date())) {
                tv_customer_expiredate.setText(R.string.customerquery_forever);
            } else {
                // Keeps only the first 10 characters, the yyyy-MM-dd part of a longer
                // yyyy-MM-ddTHH:mm:ss value; values of 10 characters or fewer are shown unchanged.
                if (customer.getExpired_date().length() > 10) {
                    tv_customer_expiredate.setText(customer.getExpired_date().substring(0, 10));
                } else {
                    tv_customer_expiredate.setText(customer.getExpired_date());
                }
            }
        }
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Finishing returns to the customer list, which keeps its own state.
                finish();
            }
        });
    }
}
