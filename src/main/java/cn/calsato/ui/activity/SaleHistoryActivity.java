/*
 * Shows a sale history screen: a list of sale orders for a date range with totals for count,
 * quantity and amount, a detail panel for one chosen order and its items, and buttons to refund or
 * reprint that order's receipt. Startup sets both dates to today, builds the two lists, wires the
 * listeners and runs a local query through the presenter. The public methods updateSaleorders,
 * updateData, setifonlinedata, setislastpage and loadmorefailed fill or adjust the screen when
 * called. The date strings, page, type, islastpage and ifonlinedata fields are state shared
 * between the listeners and those methods. Pull-to-refresh and load-more stay off until
 * setifonlinedata(true) is called.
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
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.presenter.SaleHistoryPresenter;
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

public class SaleHistoryActivity extends XActivity<SaleHistoryPresenter> {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_saleordernumber)
    TextView tv_saleordernumber;
    @BindView(R.id.tv_saledate)
    TextView tv_time;
    @BindView(R.id.tv_payment_saleorder)
    TextView tv_payment;
    @BindView(R.id.tv_quantity_saleorder)
    TextView tv_quantity;
    @BindView(R.id.tv_amount_saleorder)
    TextView tv_amount;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.tv_customer)
    TextView tv_customer;
    @BindView(R.id.tv_employee_saleorder)
    TextView tv_employee;
    @BindView(R.id.tv_strokecount)
    TextView tv_strokecount;
    @BindView(R.id.tv_salequantity)
    TextView tv_salequantity;
    @BindView(R.id.tv_total_saleamount)
    TextView tv_total_saleamount;
    @BindView(R.id.b_search)
    Button b_search;
    @BindView(R.id.b_refund)
    Button b_refund;
    @BindView(R.id.b_reprintreceipt)
    Button b_reprintreceipt;
    @BindView(R.id.b_startdate)
    Button b_startdate;
    @BindView(R.id.b_enddate)
    Button b_enddate;
    @BindView(R.id.rv_saleorders)
    RecyclerView rv_saleorders;
    @BindView(R.id.rv_saleorderitems)
    RecyclerView rv_saleorderitems;
    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;
    @BindView(R.id.trl_saleorders)
    TwinklingRefreshLayout trl_saleorders;

    /**
     * The date parts hold a 1-based month, so March is 3; they go back to DatePickerDialog as
     * month - 1 because the dialog counts months from 0.
     */
    private int year_startdate;
    private int month_startdate;
    private int day_startdate;
    private int year_enddate;
    private int month_enddate;
    private int day_enddate;
    /**
     * date_start and date_end are built as year-MM-dd text with zero padding, and every query,
     * local or online, reads them as they stand when the query runs.
     */
    private String date_start;
    private String date_end;

    private SaleordersAdapter saleordersAdapter;
    private SaleorderitemsAdapter saleorderitemsAdapter;

    /**
     * Static handle on the running instance, set in initData(Bundle) and cleared in onDestroy, so
     * other code can reach this activity without holding a reference of its own.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_salehistory;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The calls below must stay in this order: initListeners and doP both use
        // saleordersAdapter, which initViews creates, so moving either above initViews would hit a
        // null adapter.
        context=this;
        initData();
        initViews();
        // Refresh and load-more start disabled, so the first list comes only from the local query
        // in doP; setifonlinedata(true) turns them on later.
        trl_saleorders.setEnableRefresh(false);
        trl_saleorders.setEnableLoadmore(false);
        initListeners();
        doP();
        initEvents();
    }

    /**
     * Listens on the clientpermissions channel and closes the screen when event 31 arrives and the
     * sale history permission is off; any other event number is ignored.
     */
    private void initEvents() {
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer i) {
                switch (i) {// 只处理这些事情
                    case 31:
                        if(!App.getInstance().getClientPermissionsBean().isSaleHistoryEnabled()){
                            finish();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the RxBus subscription made in initEvents, so events no longer reach this finished
        // activity.
        RxBus.getDefault().unregister(this);
        // Only clears the static handle if it still points at this instance, so a newer instance
        // that already replaced it keeps its own value.
        if (context == this) {
            context = null;
        }
    }

    /**
     * Starts an online query again from page 1 as a refresh, using the same page and type state as
     * a pull-down on the list.
     */
    public void doP_onlineFirst() {
        page=1;
        type=1;
        doP_online(trl_saleorders,type);
    }

    /**
     * Local query for the current date range; it is run once at startup and reused by the search
     * button and after a successful refund.
     */
    private void doP() {
        getP().getSaleorders_salehistory(date_start,date_end,saleordersAdapter);
    }

    private int page = 1;
    /**
     * Online query for one page of the current date range; type tells the presenter whether the
     * page replaces the list (1) or is added to it (2).
     */
    private void doP_online(TwinklingRefreshLayout refreshLayout, final int type) {
        getP().getSaleorders_salehistory_online(date_start,date_end,saleordersAdapter,page,refreshLayout,type);
    }

    private void initViews() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_saleorders.setLayoutManager(mLayoutManager);
        saleordersAdapter=new SaleordersAdapter(this,new ArrayList<SALEORDERS>());
        rv_saleorders.setAdapter(saleordersAdapter);

        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        rv_saleorderitems.setLayoutManager(mLayoutManager1);
        saleorderitemsAdapter=new SaleorderitemsAdapter(this,new ArrayList<SALEORDERITEMS>());
        rv_saleorderitems.setAdapter(saleorderitemsAdapter);
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .drawable(R.drawable.drawable_colordivider_sub)
                .size (1)
                .showLastDivider()
                .build();
        rv_saleorderitems.addItemDecoration(divider);

        trl_saleorders.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //如果下拉刷新，那么就把page设为1进行重新查询
                page=1;
                // A pull-down is a refresh, so type 1 marks that the first page replaces the list.
                type=1;
                doP_online(refreshLayout,type);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // On the last page no request is sent and page stays as it is; the animation still
                // has to be finished by hand or the spinner would keep running.
                if(islastpage){
                    ToastUtils.showToastShort(R.string.isalreadylastpage);
                    //结束加载动画
                    refreshLayout.finishLoadmore();
                    return;
                }
                // The page is advanced before the request; if the request fails, loadmorefailed
                // moves it back, so page 3 goes to 4 and back to 3.
                page++;
                type=2;
                doP_online(refreshLayout,type);
            }
        });
    }

    /**
     * Sets start and end to the same day, today, so the first query covers one day only.
     */
    private void initData() {
        //初始化日期
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        year_startdate = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added here; the padding below turns month 3 and day 7
        // into the parts 03 and 07.
        month_startdate = calendar.get(Calendar.MONTH)+1;
        day_startdate = calendar.get(Calendar.DAY_OF_MONTH);
        String month_temp;String day_temp;
        if(month_startdate<10){
            month_temp = "0"+month_startdate;
        }else{
            month_temp = ""+month_startdate;
        }
        if(day_startdate<10){
            day_temp = "0"+day_startdate;
        }else{
            day_temp = ""+day_startdate;
        }
        date_start=year_startdate+"-"+month_temp+"-"+day_temp;
        b_startdate.setText(date_start);

        // The end date is read from the same Calendar as the start date, so both buttons show the
        // same day.
        year_enddate = calendar.get(Calendar.YEAR);
        month_enddate = calendar.get(Calendar.MONTH)+1;
        day_enddate = calendar.get(Calendar.DAY_OF_MONTH);
        if(month_enddate<10){
            month_temp = "0"+month_enddate;
        }else{
            month_temp = ""+month_enddate;
        }
        if(day_enddate<10){
            day_temp = "0"+day_enddate;
        }else{
            day_temp = ""+day_enddate;
        }
        date_end=year_enddate+"-"+month_temp+"-"+day_temp;
        b_enddate.setText(date_end);
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        b_startdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog opens on the current start date; the callback repeats the padding
                // from initData and only updates date_start and its button, leaving the list until
                // search is pressed.
                DatePickerDialog dialog = new DatePickerDialog(SaleHistoryActivity.this, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        year_startdate = year;
                        // The dialog returns a 0-based month, so 1 is added before padding, the
                        // same way as in initData.
                        month_startdate = month+1;
                        day_startdate = dayOfMonth;
                        String month_temp;String day_temp;
                        if(month_startdate<10){
                            month_temp = "0"+month_startdate;
                        }else{
                            month_temp = ""+month_startdate;
                        }
                        if(day_startdate<10){
                            day_temp = "0"+day_startdate;
                        }else{
                            day_temp = ""+day_startdate;
                        }
                        date_start=year_startdate+"-"+month_temp+"-"+day_temp;
                        b_startdate.setText(date_start);
                    }
                }, year_startdate, month_startdate - 1, day_startdate);
                dialog.show();
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });
        b_enddate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same as the start date picker, but it writes the end date fields and date_end.
                DatePickerDialog dialog = new DatePickerDialog(SaleHistoryActivity.this, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        year_enddate = year;
                        month_enddate = month+1;
                        day_enddate = dayOfMonth;
                        String month_temp;String day_temp;
                        if(month_enddate<10){
                            month_temp = "0"+month_enddate;
                        }else{
                            month_temp = ""+month_enddate;
                        }
                        if(day_enddate<10){
                            day_temp = "0"+day_enddate;
                        }else{
                            day_temp = ""+day_enddate;
                        }
                        date_end=year_enddate+"-"+month_temp+"-"+day_temp;
                        b_enddate.setText(date_end);
                    }
                }, year_enddate, month_enddate - 1, day_enddate);
                dialog.show();
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });
        b_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Search always runs the local query with the current dates, even after online
                // paging has been switched on.
                getP().getSaleorders_salehistory(date_start,date_end,saleordersAdapter);
            }
        });

        saleordersAdapter.setOnItemClickListener(new SaleordersAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position) {
                // The chosen order is handed over through a static field on the detail screen, so
                // it has to be set before startActivityForResult opens that screen.
                SaleHistoryDetailActivity.saleorder=saleordersAdapter.getList().get(position);
                Intent intent=new Intent(SaleHistoryActivity.this, SaleHistoryDetailActivity.class);
                // The request code lets onActivityResult recognise the return from the detail
                // screen and reload after a refund there.
                startActivityForResult(intent, IntentConstants.REQUEST_CODE_STARTTOREFUNDACTIVITYFROMSALEHISTORY);
            }
        });

        b_refund.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With an empty list there is no order to refund, so the click does nothing.
                if (saleordersAdapter.getList().size() == 0) {
                    return;
                }
                if(saleordersAdapter.getList().size()>0){
                    // The order is picked by the adapter's selected index, not by the detail
                    // panel, and its number is passed to the presenter's refund dialog.
                    SALEORDERS saleorder=saleordersAdapter.getList().get(saleordersAdapter.getSelected());
                    getP().showRefundDialog(saleorder.getSale_order_no());
                }
            }
        });

        b_reprintreceipt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With an empty list there is no receipt to reprint, so the click does nothing.
                if (saleordersAdapter.getList().size() == 0) {
                    return;
                }
                SALEORDERS saleorder=saleordersAdapter.getList().get(saleordersAdapter.getSelected());
                // Order numbers containing T take the refund receipt path; all others are printed
                // as sale receipts.
                if(saleorder.getSale_order_no().contains("T")){//退货先放这
                    // The stored pay records are reversed before use, so field i and check value i
                    // follow the reversed order, not the stored one.
                    List<PAYRECORDS> payrecords_refund= PAYRECORDSDBUtils.getInstance().getPayRecords(saleorder.getSale_order_no());
                    Collections.reverse(payrecords_refund);
                    // One field per pay record position; entries stay null for a single payment
                    // and for any payment name the switch does not match.
                    EditText[] tv_pays = new EditText[2];
                    RefundPaymentAdapter paymentadapter= new RefundPaymentAdapter(SaleHistoryActivity.this,saleorder);
                    // With one pay record only the method is selected and no amounts are filled
                    // in; the codes are CASH 0, CARD 1, COUPON 2, BALANCE 3, ALIPAY 4, WEIXIN 5.
                    if(payrecords_refund.size()==1){
                        paymentadapter.setIfcombinepay(false);
                        switch (payrecords_refund.get(0).getPayment()){
                            case "WEIXIN":
                                paymentadapter.setSelection(5);break;
                            case "CARD":
                                paymentadapter.setSelection(1);break;
                            case "CASH":
                                paymentadapter.setSelection(0);break;
                            case "BALANCE":
                                paymentadapter.setSelection(3);break;
                            case "ALIPAY":
                                paymentadapter.setSelection(4);break;
                            case "COUPON":
                                paymentadapter.setSelection(2);break;
                        }
                    }else{
                        // With several records each match selects its method, fills field i with
                        // its amount and adds its code to values, so a CARD then CASH pair gives
                        // values 1, 0.
                        paymentadapter.setIfcombinepay(true);
                        List<Integer> values=new ArrayList<>();
                        for(int i=0;i<payrecords_refund.size();i++){
                            switch (payrecords_refund.get(i).getPayment()){
                                case "WEIXIN":
                                    paymentadapter.setSelection(5);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    // Non-cash refund amounts are multiplied by -1 before
                                    // rounding, so a stored -15 is shown as 15.
                                    tv_pays[i].setText(NumberUtils.round2half_up(""+ CalculationUtils.mul(Double.valueOf(payrecords_refund.get(i).getAmount()),-1)));
                                    values.add(5);
                                    break;
                                case "CARD":
                                    paymentadapter.setSelection(1);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(""+ CalculationUtils.mul(Double.valueOf(payrecords_refund.get(i).getAmount()),-1)));
                                    values.add(1);
                                    break;
                                case "CASH":
                                    paymentadapter.setSelection(0);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    // The CASH refund amount is rounded as stored, without the -1
                                    // factor used by the other methods.
                                    tv_pays[i].setText(NumberUtils.round2half_up((payrecords_refund.get(i).getAmount())));
                                    values.add(0);
                                    break;
                                case "BALANCE":
                                    paymentadapter.setSelection(3);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(""+ CalculationUtils.mul(Double.valueOf(payrecords_refund.get(i).getAmount()),-1)));
                                    values.add(3);
                                    break;
                                case "ALIPAY":
                                    paymentadapter.setSelection(4);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(""+ CalculationUtils.mul(Double.valueOf(payrecords_refund.get(i).getAmount()),-1)));
                                    values.add(4);
                                    break;
                                case "COUPON":
                                    paymentadapter.setSelection(2);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(""+ CalculationUtils.mul(Double.valueOf(payrecords_refund.get(i).getAmount()),-1)));
                                    values.add(2);
                                    break;
                            }
                        }
                        // The collected codes tell the adapter which methods were checked in the
                        // combined payment, in the same order as the fields.
                        paymentadapter.setCheckedrecords(values);
                    }
                    // Called before each print, in both the refund and the sale path.
                    HomeSettleFragment.getInstance().setRetrytimes(5,false);
                    // The refund print gets the fixed text 0.00 in the slot where the sale path
                    // passes vip_paychangeamount, and looks up the customer by the order's
                    // customer code.
                    HomeSettleFragment.getInstance().printTicketrefund(saleorder, saleorder.getSaleorderitems(), CUSTOMERSDBUtils.getInstance().getCustomerSync(saleorder.getCustomer_code()), tv_pays,paymentadapter, "0.00", true);
                }else{
                    EditText[] tv_pays = new EditText[2];
                    // Sale receipts use PaymentAdapter with a null second argument, while the
                    // refund path builds its adapter with the order.
                    PaymentAdapter paymentadapter= new PaymentAdapter(SaleHistoryActivity.this,null);
                    List<PAYRECORDS> payrecords= PAYRECORDSDBUtils.getInstance().getPayRecords(saleorder.getSale_order_no());
                    // Same reversal as the refund path, so field and code positions follow the
                    // reversed record order.
                    Collections.reverse(payrecords);
                    if(payrecords.size()==1){
                        paymentadapter.setIfcombinepay(false);
                        switch (payrecords.get(0).getPayment()){
                            case "WEIXIN":
                                paymentadapter.setSelection(5);break;
                            case "CARD":
                                paymentadapter.setSelection(1);break;
                            case "CASH":
                                paymentadapter.setSelection(0);break;
                            case "BALANCE":
                                paymentadapter.setSelection(3);break;
                            case "ALIPAY":
                                paymentadapter.setSelection(4);break;
                            case "COUPON":
                                paymentadapter.setSelection(2);break;
                        }
                    }else{
                        // Same mapping as the refund path, but every amount, cash or not, is
                        // rounded as stored with no sign change.
                        paymentadapter.setIfcombinepay(true);
                        List<Integer> values=new ArrayList<>();
                        for(int i=0;i<payrecords.size();i++){
                            switch (payrecords.get(i).getPayment()){
                                case "WEIXIN":
                                    paymentadapter.setSelection(5);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(payrecords.get(i).getAmount()));
                                    values.add(5);
                                    break;
                                case "CARD":
                                    paymentadapter.setSelection(1);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(payrecords.get(i).getAmount()));
                                    values.add(1);
                                    break;
                                case "CASH":
                                    paymentadapter.setSelection(0);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(payrecords.get(i).getAmount()));
                                    values.add(0);
                                    break;
                                case "BALANCE":
                                    paymentadapter.setSelection(3);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(payrecords.get(i).getAmount()));
                                    values.add(3);
                                    break;
                                case "ALIPAY":
                                    paymentadapter.setSelection(4);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(payrecords.get(i).getAmount()));
                                    values.add(4);
                                    break;
                                case "COUPON":
                                    paymentadapter.setSelection(2);
                                    tv_pays[i]=new EditText(SaleHistoryActivity.this);
                                    tv_pays[i].setText(NumberUtils.round2half_up(payrecords.get(i).getAmount()));
                                    values.add(2);
                                    break;
                            }
                        }
                        paymentadapter.setCheckedrecords(values);
                    }

                    // total sums the item subtotals and bill sums price times quantity, both
                    // through CalculationUtils.
                    double total=0;double bill=0;
                    for(int i=0;i<saleorder.getSaleorderitems().size();i++){
                        total=CalculationUtils.add(total,Double.valueOf(saleorder.getSaleorderitems().get(i).getSubtotal_price()));
                        bill=CalculationUtils.add(bill,CalculationUtils.mul(Double.valueOf(saleorder.getSaleorderitems().get(i).getPrice()),Double.valueOf(saleorder.getSaleorderitems().get(i).getQty())));
                    }
                    // The difference between list value and charged value: price 10 and qty 3 give
                    // bill 30, a subtotal of 27.5 gives total 27.5, so 30 - 27.5 = 2.5 goes
                    // through round2half_up.
                    String vip_paychangeamount=NumberUtils.round2half_up(CalculationUtils.sub(bill,Double.valueOf(NumberUtils.round2half_up(total))))+"";

                    HomeSettleFragment.getInstance().setRetrytimes(5,false);
                    HomeSettleFragment.getInstance().printTicket(saleorder, saleorder.getSaleorderitems(), CUSTOMERSDBUtils.getInstance().getCustomerSync(saleorder.getCustomer_code()), tv_pays,paymentadapter, vip_paychangeamount, true);
                }
            }
        });
    }

    /**
     * Fills the detail panel for one order and decides whether refund stays visible; what it reads
     * depends on ifonlinedata, so setifonlinedata has to run before it for the right branch.
     */
    public void updateData(SALEORDERS saleorder) {
        ll_detail.setVisibility(View.VISIBLE);
        tv_saleordernumber.setText(saleorder.getSale_order_no());
        tv_time.setText(saleorder.getSale_date());
        tv_total.setText(saleorder.getTotal_amount());
        // Double.valueOf throws on a null or non-numeric quantity, so the order must carry a
        // numeric total_qty.
        tv_quantity.setText(NumberUtils.formatTotalqty(Double.valueOf(saleorder.getTotal_qty()))+"");
        // COMP orders have several pay records, so their method names are loaded asynchronously
        // into tv_payment; other codes are looked up in the payment dictionary, and an unknown
        // code returns null from the lookup.
        if(saleorder.getPayment().equals("COMP")){
            PAYRECORDSDBUtils.getInstance().getPayrecordsNameAsync(saleorder.getSale_order_no(),tv_payment);
        }else{
            tv_payment.setText(DictionaryConstants.payment.get(saleorder.getPayment()));
        }
        // Online orders show their rounded total amount; local orders have the paid amount loaded
        // asynchronously from their pay records into tv_amount.
        if(ifonlinedata){
            tv_amount.setText(NumberUtils.round2half_up(saleorder.getTotal_amount()));
        }else{
            PAYRECORDSDBUtils.getInstance().getPayrecordsAsync(saleorder.getSale_order_no(),tv_amount);
        }

        tv_customer.setText(saleorder.getCustomer_code());
        tv_employee.setText(saleorder.getEmployee_name());
        // Online orders fetch their items through the presenter; local orders already carry them.
        if (ifonlinedata) {
            getP().getsaleorderitems(saleorder, saleorderitemsAdapter);
        } else {
            saleorderitemsAdapter.updateView(saleorder.getSaleorderitems());
        }
        //退货单和换货单不能再退货
        if(saleorder.getSale_order_no().contains("T")||saleorder.getSale_order_no().contains("C")){
            // Refund is hidden for numbers containing T or C.
            b_refund.setVisibility(View.GONE);
        }else{
            // For online data the refund button is left as it was here; judgeifcanberefund can set
            // it once items are known.
            if(!ifonlinedata){
                boolean ifcanbere=true;
                for (int i = 0; i < saleorder.getSaleorderitems().size(); i++) {
                    // One item with refund_flag 0 is enough to keep refund visible; if every item
                    // is non-zero, or the list is empty, the button is hidden.
                    if(saleorder.getSaleorderitems().get(i).getRefund_flag()==0){
                        ifcanbere=false;
                    }
                }
                if(ifcanbere){
                    b_refund.setVisibility(View.GONE);
                }else{
                    b_refund.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the whole detail panel; updateData is what shows it again.
     */
    public void hidedetail(){
        ll_detail.setVisibility(View.GONE);
    }

    //退货后应该判定所有商品是不是退完了，有一个不完整就还能退，都完整了就不能退了
    public void judgeifcanberefund(){
        // Starts as true and turns false at the first item whose refunded quantity differs from
        // its quantity, so an empty item list also hides the button.
        boolean ifcanbere=true;
        for (int i = 0; i < saleorderitemsAdapter.getList().size(); i++) {
            SALEORDERITEMS iteminfo = saleorderitemsAdapter.getList().get(i);
            // Compares exact bit patterns of the two parsed numbers: qty 2 and refund_qty 2 match,
            // while qty 2 and refund_qty 1 keep refund visible.
            if(Double.doubleToLongBits(Double.valueOf(iteminfo.getRefund_qty())) != Double.doubleToLongBits(Double.valueOf(iteminfo.getQty()))){
               ifcanbere=false;
            }
        }
        if(ifcanbere){
            b_refund.setVisibility(View.GONE);
        }else{
            b_refund.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the order count and the summed quantity and amount for the given list; an empty list
     * shows 0 and zero totals.
     */
    public void updateSaleorders(List<SALEORDERS> saleorderslist){
        tv_strokecount.setText(saleorderslist.size()+"");
        double totalquantity=0;
        double totalamount=0;
        for (int i = 0; i < saleorderslist.size(); i++) {
            // Each order's quantity and amount text is parsed with Double.valueOf, which throws on
            // null or non-numeric text, and summed through CalculationUtils.add.
            totalquantity=CalculationUtils.add(totalquantity,Double.valueOf(saleorderslist.get(i).getTotal_qty()));
            totalamount=CalculationUtils.add(totalamount,Double.valueOf(saleorderslist.get(i).getTotal_amount()));
        }
        tv_salequantity.setText(NumberUtils.formatTotalqty(totalquantity)+"");
        tv_total_saleamount.setText(NumberUtils.round2half_up(totalamount)+"");
    }

    @Override
    public SaleHistoryPresenter newP() {
        return new SaleHistoryPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful refund result from the detail screen reloads the list; any other
        // request or result code leaves it as it is.
        if(requestCode==IntentConstants.REQUEST_CODE_STARTTOREFUNDACTIVITYFROMSALEHISTORY){
            if(resultCode==IntentConstants.RESULT_CODE_REFUNDSUCCESSFROMREFUND){//需要刷新界面
                // The reload uses the local query with the current dates, the same as doP.
                getP().getSaleorders_salehistory(date_start,date_end,saleordersAdapter);
            }
        }
    }

    /**
     * Undoes the page++ from onLoadMore after a failed load, so the next load-more asks for the
     * same page again.
     */
    public void loadmorefailed() {
        page--;
    }

    private boolean islastpage;
    /**
     * Read by onLoadMore; while true, load-more only shows a toast and sends no request.
     */
    public void setislastpage(boolean lastpage) {
        islastpage=lastpage;
    }

    /**
     * Every network error shows the same short toast, whatever its kind.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    private boolean ifonlinedata;
    /**
     * Passing true turns on refresh, load-more and auto load-more for the order list; passing
     * false only changes the flag and leaves the list settings as they were.
     */
    public void setifonlinedata(boolean ifonline) {
        ifonlinedata=ifonline;
        if(ifonline){
            trl_saleorders.setAutoLoadMore(true);
            trl_saleorders.setEnableRefresh(true);
            trl_saleorders.setEnableLoadmore(true);
        }
    }

    /**
     * Last request kind passed to doP_online: 1 for a refresh, 2 for a load-more. doP_onlineFirst
     * starts again from page 1 as a refresh.
     */
    private int type = 1;
}
