/*
 * Finds sale orders with status 1 for a refund, either in the local greenDAO database or on the
 * server, and fills the refund list and its detail panel. Local searches start from paidOrders,
 * add their own filter, and go through showLocal, which loads each order's items off the main
 * thread and then calls showFirst. Online searches funnel into getSaleorders_online, which sends a
 * paged request, converts the reply with toSaleorders, and either replaces or appends to the
 * adapter's list. Both paths set the fragment's online flag before showFirst. For online data the
 * items of a chosen order come from getsaleorderitems.
 */
package cn.calsato.presenter;

import android.widget.EditText;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERITEMSDao;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SALEORDERSDao;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetSaleOrderDetailsModel;
import cn.calsato.net.model.GetSaleOrdersModel;
import cn.calsato.ui.adapter.RefundbybarcodeAdapter;
import cn.calsato.ui.adapter.RefundbysaleordernoAdapter;
import cn.calsato.ui.fragment.RefundBySaleordernoDetailFragment;
import cn.calsato.utils.ToastUtils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Presenter of the refund lookup: finds paid sale orders by order number, product barcode or
 * customer, either in the local database or on the server (paged, 10 per page), and loads the
 * items of the chosen order. The first order found is shown in the detail panel.
 */
public class RefundBySaleordernoDetailPresenter extends XPresent<RefundBySaleordernoDetailFragment> {

    //===================== local =====================

    /**
     * The local paid order with exactly the number typed in et_saleorderno.
     */
    public void querysaleorder(EditText et_saleorderno, final RefundBySaleordernoDetailFragment fragment, final RefundbybarcodeAdapter refundbybarcodeAdapter) {
        // No date range applies here, unlike the barcode and customer searches, so an order of any
        // age with this exact number is found.
        QueryBuilder<SALEORDERS> qb = paidOrders();
        // The typed text is trimmed so stray spaces do not break the match; eq is an exact
        // comparison, so part of a number finds nothing.
        qb.where(SALEORDERSDao.Properties.Sale_order_no.eq(et_saleorderno.getText().toString().trim()));
        showLocal(qb, fragment, refundbybarcodeAdapter);
    }

    /**
     * Local paid orders between the two dates (yyyy-MM-dd, both included) having a line with this
     * barcode.
     */
    public void getSaleOrdersbybarcodeanddate(String barcode, String start_date, String end_date, RefundbybarcodeAdapter refundbybarcodeAdapter) {
        QueryBuilder<SALEORDERS> qb = paidOrders(start_date, end_date);
        // A raw subquery selects the orders with at least one item line carrying the barcode.
        // Column and table names come from the Dao classes and the barcode is bound to the ?
        // placeholder. An order with several such lines still appears once, because IN tests each
        // order row a single time.
        qb.where(new WhereCondition.StringCondition(SALEORDERSDao.Properties.Sale_order_no.columnName + " IN (SELECT "
                + SALEORDERITEMSDao.Properties.Sale_order_no.columnName + " FROM " + SALEORDERITEMSDao.TABLENAME
                + " WHERE " + SALEORDERITEMSDao.Properties.Barcode.columnName + "=?)", barcode.trim()));
        // The view from getV() is used here, while querysaleorder works on the fragment passed in
        // by its caller.
        showLocal(qb, getV(), refundbybarcodeAdapter);
    }

    /**
     * Local paid orders between the two dates of the customer whose card number or phone number is
     * key.
     */
    public void getSaleOrdersbycustomeranddate(String key, String start_date, String end_date, RefundbybarcodeAdapter refundbybarcodeAdapter) {
        // The customer lookup runs synchronously on the calling thread, before any order query is
        // built.
        List<CUSTOMERS> customers = CUSTOMERSDBUtils.getInstance().getCustomers_RefundQuerySync(key.trim());
        // With no matching customer the list is emptied and the detail panel hidden; no order
        // query runs.
        if (customers.size() == 0) {
            ToastUtils.showToastShort(R.string.customernotfound);
            refundbybarcodeAdapter.updateView(new ArrayList<SALEORDERS>());
            getV().refreshui(false);
            return;
        }
        // Orders are matched by customer_code, so every matching customer counts. If the key
        // matches two customers, the orders of both are listed. The online search sends only the
        // first customer's id.
        List<String> customer_codes = new ArrayList<>();
        for (int i = 0; i < customers.size(); i++) {
            customer_codes.add(customers.get(i).getCustomer_code());
        }
        QueryBuilder<SALEORDERS> qb = paidOrders(start_date, end_date);
        qb.where(SALEORDERSDao.Properties.Customer_code.in(customer_codes));
        showLocal(qb, getV(), refundbybarcodeAdapter);
    }

    /**
     * Every local query starts from this filter: the company and outlet in SettingsConstants, and
     * status 1.
     */
    private QueryBuilder<SALEORDERS> paidOrders() {
        return App.getInstance().getDaoSession().getSALEORDERSDao().queryBuilder().where(
                SALEORDERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SALEORDERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SALEORDERSDao.Properties.Status.eq(1));
    }

    /**
     * Sale_date is compared as text, so the range is only right when stored dates use the same
     * date-then-time layout. The added times make both ends whole days: a sale late on end_date
     * still satisfies the le bound with 23:59:59.
     */
    private QueryBuilder<SALEORDERS> paidOrders(String start_date, String end_date) {
        return paidOrders().where(
                SALEORDERSDao.Properties.Sale_date.ge(start_date + " 00:00:00"),
                SALEORDERSDao.Properties.Sale_date.le(end_date + " 23:59:59"));
    }

    /**
     * Runs the query (newest first) with the items of each order loaded off the main thread, then
     * lists the orders and shows the first one.
     */
    private void showLocal(QueryBuilder<SALEORDERS> qb, final RefundBySaleordernoDetailFragment fragment, final RefundbybarcodeAdapter refundbybarcodeAdapter) {
        // rx().list() runs the query through greenDAO's Rx wrapper off the main thread. The map
        // below stays on that thread because observeOn comes after it.
        qb.orderDesc(SALEORDERSDao.Properties.Sale_date).rx().list()
                .map(new Func1<List<SALEORDERS>, List<SALEORDERS>>() {
                    @Override
                    public List<SALEORDERS> call(List<SALEORDERS> saleorders) {
                        // Each order's items are loaded here, in the background, so the adapter
                        // and detail panel can read them without a database query on the main
                        // thread.
                        for (int i = 0; i < saleorders.size(); i++) {
                            // Clearing the cached to-many list makes the next getter read the
                            // items again from the database rather than return a list cached on
                            // the entity earlier.
                            saleorders.get(i).resetSaleorderitems();
                            saleorders.get(i).getSaleorderitems();
                        }
                        return saleorders;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SALEORDERS>>() {
                    @Override
                    public void call(List<SALEORDERS> saleorders) {
                        // This subscription is not tied to the fragment's lifecycle. If the
                        // fragment was detached while the query ran, its views must not be
                        // touched, so the result is dropped.
                        if (!fragment.isAdded()) {
                            return;
                        }
                        refundbybarcodeAdapter.updateView(saleorders);
                        // The flag is set before showFirst, as on the online path, so the fragment
                        // knows the shown orders and their items came from the local database.
                        fragment.setifonlinedata(false);
                        showFirst(fragment, refundbybarcodeAdapter, saleorders);
                    }
                });
    }

    /**
     * With orders, row 0 is selected and its order fills the detail panel. With none, only
     * refreshui(false) runs, and whatever order the panel held is not replaced here.
     */
    private void showFirst(RefundBySaleordernoDetailFragment fragment, RefundbybarcodeAdapter refundbybarcodeAdapter, List<SALEORDERS> saleorders) {
        if (saleorders.size() > 0) {
            refundbybarcodeAdapter.setSelection(0);
            fragment.refreshui(true);
            fragment.updateSaleorder(saleorders.get(0));
        } else {
            fragment.refreshui(false);
        }
    }

    //===================== online =====================

    /**
     * Server orders between the dates whose number contains saleorderno (all when empty).
     * type 1 is a refresh (page 1, list replaced), type 2 a load more (page appended).
     */
    public void getSaleorders_salehistory_onlinebysaleorderno(String start_date, String end_date, String saleorderno, RefundbybarcodeAdapter refundbybarcodeAdapter,
                                                            int current_page, TwinklingRefreshLayout refreshLayout, int type) {
        // A null customer id keeps customer_id out of the request, so only the date range and the
        // trimmed order number filter it.
        getSaleorders_online(start_date, end_date, saleorderno.trim(), null, refundbybarcodeAdapter, current_page, refreshLayout, type);
    }

    /**
     * Server orders between the dates of the customer whose card number or phone number is key
     * (looked up in the local customers).
     */
    public void getSaleorders_salehistory_onlinebyCustomer(String start_date, String end_date, String key, RefundbybarcodeAdapter refundbybarcodeAdapter,
                                                         int current_page, TwinklingRefreshLayout refreshLayout, int type) {
        // The customer is looked up in the local database even though the orders come from the
        // server.
        List<CUSTOMERS> customers = CUSTOMERSDBUtils.getInstance().getCustomers_RefundQuerySync(key.trim());
        if (customers.size() == 0) {
            ToastUtils.showToastShort(R.string.customernotfound);
            // A failed load more keeps the current list and ends the load-more spinner. A refresh
            // clears the list and hides the detail panel instead.
            if (type == 2) {
                getV().loadmorefailed();
                refreshLayout.finishLoadmore();
            } else {
                refundbybarcodeAdapter.updateView(new ArrayList<SALEORDERS>());
                getV().refreshui(false);
                refreshLayout.finishRefreshing();
            }
            return;
        }
        // Only the first matching customer's id is sent, with an empty query text, unlike the
        // local search, which uses all matches.
        getSaleorders_online(start_date, end_date, "", customers.get(0).getCustomer_id(), refundbybarcodeAdapter, current_page, refreshLayout, type);
    }

    /**
     * Server orders between the dates having a line with this barcode.
     */
    public void getSaleorders_salehistory_onlinebyproduct(String start_date, String end_date, String barcode, RefundbybarcodeAdapter refundbybarcodeAdapter,
                                                        int current_page, TwinklingRefreshLayout refreshLayout, int type) {
        // The barcode travels in the same query parameter as an order number; the two online
        // searches differ only in the text they send.
        getSaleorders_online(start_date, end_date, barcode.trim(), null, refundbybarcodeAdapter, current_page, refreshLayout, type);
    }

    private void getSaleorders_online(String start_date, String end_date, String query, Long customer_id, final RefundbybarcodeAdapter refundbybarcodeAdapter,
                                      int current_page, final TwinklingRefreshLayout refreshLayout, final int type) {
        // All values are sent as strings, so numbers are turned into text with + "".
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        params.put("outlet_id", SettingsConstants.outlet_id + "");
        if (customer_id != null) {
            params.put("customer_id", customer_id + "");
        }
        // Ten orders per page; the caller keeps current_page and passes 1 for a refresh or the
        // next page number for a load more.
        params.put("page_size", "10");
        params.put("current_page", current_page + "");
        params.put("query", query);

        // bindUntilEvent(DESTROY) stops delivery once the fragment is destroyed, so the callbacks
        // below never reach a destroyed view.
        Api.getCustomerService().getSaleOrders(params)
                .compose(XApi.<GetSaleOrdersModel>getApiTransformer())
                .compose(XApi.<GetSaleOrdersModel>getScheduler())
                .compose(getV().<GetSaleOrdersModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetSaleOrdersModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A network failure shows the error and stops whichever spinner this type
                        // started; the list is left as it was.
                        getV().showError(error);
                        if (type == 2) {
                            getV().loadmorefailed();
                            refreshLayout.finishLoadmore();
                        } else {
                            refreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onNext(GetSaleOrdersModel model) {
                        // A reply whose code is not 200 only stops the spinner: no message is
                        // shown and the list is not changed.
                        if (model.getCode() != 200) {
                            if (type == 2) {
                                getV().loadmorefailed();
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishRefreshing();
                            }
                            return;
                        }
                        // toSaleorders turns a missing list into an empty one, so the size checks
                        // below always have a list to test.
                        List<SALEORDERS> list = toSaleorders(model.getData().getSale_order_list().getList());
                        if (type == 2) {
                            // An empty extra page counts as a failed load more. The last-page flag
                            // is still updated from the reply in both cases.
                            if (list.size() == 0) {
                                getV().loadmorefailed();
                            } else {
                                // New orders are appended to the adapter's own list in place. The
                                // selection and detail panel stay on the order already shown.
                                refundbybarcodeAdapter.getList().addAll(list);
                                refundbybarcodeAdapter.notifyDataSetChanged();
                            }
                            getV().setislastpage(model.getData().getSale_order_list().isIs_last_page());
                            refreshLayout.finishLoadmore();
                        } else {
                            // Any type other than 2 replaces the list, and showFirst then selects
                            // the first order of the new page.
                            refundbybarcodeAdapter.updateView(list);
                            // set before showing the first order, whose items are then fetched
                            // from the server
                            getV().setifonlinedata(true);
                            getV().setislastpage(model.getData().getSale_order_list().isIs_last_page());
                            showFirst(getV(), refundbybarcodeAdapter, list);
                            refreshLayout.finishRefreshing();
                        }
                    }
                });
    }

    /**
     * Server beans become the same SALEORDERS entity the local path uses, so the adapter and
     * fragment treat both sources alike. They are built in memory only and are not stored in the
     * database here.
     */
    private List<SALEORDERS> toSaleorders(List<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean> listBeans) {
        List<SALEORDERS> list = new ArrayList<>();
        if (listBeans == null) {
            return list;
        }
        for (int i = 0; i < listBeans.size(); i++) {
            GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean listBean = listBeans.get(i);
            SALEORDERS saleorders = new SALEORDERS();
            saleorders.setId(listBean.getId());
            saleorders.setCompany_id(listBean.getCompany_id());
            saleorders.setOutlet_id(listBean.getOutlet_id());
            saleorders.setUser_id(listBean.getUser_id());
            saleorders.setCustomer_id(listBean.getCustomer_id());
            // Amounts, quantities and points are kept as text in the entity, so numbers become
            // strings with + "". A total price of 12.5 becomes "12.5".
            saleorders.setTotal_amount(listBean.getTotal_price() + "");
            saleorders.setTotal_qty(listBean.getTotal_qty() + "");
            saleorders.setPay(listBean.getPay() + "");
            saleorders.setChangex(listBean.getChange() + "");
            saleorders.setPayment(listBean.getPayment());
            // The sale date is stored as text like the numeric fields, whatever form the server
            // sends.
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
        return list;
    }

    /**
     * Loads the items of a server order; the fragment totals them and fills the items list
     * (filtersaleorderitems).
     */
    public void getsaleorderitems(SALEORDERS saleorder, RefundbysaleordernoAdapter refundbysaleordernoAdapter) {
        // Only the token and the order's id are sent. The order must therefore carry the server id
        // that toSaleorders copied in.
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("sale_order_id", saleorder.getId() + "");
        // As with the order list, delivery stops once the fragment is destroyed.
        Api.getCustomerService().getSaleOrderDetails(params)
                .compose(XApi.<GetSaleOrderDetailsModel>getApiTransformer())
                .compose(XApi.<GetSaleOrderDetailsModel>getScheduler())
                .compose(getV().<GetSaleOrderDetailsModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetSaleOrderDetailsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetSaleOrderDetailsModel model) {
                        // A reply whose code is not 200 is dropped silently; the items list keeps
                        // what it showed before.
                        if (model.getCode() != 200) {
                            return;
                        }
                        List<SALEORDERITEMS> list = new ArrayList<>();
                        // Each server item is copied field by field into a SALEORDERITEMS entity.
                        // Prices, quantities and points become text, as in toSaleorders.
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
                        // The whole converted list goes to the fragment in one call, so the
                        // fragment totals a complete order and never part of one.
                        getV().filtersaleorderitems(list);
                    }
                });
    }
}
