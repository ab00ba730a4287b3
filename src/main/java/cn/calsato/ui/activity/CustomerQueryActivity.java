/*
 * Lists customers in a paged, pull-to-refresh RecyclerView and lets the user narrow them three
 * ways: by an entry picked in the discount spinner, where position 0 means all customers, by a
 * typed search key, or by a birthdate query started from a dialog. Every load goes through the
 * presenter and is handed the customers adapter, the refresh layout and the shared page and type
 * counters. operationtype records which of the three queries is active, so refresh and load-more
 * repeat that same query. doP requests the discounts, and defaultload installs them in the
 * spinner. Tapping a customer opens CustomerQueryDetailActivity with that customer as an extra.
 */
package cn.calsato.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.presenter.CustomerQueryPresenter;
import cn.calsato.ui.adapter.CustomerQuery_customersAdapter;
import cn.calsato.ui.adapter.CustomerQuery_discountsAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.widget.dialog.BirthDatePickerDialog;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.widget.view.CustomerQuerySpinner;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerQueryActivity extends XActivity<CustomerQueryPresenter> {


    @BindView(R.id.rv_discounts)
    RecyclerView rv_discounts;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.b_search)
    Button b_search;
    @BindView(R.id.rv_customers)
    RecyclerView rv_customers;
    @BindView(R.id.b_query)
    Button b_query;
    @BindView(R.id.ll_birthdate_query)
    LinearLayout ll_birthdate_query;
    @BindView(R.id.b_birthdate)
    Button b_birthdate;
    @BindView(R.id.rg_birthdatetype)
    RadioGroup rg_birthdatetype;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.s_discounttype)
    CustomerQuerySpinner s_discounttype;
    @BindView(R.id.trl_customers)
    TwinklingRefreshLayout trl_customers;
    private CustomerQuery_discountsAdapter customerQuery_discountsAdapter;
    private CustomerQuery_customersAdapter customerQuery_customersAdapter;
    private BirthDatePickerDialog datePickerDialog;
    /**
     * Static, so this counter is shared by every instance of the activity and keeps its value
     * after one finishes; each new query or refresh sets it to 0 and each load-more adds 1.
     */
    public static int page = 0;
    /**
     * Sent to the presenter with page: 0 for a first-page request (new query or refresh), 1 for a
     * load-more request.
     */
    public static int type = 0;
    private int birthdatetype = 0;
    /**
     * The spinner listener and the refresh listener both read this to decide which query to run or
     * rerun.
     */
    public int operationtype = 0;//0-default 1-search 2-birthdatequery
    /**
     * Search text captured when the search button is pressed; refresh and load-more in mode 1
     * reuse it, and so does defaultload.
     */
    private String key = "";
    /**
     * Together with s_birthdate, holds the birthdate query arguments stored by searchbybirthday so
     * that refresh and load-more in mode 2 can replay the query.
     */
    private int i_birthdatetype;
    private String s_birthdate;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initViews must run first because it creates customerQuery_customersAdapter, and
        // initListeners registers a click listener on that adapter.
        initViews();
        initListeners();
        doP();
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        b_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // operationtype is set before the spinner is moved back to 0, so the selection
                // event for position 0 takes the early return in the spinner listener and does not
                // replace the search results with all customers.
                operationtype = 1;
                s_discounttype.setSelection(0);
                // The key is read when the button is tapped, and later refreshes keep using it
                // even if the text field changes.
                key = et_search.getText().toString();
                page = 0;
                type = 0;
                getP().getCustomers_search_codenamephonenumber(key, customerQuery_customersAdapter, page, type, trl_customers);
            }
        });

        b_query.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // This only opens the dialog; no query runs from this listener.
                CustomerDialog.showbirthdatequerydialog(CustomerQueryActivity.this);
            }
        });

        s_discounttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A search or birthdate query puts the spinner back on position 0 itself; keep
                // that query's mode and results.
                if (position == 0 && operationtype != 0) {
                    return;
                }
                // Any other selection counts as the user's own choice, so the mode returns to the
                // discount filter.
                operationtype = 0;
                if (position == 0) {
                    page = 0;
                    type = 0;
                    getP().getCustomerQuery_customersAll(customerQuery_customersAdapter, page, type, trl_customers);
                } else if (position > 0) {
                    page = 0;
                    type = 0;
                    getP().getCustomerQuery_customers(s_discounttype.getList().get(position - 1).getDiscount_rate(), customerQuery_customersAdapter, page, type, trl_customers);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        customerQuery_customersAdapter.setOnItemClickListener(new CustomerQuery_customersAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(CustomerQueryActivity.this, CustomerQueryDetailActivity.class);
                // Passes the tapped customer under the key "customerData", which the detail
                // activity reads back with getSerializableExtra.
                intent.putExtra("customerData", (Serializable) customerQuery_customersAdapter.getList().get(position));
                startActivity(intent);
            }
        });
        trl_customers.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Refresh reissues the active query from page 0; in mode 0 it reads the spinner
                // position again, using the same p - 1 mapping as the selection listener.
                if (operationtype == 0) {
                    if (s_discounttype.getSelectedItemPosition() == 0) {
                        page = 0;
                        type = 0;
                        getP().getCustomerQuery_customersAll(customerQuery_customersAdapter, page, type, trl_customers);
                    } else if (s_discounttype.getSelectedItemPosition() > 0) {
                        page = 0;
                        type = 0;
                        getP().getCustomerQuery_customers(s_discounttype.getList().get(s_discounttype.getSelectedItemPosition() - 1).getDiscount_rate(), customerQuery_customersAdapter, page, type, trl_customers);
                    }
                } else if (operationtype == 1) {
                    page = 0;
                    type = 0;
                    getP().getCustomers_search_codenamephonenumber(key, customerQuery_customersAdapter, page, type, trl_customers);
                } else if (operationtype == 2) {
                    page = 0;
                    type = 0;
                    getP().getCustomers_search_birthdate(s_birthdate, customerQuery_customersAdapter, i_birthdatetype, null, page, type, trl_customers);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (operationtype == 0) {
                    if (s_discounttype.getSelectedItemPosition() == 0) {
                        // Load-more advances page by one with type 1; for example, after a new
                        // query followed by two load-mores, page is 2.
                        page += 1;
                        type = 1;
                        getP().getCustomerQuery_customersAll(customerQuery_customersAdapter, page, type, trl_customers);
                    } else if (s_discounttype.getSelectedItemPosition() > 0) {
                        page += 1;
                        type = 1;
                        getP().getCustomerQuery_customers(s_discounttype.getList().get(s_discounttype.getSelectedItemPosition() - 1).getDiscount_rate(), customerQuery_customersAdapter, page, type, trl_customers);
                    }
                } else if (operationtype == 1) {
                    page += 1;
                    type = 1;
                    getP().getCustomers_search_codenamephonenumber(key, customerQuery_customersAdapter, page, type, trl_customers);
                } else if (operationtype == 2) {
                    page += 1;
                    type = 1;
                    // The dialog argument is null here because refresh and load-more do not come
                    // from the birthdate dialog.
                    getP().getCustomers_search_birthdate(s_birthdate, customerQuery_customersAdapter, i_birthdatetype, null, page, type, trl_customers);
                }
            }
        });
    }

    private void doP() {
        // Asks the presenter for the discount list.
        getP().getCustomerDiscounts(customerQuery_discountsAdapter);
    }

    private void initViews() {
        // Pull-down refresh, load-more and automatic load-more near the end of the list are all
        // turned on here.
        trl_customers.setEnableRefresh(true);
        trl_customers.setEnableLoadmore(true);
        trl_customers.setAutoLoadMore(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_customers.setLayoutManager(mLayoutManager);
        // The adapter starts with an empty list; the presenter calls receive this adapter and fill
        // it.
        customerQuery_customersAdapter = new CustomerQuery_customersAdapter(this, new ArrayList<CUSTOMERS>());
        rv_customers.setAdapter(customerQuery_customersAdapter);
        // Draws a 1-pixel divider from the colour drawable between rows and also after the last
        // row.
        rv_customers.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

    }


    @Override
    public CustomerQueryPresenter newP() {
        return new CustomerQueryPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customerquery;
    }

    /**
     * Resets to mode 0 and page 0, then installs t as the spinner adapter's data and as the
     * spinner list used for the p - 1 lookups. It selects position 0 and loads the first page by
     * searching with the current key, which stays empty until a search has set it.
     */
    public void defaultload(List<CUSTOMERS> t) {
        operationtype = 0;
        page = 0;
        type = 0;
        customerQuery_discountsAdapter = new CustomerQuery_discountsAdapter(context, t);
        s_discounttype.setAdapter(customerQuery_discountsAdapter);
        s_discounttype.setList(t);
        s_discounttype.setSelection(0);
        getP().getCustomers_search_codenamephonenumber(key, customerQuery_customersAdapter, page, type, trl_customers);
    }

    /**
     * Stores the birthdate arguments before switching to mode 2 so that refresh and load-more can
     * replay the query. operationtype is set before the spinner is moved back to 0, for the same
     * reason as in the search button listener. The dialog is forwarded to the presenter together
     * with the first-page request.
     */
    public void searchbybirthday(String s_birthdate, int i_birthdatetype, DialogPlus dialog) {
        this.s_birthdate = s_birthdate;
        this.i_birthdatetype = i_birthdatetype;
        operationtype = 2;
        s_discounttype.setSelection(0);
        page = 0;
        type = 0;
        getP().getCustomers_search_birthdate(s_birthdate, customerQuery_customersAdapter, i_birthdatetype, dialog, page, type, trl_customers);

    }
}
