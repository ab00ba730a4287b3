/*
 * Backs the stock transfer-out list screen. Barcodes go to the local product store, and the
 * server's stock change orders become the screen's buttons. A chosen order can be checked or sent
 * to its receiving outlet. Both actions serialise the order's items into comma-joined id and
 * quantity strings plus a total, and they take the Button or View that started them so it can be
 * enabled again when the request ends. A successful check sets status 1 and writes the negated
 * quantities into local stock. A successful send drops the order from the adapter, redraws it and
 * saves the remaining list with Hawk.
 */
package cn.calsato.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.db.STOCKSDBUtils;
import cn.calsato.net.Api;
import cn.calsato.net.model.BaseModel;
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.ui.activity.CargoflowmanagementActivity;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is reached through getV() in every callback, and its progress dialog is read as a
 * static field of the activity class.
 */
public class CargoflowmanagementPresenter extends XPresent<CargoflowmanagementActivity> {

    /**
     * Delegates straight to PRODUCTSDBUtils with the view, which handles the barcode lookup
     * locally.
     */
    public void addproduct(String barcode)  {
        PRODUCTSDBUtils.getInstance().addProductTransferoutofstock(getV(),barcode);
    }

    /**
     * 获取出货调货单
     */
    public void getStockChanges(){
        CargoflowmanagementActivity cargoflowmanagementActivity = getV();
        // Shown before the request; both onFail and onNext close it again, but only when it is
        // non-null and still showing.
        CargoflowmanagementActivity.progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());

        // Bound to the activity's DESTROY event, so a response that arrives after the screen is
        // destroyed is not delivered to either callback.
        Api.getStockchangesService().getStockChanges(map)
                .compose(XApi.<GetStockChangesModel>getApiTransformer())
                .compose(XApi.<GetStockChangesModel>getScheduler())
                .compose(getV().<GetStockChangesModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetStockChangesModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        if (CargoflowmanagementActivity.progressDialog != null && getV().progressDialog.isShowing())
                        {
                            getV().progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(GetStockChangesModel getStockChangesModel) {
                        if (CargoflowmanagementActivity.progressDialog != null && getV().progressDialog.isShowing())
                        {
                            getV().progressDialog.dismiss();
                        }
                        // A non-200 response only closes the dialog; the buttons keep what they
                        // showed before.
                        if (getStockChangesModel.getCode() == 200) {
                            // When the server sends no stock_changes list, an empty ArrayList is
                            // passed instead, so updateButtons shows zero orders rather than
                            // receiving null.
                            if(getStockChangesModel.getData().getStock_changes()==null){
                                getV().updateButtons(new ArrayList<GetStockChangesModel.DataBean.StockChangesBean>());
                            }else{
                                getV().updateButtons(getStockChangesModel.getData().getStock_changes());
                            }

                        }
                    }
                });
    }

    /**
     * 审核出（调）货单
     * @param selectedbean
     * @param b_examine
     */
    public void checkStockChanges(final GetStockChangesModel.DataBean.StockChangesBean selectedbean, final Button b_examine){
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        // Ids are converted to text by joining them to an empty string; the change type is put in
        // unchanged.
        map.put("stock_change_id", ""+selectedbean.getStock_change_id());
        map.put("stock_change_type", selectedbean.getStock_change_type());
        map.put("in_outlet_id", ""+selectedbean.getInWarehouse().getOutletId());
        // Example of the loop: items (id 5, qty 2.0) then (id 9, qty 1.5) give product_ids 5,9,
        // qtys 2.0,1.5 and total_qty 3.5. The empty check on product_ids keeps a comma off the
        // first entry, and an order with no items sends two empty strings and 0.0.
        String product_ids = "";
        String qtys = "";
        double total_qty = 0;
        for (int i = 0; i < selectedbean.getStock_change_items().size(); i++) {
            total_qty = CalculationUtils.add(total_qty, Double.valueOf(selectedbean.getStock_change_items().get(i).getQty()));
            if (TextUtils.isEmpty(product_ids))
            {
                product_ids = "" + selectedbean.getStock_change_items().get(i).getProduct_id();
                qtys = "" + selectedbean.getStock_change_items().get(i).getQty();
            } else
            {
                product_ids = product_ids + "," + selectedbean.getStock_change_items().get(i).getProduct_id();
                qtys = qtys + "," + selectedbean.getStock_change_items().get(i).getQty();
            }
        }
        // total_qty is sent as the text form of the double, such as 3.5 or 0.0.
        map.put("total_qty", ""+total_qty);
        map.put("product_ids", product_ids);
        map.put("qtys", qtys);

        Api.getStockchangesService().checkStockChanges(map)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<BaseModel>() {
                    // b_examine is re-enabled on failure, on code 200 and on any other code.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        b_examine.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        // Success marks the bean itself with status 1, so the adapter's list,
                        // redrawn below, carries the new status.
                        if (baseModel.getCode() == 200) {
                            ToastUtils.showToastShort(R.string.auditsuccess);
                            selectedbean.setStatus(1);
                            // The checked goods enter this outlet's local stock as well (a sale-out of the negated quantity).
                            for (GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean item : selectedbean.getStock_change_items()) {
                                // Each item's quantity is negated through sub(0, qty), for example
                                // 1.5 becomes -1.5, and passed as text with the product id unboxed
                                // to a long.
                                STOCKSDBUtils.getInstance().updateStockSellout(item.getProduct_id().longValue(), "" + CalculationUtils.sub(0, Double.valueOf(item.getQty())));
                            }
                            b_examine.setEnabled(true);
                            getV().updateButtonsselected(getV().getStockChangesAdapter().getstockChangesBeans());
                        } else
                        {
                            b_examine.setEnabled(true);
                        }
                    }
                });

    }


    public void sendStockChange(final GetStockChangesModel.DataBean.StockChangesBean selectedbean, final View v){
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("stock_change_no", selectedbean.getStock_change_no());
        // The change type is the fixed 8011 rather than the bean's own type, and the sending
        // outlet is the main shop from App.
        map.put("stock_change_type", "8011");
        map.put("out_outlet_id", App.getInstance().getOutletsBean_Mainshop().getOutlet_id());
        map.put("in_outlet_id", ""+selectedbean.getInWarehouse().getOutletId());
        String product_ids = "";
        String qtys = "";
        double total_qty = 0;
        // Builds product_ids, qtys and total_qty exactly as checkStockChanges does, in item order.
        for (int i = 0; i < selectedbean.getStock_change_items().size(); i++) {
            total_qty = CalculationUtils.add(total_qty, Double.valueOf(selectedbean.getStock_change_items().get(i).getQty()));
            if (TextUtils.isEmpty(product_ids))
            {
                product_ids = "" + selectedbean.getStock_change_items().get(i).getProduct_id();
                qtys = "" + selectedbean.getStock_change_items().get(i).getQty();
            } else
            {
                product_ids = product_ids + "," + selectedbean.getStock_change_items().get(i).getProduct_id();
                qtys = qtys + "," + selectedbean.getStock_change_items().get(i).getQty();
            }
        }
        map.put("total_qty", ""+total_qty);
        map.put("product_ids", product_ids);
        map.put("qtys", qtys);
        // check_type is included on every send with an empty value.
        map.put("check_type", "");

        Api.getStockchangesService().sendStockChange(map)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<BaseModel>() {
                    // v is re-enabled on failure and on every response code, whether 200 or not.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        if (baseModel.getCode() == 200)
                        {
                            // On success the bean is taken out of the adapter's list, that list is
                            // redrawn, and it is saved with Hawk under HAWK_KEY_CARGOORDER plus
                            // the company and outlet ids, so the stored orders match the screen.
                            getV().getStockChangesAdapter().getstockChangesBeans().remove(selectedbean);
                            getV().updateButtons(getV().getStockChangesAdapter().getstockChangesBeans());
                            Hawk.put("HAWK_KEY_CARGOORDER" + SettingsConstants.company_id + SettingsConstants.outlet_id, getV().getStockChangesAdapter().getstockChangesBeans());
                            ToastUtils.showToastShort(R.string.sendsuccessfully);
                            v.setEnabled(true);
                        } else
                        {
                            v.setEnabled(true);
                        }

                    }
                });
    }

}
