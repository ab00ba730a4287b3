/*
 * Shows the header and item lines of one past sale order, taken from the static saleorder field,
 * and lets the user start a refund for it. initData fills the header labels at once, then requests
 * the order's details; a code-200 reply loads the items and decides whether the refund panel is
 * shown. The refund button follows the client's refund permission and is rechecked on the
 * "clientpermissions" topic. A refund-success event closes the screen, and onDestroy clears
 * ifrunning and unregisters both bus subscriptions.
 */
package cn.calsato.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.event.RefundSuccessfullyEvent;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetSaleOrderDetailsModel;
import cn.calsato.net.model.GetSaleOrdersModel;
import cn.calsato.ui.adapter.Saleorderitems_OnlineAdapter;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.blankj.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomerHistorySaleorderitems_OnlineActivity extends XActivity {

    /**
     * Must be set before this activity starts: initData dereferences it at once, and every header
     * label and the details request read from it.
     */
    public static GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean saleorder;//保存销售单

    /**
     * True from initData until onDestroy, so other code can tell whether this screen is open.
     */
    public static boolean ifrunning = false;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Set before any other setup, so the flag is already true while the views are being
        // filled.
        ifrunning = true;
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.saleorderitems);
        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        TextView tv_saleordernumber_saleorderitems = findViewById(R.id.tv_saleordernumber);
        TextView tv_saletime_saleorderitems = findViewById(R.id.tv_time);
        TextView tv_totalcost_saleorderitems = findViewById(R.id.tv_total);
        TextView tv_quantity_saleorderitems = findViewById(R.id.tv_quantity_saleorder);
        TextView tv_payment_saleorderitems = findViewById(R.id.tv_payment_saleorder);
        TextView tv_paid_saleorderitems = findViewById(R.id.tv_amount_saleorder);
        TextView tv_customer_saleorderitems = findViewById(R.id.tv_customer);
        TextView tv_employee_saleorderitems = findViewById(R.id.tv_employee_saleorder);


        //数据视图
        RecyclerView recyclerView = findViewById(R.id.rv_saleorderitems);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //设置适配器
        final Saleorderitems_OnlineAdapter saleorderitemsAdapter = new Saleorderitems_OnlineAdapter(context, new ArrayList<GetSaleOrderDetailsModel.DataBean.ItemsBean>());
        recyclerView.setAdapter(saleorderitemsAdapter);
        // Draws a divider of size 1 from drawable_colordivider_sub between rows, and also after
        // the last row.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());



        tv_saleordernumber_saleorderitems.setText(saleorder.getSale_order_no());
        tv_saletime_saleorderitems.setText(saleorder.getSale_date() + "");
        tv_totalcost_saleorderitems.setText(saleorder.getTotal_amount() + "");
        // total_qty goes through Double.valueOf so that NumberUtils.formatTotalqty receives a
        // Double.
        tv_quantity_saleorderitems.setText(NumberUtils.formatTotalqty(Double.valueOf(saleorder.getTotal_qty())) + "");

        // For payment "COMP", the name is read from the local pay-records store and written into
        // the label asynchronously. Any other code shows its DictionaryConstants.payment entry.
        // equals is called on getPayment(), so a null payment throws NullPointerException.
        if(saleorder.getPayment().equals("COMP")){
            PAYRECORDSDBUtils.getInstance().getPayrecordsNameAsync(saleorder.getSale_order_no(), tv_payment_saleorderitems);
        }else{
            tv_payment_saleorderitems.setText(DictionaryConstants.payment.get(saleorder.getPayment()));
        }
        // The paid amount is rounded by NumberUtils.round2half_up, while the total above is shown
        // as it arrives.
        tv_paid_saleorderitems.setText(NumberUtils.round2half_up(saleorder.getPay()));
        tv_customer_saleorderitems.setText(saleorder.getCustomer_code());
        tv_employee_saleorderitems.setText(saleorder.getEmployee_name());

        final LinearLayout ll_refund = findViewById(R.id.ll_refund);//判断那些sale_order不能退货
            Map<String, String> params = new HashMap<>();
            // The request uses the login token held by App, so the login model must already be
            // loaded. The order id is turned into text by appending an empty string.
            params.put("token", App.getInstance().getLoginModel().getData().getToken());
            params.put("sale_order_id", saleorder.getId() + "");
            Api.getCustomerService().getSaleOrderDetails(params)
                    .compose(XApi.<GetSaleOrderDetailsModel>getApiTransformer())
                    .compose(XApi.<GetSaleOrderDetailsModel>getScheduler())
                    .compose(((CustomerHistorySaleorderitems_OnlineActivity) context).<GetSaleOrderDetailsModel>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber<GetSaleOrderDetailsModel>() {
                        @Override
                        protected void onFail(NetError error) {
                            // A network failure only shows a toast; the list stays empty and
                            // ll_refund keeps the visibility set in the layout.
                            ToastUtils.showToastShort(R.string.neterror);
                        }

                        @Override
                        public void onNext(GetSaleOrderDetailsModel getSaleOrderDetailsModel) {
                            // Replies with any other code are dropped without feedback.
                            if (getSaleOrderDetailsModel.getCode() == 200) {
                                // After the items load, an order number containing "T" or "C"
                                // hides ll_refund at once, without checking quantities.
                                saleorderitemsAdapter.updateView(getSaleOrderDetailsModel.getData().getItems());

                                //判断那些sale_order不能退货 //不能退货：退货列表页面
                                if (getSaleOrderDetailsModel.getData().getHeader().getSale_order_no().contains("T") || getSaleOrderDetailsModel.getData().getHeader().getSale_order_no().contains("C")) {
                                    //退货小票// 赠送小票
                                    //不能退货：退货列表页面
                                    ll_refund.setVisibility(View.GONE);
                                } else {
                                    //判断该单是否全部退货完毕
                                    boolean ifall = true;
                                    // The panel stays visible only if some item's refund_qty
                                    // differs from its qty, compared bit for bit as doubles. For
                                    // example, 2.0 refunded of 2.0 counts as done, while 1.0 of
                                    // 2.0 keeps the panel. With no items, ifall stays true and the
                                    // panel is hidden.
                                    for (int i = 0; i < saleorderitemsAdapter.getList().size(); i++) {
                                        if (Double.doubleToLongBits(getSaleOrderDetailsModel.getData().getItems().get(i).getRefund_qty()) != Double.doubleToLongBits(getSaleOrderDetailsModel.getData().getItems().get(i).getQty())) {
                                            ifall = false;
                                        }
                                    }
                                    if(ifall){
                                        ll_refund.setVisibility(View.GONE);
                                    }else{
                                        ll_refund.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                    });
        //判断是否有权限退货，退货！！！

        final Button b_refund = findViewById(R.id.b_refund);
        Button b_reprintreceipt = findViewById(R.id.b_reprintreceipt);

        //判断权限是否开启
        if(App.getInstance().getClientPermissionsBean().isRefundEnabled()){
            // The starting visibility comes from isRefundEnabled, and the subscription below
            // reapplies the same rule when the permission changes.
            b_refund.setVisibility(View.VISIBLE);
        }else{
            b_refund.setVisibility(View.GONE);
        }

        //监听权限是否改变
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer i) {
                // Only event value 3 triggers a recheck; other values on this topic are ignored.
                if(i==3){
                    //判断权限是否开启
                    if(App.getInstance().getClientPermissionsBean().isRefundEnabled()){
                        b_refund.setVisibility(View.VISIBLE);
                    }else{
                        b_refund.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Hands the order number to RefundQueryFromCustomerActivity under the extra key
        // SALEHISTORY_SALEORDERNO.
        b_refund.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent i = new Intent(context, RefundQueryFromCustomerActivity.class);
                i.putExtra("SALEHISTORY_SALEORDERNO", saleorder.getSale_order_no());
                context.startActivity(i);
            }
        });


        //退货成功通知（订阅退货成功事件）
        BusProvider.getBus()
                .subscribe(this, new RxBus.Callback<RefundSuccessfullyEvent>() {
                    @Override
                    public void onEvent(RefundSuccessfullyEvent refundSuccessfullyEvent) {
                        // Any RefundSuccessfullyEvent closes this screen; the event's content is
                        // never checked against the shown order.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The flag is reset and both buses are unregistered before super.onDestroy, so the
        // callbacks from initData no longer reach this instance.
        ifrunning = false;
        // Hides any open soft keyboard before the screen goes away.
        KeyboardUtils.hideSoftInput(context);
        RxBus.getDefault().unregister(this);
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_saleorderitems_customerhistory;
    }
}
