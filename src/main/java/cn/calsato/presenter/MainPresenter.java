/*
 * Backs the home settle fragment: it routes button actions to dialogs, popups and other
 * activities, delegates shopping-cart, settings and sales-order work to singleton database
 * helpers, and fetches counts and customer details from the server. The network calls share one
 * pattern: a token from the logged-in App model, the XApi transformer and scheduler, binding to
 * the fragment's DESTROY event, and results pushed back through methods on the fragment returned
 * by getV(). Apart from the two cached helper singletons it holds no state of its own.
 * checkCameraEnable stands apart as a local probe of the device camera.
 */
package cn.calsato.presenter;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SALEORDERSDBUtils;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.net.model.GetMicroSaleOrdersModel;
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.ui.activity.CargoflowmanagementActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.RefundQueryFromMainActivity;
import cn.calsato.ui.activity.SaleHistoryActivity;
import cn.calsato.ui.activity.SettingsActivity;
import cn.calsato.ui.activity.ShoporderActivity;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.SignUtil;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.AllFunctionsDialog;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.widget.dialog.EmployeeDialog;
import cn.calsato.widget.popupwindow.CargoflowShoporderPopupWindow;
import cn.calsato.widget.popupwindow.ChooseCustpropsPopupWindow;
import cn.calsato.widget.popupwindow.ChooseCustpropsbyscangunPopupWindow;

import com.orhanobut.dialogplus.DialogPlus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresenter extends XPresent<HomeSettleFragment> {


    /**
     * Cached singleton helpers; addGoodtoShoppingcart and its barcode variant fetch the cart
     * helper through getInstance() again instead of using this field.
     */
    private SETTINGSDBUtils settingsdbUtils = SETTINGSDBUtils.getInstance();
    private SHOPPINGCARTSDBUtils shoppingcartsdbUtils = SHOPPINGCARTSDBUtils.getInstance();

    /**
     * Returns nothing itself; whatever the settings helper produces reaches the view only through
     * the fragment reference it is given.
     */
    public void getCategories() {
        settingsdbUtils.getShopWindowCategories(getV());
    }

    public void showSearchEmployeeDialog() {
        EmployeeDialog.showSearchEmployeeDialog(getV().getActivity());
    }

    public void showCustomerQueryDialog() {
        CustomerDialog.showCustomerQueryDialog(getV().getActivity());
    }

    public void showAddCustomerDialog() {
        CustomerDialog.showAddCustomerDialog(getV().getActivity());
    }

    public void showAllFunctionsDialog() {
        AllFunctionsDialog.showAllFunctionsDialog(getV().getActivity());
    }

    /**
     * Branches on the industry in the App's settings model. For either of the codes '1001' and
     * '1002' it only constructs a ChooseCustpropsPopupWindow for the good, the spec/model choice
     * named in the comment, and does not touch the cart here. For any other industry it adds the
     * good straight to the cart with both numeric arguments 0 and a null last argument. The
     * settings model and its data must already be loaded, or the chained getters throw.
     */
    public void addGoodtoShoppingcart(String goodcode) {


        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1001") || App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
            //选择规格型号
            ChooseCustpropsPopupWindow chooseCustpropsPopupWindow = new ChooseCustpropsPopupWindow(getV().getActivity(), goodcode);
        } else {
            // The fragment's activity is cast to HomeActivity, so this path needs the fragment to
            // be hosted there; any other host throws ClassCastException.
            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcart(goodcode, 0, 0, getV().getShopCartAdapter(), (HomeActivity) getV().getActivity(), null);

        }
    }

    /**
     * Same branching as addGoodtoShoppingcart, keyed on a scanned barcode instead of a good code
     * and using the scan-gun popup and the helper's barcode entry point.
     */
    public void addGoodtoShoppingcartbybarcode(String barcode) {
        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1001") || App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
            //选择规格型号
            ChooseCustpropsbyscangunPopupWindow chooseCustpropsbyscangunPopupWindow = new ChooseCustpropsbyscangunPopupWindow(getV().getActivity(), barcode);
        } else {
            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcartbybarcode(barcode, 0, 0, getV().getShopCartAdapter(), (HomeActivity) getV().getActivity(), null);

        }
    }

    public void getShoppingcarts() {
        shoppingcartsdbUtils.getShoppingcarts(getV().getShopCartAdapter(), getV());

    }

    public void getShoppingcartsaddnobarcodegood() {
        shoppingcartsdbUtils.getShoppingcartsaddnobarcodegood(getV().getShopCartAdapter(), getV());

    }

    /**
     * Forwards the start amount, the empty-cart dialog and the idle-settlement switch to the cart
     * helper together with the fragment; no checks are made here.
     */
    public void register(String startAmount, DialogPlus emptyCartDialog, Switch switch_issettlewhenidle) {
        shoppingcartsdbUtils.register(getV(), startAmount, emptyCartDialog, switch_issettlewhenidle);
    }

    public void updateWithdrawalcount(TextView v) {
        SALEORDERSDBUtils.getInstance().getSaleOrdersCount(v);
    }

    public void showRefundDialog() {
        Intent intent = new Intent(getV().getActivity(), RefundQueryFromMainActivity.class);
        getV().startActivity(intent);
    }

    public void tohistoryactivity() {
        Intent intent = new Intent(getV().getActivity(), SaleHistoryActivity.class);
        getV().startActivity(intent);


    }

    public void gotosettingsactivity() {

        Intent intent = new Intent(getV().getActivity(), SettingsActivity.class);
        // The request code is passed back with the settings result to onActivityResult.
        getV().startActivityForResult(intent, HomeSettleFragment.REQUESTCODE_TOSETTINGSACTIVITY);
    }

    /**
     * Starts no activity despite its name: it only makes the fragment's customer layout visible,
     * and only when App holds a current customer; otherwise nothing changes.
     */
    public void gotoCustomerActivity() {
        if (App.getInstance().getCustomer() != null) {
            getV().getLl_customerfragment().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens a fixed back-office web address in whichever app handles ACTION_VIEW; gotohelpcenter
     * opens the same address. If no app can handle it, startActivity throws
     * ActivityNotFoundException.
     */
    public void gotobackground() {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://backoffice.example/");
        intent.setData(uri);
        getV().startActivity(intent);
    }



    public void starttoCargoflowmanagementActivity(){

        Intent intent = new Intent(getV().getActivity(), CargoflowmanagementActivity.class);
        getV().startActivity(intent);
    }

    /**
     * Reads the stock-change list with the login token and shows its size as a count on the
     * fragment. Only a response code of 200 updates the view; any other code leaves the previous
     * count in place.
     */
    public void getStockChanges() {

// getStockChanges()		{'token':''}

        Map<String, Object> map = new HashMap<>();

        map.put("token", App.getInstance().getLoginModel().getData().getToken());


        Api.getStockchangesService()
                .getStockChanges(map)
                .compose(XApi.<GetStockChangesModel>getApiTransformer())
                .compose(XApi.<GetStockChangesModel>getScheduler())
                .compose(getV().<GetStockChangesModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetStockChangesModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetStockChangesModel getStockChangesModel) {
                        if (getStockChangesModel.getCode()==200){
                            // A null or empty list clears the count to an empty string instead of
                            // showing '0'; three entries, for example, show as '3'.
                            if (getStockChangesModel.getData().getStock_changes()==null||getStockChangesModel.getData().getStock_changes().size()==0){
                                getV().setgetStockChangesCount("");

                            }else {
                                getV().setgetStockChangesCount(""+getStockChangesModel.getData().getStock_changes().size());

                            }
                        }

                    }
                });

    }

    /**
     * Same flow as getStockChanges, applied to the micro sale order list and written through
     * setShoporderCount.
     */
    public void getShoporderCount() {
        //getMicroSaleOrders      {'token':''}


        Map<String, Object> map = new HashMap<>();

        map.put("token", App.getInstance().getLoginModel().getData().getToken());


        Api.getShoporderService()
                .getMicroSaleOrders(map)
                .compose(XApi.<GetMicroSaleOrdersModel>getApiTransformer())
                .compose(XApi.<GetMicroSaleOrdersModel>getScheduler())
                .compose(getV().<GetMicroSaleOrdersModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetMicroSaleOrdersModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetMicroSaleOrdersModel getMicroSaleOrdersModel) {
                        if (getMicroSaleOrdersModel.getCode()==200){
                            if (getMicroSaleOrdersModel.getData().getMicro_sale_orders()==null||getMicroSaleOrdersModel.getData().getMicro_sale_orders().size()==0){
                                getV().setShoporderCount("");

                            }else {
                                getV().setShoporderCount(""+ getMicroSaleOrdersModel.getData().getMicro_sale_orders().size());

                            }
                        }

                    }
                });
    }

    /**
     * Variant of getShoporderCount called from the popup. On a 200 response it dismisses the
     * popup, updates the count, and then refreshes the shop order detail on the fragment. On a
     * failure or any other code the popup stays open.
     */
    public void getShoporderCounts(CargoflowShoporderPopupWindow cargoflowShoporderPopupWindow) {
        //getMicroSaleOrders      {'token':''}


        Map<String, Object> map = new HashMap<>();

        map.put("token", App.getInstance().getLoginModel().getData().getToken());


        Api.getShoporderService()
                .getMicroSaleOrders(map)
                .compose(XApi.<GetMicroSaleOrdersModel>getApiTransformer())
                .compose(XApi.<GetMicroSaleOrdersModel>getScheduler())
                .compose(getV().<GetMicroSaleOrdersModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetMicroSaleOrdersModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetMicroSaleOrdersModel getMicroSaleOrdersModel) {
                        if (getMicroSaleOrdersModel.getCode()==200){
                           //成功了才去改变下面的图标
                            cargoflowShoporderPopupWindow.dismiss();
                            if (getMicroSaleOrdersModel.getData().getMicro_sale_orders()==null||getMicroSaleOrdersModel.getData().getMicro_sale_orders().size()==0){
                                getV().setShoporderCount("");
                            }else {
                                getV().setShoporderCount(""+ getMicroSaleOrdersModel.getData().getMicro_sale_orders().size());
                            }
                            getV().setShopOrderDetail();
                        }

                    }
                });
    }

    public void starttoShoporderActivity() {

        Intent intent = new Intent(getV().getActivity(), ShoporderActivity.class);
        getV().startActivity(intent);
    }

    /**
     * Opens a fixed external web page through ACTION_VIEW, the same way gotobackground does but
     * with a different address.
     */
    public void starttoTaobaoWebActivity() {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://posbox.taobao.com/");
        intent.setData(uri);
        getV().startActivity(intent);

    }

    public void gotohelpcenter() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://backoffice.example/");
        intent.setData(uri);
        getV().startActivity(intent);
    }

    /**
     * 获取顾客信息
     */


    public void getCustomer(CUSTOMERS customer) {

        // Refreshes a locally held customer from the server by its customer_id, then copies the
        // fresh values into that same CUSTOMERS object and redraws the fragment. The object passed
        // in is changed in place, and only after the sign check passes.
        Map<String, Object> map = new HashMap<>();

        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("id", customer.getCustomer_id() + "");

        Api.getCustomerService()
                .getCustomer(map)
                .compose(XApi.<GetCustomerModel>getApiTransformer())
                .compose(XApi.<GetCustomerModel>getScheduler())
                .compose(getV().<GetCustomerModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetCustomerModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetCustomerModel getCustomerModel) {

                        // Code 104 leads only to the customer-not-exist toast; codes other than
                        // 104 and 200 do nothing.
                        if (getCustomerModel.getCode() == 104) {
                            ToastUtils.showToastShort(R.string.customernotexist);
                        } else if (getCustomerModel.getCode() == 200) {
                            //校验签名
                            GetCustomerModel.DataBean.CustomerBean customerBean = getCustomerModel.getData().getCustomer();
                            // Rebuilds the record as a map of 24 fields under the server's field
                            // names and hands it whole to SignUtil.getSign, whose result must
                            // equal the sign the server sent. This map decides what goes into the
                            // computed sign, so any edit to its keys or values changes the
                            // comparison below.
                            Map<String, Object> map = new HashMap<>();
                            map.put("birthday", customerBean.getBirthday());
                            map.put("company_id", customerBean.getCompany_id());
                            map.put("discount", customerBean.getDiscount());
                            map.put("remark", customerBean.getRemark());
                            map.put("outlet_name", customerBean.getOutlet_name());
                            map.put("expired_date", customerBean.getExpired_date());
                            map.put("point", customerBean.getPoint());
                            map.put("birthday_type", customerBean.getBirthday_type());
                            map.put("outlet_id", customerBean.getOutlet_id());
                            map.put("balance", customerBean.getBalance());
                            map.put("share", customerBean.getShare());
                            map.put("phone_number", customerBean.getPhone_number());
                            map.put("id", customerBean.getId());
                            map.put("customer_name", customerBean.getCustomer_name());
                            map.put("customer_code", customerBean.getCustomer_code());
                            map.put("customer_group_id", customerBean.getCustomer_group_id());
                            map.put("img_url", customerBean.getImg_url());
                            map.put("timecard_enabled", customerBean.getTimecard_enabled());
                            map.put("password_enabled", customerBean.getPassword_enabled());
                            map.put("timecard_num", customerBean.getTimecard_num());
                            map.put("collect_product_num", customerBean.getCollect_product_num());
                            map.put("recharge_balance", customerBean.getRecharge_balance());
                            map.put("gift_balance", customerBean.getGift_balance());
                            map.put("on_account_enabled", customerBean.getOn_account_enabled());


                            // On a mismatch the customer is left untouched and nothing is shown to
                            // the user.
                            if (SignUtil.getSign(map).equals(customerBean.getSign())) {


                                // Only some of the signed fields are copied. Outlet name, customer
                                // group, image, password flag, the timecard and collect counts,
                                // and the recharge and gift balances stay only in customerBean,
                                // which is passed on to initViews.
                                customer.setBirthday(customerBean.getBirthday());
                                customer.setCompany_id(customerBean.getCompany_id());
                                // A null discount stays null instead of becoming the string
                                // 'null'; a value such as 0.9 becomes '0.9'.
                                customer.setDiscount_rate(customerBean.getDiscount() == null ? null : customerBean.getDiscount() + "");
                                customer.setMemo(customerBean.getRemark());
                                // A date-only value gets 'T00:00:00' appended, which turns it into
                                // a date-time string at midnight; null stays null.
                                customer.setExpired_date(customerBean.getExpired_date() == null ? null : (customerBean.getExpired_date() + "T00:00:00"));
                                customer.setPoint(customerBean.getPoint() + "");
                                customer.setBirthday_type(customerBean.getBirthday_type());
                                customer.setOutlet_id(customerBean.getOutlet_id());
                                customer.setBalance(customerBean.getBalance() + "");
                                customer.setShared(customerBean.getShare());
                                customer.setPhone_number(customerBean.getPhone_number());
                                customer.setCustomer_id(customerBean.getId());
                                customer.setCustomer_name(customerBean.getCustomer_name());
                                customer.setCustomer_code(customerBean.getCustomer_code());
                                customer.setTime_enabled(customerBean.getTimecard_enabled());
                                customer.setOn_account_enabled(customerBean.getOn_account_enabled());


                                getV().initViews(customer, customerBean);
                            }


                        }
                    }
                });


    }

    /**
     * Probes whether a camera can really be used. It opens one, reads its preview sizes and starts
     * a preview, and returns false if any exception is thrown along the way, true otherwise. A
     * camera that was opened is released in finally, so the caller gets no handle and the device
     * is free again.
     */
    public boolean checkCameraEnable() {
        boolean result = true;
        Camera camera = null;
        try {
            camera = Camera.open(); // 若打开的摄像头不可用会抛出RuntimeException
            // Camera.open() returns null when the device has no back-facing camera, so this falls
            // back to trying each camera index in turn and keeps the first one that opens.
            if (camera == null) {
                int apiVersion = android.os.Build.VERSION.SDK_INT;
                if (apiVersion >= 9) {// Camera.getNumberOfCameras() 需要 API 9
                    boolean can = false;
                    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                        try {
                            camera = Camera.open(i);
                            can = true;
                        } catch (RuntimeException e) {
                        }

                        // Stops at the first index that opened; failed opens are swallowed, so the
                        // loop goes on to the next index.
                        if (can) {
                            break;
                        }
                    }
                }
            }

            // 仍未打开摄像头时这里抛出空指针异常，结果为false
            Camera.Parameters mParameters = camera.getParameters();
            List<Camera.Size> mSupportedPreviewSizes = mParameters.getSupportedPreviewSizes();
            // No preview sizes sets the result to false, yet startPreview below is still
            // attempted.
            if (mSupportedPreviewSizes == null) {
                result = false;
            }


            camera.startPreview();

        } catch (Exception e) {
            // Any failure, including a camera that another app is holding, reports the camera as
            // unavailable.
            result = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return result;
    }

}
