package cn.calsato.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.adapter.CategoryAdapter;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.utils.BeepManager;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.PayDialog;
import cn.calsato.widget.popupwindow.AliPayAfterCustomerCardPopupWindow;
import cn.calsato.widget.popupwindow.WechatPayAfterCustomerCardPopupWindow;
import com.king.zxing.CaptureActivity;
import com.owater.library.CircleTextView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {
    @BindView(R.id.rl_withdrawal)
    RelativeLayout rl_withdrawal;
    @BindView(R.id.rl_shoporder)
    RelativeLayout rl_shoporder;
    @BindView(R.id.rl_freightflow)
    RelativeLayout rl_freightflow;
    @BindView(R.id.rl_notification)
    RelativeLayout rl_notification;
    @BindView(R.id.rl_background)
    RelativeLayout rl_background;
    @BindView(R.id.tv_refund)
    ImageView tv_refund;

    @BindView(R.id.iv_employee_top)
    ImageView iv_employee_top;
    @BindView(R.id.ll_customer)
    LinearLayout ll_customer;
    @BindView(R.id.ll_customer1)
    LinearLayout ll_customer1;
    @BindView(R.id.b_add)
    Button b_add;
    @BindView(R.id.b_edit)
    Button b_edit;
    @BindView(R.id.b_detail)
    Button b_detail;
    @BindView(R.id.b_exchange)
    Button b_exchange;
    @BindView(R.id.b_setpassword)
    Button b_setpassword;
    @BindView(R.id.b_history)
    Button b_history;
    @BindView(R.id.b_discount)
    Button b_discount;

    @BindView(R.id.b_customer_add)
    Button b_customer_add;

    @BindView(R.id.b_register)
    Button b_register;
    @BindView(R.id.b_register_shopwindow)
    Button b_register_shopwindow;
    @BindView(R.id.b_settle_shopwindow)
    Button b_settle_shopwindow;
    @BindView(R.id.iv_addcustomer)
    ImageView iv_addcustomer;
    @BindView(R.id.tv_customernamebalance)
    TextView tv_customernamebalance;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.ll_customerfragment)
    LinearLayout ll_customerfragment;
    @BindView(R.id.v_deskno)
    View v_deskno;
    @BindView(R.id.tv_deskno)
    TextView tv_deskno;
    @BindView(R.id.ll_settle)
    RelativeLayout ll_settle;
    @BindView(R.id.rv_shopcart)
    RecyclerView rv_shopcart;
    @BindView(R.id.rv_category)
    RecyclerView rv_category;

    @BindView(R.id.ll_updown)
    LinearLayout ll_updown;
    @BindView(R.id.ll_deskno)
    LinearLayout ll_deskno;
    @BindView(R.id.fl_secondwindow)
    FrameLayout fl_secondwindow;
    @BindView(R.id.iv_up)
    ImageView iv_up;
    @BindView(R.id.iv_down)
    ImageView iv_down;
    @BindView(R.id.tv_employeename)
    TextView tv_employeename;
    @BindView(R.id.tv_employeecode)
    TextView tv_employeecode;
    @BindView(R.id.cb_allowdiscount)
    Switch cb_allowdiscount;
    @BindView(R.id.cb_allowpoint)
    Switch cb_allowpoint;
    @BindView(R.id.actv_searchcustomer)
    AutoCompleteTextView actv_searchcustomer;
    @BindView(R.id.iv_sync)
    ImageView iv_sync;

    @BindView(R.id.tv_employeecount)
    CircleTextView tv_employeecount;
    @BindView(R.id.tv_customercount)
    CircleTextView tv_customercount;
    private ShopCartAdapter shopCartAdapter;
    private List<ShopWindowSettingBean.QuickkeysBean> categoryInfos = new ArrayList<>();
    private List<Fragment> goodsFragments = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private BeepManager beepManager;
    public boolean ifclickcustomer = false;
    public static cn.calsato.entity.CUSTOMERS customer_selected;
    private CUSTOMERS customer;
    public cn.calsato.net.model.GetCustomerModel.DataBean.CustomerBean customerBean;
    private static Context context;


    public void starttoCargoflowmanagementActivity() {
        getP().starttoCargoflowmanagementActivity();
    }

    public void starttoShoporderActivity() {
        getP().starttoShoporderActivity();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions so the @AfterPermissionGranted(2) method runs again
        // once the camera permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 获取相机权限
     */
    @AfterPermissionGranted(2)
    public void checkCameraPermissions() {
        // Returns before any permission prompt when the presenter reports the camera disabled, so
        // the user is never asked for a permission that would go unused.
        if (!getP().checkCameraEnable()) {
            ToastUtils.showToastShort(R.string.mainactivity_camera_is_disabled);
            return;
        }
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // If ro.product.brand matches the checked value, the device's own scanner app is
            // started without its settings or album buttons. Otherwise the zxing CaptureActivity
            // is used. Both paths reply with request code 1008.
            String brand = SystemProperties.get("ro.product.brand");
            if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                Intent scaner = new Intent("com.summi.scan");
                scaner.setPackage("com.sunmi.sunmiqrcodescanner");
                scaner.putExtra("IS_SHOW_SETTING", false);
                scaner.putExtra("IS_SHOW_ALBUM", false);
                startActivityForResult(scaner, 1008);
            } else {
                startActivityForResult(new Intent(context, CaptureActivity.class), 1008);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera),
                    2, perms);
        }
    }


    /**
     * 获取相机权限
     */
    @AfterPermissionGranted(2)
    public void checkCameraPermissions_Pay() {
        // Same flow as checkCameraPermissions, but with no camera-enabled check, and the result
        // comes back as 1009 so it goes to payment, not the cart.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            String brand = SystemProperties.get("ro.product.brand");
            if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                Intent scaner = new Intent("com.summi.scan");
                scaner.setPackage("com.sunmi.sunmiqrcodescanner");
                scaner.putExtra("IS_SHOW_SETTING", false);
                scaner.putExtra("IS_SHOW_ALBUM", false);
                startActivityForResult(scaner, 1009);
            } else {
                startActivityForResult(new Intent(context, CaptureActivity.class), 1009);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera),
                    2, perms);
        }
    }


    public void initViews() {
        // Turning off change animations stops cart rows from flashing each time an item's quantity
        // or price is updated.
        DefaultItemAnimator animator = (DefaultItemAnimator) rv_shopcart.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        updateshopwindow();
        initRecyclerViews();//初始化RecyclerView
        loadSettings();//加载本地设置

        // Sync and the background panel are only available when network use is on.
        if (XApi.ifusenetwork) {
            iv_sync.setEnabled(true);
            rl_background.setVisibility(View.VISIBLE);
        } else {
            iv_sync.setEnabled(false);
            rl_background.setVisibility(View.GONE);
        }

        initCustomerLeftDrawerLayout();

    }


    /**
     * Each block shows a group of controls only when the matching client permission or shop
     * setting allows it. Hidden controls use GONE, so they take no layout space.
     */
    private void loadSettings() {
        if (App.getInstance().getClientPermissionsBean().isSettleEnabled()) {
            ll_settle.setVisibility(View.VISIBLE);
            b_settle_shopwindow.setVisibility(View.VISIBLE);
            rl_withdrawal.setVisibility(View.VISIBLE);
            b_register.setVisibility(View.VISIBLE);
            b_register_shopwindow.setVisibility(View.VISIBLE);
            iv_employee_top.setVisibility(View.VISIBLE);
        } else {
            ll_settle.setVisibility(View.GONE);
            b_settle_shopwindow.setVisibility(View.GONE);
            rl_withdrawal.setVisibility(View.GONE);
            b_register.setVisibility(View.GONE);
            b_register_shopwindow.setVisibility(View.GONE);
            iv_employee_top.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isWholeOrderDiscountEnabled()) {
            b_discount.setVisibility(View.VISIBLE);
        } else {
            b_discount.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isRefundEnabled()) {
            tv_refund.setVisibility(View.VISIBLE);
        } else {
            tv_refund.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isCustomerNewEnabled()) {
            iv_addcustomer.setVisibility(View.VISIBLE);
            b_add.setVisibility(View.VISIBLE);
            b_customer_add.setVisibility(View.VISIBLE);
        } else {
            iv_addcustomer.setVisibility(View.GONE);
            b_add.setVisibility(View.GONE);
            b_customer_add.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isCustomerEditEnabled()) {
            b_edit.setVisibility(View.VISIBLE);
        } else {
            b_edit.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isCustomerRechargeEnabled()) {
            b_detail.setVisibility(View.VISIBLE);
        } else {
            b_detail.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isPointExchangeEnabled() || App.getInstance().getClientPermissionsBean().isGiftExchangeEnabled()) {
            b_exchange.setVisibility(View.VISIBLE);
        } else {
            b_exchange.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isChangeCustomerPasswordEnabled()) {
            b_setpassword.setVisibility(View.VISIBLE);
        } else {
            b_setpassword.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isCustomerHistoryQueryEnabled()) {
            b_history.setVisibility(View.VISIBLE);
        } else {
            b_history.setVisibility(View.GONE);
        }

        if (App.getInstance().isIfallfunctionsversion()) {
            // When net shop is 2 or stock notify is 1, shop order and freight flow are hidden.
            // Notification shows whenever net shop is 2. With only stock notify on, it also needs
            // the examine-order permission.
            if (App.getInstance().getGetSettingModel().getData().getNet_shop_enabled() == 2 || App.getInstance().getGetSettingModel().getData()
                    .getStock_notify_enabled() == 1) {
                rl_shoporder.setVisibility(View.GONE);
                rl_freightflow.setVisibility(View.GONE);
                if (App.getInstance().getGetSettingModel().getData()
                        .getNet_shop_enabled() == 2) {
                    rl_notification.setVisibility(View.VISIBLE);
                } else if (App.getInstance().getGetSettingModel().getData()
                        .getStock_notify_enabled() == 1) {
                    if (App.getInstance().getClientPermissionsBean().isCargoflowExamineOrderEnabled()) {
                        rl_notification.setVisibility(View.VISIBLE);
                    } else {
                        rl_notification.setVisibility(View.GONE);
                    }


                } else {
                    rl_notification.setVisibility(View.GONE);
                }
            } else {
                rl_shoporder.setVisibility(View.GONE);
                rl_freightflow.setVisibility(View.GONE);
            }

            // When neither setting is on, notification is hidden. The branch above leaves it alone
            // in that case.
            if (App.getInstance().getGetSettingModel().getData().getNet_shop_enabled() != 2  && App.getInstance().getGetSettingModel().getData()
                    .getStock_notify_enabled() != 1) {
                rl_notification.setVisibility(View.GONE);

            }
            ll_customer1.setVisibility(View.VISIBLE);
        }
        // The desk number row needs industry "1003" and desk_no_enabled "1". Otherwise the stored
        // desk number is cleared so no earlier value stays attached to orders.
        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") && App.getInstance().getGetSettingModel().getData().getDesk_no_enabled().equals("1")) {
            ll_deskno.setVisibility(View.VISIBLE);
            v_deskno.setVisibility(View.VISIBLE);

        } else {
            ll_deskno.setVisibility(View.GONE);
            v_deskno.setVisibility(View.GONE);
            App.getInstance().setDeskno(null);
        }
    }

    private void initRecyclerViews() {
        initShopCartRecyclerView();
        initCategoryRecyclerView();
    }

    private void initCategoryRecyclerView() {
        // Starts with an empty list. updateCategories fills it once getCategories returns.
        categoryAdapter = new CategoryAdapter(context, categoryInfos, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        rv_category.setLayoutManager(layoutManager);
        rv_category.setAdapter(categoryAdapter);

        rv_category.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().
                build());
        getP().getCategories();
    }

    private void initShopCartRecyclerView() {
//防止闪动
        if (Build.VERSION.SDK_INT >= 11) {

            // setLayerType only exists from API 11, hence the version check. Software rendering
            // stops the cart animations from flickering.
            rv_shopcart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);///关闭GPU加速 GPU加速后动画会闪
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_shopcart.setLayoutManager(layoutManager);
        shopCartAdapter = new ShopCartAdapter(context);
        rv_shopcart.setAdapter(shopCartAdapter);
        rv_shopcart.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().
                build());
        // Cart contents are requested only after the adapter is attached, so the result has a view
        // to fill.
        getP().getShoppingcarts();

    }

    @Override
    public MainPresenter newP() {
        return new MainPresenter();
    }

    /**
     * 更新类别View
     *
     * @param infos
     */
    public void updateCategories(List<ShopWindowSettingBean.QuickkeysBean> infos) {
        boolean isGrow = false;
        // A null list is treated as empty, which hides the arrows and removes every goods page.
        if (infos == null) infos = new ArrayList<>();
        // isGrow is true only when the new list is longer than the old one. Example: going from 8
        // to 10 categories sets it, and 10 % 5 == 0 then enables the down arrow below.
        if (categoryInfos.size() < infos.size()) {
            isGrow = true;
        }
        this.categoryInfos = infos;
        categoryAdapter.updateView(categoryInfos);

        // Arrow states are read before the layout manager is swapped, so they reflect the current
        // scroll position.
        if (!rv_category.canScrollVertically(-1)) {
            //禁用向上按钮
            iv_up.setEnabled(false);
        } else if (rv_category.canScrollVertically(-1)) {
            iv_up.setEnabled(true);
        }

        if (!rv_category.canScrollVertically(1)) {
            //禁用向下按钮
            iv_down.setEnabled(false);
        } else if (rv_category.canScrollVertically(1)) {
            iv_down.setEnabled(true);
        }
        // Below 10 categories the up/down arrows are hidden. From 10 upward they are shown.
        if (infos.size() < 10) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            rv_category.setLayoutManager(layoutManager);

            ll_updown.setVisibility(View.GONE);
            iv_up.setVisibility(View.INVISIBLE);
            iv_down.setVisibility(View.INVISIBLE);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            rv_category.setLayoutManager(layoutManager);
            ll_updown.setVisibility(View.VISIBLE);
            iv_up.setVisibility(View.VISIBLE);
            iv_down.setVisibility(View.VISIBLE);
            if (infos.size() % 5 == 0) {
                if (isGrow) {
                    iv_down.setEnabled(true);
                }
            }


        }
        // Old goods pages are removed before new ones are added, so there is always exactly one
        // GoodsFragment per category.
        if (goodsFragments.size() > 0) {
            for (int i = 0; i < goodsFragments.size(); i++) {
                FragmentUtils.remove(goodsFragments.get(i));
            }
            goodsFragments.clear();
        }


        for (int i = 0; i < infos.size(); i++) {
            // Only the first entry of each category map is used. An empty map makes iterator.next
            // throw NoSuchElementException.
            Iterator<Map.Entry<String, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>>> iterator = infos.get(i)
                    .getCategoryBeanMap().entrySet().iterator();

            // Index i is passed in, so each page's position matches its category row and
            // showHide(position) can find it.
            goodsFragments.add(GoodsFragment.newInstance(infos.get(i).getCategoryBeanMap().get(iterator.next().getKey()), 1, i));
            FragmentUtils.add(getChildFragmentManager(), goodsFragments.get(i), R.id.fl_goods);
        }
        if (goodsFragments.size() > 0) {
            // With at least one category, the first page is shown and its row selected. With none,
            // nothing is shown.
            FragmentUtils.showHide(0, goodsFragments);//默认显示第一项的商品
            categoryAdapter.setSelection(0);
        }
    }

    public void showHide(int position) {
        FragmentUtils.showHide(position, goodsFragments);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1007:
                if (resultCode == 1006) {
                    refreshbyselectedCustomerdiscount();
                }
                break;

            // Payment scan: the barcode goes to whichever payment popup is currently open, not to
            // the cart.
            case 1009:
                if (data != null) {
                    String barcode = "";
                    String brand = SystemProperties.get("ro.product.brand");
                    if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                        Bundle bundle = data.getExtras();
                        // The scanner app returns a list of maps with TYPE and VALUE keys. Here
                        // only the last item's VALUE is kept, so with several codes the last one
                        // wins.
                        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) bundle.getSerializable("data");
                        // 请注意，这一步强转一定要这样！！！
                        for (HashMap<String, String> item : result) {
                            Log.i("sunmi",
                                    item.get("TYPE"));
                            Log.i("sunmi",
                                    item.get("VALUE"));
                            barcode = item.get("VALUE");
                        }
                    } else {
                        //播放哔声及震动
                        beepManager.playBeepSoundAndVibrate();
                        barcode = data.getStringExtra("SCAN_RESULT");
                    }
                    Log.e("code", barcode);
                    // A null or empty scan ends handling here, so no payment popup gets an empty
                    // code.
                    if (TextUtils.isEmpty(barcode)) {
                        return;
                    }
                    // The checks run in a fixed order: web pay dialog, then the Alipay popup, then
                    // the WeChat popup. Only the first one showing gets the barcode. If none is
                    // showing, the scan is dropped.
                    if (PayDialog.dialog_webpay != null && PayDialog.dialog_webpay.isShowing()) {
                        PayDialog.doWebpay(barcode);
                    } else if (AliPayAfterCustomerCardPopupWindow.dialog_alipay != null && AliPayAfterCustomerCardPopupWindow.dialog_alipay.isShowing()) {
                        AliPayAfterCustomerCardPopupWindow.alipayrechargetimecard_fromoutside(barcode);
                    } else if (WechatPayAfterCustomerCardPopupWindow.dialog_wechat != null && WechatPayAfterCustomerCardPopupWindow.dialog_wechat.isShowing()) {
                        WechatPayAfterCustomerCardPopupWindow.alipayrechargetimecard_fromoutside(barcode);
                    }
                }
                break;
            // Goods scan: every code returned is added to the shopping cart.
            case 1008:
                if (data != null) {
                    String brand = SystemProperties.get("ro.product.brand");
                    if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                        Bundle bundle = data.getExtras();
                        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) bundle.getSerializable("data");
                        // 请注意，这一步强转一定要这样！！！
                        for (HashMap<String, String> item : result) {
                            Log.i("sunmi", item.get("TYPE"));
                            Log.i("sunmi", item.get("VALUE"));
                            addGoodtoShoppingcartbybarcode(item.get("VALUE"));
                        }
                    } else {
                        //播放哔声及震动
                        beepManager.playBeepSoundAndVibrate();
                        String code = data.getStringExtra("SCAN_RESULT");
                        addGoodtoShoppingcartbybarcode(code);
                    }
                }
                break;

            // Result 2 means the shop window settings changed, so categories and the shop window
            // are reloaded.
            case 1://刷新
                if (resultCode == 2) {
                    getP().getCategories();
                    updateshopwindow();
                }
                break;
        }
        // Checked after the switch because 2 has no case there; RESULT_OK means Bluetooth was
        // turned on.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showToastShort(R.string.bluetooth_is_enabled);
            } else {
                ToastUtils.showToastShort(R.string.bluetooth_is_not_enabled);
            }
        }
    }

    public void refreshbyselectedCustomerdiscount() {
        SHOPPINGCARTSDBUtils.getInstance().refreshbyselectedCustomerdiscount(context);
    }

    public void updateEmployeeName() {
        if (App.getInstance().getEmployee() != null) {
            EMPLOYEES employees = App.getInstance().getEmployee();
            tv_employeename.setText(employees.getEmployee_name());
            tv_employeecode.setText(employees.getEmployee_code());
            // A single space turns the CircleTextView into a plain dot that marks an employee as
            // logged in.
            tv_employeecount.setText(" ");
            tv_employeecount.setVisibility(View.VISIBLE);

        } else {
            tv_employeename.setText("");
            tv_employeecode.setText("");
            tv_employeecount.setVisibility(View.GONE);
        }
    }

    public void updateDeskno(String deskname) {
        tv_deskno.setText(deskname);
    }

    public void updateCustomerNameBalance() {
        if (App.getInstance().getCustomer() != null) {
            CUSTOMERS customers = App.getInstance().getCustomer();
            // An empty customer name falls back to the customer code.
            tv_customernamebalance.setText(!TextUtils.isEmpty(customers.getCustomer_name()) ? customers.getCustomer_name() : customers.getCustomer_code());
            getP().getCustomer(customers);
            tv_customercount.setText(" ");
            tv_customercount.setVisibility(View.VISIBLE);
        } else {
            // With no customer, every customer view and the static customer_selected are reset,
            // and the discount and point switches go back to on.
            tv_customernamebalance.setText("");
            tv_balance.setText("");
            actv_searchcustomer.setText("");
            customer_selected = null;
            customerBean = null;
            ll_customer.setVisibility(View.GONE);
            ll_customerfragment.setVisibility(View.GONE);
            cb_allowdiscount.setChecked(true);
            cb_allowpoint.setChecked(true);
            tv_customercount.setVisibility(View.GONE);
        }
    }

    /**
     * 添加商品到购物车
     */
    public void addGoodtoShoppingcart(String code) {
        getP().addGoodtoShoppingcart(code);
    }

    public ShopCartAdapter getShopCartAdapter() {
        return shopCartAdapter;
    }

    /**
     * 更新购物车列表
     */
    public void updateShoppingcarts() {

        updateshopwindow();

        // While a customer is being clicked, the second window and its fragments stay, so a cart
        // refresh does not close the customer panel.
        if (!ifclickcustomer) {
            fl_secondwindow.setVisibility(View.GONE);
            if (fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    FragmentUtils.remove(fragments.get(i));
                    // Lifecycle methods are called directly after removal, in the order
                    // onDestroyView, onDestroy, onDetach.
                    fragments.get(i).onDestroyView();
                    fragments.get(i).onDestroy();
                    fragments.get(i).onDetach();
                }
                fragments.clear();
            }
        }
        // Selection goes back to the first cart row before the list is reloaded.
        shopCartAdapter.setSelection(0);//购物车重置选中
        updateEmployeeName();
        getP().getShoppingcarts();


    }

    /**
     * Same as updateShoppingcarts, but the second window is always cleared, the cart selection is
     * not reset, and a different presenter reload is used.
     */
    public void updateShoppingcartsaddnobarcodegood() {
        updateshopwindow();
        fl_secondwindow.setVisibility(View.GONE);
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                FragmentUtils.remove(fragments.get(i));
                fragments.get(i).onDestroyView();
                fragments.get(i).onDestroy();
                fragments.get(i).onDetach();
            }
            fragments.clear();
        }
        updateEmployeeName();
        getP().getShoppingcartsaddnobarcodegood();
    }

}
