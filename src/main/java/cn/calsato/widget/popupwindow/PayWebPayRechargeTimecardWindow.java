/*
 * Charges a scanned or typed payment code for a time-card top-up, then records the deposit on the
 * server and locally. The caller passes the amount view, remark, selected time-card products,
 * employee and print switch, and the constructor shows the popup itself. A code can arrive by an
 * editor action, the confirm button or a hardware scanner through ScanGunKeyEventHelper, which
 * reports to onScanSuccess. Each path ends in rechargeTimecardHolder, which classifies the code,
 * locks the controls and calls micropay. Only on PAY_SUCCESS does it call depositTimecardProducts
 * and save a pay record. The ifpaying flag and the disabled controls keep a second charge from
 * starting while one is running.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.helper.ScanGunKeyEventHelper;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.net.Api;
import cn.calsato.net.model.DepositTimecardProductsModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.net.model.MicropayModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.SignUtil;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import razerdp.basepopup.BasePopupWindow;

public class PayWebPayRechargeTimecardWindow extends BasePopupWindow implements ScanGunKeyEventHelper.OnScanSuccessListener {

    private Context context;
    private EditText et_paycode;
    private Button b_back;
    /**
     * Static, so each new window rebinds it to its own view. rechargeTimecardHolder reads the
     * amount to charge from whichever window was built last.
     */
    private static TextView tv_payamount;
    /**
     * Holds the most recently constructed window so code outside this class can reach it.
     */
    public static PayWebPayRechargeTimecardWindow rechargeTimecardWindow;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private TextView tv_rechargeamount;
    private EditText et_remark;
    private Button b_confirm;
    /**
     * The value passed in is replaced in rechargeTimecardHolder by a label derived from the code's
     * pay type. That label is sent with the deposit and with the local pay record.
     */
    private String payment;
    private DialogPlus dialogrechargetimecard;
    private EMPLOYEES employee;
    private Switch s_ifprint;
    private CUSTOMERS customer;
    private ImageView iv_close;
    public ScanGunKeyEventHelper mScanGunKeyEventHelper;
    /**
     * Set once a code is accepted for processing. It is cleared on a short or unrecognized code, a
     * network failure or a non-success result, and it stays set after a successful payment.
     */
    private boolean ifpaying=false;

    /**
     * v is the control that opened this popup. It is re-enabled on dismiss so the caller can open
     * the popup again.
     */
    public PayWebPayRechargeTimecardWindow(Context context, CUSTOMERS customer, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> timeCardProductsBeanList, TextView tv_rechargeamount, EditText et_remark, String payment, DialogPlus dialogrechargetimecard, EMPLOYEES employee, Switch s_ifprint, View v){
        super(context);
        this.setPopupWindowFullScreen(false);
        this.context=context;
        this.customer=customer;
        this.selectedList=timeCardProductsBeanList;
        this.tv_rechargeamount=tv_rechargeamount;
        this.et_remark=et_remark;
        this.payment=payment;
        this.dialogrechargetimecard=dialogrechargetimecard;
        this.employee=employee;
        this.s_ifprint=s_ifprint;
        rechargeTimecardWindow=this;
        b_confirm = (Button) findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                v.setEnabled(true);
            }
        });
                ((TextView) findViewById(R.id.tv_title)).setText(R.string.webpay);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PayWebPayRechargeTimecardWindow.this.dismiss();
            }
        });
        tv_payamount = (TextView) findViewById(R.id.tv_payamount);
        String paramount= tv_rechargeamount.getText().toString();
        // The recharge amount text must parse as a double, since Double.valueOf throws on empty or
        // non-numeric text.
        tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(paramount).doubleValue()));

        et_paycode = (EditText) findViewById(R.id.et_paycode);
        // Done, send and next actions and an Enter key-down all count as submit, which covers soft
        // keyboards and scanners that end with Enter. Returning true consumes the event.
        et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // The flag is set before the length check so a repeated Enter during a payment
                    // is swallowed. A short code clears it again so the user can retry.
                    if(ifpaying){
                        return true;
                    }else{
                        ifpaying=true;
                    }
                    if(et_paycode.length()<18){
                        ifpaying=false;
                        ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                        return true;
                    }
                    rechargeTimecardHolder(et_paycode.getText().toString());
                    return true;
                }
                return false;
            }
        });

        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This path relies on NoDoubleClickListener alone. It does not check ifpaying;
                // rechargeTimecardHolder sets it.
                if(et_paycode.length()<18){
                    ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                    return;
                }
                rechargeTimecardHolder(et_paycode.getText().toString());
            }
        });
        //扫描二维码图
        findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The camera scan is started through the CustomerActivity singleton. This class
                // only triggers its permission check.
                CustomerActivity.getInstance().checkCameraPermissions_Pay();
            }
        });
        // The helper collects key events passed from onDispatchKeyEvent and calls onScanSuccess
        // with the finished code.
        mScanGunKeyEventHelper = new ScanGunKeyEventHelper(this);
        // The popup shows itself, so callers only construct it.
        showPopupWindow();

        // With the field focused, onDispatchKeyEvent leaves keys to the field, so scanner input is
        // typed in and its Enter fires the editor action above.
        et_paycode.setFocusable(true);
        et_paycode.setFocusableInTouchMode(true);
        et_paycode.requestFocus();
    }

    /**
     * Validates the code, picks the payment label, locks input and sends micropay. Callers may
     * already have set ifpaying, so every early return clears it.
     */
    public void rechargeTimecardHolder(String paycode){
        if(paycode.length()<18){
            ifpaying=false;
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        // Example: an 18-character code starting with 13 gives "1" and WEIXIN_1, one starting with
        // 28 gives "2" and ALIPAY_1, and one starting with 62 gives "6" and UNIPAY_1. The last
        // branch is reached only by "6", the one other non-null result.
        String pay_type = getPayType(paycode);
        if(pay_type==null){
            ifpaying=false;
            ToastUtils.showToastShort(R.string.invalid_authcode);
            return;
        }else{
            if(pay_type.equals("1")){
                payment = "WEIXIN_1";
            }else if(pay_type.equals("2")){
                payment = "ALIPAY_1";
            }else{
                payment = "UNIPAY_1";
            }
        }
        // The code is written back to the field so auth_code, which is read from the field,
        // matches whichever path supplied the code.
        et_paycode.setText(paycode);
        // Controls stay locked until a failure or a non-success result. After a successful payment
        // they remain disabled, except that a failed deposit unlocks close.
        ifpaying=true;
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", App.getInstance().getLoginModel().getData().getToken());
        paramsMap.put("pay_type", pay_type); //1 微信  2 支付宝 6银联
        paramsMap.put("auth_code", et_paycode.getText().toString());
        // The order number is the current epoch milliseconds followed by a random value from 0 to
        // 99998, left-padded to five digits. Example: 42 at 123456 ms gives 12345600042.
        int random = new Random().nextInt(99999);
        String RandomStr = random + "";
        int RandomLength = RandomStr.length();
        for (int i = 0; i < 5 - RandomLength; i++) {
            RandomStr = "0" + RandomStr;
        }
        String sale_order_no = System.currentTimeMillis() + RandomStr;
        // The same order number is sent as out_trade_no and later handed to the local pay record,
        // which links the two.
        paramsMap.put("body","订单号"+sale_order_no);
        paramsMap.put("out_trade_no", sale_order_no);
        // The charged amount is the rounded text shown in tv_payamount, while the deposit below
        // sends the unrounded tv_rechargeamount text.
        paramsMap.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));

        // The request is bound to the activity's DESTROY event, so its callbacks stop once the
        // activity is destroyed. The context must be an XActivity.
        Api.getPayService().micropay(paramsMap)
                .compose(XApi.<MicropayModel>getApiTransformer())
                .compose(XApi.<MicropayModel>getScheduler())
                .compose(((XActivity)context).<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<MicropayModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showToastShort(R.string.neterror);
                        b_confirm.setEnabled(true);
                        iv_close.setEnabled(true);
                        et_paycode.setEnabled(true);
                        ifpaying=false;
                    }
                    @Override
                    public void onNext(MicropayModel micropayModel) {
                        // A 200 code only means the service answered. result_msg is shown either
                        // way, and only a PAY_SUCCESS result goes on to the deposit.
                        if (micropayModel.getCode() == 200) {
                            ToastUtils.showToastShort(micropayModel.getData().getResult_msg());
                            if(micropayModel.getData().getResult_code().equals("PAY_SUCCESS")){
                                Map<String, Object> mapParams=new HashMap<>();
                                mapParams.put("token",App.getInstance().getLoginModel().getData().getToken());
                                mapParams.put("customer_id",customer.getCustomer_id()+"");
                                List<Map<String, Object>> date2 = new ArrayList<>();
                                // Builds one time_card_id object per selected product, in list
                                // order. Example: ids 5 and 9 give two objects, and the list is
                                // turned into JSON and then URL-encoded as UTF-8.
                                for (int i = 0; i <selectedList.size(); i++) {
                                    Map<String, Object> map = new LinkedHashMap<>();
                                    map.put("time_card_id", selectedList.get(i).getId() + "");
                                    date2.add(map);
                                }
                                try {
                                    mapParams.put("ids", URLEncoder.encode(GsonUtils.toJsonString(date2), "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                mapParams.put("deposit_type","200");
                                mapParams.put("deposit", tv_rechargeamount.getText().toString());
                                mapParams.put("pay", tv_rechargeamount.getText().toString());
                                mapParams.put("remark",et_remark.getText().toString());
                                mapParams.put("payment",payment);
                                // An empty employee_id is sent when no employee was chosen.
                                mapParams.put("employee_id",employee==null?"":employee.getEmployee_id()+"");
                                // The signature is computed over every parameter put so far, so a
                                // parameter added after this line would not be covered.
                                mapParams.put("sign", SignUtil.getSign(mapParams));
                                Api.getCustomerService().depositTimecardProducts(mapParams)
                                        .compose(XApi.<DepositTimecardProductsModel>getApiTransformer())
                                        .compose(XApi.<DepositTimecardProductsModel>getScheduler())
                                        .compose(((CustomerActivity)context).<DepositTimecardProductsModel>bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(new ApiSubscriber<DepositTimecardProductsModel>() {
                                            @Override
                                            protected void onFail(NetError error) {
                                                // The payment has already succeeded at this point.
                                                // Failure shows a toast and unlocks only close, so
                                                // the code cannot be charged again.
                                                ToastUtils.showToastShort(R.string.neterror);
                                                iv_close.setEnabled(true);
                                            }

                                            @Override
                                            public void onNext(DepositTimecardProductsModel depositTimecardProductsModel) {
                                                // The local record gets the unrounded recharge text,
                                                // the payment label, this window, the order number,
                                                // the customer, the selected products and the print
                                                // switch.
                                                if (depositTimecardProductsModel.getCode() == 200) {
                                                    PAYRECORDSDBUtils.getInstance().saveRechargeTimecardPayrecords(context,tv_rechargeamount.getText().toString(),payment, PayWebPayRechargeTimecardWindow.this,sale_order_no,customer,selectedList,s_ifprint);
                                                } else {
                                                    // A non-200 deposit reply is treated like a failure:
                                                    // only close is unlocked, so the paid code cannot be
                                                    // charged again.
                                                    iv_close.setEnabled(true);
                                                }
                                            }
                                        });

                            }else{
                                // A payment result other than PAY_SUCCESS unlocks everything so a
                                // new code can be tried.
                                b_confirm.setEnabled(true);
                                iv_close.setEnabled(true);
                                et_paycode.setEnabled(true);
                                ifpaying=false;
                            }
                        }else{
                            // A non-200 micropay reply also unlocks everything.
                            b_confirm.setEnabled(true);
                            iv_close.setEnabled(true);
                            et_paycode.setEnabled(true);
                            ifpaying=false;
                        }
                    }
                });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_alipay);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        // Enter from any source passes this filter as well, so a scanner's terminating Enter
        // reaches the helper.
        if (event.getDeviceId() != -1 || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {//过滤掉用虚拟键盘的时间
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //处理扫码数据
                if (!et_paycode.isFocused()) {
                    // Key-down events are fed to the scan helper only while the code field lacks
                    // focus. They are consumed so they do not reach other views, and with focus
                    // the field handles them.
                    mScanGunKeyEventHelper.analysisKeyEvent(event);
                    return true;
                }
            }
        }
        return super.onDispatchKeyEvent(event);
    }

    @Override
    public void onScanSuccess(String barcode) {
        Log.e("onScanSuccess", "onScanSuccess:" + barcode);
        // Scanned codes go through the same validation and the same in-flight guard.
        if(ifpaying){
            return;
        }
        // The flag is claimed before the call. rechargeTimecardHolder clears it if the code is
        // rejected.
        ifpaying=true;
        rechargeTimecardHolder(barcode);
    }

    /**
     * 根据付款码判断支付类型：
     * 18位且以10、11、12、13、14、15开头为微信支付（1）
     * 以25、26、27、28、29、30开头为支付宝（2）
     * 以62开头为银联（6）
     * 其他返回null
     */
    public static String getPayType(String code) {
        if (code != null && !code.equals("")) {
            // Only the "1" branch requires exactly 18 characters. An 18-character code with one of
            // these prefixes passes, while a 19-character one falls through and returns null
            // because none of the later prefixes match.
            if (code.length() == 18 && (code.startsWith("10") || code.startsWith("11") || code.startsWith("12") || code.startsWith("13") || code.startsWith("14") || code.startsWith("15"))) {
                return "1";
            } else if (code.startsWith("25") || code.startsWith("26") || code.startsWith("27") || code.startsWith("28") || code.startsWith("29") || code.startsWith("30")) {
                return "2";
            } else if (code.startsWith("62")) {
                return "6";
            }
            return null;
        }
        return null;
    }

}
