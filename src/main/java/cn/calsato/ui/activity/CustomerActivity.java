/*
 * Displays one member customer and runs member operations on that customer from a tabbed screen:
 * history, recharge, point exchange, password, and for settings industry code "1002" also time
 * card and deposit tabs. initData reads the customer from the intent, fills the header and asks
 * the presenter for fresh data. The two-argument initViews then builds the tab pager and button
 * listeners from the returned CustomerBean, and on later calls only refreshes the text. Fragments,
 * the tab views and the customer sit in static fields that the static tab helper, the adapter and
 * the click handlers share. Bus events refresh or close the screen, and scan results are routed to
 * whichever payment dialog is showing.
 */
package cn.calsato.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.event.NetworkStatusEvent;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.event.CustomerSyncNotifyEvent;
import cn.calsato.event.RefreshCustomerActivityEvent;
import cn.calsato.event.RefreshCustomerActivitybysyncEvent;
import cn.calsato.event.RefreshCustomerEvent;
import cn.calsato.event.RefundSuccessfromCustomerHistoryEvent;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.presenter.CustomerPresenter;
import cn.calsato.ui.fragment.CustomerHistoryFragment;
import cn.calsato.ui.fragment.Customer_UserheadImageFragment;
import cn.calsato.ui.fragment.DepositFragment;
import cn.calsato.ui.fragment.ExchangeFragment;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.ui.fragment.SetPasswordFragment;
import cn.calsato.ui.fragment.TimecardFragment;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.widget.dialog.PayDialog;
import cn.calsato.widget.dialog.TimeCardDialog;
import cn.calsato.widget.popupwindow.ExchangeForProductsPopupWindow;
import cn.calsato.widget.popupwindow.MailingPopupWindow;
import cn.calsato.widget.popupwindow.PayWebPayRechargeTimecardWindow;
import cn.calsato.widget.popupwindow.PickuppartsPopupWindow;
import cn.calsato.widget.popupwindow.VerifyCustomerPasswordExchangeForProductsPopupWindow;
import cn.calsato.widget.popupwindow.VerifyCustomerPasswordPickuppartsPopupWindow;
import cn.calsato.widget.view.NoScrollViewPager;

import com.blankj.rxbus.RxBus;
import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.king.zxing.CaptureActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity whose presenter is created by newP; the button handlers pass fragment inputs to the
 * presenter or to the dialog helpers and leave the network work to them.
 */
public class CustomerActivity extends XActivity<CustomerPresenter> {
    /**
     * Customer shown on this screen. It is public and static, so every handler reads the most
     * recently assigned customer through CustomerActivity.customer; initData, the refresh paths
     * and both initViews overloads that take a customer replace it.
     */
    public static CUSTOMERS customer;
    /**
     * The pager and tab layout are static so the static initTab and the nested adapter can reach
     * them. They are filled in by the two-argument initViews and stay null until then.
     */
    private static NoScrollViewPager vp_customerdata;
    private static TabLayout tl_customerdata;
    private static Context mContext;
    /**
     * Tab titles and tab fragments are parallel lists in the same order: the adapter takes its
     * page count from tabIndicators and its pages from tabFragments, so both must always hold the
     * same number of entries.
     */
    private static List<String> tabIndicators;
    private static List<Fragment> tabFragments;
    private static CustomerDataPagerAdapter contentAdapter;
    /**
     * The fixed fragments are rebuilt on every initContent call. Handlers read user input straight
     * from them, for example the recharge amounts from rechargeFragment.
     */
    private static CustomerHistoryFragment customerDataFragment;
    private static RechargeFragment rechargeFragment;
    private static ExchangeFragment exchangeFragment;
    private static DepositFragment depositFragment;
    /**
     * Returns the static time card fragment, which stays null unless initContent created the time
     * card tab, that is industry "1002" with time cards enabled both in settings and for the
     * customer.
     */
    public static TimecardFragment getTimecardFragment() {
        return timecardFragment;
    }

    private static TimecardFragment timecardFragment;
    private static SetPasswordFragment setPasswordFragment;

    @BindView(R.id.b_switch)
    Button b_switch;
    @BindView(R.id.b_choose)
    Button b_choose;
    @BindView(R.id.b_confirm)
    Button b_confirm;
    @BindView(R.id.sb_ifprint)
    Switch sb_ifprint;
    @BindView(R.id.b_recharge)
    Button b_recharge;
    @BindView(R.id.b_exchange)
    Button b_exchange;
    @BindView(R.id.b_edit)
    Button b_edit;
    @BindView(R.id.ll_ifprint)
    LinearLayout ll_ifprint;
    @BindView(R.id.ll_buttons)
    LinearLayout ll_buttons;
    @BindView(R.id.b_recharge_timecard)
    Button b_recharge_timecard;
    @BindView(R.id.b_debitsettlement)
    Button b_debitsettlement;
    @BindView(R.id.fl_timecard)
    FrameLayout fl_timecard;
    @BindView(R.id.b_refundsettlement)
    Button b_refundsettlement;
    @BindView(R.id.fl_deposit)
    FrameLayout fl_deposit;
    @BindView(R.id.b_pickupparts)
    Button b_pickupparts;
    @BindView(R.id.b_mailing)
    Button b_mailing;
    @BindView(R.id.ll_cbs)
    LinearLayout ll_cbs;
    @BindView(R.id.cb_allowdiscount)
    Switch cb_allowdiscount;
    @BindView(R.id.cb_allowpoint)
    Switch cb_allowpoint;

    //customer info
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
    @BindView(R.id.tv_customer_expiredate)
    TextView tv_customer_expiredate;
    @BindView(R.id.tv_customer_birthdate)
    TextView tv_customer_birthdate;
    @BindView(R.id.tv_customer_phonenumber)
    TextView tv_customer_phonenumber;
    @BindView(R.id.tv_customer_remark)
    TextView tv_customer_remark;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_timecard_num)
    LinearLayout ll_timecard_num;
    @BindView(R.id.tv_customer_timecard_num)
    TextView tv_customer_timecard_num;
    @BindView(R.id.tv_customer_collect_product_num)
    TextView tv_customer_collect_product_num;
    @BindView(R.id.ll_customer_collect_product_num)
    LinearLayout ll_customer_collect_product_num;

    /**
     * Set in initData, so getInstance and getContext return the activity that was initialized most
     * recently, even after it has been destroyed.
     */
    private static CustomerActivity instance;
    private static Context context;
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    private NetChangeObserver mNetChangeObserver;
    private Customer_UserheadImageFragment customer_userheadImageFragment;
    /**
     * True until the two-argument initViews has built the tabs and listeners once; together with
     * ifrefreshsettings it decides whether that method rebuilds them.
     */
    private boolean iffirsttime = true;
    private final int GALLERY_REQUEST_CODE = 100;

    /**
     * Static access to the current activity as a Context; the exchange handler casts it back to
     * CustomerActivity and the camera fallback uses it to start the scan activity.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Last sub-tab index reported by exchangetabselected. When the exchange tab is selected again,
     * the print switch and exchange button are shown only if this is 0.
     */
    private int exchangetabselected;

    public static CustomerActivity getInstance() {
        return instance;
    }

    /**
     * Runs once per activity. It sets the static context and instance first, then loads the
     * customer and requested tab, fills the header and registers the bus handlers that later
     * refresh or close the screen.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        context = this;
        instance = this;
        // The customer comes in as a Serializable extra; later code dereferences it without a null
        // check, so the caller must supply it.
        customer = (CUSTOMERS) getIntent().getSerializableExtra("INTENTKEY_CUSTOMER");
        // Tab to open, default 0 (history). The two-argument initViews selects it and the settings
        // refresh handler uses it to decide whether the screen must close.
        position = getIntent().getIntExtra("INTENT_KEY_CUSTOMERTABPOSITION", 0);
        findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        initViews();
        mContext = context;
        // This subscription is keyed by the event class instead of this activity, which is why
        // onDestroy removes it by class.
        BusProvider.getBus().subscribe(NetworkStatusEvent.class, new RxBus.Callback<NetworkStatusEvent>() {
            @Override
            public void onEvent(final NetworkStatusEvent networkStatusEvent) {
                // Each bus handler wraps its work in an Observable that emits once and is observed
                // on the main thread, so the UI changes run on the main thread whatever thread
                // posted the event.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // When connectivity is lost the screen closes and shows a toast, because
                        // its operations need to be online.
                        if (!networkStatusEvent.isIfonline()) {
                            CustomerActivity.this.finish();
                            ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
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
        // Settings changed: marks the tabs for rebuilding, closes the screen if the requested tab
        // may not exist any more, then reloads the customer.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefreshCustomerActivityEvent>() {
            @Override
            public void onEvent(final RefreshCustomerActivityEvent refreshCustomerActivityEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Forces the next two-argument initViews call to rebuild the tabs and
                        // listeners instead of only refreshing the header text.
                        ifrefreshsettings = true;
                        // With industry "1002" tab 4 exists as time card only when both flags are
                        // on, so position 4 closes the screen when either flag is 0. Example:
                        // settings flag 1 and customer flag 0 with position 4 leads to finish.
                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                if (customer.getTime_enabled() == 1) {
                                } else if (customer.getTime_enabled() == 0) {
                                    if (position == 4) {
                                        CustomerActivity.this.finish();
                                    }
                                }
                            } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                if (position == 4) {
                                    CustomerActivity.this.finish();
                                }
                            }
                        } else {
                            // For any other industry only tabs 0 to 3 exist, so a requested
                            // position of 4 or 5 closes the screen in every branch checked here.
                            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                if (customer.getTime_enabled() == 1) {
                                    if (position == 4 || position == 5) {
                                        CustomerActivity.this.finish();
                                    }
                                } else if (customer.getTime_enabled() == 0) {
                                    if (position == 4 || position == 5) {
                                        CustomerActivity.this.finish();
                                    }
                                }
                            } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                if (position == 4 || position == 5) {
                                    CustomerActivity.this.finish();
                                }
                            }
                        }
                        // Runs even after finish was called above; it redraws the header and asks
                        // the presenter for the customer again.
                        initViews();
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
        // After a refund made from the history tab the customer's balance and points have changed,
        // so the customer is fetched again.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefundSuccessfromCustomerHistoryEvent>() {
            @Override
            public void onEvent(final RefundSuccessfromCustomerHistoryEvent refundSuccessfromCustomerHistoryEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        getCustomer();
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
        // Sync for one customer: acts only when the event's id matches the shown customer,
        // comparing a primitive with the unboxed Long id.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefreshCustomerActivitybysyncEvent>() {
            @Override
            public void onEvent(final RefreshCustomerActivitybysyncEvent refreshCustomerActivitybysyncEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        if (refreshCustomerActivitybysyncEvent.getCustomer_id() == customer.getCustomer_id().longValue()) {
                            ifrefreshsettings = true;
                            // Queries the customer together with the current tab position before
                            // redrawing, and marks the tabs for rebuilding like the settings
                            // handler does.
                            getP().queryCustomer(customer, position);
                            CustomerActivity.this.initViews();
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
        // Sync notification: fetches the shown customer again when the ids match and ignores
        // events for other customers.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<CustomerSyncNotifyEvent>() {
            @Override
            public void onEvent(final CustomerSyncNotifyEvent customerSyncNotifyEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        if (customerSyncNotifyEvent.getCustomer_id() == customer.getCustomer_id().longValue()) {
                            CustomerActivity.this.getCustomer();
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
    }

    /**
     * Requested tab index from the intent, read by the tab selection and the close-on-refresh
     * checks.
     */
    private int position;

    /**
     * Redraws the header from the static customer and, when XApi.ifusenetwork is set, asks the
     * presenter for fresh data; the tabs themselves are built only by the two-argument initViews.
     */
    private void initViews() {
        // The head image fragment is added to its container once per activity; later calls reuse
        // it so it is not added twice.
        if (customer_userheadImageFragment == null) {
            customer_userheadImageFragment = new Customer_UserheadImageFragment();
            FragmentUtils.add(getSupportFragmentManager(), customer_userheadImageFragment, R.id.fl_customer);
        }

        tv_customer_name.setText(customer.getCustomer_name());
        tv_customer_code.setText(customer.getCustomer_code());
        // Balance and point arrive as strings and are parsed with Double.valueOf before rounding;
        // the balance is rounded to two places and the point to three, going by the helper names.
        tv_customer_balance.setText(NumberUtils.round2half_up(Double.valueOf(customer.getBalance())) + "");
        tv_customer_point.setText(NumberUtils.round3half_up(Double.valueOf(customer.getPoint())) + "");
        tv_customer_discount.setText(customer.getDiscount_rate());
        // An empty expiry or the literal text "null" shows the "forever" string. A value longer
        // than 10 characters is cut to its first 10, so a 19-character date with a time part keeps
        // only the date.
        if (TextUtils.isEmpty(customer.getExpired_date()) || customer.getExpired_date().equals("null")) {
            tv_customer_expiredate.setText(R.string.customerquery_forever);
        } else {
            if (customer.getExpired_date().length() > 10) {
                tv_customer_expiredate.setText(customer.getExpired_date().substring(0, 10));
            } else {
                tv_customer_expiredate.setText(customer.getExpired_date());
            }
        }
        // The birthday loses its "T00:00:00" suffix and gets one of two fixed labels for birthday
        // type 0 or 1. Any other type leaves the previous text in place.
        if (TextUtils.isEmpty(customer.getBirthday())) {
            tv_customer_birthdate.setText("");
        } else {
            if (customer.getBirthday_type() == 0) {
                tv_customer_birthdate.setText("公：" + customer.getBirthday().replace("T00:00:00", ""));
            } else if (customer.getBirthday_type() == 1) {
                tv_customer_birthdate.setText("农：" + customer.getBirthday().replace("T00:00:00", ""));
            }
        }
        tv_customer_phonenumber.setText(customer.getPhone_number());
        tv_customer_remark.setText(customer.getMemo());
        if (XApi.ifusenetwork)
            getP().getCustomer(customer);
    }

    /**
     * Latest detail record passed to the two-argument initViews. The tab building and the edit
     * dialog read it, so it must be set before initContent runs.
     */
    public GetCustomerModel.DataBean.CustomerBean customerBean;

    /**
     * Receives the customer and its detail record. On the first call, or after ifrefreshsettings
     * is set, it wires every listener, builds the pager and selects the requested tab; on every
     * call it redraws the header and pushes the customer into the fragments already attached.
     */
    public void initViews(CUSTOMERS customer, GetCustomerModel.DataBean.CustomerBean customerBean) {
        this.customerBean = customerBean;
        // Rebuilding is skipped on ordinary refreshes so listeners are not stacked and the pager
        // keeps its current page.
        if (iffirsttime || ifrefreshsettings) {
            findViewById(R.id.b_switch).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustomerDialog.showCustomerQueryDialog(CustomerActivity.this);
                }
            });
            findViewById(R.id.b_add).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustomerDialog.showAddCustomerDialog(CustomerActivity.this);
                }
            });
            findViewById(R.id.b_choose).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Choosing is allowed only from the history tab; on other tabs the click does
                    // nothing.
                    if (tl_customerdata.getSelectedTabPosition() == 0) {
                        if (CustomerActivity.customer == null) {
                            return;
                        } else {
                            // An empty expiry date counts as never expiring. Otherwise the parsed
                            // expiry time is compared with the current clock and an expired
                            // customer is refused with a toast.
                            if (!TextUtils.isEmpty(CustomerActivity.customer.getExpired_date())
                                    && TimeUtils.string2Millis_PROMOTIONS(CustomerActivity.customer.getExpired_date()) < System.currentTimeMillis()) {
                                ToastUtils.showToastShort(R.string.customerhasbeenexpired);
                            } else {
                                // Hands the customer and the two switch states to the application,
                                // tells listeners through RefreshCustomerEvent, and returns
                                // RESULTCODE_CUSTOMERACTIVITY before closing.
                                App.getInstance().setCustomer(CustomerActivity.customer);
                                App.getInstance().setIfallowdiscount(cb_allowdiscount.isChecked());
                                App.getInstance().setIfallowpoint(cb_allowpoint.isChecked());
                                BusProvider.getBus().post(new RefreshCustomerEvent());
                                CustomerActivity.this.setResult(IntentConstants.RESULTCODE_CUSTOMERACTIVITY);
                                CustomerActivity.this.finish();
                            }
                        }
                    }
                }
            });

            // Clears the application's selected customer and notifies listeners, then closes
            // without setting a result code.
            findViewById(R.id.b_clear).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    App.getInstance().setCustomer(null);
                    BusProvider.getBus().post(new RefreshCustomerEvent());
                    CustomerActivity.this.finish();
                }
            });

            // The edit dialog gets both the static customer and the detail record captured when
            // this listener was made.
            b_edit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustomerDialog.showEditCustomerDialog(CustomerActivity.this, CustomerActivity.customer, customerBean);
                }
            });

            // The tab views are looked up again on every rebuild and stored in the static fields
            // that initContent and initTab use.
            tl_customerdata = (TabLayout) findViewById(R.id.tl_customer);
            vp_customerdata = (NoScrollViewPager) findViewById(R.id.vp_customer);
            vp_customerdata.setNoScroll(true);//禁止左右滑动
            // This limit is replaced in initContent once the number of tabs is known.
            vp_customerdata.setOffscreenPageLimit(3);
            // initContent must run before initTab: setupWithViewPager takes its tabs from the
            // adapter that initContent installs.
            initContent();
            initTab();

            // Each tab shows only its own action controls. Where a tab has a print switch, the
            // switch is rebound to that tab's own stored setting.
            tl_customerdata.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0://history
                            ll_cbs.setVisibility(View.VISIBLE);
                            b_choose.setVisibility(View.VISIBLE);
                            ll_ifprint.setVisibility(View.GONE);
                            b_recharge.setVisibility(View.GONE);
                            b_exchange.setVisibility(View.GONE);
                            b_confirm.setVisibility(View.GONE);
                            fl_timecard.setVisibility(View.GONE);
                            fl_deposit.setVisibility(View.GONE);
                            ll_buttons.setVisibility(View.VISIBLE);
                            break;
                        case 1://recharge
                            ll_cbs.setVisibility(View.GONE);
                            b_choose.setVisibility(View.GONE);
                            ll_ifprint.setVisibility(View.VISIBLE);
                            b_recharge.setVisibility(View.VISIBLE);
                            b_exchange.setVisibility(View.GONE);
                            b_confirm.setVisibility(View.GONE);
                            fl_timecard.setVisibility(View.GONE);
                            fl_deposit.setVisibility(View.GONE);
                            ll_buttons.setVisibility(View.VISIBLE);
                            // The listener is replaced before setChecked, because setChecked fires
                            // the listener when the value changes; the old listener would
                            // otherwise write this tab's value under another tab's key. A missing
                            // key defaults to printing on.
                            boolean ifprint1 = Hawk.get("HAWK_KEY_CUSTOMER1", true);
                            sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    Hawk.put("HAWK_KEY_CUSTOMER1", isChecked);
                                }
                            });
                            sb_ifprint.setChecked(ifprint1);
                            break;
                        case 2://exchange
                            ll_cbs.setVisibility(View.GONE);
                            b_choose.setVisibility(View.GONE);
                            b_recharge.setVisibility(View.GONE);
                            b_confirm.setVisibility(View.GONE);
                            fl_timecard.setVisibility(View.GONE);
                            fl_deposit.setVisibility(View.GONE);
                            // The exchange controls follow the sub-tab recorded by
                            // exchangetabselected: sub-tab 0 shows the print switch and exchange
                            // button, any other sub-tab hides the whole button row.
                            if (exchangetabselected == 0)
                            {
                                ll_ifprint.setVisibility(View.VISIBLE);
                                boolean ifprint21 = Hawk.get("HAWK_KEY_CUSTOMER21", true);
                                sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        Hawk.put("HAWK_KEY_CUSTOMER21", isChecked);
                                    }
                                });
                                sb_ifprint.setChecked(ifprint21);
                                ll_buttons.setVisibility(View.VISIBLE);
                                b_exchange.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                ll_ifprint.setVisibility(View.GONE);
                                ll_buttons.setVisibility(View.GONE);
                                b_exchange.setVisibility(View.GONE);
                            }
                            break;
                        case 3://setpassword
                            ll_cbs.setVisibility(View.GONE);
                            b_choose.setVisibility(View.GONE);
                            ll_ifprint.setVisibility(View.GONE);
                            b_recharge.setVisibility(View.GONE);
                            b_exchange.setVisibility(View.GONE);
                            b_confirm.setVisibility(View.VISIBLE);
                            fl_timecard.setVisibility(View.GONE);
                            fl_deposit.setVisibility(View.GONE);
                            ll_buttons.setVisibility(View.VISIBLE);
                            break;
                        case 4://timecard
                            // Tab 4 means time card only when both time card flags are 1;
                            // otherwise it is the deposit tab and the print switch follows the
                            // deposit sub-tab, key 51 for sub-tab 0 and 52 for sub-tab 1.
                            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                if (customerBean.getTimecard_enabled() == 1) {
                                    ll_cbs.setVisibility(View.GONE);
                                    b_choose.setVisibility(View.GONE);
                                    ll_ifprint.setVisibility(View.GONE);
                                    b_recharge.setVisibility(View.GONE);
                                    b_exchange.setVisibility(View.GONE);
                                    b_confirm.setVisibility(View.GONE);
                                    fl_timecard.setVisibility(View.VISIBLE);
                                    fl_deposit.setVisibility(View.GONE);
                                    ll_buttons.setVisibility(View.GONE);
                                    break;
                                } else {
                                    ll_cbs.setVisibility(View.GONE);
                                    b_choose.setVisibility(View.GONE);
                                    ll_ifprint.setVisibility(View.VISIBLE);
                                    b_recharge.setVisibility(View.GONE);
                                    b_exchange.setVisibility(View.GONE);
                                    b_confirm.setVisibility(View.GONE);
                                    fl_timecard.setVisibility(View.GONE);
                                    fl_deposit.setVisibility(View.GONE);
                                    ll_buttons.setVisibility(View.GONE);
                                    if (depositFragment.getTl_deposit().getSelectedTabPosition() == 0) {
                                        boolean ifprint51 = Hawk.get("HAWK_KEY_CUSTOMER51", true);
                                        sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                Hawk.put("HAWK_KEY_CUSTOMER51", isChecked);
                                            }
                                        });
                                        sb_ifprint.setChecked(ifprint51);
                                    } else if (depositFragment.getTl_deposit().getSelectedTabPosition() == 1) {
                                        boolean ifprint52 = Hawk.get("HAWK_KEY_CUSTOMER52", true);
                                        sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                Hawk.put("HAWK_KEY_CUSTOMER52", isChecked);
                                            }
                                        });
                                        sb_ifprint.setChecked(ifprint52);
                                    }
                                    break;
                                }
                            } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0)//没有启用计次
                            {
                                // Without time cards in settings, tab 4 is the deposit tab and
                                // gets the same deposit controls as tab 5 below.
                                ll_cbs.setVisibility(View.GONE);
                                b_choose.setVisibility(View.GONE);
                                ll_ifprint.setVisibility(View.VISIBLE);
                                b_recharge.setVisibility(View.GONE);
                                b_exchange.setVisibility(View.GONE);
                                b_confirm.setVisibility(View.GONE);
                                fl_timecard.setVisibility(View.GONE);
                                fl_deposit.setVisibility(View.GONE);
                                ll_buttons.setVisibility(View.GONE);
                                if (depositFragment.getTl_deposit().getSelectedTabPosition() == 0) {
                                    boolean ifprint51 = Hawk.get("HAWK_KEY_CUSTOMER51", true);
                                    sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            Hawk.put("HAWK_KEY_CUSTOMER51", isChecked);
                                        }
                                    });
                                    sb_ifprint.setChecked(ifprint51);
                                } else if (depositFragment.getTl_deposit().getSelectedTabPosition() == 1) {
                                    boolean ifprint52 = Hawk.get("HAWK_KEY_CUSTOMER52", true);
                                    sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            Hawk.put("HAWK_KEY_CUSTOMER52", isChecked);
                                        }
                                    });
                                    sb_ifprint.setChecked(ifprint52);
                                }
                            }
                            break;
                        // Tab 5 exists only when a time card tab occupies index 4, so here it is
                        // always the deposit tab.
                        case 5:
                            ll_cbs.setVisibility(View.GONE);
                            b_choose.setVisibility(View.GONE);
                            ll_ifprint.setVisibility(View.VISIBLE);
                            b_recharge.setVisibility(View.GONE);
                            b_exchange.setVisibility(View.GONE);
                            b_confirm.setVisibility(View.GONE);
                            fl_timecard.setVisibility(View.GONE);
                            fl_deposit.setVisibility(View.GONE);
                            ll_buttons.setVisibility(View.GONE);
                            if (depositFragment.getTl_deposit().getSelectedTabPosition() == 0) {
                                boolean ifprint51 = Hawk.get("HAWK_KEY_CUSTOMER51", true);
                                sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        Hawk.put("HAWK_KEY_CUSTOMER51", isChecked);
                                    }
                                });
                                sb_ifprint.setChecked(ifprint51);
                            } else if (depositFragment.getTl_deposit().getSelectedTabPosition() == 1) {
                                boolean ifprint52 = Hawk.get("HAWK_KEY_CUSTOMER52", true);
                                sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        Hawk.put("HAWK_KEY_CUSTOMER52", isChecked);
                                    }
                                });
                                sb_ifprint.setChecked(ifprint52);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Polls on an io thread until the four fixed fragments are attached or the screen is
            // finishing. It emits once when they attach, and the relayout then runs on the main
            // thread.
            io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter e) throws Exception {
                    while (true) {
                        Thread.sleep(10); // an empty spin may never see the main thread's change
                        if (CustomerActivity.this.isFinishing()) {
                            break;
                        }
                        if (customerDataFragment.isAdded()
                                && rechargeFragment.isAdded()
                                && exchangeFragment.isAdded()
                                && setPasswordFragment.isAdded()) {
                            e.onNext(true);
                            break;
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // Relays out the pager once its first four pages are attached.
                    vp_customerdata.requestLayout();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            // Recharge: validates the recharge fragment's fields, then either opens the web pay
            // dialog or sends the recharge to the presenter with a generated order id.
            b_recharge.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The button is disabled first so repeated taps cannot send the same recharge
                    // twice; every early return below enables it again.
                    v.setEnabled(false);
                    // All four amounts must be present and the total must not be zero.
                    // doubleToLongBits gives 0 only for positive zero, so a total of "0" or "0.00"
                    // is rejected.
                    if (TextUtils.isEmpty(rechargeFragment.getPay())
                            || TextUtils.isEmpty(rechargeFragment.getGift())
                            || TextUtils.isEmpty(rechargeFragment.getTotal())
                            || TextUtils.isEmpty(rechargeFragment.getPoint())
                            || Double.doubleToLongBits(Double.valueOf(rechargeFragment.getTotal())) == 0) {
                        ToastUtils.showToastShort(R.string.pleasechoosesetorsetrechargeoptions);
                        v.setEnabled(true);
                        return;
                    }
                    // Payment methods whose name contains "WEBPAY" go through the pay dialog; any
                    // other method is posted straight away.
                    if (rechargeFragment.getPayment().contains("WEBPAY")) {
                        // The pay dialog covers the screen while it shows and disables the button
                        // again when it sends the paid recharge; closing it unpaid leaves recharge usable.
                        v.setEnabled(true);
                        PayDialog.showWebPayRechargeDialog(rechargeFragment, CustomerActivity.customer, sb_ifprint, v);
                    } else {
                        // nextInt(99999) returns 0 to 99998. The loop pads with leading zeros to
                        // five digits, so 42 becomes "00042", giving an order id of the current
                        // milliseconds followed by 00042.
                        Random random = new Random();
                        String randomno = "" + random.nextInt(99999);
                        int j = randomno.length();
                        //生成一个5位随机数，不足前面补0
                        for (int i = 0; i < 5 - j; i++) {
                            randomno = "0" + randomno;
                        }
                        String orderId = System.currentTimeMillis() + randomno;

                        // The button is handed on still disabled; enabling it again is left to the
                        // presenter.
                        getP().recharge(rechargeFragment, CustomerActivity.customer, orderId, sb_ifprint, v);
                    }
                }
            });

            // Point exchange: only acts when the selected exchange sub-tab is not the one titled
            // with the exchange-for-products string, which is handled through exchangeproducts.
            b_exchange.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    v.setEnabled(false);
                    // The sub-tab is identified by comparing its visible title with the localized
                    // string, not by its index.
                    if (!exchangeFragment.getTl_exchange().getTabAt(exchangeFragment.getTl_exchange().getSelectedTabPosition()).getText().equals(StringUtils.getString(R.string.exchangeforproducts))) {
                        if (TextUtils.isEmpty(exchangeFragment.getPointExchangeFragment().getPoint())
                                || TextUtils.isEmpty(exchangeFragment.getPointExchangeFragment().getAmount())) {
                            ToastUtils.showToastShort(R.string.pleasechoosesetorsetexchangeoptions);
                            v.setEnabled(true);
                            return;
                        }
                        CustomerActivity activity = (CustomerActivity) context;
                        // Compares the bit patterns of the requested points and the customer's
                        // points. For non-negative values the bit order matches the numeric order,
                        // so 150 requested against 120.5 held is refused.
                        if (Double.doubleToLongBits(Double.valueOf(exchangeFragment.getPointExchangeFragment().getPoint())) > Double.doubleToLongBits(Double.valueOf(CustomerActivity.customer.getPoint()))) {
                            ToastUtils.showToastShort(R.string.thiscustomerpointisnotenough);
                            v.setEnabled(true);
                            return;
                        }

                        // Point exchange needs no password or popups, so those arguments are null.
                        getP().exchange(exchangeFragment, CustomerActivity.customer, null, null, sb_ifprint, v, null);
                    }
                }
            });

            // Password change: disables the button and passes the password fragment to the
            // presenter, which receives the button as well.
            b_confirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    v.setEnabled(false);
                    getP().changepassword(setPasswordFragment, CustomerActivity.customer, v);
                }
            });

            // Time card top-up needs at least one selected package; the dialog gets the selection
            // list as it stands.
            b_recharge_timecard.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (timecardFragment.getRecharge_timecardFragment().getRecharge_timecardAdapter().getSelectedList().size() == 0) {
                        ToastUtils.showToastShort(R.string.pleaseselectatleastoneset);
                    } else {
                        TimeCardDialog.showTimecardRechargeDialog(CustomerActivity.this, CustomerActivity.customer, timecardFragment.getRecharge_timecardFragment().getRecharge_timecardAdapter().getSelectedList());
                    }
                }
            });

            // Time card deduction needs a selection. Only the first selected entry is checked for
            // a deduction count of zero.
            b_debitsettlement.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (timecardFragment.getConsumption_timecardFragment().getConsumption_timecardAdapter().getSelectedList().size() == 0) {
                        ToastUtils.showToastShort(R.string.pleaseselectatleastoneset);
                    } else {
                        // A first entry with zero deductions stops here with a toast, before any
                        // dialog opens.
                        if (timecardFragment.getConsumption_timecardFragment().getConsumption_timecardAdapter().getSelectedList().get(0).getDeduction_times() == 0) {
                            ToastUtils.showToastShort(R.string.deducttimescannotbezero);
                            return;
                        }
                        TimeCardDialog.showTimecardConsumptionDialog(CustomerActivity.this, CustomerActivity.customer, timecardFragment.getConsumption_timecardFragment().getConsumption_timecardAdapter().getSelectedList());
                    }
                }
            });

            // Time card withdrawal needs at least one selected entry, then opens the withdrawal
            // dialog with that selection.
            b_refundsettlement.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (timecardFragment.getWithdraw_timeCardFragment().getWithdraw_timecardAdapter().getSelectedList().size() == 0) {
                        ToastUtils.showToastShort(R.string.pleaseselectatleastoneset);
                    } else {
                        TimeCardDialog.showTimecardWithdrawDialog(CustomerActivity.this, CustomerActivity.customer, timecardFragment.getWithdraw_timeCardFragment().getWithdraw_timecardAdapter().getSelectedList());
                    }
                }
            });

            // Pick-up of deposited items: every selected entry needs a nonzero count before
            // anything is sent.
            b_pickupparts.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (depositFragment.getPickuppartsFragment().getPickupparts_timecardAdapter().getSelectedList().size() == 0) {
                        ToastUtils.showToastShort(R.string.tip_pleaseselectpickuppartscontent);
                    } else {
                        // One entry with a count of zero stops the whole pick-up with a toast.
                        for (int i = 0; i < depositFragment.getPickuppartsFragment().getPickupparts_timecardAdapter().getSelectedList().size(); i++) {
                            if (depositFragment.getPickuppartsFragment().getPickupparts_timecardAdapter().getSelectedList().get(i).getPickuppartsnumbers() == 0) {
                                ToastUtils.showToastShort(R.string.tip_pickuppartsnumberscannotbezero);
                                return;
                            }
                        }

                        // With password_enabled 1 the customer must first pass a password dialog;
                        // with 0 the pick-up is saved with an empty password. Any other value does
                        // nothing.
                        if (CustomerActivity.customer.getPassword_enabled() == 1) {
                            CustomerDialog.showverifyCustomerPasswordDialogPickupparts(CustomerActivity.this, sb_ifprint, null);
                        } else if (CustomerActivity.customer.getPassword_enabled() == 0) {
                            CustomerActivity.this.saveDepositOrCollect("", null, sb_ifprint, v, null, null);
                        }
                    }
                }
            });

            // Mailing: disables the button, checks the selection, and sends it to the presenter;
            // each early return enables the button again.
            b_mailing.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    v.setEnabled(false);
                    if (depositFragment.getMailingFragment().getMailing_timecardAdapter().getSelectedList().size() == 0) {
                        ToastUtils.showToastShort(R.string.tip_pleaseselectmailingcontent);
                        v.setEnabled(true);
                    } else {
                        // The counts are read from the mailing numbers list at the same index as
                        // the selected entry, so that list must line up with the selection.
                        for (int i = 0; i < depositFragment.getMailingFragment().getMailing_timecardAdapter().getSelectedList().size(); i++) {
                            if (depositFragment.getMailingFragment().getMailing_timecardAdapter().getMailingnumberslist().get(i) == 0) {
                                ToastUtils.showToastShort(R.string.tip_mailingnumberscannotbezero);
                                v.setEnabled(true);
                                return;
                            }
                        }

                        // This is the four-argument presenter overload; the mailing method below
                        // uses the eight-argument one with a product and service fee.
                        getP().saveDepositOrCollect(depositFragment, CustomerActivity.customer, sb_ifprint, v);
                    }
                }
            });

            // Both flags are cleared so later calls only refresh data, until a settings refresh
            // sets ifrefreshsettings again.
            iffirsttime = false;
            ifrefreshsettings = false;

            // Selects the requested tab and copies its title into the header.
            if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                // Position 5 names the deposit tab when a time card tab exists. Without it deposit
                // sits at 4, so position 5 is shifted to 4; for example with time cards off in
                // settings, tab 4 is selected.
                if (position == 5) {
                    if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                        if (customerBean.getTimecard_enabled() == 1) {
                            tl_customerdata.getTabAt(position).select();
                            tv_title.setText(tabIndicators.get(position));
                        } else {
                            tl_customerdata.getTabAt(position - 1).select();
                            tv_title.setText(tabIndicators.get(position - 1));
                        }
                    } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                        tl_customerdata.getTabAt(position - 1).select();
                        tv_title.setText(tabIndicators.get(position - 1));
                    }
                } else {
                    tl_customerdata.getTabAt(position).select();
                    tv_title.setText(tabIndicators.get(position));
                }
            } else {
                tl_customerdata.getTabAt(position).select();
                tv_title.setText(tabIndicators.get(position));
            }
        }

        // The parameter hides the static field, so the class name is needed to update the shared
        // customer.
        CustomerActivity.customer = customer;

        // Polls on an io thread every 10 ms until the head image fragment is attached or the
        // screen is finishing, then loads the image on the main thread.
        io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                while (!isFinishing()) {
                    Thread.sleep(10); // an empty spin may never see the main thread's change
                    if (customer_userheadImageFragment.isAdded()) {
                        e.onNext(true);
                        break;
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                customer_userheadImageFragment.loadimage();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // Header fields are filled the same way as in the no-argument initViews; the time card and
        // collected product counts come from the detail record.
        tv_customer_name.setText(customer.getCustomer_name());
        tv_customer_code.setText(customer.getCustomer_code());
        tv_customer_balance.setText(NumberUtils.round2half_up(Double.valueOf(customer.getBalance())) + "");
        tv_customer_point.setText(NumberUtils.round3half_up(Double.valueOf(customer.getPoint())) + "");
        tv_customer_discount.setText(customer.getDiscount_rate());
        if (TextUtils.isEmpty(customer.getExpired_date()) || customer.getExpired_date().equals("null")) {
            tv_customer_expiredate.setText(R.string.customerquery_forever);
        } else if (customer.getExpired_date().length() > 10) {
            tv_customer_expiredate.setText(customer.getExpired_date().substring(0, 10));
        } else {
            tv_customer_expiredate.setText(customer.getExpired_date());
        }
        if (TextUtils.isEmpty(customer.getBirthday())) {
            tv_customer_birthdate.setText("");
        } else {
            if (customer.getBirthday_type() == 0) {
                tv_customer_birthdate.setText("公：" + customer.getBirthday().replace("T00:00:00", ""));
            } else if (customer.getBirthday_type() == 1) {
                tv_customer_birthdate.setText("农：" + customer.getBirthday().replace("T00:00:00", ""));
            }
        }
        tv_customer_phonenumber.setText(customer.getPhone_number());
        tv_customer_remark.setText(customer.getMemo());
        tv_customer_timecard_num.setText(customerBean.getTimecard_num());
        tv_customer_collect_product_num.setText(customerBean.getCollect_product_num());

        // Only attached fragments receive the new customer, since a fragment that is not yet added
        // has nothing to refresh.
        if (rechargeFragment.isAdded())
            rechargeFragment.refreshData(customer);
        if (exchangeFragment.isAdded() && exchangeFragment.getPointExchangeFragment().isAdded())
            exchangeFragment.getPointExchangeFragment().refreshData(customer);
        if (setPasswordFragment.isAdded() &&
                setPasswordFragment.getSetPasswordByVerifycodeFragment() != null &&
                setPasswordFragment.getSetPasswordByVerifycodeFragment().isAdded())
            setPasswordFragment.getSetPasswordByVerifycodeFragment().refreshData(customer);
        // The time card count shows only for industry "1002" with both time card flags on; the
        // collected product count shows for industry "1002" and is hidden otherwise.
        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                if (customerBean.getTimecard_enabled() == 1) {
                    ll_timecard_num.setVisibility(View.VISIBLE);
                } else {
                    ll_timecard_num.setVisibility(View.GONE);
                }
            } else {
                ll_timecard_num.setVisibility(View.GONE);
            }
            ll_customer_collect_product_num.setVisibility(View.VISIBLE);
        } else {
            ll_customer_collect_product_num.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to another customer: asks the presenter for its details first, then redraws the
     * header and refreshes the attached fragments without rebuilding the tabs. Unlike the
     * no-argument initViews, the request is sent without checking XApi.ifusenetwork.
     */
    public void initViews(CUSTOMERS customer) {
        getP().getCustomer(customer);
        // The customer field is static, so this assignment changes the customer every handler
        // uses.
        this.customer = customer;
        tv_customer_name.setText(customer.getCustomer_name());
        tv_customer_code.setText(customer.getCustomer_code());
        tv_customer_balance.setText(NumberUtils.round2half_up(Double.valueOf(customer.getBalance())) + "");
        tv_customer_point.setText(NumberUtils.round3half_up(Double.valueOf(customer.getPoint())) + "");
        tv_customer_discount.setText(customer.getDiscount_rate());
        if (TextUtils.isEmpty(customer.getExpired_date()) || customer.getExpired_date().equals("null")) {
            tv_customer_expiredate.setText(R.string.customerquery_forever);
        } else if (customer.getExpired_date().length() > 10) {
            tv_customer_expiredate.setText(customer.getExpired_date().substring(0, 10));
        } else {
            tv_customer_expiredate.setText(customer.getExpired_date());
        }
        if (TextUtils.isEmpty(customer.getBirthday())) {
            tv_customer_birthdate.setText("");
        } else {
            if (customer.getBirthday_type() == 0) {
                tv_customer_birthdate.setText("公：" + customer.getBirthday().replace("T00:00:00", ""));
            } else if (customer.getBirthday_type() == 1) {
                tv_customer_birthdate.setText("农：" + customer.getBirthday().replace("T00:00:00", ""));
            }
        }
        tv_customer_phonenumber.setText(customer.getPhone_number());
        tv_customer_remark.setText(customer.getMemo());

        if (rechargeFragment.isAdded())
            rechargeFragment.refreshData(customer);
        if (exchangeFragment.isAdded() && exchangeFragment.getPointExchangeFragment().isAdded())
            exchangeFragment.getPointExchangeFragment().refreshData(customer);
        if (setPasswordFragment.isAdded() &&
                setPasswordFragment.getSetPasswordByVerifycodeFragment() != null &&
                setPasswordFragment.getSetPasswordByVerifycodeFragment().isAdded())
            setPasswordFragment.getSetPasswordByVerifycodeFragment().refreshData(customer);
    }


    /**
     * Static so the pager setup can reach it; it needs mContext, tl_customerdata and
     * vp_customerdata set first.
     */
    private static void initTab() {
        tl_customerdata.setTabMode(TabLayout.MODE_FIXED);
        tl_customerdata.setTabTextColors(ContextCompat.getColor(mContext, R.color.colorPrimary), ContextCompat.getColor(mContext, R.color.white_background));
        tl_customerdata.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        ViewCompat.setElevation(tl_customerdata, 10);
        // Links the tabs to the pager, creating one tab per adapter page with getPageTitle as its
        // label.
        tl_customerdata.setupWithViewPager(vp_customerdata);
    }


    /**
     * Builds the tab titles and fragments in matching order and installs a new adapter.
     */
    private void initContent() {
        // Result by settings: industry "1002" with time cards on in settings and for the customer
        // gives six tabs, with deposit at 5; with either flag off, five tabs with deposit at 4;
        // any other industry, four tabs.
        tabIndicators = new ArrayList<>();
        tabIndicators.add(mContext.getResources().getString(R.string.history));
        tabIndicators.add(mContext.getResources().getString(R.string.recharge));
        tabIndicators.add(mContext.getResources().getString(R.string.exchange));
        tabIndicators.add(mContext.getResources().getString(R.string.setpassword));
        // customerBean is read here, so it must be set before this runs.
        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                if (customerBean.getTimecard_enabled() == 1) {
                    tabIndicators.add(StringUtils.getString(R.string.timecard));
                }
            }
            tabIndicators.add(StringUtils.getString(R.string.deposit));
        }

        tabFragments = new ArrayList<>();
        customerDataFragment = new CustomerHistoryFragment();
        rechargeFragment = new RechargeFragment();
        exchangeFragment = new ExchangeFragment();
        setPasswordFragment = new SetPasswordFragment();
        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                if (customerBean.getTimecard_enabled() == 1) {
                    timecardFragment = new TimecardFragment();
                }
            }
            depositFragment = new DepositFragment();
        }
        // Added in the same order as the titles above; the adapter pairs them by index.
        tabFragments.add(customerDataFragment);
        tabFragments.add(rechargeFragment);
        tabFragments.add(exchangeFragment);
        tabFragments.add(setPasswordFragment);
        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                if (customerBean.getTimecard_enabled() == 1) {
                    tabFragments.add(timecardFragment);
                }
            }
            tabFragments.add(depositFragment);
        }

        // Uses the activity's own fragment manager, reached by casting the static context.
        contentAdapter = new CustomerDataPagerAdapter(((CustomerActivity) mContext).getSupportFragmentManager());
        vp_customerdata.setAdapter(contentAdapter);
        // A limit of one less than the page count keeps every page attached, so the handlers can
        // read any fragment's input whichever tab is shown. Six tabs give a limit of 5.
        vp_customerdata.setOffscreenPageLimit(tabFragments.size() - 1);
    }

    /**
     * Pager adapter over the static lists. It holds no state of its own and always reflects the
     * lists last built by initContent.
     */
    static class CustomerDataPagerAdapter extends FragmentStatePagerAdapter {

        public CustomerDataPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt fragment at the index instead of creating a new one.
         */
        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        /**
         * Counts the titles, so a title without a matching fragment would make getItem fail.
         */
        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }

    /**
     * Called with the deposit sub-tab index. Sub-tab 0 shows pick-up and sub-tab 1 shows mailing;
     * INVISIBLE keeps the hidden button's space in the layout.
     */
    public void deposittabselected(int position) {
        switch (position) {
            case 0:
                b_mailing.setVisibility(View.INVISIBLE);
                b_pickupparts.setVisibility(View.VISIBLE);
                boolean ifprint51 = Hawk.get("HAWK_KEY_CUSTOMER51", true);
                // Rebinds the print switch before setChecked, so only the pick-up key receives
                // this change.
                sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Hawk.put("HAWK_KEY_CUSTOMER51", isChecked);
                    }
                });
                sb_ifprint.setChecked(ifprint51);
                ll_buttons.setVisibility(View.GONE);
                break;
            case 1:
                b_pickupparts.setVisibility(View.INVISIBLE);
                b_mailing.setVisibility(View.VISIBLE);
                boolean ifprint52 = Hawk.get("HAWK_KEY_CUSTOMER52", true);
                sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Hawk.put("HAWK_KEY_CUSTOMER52", isChecked);
                    }
                });
                sb_ifprint.setChecked(ifprint52);
                ll_buttons.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Called with the exchange sub-tab index; the value is kept so the main tab handler can
     * restore the same controls later.
     */
    public void exchangetabselected(int position) {
        exchangetabselected=position;
        switch (position) {
            case 0:
                ll_ifprint.setVisibility(View.VISIBLE);
                boolean ifprint21 = Hawk.get("HAWK_KEY_CUSTOMER21", true);
                sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Hawk.put("HAWK_KEY_CUSTOMER21", isChecked);
                    }
                });
                sb_ifprint.setChecked(ifprint21);
                ll_buttons.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Sub-tab 1 needs no print switch or exchange button row.
                ll_ifprint.setVisibility(View.GONE);
                ll_buttons.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer;
    }

    @Override
    public CustomerPresenter newP() {
        return new CustomerPresenter();
    }

    private boolean ifrefreshsettings;

    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    /**
     * Entry for exchanging points for products: asks for the customer's password when
     * password_enabled is 1, goes straight to the exchange with an empty password when it is 0,
     * and does nothing for other values.
     */
    public void exchangeproducts(View v, ExchangeForProductsPopupWindow exchangeforproductspopupwindow) {
        if (customer.getPassword_enabled() == 1) {
            new VerifyCustomerPasswordExchangeForProductsPopupWindow(this, CustomerActivity.this, v, exchangeforproductspopupwindow).showPopupWindow();
        } else if (customer.getPassword_enabled() == 0) {
            this.exchangeforproducts("", null, v, exchangeforproductspopupwindow);
        }
    }

    /**
     * Sends the exchange to the presenter with the password and both popups, and uses the
     * activity's own print switch.
     */
    public void exchangeforproducts(String customerpassword, VerifyCustomerPasswordExchangeForProductsPopupWindow verifyCustomerPasswordExchangeForProductsPopupWindow, View v, ExchangeForProductsPopupWindow exchangeforproductspopupwindow) {
        getP().exchange(exchangeFragment, customer, customerpassword, verifyCustomerPasswordExchangeForProductsPopupWindow, sb_ifprint, v, exchangeforproductspopupwindow);
    }

    /**
     * Reopens the time card deduction dialog with the current selection; unlike the button handler
     * it does not check that anything is selected.
     */
    public void consumption() {
        TimeCardDialog.showTimecardConsumptionDialog(CustomerActivity.this, customer, timecardFragment.getConsumption_timecardFragment().getConsumption_timecardAdapter().getSelectedList());
    }

    /**
     * Reopens the time card top-up dialog with the current selection from the top-up fragment.
     */
    public void rechargetimecard() {
        TimeCardDialog.showTimecardRechargeDialog(CustomerActivity.this, customer, timecardFragment.getRecharge_timecardFragment().getRecharge_timecardAdapter().getSelectedList());
    }

    /**
     * Reopens the time card withdrawal dialog with the current selection from the withdrawal
     * fragment.
     */
    public void refundtimecard() {
        TimeCardDialog.showTimecardWithdrawDialog(CustomerActivity.this, customer, timecardFragment.getWithdraw_timeCardFragment().getWithdraw_timecardAdapter().getSelectedList());
    }

    /**
     * Pick-up entry from the pick-up popup: a password popup when password_enabled is 1, otherwise
     * a direct save with an empty password.
     */
    public void pickupparts(final Switch sb_ifprint, View v, PickuppartsPopupWindow pickuppartspopupwindow) {
        if (customer.getPassword_enabled() == 1) {
            new VerifyCustomerPasswordPickuppartsPopupWindow(CustomerActivity.this, CustomerActivity.this, sb_ifprint, pickuppartspopupwindow).showPopupWindow();
        } else if (customer.getPassword_enabled() == 0) {
            // The button is disabled only on the direct save path; the password popup path leaves
            // it as it is.
            v.setEnabled(false);
            this.saveDepositOrCollect("", null, sb_ifprint, v, pickuppartspopupwindow, null);
        }
    }

    /**
     * Saves a mailing with the chosen product and service fee through the presenter.
     */
    public void mailing(final Switch sb_ifprint, View v, PRODUCTS mailing_product, String servicefee, MailingPopupWindow mailing_popupwindow, DialogPlus mailing_dialog) {
        getP().saveDepositOrCollect(depositFragment, mailing_product, customer, sb_ifprint, v, servicefee, mailing_popupwindow, mailing_dialog);
    }

    /**
     * Common save for pick-ups, with or without a verified password, using the activity's deposit
     * fragment and static customer.
     */
    public void saveDepositOrCollect(String customerpassword, DialogPlus customerdialogplus, final Switch sb_ifprint, View v, PickuppartsPopupWindow pickuppartspopupwindow, VerifyCustomerPasswordPickuppartsPopupWindow verifyCustomerPasswordPickuppartsPopupWindow) {
        getP().saveDepositOrCollect(depositFragment, customer, customerpassword, customerdialogplus, sb_ifprint, v, pickuppartspopupwindow, verifyCustomerPasswordPickuppartsPopupWindow);
    }

    /**
     * Called with the time card sub-tab index: 0 deduction, 1 top-up, 2 withdrawal. Exactly one of
     * the three buttons is visible and the common button row is hidden in each case.
     */
    public void timecardtabselected(int position) {
        switch (position) {
            case 0:
                b_debitsettlement.setVisibility(View.VISIBLE);
                b_recharge_timecard.setVisibility(View.INVISIBLE);
                b_refundsettlement.setVisibility(View.INVISIBLE);
                ll_buttons.setVisibility(View.GONE);
                break;
            case 1:
                b_debitsettlement.setVisibility(View.INVISIBLE);
                b_recharge_timecard.setVisibility(View.VISIBLE);
                b_refundsettlement.setVisibility(View.INVISIBLE);
                ll_buttons.setVisibility(View.GONE);
                break;
            case 2:
                b_debitsettlement.setVisibility(View.INVISIBLE);
                b_recharge_timecard.setVisibility(View.INVISIBLE);
                b_refundsettlement.setVisibility(View.VISIBLE);
                ll_buttons.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Recharge entry used from outside the button handler; it passes the given payment string
     * straight to the presenter.
     */
    public void recharge(String payment, Switch sb_ifprint, View v) {
        getP().recharge(rechargeFragment, customer, payment, sb_ifprint, v);
    }

    private static final String TAG = CustomerActivity.class.getName();

    /**
     * Barcode from the scan helper: empty codes are ignored, and a code goes to the first recharge
     * dialog found showing, checked in a fixed order.
     */
    @Override
    public void onScanSuccess(String barcode) {
        super.onScanSuccess(barcode);
        if (TextUtils.isEmpty(barcode))
            return;
        // The first of the two recharge dialogs found showing gets the code; if neither shows, the
        // code is dropped.
        if (PayDialog.dialog_alipayrecharge != null && PayDialog.dialog_alipayrecharge.isShowing()) {
            PayDialog.doAlipayrecharge(barcode);
        } else if (PayDialog.dialog_weixinrecharge != null && PayDialog.dialog_weixinrecharge.isShowing()) {
            PayDialog.dowechatpayrecharge(barcode);
        }
    }

    /**
     * Key events from a hardware scanner are sent to the scan helper while a recharge dialog
     * shows.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Device id -1 is the virtual keyboard, so this matches real input devices plus any Enter
        // key.
        if (event.getDeviceId() != -1 || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (PayDialog.dialog_alipayrecharge != null && PayDialog.dialog_alipayrecharge.isShowing()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only key-down events are parsed and consumed, so each character is read once
                    // and does not reach the dialog; key-up events fall through to the default
                    // handling.
                    mScanGunKeyEventHelper.analysisKeyEvent(event);
                    return true;
                }
            } else if (PayDialog.dialog_weixinrecharge != null && PayDialog.dialog_weixinrecharge.isShowing()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mScanGunKeyEventHelper.analysisKeyEvent(event);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fetches the shown customer again through the presenter; the bus handlers use it after
     * refunds and sync notices.
     */
    public void getCustomer() {
        getP().getCustomer(customer);
    }

    /**
     * Bus cleanup runs after the base class has finished destroying the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bus subscriptions made in initData; the four keyed by this activity leave
        // the home screen's subscriptions to the same events in place.
        BusProvider.getBus().unregister(NetworkStatusEvent.class);
        BusProvider.getBus().unregister(this);
    }

    /**
     * EasyPermissions calls this again once permission request code 2 is granted, so the code here
     * must match the one passed to requestPermissions.
     */
    @AfterPermissionGranted(2)
    public void checkCameraPermissions_Pay() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The brand system property decides which scanner to launch: one brand value uses a
            // scanner app on the device, and every other device uses the library capture screen.
            String brand = SystemProperties.get("ro.product.brand");
            if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                // 商米设备使用自带扫码程序
                Intent intent = new Intent("com.summi.scan");
                intent.setPackage("com.sunmi.sunmiqrcodescanner");
                intent.putExtra("IS_SHOW_SETTING", false);
                intent.putExtra("IS_SHOW_ALBUM", false);
                startActivityForResult(intent, IntentConstants.REQUESTCODE_SCANCODE_PAY);
            } else {
                // 有权限，开始扫码
                Intent intent = new Intent(CustomerActivity.context, CaptureActivity.class);
                startActivityForResult(intent, IntentConstants.REQUESTCODE_SCANCODE_PAY);
            }
        } else {
            // 无权限申请权限
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera), 2, perms);
        }
    }

    /**
     * Handles results of the payment scan started by checkCameraPermissions_Pay and passes the
     * code to the open web pay dialog or time card window.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @android.support.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码支付
        if (requestCode == IntentConstants.REQUESTCODE_SCANCODE_PAY) {
            // A cancelled scan returns no data, and nothing is done.
            if (data == null) {
                return;
            }
            String barCode = "";
            String brand = SystemProperties.get("ro.product.brand");
            if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                // The device scanner returns a list of maps; the loop logs each entry, and the
                // last entry's VALUE becomes the code.
                ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) data.getExtras().getSerializable("data");
                for (HashMap<String, String> hashMap : result) {
                    Log.i("sunmi", hashMap.get("TYPE"));
                    Log.i("sunmi", hashMap.get("VALUE"));
                    barCode = hashMap.get("VALUE");
                }
            } else {
                // 扫码提示音
                HomeSettleFragment.getInstance().getBeepManager().playBeepSoundAndVibrate();
                // The library capture screen puts its result in the SCAN_RESULT extra; the beep
                // uses the home settle fragment's beep manager.
                barCode = data.getStringExtra("SCAN_RESULT");
            }
            Log.e("code", barCode);
            if (TextUtils.isEmpty(barCode))
                return;
            // The web pay recharge dialog is checked first, then the time card recharge window; if
            // neither shows, the code is dropped.
            if (PayDialog.dialog_webpayrecharge != null && PayDialog.dialog_webpayrecharge.isShowing()) {
                PayDialog.doWebpayForRecharge(barCode);
            } else if (PayWebPayRechargeTimecardWindow.rechargeTimecardWindow != null && PayWebPayRechargeTimecardWindow.rechargeTimecardWindow.isShowing()) {
                PayWebPayRechargeTimecardWindow.rechargeTimecardWindow.onScanSuccess(barCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
