/*
 * Shows a popup with two rows of pending work, freight-flow items and shop orders, each with a
 * count label. Whether each row appears depends on the app's loaded settings. The constructor
 * stores the newest window in a static field, wires the close button and both row clicks, fills
 * the labels from the static counters, and subscribes to setting events. When a GetSettingEvent
 * arrives, the handler moves to the main thread and reapplies row visibility, but only while the
 * window is showing. Other code pushes later counts in through the two public setters.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.event.GetSettingEvent;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.blankj.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import razerdp.basepopup.BasePopupWindow;

public class CargoflowShoporderPopupWindow extends BasePopupWindow {

    /**
     * Holds the most recently built window. The shop-order row passes it to getShopOrderCount, and
     * the next constructor uses it to unregister this window from the bus.
     */
    public static CargoflowShoporderPopupWindow cargoflowShoporderPopupWindow;
    /**
     * These counters are read only during construction, so later changes reach an open window only
     * through the setters.
     */
    public static  int cargoflownum =0;
    public static  int shopordernum =0;
    public final TextView tv_freightflowcount;
    private final RelativeLayout rl_freightflow;
    private final RelativeLayout rl_shoporder;
    public final TextView tv_shopordercount;

    public CargoflowShoporderPopupWindow(Context context) {
        super(context);
        // Unregistering before reassigning leaves only the newest window on the bus. On the first
        // construction the field is null, so this step is skipped.
        if(cargoflowShoporderPopupWindow!=null){
            BusProvider.getBus().unregister(cargoflowShoporderPopupWindow);
        }
        cargoflowShoporderPopupWindow=this;
        setPopupWindowFullScreen(false);
        setAlignBackground(false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.non_dealed_orders);
        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        rl_freightflow = (RelativeLayout)findViewById(R.id.rl_freightflow);
        tv_freightflowcount=(TextView)findViewById(R.id.tv_freightflowcount);
        rl_shoporder = (RelativeLayout)findViewById(R.id.rl_shoporder);
        tv_shopordercount = (TextView) findViewById(R.id.tv_shopordercount);
        // This must come after both row fields are assigned, because loadSettings changes their
        // visibility.
        loadSettings();
        setgetStockChangesCount(cargoflownum+"");
        setShoporderCount(shopordernum+"");
        rl_freightflow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Offline mode blocks navigation before the count is checked.
                if(!XApi.ifusenetwork){
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                    return;
                }
                // An empty label is treated as "0". For example, a label of "3" goes on to
                // navigate, while "" or "0" shows the nothing-to-handle toast and keeps the popup
                // open.
                if(Integer.valueOf(TextUtils.isEmpty(tv_freightflowcount.getText().toString())?"0":tv_freightflowcount.getText().toString())==0){
                    ToastUtils.showToastShort(R.string.nofreightflowtodealwith);
                    return;
                }
                // The popup is dismissed only after navigation starts, so both early returns leave
                // it open.
                HomeActivity.getInstance().homeSettleFragment.starttoCargoflowmanagementActivity();
                dismiss();
            }
        });
        rl_shoporder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Unlike the freight row, this row does not check the network and does not dismiss
                // the popup.
                HomeActivity.getInstance().homeSettleFragment.getShopOrderCount(cargoflowShoporderPopupWindow);
            }
        });

        // Each constructed window adds its own subscription to setting events, replacing the previous window's.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<GetSettingEvent>() {
            @Override
            public void onEvent(GetSettingEvent s) {
                // A one-shot observable emits a single value and never completes. Observing it on
                // the main thread lets the view changes below run there.
                final Observable<Object> observable =  Observable.create(new ObservableOnSubscribe<Object>() {
                    //没事发个任务去主线程中回调方法
                    @Override
                    public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                        observableEmitter.onNext(true);
                    }
                });
                observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // Windows that are hidden skip the refresh. Nothing else in this
                                // class calls loadSettings again.
                                if(isShowing()){
                                    loadSettings();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }



    private void loadSettings() {
        // The shop-order row shows only when net_shop_enabled is 2, and the freight row only when
        // stock_notify_enabled is 1. Any other value sets GONE, so the row takes no space.
        if(App.getInstance().getGetSettingModel().getData().getNet_shop_enabled()==2){
            rl_shoporder.setVisibility(View.VISIBLE);
        }else{
            rl_shoporder.setVisibility(View.GONE);
        }
        if(App.getInstance().getGetSettingModel().getData().getStock_notify_enabled()==1){
            rl_freightflow.setVisibility(View.VISIBLE);
        }else{
            rl_freightflow.setVisibility(View.GONE);
        }
    }

    /**
     * An empty string hides the count label. Any other text, including "0", is shown unchanged.
     */
    public void setgetStockChangesCount(String str) {
        if(TextUtils.isEmpty(str))
            tv_freightflowcount.setVisibility(View.GONE);
        else
            tv_freightflowcount.setVisibility(View.VISIBLE);
        tv_freightflowcount.setText(str);
    }
    public void setShoporderCount(String str) {
        if(TextUtils.isEmpty(str))
            tv_shopordercount.setVisibility(View.GONE);
        else
            tv_shopordercount.setVisibility(View.VISIBLE);
        tv_shopordercount.setText(str);
    }


    @Override
    public void showPopupWindow(View v) {
        // The anchor view v is ignored, and the popup is shown through the no-argument call.
        super.showPopupWindow();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_cargoflowshoporder);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Both animation hooks return null, so the popup opens and closes without a custom
        // animation.
        return null;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }
}
