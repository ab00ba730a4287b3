/*
 * Loads a customer's sale order history in two ways: from the local database through
 * SALEORDERSDBUtils, or page by page from the server. The online call sends the date range,
 * outlet, customer, search text and a page number at ten orders per page. The load flag decides
 * whether a page replaces the adapter's rows (1, refresh) or is appended to them (2, load more).
 * After a 200 response the fragment is told whether this was the last page and receives every row
 * loaded so far.
 */
package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SALEORDERSDBUtils;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetSaleOrdersModel;
import cn.calsato.ui.adapter.Saleorders_CustomerHistoryAdapter;
import cn.calsato.ui.adapter.Saleorders_CustomerHistory_OnlineAdapter;
import cn.calsato.ui.fragment.CustomerHistoryFragment;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks reach the fragment through getV(), and the online request is bound to the fragment's
 * DESTROY event.
 */
public class CustomerHistoryPresenter extends XPresent<CustomerHistoryFragment> {

    /**
     * Offline path: the dates, adapter, fragment, search text and code are all handed to
     * SALEORDERSDBUtils, and nothing is sent to the server.
     */
    public void getSaleorders_salehistory(String StartDate, String EndDate, Saleorders_CustomerHistoryAdapter saleordersAdapter,
                                           String searchsalesbarcode, String code){
        SALEORDERSDBUtils.getInstance().getSaleorders_salehistory(StartDate, EndDate, saleordersAdapter, getV(),
                searchsalesbarcode, code);
    }

    public void getSaleorders_salehistory_online(String StartDate, String EndDate, final Saleorders_CustomerHistory_OnlineAdapter customerHistory_onlineAdapter,
                                                 String searchsalesbarcode, Long customerid, final int currentpage,
                                                 final TwinklingRefreshLayout refresh_layout, final int load){
        Map<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("start_date", StartDate);
        map.put("end_date", EndDate);
        map.put("outlet_id", ""+SettingsConstants.outlet_id);
        // customerid is a Long joined into text, so a null id is sent as the word null.
        map.put("customer_id", ""+customerid);
        // Page size is fixed at 10; currentpage selects which page of that size the server
        // returns.
        map.put("page_size", "10");
        map.put("current_page", ""+currentpage);
        map.put("query", searchsalesbarcode);

        Api.getCustomerService().getSaleOrders(map)
                .compose(XApi.<GetSaleOrdersModel>getApiTransformer())
                .compose(XApi.<GetSaleOrdersModel>getScheduler())
                .compose(getV().<GetSaleOrdersModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetSaleOrdersModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetSaleOrdersModel getSaleOrdersModel) {
                        if (getSaleOrdersModel.getCode() == 200)
                        {
                            // load 1 means refresh and load 2 means load more; for any other value
                            // no rows change, but the last-page flag and the view are still
                            // updated below.
                            if (load==1)
                            {
                                // On refresh, an empty page clears the adapter's rows. The
                                // refresh indicator is still finished.
                                if (getSaleOrdersModel.getData().getSale_order_list().getList().size()!=0) {
                                    customerHistory_onlineAdapter.updateView(getSaleOrdersModel.getData().getSale_order_list().getList());
                                } else {
                                    customerHistory_onlineAdapter.getList().clear();
                                    customerHistory_onlineAdapter.notifyDataSetChanged();
                                }
                                refresh_layout.finishRefreshing();
                            }else if (load==2)
                            {
                                // An empty next page reports loadmorefailed and leaves the rows
                                // unchanged; otherwise the new orders are appended after the
                                // existing ones. The load-more indicator is finished in both
                                // cases.
                                if (getSaleOrdersModel.getData().getSale_order_list().getList().size()==0)
                                {
                                    getV().loadmorefailed();
                                } else
                                {
                                    customerHistory_onlineAdapter.getList().addAll(getSaleOrdersModel.getData().getSale_order_list().getList());
                                    customerHistory_onlineAdapter.notifyDataSetChanged();
                                }
                                refresh_layout.finishLoadmore();
                            }
                            // Runs for every 200 response; updateSaleordersOnline gets the
                            // adapter's whole list, which after a load-more holds all pages loaded
                            // so far.
                            getV().setislastpage(getSaleOrdersModel.getData().getSale_order_list().isIs_last_page());
                            getV().updateSaleordersOnline(customerHistory_onlineAdapter.getList());
                        }
                    }
                });
    }
}
