/*
 * Activity that shows the stored figures of one past shift, taken from the static shiftrecord, and
 * can print them again. initData fills the header from the record's start time, end time and user
 * name. It then calls the query form of each PAYRECORDSDBUtils getter with the TextView to fill
 * and the record. The print button copies the record's start and end into
 * ShiftRecordsPopupWindow's static fields and calls HomeSettleFragment the same way the live shift
 * screen does. There is no save button handler, progress dialog or completion wait here.
 */
package cn.calsato.widget.popupwindow;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.entity.SHIFTRECORDS;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;

/**
 * 查询交接班详情
 */
public class ShiftRecordsqueryPopupWindow extends XActivity {
    /**
     * Static fields of the same shape as ShiftRecordsPopupWindow's. This class neither reads nor
     * writes them; its print button uses ShiftRecordsPopupWindow's fields instead.
     */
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
    public static String customergift;
    public static String nonoperatingrevenueandexpenditure;//非营业现金收支
    /**
     * Must be set to the record to show before the activity starts. initData and the print button
     * both dereference it with no null check, and onDestroy does not clear it.
     */
    public static SHIFTRECORDS shiftrecord=null;
    /**
     * Not used in this class; printing writes ShiftRecordsPopupWindow.start_time and end_time
     * instead.
     */
    public static String start_time;
    public static String end_time;
    /**
     * Assigned on every open; onDestroy here clears it.
     */
    public static ShiftRecordsqueryPopupWindow shiftRecordsPopupWindow =null;
@Override
    public void initData(Bundle savedInstanceState) {
        shiftRecordsPopupWindow = this;
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.shiftrecordsquery_detail);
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

        // Unlike the live shift screen, start, "~" and end are joined first and passed together as
        // one argument to the format string.
        tv_shiftrecords_timeinterval.setText(String.format(StringUtils.getString(R.string.shiftrecords_timeinterval),shiftrecord.getStart_time()+"~"+shiftrecord.getEnd_time()));
        // The user name comes from the stored record, not from the current login.
        tv_username_user.setText(shiftrecord.getUsername());
        // Each query variant takes the TextView to fill and the record. These nineteen calls cover
        // the same figures as the live screen, with no progress dialog or count wait around them.
        PAYRECORDSDBUtils.getInstance().gettotalcashquery(tv_shiftrecords_totalcash,shiftrecord);
        PAYRECORDSDBUtils.getInstance().getsaleamountquery(tv_shiftrecords_saleamount,shiftrecord);
        PAYRECORDSDBUtils.getInstance().getvenditionquery(tv_shiftrecords_vendition,shiftrecord);
        //备用金
        PAYRECORDSDBUtils.getInstance().getbackupcashquery(tv_shiftrecords_backupcash,shiftrecord);
        //非营业现金收支
        PAYRECORDSDBUtils.getInstance().getnonoperatingrevenueandexpenditurequery(tv_shiftrecords_nonoperatingrevenueandexpenditure,shiftrecord);
        //现金
        PAYRECORDSDBUtils.getInstance().getcashquery(tv_shiftrecords_cash,shiftrecord);
        //卡
        PAYRECORDSDBUtils.getInstance().getcardquery(tv_shiftrecords_card,shiftrecord);
        //优惠券
        PAYRECORDSDBUtils.getInstance().getcouponquery(tv_shiftrecords_coupon,shiftrecord);
        //会员卡
        PAYRECORDSDBUtils.getInstance().getcustomercardquery(tv_shiftrecords_customercard,shiftrecord);
        //支付宝
        PAYRECORDSDBUtils.getInstance().getalipayquery(tv_shiftrecords_alipay,shiftrecord);
        //微信
        PAYRECORDSDBUtils.getInstance().getwechatpayquery(tv_shiftrecords_wechatpay,shiftrecord);
        PAYRECORDSDBUtils.getInstance().getcashregistertotalquery(tv_shiftrecords_cashregistertotal,shiftrecord);
        //现金充值总额
        PAYRECORDSDBUtils.getInstance().getcashrechargequery(tv_shiftrecords_cashrecharge,shiftrecord);
        //会员卡充值总额
        PAYRECORDSDBUtils.getInstance().getcardrechargequery(tv_shiftrecords_cardrecharge,shiftrecord);
        //支付宝充值总额
        PAYRECORDSDBUtils.getInstance().getalipayrechargequery(tv_shiftrecords_alipayrecharge,shiftrecord);
        //微信充值总额
        PAYRECORDSDBUtils.getInstance().getwechatpayrechargequery(tv_shiftrecords_wechatpayrecharge,shiftrecord);
        PAYRECORDSDBUtils.getInstance().getcustomerrechargeamountquery(tv_shiftrecords_customerrechargeamount,shiftrecord);
        //银联总金额
        PAYRECORDSDBUtils.getInstance().getunipayquery(tv_shiftrecords_unipay,shiftrecord);
        //银联充值总金额
        PAYRECORDSDBUtils.getInstance().getunipayrechargequery(tv_shiftrecords_unipayrecharge,shiftrecord);

        // The record's window is copied into ShiftRecordsPopupWindow's static fields, not this
        // class's, before printShiftRecords runs. This print and a live-shift print therefore
        // write the same static slots.
        findViewById(R.id.b_print).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ShiftRecordsPopupWindow.start_time = shiftrecord.getStart_time();
                ShiftRecordsPopupWindow.end_time = shiftrecord.getEnd_time();
                // Logs ShiftRecordsPopupWindow.totalcash, a field this screen does not set, so the
                // log shows whatever was last stored there.
                Log.d("fandy->", "total cash:" + ShiftRecordsPopupWindow.totalcash);
                // Same retry setting and print call, in the same order, as the live shift screen's
                // print button.
                HomeSettleFragment.getInstance().setRetrytimes(5, false);
                HomeSettleFragment.getInstance().printShiftRecords(false);
            }
        });
}

    /**
     * Hides the soft keyboard, then clears the static handle only if it still refers to this
     * instance, so a newer screen's handle survives an older one's late destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(context);
        if (shiftRecordsPopupWindow == this) {
            shiftRecordsPopupWindow = null;
        }
    }

    /**
     * The layout must supply every id looked up in initData, since each lookup is used without a
     * null check.
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_shiftrecordsquery;
    }

    /**
     * No presenter is created.
     */
    @Override
    public Object newP() {
        return null;
    }

}
