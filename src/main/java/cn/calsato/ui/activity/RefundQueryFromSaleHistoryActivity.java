/*
 * Builds a refund lookup screen around one fragment kept in a static list. Two background loops
 * wait for that fragment to be attached; one then wires its confirm button, the other runs the
 * order query with the number from the intent. Confirming hands the selected items, the order and
 * the edit beans to RefundActivity through its static fields. A RefundSuccessfullyEvent on the bus
 * sets the result and closes the screen, and the bus subscription is dropped in onDestroy.
 */
package cn.calsato.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.bean.RefundbysaleordernoEditBean;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.event.RefundSuccessfullyEvent;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.RefundBySaleordernoFragment;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.blankj.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Refund lookup opened from the sale history (SaleHistoryPresenter.showRefundDialog, request 1004).
 * It hosts one RefundBySaleordernoFragment, queries the order number from the intent and passes
 * the selected items to RefundActivity. After a refund it answers 1005 so the history reloads.
 */
public class RefundQueryFromSaleHistoryActivity extends XActivity {
    public static Button b_back;
    /**
     * Static, so both loops and the click handler below reach the fragment as fragments.get(0);
     * initData replaces the list each time it runs.
     */
    public static List<Fragment> fragments;
    @Override
    public int getLayoutId() {
        return R.layout.dialog_refundquery;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The key is a literal; if the extra is absent this is null and is passed unchanged to
        // querybysaleorderno.
        String saleorderno = getIntent().getStringExtra("SALEHISTORY_SALEORDERNO");
        // The sale history that opened this screen is RefundActivity's origin context.
        Context mContext = SaleHistoryActivity.getContext() != null ? SaleHistoryActivity.getContext() : HomeSettleFragment.getSettleContext();

        findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // A fresh list for each screen; index 0 is its only entry, and every later cast relies on
        // it being a RefundBySaleordernoFragment.
        fragments = new ArrayList<>();
        fragments.add(new RefundBySaleordernoFragment());
        FragmentUtils.add(getSupportFragmentManager(), fragments, R.id.fl_refund, 0);
        // Runs on an io thread, checks every 10 ms and emits once when the fragment is added; the
        // listener is then set on the main thread. If the screen finishes first, nothing is
        // emitted and the button is never wired.
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // wait until the fragment is attached
                while (!isFinishing()) {
                    Thread.sleep(10); // an empty spin may never see the main thread's change
                    if (fragments.get(0).isAdded()) {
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
            public void onNext(Object value) {
                ((RefundBySaleordernoFragment)fragments.get(0)).b_confirm.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        List<SALEORDERITEMS> saleorderitems_seleted = ((RefundBySaleordernoFragment) fragments.get(0)).getSelectedList();
                        // With nothing selected only a toast shows and RefundActivity is not
                        // opened.
                        if (saleorderitems_seleted.size() == 0) {
                            ToastUtils.showToastShort(R.string.refund_pleaseselectproducts);
                        } else {
                            SALEORDERS saleorder = ((RefundBySaleordernoFragment) fragments.get(0)).getSaleorder();
                            List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans = ((RefundBySaleordernoFragment) fragments.get(0)).getRefundbysaleordernoEditBeans();
                            // The selection travels in RefundActivity's static fields rather than
                            // intent extras; all five are assigned before startActivity.
                            RefundActivity.saleorderitems = saleorderitems_seleted;
                            RefundActivity.saleorder = saleorder;
                            // This screen itself, so RefundActivity holds a reference to it.
                            RefundActivity.object =RefundQueryFromSaleHistoryActivity.this;
                            RefundActivity.refundbysaleordernoEditBeans = refundbysaleordernoEditBeans;
                            RefundActivity.context_origin = mContext;

                            Intent intent=new Intent(context, RefundActivity.class);
                            // Started without a request code; success comes back as the
                            // RefundSuccessfullyEvent handled below, not through onActivityResult.
                            startActivity(intent);
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        // A second, separate wait for the same fragment; the two loops run independently, so the
        // query and the button wiring may happen in either order.
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // wait until the fragment is attached
                while (!isFinishing()) {
                    Thread.sleep(10); // an empty spin may never see the main thread's change
                    if (((RefundBySaleordernoFragment) fragments.get(0)).isAdded()) {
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
            public void onNext(Object value) {
                ((RefundBySaleordernoFragment) fragments.get(0)).querybysaleorderno(saleorderno);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefundSuccessfullyEvent>() {
            @Override
            public void onEvent(RefundSuccessfullyEvent event) {
                // RESULT_CODE_REFUNDSUCCESSFROMREFUND is the 1005 the sale history waits for to
                // reload.
                setResult(IntentConstants.RESULT_CODE_REFUNDSUCCESSFROMREFUND);
                finish();
            }
        });
    }

    @Override
    public Object newP() {
        // No presenter; the screen drives the fragment directly.
        return null;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no refund event reaches a destroyed screen.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }


}
