/*
 * Shows one sale order's header, item lines and payment beside a list of orders for a chosen date
 * range, and lets the user refund or reprint the order on screen. The order on screen is held in
 * the static saleorder field: updateData overwrites it, and the refund and reprint handlers read
 * it. The ifonlinedata flag decides whether amounts and items come from the presenter or from
 * local records, and whether list paging is enabled. Paging state (page, type, islastpage) moves
 * between the refresh listener and the public callbacks. Permission changes arrive as integer
 * events on an RxBus tag and toggle the refund and reprint buttons or close the screen.
 */
package cn.calsato.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.presenter.SaleHistoryDetailPresenter;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.adapter.SaleorderitemsAdapter;
import cn.calsato.ui.adapter.SaleordersAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.blankj.rxbus.RxBus;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SaleHistoryDetailActivity extends XActivity<SaleHistoryDetailPresenter> {
    /**
     * Static, so it outlives this instance and is shared with whatever sets it before launch;
     * updateData replaces it on each non-null order shown.
     */
    public static SALEORDERS saleorder;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.b_startdate)
    Button b_startdate;
    @BindView(R.id.b_enddate)
    Button b_enddate;
    @BindView(R.id.b_search)
    Button b_search;
    @BindView(R.id.tv_strokecount)
    TextView tv_strokecount;
    @BindView(R.id.rv_saleorders)
    RecyclerView rv_saleorders;
    @BindView(R.id.rv_saleorderitems)
    RecyclerView rv_saleorderitems;
    @BindView(R.id.tv_saleordernumber)
    TextView tv_saleordernumber;
    @BindView(R.id.tv_salequantity)
    TextView tv_salequantity;
    @BindView(R.id.tv_total_saleamount)
    TextView tv_total_saleamount;
    @BindView(R.id.tv_saledate)
    TextView tv_time;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.tv_quantity_saleorder)
    TextView tv_quantity;
    @BindView(R.id.tv_payment_saleorder)
    TextView tv_payment;
    @BindView(R.id.tv_amount_saleorder)
    TextView tv_amount;
    @BindView(R.id.tv_customer)
    TextView tv_customer;
    @BindView(R.id.tv_employee_saleorder)
    TextView tv_employee;
    @BindView(R.id.b_refund)
    Button b_refund;
    @BindView(R.id.b_reprintreceipt)
    Button b_reprintreceipt;
    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;
    @BindView(R.id.trl_saleorders)
    TwinklingRefreshLayout trl_saleorders;
    /**
     * Created in initViews, which must run before initListeners because the listeners attach to
     * this adapter.
     */
    private SaleordersAdapter saleordersAdapter;
    private SaleorderitemsAdapter saleorderitemsAdapter;
    /**
     * Dates are kept both as yyyy-MM-dd strings sent to the presenter and as year, 1-based month
     * and day ints used to reopen the picker at the last choice.
     */
    private String date_start;
    private int year_startdate;
    private int month_startdate;
    private int day_startdate;
    private String date_end;
    private int year_enddate;
    private int month_enddate;
    private int day_enddate;
    /**
     * The page number for online loading; it starts at 1, a load-more increments it first, and
     * loadmorefailed rolls it back.
     */
    private int page = 1;
    /**
     * The request type handed to the presenter: 1 for a first or refreshed page, 2 for a
     * load-more.
     */
    private int type = 1;
    /**
     * Set once in initData from XApi.ifusenetwork; when true, updateData asks the presenter for
     * items and shows the order total instead of reading local pay records.
     */
    private boolean ifonlinedata;
    /**
     * Checked in onLoadMore so that no further page is requested once setislastpage(true) has been
     * called.
     */
    private boolean islastpage;
    /**
     * Static reference to the most recently created instance; onDestroy clears it only if it still
     * points to that same instance.
     */
    private static Context context;

    /**
     * Returns null before any instance has run initData and after the referenced instance has been
     * destroyed.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_salehistorydetail;
    }

    @Override
    public SaleHistoryDetailPresenter newP() {
        return new SaleHistoryDetailPresenter();
    }

    /**
     * The order of steps matters: the date fields and button labels are set first, then the
     * adapters are built, and only then are listeners wired. Pull refresh and load-more start off
     * and are switched on only by setifonlinedata(true). Finally the incoming order is shown and
     * the permission events are subscribed.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        context = this;
        initData();
        initViews();
        trl_saleorders.setEnableRefresh(false);
        trl_saleorders.setEnableLoadmore(false);
        initListeners();
        // The static saleorder must be assigned before this activity starts. A null value leaves
        // the detail fields blank. It comes from the history screen, which lists server orders
        // while online.
        setifonlinedata(XApi.ifusenetwork);
        updateData(saleorder);
        initEvents();
    }

    /**
     * All three subscriptions listen on the same "clientpermissions" tag, and each reacts only to
     * its own integer value, ignoring the others.
     */
    private void initEvents() {
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer type) {
                // Re-evaluates the refund button from the items currently in the item adapter.
                if (type.intValue() == 3) {
                    judgeifcanberefund();
                }
            }
        });
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer type) {
                // Re-reads the reprint permission so the button follows a change made while this
                // screen is open.
                if (type.intValue() == 4) {
                    if (App.getInstance().getClientPermissionsBean().isReprintEnabled()) {
                        b_reprintreceipt.setVisibility(View.VISIBLE);
                    } else {
                        b_reprintreceipt.setVisibility(View.GONE);
                    }
                }
            }
        });
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer type) {
                // Closes the screen only when the event is 31 and the sale history permission is
                // now off.
                if (type.intValue() == 31 && !App.getInstance().getClientPermissionsBean().isSaleHistoryEnabled()) {
                    SaleHistoryDetailActivity.this.finish();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every RxBus subscription registered with this as subscriber, so none of the
        // callbacks above can reach a destroyed activity.
        RxBus.getDefault().unregister(this);
        if (context == this) {
            context = null;
        }
    }

    /**
     * Starts an online load from the first page, resetting the counters a previous load-more left
     * behind.
     */
    public void doP_onlineFirst() {
        page = 1;
        type = 1;
        doP_online(trl_saleorders, type);
    }

    /**
     * Queries through the presenter's local sale history method with the current date strings,
     * filling saleordersAdapter.
     */
    private void doP() {
        getP().getSaleorders_salehistory(date_start, date_end, saleordersAdapter);
    }


    /**
     * The refresh layout is passed along with the page and type so the presenter side can end the
     * refresh or load-more animation.
     */
    private void doP_online(TwinklingRefreshLayout refreshLayout, int requesttype) {
        getP().getSaleorders_salehistory_online(date_start, date_end, saleordersAdapter, page, refreshLayout, requesttype);
    }


    private void initViews() {
        // The reprint button starts in the state set by the current permission; event 4 updates it
        // later.
        if (App.getInstance().getClientPermissionsBean().isReprintEnabled()) {
            b_reprintreceipt.setVisibility(View.VISIBLE);
        } else {
            b_reprintreceipt.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_saleorders.setLayoutManager(linearLayoutManager);
        saleordersAdapter = new SaleordersAdapter(this, new ArrayList<>());
        rv_saleorders.setAdapter(saleordersAdapter);
        rv_saleorders.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1)
                .showLastDivider()
                .build());
        LinearLayoutManager linearLayoutManager_details = new LinearLayoutManager(this);
        rv_saleorderitems.setLayoutManager(linearLayoutManager_details);
        saleorderitemsAdapter = new SaleorderitemsAdapter(this, new ArrayList<>());
        rv_saleorderitems.setAdapter(saleorderitemsAdapter);
        // The listener is installed here, but it fires only after setifonlinedata(true) has
        // enabled refresh and load-more.
        trl_saleorders.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                page = 1;
                type = 1;
                doP_online(refreshLayout, type);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // On the last page, the load-more spinner must still be finished by hand, because
                // no request goes out to end it.
                if (islastpage) {
                    ToastUtils.showToastShort(R.string.isalreadylastpage);
                    refreshLayout.finishLoadmore();
                    return;
                }
                // Incremented before the request, so a failed request needs loadmorefailed to step
                // back. With page 3 shown, a failed fetch of 4 returns page to 3 and the next pull
                // retries 4.
                page++;
                type = 2;
                doP_online(refreshLayout, type);
            }
        });
    }

    /**
     * Both ends of the range default to today. Calendar.MONTH is 0-based, so 1 is added, and month
     * and day are zero-padded to two digits: month index 2 and day 5 give "-03-05" after the year.
     */
    private void initData() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year_startdate = calendar.get(Calendar.YEAR);
        month_startdate = calendar.get(Calendar.MONTH) + 1;
        day_startdate = calendar.get(Calendar.DAY_OF_MONTH);
        String month = month_startdate < 10 ? ("0" + month_startdate) : ("" + month_startdate);
        String day = day_startdate < 10 ? ("0" + day_startdate) : ("" + day_startdate);
        date_start = year_startdate + "-" + month + "-" + day;
        b_startdate.setText(date_start);
        year_enddate = calendar.get(Calendar.YEAR);
        month_enddate = calendar.get(Calendar.MONTH) + 1;
        day_enddate = calendar.get(Calendar.DAY_OF_MONTH);
        String month2 = month_enddate < 10 ? ("0" + month_enddate) : ("" + month_enddate);
        String day2 = day_enddate < 10 ? ("0" + day_enddate) : ("" + day_enddate);
        date_end = year_enddate + "-" + month2 + "-" + day2;
        b_enddate.setText(date_end);
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        b_startdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // DatePickerDialog takes a 0-based month, so the stored 1-based month is reduced
                // by 1 when the picker opens on the last chosen date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(SaleHistoryDetailActivity.this, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        year_startdate = year;
                        // The listener gets a 0-based month; adding 1 and padding keeps date_start
                        // in the same yyyy-MM-dd form that initData produces.
                        month_startdate = monthOfYear + 1;
                        day_startdate = dayOfMonth;
                        String month = month_startdate < 10 ? ("0" + month_startdate) : ("" + month_startdate);
                        String day = day_startdate < 10 ? ("0" + day_startdate) : ("" + day_startdate);
                        date_start = year_startdate + "-" + month + "-" + day;
                        b_startdate.setText(date_start);
                    }
                }, year_startdate, month_startdate - 1, day_startdate);
                datePickerDialog.show();
                // Called after show(), once the dialog's buttons exist.
                DatePickerDialogUtils.setDialogbuttontext(datePickerDialog);
            }
        });
        b_enddate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Same conversion as the start picker, applied to the end date fields.
                DatePickerDialog datePickerDialog = new DatePickerDialog(SaleHistoryDetailActivity.this, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        year_enddate = year;
                        month_enddate = monthOfYear + 1;
                        day_enddate = dayOfMonth;
                        String month = month_enddate < 10 ? ("0" + month_enddate) : ("" + month_enddate);
                        String day = day_enddate < 10 ? ("0" + day_enddate) : ("" + day_enddate);
                        date_end = year_enddate + "-" + month + "-" + day;
                        b_enddate.setText(date_end);
                    }
                }, year_enddate, month_enddate - 1, day_enddate);
                datePickerDialog.show();
                DatePickerDialogUtils.setDialogbuttontext(datePickerDialog);
            }
        });
        b_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Search always goes through doP with the current date strings, whatever
                // ifonlinedata holds.
                doP();
            }
        });
        saleordersAdapter.setOnItemClickListener(new SaleordersAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // The position indexes the adapter's current list, so the order picked is exactly
                // the row tapped.
                SALEORDERS salehistoryinfo = saleordersAdapter.getList().get(position);
                updateData(salehistoryinfo);
            }
        });
        b_refund.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Refund and reprint both act on the static saleorder, which updateData sets to
                // the order shown, whether picked from the list or shown first after a search.
                getP().showRefundDialog(saleorder.getSale_order_no());
            }
        });
        b_reprintreceipt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Refund reprint: payment details go to printTicketrefund. Sized for two split
                // payments, so the combined path assumes at most two pay records; slot i follows
                // the reversed record order.
                EditText edittext[] = new EditText[2];
                boolean ifrefundreprint = false;
                // refund orders carry a "T" in their number
                if (saleorder.getSale_order_no().contains("T"))
                {
                    ifrefundreprint = true;
                }
                if (ifrefundreprint) {
                    // The list is reversed in place before use, so index 0 and the edit-text slots
                    // follow the reverse of the order the records are returned in.
                    List<PAYRECORDS> payRecords = PAYRECORDSDBUtils.getInstance().getPayRecords(saleorder.getSale_order_no());
                    Collections.reverse(payRecords);
                    RefundPaymentAdapter paymentAdapter = new RefundPaymentAdapter(SaleHistoryDetailActivity.this, saleorder);
                    // One record means a single payment: only the adapter selection is set, and
                    // edittext stays all null. Indices run CASH 0, CARD 1, COUPON 2, BALANCE 3,
                    // ALIPAY 4, WEIXIN 5. A payment name outside these six leaves no selection.
                    if (payRecords.size() == 1) {
                        paymentAdapter.setIfcombinepay(false);
                        switch (payRecords.get(0).getPayment()) {
                            case "CASH":
                                paymentAdapter.setSelection(0);
                                break;
                            case "CARD":
                                paymentAdapter.setSelection(1);
                                break;
                            case "COUPON":
                                paymentAdapter.setSelection(2);
                                break;
                            case "BALANCE":
                                paymentAdapter.setSelection(3);
                                break;
                            case "ALIPAY":
                                paymentAdapter.setSelection(4);
                                break;
                            case "WEIXIN":
                                paymentAdapter.setSelection(5);
                                break;
                        }
                    } else {
                        // For split refunds, each record sets the selection, fills its edit text
                        // with the amount, and appends its index to checkedrecords, so the last
                        // record seen is the final selection.
                        paymentAdapter.setIfcombinepay(true);
                        List<Integer> checkedrecords = new ArrayList<>();
                        for (int i = 0; i < payRecords.size(); i++) {
                            switch (payRecords.get(i).getPayment()) {
                                case "CASH":
                                    paymentAdapter.setSelection(0);
                                    edittext[i] = new EditText(SaleHistoryDetailActivity.this);
                                    // Cash is printed as stored. Every other method below is
                                    // multiplied by -1 first, so a stored -12.5 prints as 12.50.
                                    edittext[i].setText(NumberUtils.round2half_up(payRecords.get(i).getAmount()));
                                    checkedrecords.add(0);
                                    break;
                                case "CARD":
                                    paymentAdapter.setSelection(1);
                                    edittext[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext[i].setText(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(payRecords.get(i).getAmount()), -1) + ""));
                                    checkedrecords.add(1);
                                    break;
                                case "COUPON":
                                    paymentAdapter.setSelection(2);
                                    edittext[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext[i].setText(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(payRecords.get(i).getAmount()), -1) + ""));
                                    checkedrecords.add(2);
                                    break;
                                case "BALANCE":
                                    paymentAdapter.setSelection(3);
                                    edittext[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext[i].setText(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(payRecords.get(i).getAmount()), -1) + ""));
                                    checkedrecords.add(3);
                                    break;
                                case "ALIPAY":
                                    paymentAdapter.setSelection(4);
                                    edittext[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext[i].setText(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(payRecords.get(i).getAmount()), -1) + ""));
                                    checkedrecords.add(4);
                                    break;
                                case "WEIXIN":
                                    paymentAdapter.setSelection(5);
                                    edittext[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext[i].setText(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(payRecords.get(i).getAmount()), -1) + ""));
                                    checkedrecords.add(5);
                                    break;
                            }
                        }
                        paymentAdapter.setCheckedrecords(checkedrecords);
                    }
                    //设置重打次数
                    HomeSettleFragment.getInstance().setRetrytimes(5, false);
                    // The discount argument is fixed at "0.00" for refund reprints, and the
                    // customer is looked up synchronously by the order's customer code.
                    HomeSettleFragment.getInstance().printTicketrefund(saleorder, saleorder.getSaleorderitems(), CUSTOMERSDBUtils.getInstance().getCustomerSync(saleorder.getCustomer_code()), edittext, paymentAdapter, "0.00", true);
                } else {
                    // Sale reprint: the same mapping as above, but every amount, cash included, is
                    // printed as stored with no sign change.
                    EditText[] edittext_cash = new EditText[2];
                    PaymentAdapter paymentAdapter = new PaymentAdapter(SaleHistoryDetailActivity.this, null);
                    List<PAYRECORDS> payRecords = PAYRECORDSDBUtils.getInstance().getPayRecords(saleorder.getSale_order_no());
                    Collections.reverse(payRecords);
                    if (payRecords.size() == 1) {
                        paymentAdapter.setIfcombinepay(false);
                        switch (payRecords.get(0).getPayment()) {
                            case "CASH":
                                paymentAdapter.setSelection(0);
                                break;
                            case "CARD":
                                paymentAdapter.setSelection(1);
                                break;
                            case "COUPON":
                                paymentAdapter.setSelection(2);
                                break;
                            case "BALANCE":
                                paymentAdapter.setSelection(3);
                                break;
                            case "ALIPAY":
                                paymentAdapter.setSelection(4);
                                break;
                            case "WEIXIN":
                                paymentAdapter.setSelection(5);
                                break;
                        }
                    } else {
                        paymentAdapter.setIfcombinepay(true);
                        List<Integer> checkedrecords = new ArrayList<>();
                        for (int i = 0; i < payRecords.size(); i++) {
                            switch (payRecords.get(i).getPayment()) {
                                case "CASH":
                                    paymentAdapter.setSelection(0);
                                    edittext_cash[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext_cash[i].setText(NumberUtils.round2half_up(payRecords.get(i).getAmount()));
                                    checkedrecords.add(0);
                                    break;
                                case "CARD":
                                    paymentAdapter.setSelection(1);
                                    edittext_cash[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext_cash[i].setText(NumberUtils.round2half_up(payRecords.get(i).getAmount()));
                                    checkedrecords.add(1);
                                    break;
                                case "COUPON":
                                    paymentAdapter.setSelection(2);
                                    edittext_cash[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext_cash[i].setText(NumberUtils.round2half_up(payRecords.get(i).getAmount()));
                                    checkedrecords.add(2);
                                    break;
                                case "BALANCE":
                                    paymentAdapter.setSelection(3);
                                    edittext_cash[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext_cash[i].setText(NumberUtils.round2half_up(payRecords.get(i).getAmount()));
                                    checkedrecords.add(3);
                                    break;
                                case "ALIPAY":
                                    paymentAdapter.setSelection(4);
                                    edittext_cash[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext_cash[i].setText(NumberUtils.round2half_up(payRecords.get(i).getAmount()));
                                    checkedrecords.add(4);
                                    break;
                                case "WEIXIN":
                                    paymentAdapter.setSelection(5);
                                    edittext_cash[i] = new EditText(SaleHistoryDetailActivity.this);
                                    edittext_cash[i].setText(NumberUtils.round2half_up(payRecords.get(i).getAmount()));
                                    checkedrecords.add(5);
                                    break;
                            }
                        }
                        paymentAdapter.setCheckedrecords(checkedrecords);

                    }
                    // useamount sums each item's subtotal; totalamount sums price times quantity
                    // at list price.
                    double totalamount = 0.00;
                    double useamount = 0.00;
                    for (int i = 0; i < saleorder.getSaleorderitems().size(); i++) {
                        useamount = CalculationUtils.add(useamount, Double.valueOf(saleorder.getSaleorderitems().get(i).getSubtotal_price()));
                        totalamount = CalculationUtils.add(totalamount, CalculationUtils.mul(Double.valueOf(saleorder.getSaleorderitems().get(i).getPrice()), Double.valueOf(saleorder.getSaleorderitems().get(i).getQty())));
                    }
                    // discount = list price total minus the rounded amount actually charged
                    String youhui = NumberUtils.round2half_up(CalculationUtils.sub(totalamount, Double.valueOf(NumberUtils.round2half_up(useamount)))) + "";
                    //设置重打次数
                    HomeSettleFragment.getInstance().setRetrytimes(5, false);
                    // The computed discount string goes to printTicket. For example, one item at
                    // price 10 with qty 3 and subtotal 27.456 gives totalamount 30, useamount
                    // rounded to 27.46, and youhui "2.54".
                    HomeSettleFragment.getInstance().printTicket(saleorder, saleorder.getSaleorderitems(), CUSTOMERSDBUtils.getInstance().getCustomerSync(saleorder.getCustomer_code()), edittext_cash, paymentAdapter, youhui, true);
                }
            }
        });
    }

    /**
     * A null argument changes nothing, so the previous order and its fields stay on screen.
     * Otherwise the header text is written straight away, and several fields are filled
     * asynchronously into the passed TextView.
     */
    public void updateData(SALEORDERS saleorders) {
        if (saleorders != null) {
            saleorder = saleorders;
            tv_saleordernumber.setText(saleorders.getSale_order_no());
            tv_time.setText(saleorders.getSale_date());
            tv_total.setText(NumberUtils.round2half_up(saleorders.getTotal_amount()));
            tv_quantity.setText(NumberUtils.formatTotalqty(Double.valueOf(saleorders.getTotal_qty())) + "");
            // "COMP" orders have no single payment name, so the names are read from the local pay
            // records. Other codes are mapped through DictionaryConstants.payment, which can yield
            // null for an unknown code.
            if (saleorders.getPayment().equals("COMP")) {
                PAYRECORDSDBUtils.getInstance().getPayrecordsNameAsync(saleorders.getSale_order_no(), tv_payment);
            } else {
                tv_payment.setText(DictionaryConstants.payment.get(saleorders.getPayment()));
            }
            // Online, the amount shown is the order total. Offline, it comes from the local pay
            // records for this order number.
            if (ifonlinedata) {
                tv_amount.setText(NumberUtils.round2half_up(saleorders.getTotal_amount()));
            } else {
                PAYRECORDSDBUtils.getInstance().getPayrecordsAsync(saleorders.getSale_order_no(), tv_amount);
            }
            tv_customer.setText(saleorders.getCustomer_code());
            tv_employee.setText(saleorders.getEmployee_name());
            // Online, the item list is fetched through the presenter into saleorderitemsAdapter.
            // Offline, the items embedded in the order are shown directly.
            if (ifonlinedata) {
                getP().getsaleorderitems(saleorders, saleorderitemsAdapter);
            } else {
                saleorderitemsAdapter.updateView(saleorders.getSaleorderitems());

            }
            // Order numbers containing "T" or "C" never offer a refund.
            if (saleorders.getSale_order_no().contains("T") || saleorders.getSale_order_no().contains("C")) {
                b_refund.setVisibility(View.GONE);
            } else {
                // Online, the refund button is left as it was, and judgeifcanberefund decides it
                // once item data is available. Offline, the item refund flags decide here.
                if (!ifonlinedata) {
                    boolean cannotberefund = true;
                    // A refund is offered if any item has refund_flag 0. An empty item list keeps
                    // cannotberefund true and hides the button.
                    for (int i = 0; i < saleorders.getSaleorderitems().size(); i++) {
                        if (saleorders.getSaleorderitems().get(i).getRefund_flag() == 0) {
                            cannotberefund = false;
                        }
                    }
                    if (cannotberefund) {
                        b_refund.setVisibility(View.GONE);
                    } else {
                        // Even when an item is refundable, the button shows only if the refund
                        // permission is on.
                        if (App.getInstance().getClientPermissionsBean().isRefundEnabled()) {
                            b_refund.setVisibility(View.VISIBLE);
                        } else {
                            b_refund.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the whole detail pane; nothing in this class shows it again.
     */
    public void hidedetail() {
        ll_detail.setVisibility(View.GONE);
    }

    /**
     * Works from the items now in the item adapter, not from saleorder, so it reflects whatever
     * list was last loaded there.
     */
    public void judgeifcanberefund() {
        boolean cannotberefund = true;
        for (int i = 0; i < saleorderitemsAdapter.getList().size(); i++) {
            SALEORDERITEMS saleitem = saleorderitemsAdapter.getList().get(i);
            // Compares refund_qty and qty as exact double bits after parsing. "2" and "2.00" both
            // parse to 2.0 and count as fully refunded, while 1.5 against 2 leaves the refund
            // open. An empty adapter list hides the button.
            if (Double.doubleToLongBits(Double.valueOf(saleitem.getRefund_qty())) != Double.doubleToLongBits(Double.valueOf(saleitem.getQty()))) {
                cannotberefund = false;
            }
        }
        if (cannotberefund) {
            b_refund.setVisibility(View.GONE);
        } else {
            if (App.getInstance().getClientPermissionsBean().isRefundEnabled()) {
                b_refund.setVisibility(View.VISIBLE);
            } else {
                b_refund.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the number of orders and the summed quantity and amount for the given list. An empty
     * list shows "0" and zero totals.
     */
    public void updateSaleorders(List<SALEORDERS> data) {
        tv_strokecount.setText(data.size() + "");
        double totalquantity = 0.00;
        double totalamount = 0.00;
        for (int i = 0; i < data.size(); i++) {
            SALEORDERS record = data.get(i);
            // CalculationUtils.add is used instead of plain + to total string fields parsed one
            // record at a time.
            totalquantity = CalculationUtils.add(totalquantity, Double.valueOf(record.getTotal_qty()));
            totalamount = CalculationUtils.add(totalamount, Double.valueOf(record.getTotal_amount()));
        }
        tv_salequantity.setText(NumberUtils.formatTotalqty(Double.valueOf(totalquantity)) + "");
        tv_total_saleamount.setText(NumberUtils.round2half_up(totalamount) + "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the refund-success result for the refund request from this screen is handled. It is
        // passed back to this screen's caller, and the screen closes so the caller can react.
        if (requestCode == IntentConstants.REQUEST_CODE_STARTTOREFUNDACTIVITYFROMSALEHISTORY && resultCode == IntentConstants.RESULT_CODE_REFUNDSUCCESSFROMREFUND) {
            setResult(IntentConstants.RESULT_CODE_REFUNDSUCCESSFROMREFUND);
            finish();
        }
    }

    /**
     * Undoes the increment made in onLoadMore, so the next load-more asks for the same page again.
     */
    public void loadmorefailed() {
        page--;
    }

    /**
     * Reset by nothing in this class, so once true it stays true for this screen's life.
     */
    public void setislastpage(boolean islastpage) {
        this.islastpage = islastpage;
    }

    /**
     * The error argument is ignored; every network failure shows the same short toast.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    /**
     * Only switches paging on. Passing false records the flag but leaves refresh and load-more as
     * they were, which is off after initData.
     */
    public void setifonlinedata(boolean ifonlinedata) {
        this.ifonlinedata = ifonlinedata;
        if (ifonlinedata) {
            // Auto load-more lets the layout start a load-more when the list reaches its end,
            // which goes through onLoadMore and its last-page check.
            trl_saleorders.setAutoLoadMore(true);
            trl_saleorders.setEnableRefresh(true);
            trl_saleorders.setEnableLoadmore(true);
        }
    }
}
