/*
 * Runs the refund screen's order lookup and detail panel. A sale order can be found in one of
 * three ways: by its number, by a product barcode within a date range, or by a customer within a
 * date range. Online searches page through results with pull-to-refresh and load-more; otherwise
 * the presenter queries directly. Picking a result fills the detail labels, computes how much
 * quantity and amount can still be refunded, and loads the items into a selectable list. The
 * select-all checkbox and confirm button are shown only when something is left to refund. The
 * lookup mode, page number and both date ranges are kept in fields, so a refresh repeats whichever
 * search ran last.
 */
package cn.calsato.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.event.NetworkStatusEvent;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.RefundbysaleordernoEditBean;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.presenter.RefundBySaleordernoDetailPresenter;
import cn.calsato.ui.activity.RefundQueryFromCustomerActivity;
import cn.calsato.ui.activity.RefundSingleEditActivity;
import cn.calsato.ui.adapter.RefundbybarcodeAdapter;
import cn.calsato.ui.adapter.RefundbysaleordernoAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.DictionaryUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.blankj.rxbus.RxBus;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RefundBySaleordernoDetailFragment extends
        XFragment<RefundBySaleordernoDetailPresenter> {
    /**
     * Written in initData and read back through getInstance. onDestroy clears it only when it
     * still points at the fragment being destroyed.
     */
    private static RefundBySaleordernoDetailFragment instance;
    /**
     * Public and static so other classes can read the payment records of the order shown here.
     * Only the offline branch of updateSaleorder assigns it, and the value stays until another
     * offline order replaces it.
     */
    public static List<PAYRECORDS> payrecords;

    @BindView(R.id.b_querysaleorder)
    Button b_querysaleorder;

    @BindView(R.id.rv_refundbysaleorderno)
    RecyclerView rv_refundbysaleorderno;


    @BindView(R.id.tv_saleordernumber)
    TextView tv_saleordernumber;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.tv_customer_saleorder)
    TextView tv_customer_saleorder;

    @BindView(R.id.tv_total_legalrefundquantity)
    TextView tv_total_legalrefundquantity;

    @BindView(R.id.cb_refundbysaleorderno)
    CheckBox cb_refundbysaleorderno;

    @BindView(R.id.tv_total_legalrefundamount)
    TextView tv_total_legalrefundamount;

    @BindView(R.id.tv_total_salemode)
    TextView tv_total_salemode;

    @BindView(R.id.tv_cashier)
    TextView tv_cashier;

    @BindView(R.id.tv_payment)
    TextView tv_payment;


    @BindView(R.id.tv_employee_saleordervalue)
    TextView tv_employee_saleordervalue;

    @BindView(R.id.b_confirm)
    public Button b_confirm;

    @BindView(R.id.tv_refundquantity)
    TextView tv_refundquantity;

    @BindView(R.id.tv_refundamount)
    TextView tv_refundamount;


    @BindView(R.id.trl_saleorders)
    TwinklingRefreshLayout trl_saleorders;

    @BindView(R.id.rv_saleorder)
    RecyclerView rv_saleorder;

    @BindView(R.id.b_querysaleorderbysaleorderno)
    Button b_querysaleorderbysaleorderno;

    @BindView(R.id.b_querysaleorderbycustomer)
    Button b_querysaleorderbycustomer;

    @BindView(R.id.b_querysaleorderbybarcode)
    Button b_querysaleorderbybarcode;

    @BindView(R.id.ll_querysaleorderbycustomer)
    LinearLayout ll_querysaleorderbycustomer;

    @BindView(R.id.ll_querysaleorderbysaleorderno)
    LinearLayout ll_querysaleorderbysaleorderno;

    @BindView(R.id.ll_querysaleorderbybarcode)
    LinearLayout ll_querysaleorderbybarcode;

    @BindView(R.id.b_startdate)
    Button b_startdate;

    @BindView(R.id.b_enddate)
    Button b_enddate;

    @BindView(R.id.b_querysaleordercustomer)
    Button b_querysaleordercustomer;

    @BindView(R.id.et_productbarcode)
    EditText et_productbarcode;

    @BindView(R.id.b_querysaleorderbarcode)
    Button b_querysaleorderbarcode;

    @BindView(R.id.b_startdate_customer)
    Button b_startdate_customer;

    @BindView(R.id.b_enddate_customer)
    Button b_enddate_customer;

    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;

    @BindView(R.id.et_saleorderno)
    EditText et_saleorderno;

    @BindView(R.id.et_customer)
    EditText et_customer;

    /**
     * Chooses how updateSaleorder fills the item list. When true the presenter loads the items;
     * when false they are taken from the order object and totalled here. It is set only through
     * setifonlinedata.
     */
    private boolean ifonlinedata;
    /**
     * Holds the items of the order that is shown. Its selection state lives in the adapter's
     * static isSelected map, which all and none fill.
     */
    private RefundbysaleordernoAdapter refundbysaleordernoAdapter;
    /**
     * Holds the list of found sale orders for all three lookup modes. Switching modes clears it
     * with an empty list.
     */
    private RefundbybarcodeAdapter refundbybarcodeAdapter;
    /**
     * The order that was clicked last. filtersaleorderitems reads it without a null check, so
     * updateSaleorder must have run first.
     */
    private SALEORDERS saleorder;

    /**
     * Start and end of the date range used by the barcode search and the online search by sale
     * order number. The int parts keep a one-based month; the string is the yyyy-MM-dd text that
     * is sent and shown.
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
     * A separate date range for the customer search, kept apart so each panel keeps its own dates.
     * It is held in the same one-based form.
     */
    private String date_start_customer;
    private int year_startdate_customer;
    private int month_startdate_customer;
    private int day_startdate_customer;
    private String date_end_customer;
    private int year_enddate_customer;
    private int month_enddate_customer;
    private int day_enddate_customer;

    /**
     * Set by setislastpage. While it is true, load-more stops at once with a toast instead of
     * asking for another page.
     */
    private boolean islastpage;

    /**
     * page counts result pages starting at 1. type is 1 for a first page or refresh and 2 for
     * load-more, and is passed through to the presenter. querymode picks the active search: 1 by
     * sale order number, 2 by customer, 3 by barcode.
     */
    private int page = 1;
    private int type = 1;
    private int querymode = 1;

    /**
     * The order of the steps matters. initViews must create both adapters before initListeners
     * attaches item click listeners to them. Refresh and load-more stay off until
     * setifonlinedata(true) turns them on.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // The static reference lets other classes reach this fragment through getInstance. It
        // points at the fragment whose initData ran last, until that fragment is destroyed.
        instance = this;
        initData();
        initViews();
        initListeners();
        trl_saleorders.setEnableRefresh(false);
        trl_saleorders.setEnableLoadmore(false);
        BusProvider.getBus().subscribe(NetworkStatusEvent.class, new RxBus.Callback<NetworkStatusEvent>() {
            @Override
            public void onEvent(NetworkStatusEvent networkStatusEvent) {
                // The bus callback's thread is not fixed here. Emitting one value through an
                // Observable observed on the Android main thread moves the check onto the UI
                // thread before it finishes the activity or shows a toast.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        if (!networkStatusEvent.isIfonline()) {
                            // Losing the network closes the screen only when it is hosted by
                            // RefundQueryFromCustomerActivity. Under any other host the event is
                            // ignored here.
                            if ((getActivity() instanceof RefundQueryFromCustomerActivity)) {
                                getActivity().finish();
                                ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        });
        // Subscribed with this fragment as the tag, so onDestroy can drop it with
        // unregister(this). Only the value 3 starts the permission check; when refunds are no
        // longer enabled, the host activity is closed.
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer integer) {
                if (integer == 3) {
                    if (!App.getInstance().getClientPermissionsBean().isRefundEnabled()) {
                        getActivity().finish();
                    }

                }
            }
        });

    }

    /**
     * Sets both date ranges to today and writes them onto the four date buttons. Calendar.MONTH is
     * zero-based, so 1 is added. Values below 10 get a leading zero, so month 3 and day 7 become
     * "03" and "07" in the yyyy-MM-dd text.
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        year_startdate = calendar.get(calendar.YEAR);
        month_startdate = calendar.get(calendar.MONTH) + 1;
        day_startdate = calendar.get(calendar.DAY_OF_MONTH);
        String month_s = month_startdate < 10 ? "0" + month_startdate : "" + month_startdate;
        String day_s = day_startdate < 10 ? "0" + day_startdate : "" + day_startdate;
        date_start = year_startdate + "-" + month_s + "-" + day_s;
        b_startdate.setText(date_start);

        year_enddate = calendar.get(calendar.YEAR);
        month_enddate = calendar.get(calendar.MONTH) + 1;
        day_enddate = calendar.get(calendar.DAY_OF_MONTH);
        String month_e = month_enddate < 10 ? "0" + month_enddate : "" + month_enddate;
        String day_e = day_enddate < 10 ? "0" + day_enddate : "" + day_enddate;
        date_end = year_enddate + "-" + month_e + "-" + day_e;
        b_enddate.setText(date_end);

        // A second Calendar gives the customer range the same starting day. Either range can then
        // be changed on its own through its date buttons.
        Calendar calendar_customer = Calendar.getInstance();
        calendar_customer.setTime(new Date());
        year_startdate_customer = calendar_customer.get(calendar_customer.YEAR);
        month_startdate_customer = calendar_customer.get(calendar_customer.MONTH) + 1;
        day_startdate_customer = calendar_customer.get(calendar_customer.DAY_OF_MONTH);
        String month_s_customer = month_startdate_customer < 10 ? "0" + month_startdate_customer : "" + month_startdate_customer;
        String day_s_customer = day_startdate_customer < 10 ? "0" + day_startdate_customer : "" + day_startdate_customer;
        date_start_customer = year_startdate_customer + "-" + month_s_customer + "-" + day_s_customer;
        b_startdate_customer.setText(date_start_customer);

        year_enddate_customer = calendar_customer.get(calendar_customer.YEAR);
        month_enddate_customer = calendar_customer.get(calendar_customer.MONTH) + 1;
        day_enddate_customer = calendar_customer.get(calendar_customer.DAY_OF_MONTH);
        String month_e_customer = month_enddate_customer < 10 ? "0" + month_enddate_customer : "" + month_enddate_customer;
        String day_e_customer = day_enddate_customer < 10 ? "0" + day_enddate_customer : "" + day_enddate_customer;
        date_end_customer = year_enddate_customer + "-" + month_e_customer + "-" + day_e_customer;
        b_enddate_customer.setText(date_end_customer);

    }

    private void initViews() {

        // The two labels get a transparent background resource.
        tv_refundquantity.setBackgroundResource(R.drawable.drawable_transparent);

        tv_refundamount.setBackgroundResource(R.drawable.drawable_transparent);

        // Both lists use a vertical LinearLayoutManager and a one-pixel divider. Each adapter
        // starts with an empty list that later updateView calls replace.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // 设置布局管理器
        rv_refundbysaleorderno.setLayoutManager(manager);
        // 设置适配器
        refundbysaleordernoAdapter = new RefundbysaleordernoAdapter(getActivity(), new ArrayList<SALEORDERITEMS>());
        rv_refundbysaleorderno.setAdapter(refundbysaleordernoAdapter);
        //添加分割线
        rv_refundbysaleorderno.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1).build());

        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        // 设置布局管理器
        rv_saleorder.setLayoutManager(manager1);
        // 设置适配器
        refundbybarcodeAdapter = new RefundbybarcodeAdapter(getActivity(), new ArrayList<SALEORDERS>());
        rv_saleorder.setAdapter(refundbybarcodeAdapter);
        //添加分割线
        rv_saleorder.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1).build());


    }

    private void initListeners() {
        b_querysaleorder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // XApi.ifusenetwork chooses the path. Online, a paged search by sale order number
                // starts at page 1. Otherwise the presenter looks the number up directly from the
                // edit text and may call back into this fragment.
                if (XApi.ifusenetwork)
                    doP_onlineFirst();
                else
                    getP().querysaleorder(et_saleorderno, RefundBySaleordernoDetailFragment.this, refundbybarcodeAdapter);
            }
        });

        // Checking selects every item. Unchecking clears every item.
        cb_refundbysaleorderno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//选中所有checkbox
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    all();
                } else {
                    none();
                }
            }
        });

        // Only the clicked position is passed to the single-item edit screen. That screen
        // therefore depends on this adapter still holding the same list at that position.
        refundbysaleordernoAdapter.setOnItemClickListener(new RefundbysaleordernoAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), RefundSingleEditActivity.class);
                intent.putExtra("REFUNDSALEORDERITEMSPOSITION", position);
                startActivity(intent);

            }
        });


        // The three mode buttons share one pattern: show only their own input panel, hide their
        // own button while showing the other two, clear the result list and hide the detail panel.
        // querymode is not changed here; it is set only when a search actually runs.
        b_querysaleorderbysaleorderno.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ll_querysaleorderbybarcode.setVisibility(View.GONE);
                ll_querysaleorderbycustomer.setVisibility(View.GONE);
                ll_querysaleorderbysaleorderno.setVisibility(View.VISIBLE);

                b_querysaleorderbysaleorderno.setVisibility(View.GONE);
                b_querysaleorderbybarcode.setVisibility(View.VISIBLE);
                b_querysaleorderbycustomer.setVisibility(View.VISIBLE);

                refundbybarcodeAdapter.updateView(new ArrayList<SALEORDERS>());
                refreshui(false);
            }
        });
        b_querysaleorderbybarcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ll_querysaleorderbysaleorderno.setVisibility(View.GONE);
                ll_querysaleorderbycustomer.setVisibility(View.GONE);
                ll_querysaleorderbybarcode.setVisibility(View.VISIBLE);

                b_querysaleorderbybarcode.setVisibility(View.GONE);
                b_querysaleorderbysaleorderno.setVisibility(View.VISIBLE);
                b_querysaleorderbycustomer.setVisibility(View.VISIBLE);

                refundbybarcodeAdapter.updateView(new ArrayList<SALEORDERS>());
                refreshui(false);
            }
        });

        b_querysaleorderbycustomer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ll_querysaleorderbysaleorderno.setVisibility(View.GONE);
                ll_querysaleorderbybarcode.setVisibility(View.GONE);
                ll_querysaleorderbycustomer.setVisibility(View.VISIBLE);

                b_querysaleorderbycustomer.setVisibility(View.GONE);
                b_querysaleorderbysaleorderno.setVisibility(View.VISIBLE);
                b_querysaleorderbybarcode.setVisibility(View.VISIBLE);

                refundbybarcodeAdapter.updateView(new ArrayList<SALEORDERS>());
                refreshui(false);
            }
        });

        // DatePickerDialog takes and returns a zero-based month, so the stored month is lowered by
        // 1 when opening and raised by 1 in onDateSet. For example, a stored 3 opens as 2, and a
        // returned 2 is stored as 3 again.
        b_startdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        RefundBySaleordernoDetailFragment.this.year_startdate = year;
                        RefundBySaleordernoDetailFragment.this.month_startdate = month + 1;
                        RefundBySaleordernoDetailFragment.this.day_startdate = dayOfMonth;
                        String month_s = month_startdate < 10 ? "0" + month_startdate : "" + month_startdate;
                        String day_s = day_startdate < 10 ? "0" + day_startdate : "" + day_startdate;
                        date_start = year_startdate + "-" + month_s + "-" + day_s;
                        b_startdate.setText(date_start);
                    }
                }, year_startdate, month_startdate - 1, day_startdate);
                dialog.show();
                // Called after show(), while the dialog's buttons exist, so the helper can change
                // their text.
                DatePickerDialogUtils.setDialogbuttontext(dialog);

            }
        });
        b_enddate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        RefundBySaleordernoDetailFragment.this.year_enddate = year;
                        RefundBySaleordernoDetailFragment.this.month_enddate = month + 1;
                        RefundBySaleordernoDetailFragment.this.day_enddate = dayOfMonth;
                        String month_s = month_enddate < 10 ? "0" + month_enddate : "" + month_enddate;
                        String day_s = day_enddate < 10 ? "0" + day_enddate : "" + day_enddate;
                        date_end = year_enddate + "-" + month_s + "-" + day_s;
                        b_enddate.setText(date_end);
                    }
                }, year_enddate, month_enddate - 1, day_enddate);
                dialog.show();
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });

        b_querysaleorderbarcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The checks run in order, and the first empty field gives its own toast. The date
                // buttons are given today's date in initData, so the date checks only fail if that
                // text has been cleared.
                if (TextUtils.isEmpty(et_productbarcode.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_barcodecannotbenull);
                } else if (TextUtils.isEmpty(b_startdate.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_startdatecannotbenull);
                } else if (TextUtils.isEmpty(b_enddate.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_enddatecannotbenull);
                } else {
                    if (XApi.ifusenetwork)
                        doP_onlineFirstbyProduct();
                    else
                        getP().getSaleOrdersbybarcodeanddate(et_productbarcode.getText().toString(), date_start, date_end, refundbybarcodeAdapter);
                }

            }
        });

        b_startdate_customer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        RefundBySaleordernoDetailFragment.this.year_startdate_customer = year;
                        RefundBySaleordernoDetailFragment.this.month_startdate_customer = month + 1;
                        RefundBySaleordernoDetailFragment.this.day_startdate_customer = dayOfMonth;
                        String month_s_customer = month_startdate_customer < 10 ? "0" + month_startdate_customer : "" + month_startdate_customer;
                        String day_s_customer = day_startdate_customer < 10 ? "0" + day_startdate_customer : "" + day_startdate_customer;
                        date_start_customer = year_startdate_customer + "-" + month_s_customer + "-" + day_s_customer;
                        b_startdate_customer.setText(date_start_customer);
                    }
                }, year_startdate_customer, month_startdate_customer - 1, day_startdate_customer);
                dialog.show();
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });
        b_enddate_customer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        RefundBySaleordernoDetailFragment.this.year_enddate_customer = year;
                        RefundBySaleordernoDetailFragment.this.month_enddate_customer = month + 1;
                        RefundBySaleordernoDetailFragment.this.day_enddate_customer = dayOfMonth;
                        String month_s_customer = month_enddate_customer < 10 ? "0" + month_enddate_customer : "" + month_enddate_customer;
                        String day_s_customer = day_enddate_customer < 10 ? "0" + day_enddate_customer : "" + day_enddate_customer;
                        date_end_customer = year_enddate_customer + "-" + month_s_customer + "-" + day_s_customer;
                        b_enddate_customer.setText(date_end_customer);
                    }
                }, year_enddate_customer, month_enddate_customer - 1, day_enddate_customer);
                dialog.show();
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });
        // The same validation as the barcode search, but on the customer field and the customer
        // date range. Online it starts a paged search in querymode 2.
        b_querysaleordercustomer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_customer.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_customercodeorcustomerphonenumbercannotbenull);
                } else if (TextUtils.isEmpty(b_startdate_customer.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_startdatecannotbenull);
                } else if (TextUtils.isEmpty(b_enddate_customer.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_enddatecannotbenull);
                } else {
                    if (XApi.ifusenetwork)
                        doP_onlineFirstbyCustomer();
                    else
                        getP().getSaleOrdersbycustomeranddate(et_customer.getText().toString(), date_start_customer, date_end_customer, refundbybarcodeAdapter);

                }

            }
        });

        refundbybarcodeAdapter.setOnItemClickListener(new RefundbybarcodeAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // Takes the order at the clicked position in the current result list and fills the
                // detail panel with it.
                updateSaleorder(refundbybarcodeAdapter.getList().get(position));
            }
        });

        trl_saleorders.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh goes back to page 1 with type 1 and repeats the last search through
                // doP_onlineActive, so it uses whichever querymode the last first-page search set.
                page = 1;
                type = 1;
                doP_onlineActive(refreshLayout, type);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // finishLoadmore has to be called here because no request is made, which ends the
                // loading indicator that was already shown.
                if (islastpage) {
                    ToastUtils.showToastShort(R.string.isalreadylastpage);
                    refreshLayout.finishLoadmore();
                } else {
                    // The page is raised before the request. If the request fails, loadmorefailed
                    // lowers it again, so the next load-more asks for the same page.
                    ++page;
                    type = 2;
                    doP_onlineActive(refreshLayout, type);
                }
            }
        });

    }

    @Override
    public RefundBySaleordernoDetailPresenter newP() {
        // Creates the presenter that getP returns in this fragment.
        return new RefundBySaleordernoDetailPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_refundbysaleordernodetail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both bus subscriptions made in initData, so their callbacks stop calling
        // getActivity on a destroyed fragment.
        BusProvider.getBus().unregister(NetworkStatusEvent.class);
        RxBus.getDefault().unregister(this);
        // The check keeps a newer fragment's reference in place when it has already replaced this
        // one.
        if (instance == this)
            instance = null;

    }

    public TextView getTv_saleordernumber() {
        return tv_saleordernumber;
    }

    public TextView getTv_time() {
        return tv_time;
    }

    /**
     * Returns tv_customer_saleorder; getTv_employee below returns tv_employee_saleordervalue. The
     * getter names are shorter than the field names.
     */
    public TextView getTv_customer() {
        return tv_customer_saleorder;
    }

    public TextView getTv_total_legalrefundamount() {
        return tv_total_legalrefundamount;
    }

    public TextView getTv_total_salemode() {
        return tv_total_salemode;
    }

    public TextView getTv_cashier() {
        return tv_cashier;
    }

    public TextView getTv_total_legalrefundquantity() {
        return tv_total_legalrefundquantity;
    }

    public TextView getTv_payment() {
        return tv_payment;
    }

    public TextView getTv_employee() {
        return tv_employee_saleordervalue;
    }


    /**
     * Marks every position from 0 to size-1 as true in the adapter's static isSelected map, keyed
     * by position, then redraws the list so the item checkboxes match.
     */
    public void all() {
        for (int i = 0; i < refundbysaleordernoAdapter.getList().size(); i++) {
            RefundbysaleordernoAdapter.isSelected.put(i, true);
        }
        refundbysaleordernoAdapter.notifyDataSetChanged();
    }

    /**
     * Every position is cleared.
     */
    public void none() {
        for (int i = 0; i < refundbysaleordernoAdapter.getList().size(); i++) {
            RefundbysaleordernoAdapter.isSelected.put(i, false);
        }
        refundbysaleordernoAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one sale order in the detail panel. It first reads the order's payment records to find
     * the share paid with "COUPON"; with no records the ratio stays 1 and no discount is applied.
     * It then fills the number, time and customer labels. Online data is handed to the presenter
     * to load the items. Offline, the refundable totals are computed here from each item's qty
     * minus refund_qty, and the checkbox and confirm button are shown or hidden. The sale mode,
     * cashier, payment and employee labels are set in both cases.
     */
    public void updateSaleorder(SALEORDERS saleorder) {
        this.saleorder = saleorder;
        double discountRatio = 1;
        boolean ifhasdiscount = false;
        List<PAYRECORDS> tmpPayrecords = PAYRECORDSDBUtils.getInstance().getPayrecordsSync(saleorder.getSale_order_no());
        if (tmpPayrecords != null && tmpPayrecords.size() != 0) {
            double discountamount = 0;
            double nondiscountamount = 0;
            for (int i = 0; i < tmpPayrecords.size(); i++) {
                // Amounts of "COUPON" records add to discountamount and all other amounts to
                // nondiscountamount, using CalculationUtils rather than plain double addition.
                if (tmpPayrecords.get(i).getPayment().equals("COUPON")) {
                    discountamount = CalculationUtils.add(discountamount, Double.valueOf(tmpPayrecords.get(i).getAmount()));
                    ifhasdiscount = true;
                } else {
                    nondiscountamount = CalculationUtils.add(nondiscountamount, Double.valueOf(tmpPayrecords.get(i).getAmount()));
                }
            }
            double sum = CalculationUtils.add(discountamount, nondiscountamount);
            // The coupon share of all payments. For example, COUPON 20 and another payment 80 give
            // a sum of 100 and a ratio of 0.2. A sum of exactly 0.0 gives 0 instead of dividing by
            // zero.
            discountRatio = Double.doubleToLongBits(sum) == Double.doubleToLongBits(0.0) ? 0 : CalculationUtils.div(discountamount, sum);
        }
        getTv_saleordernumber().setText(saleorder.getSale_order_no());
        getTv_time().setText(saleorder.getSale_date());
        getTv_customer().setText(saleorder.getCustomer_code());
        if (ifonlinedata) {
            getP().getsaleorderitems(saleorder, refundbysaleordernoAdapter);
        } else {
            // The static payrecords field is refreshed here, from a different DB call than the
            // getPayrecordsSync read above.
            payrecords = PAYRECORDSDBUtils.getInstance().getPayRecords(saleorder.getSale_order_no());//获取该销售流水的付款信息
            double sum_refundtotalamount = 0;
            double sum_refundtotalqty = 0;
            for (int i = 0; i < saleorder.getSaleorderitems().size(); i++) {
                SALEORDERITEMS saleorderitem = saleorder.getSaleorderitems().get(i);
                // Each item can still return qty minus refund_qty, valued at sale_price. For
                // example, price 10, qty 3 and refund_qty 1 give a refundable quantity of 2 and an
                // amount of 20. Both are added into the running totals.
                double refundtotalamount = CalculationUtils.mul(Double.valueOf(saleorderitem.getSale_price()), CalculationUtils.sub(Double.valueOf(saleorderitem.getQty()), Double.valueOf(saleorderitem.getRefund_qty())));
                double refundtotalqty = CalculationUtils.sub(Double.valueOf(saleorderitem.getQty()), Double.valueOf(saleorderitem.getRefund_qty()));
                sum_refundtotalamount = CalculationUtils.add(sum_refundtotalamount, refundtotalamount);
                sum_refundtotalqty = CalculationUtils.add(sum_refundtotalqty, refundtotalqty);
            }
            // Each label shows the order total, a slash, then the refundable value. With a coupon,
            // the refundable amount is reduced by the coupon share: a refundable 20 with a ratio
            // of 0.2 shows 20 × (1 − 0.2) = 16.
            if (ifhasdiscount) {
                getTv_total_legalrefundamount().setText(NumberUtils.round2half_up(saleorder.getTotal_amount()) + "/" + NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(sum_refundtotalamount), CalculationUtils.sub(1.0, discountRatio))));
            } else {
                getTv_total_legalrefundamount().setText(NumberUtils.round2half_up(saleorder.getTotal_amount()) + "/" + NumberUtils.round2half_up(sum_refundtotalamount));
            }
            getTv_total_legalrefundquantity().setText(NumberUtils.toroundint(Double.valueOf(saleorder.getTotal_qty())) + "/" + NumberUtils.toroundint(sum_refundtotalqty));
            // The adapter gets a new list holding the same item objects, so replacing or
            // reordering that list leaves the order's own item list as it is.
            List<SALEORDERITEMS> displaysaleorderdetails = new ArrayList<>();
            displaysaleorderdetails.addAll(saleorder.getSaleorderitems());
            for (int i = 0; i < saleorder.getSaleorderitems().size(); i++) {
                if (!(saleorder.getSaleorderitems().get(i).getScale_flag() != null && saleorder.getSaleorderitems().get(i).getScale_flag() == 1)
                        && saleorder.getSaleorderitems().get(i).getScale_flag() != null) {
                    saleorder.getSaleorderitems().get(i).getScale_flag().intValue();
                }
            }
            getTv_total_legalrefundquantity().setText(NumberUtils.formatTotalqty(Double.valueOf(saleorder.getTotal_qty())) + "/" + NumberUtils.formatTotalqty(sum_refundtotalqty));
            refundbysaleordernoAdapter.updateView(displaysaleorderdetails, tmpPayrecords);

            // Orders whose number contains "T" or "C" never offer select-all or confirm, whatever
            // state their items are in.
            if (saleorder.getSale_order_no().contains("T") || saleorder.getSale_order_no().contains("C")) {
                cb_refundbysaleorderno.setVisibility(View.INVISIBLE);
                b_confirm.setVisibility(View.GONE);
            } else {
                // The offline path decides from refund_flag. One item with refund_flag 0 is enough
                // to show the checkbox and the confirm button. If every item is flagged, or the
                // list is empty, the flag stays true and both controls are hidden.
                boolean ifselecteallpositionenabled = true;
                for (int i = 0; i < saleorder.getSaleorderitems().size(); i++) {
                    if (saleorder.getSaleorderitems().get(i).getRefund_flag() == 0) {
                        ifselecteallpositionenabled = false;
                    }
                }
                if (ifselecteallpositionenabled) {
                    cb_refundbysaleorderno.setVisibility(View.INVISIBLE);
                    b_confirm.setVisibility(View.GONE);
                } else {
                    cb_refundbysaleorderno.setVisibility(View.VISIBLE);
                    b_confirm.setVisibility(View.VISIBLE);
                }
            }
        }

        // These four labels are filled in both branches, straight from fields of the order.
        getTv_total_salemode().setText(DictionaryUtils.getSalemode(saleorder.getPrice_type()));
        getTv_cashier().setText(saleorder.getUsername());
        getTv_payment().setText(DictionaryConstants.payment.get(saleorder.getPayment()));
        getTv_employee().setText(saleorder.getEmployee_name());
    }

    /**
     * Both methods pass the adapter's current selection through, so their results follow the
     * isSelected state that all, none and the item checkboxes set.
     */
    public List<SALEORDERITEMS> getSelectedList() {
        return refundbysaleordernoAdapter.getSelectedList();
    }

    public SALEORDERS getSaleorder() {
        return saleorder;
    }


    public List<RefundbysaleordernoEditBean> getRefundbysaleordernoEditBeans() {
        return refundbysaleordernoAdapter.getSelectedData();
    }

    /**
     * Lets other classes start a lookup by number. The number is written into et_saleorderno first
     * because both the online and the offline path read that edit text.
     */
    public void querybysaleorderno(String saleorderno) {
        et_saleorderno.setText(saleorderno);
        if (XApi.ifusenetwork)
            doP_onlineFirst();
        else
            getP().querysaleorder(et_saleorderno, RefundBySaleordernoDetailFragment.this, refundbybarcodeAdapter);
    }

    /**
     * false uses INVISIBLE rather than GONE, so the detail panel keeps its space in the layout
     * while hidden.
     */
    public void refreshui(boolean ifsaleorder_refundbybarcodeAdapterenabled) {
        ll_detail.setVisibility(ifsaleorder_refundbybarcodeAdapterenabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Undoes the page increment made before a load-more request, so a failed page can be asked for
     * again.
     */
    public void loadmorefailed() {
        --page;
    }

    public void setislastpage(boolean flag) {
        this.islastpage = flag;
    }

    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }


    /**
     * Online mode turns on refresh, load-more and auto load-more. Offline mode turns refresh and
     * load-more off but leaves the auto load-more setting as it was.
     */
    public void setifonlinedata(boolean ifonlinedata) {
        this.ifonlinedata = ifonlinedata;
        if (ifonlinedata) {
            trl_saleorders.setAutoLoadMore(true);
            trl_saleorders.setEnableRefresh(true);
            trl_saleorders.setEnableLoadmore(true);
        } else {
            trl_saleorders.setEnableRefresh(false);
            trl_saleorders.setEnableLoadmore(false);
        }
    }


    /**
     * The online search by number sends date_start and date_end, which are shared with the barcode
     * panel, along with the number text as it stands. The text is not checked here, so an empty
     * number is passed on as it is.
     */
    private void doP_online(TwinklingRefreshLayout twinklingRefreshLayout, int type) {
        getP().getSaleorders_salehistory_onlinebysaleorderno(date_start, date_end, et_saleorderno.getText().toString(), refundbybarcodeAdapter, page, twinklingRefreshLayout, type);
    }

    /**
     * Checks the inputs again because refresh and load-more reach this method without going
     * through the click handler's checks. If a field has been cleared, no request is made and only
     * the toast appears.
     */
    private void doP_onlinebyCustomer(TwinklingRefreshLayout twinklingRefreshLayout, int type) {
        if (TextUtils.isEmpty(et_customer.getText().toString())) {
            ToastUtils.showToastShort(R.string.refund_tip_customercodeorcustomerphonenumbercannotbenull);
        } else if (TextUtils.isEmpty(b_startdate_customer.getText().toString())) {
            ToastUtils.showToastShort(R.string.refund_tip_startdatecannotbenull);
        } else if (TextUtils.isEmpty(b_enddate_customer.getText().toString())) {
            ToastUtils.showToastShort(R.string.refund_tip_enddatecannotbenull);
        } else {
            getP().getSaleorders_salehistory_onlinebyCustomer(date_start_customer, date_end_customer, et_customer.getText().toString(), refundbybarcodeAdapter, page, twinklingRefreshLayout, type);
        }


    }

    private void doP_onlinebyProduct(TwinklingRefreshLayout twinklingRefreshLayout, int type) {

        if (TextUtils.isEmpty(et_productbarcode.getText().toString())) {
            ToastUtils.showToastShort(R.string.refund_tip_barcodecannotbenull);
        } else if (TextUtils.isEmpty(b_startdate.getText().toString())) {
            ToastUtils.showToastShort(R.string.refund_tip_startdatecannotbenull);
        } else if (TextUtils.isEmpty(b_enddate.getText().toString())) {
            ToastUtils.showToastShort(R.string.refund_tip_enddatecannotbenull);
        } else {
            getP().getSaleorders_salehistory_onlinebyproduct(date_start, date_end, et_productbarcode.getText().toString(), refundbybarcodeAdapter, page, twinklingRefreshLayout, type);
        }

    }

    /**
     * Routes refresh and load-more to the search that ran last. Any querymode other than 2 or 3
     * falls back to the search by sale order number.
     */
    private void doP_onlineActive(TwinklingRefreshLayout twinklingRefreshLayout, int type) {
        if (querymode == 2)
            doP_onlinebyCustomer(twinklingRefreshLayout, type);
        else if (querymode == 3)
            doP_onlinebyProduct(twinklingRefreshLayout, type);
        else
            doP_online(twinklingRefreshLayout, type);
    }

    /**
     * These entry points start a new search from page 1 with type 1 and remember which query is
     * active for refresh and load-more.
     */
    public void doP_onlineFirst() {
        querymode = 1;
        page = 1;
        type = 1;
        doP_online(trl_saleorders, type);
    }

    public void doP_onlineFirstbyCustomer() {
        querymode = 2;
        page = 1;
        type = 1;
        doP_onlinebyCustomer(trl_saleorders, type);
    }

    public void doP_onlineFirstbyProduct() {
        querymode = 3;
        page = 1;
        type = 1;
        doP_onlinebyProduct(trl_saleorders, type);
    }

    /**
     * Fills the totals, the list and the controls from the given items for the order saved by
     * updateSaleorder. Orders whose number contains "T" or "C" show 0 as their refundable amount
     * and quantity. Other orders sum qty minus refund_qty for each item, as in the offline branch
     * of updateSaleorder but without the coupon reduction.
     */
    public void filtersaleorderitems(List<SALEORDERITEMS> saleorderitems) {
        double sum_refundtotalamount = 0;
        double sum_refundtotalqty = 0;
        if (saleorder.getSale_order_no().contains("T")) {
            getTv_total_legalrefundamount().setText(NumberUtils.round2half_up(saleorder.getTotal_amount()) + "/" + NumberUtils.round2half_up(0.0));
            getTv_total_legalrefundquantity().setText(NumberUtils.toroundint(Double.valueOf(saleorder.getTotal_qty())) + "/" + NumberUtils.toroundint(0.0));
        } else if (saleorder.getSale_order_no().contains("C")) {
            getTv_total_legalrefundamount().setText(NumberUtils.round2half_up(saleorder.getTotal_amount()) + "/" + NumberUtils.round2half_up(0.0));
            getTv_total_legalrefundquantity().setText(NumberUtils.toroundint(Double.valueOf(saleorder.getTotal_qty())) + "/" + NumberUtils.toroundint(0.0));

        } else {
            // For example, two items with price 5, qty 4, refund_qty 1 and price 2, qty 1,
            // refund_qty 0 give a refundable amount of 15 + 2 = 17 and a quantity of 3 + 1 = 4.
            for (int i = 0; i < saleorderitems.size(); i++) {
                SALEORDERITEMS saleorderitem = saleorderitems.get(i);
                double refundtotalamount = CalculationUtils.mul(Double.valueOf(saleorderitem.getSale_price()), CalculationUtils.sub(Double.valueOf(saleorderitem.getQty()), Double.valueOf(saleorderitem.getRefund_qty())));
                double refundtotalqty = CalculationUtils.sub(Double.valueOf(saleorderitem.getQty()), Double.valueOf(saleorderitem.getRefund_qty()));
                sum_refundtotalamount = CalculationUtils.add(sum_refundtotalamount, refundtotalamount);
                sum_refundtotalqty = CalculationUtils.add(sum_refundtotalqty, refundtotalqty);
            }
            getTv_total_legalrefundamount().setText(NumberUtils.round2half_up(saleorder.getTotal_amount()) + "/" + NumberUtils.round2half_up(sum_refundtotalamount));
            getTv_total_legalrefundquantity().setText(NumberUtils.toroundint(Double.valueOf(saleorder.getTotal_qty())) + "/" + NumberUtils.toroundint(sum_refundtotalqty));
        }
        List<SALEORDERITEMS> displaysaleorderitems = new ArrayList<>();
        displaysaleorderitems.addAll(saleorderitems);
        for (int i = 0; i < saleorderitems.size(); i++) {
            if (!(saleorderitems.get(i).getScale_flag() != null && saleorderitems.get(i).getScale_flag() == 1)
                    && saleorderitems.get(i).getScale_flag() != null) {
                saleorderitems.get(i).getScale_flag().intValue();
            }
        }
        if (saleorder.getSale_order_no().contains("T") || saleorder.getSale_order_no().contains("C")) {
            cb_refundbysaleorderno.setVisibility(View.INVISIBLE);
            b_confirm.setVisibility(View.GONE);
        } else {
            boolean ifselecteallpositionenabled = true;
            // This path decides from the quantities, not refund_flag. An item whose qty and
            // refund_qty are not exactly equal as doubles still has something left, and that shows
            // the controls. For example, qty 3 with refund_qty 1 shows them, while qty 2 with
            // refund_qty 2 on every item hides them.
            for (int i = 0; i < displaysaleorderitems.size(); i++) {
                SALEORDERITEMS displaysaleorderitem = displaysaleorderitems.get(i);
                if (Double.doubleToLongBits(Double.valueOf(displaysaleorderitem.getQty())) != Double.doubleToLongBits(Double.valueOf(displaysaleorderitem.getRefund_qty()))) {
                    ifselecteallpositionenabled = false;
                }
            }
            if (ifselecteallpositionenabled) {
                cb_refundbysaleorderno.setVisibility(View.INVISIBLE);
                b_confirm.setVisibility(View.GONE);
            } else {
                cb_refundbysaleorderno.setVisibility(View.VISIBLE);
                b_confirm.setVisibility(View.VISIBLE);
            }
        }
        // The payment records are read again from the database for the saved order and passed to
        // the adapter with the copied item list.
        refundbysaleordernoAdapter.updateView(displaysaleorderitems, PAYRECORDSDBUtils.getInstance().getPayrecordsSync(saleorder.getSale_order_no()));

    }

    public boolean isIfonlinedata() {
        return ifonlinedata;
    }

    public EditText getEt_saleorderno() {
        return et_saleorderno;
    }

    /**
     * Returns null before any initData has run and after the fragment held here has been
     * destroyed, so callers must check for null.
     */
    public static RefundBySaleordernoDetailFragment getInstance() {
        return instance;
    }

    public RefundbysaleordernoAdapter getRefundbysaleordernoAdapter() {
        return refundbysaleordernoAdapter;
    }


}
