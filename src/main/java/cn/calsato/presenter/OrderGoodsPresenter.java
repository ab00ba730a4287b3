package cn.calsato.presenter;

import android.text.TextUtils;
import android.view.View;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.net.Api;
import cn.calsato.net.model.BaseModel;
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.net.model.GetStockChangesModel.DataBean.StockChangesBean;
import cn.calsato.ui.activity.OrderGoodsActivity;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the store ordering screen (门店订货). Request lists ("8011") are made here and
 * kept in Hawk (HAWK_KEY_ORDERGOODS + company + outlet) until sent; the other types are the
 * incoming stock changes fetched from the server and audited here. Every request sends the login
 * token, and its result is dropped once the activity is destroyed.
 */
public class OrderGoodsPresenter extends XPresent<OrderGoodsActivity> {

    /**
     * Adds the product with this barcode to the selected order.
     */
    public void addproduct(String barcode) {
        PRODUCTSDBUtils.getInstance().addProductTransferoutofstock(getV(), barcode);
    }

    /**
     * 获取货流单
     */
    public void getStockChanges() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());

        Api.getStockchangesService().getStockChanges(map)
                .compose(XApi.<GetStockChangesModel>getApiTransformer())
                .compose(XApi.<GetStockChangesModel>getScheduler())
                .compose(getV().<GetStockChangesModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetStockChangesModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetStockChangesModel getStockChangesModel) {
                        if (getStockChangesModel.getCode() == 200) {
                            if (getStockChangesModel.getData().getStock_changes() == null) {
                                getV().updateButtons(new ArrayList<StockChangesBean>());
                            } else {
                                getV().updateButtons(getStockChangesModel.getData().getStock_changes());
                            }
                        }
                    }
                });
    }

    /**
     * 审核货流单: on success the order is marked audited (status 1) and the list redrawn keeping
     * the selection.
     */
    public void checkStockChanges(final StockChangesBean selectedbean) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("stock_change_id", "" + selectedbean.getStock_change_id());
        map.put("stock_change_type", selectedbean.getStock_change_type());
        map.put("in_outlet_id", "" + selectedbean.getInWarehouse().getOutletId());
        putItems(map, selectedbean);

        Api.getStockchangesService().checkStockChanges(map)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        if (baseModel.getCode() == 200) {
                            ToastUtils.showToastShort(R.string.auditsuccess);
                            selectedbean.setStatus(1);
                            getV().updateButtonswithoutselected(getV().getStockChangesAdapter().getstockChangesBeans());
                        }
                    }
                });
    }

    /**
     * 发送订货单 to the main shop: the request list goes out from the main shop into this outlet.
     * On success the order is marked sent (status 4) in the list and in Hawk. v (the send button)
     * is enabled again when the answer comes; the view disables it for a sent order.
     */
    public void sendStockChange(final StockChangesBean selectedbean, final View v) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("stock_change_no", selectedbean.getStock_change_no());
        map.put("stock_change_type", "8011");
        map.put("out_outlet_id", App.getInstance().getOutletsBean_Mainshop().getOutlet_id());
        map.put("in_outlet_id", "" + selectedbean.getInWarehouse().getOutletId());
        putItems(map, selectedbean);
        map.put("check_type", "");

        Api.getStockchangesService().sendStockChange(map)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        // enabled first: a sent order's redraw below disables the send button
                        v.setEnabled(true);
                        if (baseModel.getCode() == 200) {
                            selectedbean.setStatus(4);
                            String key = "HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id;
                            List<StockChangesBean> storageList = Hawk.get(key);
                            if (storageList == null) {
                                storageList = new ArrayList<>();
                            }
                            // the stored copy with the same order number is replaced
                            boolean stored = false;
                            for (int i = 0; i < storageList.size(); i++) {
                                if (storageList.get(i).getStock_change_no().equals(selectedbean.getStock_change_no())) {
                                    storageList.set(i, selectedbean);
                                    stored = true;
                                }
                            }
                            if (!stored) {
                                storageList.add(0, selectedbean);
                            }
                            Hawk.put(key, storageList);
                            getV().updateButtonswithoutselected(getV().getStockChangesAdapter().getstockChangesBeans());
                            ToastUtils.showToastShort(R.string.sendsuccessfully);
                        }
                    }
                });
    }

    /**
     * The items as parallel comma lists: the i-th product id goes with the i-th quantity, e.g.
     * product_ids "12,15", qtys "2,3", total_qty "5.0".
     */
    private void putItems(Map<String, Object> map, StockChangesBean bean) {
        String product_ids = "";
        String qtys = "";
        double total_qty = 0;
        for (int i = 0; i < bean.getStock_change_items().size(); i++) {
            GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean item = bean.getStock_change_items().get(i);
            total_qty = CalculationUtils.add(total_qty, Double.valueOf(item.getQty()));
            if (TextUtils.isEmpty(product_ids)) {
                product_ids = "" + item.getProduct_id();
                qtys = "" + item.getQty();
            } else {
                product_ids = product_ids + "," + item.getProduct_id();
                qtys = qtys + "," + item.getQty();
            }
        }
        map.put("total_qty", "" + total_qty);
        map.put("product_ids", product_ids);
        map.put("qtys", qtys);
    }
}
