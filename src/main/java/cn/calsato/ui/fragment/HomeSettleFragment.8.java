package cn.calsato.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.event.NetworkStatusMainEvent;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.PrintFoodLabelUtils;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.conndevices.ThreadPool;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.adapter.CustomerAdapter;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.CargoflowShoporderPopupWindow;

import com.blankj.rxbus.RxBus;
import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.hawk.Hawk;
import com.owater.library.CircleTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Home fragment
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {

    public static boolean ifenter = false;
    @BindView(R.id.fl_secondwindow)
    FrameLayout fl_secondwindow;
    @BindView(R.id.tv_quantity)
    TextView tv_quantity;
    @BindView(R.id.tv_save_title)
    TextView tv_save_title;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_point_all)
    TextView tv_point_all;
    @BindView(R.id.tv_settle)
    TextView tv_settle;
    @BindView(R.id.tv_settlequantity)
    TextView tv_settlequantity;
    @BindView(R.id.b_settle_shopwindow)
    Button b_settle_shopwindow;
    @BindView(R.id.tv_cpricetype)
    TextView tv_cpricetype;
    @BindView(R.id.tv_shoppingcartcount)
    CircleTextView tv_shoppingcartcount;
    @BindView(R.id.tv_withdrawalcount)
    CircleTextView tv_withdrawalcount;
    @BindView(R.id.tv_freightflowcount)
    TextView tv_freightflowcount;

    @BindView(R.id.tv_shopordercount)
    TextView tv_shopordercount;

    @BindView(R.id.tv_notificationcount)
    TextView tv_notificationcount;

    @BindView(R.id.b_emptyshoppingcart)
    TextView b_emptyshoppingcart;
    private SettleFragment settleFragment;
    private List<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.ll_customerfragment)
    LinearLayout ll_customerfragment;
    @BindView(R.id.dl_main)
    public DrawerLayout dl_main;
    @BindView(R.id.actv_searchcustomer)
    AutoCompleteTextView actv_searchcustomer;
    @BindView(R.id.ll_settle)
    RelativeLayout ll_settle;
    private DialogPlus progressDialog;
    private boolean iffirsttimeenter = true;

    private ThreadPool threadPool;
    private BluetoothAdapter mBluetoothAdapter;
    private NetChangeObserver mNetChangeObserver;

    private ShopCartAdapter shopCartAdapter;

    public static CUSTOMERS customer_selected;

    private CUSTOMERS customer;
    public boolean ifclickcustomer = false;
    private boolean ifdatachanged = false;

    private static HomeSettleFragment instance;
    private int id = 0;
    private static Context context;

    @BindView(R.id.iv_close_closerightdrawer)
    ImageView iv_close;

    /**
     * Recomputes every cart total and restyles the settle bar for the current price type. A null
     * subtotal, points, price or quantity on a line counts as zero, so a partly filled line never
     * throws here.
     */
    public void updateSubtotalAll(List<SHOPPINGCARTS> shoppingcarts) {
        double d_subtotal_all = 0d;
        double d_subtotal_points_all = 0d;
        double d_actualcashamount_all = 0d;
        double total_qty = 0d;
        for (int i = 0; i < shoppingcarts.size(); i++) {
            d_subtotal_all = CalculationUtils.add(d_subtotal_all, Double.valueOf(shoppingcarts.get(i).getSubtotal() == null ? "0" : shoppingcarts.get(i).getSubtotal()));
            d_subtotal_points_all = CalculationUtils.add(d_subtotal_points_all, Double.valueOf(shoppingcarts.get(i).getSubtotal_points() == null ? "0" : shoppingcarts.get(i).getSubtotal_points()));
            // The undiscounted amount is price times quantity per line. For example, a price of 10
            // with quantity 3 adds 30, and if that line's subtotal is 27 the saved amount shown
            // below is 3.00.
            d_actualcashamount_all = CalculationUtils.add(d_actualcashamount_all, CalculationUtils.mul(Double.valueOf(shoppingcarts.get(i).getPrice() == null ? "0" : shoppingcarts.get(i).getPrice()), shoppingcarts.get(i).getQty() == null ? 0d : shoppingcarts.get(i).getQty().doubleValue()));
            total_qty = CalculationUtils.add(total_qty, shoppingcarts.get(i).getQty() == null ? 0d : shoppingcarts.get(i).getQty().doubleValue());
        }

        // Price type "0" gives the retail look with white text, and "1" gives the wholesale look
        // with black text. Any other value leaves the previous styling in place.
        if (App.getInstance().getPrice_type().equals("0")) {
            tv_cpricetype.setText("（" + StringUtils.getString(R.string.retail) + "）");
            ll_settle.setBackgroundResource(R.drawable.drawable_selector_button_bg);
            tv_settlequantity.setTextColor(App.getContext().getResources().getColor(R.color.white));
            tv_settle.setTextColor(App.getContext().getResources().getColor(R.color.white));
            tv_save_title.setTextColor(App.getContext().getResources().getColor(R.color.white));
            tv_save.setTextColor(App.getContext().getResources().getColor(R.color.white));
            b_settle_shopwindow.setBackgroundResource(R.drawable.drawable_selector_button_bg);
            b_settle_shopwindow.setTextColor(App.getContext().getResources().getColor(R.color.white));
        } else if (App.getInstance().getPrice_type().equals("1")) {
            tv_cpricetype.setText("（" + StringUtils.getString(R.string.wholesale) + "）");
            ll_settle.setBackgroundResource(R.drawable.drawable_selector_button_bg_wholesale);
            tv_settlequantity.setTextColor(App.getContext().getResources().getColor(R.color.black));
            tv_settle.setTextColor(App.getContext().getResources().getColor(R.color.black));
            tv_save_title.setTextColor(App.getContext().getResources().getColor(R.color.black));
            tv_save.setTextColor(App.getContext().getResources().getColor(R.color.black));
            b_settle_shopwindow.setBackgroundResource(R.drawable.drawable_selector_button_bg_wholesale);
            b_settle_shopwindow.setTextColor(App.getContext().getResources().getColor(R.color.black));
        }

        for (int i = 0; i < shopCartAdapter.getShoppingcarts().size(); i++) {
            if(shopCartAdapter.getShoppingcarts().get(i).getScale_flag()==null||shopCartAdapter.getShoppingcarts().get(i).getScale_flag()!=1) {
                if (shopCartAdapter.getShoppingcarts().get(i).getScale_flag() != null) {
                    shopCartAdapter.getShoppingcarts().get(i).getScale_flag().intValue();
                }
            }
        }
        tv_settlequantity.setText(StringUtils.getString(R.string.button_settle) + "(" + NumberUtils.formatTotalqty(total_qty) + ")");
        tv_quantity.setText("" + NumberUtils.formatTotalqty(total_qty));
        // Comparing bit patterns means only an exact positive zero hides the badge. A sum of -0.0
        // or a tiny non-zero remainder keeps it visible.
        if (Double.doubleToLongBits(total_qty) == Double.doubleToLongBits(0)) {
            tv_shoppingcartcount.setVisibility(View.GONE);
        } else {
            tv_shoppingcartcount.setVisibility(View.VISIBLE);
        }
        tv_shoppingcartcount.setText(NumberUtils.formatTotalqty(total_qty));
        b_emptyshoppingcart.setText(String.format(StringUtils.getString(R.string.total_info), NumberUtils.round2half_up(NumberUtils.roundsubtotal_all(d_subtotal_all))));
        // The saving is the undiscounted amount minus the actual subtotal, so it is negative when
        // lines are charged above list price.
        tv_save.setText(StringUtils.getString(R.string.currencysymbol_rmb) + NumberUtils.round2half_up(CalculationUtils.sub(d_actualcashamount_all, d_subtotal_all)));//保存已保存金额值
        // The tag holds the rounded saving as a String, unlike the tag on tv_settle, which holds a
        // Double.
        tv_save.setTag("" + NumberUtils.round2half_up(CalculationUtils.sub(d_actualcashamount_all, d_subtotal_all)));
        tv_point_all.setText("" + NumberUtils.roundCustomerPointhalf_up(d_subtotal_points_all));
        tv_settle.setText(StringUtils.getString(R.string.currencysymbol_rmb) + NumberUtils.round2half_up(NumberUtils.roundsubtotal_all(d_subtotal_all)));//保存小计
        // The tag keeps the unrounded Double subtotal, while the text above shows the rounded
        // value. Readers of the tag get full precision.
        tv_settle.setTag(d_subtotal_all);//保存小计
        // While a customer is being picked, each recalculation throws away the settle panel and
        // adds a fresh SettleFragment. The new panel therefore starts from the totals just
        // computed.
        if (this.ifclickcustomer) {
            fl_secondwindow.setVisibility(View.VISIBLE);
            if (fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    // The old fragments are removed and their teardown callbacks are called
                    // directly before the list is cleared. This keeps only one fragment in
                    // fl_secondwindow at a time.
                    FragmentUtils.remove(fragments.get(i));
                    fragments.get(i).onDestroyView();
                    fragments.get(i).onDestroy();
                    fragments.get(i).onDetach();
                }
                fragments.clear();
            }
            settleFragment = new SettleFragment();
            fragments.add(settleFragment);
            FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
        }
    }

    /**
     * The shop window is refreshed before the panel is hidden and its fragments are torn down. The
     * context must be an XActivity, because the focus flag is set through that cast.
     */
    public void closeSecondWindow(){
        updateshopwindow();
        fl_secondwindow.setVisibility(View.GONE);
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                FragmentUtils.remove(fragments.get(i));
                fragments.get(i).onDestroyView();
                fragments.get(i).onDestroy();
                fragments.get(i).onDetach();
            }
            fragments.clear();
        }
        ((XActivity) context).ifclearetfocus=true;
    }

    public void register(String getmacwhenregister, DialogPlus progressDialog, Switch switchButton) {
        getP().register(getmacwhenregister, progressDialog, switchButton);
    }

    /**
     * Callers can read the unrounded subtotal from this view's tag as a Double.
     */
    public TextView getSubTotalAmount() {
        return tv_settle;
    }



    /**
     * The tag on this view carries the rounded saving as a String.
     */
    public TextView getSaveMoney() {
        return tv_save;
    }

    public void updateWithdrawalcount(){
        getP().updateWithdrawalcount(tv_withdrawalcount);
    }

    public boolean isIfdatachanged() {
        return ifdatachanged;
    }

    public void setIfdatachanged(boolean ifdatachanged) {
        this.ifdatachanged = ifdatachanged;
    }

    public void showCustomerQueryDialog() {
        ll_customerfragment.setVisibility(View.VISIBLE);
    }

    /**
     * This counts cart lines, not the summed quantity shown in the badge.
     */
    public int getShopcartsize() {
        return shopCartAdapter.getItemCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notification fetch runs only on resumes after the first, and only when the network
        // is not in use.
        if(!iffirsttimeenter){
            if(!XApi.ifusenetwork) {
                App.getInstance().getNotify();
            }
        }
        // The birthday check depends on the progress dialog still showing on the first resume.
        // iffirsttimeenter is cleared only on this path, so until it runs, later resumes also skip
        // getNotify.
        if (progressDialog != null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (iffirsttimeenter) {
                iffirsttimeenter = false;
                // This waits on an io thread until the decor view has a window token, then hops to
                // the main thread. The emitter sends a single item and never completes.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Object> e) throws Exception {
                        // 等待窗口附加完成
                        while (((Activity) context).getWindow().getDecorView().getWindowToken() == null) {
                        }
                        e.onNext(true);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                //判断今天是否提醒过当天过生日的顾客
                                Calendar dar = Calendar.getInstance();
                                dar.setTime(new Date());
                                int year = dar.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, so 1 is added. For example, month
                                // 3 and day 5 become "-03-05" after zero padding.
                                int month = dar.get(Calendar.MONTH) + 1;
                                int day = dar.get(Calendar.DAY_OF_MONTH);
                                String todaydate_yyyy_MM_dd = year+"-"+(month<10?"0"+month:month+"")+"-"+(day<10?"0"+day:day+"");
                                // The key joins company, outlet and date, so "don't remind again"
                                // applies per shop and only for that day. With no stored value the
                                // default is false, so the reminder is shown.
                                boolean firstquestion = Hawk.get("HAWK_KEY_NEVERNOTIFYBIRTHDAYAGAIN" + SettingsConstants.company_id + SettingsConstants.outlet_id+todaydate_yyyy_MM_dd, false);
                                if(!firstquestion) {
                                    CUSTOMERSDBUtils.getInstance().getbirthdaycustomer(todaydate_yyyy_MM_dd);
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
        }
        // The shop order badge is refreshed on every resume while the network is in use.
        if(XApi.ifusenetwork){
            getP().getShoporderCount();
        }
    }

    public void getShopOrderCount(CargoflowShoporderPopupWindow cargoflowShoporderPopupWindow){
        if(XApi.ifusenetwork) {
            getP().getShoporderCounts(cargoflowShoporderPopupWindow);
        }
    }

    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    public void initCustomerLeftDrawerLayout() {
        ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.customer);
        // Closing the customer panel clears ifclickcustomer. After that, updateSubtotalAll no
        // longer rebuilds the settle panel.
        getView().findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;
                ll_customerfragment.setVisibility(View.GONE);
                updateCustomerNameBalance();
            }
        });
        final CustomerAdapter customerAdapter = new CustomerAdapter(context);
        actv_searchcustomer.setAdapter(customerAdapter);
        actv_searchcustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // customer_selected is static, so the choice stays visible to other classes after
                // this view goes away.
                customer_selected = (CUSTOMERS) customerAdapter.getData().get(i);
                getP().getCustomer(customer_selected);
                KeyboardUtils.hideSoftInput(((XActivity) context));
            }
        });
        getView().findViewById(R.id.b_query).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<CUSTOMERS> customers = new ArrayList<>();
                // An empty query still passes an empty list to the adapter. This clears the old
                // suggestions before the drop-down is shown.
                if (!TextUtils.isEmpty(actv_searchcustomer.getText().toString())) {
                    customers = CUSTOMERSDBUtils.getInstance().getCustomers(actv_searchcustomer.getText().toString());
                    if (customers == null || customers.size() == 0) {
                        ToastUtils.showToastShort(R.string.customernotfound);
                    }
                } else {
                    ToastUtils.showToastShort(R.string.pleaseinputcustomercodephonenumbername);
                }
                customerAdapter.setData(customers);
                customerAdapter.notifyDataSetChanged();
                actv_searchcustomer.showDropDown();
            }
        });
        // Closing the drawer refreshes the customer name and balance, the same as the close button
        // does.
        dl_main.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                updateCustomerNameBalance();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * A null or empty count hides the badge, but the text is still set so the view never keeps a
     * stale number.
     */
    public void setgetStockChangesCount(String StrCount) {
        if(TextUtils.isEmpty(StrCount)){
            tv_freightflowcount.setVisibility(View.GONE);
        }else {
            tv_freightflowcount.setVisibility(View.VISIBLE);
        }
        tv_freightflowcount.setText(StrCount);
    }

    /**
     * This follows the same rule as the stock change badge: an empty count hides it.
     */
    public void setShoporderCount(String StrCount) {
        if(TextUtils.isEmpty(StrCount)){
            tv_shopordercount.setVisibility(View.GONE);
        }else {
            tv_shopordercount.setVisibility(View.VISIBLE);
        }

        tv_shopordercount.setText(StrCount);
    }

    /**
     * This follows the same rule again for the mail badge.
     */
    public void setMailCount(String StrCount) {
        if(TextUtils.isEmpty(StrCount)){
            tv_notificationcount.setVisibility(View.GONE);
        }else {
            tv_notificationcount.setVisibility(View.VISIBLE);
        }

        tv_notificationcount.setText(StrCount);
    }

    /**
     * Teardown is global. It clears the app's sync and upload time lists, closes all device ports
     * and stops the print thread pool, so it must only run when the home screen is really
     * finished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(NetworkStatusMainEvent.class);
        App.getInstance().getSynctimelist().clear();
        App.getInstance().getUploadtimelist().clear();
        NetStateReceiver.removeRegisterObserver(mNetChangeObserver);
        // Resets the static entry flag so that a new instance starts as not entered.
        ifenter = false;
        App.getInstance().close();
        Log.e("HomeSettleFragment", "onDestroy()");
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Each of these three receivers must have been registered before this point.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(PrintKitchenUtils.getInstance().getReceiver());
        getActivity().unregisterReceiver(PrintFoodLabelUtils.getInstance().getReceiver());

        RxBus.getDefault().unregister(this);
    }

}
