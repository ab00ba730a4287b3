/*
 * Lists the current customer's sale orders between two dates, optionally narrowed by the search
 * text, and opens an order when its row is clicked. The dates are held in two int arrays mirrored
 * as button text, and requests read the button text. When XApi.ifusenetwork is false and a
 * customer is set, query shows a local-order adapter filled by one presenter call. Otherwise it
 * shows the online adapter, fetched page by page through load(), with page and islastpage kept
 * here. setislastpage, loadmorefailed, updateSaleordersOnline and showError are exposed for
 * reporting results back to the fragment.
 */
package cn.calsato.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.poscat.lite.R;
import cn.calsato.net.model.GetSaleOrdersModel;
import cn.calsato.presenter.CustomerHistoryPresenter;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.activity.CustomerHistorySaleorderitems_OnlineActivity;
import cn.calsato.ui.adapter.Saleorders_CustomerHistoryAdapter;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.ui.adapter.Saleorders_CustomerHistory_OnlineAdapter;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * History tab of CustomerActivity: the customer's sale orders from the server, ten per page, in a
 * date range and optionally filtered by a barcode or order number. A row opens the order detail.
 */
public class CustomerHistoryFragment extends XFragment<CustomerHistoryPresenter> {

    @BindView(R.id.b_startdate)
    Button b_startdate;
    @BindView(R.id.b_enddate)
    Button b_enddate;
    @BindView(R.id.et_searchsalesbarcode)
    EditText et_searchsalesbarcode;
    @BindView(R.id.b_query)
    Button b_query;
    @BindView(R.id.trl_saleorders)
    TwinklingRefreshLayout trl_saleorders;
    @BindView(R.id.rv_saleorders)
    RecyclerView rv_saleorders;
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;

    /**
     * Online adapter, holding rows from the server; it is attached to the list whenever query
     * takes the network path.
     */
    private Saleorders_CustomerHistory_OnlineAdapter customerHistory_onlineAdapter;
    /** Offline: the customer's orders kept on this device. */
    private Saleorders_CustomerHistoryAdapter customerHistoryAdapter;
    // dates are kept as {year, month (1-12), day}
    private int[] startdate = new int[3];
    private int[] enddate = new int[3];
    /**
     * Online page last requested: reset to 1 by query and refresh, raised by load-more, and
     * lowered again by loadmorefailed.
     */
    private int page = 1;
    /**
     * Set through setislastpage; load-more will not advance while it is true, and query clears it.
     */
    private boolean islastpage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customerhistory;
    }

    @Override
    public CustomerHistoryPresenter newP() {
        return new CustomerHistoryPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // the range starts one month back and ends today
        Calendar calendar = Calendar.getInstance();
        // Months are stored as 1-12, while Calendar.MONTH counts 0-11, hence the +1.
        setDate(enddate, b_enddate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.add keeps the day valid: stepping back from the 31st into a 30-day month gives
        // the 30th.
        calendar.add(Calendar.MONTH, -1);
        setDate(startdate, b_startdate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        initViews();
        initListeners();
        // The first query runs after views and listeners are set up, so the button text it reads
        // already holds the default range.
        query();
    }

    private void initViews() {
        rv_saleorders.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; query fills it with rows.
        customerHistory_onlineAdapter = new Saleorders_CustomerHistory_OnlineAdapter(getActivity(), new ArrayList<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean>());
        rv_saleorders.setAdapter(customerHistory_onlineAdapter);
        // Created here but only attached to the list by query in local mode.
        customerHistoryAdapter = new Saleorders_CustomerHistoryAdapter(getActivity(), new ArrayList<SALEORDERS>());
        rv_saleorders.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        trl_saleorders.setEnableRefresh(true);
        trl_saleorders.setEnableLoadmore(true);
        trl_saleorders.setAutoLoadMore(true);
    }

    private void initListeners() {
        b_startdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pickDate(startdate, b_startdate);
            }
        });
        b_enddate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pickDate(enddate, b_enddate);
            }
        });
        b_query.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                query();
            }
        });
        customerHistory_onlineAdapter.setOnItemClickListener(new Saleorders_CustomerHistory_OnlineAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // the detail screen reads the order from its static field
                CustomerHistorySaleorderitems_OnlineActivity.saleorder = customerHistory_onlineAdapter.getList().get(position);
                startActivity(new Intent(getActivity(), CustomerHistorySaleorderitems_OnlineActivity.class));
            }
        });
        customerHistoryAdapter.setOnItemClickListener(new Saleorders_CustomerHistoryAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // Local orders open in a dialog rather than in the detail screen.
                CustomerDialog.showCustomerHistorySaleorderitemsDialog(getActivity(), customerHistoryAdapter.getList().get(position));
            }
        });
        trl_saleorders.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // In local mode, a pull-down reruns the whole local query and closes the spinner
                // at once, since local results are not paged.
                if (!XApi.ifusenetwork && CustomerActivity.customer != null) {
                    query();
                    refreshLayout.finishRefreshing();
                    return;
                }
                // An online pull-down restarts from page 1; load is called with type 1 here and
                // type 2 from load-more.
                page = 1;
                load(refreshLayout, 1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Local mode has no further pages, so load-more just closes the spinner.
                if (!XApi.ifusenetwork && CustomerActivity.customer != null) {
                    refreshLayout.finishLoadmore();
                } else if (islastpage) {
                    ToastUtils.showToastShort(R.string.isalreadylastpage);
                    refreshLayout.finishLoadmore();
                } else {
                    // The page is raised before the request is made; loadmorefailed is there to
                    // step it back so a retry asks for the same page.
                    ++page;
                    load(refreshLayout, 2);
                }
            }
        });
    }

    /**
     * New query from page 1; the old rows are cleared first, because an empty first page leaves the
     * adapter untouched.
     */
    public void query() {
        page = 1;
        islastpage = false;
        // Local mode swaps in the local adapter and hides the no-data text before the presenter
        // fills it; paging state is unused on this path.
        if (!XApi.ifusenetwork && CustomerActivity.customer != null) {
            rv_saleorders.setAdapter(customerHistoryAdapter);
            tv_nodata.setVisibility(View.GONE);
            getP().getSaleorders_salehistory(b_startdate.getText().toString(), b_enddate.getText().toString(), customerHistoryAdapter,
                    et_searchsalesbarcode.getText().toString().trim(), CustomerActivity.customer.getCustomer_code());
            return;
        }
        rv_saleorders.setAdapter(customerHistory_onlineAdapter);
        customerHistory_onlineAdapter.updateView(new ArrayList<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean>());
        load(trl_saleorders, 1);
    }

    /**
     * Both spinners are closed when no customer is set, so a pull gesture never stays open.
     */
    private void load(TwinklingRefreshLayout refreshLayout, int type) {
        if (CustomerActivity.customer == null) {
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
            return;
        }
        // Dates are sent as the buttons' year-month-day text, and the search text is trimmed
        // first.
        getP().getSaleorders_salehistory_online(b_startdate.getText().toString(), b_enddate.getText().toString(),
                customerHistory_onlineAdapter, et_searchsalesbarcode.getText().toString().trim(),
                CustomerActivity.customer.getCustomer_id(), page, refreshLayout, type);
    }

    /**
     * DatePickerDialog uses 0-based months, so the stored 1-12 month is lowered by one going in
     * and raised by one in the callback.
     */
    private void pickDate(final int[] date, final Button button) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                setDate(date, button, year, month + 1, dayOfMonth);
            }
        }, date[0], date[1] - 1, date[2]);
        dialog.show();
        DatePickerDialogUtils.setDialogbuttontext(dialog);
    }

    private void setDate(int[] date, Button button, int year, int month, int day) {
        date[0] = year;
        date[1] = month;
        date[2] = day;
        // Month and day are zero-padded to two digits; for example, month 3 and day 7 become "03"
        // and "07".
        button.setText(year + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (day < 10 ? "0" + day : "" + day));
    }

    /**
     * Every network error shows the same short toast; the error details are not shown.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    /**
     * Steps back the page a failed load-more asked for.
     */
    public void loadmorefailed() {
        --page;
    }

    public void setislastpage(boolean islastpage) {
        this.islastpage = islastpage;
    }

    public void updateSaleordersOnline(List<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean> saleorders) {
        // Only toggles the no-data text; the rows themselves live in the adapter handed to the
        // presenter by load.
        tv_nodata.setVisibility(saleorders == null || saleorders.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
