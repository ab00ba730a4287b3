/*
 * Presenter for the sale history screen: it reads orders for a date range from the local database
 * or fetches them 10 at a time from the customer web service, and fetches the items of a chosen
 * order. Online orders and items are mapped field by field into SALEORDERS and SALEORDERITEMS
 * entities and handed to adapters supplied by the activity. mode 1 replaces the list and selects
 * its first order; mode 2 appends a further page. Network subscriptions end when the activity is
 * destroyed.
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
import cn.calsato.ui.activity.RefundQueryFromSaleHistoryActivity;
import cn.calsato.ui.activity.SaleHistoryActivity;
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
 * Keeps no fields; all work goes through getV(), the attached SaleHistoryActivity.
 */
public class SaleHistoryPresenter extends XPresent<SaleHistoryActivity> {

    /**
     * Delegates the offline date-range query to the SALEORDERSDBUtils singleton, passing the
     * adapter and view so the database helper fills them itself.
     */
    public void getSaleorders_salehistory(String start_date, String end_date, SaleordersAdapter saleordersAdapter) {
        SALEORDERSDBUtils saleordersdbUtils = SALEORDERSDBUtils.getInstance();
        saleordersdbUtils.getSaleorders_salehistory(start_date, end_date, saleordersAdapter, getV());
    }


    /**
     * Starts the refund query activity with the order number under SALEHISTORY_SALEORDERNO; the
     * result comes back to the activity's onActivityResult with the sale-history refund request
     * code.
     */
    public void showRefundDialog(String sale_order_no) {
        Intent intent = new Intent(getV(), RefundQueryFromSaleHistoryActivity.class);
        intent.putExtra("SALEHISTORY_SALEORDERNO", sale_order_no);
        getV().startActivityForResult(intent, IntentConstants.REQUEST_CODE_STARTTOREFUNDACTIVITYFROMSALEHISTORY);
    }

    /**
     * Loads one page of the outlet's orders for the date range. mode 1 refreshes (replace, then
     * finish refreshing) and mode 2 loads more (append, then finish load-more); another mode value
     * leaves the screen as it was.
     */
    public void getSaleorders_salehistory_online(String start_date, String end_date, SaleordersAdapter saleordersAdapter, int current_page, TwinklingRefreshLayout refreshLayout, int mode) {

        Map<String, String> params = new HashMap<>();
        // Needs a loaded login model on the App singleton to read the token.
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        params.put("outlet_id", SettingsConstants.outlet_id + "");
        // A fixed page size of 10; the caller chooses which page through current_page.
        params.put("page_size", "10");
        params.put("current_page", current_page + "");
        params.put("query", "");

        // Transformer and scheduler come from XApi; bindUntilEvent(DESTROY) drops the subscription
        // with the activity so the callbacks never run against a destroyed screen.
        Api.getCustomerService().getSaleOrders(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetSaleOrdersModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Failures are shown through showError; the current list stays.
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetSaleOrdersModel model) {
                        // Responses with a code other than 200 are ignored.
                        if (model.getCode() == 200) {
                            List<SALEORDERS> list = new ArrayList<>();
                            // Builds a fresh SALEORDERS per bean, turning numeric fields into
                            // strings.
                            for (int i = 0; i < model.getData().getSale_order_list().getList().size(); i++) {
                                GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean listBean = model.getData().getSale_order_list().getList().get(i);
                                SALEORDERS saleorders = new SALEORDERS();
                                saleorders.setId(listBean.getId());
                                saleorders.setCompany_id(listBean.getCompany_id());
                                saleorders.setOutlet_id(listBean.getOutlet_id());
                                saleorders.setUser_id(listBean.getUser_id());
                                saleorders.setCustomer_id(listBean.getCustomer_id());
                                // The total amount here is taken from the bean's total price, and
                                // no later line replaces it.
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
                                saleorders.setTotal_refund_amount(listBean.getTotal_refund_amount() + "");
                                saleorders.setEmployee_name(listBean.getEmployee_name());
                                list.add(saleorders);
                            }
                            // Refresh: the adapter's contents are replaced by this page.
                            if (mode == 1) {
                                //更新
                                //联网搜索的数据
                                if (model.getData().getSale_order_list().getList().size() != 0) {
                                    // The view is told the data is online and whether this is the
                                    // last page, then receives the adapter's current list.
                                    saleordersAdapter.updateView(list);
                                    getV().setifonlinedata(true);
                                    getV().setislastpage(model.getData().getSale_order_list().isIs_last_page());
                                    getV().updateSaleorders(saleordersAdapter.getList());
                                    // The first order of the non-empty page is selected, so index
                                    // 0 always exists here.
                                    getV().updateData(saleordersAdapter.getList().get(0));
                                } else {
                                    // An empty first page empties the list and hides the detail.
                                    saleordersAdapter.updateView(list);
                                    // The online and last-page flags are left as they were on this
                                    // empty-page branch.
                                    getV().updateSaleorders(saleordersAdapter.getList());
                                    getV().hidedetail();
                                }
                                // Finishes the refresh whether the page had rows or not.
                                refreshLayout.finishRefreshing();
                            } else if (mode == 2) {
                                // Load-more: no rows returned means loadmorefailed is called and
                                // nothing is appended.
                                if (model.getData().getSale_order_list().getList().size() == 0) {
                                    getV().loadmorefailed();
                                } else {
                                    // Rows are appended to the adapter's own list and the adapter
                                    // is notified; 20 existing rows plus a page of 10 give 30.
                                    List<SALEORDERS> tmp_list = saleordersAdapter.getList();
                                    tmp_list.addAll(list);
                                    saleordersAdapter.notifyDataSetChanged();
                                }
                                // Runs for empty pages too, so the last-page flag is updated even
                                // when nothing was appended.
                                getV().setifonlinedata(true);
                                getV().setislastpage(model.getData().getSale_order_list().isIs_last_page());
                                getV().updateSaleorders(saleordersAdapter.getList());
                                // Finishes the load-more in either case.
                                refreshLayout.finishLoadmore();
                            }
                        }
                    }
                });

    }


    /**
     * Requests the items of one order by id, maps them into SALEORDERITEMS, attaches them to the
     * order and shows them; on failure only a short network-error toast appears.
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
                        // Only code 200 changes the order or the adapter.
                        if (model.getCode() == 200) {
                            List<SALEORDERITEMS> list = new ArrayList<>();
                            // Copies every item bean field by field; money, quantity, point and
                            // commission values are kept as strings.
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
                            // Storing the list on the passed SALEORDERS lets the caller's object
                            // carry its items once this callback has run.
                            saleorder.setSaleorderitems(list);
                            saleorderitemsAdapter.updateView(list);
                            // The refund check is made only after the items are attached and
                            // displayed.
                            getV().judgeifcanberefund();
                        }
                    }
                });
    }


}
