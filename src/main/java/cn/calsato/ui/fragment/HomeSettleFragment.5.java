package cn.calsato.ui.fragment;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.event.NetworkStatusMainEvent;
import cn.droidlover.xdroidmvp.event.ReconnectEvent;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.event.ClearShoppingcartsEvent;
import cn.calsato.event.GetNoticeNumEvent;
import cn.calsato.event.GetSettingEvent;
import cn.calsato.event.RefreshCustomerActivityEvent;
import cn.calsato.event.RefreshCustomerActivitybysyncEvent;
import cn.calsato.event.RefreshCustomerEvent;
import cn.calsato.event.RefreshEmployeeEvent;
import cn.calsato.event.RefreshSelectedCustomerBySyncEvent;
import cn.calsato.event.RoundChangedReopenSettleEvent;
import cn.calsato.event.SaletypechangedEvent;
import cn.calsato.event.ShowRefundQueryDialogEvent;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.activity.Login_UserActivity;
import cn.calsato.ui.activity.Login_WholeActivity;
import cn.calsato.ui.activity.SplashActivity;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.CargoflowShoporderPopupWindow;

import com.blankj.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the settle screen: the cart, the customer panel, notice badges and the secondary settle
 * pane in fl_secondwindow. Its views change in response to bus events registered in initEvents.
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {

    @BindView(R.id.iv_sync)
    ImageView iv_sync;
    @BindView(R.id.fl_secondwindow)
    FrameLayout fl_secondwindow;
    @BindView(R.id.dl_main)
    public DrawerLayout dl_main;

    @BindView(R.id.ll_customer2)
    LinearLayout ll_customer2;
    @BindView(R.id.b_timecard)
    Button b_timecard;
    @BindView(R.id.b_occupy)
    Button b_occupy;
    @BindView(R.id.b_deposit)
    Button b_deposit;

    @BindView(R.id.rl_background)
    RelativeLayout rl_background;

    /**
     * Static so that the bus handlers can pass it to the database helpers. It is shared by every
     * instance of this fragment.
     */
    private static Context context;
    /**
     * Static selection read by the customer-panel handlers. A null value means no customer is
     * selected, and most panel updates are then skipped.
     */
    public static CUSTOMERS customer_selected;

    private ShopCartAdapter shopCartAdapter;

    private SettleFragment settleFragment;
    /**
     * Child fragments currently placed in fl_secondwindow. Rebuilding the settle pane empties this
     * list first, so after a rebuild it holds one entry.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int id = 0;

    /**
     * Registers every bus handler for this fragment. Handlers that touch views first hop to the
     * main thread through a one-shot Observable. Handlers that only read state or call the
     * presenter run directly in the bus callback.
     */
    public void initEvents() {
        BusProvider.getBus().subscribe(RefreshCustomerEvent.class, new RxBus.Callback<RefreshCustomerEvent>() {
            @Override
            public void onEvent(RefreshCustomerEvent refreshCustomerEvent) {
                // This Observable emits once and never completes, and errors are ignored. Its only
                // job is to move updateCustomerNameBalance onto the main thread, whatever thread
                // posted the event.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                updateCustomerNameBalance();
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
        BusProvider.getBus().subscribe(RefreshEmployeeEvent.class, new RxBus.Callback<RefreshEmployeeEvent>() {
            @Override
            public void onEvent(RefreshEmployeeEvent refreshEmployeeEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                updateEmployeeName();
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
        BusProvider.getBus().subscribe(ShowRefundQueryDialogEvent.class, new RxBus.Callback<ShowRefundQueryDialogEvent>() {
            @Override
            public void onEvent(ShowRefundQueryDialogEvent showRefundQueryDialogEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                getP().showRefundDialog();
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


        BusProvider.getBus().subscribe(GetNoticeNumEvent.class, new RxBus.Callback<GetNoticeNumEvent>() {
            @Override
            public void onEvent(GetNoticeNumEvent getNoticeNumEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // The mail badge is the sum of the counts from the notice types
                                // that are enabled. For example, 3 stock changes plus 2 shop
                                // orders gives "5". If stock notify is disabled and there are 0
                                // orders, the result is "".
                                int callcount = 0;
                                // Stock-change notices count only when stock_notify_enabled is
                                // exactly 1. Any other value leaves the stock badge and the
                                // popup's stored count untouched.
                                if (App.getInstance().getGetSettingModel().getData().getStock_notify_enabled() == 1) {
                                    // The count is stored statically even when the popup is
                                    // closed, so the popup can show it when it is opened later.
                                    CargoflowShoporderPopupWindow.cargoflownum = getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num();
                                    if (getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num() == 0) {
                                        // A zero count is shown as an empty string, which blanks
                                        // the badge rather than showing "0".
                                        setgetStockChangesCount("");
                                        // The open popup is updated live only while it is showing.
                                        // A popup that is not showing relies on the static count
                                        // set above.
                                        if (CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow != null && CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.isShowing()) {
                                            CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.setgetStockChangesCount("");
                                        }
                                    } else {
                                        setgetStockChangesCount(getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num() + "");
                                        if (CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow != null && CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.isShowing()) {
                                            CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.setgetStockChangesCount(getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num() + "");
                                        }
                                    }
                                    callcount = callcount + getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num();
                                }
                                // Shop-order notices count only when net_shop_enabled is exactly
                                // 2, not 1.
                                if (App.getInstance().getGetSettingModel().getData().getNet_shop_enabled() == 2) {
                                    CargoflowShoporderPopupWindow.shopordernum = getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num();
                                    if (getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num() == 0) {
                                        setShoporderCount("");
                                        if (CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow != null && CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.isShowing()) {
                                            CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.setShoporderCount("");
                                        }
                                    } else {
                                        setShoporderCount(getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num() + "");
                                        if (CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow != null && CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.isShowing()) {
                                            CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.setShoporderCount(getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num() + "");
                                        }
                                    }
                                    callcount = callcount + getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num();
                                }

                                // An empty string clears the mail badge when nothing enabled has
                                // pending items.
                                if (callcount == 0) {
                                    setMailCount("");
                                } else {
                                    setMailCount(callcount + "");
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
        BusProvider.getBus().subscribe(GetSettingEvent.class, new RxBus.Callback<GetSettingEvent>() {
            @Override
            public void onEvent(GetSettingEvent getSettingEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                loadSettings();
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
        BusProvider.getBus().subscribe(NetworkStatusMainEvent.class, new RxBus.Callback<NetworkStatusMainEvent>() {
            @Override
            public void onEvent(NetworkStatusMainEvent networkStatusEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // Online mode enables sync, shows rl_background and unlocks the
                                // drawer. Offline mode reverses all three and also drops the
                                // current customer.
                                if (networkStatusEvent.isIfonline()) {
                                    iv_sync.setEnabled(true);
                                    rl_background.setVisibility(View.VISIBLE);
                                    dl_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                                } else {
                                    iv_sync.setEnabled(false);
                                    rl_background.setVisibility(View.GONE);

                                    // The App-level customer is cleared before the display
                                    // refresh, so the panel shows no customer while offline.
                                    App.getInstance().setCustomer(null);
                                    updateCustomerNameBalance();

                                    // The drawer is locked closed so it cannot be opened while
                                    // offline.
                                    dl_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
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

        BusProvider.getBus().subscribe(ClearShoppingcartsEvent.class, new RxBus.Callback<ClearShoppingcartsEvent>() {
            @Override
            public void onEvent(ClearShoppingcartsEvent refreshShoppingcartsEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // Deletes from the database the cart rows the adapter currently
                                // holds, then tells the user to settle again. It reads the static
                                // context, so it relies on that field having been set.
                                SHOPPINGCARTSDBUtils.getInstance().deleteShoppingcarts(getShopCartAdapter().getShoppingcarts(), context);
                                ToastUtils.showToastShort(R.string.settlemergesettingschangedshoppingcartsclearedpleaseresettle);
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
        BusProvider.getBus().subscribe(RoundChangedReopenSettleEvent.class, new RxBus.Callback<RoundChangedReopenSettleEvent>() {
            @Override
            public void onEvent(RoundChangedReopenSettleEvent refreshShoppingcartsEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // The settle pane is rebuilt only when the cart has items. With an
                                // empty or null cart list the event does nothing, and any existing
                                // pane stays as it is.
                                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                                    fl_secondwindow.setVisibility(View.VISIBLE);

                                    // Each old child fragment is removed from the container and
                                    // its teardown callbacks are called before the list is
                                    // cleared. After this block, fragments holds only the new
                                    // SettleFragment.
                                    if (fragments.size() > 0) {
                                        for (int i = 0; i < fragments.size(); ++i) {
                                            FragmentUtils.remove(fragments.get(i));//将当前Fragment删除
                                            fragments.get(i).onDestroyView();
                                            fragments.get(i).onDestroy();
                                            fragments.get(i).onDetach();
                                        }
                                        fragments.clear();
                                    }

                                    settleFragment = new SettleFragment();
                                    fragments.add(settleFragment);

                                    // The new pane is added to fl_secondwindow and index 0 is
                                    // shown, which is the only entry in the list.
                                    FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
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
        BusProvider.getBus().subscribe(SaletypechangedEvent.class, new RxBus.Callback<SaletypechangedEvent>() {
            @Override
            public void onEvent(SaletypechangedEvent refreshShoppingcartsEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // Re-prices or rebuilds the stored cart for the new sale mode. It
                                // uses the static context.
                                SHOPPINGCARTSDBUtils.getInstance().refreshbySaleMode(context);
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
        BusProvider.getBus().subscribe(ReconnectEvent.class, new RxBus.Callback<ReconnectEvent>() {
            @Override
            public void onEvent(ReconnectEvent event) {
                if (event.getxActivity() instanceof SplashActivity) {

                } else if (event.getxActivity() instanceof Login_WholeActivity) {

                } else if (event.getxActivity() instanceof Login_UserActivity) {

                } else {

                }
            }
        });
        BusProvider.getBus().subscribe(RefreshCustomerActivityEvent.class, new RxBus.Callback<RefreshCustomerActivityEvent>() {
            @Override
            public void onEvent(RefreshCustomerActivityEvent refreshCustomerActivityEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                //主线程
                                if (App.getInstance().isIfallfunctionsversion()) {
                                    // Only industry "1002" shows ll_customer2. Every other
                                    // industry hides it in the branches below.
                                    if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                                        // If time_card_enabled is 1 and no customer is selected,
                                        // or the customer's time_enabled is neither 0 nor 1, none
                                        // of these views change.
                                        if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                            //有时限会员按钮时，切换按钮状态；没有时，啥都不显示。
                                            if (customer_selected != null && customer_selected.getTime_enabled() == 1) {//启用
                                                ll_customer2.setVisibility(View.VISIBLE);
                                                // Customers with time cards hide b_occupy
                                                // completely. The other branches use INVISIBLE,
                                                // which keeps the button's space in the layout.
                                                b_occupy.setVisibility(View.GONE);
                                                // The time-card button appears if any one of the
                                                // consumption, recharge or refund permissions is
                                                // granted.
                                                if (App.getInstance().getClientPermissionsBean().isTimecardConsumptionEnabled() || App.getInstance().getClientPermissionsBean().isTimecardRechargeEnabled() || App.getInstance().getClientPermissionsBean().isTimecardRefundEnabled()) {
                                                    b_timecard.setVisibility(View.VISIBLE);
                                                } else {
                                                    b_timecard.setVisibility(View.GONE);
                                                }
                                                // The deposit button appears if either the customer
                                                // mail permission or the customer get permission is
                                                // granted.
                                                if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                    b_deposit.setVisibility(View.VISIBLE);
                                                } else {
                                                    b_deposit.setVisibility(View.GONE);
                                                }
                                            } else if (customer_selected != null && customer_selected.getTime_enabled() == 0) {//未启用
                                                ll_customer2.setVisibility(View.VISIBLE);
                                                b_timecard.setVisibility(View.GONE);
                                                b_occupy.setVisibility(View.INVISIBLE);
                                                if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                    b_deposit.setVisibility(View.VISIBLE);
                                                } else {
                                                    b_deposit.setVisibility(View.GONE);
                                                }
                                            }
                                        } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                            ll_customer2.setVisibility(View.VISIBLE);
                                            b_timecard.setVisibility(View.GONE);
                                            b_occupy.setVisibility(View.INVISIBLE);
                                            if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                b_deposit.setVisibility(View.VISIBLE);
                                            } else {
                                                b_deposit.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                            // Both time_enabled branches hide the panel the same
                                            // way. A null selection leaves it unchanged.
                                            if (customer_selected != null && customer_selected.getTime_enabled() == 1) {//启用
                                                ll_customer2.setVisibility(View.GONE);
                                            } else if (customer_selected != null && customer_selected.getTime_enabled() == 0) {//未启用
                                                ll_customer2.setVisibility(View.GONE);
                                            }
                                        } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                            ll_customer2.setVisibility(View.GONE);
                                        }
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
        BusProvider.getBus().subscribe(RefreshCustomerActivitybysyncEvent.class, new RxBus.Callback<RefreshCustomerActivitybysyncEvent>() {
            @Override
            public void onEvent(RefreshCustomerActivitybysyncEvent refreshCustomerActivitybysyncEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                //主线程
                                if (App.getInstance().isIfallfunctionsversion()) {
                                    // Applies only when the synced customer is the one currently
                                    // selected. Sync events for other customers are ignored. The
                                    // selected customer's id is compared as a primitive long.
                                    if (customer_selected != null && customer_selected.getCustomer_id().longValue() == refreshCustomerActivitybysyncEvent.getCustomer_id()) {
                                        // The visibility rules below are the same as those for
                                        // RefreshCustomerActivityEvent above. Here
                                        // customer_selected is already known to be non-null.
                                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                                            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                                //有时限会员按钮时，切换按钮状态；没有时，啥都不显示。
                                                if (customer_selected.getTime_enabled() == 1) {//启用
                                                    ll_customer2.setVisibility(View.VISIBLE);
                                                    b_occupy.setVisibility(View.GONE);
                                                    if (App.getInstance().getClientPermissionsBean().isTimecardConsumptionEnabled() || App.getInstance().getClientPermissionsBean().isTimecardRechargeEnabled() || App.getInstance().getClientPermissionsBean().isTimecardRefundEnabled()) {
                                                        b_timecard.setVisibility(View.VISIBLE);
                                                    } else {
                                                        b_timecard.setVisibility(View.GONE);
                                                    }
                                                    if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                        b_deposit.setVisibility(View.VISIBLE);
                                                    } else {
                                                        b_deposit.setVisibility(View.GONE);
                                                    }
                                                } else if (customer_selected.getTime_enabled() == 0) {//未启用
                                                    ll_customer2.setVisibility(View.VISIBLE);
                                                    b_timecard.setVisibility(View.GONE);
                                                    b_occupy.setVisibility(View.INVISIBLE);
                                                    if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                        b_deposit.setVisibility(View.VISIBLE);
                                                    } else {
                                                        b_deposit.setVisibility(View.GONE);
                                                    }
                                                }
                                            } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                                ll_customer2.setVisibility(View.VISIBLE);
                                                b_timecard.setVisibility(View.GONE);
                                                b_occupy.setVisibility(View.INVISIBLE);
                                                if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                    b_deposit.setVisibility(View.VISIBLE);
                                                } else {
                                                    b_deposit.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                                if (customer_selected.getTime_enabled() == 1) {//启用
                                                    ll_customer2.setVisibility(View.GONE);
                                                } else if (customer_selected.getTime_enabled() == 0) {//未启用
                                                    ll_customer2.setVisibility(View.GONE);
                                                }
                                            } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                                ll_customer2.setVisibility(View.GONE);
                                            }
                                        }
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
        //若当前用户手持该会员
        BusProvider.getBus().subscribe(RefreshSelectedCustomerBySyncEvent.class, new RxBus.Callback<RefreshSelectedCustomerBySyncEvent>() {
            @Override
            public void onEvent(RefreshSelectedCustomerBySyncEvent refreshSelectedCustomerBySyncEvent) {
                // Re-fetches the selected customer through the presenter. Nothing happens when no
                // customer is selected. This does not hop to the main thread because it does not
                // touch views here.
                if (customer_selected != null) {
                    getP().getCustomer(customer_selected);
                }
            }
        });
        // Subscribed with this fragment as the subscriber under the "clientpermissions" tag. Only
        // notifications 34 and 35 are acted on.
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(final Integer notify) {
                // Unlike the handlers above, this runs without moving to the main thread first.
                if (notify == 34 || notify == 35) {
                    // If App still holds a customer, the panel is redrawn from that customer. If
                    // not, but a static selection remains, the customer is fetched again.
                    if (App.getInstance().getCustomer() != null) {
                        updateCustomerNameBalance();
                    } else {
                        if (customer_selected != null) {
                            getCustomer();
                        }
                    }
                }
            }
        });
    }
}
