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
import cn.calsato.net.model.GetStockChangesModel.DataBean.StockChangesBean;
import cn.calsato.ui.activity.TransferoutofstockActivity;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the transfer-out screen (调拨出库, stock change type "8003"). Orders are kept in
 * Hawk (HAWK_TRANSFEROUTOFSTOCK + company + outlet) and sent from this outlet to the chosen one.
 */
public class TransferoutofstockPresenter extends XPresent<TransferoutofstockActivity> {

    /**
     * Adds the product with this barcode to the selected order.
     */
    public void addproduct(String barcode) {
        PRODUCTSDBUtils.getInstance().addProductTransferoutofstock(getV(), barcode);
    }

    /**
     * Sends the order. status is the audit mode the receiving outlet is told (check_type: 1 inform
     * it, 0 not). On success the order is marked sent (status 4) in the list and in Hawk and the
     * dialog closes; v (the dialog's confirm button) is enabled again when the answer comes.
     */
    public void sendStockChange(final StockChangesBean selectedbean, int status, final DialogPlus stockcheckListDialog, final View v) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("stock_change_no", selectedbean.getStock_change_no());
        map.put("stock_change_type", selectedbean.getStock_change_type());
        map.put("out_outlet_id", "" + SettingsConstants.outlet_id);
        map.put("in_outlet_id", "" + selectedbean.getInWarehouse().getOutletId());
        // parallel comma lists: the i-th product id goes with the i-th quantity
        String product_ids = "";
        String qtys = "";
        double total_qty = 0;
        for (int i = 0; i < selectedbean.getStock_change_items().size(); i++) {
            StockChangesBean.StockChangeItemsBean item = selectedbean.getStock_change_items().get(i);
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
        map.put("check_type", "" + status);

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
                        v.setEnabled(true);
                        if (baseModel.getCode() == 200) {
                            selectedbean.setStatus(4);
                            String key = "HAWK_TRANSFEROUTOFSTOCK" + SettingsConstants.company_id + SettingsConstants.outlet_id;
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
                            if (stockcheckListDialog != null && stockcheckListDialog.isShowing()) {
                                stockcheckListDialog.dismiss();
                            }
                            ToastUtils.showToastShort(R.string.sendsuccessfully);
                        }
                    }
                });
    }
}
