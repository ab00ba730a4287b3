/*
 * Presenter for the sale history detail screen that loads sale orders from the local database or
 * page by page from the customer web service, and loads the line items of one chosen order. Online
 * results are copied field by field from response beans into SALEORDERS and SALEORDERITEMS
 * entities and pushed into adapters the activity passes in. A refresh call (mode 1) replaces the
 * list and selects its first order, while a load-more call (mode 2) appends to it. Each network
 * call is bound to the activity's DESTROY event.
 */
package cn.calsato.presenter;

import android.content.Intent;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SALEORDERSDBUtils;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetSaleOrderDetailsModel;
import cn.calsato.net.model.GetSaleOrdersModel;
import cn.calsato.ui.activity.RefundQueryFromSaleHistoryDetailActivity;
import cn.calsato.ui.activity.SaleHistoryDetailActivity;
import cn.calsato.ui.adapter.SaleorderitemsAdapter;
import cn.calsato.ui.adapter.SaleordersAdapter;
import cn.calsato.utils.ToastUtils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; every method reaches the screen through getV(), the attached
 * SaleHistoryDetailActivity.
 */
public class SaleHistoryDetailPresenter extends XPresent<SaleHistoryDetailActivity> {

    /**
     * Offline path: the date-range query runs in the SALEORDERSDBUtils singleton, which is handed
     * the adapter and the view so it can fill them itself; nothing comes back here.
     */
    public void getSaleorders_salehistory(String start_date, String end_date, SaleordersAdapter saleordersAdapter) {
        SALEORDERSDBUtils saleordersdbUtils = SALEORDERSDBUtils.getInstance();
        saleordersdbUtils.getSaleorders_salehistory(start_date, end_date, saleordersAdapter, getV());
    }


    /**
     * Opens the refund query screen for one order, passing its number under the extra key
     * SALEHISTORY_SALEORDERNO; startActivityForResult with the sale-history refund request code
     * makes the outcome arrive in this activity's onActivityResult under that code.
     */
    public void showRefundDialog(String sale_order_no) {
        Intent intent = new Intent(getV(), RefundQueryFromSaleHistoryDetailActivity.class);
        intent.putExtra("SALEHISTORY_SALEORDERNO", sale_order_no);
        getV().startActivityForResult(intent, IntentConstants.REQUEST_CODE_STARTTOREFUNDACTIVITYFROMSALEHISTORY);
    }

    /**
     * Online path: asks for one page of orders for the configured outlet between start_date and
     * end_date. mode 1 is a refresh that replaces the adapter contents and ends refreshLayout's
     * refresh; mode 2 is a load-more that appends and ends its load-more. A mode value other than
     * 1 or 2 changes nothing.
     */
    public void getSaleorders_salehistory_online(String start_date, String end_date, SaleordersAdapter saleordersAdapter, int current_page, TwinklingRefreshLayout refreshLayout, int mode) {

        Map<String, String> params = new HashMap<>();
        // The token comes from the login model held by the App singleton, so a login must have
        // been loaded before this is called.
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        params.put("outlet_id", SettingsConstants.outlet_id + "");
        // Page size is fixed at 10; between calls for the same range only current_page changes.
        params.put("page_size", "10");
        params.put("current_page", current_page + "");
        params.put("query", "");
        // The XApi transformer and scheduler are applied first, then the lifecycle binding
        // disposes the subscription when the activity is destroyed, so no callback below reaches a
        // destroyed activity.
        Api.getCustomerService().getSaleOrders(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetSaleOrdersModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Request or API errors go to the activity's showError and the list is
                        // left as it was.
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetSaleOrdersModel model) {
                        // Only code 200 is acted on; any other code updates nothing.
                        if (model.getCode() == 200) {
                            List<SALEORDERS> list = new ArrayList<>();
                            // Each response bean becomes a new SALEORDERS, with numeric fields
                            // stored in their string form.
                            for (int i = 0; i < model.getData().getSale_order_list().getList().size(); i++) {
                                GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean listBean = model.getData().getSale_order_list().getList().get(i);
                                SALEORDERS saleorders = new SALEORDERS();
                                saleorders.setId(listBean.getId());
                                saleorders.setCompany_id(listBean.getCompany_id());
                                saleorders.setOutlet_id(listBean.getOutlet_id());
                                saleorders.setUser_id(listBean.getUser_id());
                                saleorders.setCustomer_id(listBean.getCustomer_id());
                                // This total is set from the bean's total price but is replaced
                                // further down by the bean's total amount.
                                saleorders.setTotal_amount(listBean.getTotal_price() + "");
                                saleorders.setTotal_qty(listBean.getTotal_qty() + "");
                                saleorders.setPay(listBean.getPay() + "");
                                saleorders.setChangex(listBean.getChange() + "");
                                saleorders.setPayment(listBean.getPayment());
                                saleorders.setSale_date(listBean.getSale_date() + "");
                                saleorders.setStatus(listBean.getStatus());
                                saleorders.setSale_order_no(listBean.getSale_order_no());
                                saleorders.setCustomer_code(listBean.getCustomer_code());
                                saleorders.setSale_type(listBean.getSale_type());
                                saleorders.setUsername(listBean.getUsername());
                                saleorders.setTotal_points(listBean.getTotal_points() + "");
                                saleorders.setRemark(listBean.getRemark());
                                saleorders.setOrder_type(listBean.getOrder_type());
                                saleorders.setPrice_type(listBean.getPrice_type());
                                saleorders.setTotal_refund_qty(listBean.getTotal_refund_qty() + "");

                                saleorders.setTotal_commission(listBean.getTotal_commission() + "");
                                // This second setTotal_amount overwrites the total-price value set
                                // above, so the stored total is the bean's total amount.
                                saleorders.setTotal_amount(listBean.getTotal_amount() + "");
                                saleorders.setTotal_refund_amount(listBean.getTotal_refund_amount() + "");
                                saleorders.setEmployee_name(listBean.getEmployee_name());
                                list.add(saleorders);
                            }
                            // Refresh: the new page replaces whatever the adapter held.
                            if (mode == 1) {
                                //更新
                                //联网搜索的数据
                                if (model.getData().getSale_order_list().getList().size() != 0) {
                                    // After updateView swaps in the page, the view learns the data
                                    // is online and whether this is the last page, and gets the
                                    // adapter's current list.
                                    saleordersAdapter.updateView(list);
                                    getV().setifonlinedata(true);
                                    getV().setislastpage(model.getData().getSale_order_list().isIs_last_page());
                                    getV().updateSaleorders(saleordersAdapter.getList());
                                    // Reached only for a non-empty page, so get(0) always has an
                                    // order to select for the detail pane.
                                    getV().updateData(saleordersAdapter.getList().get(0));
                                } else {
                                    // An empty first page empties the list and hides the detail.
                                    saleordersAdapter.updateView(list);
                                    // setifonlinedata and setislastpage are not called on this
                                    // branch, so those flags keep their earlier values.
                                    getV().updateSaleorders(saleordersAdapter.getList());
                                    getV().hidedetail();
                                }
                                // The refresh ends for empty and non-empty pages alike.
                                refreshLayout.finishRefreshing();
                            } else if (mode == 2) {
                                // Load-more: an empty page is reported through loadmorefailed and
                                // adds no rows.
                                if (model.getData().getSale_order_list().getList().size() == 0) {
                                    getV().loadmorefailed();
                                } else {
                                    // Appends in place to the list the adapter returns, then
                                    // notifies it, so earlier rows stay; a 10-row list plus a
                                    // 4-row page gives 14 rows.
                                    List<SALEORDERS> tmp_list = saleordersAdapter.getList();
                                    tmp_list.addAll(list);
                                    saleordersAdapter.notifyDataSetChanged();
                                }
                                // Unlike the refresh branch, these calls run even for an empty
                                // page, so the last-page flag still follows the server's answer.
                                getV().setifonlinedata(true);
                                getV().setislastpage(model.getData().getSale_order_list().isIs_last_page());
                                getV().updateSaleorders(saleordersAdapter.getList());
                                refreshLayout.finishLoadmore();
                            }
                        }
                    }
                });

    }

    /**
     * Fetches one order's line items by its id, copies them into SALEORDERITEMS, stores them on
     * the given order and shows them in the items adapter; a failed request only shows a short
     * network-error toast.
     */
    public void getsaleorderitems(SALEORDERS saleorder, SaleorderitemsAdapter saleorderitemsAdapter) {

        Map<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("sale_order_id", saleorder.getId() + "");
        Api.getCustomerService().getSaleOrderDetails(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetSaleOrderDetailsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetSaleOrderDetailsModel model) {
                        // Any code other than 200 leaves the order's items and the adapter
                        // unchanged.
                        if (model.getCode() == 200) {
                            List<SALEORDERITEMS> list = new ArrayList<>();
                            // Each item bean is copied field by field; prices, quantities,
                            // discount, points and commission are stored in string form.
                            for (int i = 0; i < model.getData().getItems().size(); i++) {
                                GetSaleOrderDetailsModel.DataBean.ItemsBean itemsBean = model.getData().getItems().get(i);
                                SALEORDERITEMS saleorderitems = new SALEORDERITEMS();
                                saleorderitems.setId(itemsBean.getId());
                                saleorderitems.setSeq(itemsBean.getSeq());
                                saleorderitems.setParent_seq(itemsBean.getParent_seq());
                                saleorderitems.setRelated_seq(itemsBean.getRelated_seq());
                                saleorderitems.setGift_flag(itemsBean.getGift_flag());
                                saleorderitems.setSale_order_id(itemsBean.getSale_order_id());
                                saleorderitems.setProduct_id(itemsBean.getProduct_id());
                                saleorderitems.setSale_price(itemsBean.getSale_price() + "");
                                saleorderitems.setQty(itemsBean.getQty() + "");
                                saleorderitems.setRefund_qty(itemsBean.getRefund_qty() + "");
                                saleorderitems.setDiscount_enabled(itemsBean.getDiscount_enabled());
                                saleorderitems.setDiscount(itemsBean.getDiscount() + "");
                                saleorderitems.setSubtotal_price(itemsBean.getSubtotal_price() + "");
                                saleorderitems.setCategory_id(itemsBean.getCategory_id());
                                saleorderitems.setBrand_id(itemsBean.getBrand_id());
                                saleorderitems.setSupplier_id(itemsBean.getSupplier_id());
                                saleorderitems.setCategory_name(itemsBean.getCategory_name());
                                saleorderitems.setBrand_name(itemsBean.getBrand_name());
                                saleorderitems.setSupplier_name(itemsBean.getSupplier_name());
                                saleorderitems.setSale_order_no(itemsBean.getSale_order_no());
                                saleorderitems.setProduct_name(itemsBean.getProduct_name());
                                saleorderitems.setBarcode(itemsBean.getBarcode());
                                saleorderitems.setSize(itemsBean.getSize());
                                saleorderitems.setUnit(itemsBean.getUnit());
                                saleorderitems.setSupply_price(itemsBean.getSupply_price() + "");
                                saleorderitems.setPrice(itemsBean.getPrice() + "");
                                saleorderitems.setWholesale_price(itemsBean.getWholesale_price() + "");
                                saleorderitems.setVip_price(itemsBean.getVip_price() + "");
                                saleorderitems.setCust_props(itemsBean.getCust_props());
                                saleorderitems.setPoint_enabled(itemsBean.getPoint_enabled());
                                saleorderitems.setPoint_rate(itemsBean.getPoint_rate() + "");
                                saleorderitems.setSubtotal_points(itemsBean.getSubtotal_points() + "");
                                saleorderitems.setSubtotal_refund_amount(itemsBean.getSubtotal_refund_amount() + "");
                                saleorderitems.setCompany_id(itemsBean.getCompany_id());
                                saleorderitems.setOutlet_id(itemsBean.getOutlet_id());
                                saleorderitems.setSubtotal_commission(itemsBean.getSubtotal_commission() + "");
                                saleorderitems.setEmployee_id(itemsBean.getEmployee_id());
                                saleorderitems.setEmployee_name(itemsBean.getEmployee_name());
                                list.add(saleorderitems);
                            }
                            // The items are kept on the passed order object, so the caller's
                            // SALEORDERS instance carries them after this callback.
                            saleorder.setSaleorderitems(list);
                            saleorderitemsAdapter.updateView(list);
                            // The refund check runs last, after the items are stored on the order
                            // and shown.
                            getV().judgeifcanberefund();

                        }
                    }
                });
    }
}
