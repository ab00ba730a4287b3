/*
 * Stores a sale's line items in the local greenDAO table and runs the steps that follow a sale:
 * clearing the shopping cart, choosing which receipts, kitchen tickets and food labels to print,
 * clearing the current employee, customer and desk number on App, and refreshing the settle
 * screen. save and save_settle both follow this order: insert items, clear the cart, print, reset
 * App state, then post view updates to the main thread. save_settle also stores pay records and
 * reads its print switches from the settle fragment, while save reads them from RemarkDialog
 * statics. The remaining methods insert or delete item lists, or pass control to the shopping-cart
 * utilities after a withdrawal insert.
 */
package cn.calsato.db;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.PrintFoodLabelUtils;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERITEMSDao;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.PrinterUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.variables.PrintVars;
import cn.calsato.widget.dialog.RemarkDialog;

import com.orhanobut.dialogplus.DialogPlus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.greendao.rx.RxDao;

public class SALEORDERITEMSDBUtils {

    private SALEORDERITEMSDao saleorderitemsDao;
    private RxDao<SALEORDERITEMS, Long> rxsaleorderitemsDao;
    private static SALEORDERITEMSDBUtils instance = null;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static SALEORDERITEMSDBUtils getInstance() {
        if (null == instance) {
            synchronized (SALEORDERITEMSDBUtils.class) {
                if (null == instance) {
                    instance = new SALEORDERITEMSDBUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The DAO comes from App's session, so App must hold its DaoSession before the first
     * getInstance call; the Rx wrapper is built on that same DAO.
     */
    public SALEORDERITEMSDBUtils() {
        saleorderitemsDao = App.getInstance().getDaoSession().getSALEORDERITEMSDao();
        rxsaleorderitemsDao = saleorderitemsDao.rx();
    }

    /**
     * saveSaleorderitems
     *
     * @param saleorderitemsbeans
     */
    public void save(SALEORDERS saleorderBean, List<SALEORDERITEMS> saleorderitemsbeans,
                     HomeSettleFragment settleFragment, DialogPlus payseccessDialog,
                     Switch s_autoprintticket_afterpay) {
        //存纪录
        for (int i = 0; i < saleorderitemsbeans.size(); i++) {
            // Each item is inserted by its own call with no surrounding transaction, so a failure
            // partway leaves the earlier items stored.
            saleorderitemsDao.insert(saleorderitemsbeans.get(i));
        }
        //删除购物车
        SHOPPINGCARTSDBUtils.getInstance().clearShoppingcarts();
        //打小票
        double totalamount = 0D;
        double totaldiscount = 0D;
        // totaldiscount sums each item's subtotal_price and totalamount sums price times qty.
        // Example: price 10 qty 2 with subtotal 18, plus price 5 qty 1 with subtotal 5, gives
        // totalamount 25 and totaldiscount 23.
        for (int i = 0; i < saleorderitemsbeans.size(); i++) {
            totaldiscount = CalculationUtils.add(totaldiscount, Double.valueOf(saleorderitemsbeans.get(i).getSubtotal_price()));
            totalamount = CalculationUtils.add(totalamount, CalculationUtils.mul(Double.valueOf(saleorderitemsbeans.get(i).getPrice()), Double.valueOf(saleorderitemsbeans.get(i).getQty())));
        }
        // Only the subtotal sum is rounded half up before the subtraction, and the difference is
        // formatted to two decimals, so 25 minus 23 gives "2.00" as the saved amount on the
        // receipt.
        String savemoney = String.format("%.2f", CalculationUtils.sub(totalamount, Double.valueOf(NumberUtils.round2half_up(totaldiscount))));
        //不打印小票, 不打印FoodLabel,打印后厨小票,按一次按钮就需要同时打印小票和后厨小票
        PrintVars.ifcontinuousprinting = 0;
        // The continuous-print flag is reset first so a value from an earlier sale does not carry
        // over. Receipts print only when the after-pay switch exists and is checked; a null switch
        // also skips the kitchen-only branch below.
        if (s_autoprintticket_afterpay != null && s_autoprintticket_afterpay.isChecked()) {
            // Receipt only, when the kitchen switch is missing, unchecked or GONE. This test and
            // the next are not complements: a checked kitchen switch that is INVISIBLE, or an
            // industry setting other than "1003", meets neither, and then nothing prints here.
            if (RemarkDialog.s_printreceiptekitchenaftersettle == null || !RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() || RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.GONE) {
                //不打印后厨
                HomeSettleFragment.getInstance().setRetrytimes(5, false);
                // The customer is read from App at this point, before it is cleared further down,
                // so the receipt still carries it.
                HomeSettleFragment.getInstance().printTicket(saleorderBean, saleorderitemsbeans, App.getInstance().getCustomer(), null, null, savemoney, false);
            }

            // Kitchen printing needs the switch checked and VISIBLE and the industry setting equal
            // to "1003".
            if (RemarkDialog.s_printreceiptekitchenaftersettle != null && RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() && RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                //打印后厨
                if (PrinterUtils.ifTICKETANDKITCHENSamePrinter()) {
                    //连续打印
                    PrintVars.ifcontinuousprinting = 2;
                    // On a shared printer only printTicket is called, after ifcontinuousprinting
                    // is set to 2; the else branch sends the kitchen ticket through a separate
                    // PrintKitchenUtils call.
                    HomeSettleFragment.getInstance().setRetrytimes(5, false);
                    HomeSettleFragment.getInstance().printTicket(saleorderBean, saleorderitemsbeans, App.getInstance().getCustomer(), null, null, savemoney, false);
                } else {
                    //分别打印小票和后厨
                    HomeSettleFragment.getInstance().setRetrytimes(5, false);
                    HomeSettleFragment.getInstance().printTicket(saleorderBean, saleorderitemsbeans, App.getInstance().getCustomer(), null, null, savemoney, false);
                    PrintKitchenUtils.getInstance().setRetrytimes(5, true);
                    PrintKitchenUtils.getInstance().printKitchenTicket(saleorderBean, saleorderitemsbeans);
                }
            }
        }

        //不打印小票,打印后厨小票
        if (s_autoprintticket_afterpay != null && !s_autoprintticket_afterpay.isChecked() && RemarkDialog.s_printreceiptekitchenaftersettle != null && RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() && RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            //单独打后厨
            PrintKitchenUtils.getInstance().setRetrytimes(5, true);
            // Kitchen ticket without a receipt: runs when the after-pay switch exists but is
            // unchecked, under the same kitchen conditions as above.
            PrintKitchenUtils.getInstance().printKitchenTicket(saleorderBean, saleorderitemsbeans);
        }

        //打印FoodLabel
        if (RemarkDialog.s_printlabelaftersettle != null && RemarkDialog.s_printlabelaftersettle.isChecked() && RemarkDialog.s_printlabelaftersettle.getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            //打FoodLabel
            PrintFoodLabelUtils.getInstance().setRetrytimes(5, true);
            // The food-label decision does not depend on the receipt or kitchen switches, so
            // labels can print with or without either.
            PrintFoodLabelUtils.getInstance().printFoodLabel(saleorderBean, saleorderitemsbeans);
        }

        //设置变量
        App.getInstance().setEmployee(null);
        // Employee, customer and desk number are cleared only after every print call above has
        // read the customer, leaving App ready for the next sale.
        App.getInstance().setCustomer(null);
        App.getInstance().setDeskno(null);

        //付款成功对话框消失
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // One value is emitted and observeOn delivers it on the main thread, so the view
                // updates and dialog dismissal run there; the source never completes and errors
                // are ignored.
                e.onNext(true);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        //更新购物车列表
                        settleFragment.updateShoppingcarts();
                        //更新取单数量
                        settleFragment.updateWithdrawalcount();
                        //更新员工姓名
                        settleFragment.updateEmployeeName();
                        //更新用户余额
                        settleFragment.updateCustomerNameBalance();
                        //关闭对话框
                        if (payseccessDialog != null) {
                            // payseccessDialog may be null, in which case only the fragment views
                            // are refreshed.
                            payseccessDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * save_settle
     */
    public void save_settle(List<SALEORDERITEMS> saleorderitemsbeans, HomeActivity homeActivity, EditText[] et_settle_amount, PaymentAdapter mPaymentAdapter, SALEORDERS saleorderBean, boolean ifprint) {
        //存纪录
        for (int i = 0; i < saleorderitemsbeans.size(); i++) {
            // As in save, each item is inserted separately with no transaction around the loop.
            saleorderitemsDao.insert(saleorderitemsbeans.get(i));
        }
        //打小票
        String savemoney = HomeSettleFragment.getInstance().getSave();
        //删除购物车
        SHOPPINGCARTSDBUtils.getInstance().clearShoppingcarts();
        //存付款纪录
        PAYRECORDSDBUtils.getInstance().savePayrecords(saleorderBean, et_settle_amount, mPaymentAdapter);
        //不打印小票, 不打印FoodLabel,打印后厨小票,按一次按钮就需要同时打印小票和后厨小票
        PrintVars.ifcontinuousprinting = 0;
        // The saved amount comes from the fragment instead of being recomputed from the items, and
        // pay records are stored before any printing starts.
        if (ifprint) {
            // Receipt only, when the settle fragment's kitchen switch is unchecked or GONE; as in
            // save, a checked but INVISIBLE switch or another industry setting makes neither
            // branch print.
            if (!HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() || HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.GONE) {
                //不打印后厨
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                // Unlike save, the entered amounts and payment adapter go to printTicket, and
                // retries are set with true.
                homeActivity.homeSettleFragment.printTicket(saleorderBean, saleorderitemsbeans, App.getInstance().getCustomer(), et_settle_amount, mPaymentAdapter, savemoney, false);
            }

            if (HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                //打印后厨
                if (PrinterUtils.ifTICKETANDKITCHENSamePrinter()) {
                    //连续打印
                    PrintVars.ifcontinuousprinting = 1;//1结账后打印,且连续打印
                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                    // With a shared printer only printTicket runs, after the flag is set to 1.
                    homeActivity.homeSettleFragment.printTicket(saleorderBean, saleorderitemsbeans, App.getInstance().getCustomer(), et_settle_amount, mPaymentAdapter, savemoney, false);
                } else {
                    //分别打印小票和后厨
                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                    homeActivity.homeSettleFragment.printTicket(saleorderBean, saleorderitemsbeans, App.getInstance().getCustomer(), et_settle_amount, mPaymentAdapter, savemoney, false);
                    PrintKitchenUtils.getInstance().setRetrytimes(5, true);
                    PrintKitchenUtils.getInstance().printKitchenTicket(saleorderBean, saleorderitemsbeans);
                }
            }
        } else {
            //打开钱箱
            if (App.getInstance().getCashbox_optionBean().getCashbox() == 1) {
                // With no receipt, the cash box still opens when the cash-box option equals 1 and
                // the checked payment records contain 0, which the comment below marks as cash.
                if (mPaymentAdapter.getCheckedrecords().contains(0)) {
                    //0现金付款
                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                    HomeSettleFragment.getInstance().printTicketpopcashbox();
                }
            }
        }

        if (!ifprint && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            //单独打后厨
            PrintKitchenUtils.getInstance().setRetrytimes(5, true);
            // Kitchen ticket without a receipt, for the case where ifprint is false, under the
            // same kitchen conditions as above.
            PrintKitchenUtils.getInstance().printKitchenTicket(saleorderBean, saleorderitemsbeans);
        }

        //打印FoodLabel
        if (HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            //打FoodLabel
            PrintFoodLabelUtils.getInstance().setRetrytimes(5, true);
            // Food labels follow the settle fragment's label switch whether or not ifprint is set.
            PrintFoodLabelUtils.getInstance().printFoodLabel(saleorderBean, saleorderitemsbeans);
        }

        //设置变量
        App.getInstance().setCustomer(null);
        // Cleared after printing, since the print calls above read the current customer from App.
        App.getInstance().setEmployee(null);
        App.getInstance().setDeskno(null);

        //主线程更新界面
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // A single emission moves the post-checkout view work onto the main thread.
                e.onNext(true);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        //判断是否上传数据
                        if (XApi.ifusenetwork) {
                            // Upload runs only when XApi.ifusenetwork is set; the toast and view
                            // updates happen either way.
                            UploadDBUtils.uploadData(homeActivity);
                        }
                        //提示框
                        ToastUtils.showToastShort(R.string.checkoutsucceed);
                        //更新购物车列表
                        homeActivity.homeSettleFragment.updateShoppingcarts();
                        //更新用户余额
                        homeActivity.homeSettleFragment.updateCustomerNameBalance();
                        //更新员工姓名
                        homeActivity.homeSettleFragment.updateEmployeeName();
                        //关闭副屏
                        homeActivity.homeSettleFragment.closeSecondWindow();
                        //隐藏购物车列表
                        homeActivity.homeSettleFragment.ll_shoppingcart.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * delete
     *
     * @param saleorderitems_reserve
     */
    public void delete(List<SALEORDERITEMS> saleorderitems_reserve) {
        for (int i = 0; i < saleorderitems_reserve.size(); i++) {
            // Each entity is deleted by its own call, with no transaction around the loop.
            saleorderitemsDao.delete(saleorderitems_reserve.get(i));
        }
    }

    /**
     * save_withdrawal
     *
     * @param saleorderitems_withdrawal
     * @param homeActivity
     * @param saleorderBean
     * @param mSettleLoadingDialog
     */
    public void save_withdrawal(List<SALEORDERITEMS> saleorderitems_withdrawal, HomeActivity homeActivity, SALEORDERS saleorderBean, DialogPlus mSettleLoadingDialog) {
        //存纪录
        for (int i = 0; i < saleorderitems_withdrawal.size(); i++) {
            // Items are stored and the cart cleared before withdrawalsteplastnext carries on with
            // the same order and loading dialog.
            saleorderitemsDao.insert(saleorderitems_withdrawal.get(i));
        }
        //删除购物车
        SHOPPINGCARTSDBUtils.getInstance().clearShoppingcarts();
        SHOPPINGCARTSDBUtils.getInstance().withdrawalsteplastnext(homeActivity, saleorderBean, mSettleLoadingDialog);
    }

    /**
     * saveSaleorderitems
     *
     * @param ORIGINALsaleorderitems
     */
    public void saveSaleorderitems_refund(List<SALEORDERITEMS> ORIGINALsaleorderitems) {
        for (int i = 0; i < ORIGINALsaleorderitems.size(); i++) {
            // Inserts the given items as they are, with no cart, print or view side effects.
            saleorderitemsDao.insert(ORIGINALsaleorderitems.get(i));
        }
    }
}
