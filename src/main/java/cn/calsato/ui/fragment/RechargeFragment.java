/*
 * Collects a balance top-up for the current customer: amount paid, bonus money, bonus points,
 * payment method, employee and remark. The values are kept as strings that other code reads
 * through the getters and sets through the setters. The setting recharge_grade_enabled picks the
 * mode. With 1, a tap on the sets label opens ChooseRechargeSetsActivity and no text watchers are
 * installed. With 0, watchers parse the typed pay and gift and show their sum as total. Payment
 * and employee are chosen in separate activities. A static instance and a "clientpermissions"
 * RxBus subscription tie the fragment to the rest of the app, and onDestroy unregisters it.
 */
package cn.calsato.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.presenter.RechargePresenter;
import cn.calsato.ui.activity.ChooseEmployeeActivity;
import cn.calsato.ui.activity.ChoosePaymentActivity;
import cn.calsato.ui.activity.ChooseRechargeSetsActivity;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NoDoubleClickListener;

import com.blankj.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment extends XFragment<RechargePresenter> {

    /**
     * Set to the most recent fragment in initData; nothing in this class clears it.
     */
    public static RechargeFragment instance;
    @BindView(R.id.tv_current_balance)
    TextView tv_current_balance;
    @BindView(R.id.s_rechargesets)
    TextView s_rechargesets;
    @BindView(R.id.et_rechargemoney)
    EditText et_rechargemoney;
    @BindView(R.id.et_givemoney)
    EditText et_givemoney;
    @BindView(R.id.tv_additionalmoney)
    TextView tv_additionalmoney;
    @BindView(R.id.et_givepoint)
    EditText et_givepoint;
    @BindView(R.id.s_payment)
    TextView s_payment;
    @BindView(R.id.s_employee)
    TextView s_employee;
    @BindView(R.id.et_remark)
    EditText et_remark;

    /**
     * In mode 0, pay, gift and point hold "0" rather than empty so they can be parsed, while mode
     * 1 resets them to empty strings.
     */
    private EMPLOYEES employee;
    private List<String> paymentlist = new ArrayList<>();
    private String payment = "CASH";
    private String pay = "0";
    private String gift = "0";
    private String point = "0";
    private String total = "0";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recharge;
    }

    /**
     * initData loads the payment list and may refresh from the current customer before initViews
     * installs any listeners; initEvents subscribes last.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        instance = this;
        initData();
        initViews();
        initListeners();
        initEvents();
    }

    private void initEvents() {
        // The subscription is keyed to this fragment so onDestroy can remove it; only auth code 29
        // re-applies the negative-amount permission to the three number boxes.
        RxBus.getDefault().subscribe(RechargeFragment.this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer authCode) {
                if (authCode == 29) {
                    if (App.getInstance().getClientPermissionsBean().isNegativeRefillingEnabled()) {
                        et_rechargemoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        et_givemoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        et_givepoint.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    } else {
                        et_rechargemoney.setInputType(InputType.TYPE_CLASS_NUMBER);
                        et_givemoney.setInputType(InputType.TYPE_CLASS_NUMBER);
                        et_givepoint.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }
            }
        });
    }

    private void initViews() {

        //负数选项操作员权限
        if (App.getInstance().getClientPermissionsBean().isNegativeRefillingEnabled()) {
            // TYPE_NUMBER_FLAG_SIGNED lets a leading minus be entered; without it, only unsigned
            // digits can be typed.
            et_rechargemoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            et_givemoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            et_givepoint.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            et_rechargemoney.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_givemoney.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_givepoint.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // A null grade list and an empty one are treated alike; in either case the label loses its
        // compound drawables.
        if (App.getInstance().getGetSettingModel().getData().getRecharge_grade() == null || App.getInstance().getGetSettingModel().getData().getRecharge_grade().size() == 0) {
            //无充值分组
            s_rechargesets.setCompoundDrawables(null, null, null, null);
        }

        // Mode 1 takes its values from a chosen recharge set, so only the click handler is
        // installed; any setting value other than 1 or 0 installs neither branch.
        if (App.getInstance().getGetSettingModel().getData().getRecharge_grade_enabled() == 1) {
            s_rechargesets.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(getActivity(), ChooseRechargeSetsActivity.class);
                    startActivity(intent);
                }
            });
        } else if (App.getInstance().getGetSettingModel().getData().getRecharge_grade_enabled() == 0) {
            s_rechargesets.setEnabled(false);
            et_rechargemoney.setEnabled(true);
            et_givemoney.setEnabled(true);
            et_givepoint.setEnabled(true);
            // Watchers exist only in this mode, so total is computed live only here, as the boxes
            // are typed into.
            et_rechargemoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text or a lone sign stores "0" so Double.valueOf never parses an empty
                    // string or a bare sign. total is recomputed on every change, e.g. pay 100
                    // with gift 20 sums to 120.
                    if (TextUtils.isEmpty(s.toString()) || "-".equals(s.toString()) || "+".equals(s.toString())) {
                        pay = "0";
                    } else {
                        pay = s.toString();
                    }
                    total = CalculationUtils.add(Double.valueOf(pay), Double.valueOf(gift)) + "";
                    tv_additionalmoney.setText(total);
                }
            });
            et_givemoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule as the pay watcher; each watcher recomputes total from the stored
                    // value of the other, so gift 5 with pay 100 gives their sum, 105.
                    if (TextUtils.isEmpty(s.toString()) || "-".equals(s.toString()) || "+".equals(s.toString())) {
                        gift = "0";
                    } else {
                        gift = s.toString();
                    }
                    total = CalculationUtils.add(Double.valueOf(pay), Double.valueOf(gift)) + "";
                    tv_additionalmoney.setText(total);
                }
            });
            et_givepoint.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only empty text becomes "0"; a lone sign is kept as typed, and point is not
                    // parsed in this class, so no total depends on it.
                    if (TextUtils.isEmpty(s.toString())) {
                        point="0";
                    } else {
                        point = s.toString();
                    }
                }
            });
        }

        //支付方式选择
        s_payment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opening the picker changes nothing here; payment keeps its value until
                // setPayment is called.
                Intent intent = new Intent(getActivity(), ChoosePaymentActivity.class);
                startActivity(intent);
            }
        });

        //员工选择
        s_employee.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // employee likewise changes only through setEmployee, and refreshData resets it to
                // null.
                Intent intent = new Intent(getActivity(), ChooseEmployeeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the payment choices: CASH and CARD always, then WEBPAY alone when the configured
     * payment string contains ALIPAY_1 or WEIXIN_1, otherwise ALIPAY and WEIXIN, giving four or
     * five entries.
     */
    private void initData() {
        paymentlist.add("CASH");
        paymentlist.add("CARD");
        if (App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")
                ||App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")) {
            //是webpay
            paymentlist.add("WEBPAY");
        } else {
            //不是webpay
            paymentlist.add("ALIPAY");
            paymentlist.add("WEIXIN");
        }

        if (CustomerActivity.customer != null) {
            refreshData(CustomerActivity.customer);
        }

    }

    @Override
    public RechargePresenter newP() {
        return new RechargePresenter();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the superclass teardown stops the clientpermissions callback from
        // reaching this fragment's views afterward.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public void refreshData(CUSTOMERS customer) {
        tv_current_balance.setText(customer.getBalance());
        // Mode 1 has no watchers, so the fields and the boxes are each cleared to empty strings
        // directly.
        if (App.getInstance().getGetSettingModel().getData().getRecharge_grade_enabled() == 1) {
            s_rechargesets.setText(R.string.chooseset);
            pay = "";
            gift = "";
            point = "";
            total = "";
            et_rechargemoney.setText(pay);
            et_givemoney.setText(gift);
            tv_additionalmoney.setText(total);
            et_givepoint.setText(point);
            et_remark.setText("");
        } else if (App.getInstance().getGetSettingModel().getData().getRecharge_grade_enabled() == 0) {
            // In mode 0, the emptied boxes pass through the watchers, which store "0". The
            // explicit "0" assignments after them also cover the first load, when initData runs
            // before the watchers exist. tv_additionalmoney ends empty while total is "0".
            et_rechargemoney.setText("");
            et_givemoney.setText("");
            tv_additionalmoney.setText("");
            et_givepoint.setText("");
            et_remark.setText("");
            pay = "0";
            gift = "0";
            point = "0";
            total = "0";
        }
        // Both modes reset the payment to cash with its label, and clear the employee.
        payment = "CASH";
        s_payment.setText(R.string.cash_settle);
        employee = null;
        s_employee.setText(R.string.none);
    }

    private void initListeners() {

    }

    public void setEmployee(EMPLOYEES employee) {
        this.employee = employee;
    }

    public String getPayment() {
        return payment;
    }

    public String getPay() {
        return pay;
    }

    public String getGift() {
        return gift;
    }

    public String getPoint() {
        return point;
    }

    public String getTotal() {
        return total;
    }

    public EMPLOYEES getEmployee() {
        return employee;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Returns the static reference, which is null until a fragment has run initData.
     */
    public static RechargeFragment getInstance() {
        return instance;
    }

    /**
     * Exposes a bound view, which is null after unbind.
     */
    public EditText getEt_rechargemoney() {
        return et_rechargemoney;
    }

    public EditText getEt_givemoney() {
        return et_givemoney;
    }

    public TextView getTv_additionalmoney() {
        return tv_additionalmoney;
    }

    public EditText getEt_givepoint() {
        return et_givepoint;
    }

    public TextView getS_rechargesets() {
        return s_rechargesets;
    }

    /**
     * Returns the list object itself, so callers see and can change the same entries.
     */
    public List<String> getPaymentlist() {
        return paymentlist;
    }

    public TextView getS_payment() {
        return s_payment;
    }

    public TextView getS_employee() {
        return s_employee;
    }

    public EditText getEt_remark() {
        return et_remark;
    }
}
