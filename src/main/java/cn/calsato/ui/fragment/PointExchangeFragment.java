/*
 * Shows a customer's current points and balance and collects the points to exchange and the money
 * they map to. The chosen values are kept in point and amount, which other code reads through the
 * getters. The app-wide setting point_exchange_grade_enabled picks the mode. With 1, picking a
 * spinner row copies that grade's point and amount into the fields and both text boxes. With 0,
 * the spinner is disabled and text watchers copy whatever is typed. refreshData fills the two
 * labels from a CUSTOMERS record and clears the inputs; it runs at start-up when CustomerActivity
 * already holds a customer.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.presenter.PointExchangePresenter;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.adapter.Spinner_PointExchangeAdapter;
import cn.calsato.widget.view.PointExchangeSetSpinner;

public class PointExchangeFragment extends XFragment<PointExchangePresenter> {

    @BindView(R.id.s_pointexchange)
    PointExchangeSetSpinner s_pointexchange;
    @BindView(R.id.et_exchangepoint)
    EditText et_exchangepoint;
    @BindView(R.id.tv_currentpoint)
    TextView tv_currentpoint;
    @BindView(R.id.et_exchangemoney)
    EditText et_exchangemoney;
    @BindView(R.id.tv_currentbalance)
    TextView tv_currentbalance;

    /**
     * Both hold raw, unparsed strings; they start null and stay so until a spinner selection, a
     * watched edit or a setter assigns them.
     */
    private String point;
    private String amount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pointexchange;
    }

    /**
     * initData runs before initViews, so a refresh on first load happens before the adapter, the
     * selection listener and the watchers are attached.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initData();
        initViews();
    }

    private void initViews() {
        // Only the setting values 1 and 0 configure the spinner; any other value leaves it without
        // an adapter or listener.
        if (App.getInstance().getGetSettingModel().getData().getPoint_exchange_grade_enabled() == 1) {
            Spinner_PointExchangeAdapter spinner_pointExchangeAdapter = new Spinner_PointExchangeAdapter(context, App.getInstance().getGetSettingModel().getData().getPoint_exchange_grade());
            s_pointexchange.setAdapter(spinner_pointExchangeAdapter);
            s_pointexchange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (spinner_pointExchangeAdapter.getmList() != null) {
                        // Row 0 maps to no grade and clears both values; row n reads list entry
                        // n-1, so selecting row 2 copies the point and amount of the second grade.
                        if (position == 0) {
                            point = "";
                            amount = "";
                            et_exchangepoint.setText(point);
                            et_exchangemoney.setText(amount);
                        } else {
                            GetSettingModel.DataBean.PointExchangeGradeBean pointExchangeGradeBean = spinner_pointExchangeAdapter.getmList().get(position - 1);
                            point = pointExchangeGradeBean.getPoint();
                            amount = pointExchangeGradeBean.getAmount();
                            et_exchangepoint.setText(point);
                            et_exchangemoney.setText(amount);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            s_pointexchange.setList(App.getInstance().getGetSettingModel().getData().getPoint_exchange_grade());
        } else if (App.getInstance().getGetSettingModel().getData().getPoint_exchange_grade_enabled() == 0) {
            // Mode 0 keeps the same spinner wiring but disables the spinner, so the values
            // normally come from the editable boxes below.
            s_pointexchange.setEnabled(false);
            Spinner_PointExchangeAdapter spinner_pointExchangeAdapter = new Spinner_PointExchangeAdapter(context, App.getInstance().getGetSettingModel().getData().getPoint_exchange_grade());
            s_pointexchange.setAdapter(spinner_pointExchangeAdapter);
            s_pointexchange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (spinner_pointExchangeAdapter.getmList() != null) {
                        if (position == 0) {
                            point = "";
                            amount = "";
                            et_exchangepoint.setText(point);
                            et_exchangemoney.setText(amount);
                        } else {
                            GetSettingModel.DataBean.PointExchangeGradeBean pointExchangeGradeBean = spinner_pointExchangeAdapter.getmList().get(position - 1);
                            point = pointExchangeGradeBean.getPoint();
                            amount = pointExchangeGradeBean.getAmount();
                            et_exchangepoint.setText(point);
                            et_exchangemoney.setText(amount);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            s_pointexchange.setList(App.getInstance().getGetSettingModel().getData().getPoint_exchange_grade());
            et_exchangepoint.setEnabled(true);
            et_exchangemoney.setEnabled(true);
            // Each watcher copies the full text after every change, so once attached, point and
            // amount mirror the boxes, with empty text stored as an empty string.
            et_exchangepoint.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    point = s.toString();
                }
            });
            et_exchangemoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    amount = s.toString();
                }
            });
        }
    }

    private void initData() {
        // CustomerActivity.customer is a shared static; when it is null, nothing is refreshed
        // here.
        if (CustomerActivity.customer != null) {
            refreshData(CustomerActivity.customer);
        }

    }

    @Override
    public PointExchangePresenter newP() {
        return new PointExchangePresenter();
    }

    /**
     * Shows the customer's point and balance, then clears the inputs by the mode's own route. In
     * mode 1 it returns the spinner to row 0, the row whose selection clears both values. In mode
     * 0 it empties the boxes, which the watchers turn into an empty point and amount.
     */
    public void refreshData(CUSTOMERS customer) {
        tv_currentpoint.setText(customer.getPoint());
        tv_currentbalance.setText(customer.getBalance());
        if (App.getInstance().getGetSettingModel().getData().getPoint_exchange_grade_enabled() == 1) {
            s_pointexchange.setSelection(0);
        } else if (App.getInstance().getGetSettingModel().getData().getPoint_exchange_grade_enabled() == 0) {
            et_exchangepoint.setText("");
            et_exchangemoney.setText("");
        }
    }

    /**
     * Returns the current string as it is: null before any value is set, empty after a clear,
     * otherwise unvalidated typed or grade text.
     */
    public String getPoint() {
        return point;
    }

    public String getAmount() {
        return amount;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
