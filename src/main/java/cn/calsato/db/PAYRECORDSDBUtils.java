/*
 * Writes and totals the point-of-sale payment rows kept in the local greenDAO PAYRECORDS table.
 * The save paths each fill rows with company, outlet, cashier, payment code, amount strings, one
 * timestamp and shift_flag 0, using record_type to tell the kinds apart. These paths are
 * settlement, balance payment, refund, non-operating cash, customer recharge and timecard sale,
 * and some then update customer data through other DB helpers. The report methods sum amounts by
 * payment code and record_type over login time to now or a SHIFTRECORDS window, set a TextView on
 * the main thread and copy each sum into static ShiftRecordsPopupWindow fields.
 * updatePayrecordsaftershift later flags every row since login.
 */
package cn.calsato.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.PAYRECORDSDao;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SHIFTRECORDS;
import cn.calsato.event.RefundSuccessfromCustomerHistoryEvent;
import cn.calsato.net.model.DepositAtSellModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.activity.NonoperatingcashreceiptsandexpendituresActivity;
import cn.calsato.ui.adapter.NonoperatingcashreceiptsandexpendituresAdapter;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.SavenonoperatingcashreceiptsandexpendituresPopupWindow;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;

import com.orhanobut.dialogplus.DialogPlus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.rx.RxDao;

import razerdp.basepopup.BasePopupWindow;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Singleton helper that mixes two RxJava generations. greenDAO's rx() queries return RxJava 1
 * observables, hence the rx.android AndroidSchedulers, Action1 and Func1 imports. The save paths
 * build RxJava 2 Observables and therefore name io.reactivex.android.schedulers.AndroidSchedulers
 * in full. Every TextView passed in is written only inside a subscriber that observeOn has moved
 * to the main thread.
 */
public class PAYRECORDSDBUtils {

    /**
     * Taken from App's DaoSession when the single instance is constructed, so the session must
     * already exist before the first getInstance call. Every read and write in this class goes
     * through this DAO.
     */
    private PAYRECORDSDao payrecordsDao =  App.getInstance().getDaoSession().getPAYRECORDSDao();
    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static PAYRECORDSDBUtils instance = null;
    /**
     * RxDao view over the same DAO. It is declared after payrecordsDao so that field is already
     * assigned when this initializer runs; reversing the two declarations would call rx() on null.
     */
    private RxDao<PAYRECORDS, Long> rxpayrecordsDao =payrecordsDao.rx();

    /**
     * Double-checked creation. The outer null test avoids taking the class lock once the instance
     * exists, and the second test inside the lock keeps two threads that both saw null from
     * building two instances.
     */
    public static PAYRECORDSDBUtils getInstance() {
        if (instance == null) {
            synchronized (PAYRECORDSDBUtils.class) {
                if (instance == null) {
                    instance = new PAYRECORDSDBUtils();
                }
            }
        }
        return instance;
    }
    /**
     * 保存支付记录(结算时使用)
     * @param saleorders
     */
    public void savePayrecords(SALEORDERS saleorders, EditText[] edittexts_settle,PaymentAdapter paymentAdapter) {
        // Builds the sale payment rows (record_type 0) for a settled order from the payment
        // adapter's state, inserts them, then records the customer's point and balance change. In
        // single-payment mode one row covers the whole order total. In combined mode each checked
        // method whose field holds a positive amount gets its own row. edittexts_settle must then
        // hold one numeric field per checked method, and field 0 holds the coupon value when
        // COUPON is the single selection.
        List<PAYRECORDS> payrecordsList=new ArrayList<>();
        // Balance consumed by this sale, as handed to customerchanges. It stays "0.00" unless a
        // BALANCE row is built, in which case it takes that row's amount string.
        String customerbalancechange="0.00";
        if(!paymentAdapter.isIfcombinepay()){//非组合支付
            PAYRECORDS payrecords=new PAYRECORDS();
            payrecords.setId(null);
            payrecords.setCompany_id(SettingsConstants.company_id);
            payrecords.setOutlet_id(SettingsConstants.outlet_id);
            // record_type 0 marks an ordinary sale payment; the cash, card, coupon, balance,
            // Alipay, WeChat and UnionPay shift totals all filter on this value.
            payrecords.setRecord_type(0);
            payrecords.setSale_order_no(saleorders.getSale_order_no());
            payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
            payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
            // The selected label is matched by substring. Any label containing ALIPAY is stored as
            // ALIPAY_1 when the store's payment setting string contains ALIPAY_1, and as plain
            // ALIPAY otherwise; getalipay sums both codes together.
            if(paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("ALIPAY")){
                if(App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")){
                    payrecords.setPayment("ALIPAY_1");
                }else {
                    payrecords.setPayment("ALIPAY");
                }
            }else if(paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("WEIXIN")){
                // Same substring rule for WeChat: WEIXIN_1 is stored when the payment setting
                // string contains it, otherwise WEIXIN, and getwechatpay counts both.
                if(App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")){
                    payrecords.setPayment("WEIXIN_1");
                }else {
                    payrecords.setPayment("WEIXIN");
                }
            }else {
                // Only a label exactly equal to WEBPAY is replaced, by whatever name the adapter
                // returns from getHackWebpayName. Every other label is stored exactly as the
                // adapter lists it.
                if(paymentAdapter.getList().get(paymentAdapter.getSelected()).equals("WEBPAY")){
                    payrecords.setPayment(paymentAdapter.getHackWebpayName());
                }else {
                    payrecords.setPayment(paymentAdapter.getList().get(paymentAdapter.getSelected()));
                }
            }
            // For a coupon, amount is the coupon value typed in field 0 and real_amount is the
            // order total. A 100.00 coupon on an 87.50 order stores amount "100.00" and
            // real_amount "87.50". The coupon shift totals add amount, not real_amount.
            if (payrecords.getPayment().equals("COUPON")) {
                payrecords.setAmount(edittexts_settle[0].getText().toString());
                payrecords.setReal_amount(saleorders.getTotal_amount());
            }else {
                payrecords.setAmount(saleorders.getTotal_amount());
                payrecords.setReal_amount(saleorders.getTotal_amount());
            }
            // Tested after the mapping above, so only a code that is exactly BALANCE feeds the
            // customer balance change.
            if(payrecords.getPayment().equals("BALANCE")) {
                customerbalancechange=payrecords.getAmount();
            }
            // One Date serves both create_date and update_date so the two strings match; every
            // shift query filters on update_date.
            Date payrecords_updatetime=new Date();
            payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
            payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
            payrecords.setSettle_status(null);
            // shift_flag 0 with a null shift_time marks the row as not yet covered by a handover,
            // until updatePayrecordsaftershift sets them.
            payrecords.setShift_flag(0);
            payrecords.setShift_time(null);
            payrecords.setRemark("");
            payrecordsList.add(payrecords);
        }else {//组合支付
            // Index i selects both the i-th checked adapter position and edittexts_settle[i], so
            // the fields must be in the same order as getCheckedrecords.
            for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                String payment=paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i));
                // doubleToLongBits keeps the sign bit and maps 0.0 to 0, so the long is <= 0
                // exactly for zero or negative entries (including -0.0), and those methods get no
                // row. For example 0.01 is kept while 0 or -5 is skipped. An empty or non-numeric
                // field makes Double.valueOf throw NumberFormatException before any row is
                // inserted.
                long amount=Double.doubleToLongBits(Double.valueOf(edittexts_settle[i].getText().toString()));
                // Debug log of index, payment label and the raw bit pattern, not the decimal
                // amount.
                Log.d("---payment->",i+":"+payment+","+amount);
                if(amount<=0)
                    continue;
                PAYRECORDS payrecords=new PAYRECORDS();
                payrecords.setId(null);
                payrecords.setCompany_id(SettingsConstants.company_id);
                payrecords.setOutlet_id(SettingsConstants.outlet_id);
                payrecords.setRecord_type(0);
                payrecords.setSale_order_no(saleorders.getSale_order_no());
                payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
                payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
                if(payment.equals("WEBPAY")){
                    payrecords.setPayment(paymentAdapter.getHackWebpayName());
                }else {
                    payrecords.setPayment(payment);
                }
                // Cash rows store the tendered amount minus the order's change, so the row holds
                // what stayed in the drawer. For example, 100 tendered with changex 12.50 leaves
                // 87.50. Both amount and real_amount get this difference.
                if(payrecords.getPayment().equals("CASH")){
                    payrecords.setAmount(CalculationUtils.sub(Double.valueOf(edittexts_settle[i].getText().toString()),Double.valueOf(saleorders.getChangex()))+"");
                    payrecords.setReal_amount(CalculationUtils.sub(Double.valueOf(edittexts_settle[i].getText().toString()),Double.valueOf(saleorders.getChangex()))+"");
                }else {
                    payrecords.setAmount(edittexts_settle[i].getText().toString());
                    payrecords.setReal_amount(edittexts_settle[i].getText().toString());
                }
                // If more than one checked entry were BALANCE, the last one processed would decide
                // the balance change.
                if(payrecords.getPayment().equals("BALANCE")) {
                    customerbalancechange=payrecords.getAmount();
                }
                Date payrecords_updatetime=new Date();
                payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setSettle_status(null);
                payrecords.setShift_flag(0);
                payrecords.setShift_time(null);
                payrecords.setRemark("");
                payrecordsList.add(payrecords);
            }
        }
        //插入数据库
        for (int i = 0; i < payrecordsList.size(); i++) {
            // Each row goes in through its own plain insert, with no transaction around the loop
            // in this method. greenDAO fills in the id that was set to null above.
            payrecordsDao.insert(payrecordsList.get(i));
        }
        // When discounts are disallowed, the order's total_points is set to "0" on the passed
        // object before the customer change is written, so that change carries zero points.
        // saleorders itself is not saved here.
        if(App.getInstance().isIfallowdiscount()==false){ //不允许打折
            saleorders.setTotal_points("0");//将总积分设置为0
        }
        // Customer changes are written only while App holds a current customer; without one the
        // payment rows are still stored.
        if(App.getInstance().getCustomer()!=null)
            CUSTOMERCHANGESDBUtils.getInstance().saveCustomerchanges(saleorders.getSale_order_no(),saleorders.getTotal_points(),customerbalancechange);//添加到customerchanges
    }
    /**
     * 保存支付记录(余额支付)
     * @param saleorders
     */
    public void savePayrecords(SALEORDERS saleorders, CUSTOMERS customer) {
        // Variant for a sale paid entirely from a named customer's balance. It writes one BALANCE
        // row for the order total and passes the customer explicitly to customerchanges instead of
        // reading App's current customer.
        List<PAYRECORDS> payrecordsList=new ArrayList<>();
        // The whole order total is the balance change here, so it is known before the row is
        // built.
        String customerbalancechange=saleorders.getTotal_amount();
        PAYRECORDS payrecords=new PAYRECORDS();
        payrecords.setId(null);
        payrecords.setCompany_id(SettingsConstants.company_id);
        payrecords.setOutlet_id(SettingsConstants.outlet_id);
        // record_type 1 keeps this row out of getcustomercard and the other type-0 totals. Only
        // lookups with no record_type filter, such as the order-number readers, return it.
        payrecords.setRecord_type(1);
        payrecords.setSale_order_no(saleorders.getSale_order_no());
        payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
        payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
        payrecords.setPayment("BALANCE");
        payrecords.setAmount(saleorders.getTotal_amount());
        payrecords.setReal_amount(saleorders.getTotal_amount());
        Date payrecords_updatetime=new Date();
        payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
        payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
        payrecords.setSettle_status(null);
        payrecords.setShift_flag(0);
        payrecords.setShift_time(null);
        payrecords.setRemark("");
        payrecordsList.add(payrecords);
        //插入数据库
        for (int i = 0; i < payrecordsList.size(); i++) {
            // A single row, inserted with a plain insert.
            payrecordsDao.insert(payrecordsList.get(i));
        }
        // A null customer skips the change record, but the payment row is already stored.
        if(customer!=null)
            CUSTOMERCHANGESDBUtils.getInstance().saveCustomerchanges(saleorders.getSale_order_no(),saleorders.getTotal_points(),customerbalancechange,customer);//添加到customerchanges
    }
    /**
     * 从payrecords表中获取支付金额
     * @param saleorderid
     */
    public void getPayrecordsAsync(String saleorderid, final TextView tv_amount) {
        // Loads every row for the order number (no company or outlet filter) and writes a summary
        // into tv_amount on the main thread. One row shows its raw amount string. Two rows show
        // "label:amount,label:amount", using DictionaryConstants.payment labels and round2half_up
        // amounts. Zero rows, or three or more, leave the TextView as it was.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Sale_order_no.eq(saleorderid)).rx()
                .list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PAYRECORDS>>() {
                    @Override
                    public void call(List<PAYRECORDS> _payrecords_list) {
                        // The single-row case shows getAmount as stored, without the round2half_up
                        // step used for two rows.
                        if(_payrecords_list.size()==1){
                            tv_amount.setText(_payrecords_list.get(0).getAmount());
                        }else if(_payrecords_list.size()==2){
                            // The loop handles only indexes 0 and 1, which is all this branch can
                            // hold. Index 0 starts the text and index 1 is appended after a comma.
                            String text="";
                            for (int i = 0; i < _payrecords_list.size(); i++) {
                                if(i==0){
                                    text=DictionaryConstants.payment.get(_payrecords_list.get(i).getPayment())+":" + NumberUtils.round2half_up(_payrecords_list.get(i).getAmount());
                                }else if(i==1){
                                    text=text+","+DictionaryConstants.payment.get(_payrecords_list.get(i).getPayment())+":" + NumberUtils.round2half_up(_payrecords_list.get(i).getAmount());
                                }
                            }
                            tv_amount.setText(text);
                        }
                    }
                });
    }
    public List<PAYRECORDS> getPayrecordsSync(String saleorderid) {
        // Same order-number filter as the async readers, but it runs on the calling thread and
        // returns every matching row, whatever the count.
        return payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Sale_order_no.eq(saleorderid)).list();
    }
    /**
     * 从payrecords表中获取支付方式
     * @param saleorderid
     */
    public void getPayrecordsNameAsync(String saleorderid, final TextView tv_payment) {
        // Shows the payment method name for an order. One row gives its dictionary label, two rows
        // give the label stored under key COMP, and any other count leaves tv_payment unchanged.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Sale_order_no.eq(saleorderid)).rx()
                .list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PAYRECORDS>>() {
                    @Override
                    public void call(List<PAYRECORDS> payrecordslist) {
                        if(payrecordslist.size()==1){
                            tv_payment.setText(DictionaryConstants.payment.get(payrecordslist.get(0).getPayment()));
                        }else if(payrecordslist.size()==2){
                            // Any two rows are shown as a combined payment, whichever methods they
                            // are.
                            tv_payment.setText(DictionaryConstants.payment.get("COMP"));
                        }
                    }
                });
    }
    /**
     * 保存退款支付记录
     * @param saleorders
     */
    public void savePayrecords_refund(SALEORDERS saleorders, EditText[] edittexts_settle,RefundPaymentAdapter paymentAdapter,SALEORDERS refundorder) {
        // Writes refund payment rows for the refund order saleorders, in the same single or
        // combined layout as settlement, then records the customer change against the original
        // order's customer. Amounts pass through NumberUtils.getContraryNumber before storage. The
        // exceptions are the single-payment non-coupon rows and the single-payment COUPON
        // real_amount, which store saleorders' total unchanged. Rows keep record_type 0, so they
        // fall into the same shift totals as sales.
        List<PAYRECORDS> payrecordsList=new ArrayList<>();
        // Stays "0.00" unless a BALANCE row is built.
        String customerbalancechange="0.00";
        if(!paymentAdapter.isIfcombinepay()) {//非组合支付
            PAYRECORDS payrecords = new PAYRECORDS();
            payrecords.setId(null);
            payrecords.setCompany_id(SettingsConstants.company_id);
            payrecords.setOutlet_id(SettingsConstants.outlet_id);
            // Same record_type as a sale; only the amount values and the order number tell a
            // refund row apart.
            payrecords.setRecord_type(0);
            payrecords.setSale_order_no(saleorders.getSale_order_no());
            payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
            payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
            // Unlike settlement, refunds map any Alipay or WeChat label straight to ALIPAY_1 or
            // WEIXIN_1 without reading the payment settings. A WEBPAY label is stored as is.
            if (paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("ALIPAY")) {
                payrecords.setPayment("ALIPAY_1");
            }else if(paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("WEIXIN")) {
                payrecords.setPayment("WEIXIN_1");
            }
            else {
                payrecords.setPayment(paymentAdapter.getList().get(paymentAdapter.getSelected()));
            }
            // Single-payment coupon: amount is field 0 converted by getContraryNumber, while
            // real_amount is the refund order's total. Every other single method stores that total
            // in both fields without conversion.
            if (payrecords.getPayment().equals("COUPON")) {
                payrecords.setAmount(NumberUtils.getContraryNumber(edittexts_settle[0].getText().toString()));
                payrecords.setReal_amount(saleorders.getTotal_amount());
            } else {
                payrecords.setAmount(saleorders.getTotal_amount());
                payrecords.setReal_amount(saleorders.getTotal_amount());
            }
            if (payrecords.getPayment().equals("BALANCE")) {
                customerbalancechange = payrecords.getAmount();
            }
            Date payrecords_updatetime = new Date();
            payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
            payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
            payrecords.setSettle_status(null);
            payrecords.setShift_flag(0);
            payrecords.setShift_time(null);
            payrecords.setRemark("");
            payrecordsList.add(payrecords);
        }else{//组合支付
            for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                // Same test as in settlement: zero, negative or -0.0 entries are skipped and a
                // non-numeric entry throws. Because the test runs on the raw input, refund amounts
                // must be entered as positive numbers to produce rows.
                long amount=Double.doubleToLongBits(Double.valueOf(edittexts_settle[i].getText().toString()));
                if(amount<=0)
                    continue;
                PAYRECORDS payrecords=new PAYRECORDS();
                payrecords.setId(null);
                payrecords.setCompany_id(SettingsConstants.company_id);
                payrecords.setOutlet_id(SettingsConstants.outlet_id);
                payrecords.setRecord_type(0);
                payrecords.setSale_order_no(saleorders.getSale_order_no());
                payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
                payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
                // getCheckedrecords().get(i) picks the adapter position matching field i; each
                // comparison below repeats that lookup.
                if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).contains("ALIPAY")) {
                    payrecords.setPayment("ALIPAY_1");
                }else if(paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).contains("WEIXIN")) {
                    payrecords.setPayment("WEIXIN_1");
                }else {
                    payrecords.setPayment(paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)));
                }
                if(payrecords.getPayment().equals("CASH")){
                    // Tendered minus change, then converted. For example, 100 entered with changex
                    // 12.50 gives 87.50, which is passed to getContraryNumber. real_amount copies
                    // the converted amount rather than converting again.
                    payrecords.setAmount(NumberUtils.getContraryNumber(CalculationUtils.sub(Double.valueOf(edittexts_settle[i].getText().toString()),Double.valueOf(saleorders.getChangex()))+""));
                    payrecords.setReal_amount(payrecords.getAmount());
                }else if (payrecords.getPayment().equals("COUPON")) {
                    // In combined mode coupon rows convert the typed value for both fields, so
                    // amount and real_amount match. In the single-payment coupon case, real_amount
                    // is the order total instead.
                    payrecords.setAmount(NumberUtils.getContraryNumber(edittexts_settle[i].getText().toString()));
                    payrecords.setReal_amount(NumberUtils.getContraryNumber(edittexts_settle[i].getText().toString()));
                }else {
                    // Remaining methods store the converted typed value and copy it into
                    // real_amount.
                    payrecords.setAmount(NumberUtils.getContraryNumber(edittexts_settle[i].getText().toString()));
                    payrecords.setReal_amount(payrecords.getAmount());
                }
                // The balance change is the converted BALANCE amount, so customerchanges receives
                // the getContraryNumber result rather than the typed value.
                if(payrecords.getPayment().equals("BALANCE")) {
                    customerbalancechange=payrecords.getAmount();
                }
                Date payrecords_updatetime=new Date();
                payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setSettle_status(null);
                payrecords.setShift_flag(0);
                payrecords.setShift_time(null);
                payrecords.setRemark("");
                payrecordsList.add(payrecords);
            }
        }
        //插入数据库
        for (int i = 0; i < payrecordsList.size(); i++) {
            // One plain insert per row, with no transaction around the loop.
            payrecordsDao.insert(payrecordsList.get(i));
        }
        // The customer comes from refundorder (the original order) by code and id, while the order
        // number and points come from saleorders. With an empty customer code on the original
        // order, no change is written.
        if(!TextUtils.isEmpty(refundorder.getCustomer_code())) //原单有顾客
            CUSTOMERCHANGESDBUtils.getInstance().saveCustomerchanges(saleorders.getSale_order_no(),saleorders.getTotal_points(),customerbalancechange,refundorder.getCustomer_code(),refundorder.getCustomer_id());//添加到customerchanges
    }

    /**
     * 合计现金(每次登陆后)
     * @param tv_shiftrecords_totalcash
     */
    public void gettotalcash(final TextView tv_shiftrecords_totalcash) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Totals CASH rows of every record_type for this company and outlet whose update_date
            // lies between App's login time and now. Sales, refunds, recharges, timecard sales and
            // both non-operating types therefore all count. The bounds are string comparisons, so
            // the login time must use the format date2SALEORDERSString produces. The map runs
            // where greenDAO's rx query emits, and observeOn below moves the result to the main
            // thread.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                // Logs the milliseconds since ShiftRecordsPopupWindow.time; each since-login total
                // logs the same way under its own tag.
                Log.e("xdroid","gettotalcash"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                // Each amount is parsed with Double.valueOf and accumulated with
                // CalculationUtils.add. An empty list leaves 0, while a null or non-numeric amount
                // throws and ends the stream before the label is set.
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // The static copy is the unrounded double as a string, for example "187.5". It is
                // written in this map step, before the label is updated on the main thread.
                ShiftRecordsPopupWindow.totalcash=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        // The label shows the round2half_up value inside the localized template,
                        // while the tag keeps the unrounded total string for code that reads it
                        // back.
                        tv_shiftrecords_totalcash.setText(String.format(StringUtils.getString(R.string.shiftrecords_totalcash),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_totalcash.setTag(totalCamount+"");
                        // Each since-login total bumps the shared ShiftRecordsPopupWindow.count
                        // once its label is set; the shift-window query variants leave count
                        // alone.
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 销售总金额(每次登陆后)
     * @param tv_shiftrecords_saleamount
     */
    public void getsaleamount(final TextView tv_shiftrecords_saleamount){
        // The sale amount comes from the sale order table, so this only forwards the TextView to
        // SALEORDERSDBUtils.
        SALEORDERSDBUtils.getInstance().getsaleamount(tv_shiftrecords_saleamount);
    }
    /**
     * 成交单数(每次登陆后)
     * @param tv_shiftrecords_saleamount
     */
    public void getvendition(final TextView tv_shiftrecords_saleamount){
        // Also forwarded to SALEORDERSDBUtils, because the deal count comes from sale orders, not
        // payment rows.
        SALEORDERSDBUtils.getInstance().getvendition(tv_shiftrecords_saleamount);
    }
    /**
     * 备用金合计(每次登陆后)
     * @param tv_shiftrecords_backupcash
     */
    public void getbackupcash(final TextView tv_shiftrecords_backupcash) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(20),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Sums CASH rows of record_type 20 since login. A non-operating save called with
            // record_type 20 produces exactly this kind of row.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getbackupcash"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                // Same summing rule as the cash total: 0 for no rows, and an exception on an
                // amount that does not parse.
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded string copy kept on the popup for later use.
                ShiftRecordsPopupWindow.backupcash=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_backupcash.setText(String.format(StringUtils.getString(R.string.shiftrecords_backupcash),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_backupcash.setTag(totalCamount+"");
                        // Counts toward ShiftRecordsPopupWindow.count like every since-login
                        // total.
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 营业外现金收支
     * @param tv_shiftrecords_nonoperatingrevenueandexpenditure
     */
    public void getnonoperatingrevenueandexpenditure(final TextView tv_shiftrecords_nonoperatingrevenueandexpenditure) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(21),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Sums CASH rows of record_type 21 since login. Amounts are added as stored, so rows
            // saved with negative amounts lower the total.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getnonoperatingrevenueandexpenditure"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Same static-copy pattern, holding the unrounded sum.
                ShiftRecordsPopupWindow.nonoperatingrevenueandexpenditure=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        // Rounded for display; the tag keeps the exact sum.
                        tv_shiftrecords_nonoperatingrevenueandexpenditure.setText(String.format(StringUtils.getString(R.string.shiftrecords_nonoperatingrevenueandexpenditure),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_nonoperatingrevenueandexpenditure.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 现金收款(每次登陆后)
     * @param tv_shiftrecords_cash
     */
    public void getcash(final TextView tv_shiftrecords_cash) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(0),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Cash takings are CASH rows with record_type 0. This covers settlement and refund
            // rows, but not recharges, timecard sales or non-operating cash, which only
            // gettotalcash adds in.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getcash"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Static copy written before the label update.
                ShiftRecordsPopupWindow.cash=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_cash.setText(String.format(StringUtils.getString(R.string.shiftrecords_cash),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_cash.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 银行卡收款(每次登陆后)
     * @param tv_shiftrecords_card
     */
    public void getcard(final TextView tv_shiftrecords_card) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(0),PAYRECORDSDao.Properties.Payment.eq("CARD"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Card takings: CARD rows with record_type 0 since login, so card recharges and card
            // timecard sales are not included.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getcard"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded card total kept for the popup.
                ShiftRecordsPopupWindow.card=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_card.setText(String.format(StringUtils.getString(R.string.shiftrecords_card),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_card.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 代金券收款(每次登陆后)
     * @param tv_shiftrecords_coupon
     */
    public void getcoupon(final TextView tv_shiftrecords_coupon) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(0),PAYRECORDSDao.Properties.Payment.eq("COUPON"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Coupon takings add the amount field. For single-payment coupon sales that is the
            // typed coupon value, not the order total held in real_amount.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getcoupon"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded coupon total kept for the popup.
                ShiftRecordsPopupWindow.coupon=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_coupon.setText(String.format(StringUtils.getString(R.string.shiftrecords_coupon),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_coupon.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 会员卡收款(每次登陆后)
     * @param tv_shiftrecords_customercard
     */
    public void getcustomercard(final TextView tv_shiftrecords_customercard) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(0),PAYRECORDSDao.Properties.Payment.eq("BALANCE"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Counts BALANCE rows with record_type 0 only, so the type 1 rows written by the
            // balance-only savePayrecords overload are left out of this figure.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getcustomercard"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded balance total kept for the popup.
                ShiftRecordsPopupWindow.customercard=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_customercard.setText(String.format(StringUtils.getString(R.string.shiftrecords_customercard),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_customercard.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 支付宝收款(每次登陆后)
     * @param tv_shiftrecords_alipay
     */
    public void getalipay(final TextView tv_shiftrecords_alipay) {
        // The company, outlet, record_type 0 and the window are ANDed through where. whereOr adds
        // (ALIPAY OR ALIPAY_1) as one more ANDed condition, so both codes the save paths store are
        // included.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Record_type.eq(0),
                PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("ALIPAY"), PAYRECORDSDao.Properties.Payment.eq("ALIPAY_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getalipay"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded Alipay total kept for the popup.
                ShiftRecordsPopupWindow.alipay=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_alipay.setText(String.format(StringUtils.getString(R.string.shiftrecords_alipay),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_alipay.setTag(totalCamount+"");
                        // Counted toward the popup's completion counter.
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }

    /**
     * 微信收款(每次登陆后)
     * @param tv_shiftrecords_wechatpay
     */
    public void getwechatpay(final TextView tv_shiftrecords_wechatpay) {
        // Same structure as getalipay, with WEIXIN and WEIXIN_1 as the OR group.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Record_type.eq(0),
                PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("WEIXIN"), PAYRECORDSDao.Properties.Payment.eq("WEIXIN_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getwechatpay"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded WeChat total kept for the popup.
                ShiftRecordsPopupWindow.wechatpay=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_wechatpay.setText(String.format(StringUtils.getString(R.string.shiftrecords_wechatpay),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_wechatpay.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 银联收款(每次登陆后)
     * @param tv_shiftrecords_unipay
     */
    public void getunipay(final TextView tv_shiftrecords_unipay) {
        //根据支付方式获取交易记录
         payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Record_type.eq(0),
                PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("UNIPAY"), PAYRECORDSDao.Properties.Payment.eq("UNIPAY_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // UNIPAY and UNIPAY_1 rows with record_type 0 since login; the OR group is ANDed with
            // all the other conditions.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getunipay"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded UnionPay total kept for the popup.
                ShiftRecordsPopupWindow.unipay=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_unipay.setText(String.format(StringUtils.getString(R.string.shiftrecords_unipay),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_unipay.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 现金额(每次登陆后)
     * @param tv_shiftrecords_cashregistertotal
     */
    public void getcashregistertotal(final TextView tv_shiftrecords_cashregistertotal){
        // The cash register total is computed by SALEORDERSDBUtils from sale orders, not from
        // these rows.
        SALEORDERSDBUtils.getInstance().getcashregistertotal(tv_shiftrecords_cashregistertotal);
    }
    /**
     * 现金充值合计(每次登陆后)
     * @param tv_shiftrecords_cashrecharge
     */
    public void getcashrecharge(final TextView tv_shiftrecords_cashrecharge) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // CASH rows whose record_type is 10 (customer recharge) or 100 (timecard sale) since
            // login. Type 11 rows are outside this filter.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getcashrecharge"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded cash recharge total kept for the popup.
                ShiftRecordsPopupWindow.cashrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_cashrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_cashrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_cashrecharge.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 银行卡充值合计(每次登陆后)
     * @param tv_shiftrecords_cardrecharge
     */
    public void getcardrecharge(final TextView tv_shiftrecords_cardrecharge) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Payment.eq("CARD"))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Card counterpart: CARD rows of record_type 10 or 100 since login.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getcardrecharge"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded card recharge total kept for the popup.
                ShiftRecordsPopupWindow.cardrecharge = totalCamount + "";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_cardrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_cardrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_cardrecharge.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 支付宝充值合计(每次登陆后)
     * @param tv_shiftrecords_alipayrecharge
     */
    public void getalipayrecharge(final TextView tv_shiftrecords_alipayrecharge) {
        // Two whereOr calls give two separate OR groups, both ANDed: (type 10 OR 100) AND (ALIPAY
        // OR ALIPAY_1). A type 10 ALIPAY_1 row counts, but a type 0 ALIPAY sale does not.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("ALIPAY"), PAYRECORDSDao.Properties.Payment.eq("ALIPAY_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getalipayrecharge"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded Alipay recharge total kept for the popup.
                ShiftRecordsPopupWindow.alipayrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_alipayrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_alipayrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_alipayrecharge.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 微信充值合计(每次登陆后)
     * @param tv_shiftrecords_wechatpayrecharge
     */
    public void getwechatpayrecharge(final TextView tv_shiftrecords_wechatpayrecharge) {
        // Same two ANDed OR groups, with the WeChat codes in the second.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("WEIXIN"), PAYRECORDSDao.Properties.Payment.eq("WEIXIN_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getwechatpayrecharge"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded WeChat recharge total kept for the popup.
                ShiftRecordsPopupWindow.wechatpayrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_wechatpayrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_wechatpayrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_wechatpayrecharge.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 银联充值合计(每次登陆后)
     * @param tv_shiftrecords_unipayrecharge
     */
    public void getunipayrecharge(final TextView tv_shiftrecords_unipayrecharge) {
        // Same two ANDed OR groups, with the UnionPay codes in the second.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("UNIPAY"), PAYRECORDSDao.Properties.Payment.eq("UNIPAY_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                Log.e("xdroid","getunipayrecharge"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Unrounded UnionPay recharge total kept for the popup.
                ShiftRecordsPopupWindow.unipayrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_unipayrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_unipayrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_unipayrecharge.setTag(totalCamount+"");
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }

    /***
     * 顾客充值总额(每次登陆后)
     * @param tv_shiftrecords_customerrechargeamount
     */
    public void getcustomerrechargeamount(final TextView tv_shiftrecords_customerrechargeamount) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())))
                .rx().list().map(new Func1<List<PAYRECORDS>, String>() {
            // Builds the whole customer recharge line in one map step. The outer query supplies
            // type 10 rows, and three blocking queries inside the map fetch types 11, 100 and 101
            // on the same thread. The result is a formatted String rather than a Double, and the
            // TextView gets no tag. No payment filter applies, so every payment method counts.
            @Override
            public String call(List<PAYRECORDS> payrecordsList) {
                // Elapsed-time log, as in the other since-login totals.
                Log.e("xdroid","getcustomerrechargeamount"+(System.currentTimeMillis()-ShiftRecordsPopupWindow.time));
                //合计
                double totalCamount_normalcard = 0;
                // Type 10 total across all payment methods.
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount_normalcard = CalculationUtils.add(totalCamount_normalcard, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Each inner query builds its own upper bound from a fresh new Date(), so its
                // window can end slightly later than the outer query's. A row written in between
                // is counted in one part but not in another.
                List<PAYRECORDS> payrecordsList1=payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(11)).list();
                //合计
                double totalCamount_normalcardgift = 0;
                for (int j = 0; j < payrecordsList1.size(); j++) {
                    totalCamount_normalcardgift = CalculationUtils.add(totalCamount_normalcardgift, Double.valueOf(payrecordsList1.get(j).getAmount()));
                }
                // Type 100 rows, summed into the timecard figure.
                List<PAYRECORDS> payrecordsList2=payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(100)).list();
                //合计
                double totalCamount_timecard = 0;
                for (int j = 0; j < payrecordsList2.size(); j++) {
                    totalCamount_timecard = CalculationUtils.add(totalCamount_timecard, Double.valueOf(payrecordsList2.get(j).getAmount()));
                }
                // Type 101 rows, summed into the timecard gift figure.
                List<PAYRECORDS> payrecordsList3=payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date())),PAYRECORDSDao.Properties.Record_type.eq(101)).list();
                //合计
                double totalCamount_timecardgift = 0;
                for (int j = 0; j < payrecordsList3.size(); j++) {
                    totalCamount_timecardgift = CalculationUtils.add(totalCamount_timecardgift, Double.valueOf(payrecordsList3.get(j).getAmount()));
                }
                // customerrechargeamount is type 10 plus type 100, and customergift is type 11
                // plus type 101. For example, 200 and 300 give 500, and 20 and 0 give 20, with the
                // four parts also kept separately.
                ShiftRecordsPopupWindow.customerrechargeamount=CalculationUtils.add(totalCamount_normalcard,totalCamount_timecard)+"";
                ShiftRecordsPopupWindow.normalcardamount=totalCamount_normalcard+"";
                ShiftRecordsPopupWindow.timecardamount=totalCamount_timecard+"";
                ShiftRecordsPopupWindow.customergift=CalculationUtils.add(totalCamount_normalcardgift,totalCamount_timecardgift)+"";
                ShiftRecordsPopupWindow.normalcardgift=totalCamount_normalcardgift+"";
                ShiftRecordsPopupWindow.timecardgift=totalCamount_timecardgift+"";
                // The template receives six values in this order: recharge total, type 10, type
                // 100, gift total, type 11, type 101, each passed through round2half_up.
                return String.format(StringUtils.getString(R.string.shiftrecords_customerrechargeamount),NumberUtils.round2half_up(CalculationUtils.add(totalCamount_normalcard,totalCamount_timecard))+"",NumberUtils.round2half_up(totalCamount_normalcard)+"",NumberUtils.round2half_up(totalCamount_timecard)+"",NumberUtils.round2half_up(CalculationUtils.add(totalCamount_normalcardgift,totalCamount_timecardgift))+"",NumberUtils.round2half_up(totalCamount_normalcardgift)+"",NumberUtils.round2half_up(totalCamount_timecardgift)+"");
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        // The string arrives already formatted, so only setText is needed.
                        tv_shiftrecords_customerrechargeamount.setText(str);
                        // Counts toward the popup's completion counter like the other since-login
                        // totals.
                        ShiftRecordsPopupWindow.count++;
                    }
                });
    }
    /**
     * 根据时间查询当前收银员的全部营业外现金收支记录
     */
    public void getnonoperatingcashreceiptsandexpenditures_query(String start_time, String end_time, String keyword, final NonoperatingcashreceiptsandexpendituresAdapter nonoperatingcashreceiptsandexpendituresAdapter) {
        // Lists non-operating rows (record_type 20 or 21, any payment) for the logged-in cashier
        // between the given times. Company, outlet, window and cashier are ANDed with the type OR
        // group.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(start_time),
                PAYRECORDSDao.Properties.Update_date.le(end_time),PAYRECORDSDao.Properties.Cashier_id.eq(App.getInstance().getUser_2().getUser_id()))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(20),PAYRECORDSDao.Properties.Record_type.eq(21))
                .rx()
                .list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PAYRECORDS>>() {
                    @Override
                    public void call(List<PAYRECORDS> payrecordsList_data) {
                        // An empty result shows a toast and still hands the adapter a fresh empty
                        // list, so earlier rows disappear from the screen.
                        if(payrecordsList_data.size()==0){
                            ToastUtils.showToastShort(R.string.shiftrecordsquery_norecords);
                            nonoperatingcashreceiptsandexpendituresAdapter.updateView(new ArrayList<PAYRECORDS>());
                        }else{
                            // Non-empty results replace the adapter contents with the query list.
                            nonoperatingcashreceiptsandexpendituresAdapter.updateView(payrecordsList_data);
                        }
                    }
                });
    }
    /**
     * 合计现金(按交接班记录的时间段查询)
     * @param tv_shiftrecords_totalcash
     */
    public void gettotalcashquery(final TextView tv_shiftrecords_totalcash,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Shift-window version of gettotalcash: CASH rows of every type whose update_date lies
            // between the shift record's start and end strings, inclusive. It writes the same
            // static field and label but does not touch ShiftRecordsPopupWindow.count.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Shares the static field with the since-login total, so whichever call finishes
                // last leaves its value.
                ShiftRecordsPopupWindow.totalcash=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        // Rounded for display; the tag keeps the exact value.
                        tv_shiftrecords_totalcash.setText(String.format(StringUtils.getString(R.string.shiftrecords_totalcash),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_totalcash.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 销售总金额(按交接班记录的时间段查询)
     * @param tv_shiftrecords_saleamount
     */
    public void getsaleamountquery(final TextView tv_shiftrecords_saleamount,SHIFTRECORDS shiftrecord){
        // Forwarded with the shift record, because sale amounts come from sale orders.
        SALEORDERSDBUtils.getInstance().getsaleamountquery(tv_shiftrecords_saleamount,shiftrecord);
    }
    /**
     * 成交单数(按交接班记录的时间段查询)
     * @param tv_shiftrecords_saleamount
     */
    public void getvenditionquery(final TextView tv_shiftrecords_saleamount,SHIFTRECORDS shiftrecord){
        // Forwarded with the shift record for the deal count.
        SALEORDERSDBUtils.getInstance().getvenditionquery(tv_shiftrecords_saleamount,shiftrecord);
    }
    /**
     * 备用金合计(按交接班记录的时间段查询)
     * @param tv_shiftrecords_backupcash
     */
    public void getbackupcashquery(final TextView tv_shiftrecords_backupcash,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(20),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Backup cash within the shift window: CASH rows of record_type 20.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Overwrites the same static backup cash field as the since-login version.
                ShiftRecordsPopupWindow.backupcash=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_backupcash.setText(String.format(StringUtils.getString(R.string.shiftrecords_backupcash),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_backupcash.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 营业外现金收支(按交接班记录的时间段查询)
     * @param tv_shiftrecords_nonoperatingrevenueandexpenditure
     */
    public void getnonoperatingrevenueandexpenditurequery(final TextView tv_shiftrecords_nonoperatingrevenueandexpenditure,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(21),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Non-operating cash within the shift window: CASH rows of record_type 21.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Shared static field, as above.
                ShiftRecordsPopupWindow.nonoperatingrevenueandexpenditure=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_nonoperatingrevenueandexpenditure.setText(String.format(StringUtils.getString(R.string.shiftrecords_nonoperatingrevenueandexpenditure),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_nonoperatingrevenueandexpenditure.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 现金收款(按交接班记录的时间段查询)
     * @param tv_shiftrecords_cash
     */
    public void getcashquery(final TextView tv_shiftrecords_cash,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(0),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Cash takings within the shift window: CASH rows of record_type 0.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Shared static cash field.
                ShiftRecordsPopupWindow.cash=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_cash.setText(String.format(StringUtils.getString(R.string.shiftrecords_cash),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_cash.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 银行卡收款(按交接班记录的时间段查询)
     * @param tv_shiftrecords_card
     */
    public void getcardquery(final TextView tv_shiftrecords_card,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(0),PAYRECORDSDao.Properties.Payment.eq("CARD"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Card takings within the shift window: CARD rows of record_type 0.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.card=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_card.setText(String.format(StringUtils.getString(R.string.shiftrecords_card),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_card.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 代金券收款(按交接班记录的时间段查询)
     * @param tv_shiftrecords_coupon
     */
    public void getcouponquery(final TextView tv_shiftrecords_coupon,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(0),PAYRECORDSDao.Properties.Payment.eq("COUPON"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // Coupon takings within the shift window: the amount field of COUPON rows with
            // record_type 0.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.coupon=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_coupon.setText(String.format(StringUtils.getString(R.string.shiftrecords_coupon),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_coupon.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 会员卡收款(按交接班记录的时间段查询)
     * @param tv_shiftrecords_customercard
     */
    public void getcustomercardquery(final TextView tv_shiftrecords_customercard,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(0),PAYRECORDSDao.Properties.Payment.eq("BALANCE"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // BALANCE rows of record_type 0 within the window. The local Customercard is the same
            // kind of running sum as elsewhere.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double Customercard = 0;
                // An empty window leaves 0; an unparsable amount ends the stream.
                for (int j = 0; j < payrecordsList.size(); j++) {
                    Customercard = CalculationUtils.add(Customercard, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Shared static customer card field.
                ShiftRecordsPopupWindow.customercard=Customercard+"";
                return Customercard;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_customercard.setText(String.format(StringUtils.getString(R.string.shiftrecords_customercard),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_customercard.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 支付宝收款(按交接班记录的时间段查询)
     * @param tv_shiftrecords_alipay
     */
    public void getalipayquery(final TextView tv_shiftrecords_alipay,SHIFTRECORDS shiftrecord) {
        // ALIPAY and ALIPAY_1 rows of record_type 0 within the shift window, the OR group ANDed
        // with the rest.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Record_type.eq(0),
                PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("ALIPAY"), PAYRECORDSDao.Properties.Payment.eq("ALIPAY_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Shared static Alipay field.
                ShiftRecordsPopupWindow.alipay=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_alipay.setText(String.format(StringUtils.getString(R.string.shiftrecords_alipay),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_alipay.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 微信收款(按交接班记录的时间段查询)
     * @param tv_shiftrecords_wechatpay
     */
    public void getwechatpayquery(final TextView tv_shiftrecords_wechatpay,SHIFTRECORDS shiftrecord) {
        // WEIXIN and WEIXIN_1 rows of record_type 0 within the shift window.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Record_type.eq(0),
                PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()))
        .whereOr(PAYRECORDSDao.Properties.Payment.eq("WEIXIN"), PAYRECORDSDao.Properties.Payment.eq("WEIXIN_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.wechatpay=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_wechatpay.setText(String.format(StringUtils.getString(R.string.shiftrecords_wechatpay),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_wechatpay.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 银联收款(按交接班记录的时间段查询)
     * @param tv_shiftrecords_unipay
     */
    public void getunipayquery(final TextView tv_shiftrecords_unipay,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Record_type.eq(0),
                PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("UNIPAY"), PAYRECORDSDao.Properties.Payment.eq("UNIPAY_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // UNIPAY and UNIPAY_1 rows of record_type 0 within the shift window.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.unipay=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_unipay.setText(String.format(StringUtils.getString(R.string.shiftrecords_unipay),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_unipay.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 现金额(按交接班记录的时间段查询)
     * @param tv_shiftrecords_cashregistertotal
     */
    public void getcashregistertotalquery(final TextView tv_shiftrecords_cashregistertotal,SHIFTRECORDS shiftrecord){
        // Forwarded with the shift record to SALEORDERSDBUtils.
        SALEORDERSDBUtils.getInstance().getcashregistertotalquery(tv_shiftrecords_cashregistertotal,shiftrecord);
    }
    /**
     * 现金充值合计(按交接班记录的时间段查询)
     * @param tv_shiftrecords_cashrecharge
     */
    public void getcashrechargequery(final TextView tv_shiftrecords_cashrecharge,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Payment.eq("CASH"))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // CASH rows of record_type 10 or 100 within the shift window.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.cashrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_cashrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_cashrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_cashrecharge.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 银行卡充值合计(按交接班记录的时间段查询)
     * @param tv_shiftrecords_cardrecharge
     */
    public void getcardrechargequery(final TextView tv_shiftrecords_cardrecharge,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Payment.eq("CARD"))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            // CARD rows of record_type 10 or 100 within the shift window.
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.cardrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_cardrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_cardrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_cardrecharge.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 支付宝充值合计(按交接班记录的时间段查询)
     * @param tv_shiftrecords_alipayrecharge
     */
    public void getalipayrechargequery(final TextView tv_shiftrecords_alipayrecharge,SHIFTRECORDS shiftrecord) {
        // (type 10 OR 100) AND (ALIPAY OR ALIPAY_1) within the shift window.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("ALIPAY"), PAYRECORDSDao.Properties.Payment.eq("ALIPAY_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.alipayrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_alipayrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_alipayrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_alipayrecharge.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 微信充值合计(按交接班记录的时间段查询)
     * @param tv_shiftrecords_wechatpayrecharge
     */
    public void getwechatpayrechargequery(final TextView tv_shiftrecords_wechatpayrecharge,SHIFTRECORDS shiftrecord) {
        // (type 10 OR 100) AND (WEIXIN OR WEIXIN_1) within the shift window.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("WEIXIN"), PAYRECORDSDao.Properties.Payment.eq("WEIXIN_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.wechatpayrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_wechatpayrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_wechatpayrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_wechatpayrecharge.setTag(totalCamount+"");
                    }
                });
    }
    /**
     * 银联充值合计(按交接班记录的时间段查询)
     * @param tv_shiftrecords_unipayrecharge
     */
    public void getunipayrechargequery(final TextView tv_shiftrecords_unipayrecharge,SHIFTRECORDS shiftrecord) {
        // (type 10 OR 100) AND (UNIPAY OR UNIPAY_1) within the shift window.
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()))
                .whereOr(PAYRECORDSDao.Properties.Record_type.eq(10),PAYRECORDSDao.Properties.Record_type.eq(100))
                .whereOr(PAYRECORDSDao.Properties.Payment.eq("UNIPAY"), PAYRECORDSDao.Properties.Payment.eq("UNIPAY_1"))
                .rx().list().map(new Func1<List<PAYRECORDS>, Double>() {
            @Override
            public Double call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount = CalculationUtils.add(totalCamount, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                ShiftRecordsPopupWindow.unipayrecharge=totalCamount+"";
                return totalCamount;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double totalCamount) {
                        tv_shiftrecords_unipayrecharge.setText(String.format(StringUtils.getString(R.string.shiftrecords_unipayrecharge),NumberUtils.round2half_up(totalCamount)+""));
                        tv_shiftrecords_unipayrecharge.setTag(totalCamount+"");
                    }
                });
    }
    /***
     * 顾客充值总额(按交接班记录的时间段查询)
     * @param tv_shiftrecords_customerrechargeamount
     */
    public void getcustomerrechargeamountquery(final TextView tv_shiftrecords_customerrechargeamount,SHIFTRECORDS shiftrecord) {
        //根据支付方式获取交易记录
        payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(10))
                .rx().list().map(new Func1<List<PAYRECORDS>, String>() {
            // Shift-window version of getcustomerrechargeamount. All four queries reuse the shift
            // record's fixed start and end, so unlike the since-login version they share exactly
            // the same window. It does not increment count.
            @Override
            public String call(List<PAYRECORDS> payrecordsList) {
                //合计
                double totalCamount_normalcard = 0;
                for (int j = 0; j < payrecordsList.size(); j++) {
                    totalCamount_normalcard = CalculationUtils.add(totalCamount_normalcard, Double.valueOf(payrecordsList.get(j).getAmount()));
                }
                // Blocking query for type 11 rows, run inside the map on the same thread as the
                // outer emission.
                List<PAYRECORDS> payrecordsList1=payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(11)).list();
                //合计
                double totalCamount_normalcardgift = 0;
                for (int j = 0; j < payrecordsList1.size(); j++) {
                    totalCamount_normalcardgift = CalculationUtils.add(totalCamount_normalcardgift, Double.valueOf(payrecordsList1.get(j).getAmount()));
                }
                List<PAYRECORDS> payrecordsList2=payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(100)).list();
                //合计
                double totalCamount_timecard = 0;
                for (int j = 0; j < payrecordsList2.size(); j++) {
                    totalCamount_timecard = CalculationUtils.add(totalCamount_timecard, Double.valueOf(payrecordsList2.get(j).getAmount()));
                }
                List<PAYRECORDS> payrecordsList3=payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(shiftrecord.getStart_time()),PAYRECORDSDao.Properties.Update_date.le(shiftrecord.getEnd_time()),PAYRECORDSDao.Properties.Record_type.eq(101)).list();
                //合计
                double totalCamount_timecardgift = 0;
                for (int j = 0; j < payrecordsList3.size(); j++) {
                    totalCamount_timecardgift = CalculationUtils.add(totalCamount_timecardgift, Double.valueOf(payrecordsList3.get(j).getAmount()));
                }
                // Same aggregation into the six static fields as the since-login version.
                ShiftRecordsPopupWindow.customerrechargeamount=CalculationUtils.add(totalCamount_normalcard,totalCamount_timecard)+"";
                ShiftRecordsPopupWindow.normalcardamount=totalCamount_normalcard+"";
                ShiftRecordsPopupWindow.timecardamount=totalCamount_timecard+"";
                ShiftRecordsPopupWindow.customergift=CalculationUtils.add(totalCamount_normalcardgift,totalCamount_timecardgift)+"";
                ShiftRecordsPopupWindow.normalcardgift=totalCamount_normalcardgift+"";
                ShiftRecordsPopupWindow.timecardgift=totalCamount_timecardgift+"";
                return String.format(StringUtils.getString(R.string.shiftrecords_customerrechargeamount),NumberUtils.round2half_up(CalculationUtils.add(totalCamount_normalcard,totalCamount_timecard))+"",NumberUtils.round2half_up(totalCamount_normalcard)+"",NumberUtils.round2half_up(totalCamount_timecard)+"",NumberUtils.round2half_up(CalculationUtils.add(totalCamount_normalcardgift,totalCamount_timecardgift))+"",NumberUtils.round2half_up(totalCamount_normalcardgift)+"",NumberUtils.round2half_up(totalCamount_timecardgift)+"");
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        // The formatted six-part string goes straight into the TextView.
                        tv_shiftrecords_customerrechargeamount.setText(str);
                    }
                });
    }
    /**
     * 保存营业外现金收支
     * @param record_type
     * @param customerbalancechange 营业外现金收支金额(保存在payrecords表的amount中)
     * @param remark
     */
    public void savenonoperatingcashreceiptsandexpenditures(final int record_type,final String customerbalancechange,final String remark, final Object v){
        // Inserts one CASH row with the caller's record_type, amount and remark on the RxJava 2 IO
        // scheduler, then reacts on the main thread according to the runtime type of v.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                //保存营业外现金收支
                PAYRECORDS payrecords=new PAYRECORDS();
                payrecords.setId(null);
                payrecords.setCompany_id(SettingsConstants.company_id);
                payrecords.setOutlet_id(SettingsConstants.outlet_id);
                // The report methods read record_type 20 as backup cash and 21 as non-operating
                // cash, so the caller's value decides which total the row joins.
                payrecords.setRecord_type(record_type);
                // Non-operating rows get an empty order number, so order-number lookups return
                // them only when asked for "".
                payrecords.setSale_order_no("");
                payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
                payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
                // The payment is always CASH, so these rows also count in gettotalcash.
                payrecords.setPayment("CASH");
                // customerbalancechange is stored unchanged in both amount and real_amount. Its
                // sign is whatever the caller passes, and the totals add it as is.
                payrecords.setAmount(customerbalancechange);
                payrecords.setReal_amount(customerbalancechange);
                Date payrecords_updatetime=new Date();
                payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setSettle_status(null);
                payrecords.setShift_flag(0);
                payrecords.setShift_time(null);
                payrecords.setRemark(remark);
                // insertInTx wraps this single insert in its own transaction.
                payrecordsDao.insertInTx(payrecords);
                // Emits once and never completes; the observer reacts only to onNext.
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // No Disposable is kept, so nothing here can cancel the save.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // An activity caller reloads its list after the save, and a popup caller
                        // is dismissed. Any other object passed as v gets no callback.
                        if(v instanceof NonoperatingcashreceiptsandexpendituresActivity){
                            ((NonoperatingcashreceiptsandexpendituresActivity) v).getnonoperatingcashreceiptsandexpendituresafterregister();
                        }else if(v instanceof SavenonoperatingcashreceiptsandexpendituresPopupWindow){
                            ((SavenonoperatingcashreceiptsandexpendituresPopupWindow) v).dismiss();
                        }
                    }

                    // An insert failure arrives here and is dropped, so neither the refresh nor
                    // the dismiss happens.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存营业外现金收支
     * @param record_type
     * @param customerbalancechange 营业外现金收支金额(保存在payrecords表的amount中)
     * @param remark
     */
    public void savenonoperatingcashreceiptsandexpenditures(final int record_type,final String customerbalancechange,final String remark, final Object v, final DialogPlus dialog){
        // Same save as the overload above, plus dismissing the DialogPlus after the
        // caller-specific step. dialog must be non-null, because it is dismissed without a check.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                //保存营业外现金收支
                PAYRECORDS payrecords=new PAYRECORDS();
                payrecords.setId(null);
                payrecords.setCompany_id(SettingsConstants.company_id);
                payrecords.setOutlet_id(SettingsConstants.outlet_id);
                payrecords.setRecord_type(record_type);
                payrecords.setSale_order_no("");
                payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
                payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
                payrecords.setPayment("CASH");
                payrecords.setAmount(customerbalancechange);
                payrecords.setReal_amount(customerbalancechange);
                Date payrecords_updatetime=new Date();
                payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setSettle_status(null);
                payrecords.setShift_flag(0);
                payrecords.setShift_time(null);
                payrecords.setRemark(remark);
                // Single insert in its own transaction, on the IO scheduler.
                payrecordsDao.insertInTx(payrecords);
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Same dispatch on the runtime type of v as the other overload.
                        if(v instanceof NonoperatingcashreceiptsandexpendituresActivity){
                            ((NonoperatingcashreceiptsandexpendituresActivity) v).getnonoperatingcashreceiptsandexpendituresafterregister();
                        }else if(v instanceof SavenonoperatingcashreceiptsandexpendituresPopupWindow){
                            ((SavenonoperatingcashreceiptsandexpendituresPopupWindow) v).dismiss();
                        }
                        // Runs for every caller type, including one matched by neither branch
                        // above.
                        dialog.dismiss();
                    }

                    // On failure the dialog stays open, since only onNext dismisses it.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 交接班后，将本次登录以来的支付记录的shift_flag置为1并记录交接班时间
     */
    public void updatePayrecordsaftershift(String shiftTime){
        // Runs synchronously on the calling thread and takes every row for this company and outlet
        // updated between login time and now, of any record_type and any cashier.
        List<PAYRECORDS> payrecordsList=payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Update_date.ge(App.getInstance().getLogintime()),PAYRECORDSDao.Properties.Update_date.le(TimeUtils.date2SALEORDERSString(new Date()))).list();
        // Each row is saved on its own, so a failure partway leaves the earlier rows already
        // flagged.
        for (int i = 0; i < payrecordsList.size(); i++) {
            payrecordsList.get(i).setShift_flag(1);
            payrecordsList.get(i).setShift_time(shiftTime);
            // Rows loaded from the DAO carry their ids, so save updates them in place rather than
            // inserting copies.
            payrecordsDao.save(payrecordsList.get(i));
        }
    }
    /**
     *顾客充值时，插入支付记录到payrecords表， record_type=10表示是顾客充值,,record_type=11表示充值赠送
     */
    public void saveRechargePayrecords(final RechargeFragment rechargeFragment, final CUSTOMERS customer, final CustomerActivity v, final DepositAtSellModel model, final String sale_order_no, final Switch sb_ifprint, final View view){
        // Writes a customer recharge inside one greenDAO transaction: a type 10 row for the paid
        // amount, an optional type 11 gift row, and the customer's new balance and points. The UI
        // work is posted to the main thread from inside the transaction. It covers printing or the
        // cash drawer, the view refresh, the toast and re-enabling the button.
        payrecordsDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                //在payrecords表中插入充值的支付记录，record_type=10表示是顾客充值
                PAYRECORDS payrecords=new PAYRECORDS();
                payrecords.setId(null);
                payrecords.setCompany_id(SettingsConstants.company_id);
                payrecords.setOutlet_id(SettingsConstants.outlet_id);
                // record_type 10 is what the recharge totals select.
                payrecords.setRecord_type(10);
                payrecords.setSale_order_no(sale_order_no);
                payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
                payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
                // Payment and amount come straight from the recharge fragment, with no ALIPAY or
                // WEIXIN mapping as in settlement.
                payrecords.setPayment(rechargeFragment.getPayment());
                payrecords.setAmount(rechargeFragment.getPay());
                payrecords.setReal_amount(rechargeFragment.getPay());
                Date payrecords_updatetime=new Date();
                payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setSettle_status(null);
                payrecords.setShift_flag(0);
                payrecords.setShift_time(null);
                payrecords.setRemark("");
                payrecordsDao.insert(payrecords);
                // doubleToLongBits is non-zero for every value except positive 0.0, so a gift of
                // "0" or "0.00" adds no gift row while "20" adds one. An empty or non-numeric gift
                // throws inside runInTx before the transaction is marked successful, so the type
                // 10 insert is rolled back too.
                if(Double.doubleToLongBits(Double.valueOf(rechargeFragment.getGift()))!=0){
                    //在payrecords表中插入充值赠送的支付记录，record_type=11表示是顾客充值赠送
                    PAYRECORDS payrecords7=new PAYRECORDS();
                    payrecords7.setId(null);
                    payrecords7.setCompany_id(SettingsConstants.company_id);
                    payrecords7.setOutlet_id(SettingsConstants.outlet_id);
                    // record_type 11 is read only by the customer recharge summaries.
                    payrecords7.setRecord_type(11);
                    payrecords7.setSale_order_no(sale_order_no);
                    payrecords7.setCashier_id(App.getInstance().getUser_2().getUser_id());
                    payrecords7.setCashier_name(App.getInstance().getUser_2().getUsername());
                    // The gift row has a null payment, so no payment-filtered total counts it.
                    payrecords7.setPayment(null);
                    payrecords7.setAmount(rechargeFragment.getGift());
                    payrecords7.setReal_amount(rechargeFragment.getGift());
                    // Reuses the paid row's Date, so both rows share the same create and update
                    // strings.
                    payrecords7.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                    payrecords7.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                    payrecords7.setSettle_status(null);
                    payrecords7.setShift_flag(0);
                    payrecords7.setShift_time(null);
                    payrecords7.setRemark("");
                    payrecordsDao.insert(payrecords7);
                }
                // The balance grows by getTotal, not getPay; for example a balance of 50.00 and a
                // total of 220 give 270. Both strings must parse as doubles, or the whole
                // transaction is abandoned.
                customer.setBalance(CalculationUtils.add(Double.valueOf(customer.getBalance()),Double.valueOf(rechargeFragment.getTotal()))+"");//顾客的账户余额要加上充值的金额和赠送的金额
                // Points grow by the fragment's point value; for example 100 plus 10 gives 110.
                customer.setPoint(CalculationUtils.add(Double.valueOf(customer.getPoint()),Double.valueOf(rechargeFragment.getPoint()))+"");//顾客的积分余额要加上赠送的积分
                // Saved inside the same transaction, so a failure here also rolls back the payment
                // rows.
                CUSTOMERSDBUtils.getInstance().saveCustomersync(customer);//修改本地顾客余额
                // Without subscribeOn, create runs at once on the calling thread inside the
                // transaction, and observeOn queues onNext on the main thread. When called from
                // the main thread, the UI steps therefore run only after the transaction has
                // finished.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // The print switch chooses between printing a receipt and, at
                                // most, opening the cash drawer.
                                if(sb_ifprint.isChecked()){
                                    // Sets HomeSettleFragment's retry values before the receipt
                                    // print, as the timecard print path also does.
                                    HomeSettleFragment.getInstance().setRetrytimes(5,false);
                                    // A new RechargeFragment, not added to any fragment manager
                                    // here, only carries a copy of the six recharge values into
                                    // the print call.
                                    RechargeFragment rechargeForPrintFragment=new RechargeFragment();
                                    rechargeForPrintFragment.setEmployee(rechargeFragment.getEmployee());
                                    rechargeForPrintFragment.setGift(rechargeFragment.getGift());
                                    rechargeForPrintFragment.setPay(rechargeFragment.getPay());
                                    rechargeForPrintFragment.setPayment(rechargeFragment.getPayment());
                                    rechargeForPrintFragment.setPoint(rechargeFragment.getPoint());
                                    rechargeForPrintFragment.setTotal(rechargeFragment.getTotal());
                                    // The payment code passed to the printer is the one stored in
                                    // the row built above.
                                    HomeSettleFragment.getInstance().printTicketCustomerRecharge(customer,rechargeForPrintFragment,payrecords.getPayment());//打印小票
                                }else {
                                    // Without a receipt, the drawer opens only when the cashbox
                                    // option equals 1 and the recharge was paid in CASH.
                                    if(App.getInstance().getCashbox_optionBean().getCashbox()==1&&payrecords.getPayment().equals("CASH")){//打开钱箱
                                        HomeSettleFragment.getInstance().printTicketpopcashbox();
                                    }
                                }
                                // Redraws balance and points from the customer object updated in
                                // the transaction.
                                v.initViews(customer);//修改余额和积分显示
                                ToastUtils.showToastShort(R.string.tip_rechargesuccessfully);
                                // Re-enabled only on success; if the transaction throws, onNext
                                // never runs and view stays as the caller left it.
                                view.setEnabled(true);//重新启用充值按钮
                            }

                            // Errors are not reported here.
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

    /**
     * 保存售卖时间卡支付记录
     */
    public void saveRechargeTimecardPayrecords(final Context context, final String pay, final String payment, final DialogPlus dialogPlus, final String sale_order_no, final CUSTOMERS customer, final List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedTimeCardProductList, final Switch s_ifprint){
        // Timecard sale: inserts one type 100 row and adds pay to the customer's tc_balance in a
        // single transaction. Printing or opening the drawer happens synchronously inside that
        // transaction. The CustomerActivity timecard screens are refreshed on the main thread
        // afterwards. context must be a CustomerActivity, since onNext casts it.
        payrecordsDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                //在payrecords表中插入售卖时间卡的支付记录
                PAYRECORDS payrecords=new PAYRECORDS();
                payrecords.setId(null);
                payrecords.setCompany_id(SettingsConstants.company_id);
                payrecords.setOutlet_id(SettingsConstants.outlet_id);
                // record_type 100 is what the recharge totals and the timecard part of the
                // customer recharge line select.
                payrecords.setRecord_type(100);//售卖时间卡
                payrecords.setSale_order_no(sale_order_no);
                payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
                payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
                // The payment is normalized as in settlement: an ALIPAY or WEIXIN label becomes
                // the _1 code only when the payment setting string contains it.
                if(payment.contains("ALIPAY")){
                    if(App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")){
                        payrecords.setPayment("ALIPAY_1");
                    }else {
                        payrecords.setPayment("ALIPAY");
                    }
                }else if(payment.contains("WEIXIN")){
                    if(App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")){
                        payrecords.setPayment("WEIXIN_1");
                    }else {
                        payrecords.setPayment("WEIXIN");
                    }
                }else {
                    payrecords.setPayment(payment);
                }
                // The sale price goes into both amount fields unchanged.
                payrecords.setAmount(pay);
                payrecords.setReal_amount(pay);
                Date payrecords_updatetime=new Date();
                payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setSettle_status(null);
                payrecords.setShift_flag(0);
                payrecords.setShift_time(null);
                payrecords.setRemark("");
                payrecordsDao.insert(payrecords);
                //计算顾客的TC_BALANCE余额(时间卡充值BALANCE金额)
                String tc_balance=TextUtils.isEmpty(customer.getTc_balance())?"0":customer.getTc_balance();
                // An empty tc_balance counts as "0". A first sale of 300 therefore gives 300, and
                // an existing 150 plus 300 gives 450.
                customer.setTc_balance(CalculationUtils.add(Double.valueOf(tc_balance),Double.valueOf(pay))+"");//顾客的时间卡余额要加上充值的金额
                // Saved in the same transaction as the payment row.
                CUSTOMERSDBUtils.getInstance().saveCustomersync(customer);//修改本地顾客时间卡余额
                // Unlike the recharge path, printing and the drawer run here on the calling thread
                // while the transaction is still open.
                if(s_ifprint.isChecked()){
                    HomeSettleFragment.getInstance().setRetrytimes(5,false);
                    HomeSettleFragment.getInstance().printTicketCustomerRechargeTimecard(customer, selectedTimeCardProductList, payrecords.getPayment());//打印小票
                }else {
                    // The drawer opens only when the cashbox option is 1 and the payment is CASH.
                    if(App.getInstance().getCashbox_optionBean().getCashbox()==1&&payrecords.getPayment().equals("CASH")){//打开钱箱
                        HomeSettleFragment.getInstance().printTicketpopcashbox();
                    }
                }
                // Emitted synchronously and delivered on the main thread after the transaction's
                // current task.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // The refresh runs in order: clear the selected cards, notify the
                                // adapter, mark success, re-arm listeners, switch to tab 0, then
                                // reload the consumption page.
                                ToastUtils.showToastShort(R.string.tip_rechargesuccessfully);//售卖时间卡成功
                                ((CustomerActivity)context).getTimecardFragment().getRecharge_timecardFragment().getRecharge_timecardAdapter().init();//清空已选时间卡列表
                                ((CustomerActivity)context).getTimecardFragment().getRecharge_timecardFragment().getRecharge_timecardAdapter().notifyDataSetChanged();//清空已选时间卡列表
                                ((CustomerActivity)context).getTimecardFragment().getRecharge_timecardFragment().rechargesuccessfully();//售卖时间卡成功
                                ((CustomerActivity)context).getTimecardFragment().getRecharge_timecardFragment().initListeners();//重新设置充值按钮的监听事件
                                ((CustomerActivity)context).getTimecardFragment().getTimecardopratetypeAdapter().getTabAt(0).select();//切换到售卖套餐页面
                                ((CustomerActivity)context).getTimecardFragment().getConsumption_timecardFragment().initViews();//核销套餐页面(重新赋值tc_balance)
                                ((CustomerActivity)context).getTimecardFragment().getConsumption_timecardFragment().initListeners();//核销套餐页面
                                // Only an attached withdraw fragment is asked to reload its
                                // products.
                                if(((CustomerActivity)context).getTimecardFragment().getWithdraw_timeCardFragment().isAdded()){
                                    ((CustomerActivity)context).getTimecardFragment().getWithdraw_timeCardFragment().getTimecardProducts();//退卡页面
                                }
                                // dialogPlus may be null; it is dismissed only when given.
                                if(dialogPlus!=null){
                                    dialogPlus.dismiss();
                                }
                                // Posts RefundSuccessfromCustomerHistoryEvent on the shared bus
                                // for its subscribers. The popup overload below does not post it.
                                BusProvider.getBus().post(new RefundSuccessfromCustomerHistoryEvent());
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
    /**
     * 保存售卖时间卡支付记录
     */
    public void saveRechargeTimecardPayrecords(final Context context, final String pay, final String payment, final BasePopupWindow popupWindow, final String sale_order_no, final CUSTOMERS customer, final List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedTimeCardProductList, final Switch s_ifprint){
        // Same write as the DialogPlus overload, with a popup window to close. When printing is
        // off it opens no cash drawer, it hides the soft keyboard through an XActivity cast, and
        // it does not re-arm the recharge fragment's listeners. It also posts no bus event.
        payrecordsDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                //在payrecords表中插入售卖时间卡的支付记录
                PAYRECORDS payrecords=new PAYRECORDS();
                payrecords.setId(null);
                payrecords.setCompany_id(SettingsConstants.company_id);
                payrecords.setOutlet_id(SettingsConstants.outlet_id);
                payrecords.setRecord_type(100);//售卖时间卡
                payrecords.setSale_order_no(sale_order_no);
                payrecords.setCashier_id(App.getInstance().getUser_2().getUser_id());
                payrecords.setCashier_name(App.getInstance().getUser_2().getUsername());
                if(payment.contains("ALIPAY")){
                    if(App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")){
                        payrecords.setPayment("ALIPAY_1");
                    }else {
                        payrecords.setPayment("ALIPAY");
                    }
                }else if(payment.contains("WEIXIN")){
                    if(App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")){
                        payrecords.setPayment("WEIXIN_1");
                    }else {
                        payrecords.setPayment("WEIXIN");
                    }
                }else {
                    payrecords.setPayment(payment);
                }
                payrecords.setAmount(pay);
                payrecords.setReal_amount(pay);
                Date payrecords_updatetime=new Date();
                payrecords.setCreate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setUpdate_date(TimeUtils.date2SALEORDERSString(payrecords_updatetime));
                payrecords.setSettle_status(null);
                payrecords.setShift_flag(0);
                payrecords.setShift_time(null);
                payrecords.setRemark("");
                // Inserted inside the transaction, before the customer's tc_balance update.
                payrecordsDao.insert(payrecords);
                //计算顾客的TC_BALANCE余额(时间卡充值BALANCE金额)
                String tc_balance=TextUtils.isEmpty(customer.getTc_balance())?"0":customer.getTc_balance();
                customer.setTc_balance(CalculationUtils.add(Double.valueOf(tc_balance),Double.valueOf(pay))+"");//顾客的时间卡余额要加上充值的金额
                CUSTOMERSDBUtils.getInstance().saveCustomersync(customer);//修改本地顾客时间卡余额
                // With printing off, nothing else happens at this point.
                if(s_ifprint.isChecked()){
                    HomeSettleFragment.getInstance().setRetrytimes(5,false);
                    HomeSettleFragment.getInstance().printTicketCustomerRechargeTimecard(customer, selectedTimeCardProductList, payrecords.getPayment());//打印小票
                }
                // Delivered on the main thread, as in the other overload.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // context must be both an XActivity and a CustomerActivity, since
                                // it is cast to each.
                                KeyboardUtils.hideSoftInput((XActivity)context);
                                ToastUtils.showToastShort(R.string.tip_rechargesuccessfully);//售卖时间卡成功
                                ((CustomerActivity)context).getTimecardFragment().getRecharge_timecardFragment().getRecharge_timecardAdapter().init();//清空已选时间卡列表
                                ((CustomerActivity)context).getTimecardFragment().getRecharge_timecardFragment().getRecharge_timecardAdapter().notifyDataSetChanged();
                                ((CustomerActivity)context).getTimecardFragment().getRecharge_timecardFragment().rechargesuccessfully();//售卖时间卡成功
                                ((CustomerActivity)context).getTimecardFragment().getTimecardopratetypeAdapter().getTabAt(0).select();//切换到售卖套餐页面
                                ((CustomerActivity)context).getTimecardFragment().getConsumption_timecardFragment().initViews();//核销套餐页面(重新赋值tc_balance)
                                ((CustomerActivity)context).getTimecardFragment().getConsumption_timecardFragment().initListeners();//核销套餐页面
                                if(((CustomerActivity)context).getTimecardFragment().getWithdraw_timeCardFragment().isAdded()){
                                    ((CustomerActivity)context).getTimecardFragment().getWithdraw_timeCardFragment().getTimecardProducts();//退卡页面
                                }
                                // popupWindow may be null; it is dismissed only when given.
                                if(popupWindow!=null){
                                    popupWindow.dismiss();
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

    /**
     * 根据订单号查找订单的所有支付记录
     * @param id
     * @return
     */
    public List<PAYRECORDS> getPayRecords(String id){
        // Unlike getPayrecordsSync, this also filters by company and outlet. It runs synchronously
        // and returns an empty list when nothing matches.
        return payrecordsDao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id), PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),PAYRECORDSDao.Properties.Sale_order_no.eq(id)).list();
    }

    public void getShiftrecordsthenreprint(String id,String shiftrecord_id){

    }
}
