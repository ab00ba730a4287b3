/*
 * Hosts the checkout screen by placing a single HomeSettleFragment into the layout, and routes
 * hardware key input from a barcode scan gun. Keys are handled by the scan helper only when no
 * dialog, popup or drawer is open. A barcode that is scanned goes to whichever payment or recharge
 * dialog is showing, or otherwise becomes a cart item in the settle fragment. A static instance
 * gives other screens access to the live activity and its fragment.
 */
package cn.calsato.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.AllDiscountDialog;
import cn.calsato.widget.dialog.AllFunctionsDialog;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.widget.dialog.EmployeeDialog;
import cn.calsato.widget.dialog.GoodDialog;
import cn.calsato.widget.dialog.PayDialog;
import cn.calsato.widget.dialog.RemarkDialog;
import cn.calsato.widget.dialog.WithdrawalDialog;
import cn.calsato.widget.popupwindow.AccountPopupWindow;
import cn.calsato.widget.popupwindow.AliPayAfterCustomerCardPopupWindow;
import cn.calsato.widget.popupwindow.ChooseCustpropsPopupWindow;
import cn.calsato.widget.popupwindow.ChooseCustpropsbyscangunPopupWindow;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;
import cn.calsato.widget.popupwindow.WechatPayAfterCustomerCardPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends XActivity {
    /**
     * Fragments handed to FragmentUtils.add. initData() fills this list before initViews() reads
     * it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Public so other screens can reach the settle fragment through getInstance(), for example for
     * its beep manager or cart.
     */
    public HomeSettleFragment homeSettleFragment;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The instance is published before any setup, so getInstance() is non-null from this point
        // until onDestroy().
        instance = this;
        // Must run before initViews(), which adds whatever the list holds at that moment. With an
        // empty list, nothing would be placed in fl_home.
        initData();
        initViews();
        initListeners();
    }

    private void initViews() {
        // Index 0 refers to homeSettleFragment, the only entry in the list.
        FragmentUtils.add(getSupportFragmentManager(), fragments, R.id.fl_home, 0);
    }

    private void initData() {
        homeSettleFragment = new HomeSettleFragment();
        fragments.add(homeSettleFragment);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("keyevent", event.toString());
        // Device id -1 is the virtual key device. So soft-keyboard keys other than Enter, the back
        // key, and every key pressed while any listed dialog, popup or the fragment's left or
        // right drawer is open take normal dispatch, letting those windows receive typed text.
        // dl_main must already exist, because it is read on every key.
        if ((event.getDeviceId() == -1 && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) || event.getKeyCode() == KeyEvent.KEYCODE_BACK || (WithdrawalDialog.dialogwithdrawal != null && WithdrawalDialog.dialogwithdrawal.isShowing()) || (AllFunctionsDialog.dialogallfunctions != null && AllFunctionsDialog.dialogallfunctions.isShowing()) || homeSettleFragment.dl_main.isDrawerOpen(Gravity.LEFT) || homeSettleFragment.dl_main.isDrawerOpen(Gravity.RIGHT) || (AccountPopupWindow.accountPopupWindow != null && AccountPopupWindow.accountPopupWindow.isShowing()) || (CustomerDialog.dialogcustomerquery != null && CustomerDialog.dialogcustomerquery.isShowing()) || (CustomerDialog.dialogaddcustomer != null && CustomerDialog.dialogaddcustomer.isShowing()) || (EmployeeDialog.dialogsearchemployee != null && EmployeeDialog.dialogsearchemployee.isShowing()) || (EmployeeDialog.dialogsearchemployee_item != null && EmployeeDialog.dialogsearchemployee_item.isShowing()) || (AllDiscountDialog.dialogalldiscount != null && AllDiscountDialog.dialogalldiscount.isShowing()) || (RemarkDialog.dialogremark != null && RemarkDialog.dialogremark.isShowing()) || (DialogUtils.dialogconfirm != null && DialogUtils.dialogconfirm.isShowing()) || (GoodDialog.dialogaddnobarcodegood != null && GoodDialog.dialogaddnobarcodegood.isShowing()) || (ChooseCustpropsPopupWindow.chooseCustpropsPopupWindow != null && ChooseCustpropsPopupWindow.chooseCustpropsPopupWindow.isShowing()) || (ChooseCustpropsbyscangunPopupWindow.chooseCustpropsbyscangunPopupWindow != null && ChooseCustpropsbyscangunPopupWindow.chooseCustpropsbyscangunPopupWindow.isShowing())) {
            return super.dispatchKeyEvent(event);
        }
        // Only the first key-down of a press goes to the scan helper, so auto-repeats don't add
        // characters. Returning true consumes the key so that focused views never see scan-gun
        // input.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            mScanGunKeyEventHelper.analysisKeyEvent(event);
            return true;
        }
        // Key-up events and repeats that reach this point use default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onScanSuccess(String barcode) {
        super.onScanSuccess(barcode);
        if (TextUtils.isEmpty(barcode))
            return;
        // The first open dialog in this order gets the barcode, so a payment or recharge dialog
        // takes priority over adding goods to the cart.
        if (PayDialog.dialog_alipay != null && PayDialog.dialog_alipay.isShowing()) {
            //支付宝
            PayDialog.doalipay(barcode);
        } else if (PayDialog.dialog_wechat != null && PayDialog.dialog_wechat.isShowing()) {
            //微信
            PayDialog.dowechatpay(barcode);
        } else if (PayDialog.dialog_webpay != null && PayDialog.dialog_webpay.isShowing()) {
            //扫码支付
            PayDialog.doWebpay(barcode);
        } else if (AliPayAfterCustomerCardPopupWindow.dialog_alipay != null && AliPayAfterCustomerCardPopupWindow.dialog_alipay.isShowing()) {
            //储值卡支付宝充值
            AliPayAfterCustomerCardPopupWindow.alipayrechargetimecard_fromoutside(barcode);
        } else if (WechatPayAfterCustomerCardPopupWindow.dialog_wechat != null && WechatPayAfterCustomerCardPopupWindow.dialog_wechat.isShowing()) {
            //储值卡微信充值
            WechatPayAfterCustomerCardPopupWindow.alipayrechargetimecard_fromoutside(barcode);
        } else {
            //主动关闭商品广告窗口
            if (GoodDialog.dialogaddgoodtoshoppingcart != null && GoodDialog.dialogaddgoodtoshoppingcart.isShowing()) {
                // The goods dialog is closed first so that the cart update is not left hidden
                // behind it.
                GoodDialog.dialogaddgoodtoshoppingcart.dismiss();
            }

            // Without the settle permission, the scan is dropped after the dialog has been closed.
            if (!App.getInstance().getClientPermissionsBean().isSettleEnabled())
                return;

            //添加商品到购物车
            homeSettleFragment.addGoodtoShoppingcartbybarcode(barcode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the customer panel is hidden and the cart is empty. A
        // cart with any item only shows a warning.
        if (homeSettleFragment.getLl_customerfragment().getVisibility() == View.VISIBLE) {
            // back is ignored while the customer panel is shown
        } else if (homeSettleFragment.getShopCartAdapter().getShoppingcarts().size() != 0) {
            ToastUtils.showToastShort(R.string.youhaveuncompletedsettle);
        } else {
            // In that case ShiftRecordsPopupWindow is started as an activity, and the home screen
            // itself is not finished here.
            Intent intent = new Intent(this, ShiftRecordsPopupWindow.class);
            context.startActivity(intent);
        }
    }

    /**
     * Set in initData() and cleared in onDestroy().
     */
    private static HomeActivity instance;

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points to this activity, so destroying an older
        // instance cannot wipe a newer one that has already registered.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initListeners() {
    }


}
