/*
 * Closes a cashier's shift and lists past shifts from the local greenDAO table. saveshiftrecords
 * builds one shift record from the totals passed in, then inserts it, logs the user out and
 * updates pay records inside one database transaction, all using the same end time. It then moves
 * to the main thread to return to the login screen, after an upload and a five-second wait when
 * online. getShiftrecords_query filters shifts by company, outlet, current user and time range and
 * hands the result to the list adapter on the main thread. The query's stream uses greenDAO's
 * RxJava 1 support, while the navigation stream uses RxJava 2, which is why its main-thread
 * scheduler is written with its full package name.
 */
package cn.calsato.db;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.SHIFTRECORDS;
import cn.calsato.entity.SHIFTRECORDSDao;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.Login_UserActivity;
import cn.calsato.ui.adapter.ShiftrecordsqueryAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.ProgressDialogUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;

import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.greendao.rx.RxDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SHIFTRECORDSDBUtils {
    private SHIFTRECORDSDao shiftrecordsDao;
    private RxDao<SHIFTRECORDS, Long> rxshiftrecordsDao;
    private static SHIFTRECORDSDBUtils instance = null;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static SHIFTRECORDSDBUtils getInstance() {
        if (null == instance) {
            synchronized (SHIFTRECORDSDBUtils.class) {
                if (null == instance) {
                    instance = new SHIFTRECORDSDBUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The DAO comes from App's session, so App must hold its DaoSession before the first
     * getInstance call.
     */
    public SHIFTRECORDSDBUtils() {
        shiftrecordsDao = App.getInstance().getDaoSession().getSHIFTRECORDSDao();
        rxshiftrecordsDao = shiftrecordsDao.rx();
    }

    /**
     * getShiftrecords_query
     */
    public void getShiftrecords_query(String starttime, String endtime, String time, ShiftrecordsqueryAdapter shiftrecordsqueryAdapter) {
        // Start must be at or after starttime and end at or before endtime, so only shifts lying
        // wholly inside the range match, and only the logged-in user's shifts are returned.
        shiftrecordsDao.queryBuilder().where(SHIFTRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SHIFTRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SHIFTRECORDSDao.Properties.Start_time.ge(starttime),
                SHIFTRECORDSDao.Properties.End_time.le(endtime),
                SHIFTRECORDSDao.Properties.User_id.eq(App.getInstance().getUser_2().getUser_id()))
                .rx()
                .list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SHIFTRECORDS>>() {
                    @Override
                    public void call(List<SHIFTRECORDS> shiftrecordsBeans) {
                        // Runs on the main thread through observeOn. The selection is reset to -1
                        // in both cases, so no row index carries over to the new list; an empty
                        // result also shows a toast and gives the adapter a fresh empty list.
                        if (shiftrecordsBeans.size() == 0) {
                            ToastUtils.showToastShort(R.string.shiftrecordsquery_norecords);
                            shiftrecordsqueryAdapter.setSelection(-1);
                            shiftrecordsqueryAdapter.updateView(new ArrayList<>());
                        } else {
                            shiftrecordsqueryAdapter.setSelection(-1);
                            shiftrecordsqueryAdapter.updateView(shiftrecordsBeans);
                        }
                    }
                });
    }

    /**
     * saveshiftrecords
     *
     * @param tv_shiftrecords_totalcashTag
     * @param tv_shiftrecords_saleamountTag
     * @param tv_shiftrecords_cashTag
     * @param tv_shiftrecords_cardTag
     * @param tv_shiftrecords_couponTag
     * @param tv_shiftrecords_customercardTag
     * @param tv_shiftrecords_alipayTag
     * @param tv_shiftrecords_wechatpayTag
     * @param tv_shiftrecords_backupcashTag
     * @param tv_shiftrecords_nonoperatingrevenueandexpenditureTag
     * @param tv_shiftrecords_cashrechargeTag
     * @param tv_shiftrecords_cardrechargeTag
     * @param tv_shiftrecords_alipayrechargeTag
     * @param tv_shiftrecords_wechatpayrechargeTag
     */
    public void saveshiftrecords(String tv_shiftrecords_totalcashTag
            , String tv_shiftrecords_saleamountTag
            , String tv_shiftrecords_cashTag
            , String tv_shiftrecords_cardTag
            , String tv_shiftrecords_couponTag
            , String tv_shiftrecords_customercardTag
            , String tv_shiftrecords_alipayTag
            , String tv_shiftrecords_wechatpayTag
            , String tv_shiftrecords_backupcashTag
            , String tv_shiftrecords_nonoperatingrevenueandexpenditureTag
            , String tv_shiftrecords_cashrechargeTag
            , String tv_shiftrecords_cardrechargeTag
            , String tv_shiftrecords_alipayrechargeTag
            , String tv_shiftrecords_wechatpayrechargeTag
            , String tv_shiftrecords_unipayTag
            , String tv_shiftrecords_unipayrechargeTag
            , Context context, XActivity activity, boolean ifonline, View v) {
        //存纪录
        shiftrecordsDao.getSession().runInTx(new Runnable() {
            // Everything in run is one transaction: the insert, logout and pay-record update
            // commit together, and an exception here, such as Double.valueOf rejecting a
            // non-numeric total, rolls them all back.
            @Override
            public void run() {
                SHIFTRECORDS shiftrecordsBean = new SHIFTRECORDS();
                //id
                shiftrecordsBean.setId(null);
                //Company_id
                shiftrecordsBean.setCompany_id(SettingsConstants.company_id);
                //Outlet_id
                shiftrecordsBean.setOutlet_id(SettingsConstants.outlet_id);
                //Shift_no
                String randomnumstring = "" + new Random().nextInt(99999);
                // Pads the random number to five digits. nextInt(99999) yields 0 to 99998, so 42
                // becomes "00042".
                int length = randomnumstring.length();
                for (int i = 0; i < 5 - length; i++) {
                    randomnumstring = "0" + randomnumstring;
                }
                // The shift number is the current time in milliseconds followed by those five
                // digits; for example, 123456 and "00042" give "12345600042".
                shiftrecordsBean.setShift_no("" + System.currentTimeMillis() + randomnumstring);
                //Start_time
                String date = TimeUtils.date2SALEORDERSString(new Date());
                // The start time is the login time kept on App. The end time and create date use
                // the one date string taken just above, which is also passed to logout and the
                // pay-record update, so all of them record the same moment.
                shiftrecordsBean.setStart_time(App.getInstance().getLogintime());
                //End_time
                shiftrecordsBean.setEnd_time(date);
                //User_id
                shiftrecordsBean.setUser_id(App.getInstance().getUser_2().getUser_id());
                //Username
                shiftrecordsBean.setUsername(App.getInstance().getUser_2().getUsername());
                //Name
                shiftrecordsBean.setName(App.getInstance().getUser_2().getFirst_name());
                //Total_cash
                shiftrecordsBean.setTotal_cash(tv_shiftrecords_totalcashTag);

                //Sale_amount
                shiftrecordsBean.setSale_amount(tv_shiftrecords_saleamountTag);
                //Sell_pay_record
                Map<String, Double> package_sell = new HashMap<>();
                // Every sales total is parsed with Double.valueOf, so each tag must be a numeric
                // string; GsonUtils turns the map into a JSON object string with one key per
                // payment type.
                package_sell.put("CASH", Double.valueOf(tv_shiftrecords_cashTag));
                package_sell.put("CARD", Double.valueOf(tv_shiftrecords_cardTag));
                package_sell.put("COUPON", Double.valueOf(tv_shiftrecords_couponTag));
                package_sell.put("BALANCE", Double.valueOf(tv_shiftrecords_customercardTag));
                package_sell.put("ALIPAY", Double.valueOf(tv_shiftrecords_alipayTag));
                package_sell.put("WEIXIN", Double.valueOf(tv_shiftrecords_wechatpayTag));
                package_sell.put("UNIPAY", Double.valueOf(tv_shiftrecords_unipayTag));
                String sell_jsonstring = GsonUtils.toJsonString(package_sell);
                shiftrecordsBean.setSell_pay_record(sell_jsonstring);
                //Deposit_amount
                shiftrecordsBean.setDeposit_amount(ShiftRecordsPopupWindow.customerrechargeamount + "");
                //Gift_amount
                shiftrecordsBean.setGift_amount(ShiftRecordsPopupWindow.customergift);
                //Deposit_pay_record
                Map<String, Double> package_deposit = new HashMap<>();
                // Deposit and gift amounts come from static values on ShiftRecordsPopupWindow
                // rather than from the parameters; recharge totals are packed like sales totals
                // but without COUPON or BALANCE keys.
                package_deposit.put("CASH", Double.valueOf(tv_shiftrecords_cashrechargeTag));
                package_deposit.put("CARD", Double.valueOf(tv_shiftrecords_cardrechargeTag));
                package_deposit.put("ALIPAY", Double.valueOf(tv_shiftrecords_alipayrechargeTag));
                package_deposit.put("WEIXIN", Double.valueOf(tv_shiftrecords_wechatpayrechargeTag));
                package_deposit.put("UNIPAY", Double.valueOf(tv_shiftrecords_unipayrechargeTag));
                String deposit_jsonstring = GsonUtils.toJsonString(package_deposit);
                shiftrecordsBean.setDeposit_pay_record(deposit_jsonstring);
                //Create_date
                shiftrecordsBean.setCreate_date(date);
                //Roe_cash
                shiftrecordsBean.setRoe_cash(tv_shiftrecords_backupcashTag);
                //Pretty_cash
                shiftrecordsBean.setPretty_cash(tv_shiftrecords_nonoperatingrevenueandexpenditureTag);
                //insert
                shiftrecordsDao.insert(shiftrecordsBean);

                //登出
                USERLOGSDBUtils.getInstance().logout(date, shiftrecordsBean.getShift_no());

                //update payrecords
                PAYRECORDSDBUtils.getInstance().updatePayrecordsaftershift(date);

                //finish去登录界面页面
                Observable.create(new ObservableOnSubscribe<Object>() {
                    // subscribeOn(io) makes the emission asynchronous, so run returns without
                    // waiting for the navigation; observeOn then delivers it on the main thread,
                    // where activities can be finished and started.
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // Online: the upload starts, then the screen change waits 5000 ms
                                // and happens only if HomeSettleFragment.ifenter is still true at
                                // that moment. Offline, the same steps run at once.
                                if (ifonline) {
                                    //上传数据
                                    UploadDBUtils.uploadData_shiftrecords(context, activity, v);
                                    // A Handler built without a Looper binds to the current
                                    // thread's looper, which is the main thread here because
                                    // onNext runs there.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (HomeSettleFragment.ifenter) {
                                                // ifenter is cleared before navigating, so any later
                                                // delayed run finds it false and does nothing.
                                                ProgressDialogUtils.dismissProgressDialog();
                                                HomeSettleFragment.ifenter = false;
                                                App.getInstance().getSettings_close();
                                                //finish activity
                                                activity.finish();
                                                Intent intent = new Intent(context, Login_UserActivity.class);
                                                Hawk.put("HAWK_KEY_IS_MAINSHOP", App.getInstance().getGetSettingModel().getData().getIs_mainshop());
                                                Hawk.put("HAWK_KEY_OUTLETID", SettingsConstants.outlet_id);
                                                context.startActivity(intent);
                                                //finish HomeActivity
                                                HomeActivity.getInstance().finish();
                                                //提示shift成功
                                                ToastUtils.showToastShort(R.string.shiftsuccessfully);
                                            }
                                        }
                                    }, 5000);
                                } else {
                                    // The same steps as the delayed online path, run immediately.
                                    ProgressDialogUtils.dismissProgressDialog();
                                    HomeSettleFragment.ifenter = false;
                                    App.getInstance().getSettings_close();
                                    //finish activity
                                    activity.finish();
                                    Intent intent = new Intent(context, Login_UserActivity.class);
                                    Hawk.put("HAWK_KEY_IS_MAINSHOP", App.getInstance().getGetSettingModel().getData().getIs_mainshop());
                                    Hawk.put("HAWK_KEY_OUTLETID", SettingsConstants.outlet_id);
                                    context.startActivity(intent);
                                    //finish HomeActivity
                                    HomeActivity.getInstance().finish();
                                    //提示shift成功
                                    ToastUtils.showToastShort(R.string.shiftsuccessfully);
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
        });
    }
}
