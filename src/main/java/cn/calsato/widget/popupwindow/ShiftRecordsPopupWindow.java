/*
 * Activity that shows the running totals of the current shift and lets the user save or print
 * them. initData zeroes the shared count, shows a progress dialog and hands nineteen TextViews to
 * PAYRECORDSDBUtils getters. It then polls count on a background thread and dismisses the dialog
 * on the main thread once it reads 19. Confirm sends sixteen of the views' tags to
 * SHIFTRECORDSDBUtils with the network-mode flag, and print stamps the static start and end times
 * before asking HomeSettleFragment to print. The user id survives recreation through saved state.
 */
package cn.calsato.widget.popupwindow;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.db.SHIFTRECORDSDBUtils;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ProgressDialogUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class ShiftRecordsPopupWindow extends XActivity {

    /**
     * These are static, so the values outlive any instance and other classes can reach them. Of
     * these fields, this class only writes start_time and end_time, in the print handler, and
     * reads none of them.
     */
    public static String start_time;
    public static String end_time;
    public static String totalcash;
    public static String cash;//现金
    public static String card;//卡
    public static String coupon;//优惠券
    public static String vendition;
    public static String wechatpay;//微信
    public static String alipay;//支付宝
    public static String customercard;//会员卡
    public static String saleamount;
    public static String backupcash;//备用金
    public static String cashregistertotal;
    public static String refundamount;
    public static String refundquantity;
    public static String normalcardamount;
    public static String normalcardgift;
    public static String timecardamount;//时间卡充值金额
    public static String timecardgift;//时间卡充值优惠
    public static String customerrechargeamount;
    public static String cashrecharge;//现金充值总额
    public static String cardrecharge;//会员卡充值
    public static String wechatpayrecharge;//微信充值
    public static String alipayrecharge;//支付宝充值
    public static String unipay;
    public static String unipayrecharge;
    public static String customergift;
    public static String nonoperatingrevenueandexpenditure;//非营业现金收支
    /**
     * Set to the current time each time initData runs; not read in this class.
     */
    public static long time;
    /**
     * Handle to the live screen, set in initData and cleared in onDestroy only when it still
     * points at the instance being destroyed, so an older instance finishing late cannot wipe a
     * newer one's handle.
     */
    public static ShiftRecordsPopupWindow shiftRecordsPopupWindow =null;
    /**
     * Completion counter for the figure queries; initData resets it to 0 and its wait loop polls
     * it, but nothing in this class raises it.
     */
    public static int count = 0;
    /**
     * Zero means there was no saved state, in which case the shown user comes from getUser_2; a
     * non-zero value is the id stored by onSaveInstanceState.
     */
    long user_id = 0;

@Override
    public void initData(Bundle savedInstanceState) {
        // Only a recreated activity receives a bundle; on a fresh start user_id stays 0.
        if (savedInstanceState != null) {
            user_id = savedInstanceState.getLong("user_id");
        }
        // The static handle is assigned before any view work, so it is already set while the rest
        // of initData runs.
        shiftRecordsPopupWindow = this;
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.shiftrecords);
        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        TextView tv_shiftrecords_timeinterval = (TextView) findViewById(R.id.tv_shiftrecords_timeinterval);
        TextView tv_username_user = (TextView) findViewById(R.id.tv_username_user);
        TextView tv_shiftrecords_totalcash = (TextView) findViewById(R.id.tv_shiftrecords_totalcash);
        TextView tv_shiftrecords_saleamount = (TextView) findViewById(R.id.tv_shiftrecords_saleamount);
        TextView tv_shiftrecords_vendition = (TextView) findViewById(R.id.tv_shiftrecords_vendition);
        TextView tv_shiftrecords_backupcash = (TextView) findViewById(R.id.tv_shiftrecords_backupcash);
        TextView tv_shiftrecords_nonoperatingrevenueandexpenditure = (TextView) findViewById(R.id.tv_shiftrecords_nonoperatingrevenueandexpenditure);
        TextView tv_shiftrecords_cash = (TextView) findViewById(R.id.tv_shiftrecords_cash);
        TextView tv_shiftrecords_card = (TextView) findViewById(R.id.tv_shiftrecords_card);
        TextView tv_shiftrecords_coupon = (TextView) findViewById(R.id.tv_shiftrecords_coupon);
        TextView tv_shiftrecords_customercard = (TextView) findViewById(R.id.tv_shiftrecords_customercard);
        TextView tv_shiftrecords_alipay = (TextView) findViewById(R.id.tv_shiftrecords_alipay);
        TextView tv_shiftrecords_wechatpay = (TextView) findViewById(R.id.tv_shiftrecords_wechatpay);
        TextView tv_shiftrecords_cashregistertotal = (TextView) findViewById(R.id.tv_shiftrecords_cashregistertotal);
        TextView tv_shiftrecords_cashrecharge = (TextView) findViewById(R.id.tv_shiftrecords_cashrecharge);
        TextView tv_shiftrecords_cardrecharge = (TextView) findViewById(R.id.tv_shiftrecords_cardrecharge);
        TextView tv_shiftrecords_alipayrecharge = (TextView) findViewById(R.id.tv_shiftrecords_alipayrecharge);
        TextView tv_shiftrecords_wechatpayrecharge = (TextView) findViewById(R.id.tv_shiftrecords_wechatpayrecharge);
        TextView tv_shiftrecords_customerrechargeamount = (TextView) findViewById(R.id.tv_shiftrecords_customerrechargeamount);
        TextView tv_shiftrecords_unipay = (TextView) findViewById(R.id.tv_shiftrecords_unipay);
        TextView tv_shiftrecords_unipayrecharge = (TextView) findViewById(R.id.tv_shiftrecords_unipayrecharge);

        // Only the login time goes through the format string; "~" and the current time, formatted
        // by date2SALEORDERSString, are appended after the formatted text.
        tv_shiftrecords_timeinterval.setText(String.format(StringUtils.getString(R.string.shiftrecords_timeinterval), App.getInstance().getLogintime())+"~"+ TimeUtils.date2SALEORDERSString(new Date()));
        if (user_id != 0) {
            tv_username_user.setText(App.getInstance().getUser(user_id).getUsername());
        } else {
            tv_username_user.setText(App.getInstance().getUser_2().getUsername());
        }
        // count is zeroed before the queries start, because the wait below counts from zero up to
        // 19.
        time = System.currentTimeMillis();
        count = 0;
        //菊花加载框
        ProgressDialogUtils.showProgressDialog();
        // Nineteen getter calls follow, each handed the TextView it fills. That number equals the
        // 19 the wait loop checks for, so keep the two in step when adding or removing a figure.
        PAYRECORDSDBUtils.getInstance().gettotalcash(tv_shiftrecords_totalcash);
        PAYRECORDSDBUtils.getInstance().getsaleamount(tv_shiftrecords_saleamount);
        PAYRECORDSDBUtils.getInstance().getvendition(tv_shiftrecords_vendition);
        //备用金
        PAYRECORDSDBUtils.getInstance().getbackupcash(tv_shiftrecords_backupcash);
        //非营业现金收支
        PAYRECORDSDBUtils.getInstance().getnonoperatingrevenueandexpenditure(tv_shiftrecords_nonoperatingrevenueandexpenditure);
        //现金
        PAYRECORDSDBUtils.getInstance().getcash(tv_shiftrecords_cash);
        //卡
        PAYRECORDSDBUtils.getInstance().getcard(tv_shiftrecords_card);
        //优惠券
        PAYRECORDSDBUtils.getInstance().getcoupon(tv_shiftrecords_coupon);
        //会员卡
        PAYRECORDSDBUtils.getInstance().getcustomercard(tv_shiftrecords_customercard);
        //支付宝
        PAYRECORDSDBUtils.getInstance().getalipay(tv_shiftrecords_alipay);
        //微信
        PAYRECORDSDBUtils.getInstance().getwechatpay(tv_shiftrecords_wechatpay);
        PAYRECORDSDBUtils.getInstance().getcashregistertotal(tv_shiftrecords_cashregistertotal);
        //现金充值总额
        PAYRECORDSDBUtils.getInstance().getcashrecharge(tv_shiftrecords_cashrecharge);
        //会员卡充值总额
        PAYRECORDSDBUtils.getInstance().getcardrecharge(tv_shiftrecords_cardrecharge);
        //支付宝充值总额
        PAYRECORDSDBUtils.getInstance().getalipayrecharge(tv_shiftrecords_alipayrecharge);
        //微信充值总额
        PAYRECORDSDBUtils.getInstance().getwechatpayrecharge(tv_shiftrecords_wechatpayrecharge);
        PAYRECORDSDBUtils.getInstance().getcustomerrechargeamount(tv_shiftrecords_customerrechargeamount);
        // 银联总金额
        PAYRECORDSDBUtils.getInstance().getunipay(tv_shiftrecords_unipay);
        // 银联充值总金额
        PAYRECORDSDBUtils.getInstance().getunipayrecharge(tv_shiftrecords_unipayrecharge);

        // 等待所有统计项完成后关闭加载框
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                while (true) {
                    Log.e("xdroid", "count=" + count);
                    if (count == 19) {
                        Log.e("xdroid", "count==" + "18");
                        e.onNext(true);
                        return;
                    }
                    Thread.sleep(50);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Amounts are read from each TextView's tag cast to String, not from its shown text, and
        // an unset tag passes null. Sixteen values are passed; the vendition, cash register total
        // and customer recharge views are displayed but not saved.
        findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The progress dialog is shown before saving and is not dismissed in this
                // listener.
                ProgressDialogUtils.showProgressDialog(StringUtils.getString(R.string.shiftrecords_shifting));
                // The two calls are identical except for the boolean, which carries the value of
                // XApi.ifusenetwork.
                if (XApi.ifusenetwork) {
                    //联网模式下保存交接班记录
                    SHIFTRECORDSDBUtils.getInstance().saveshiftrecords((String) tv_shiftrecords_totalcash.getTag(),(String) tv_shiftrecords_saleamount.getTag(),(String) tv_shiftrecords_cash.getTag(),(String) tv_shiftrecords_card.getTag(),(String) tv_shiftrecords_coupon.getTag(),(String) tv_shiftrecords_customercard.getTag(),(String) tv_shiftrecords_alipay.getTag(),(String) tv_shiftrecords_wechatpay.getTag(),(String) tv_shiftrecords_backupcash.getTag(),(String) tv_shiftrecords_nonoperatingrevenueandexpenditure.getTag(),(String) tv_shiftrecords_cashrecharge.getTag(),(String) tv_shiftrecords_cardrecharge.getTag(),(String) tv_shiftrecords_alipayrecharge.getTag(),(String) tv_shiftrecords_wechatpayrecharge.getTag(),(String) tv_shiftrecords_unipay.getTag(),(String) tv_shiftrecords_unipayrecharge.getTag(),context,ShiftRecordsPopupWindow.this,true,v);
                } else {
                    //离线模式下保存交接班记录
                    SHIFTRECORDSDBUtils.getInstance().saveshiftrecords((String) tv_shiftrecords_totalcash.getTag(),(String) tv_shiftrecords_saleamount.getTag(),(String) tv_shiftrecords_cash.getTag(),(String) tv_shiftrecords_card.getTag(),(String) tv_shiftrecords_coupon.getTag(),(String) tv_shiftrecords_customercard.getTag(),(String) tv_shiftrecords_alipay.getTag(),(String) tv_shiftrecords_wechatpay.getTag(),(String) tv_shiftrecords_backupcash.getTag(),(String) tv_shiftrecords_nonoperatingrevenueandexpenditure.getTag(),(String) tv_shiftrecords_cashrecharge.getTag(),(String) tv_shiftrecords_cardrecharge.getTag(),(String) tv_shiftrecords_alipayrecharge.getTag(),(String) tv_shiftrecords_wechatpayrecharge.getTag(),(String) tv_shiftrecords_unipay.getTag(),(String) tv_shiftrecords_unipayrecharge.getTag(),context,ShiftRecordsPopupWindow.this,false,v);
                }
            }
        });
        findViewById(R.id.b_print).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // start_time and end_time are written before printShiftRecords is called, so
                // during that call they hold the window from the login time to the moment of
                // printing.
                start_time = App.getInstance().getLogintime();
                end_time = TimeUtils.date2SALEORDERSString(new Date());
                // The retry setting is applied first and the print call second, both with false,
                // the same way the shift query screen prints.
                HomeSettleFragment.getInstance().setRetrytimes(5, false);
                HomeSettleFragment.getInstance().printShiftRecords(false);
            }
        });
}

    /**
     * The layout must contain every view id looked up in initData, since each lookup is used
     * without a null check.
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_shiftrecords;
    }

    /**
     * No presenter is created for this screen.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * Hides the soft keyboard on the way out, besides releasing the static handle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(context);
        if (shiftRecordsPopupWindow == this) {
            shiftRecordsPopupWindow = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The null check lets the method store user_id even when it is called with no bundle.
        if (outState == null) {
            outState = new Bundle();
        }
        // Stores the restored user_id when there is one, else the id of getUser_2, so a screen
        // restored twice keeps the same user.
        outState.putLong("user_id", user_id != 0 ? user_id : App.getInstance().getUser_2().getUser_id());
        super.onSaveInstanceState(outState);
    }
}
