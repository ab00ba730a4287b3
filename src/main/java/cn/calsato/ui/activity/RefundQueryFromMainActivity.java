/*
 * Opens the refund screen from the settle screen: it hosts a RefundBySaleordernoFragment in
 * fl_refund and takes its context from HomeSettleFragment.getSettleContext. No order number is
 * read from the intent, so no query is started here. One background observable polls every 10 ms
 * until the fragment is added, then wires its confirm button on the main thread. Confirming with
 * items selected passes the selection, order, edit beans, this activity and that context to
 * RefundActivity through its static fields and starts it. A RefundSuccessfullyEvent closes this
 * screen.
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

public class RefundQueryFromMainActivity extends XActivity {
    public static Button b_back;
    /**
     * Static so the confirm callback can reach the fragment. It is replaced with a new list on
     * each initData.
     */
    public static List<Fragment> fragments;
    @Override
    public int getLayoutId() {
        return R.layout.dialog_refundquery;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read when the screen opens and handed on as RefundActivity.context_origin when the user
        // confirms.
        Context mContext = HomeSettleFragment.getSettleContext();
        findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        fragments = new ArrayList<>();
        fragments.add(new RefundBySaleordernoFragment());
        // The fragment's attachment is not assumed here; the poll below waits for isAdded first.
        FragmentUtils.add(getSupportFragmentManager(), fragments, R.id.fl_refund, 0);
        // Emits once, when the fragment is added. If the activity finishes first the loop ends
        // silently and the confirm button is never wired.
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
                        // An empty selection only shows a toast and the refund screen does not
                        // open.
                        List<SALEORDERITEMS> saleorderitems_seleted = ((RefundBySaleordernoFragment) fragments.get(0)).getSelectedList();
                        if (saleorderitems_seleted.size() == 0) {
                            ToastUtils.showToastShort(R.string.refund_pleaseselectproducts);
                        } else {
                            SALEORDERS saleorder = ((RefundBySaleordernoFragment) fragments.get(0)).getSaleorder();
                            List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans = ((RefundBySaleordernoFragment) fragments.get(0)).getRefundbysaleordernoEditBeans();
                            // All five static fields are set before startActivity, since
                            // RefundActivity receives no extras from this call.
                            RefundActivity.saleorderitems = saleorderitems_seleted;
                            RefundActivity.saleorder = saleorder;
                            RefundActivity.object =RefundQueryFromMainActivity.this;
                            RefundActivity.refundbysaleordernoEditBeans = refundbysaleordernoEditBeans;
                            RefundActivity.context_origin=mContext;
                            Intent intent=new Intent(context, RefundActivity.class);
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
        // Closes this screen when a refund succeeds. The subscription is removed in onDestroy.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefundSuccessfullyEvent>() {
            @Override
            public void onEvent(RefundSuccessfullyEvent event) {
                finish();
            }
        });
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so teardown cannot receive bus events.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }


}
