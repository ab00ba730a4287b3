/*
 * Takes a WeChat payment for the current sale by sending the customer's 18-digit payment code to
 * the pay service's micropay call, then settles the cart once the server reports PAY_SUCCESS. The
 * constructor shows the popup only when the settings' payment list contains WEIXIN_1; otherwise it
 * settles at once without a charge. Views and settlement arguments live in static fields so the
 * static entry points can reach the latest popup, which means a popup must have been built first.
 * A code can arrive through the keyboard action, the confirm button, a scan gun or
 * alipayrechargetimecard_fromoutside, and each path disables the controls while its request is in
 * flight.
 */
package cn.calsato.widget.popupwindow;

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
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.net.Api;
import cn.calsato.net.model.MicropayModel;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import razerdp.basepopup.BasePopupWindow;

/**
 * Implements the scan listener so the ScanGunKeyEventHelper built in the constructor reports each
 * finished scan back to onScanSuccess.
 */
public class WechatPayAfterCustomerCardPopupWindow extends BasePopupWindow implements ScanGunKeyEventHelper.OnScanSuccessListener {
    /**
     * Receives key-down events from onDispatchKeyEvent while the code field lacks focus; it stays
     * null when the constructor takes the immediate-settlement branch.
     */
    public ScanGunKeyEventHelper mScanGunKeyEventHelper;


    @Override
    public View onCreateContentView() {
        // The layout is shared with another payment popup; the constructor replaces its title with
        // the WeChat string.
        return createPopupById(R.layout.dialog_alipay);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /**
     * These views are static and are overwritten by every popup built through the WEIXIN_1 branch,
     * so the static methods always act on the most recently built popup.
     */
    private static Button b_confirm;
    private static android.widget.ImageView iv_close;
    private static EditText et_paycode;


    /**
     * Copies of the constructor arguments, kept so the static payment paths can call settle with
     * the same data the instance paths use.
     */
    private static HomeActivity homeActivity_c;
    private static PaymentAdapter paymentAdapter_c;
    private static String payment_c;
    private static String oddchange_c;
    private static String cash_c;
    private static String remark_c;
    private static String total_amount_c;
    private static EditText[] editTexts_c;
    private static Switch s_printreceipte_c;
    /**
     * Re-entry guard, checked and set by the editor-action and scan paths. Every failure path resets it
     * so a new attempt can start.
     */
    private static boolean ifpaying;
    /**
     * Holds the amount to charge; every request reads total_amount back from this text, so the
     * figure shown is the figure sent.
     */
    private static android.widget.TextView tv_payamount;



    /**
     * Set when the popup is built and cleared on dismiss; the static success paths dismiss through
     * this reference.
     */
    public static WechatPayAfterCustomerCardPopupWindow dialog_wechat;
    public WechatPayAfterCustomerCardPopupWindow(final HomeActivity homeActivity, final String payment, final String oddchange,
                                                 final String cash, String remark, final String total_amount,
                                                 final EditText[] editTexts, final PaymentAdapter paymentAdapter,
                                                 final Switch printreceipte) {
        super(homeActivity);
        // Without WEIXIN_1 enabled no charge is attempted and the sale is settled directly in the
        // else branch.
        if (App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")) {
            WechatPayAfterCustomerCardPopupWindow.dialog_wechat = this;

            this.setPopupWindowFullScreen(false);
            // Clears a flag that an earlier popup may have left set, which would otherwise block
            // this popup's keyboard and scan paths.
            ifpaying = false;

            homeActivity_c = homeActivity;
            payment_c = payment;
            oddchange_c = oddchange;
            WechatPayAfterCustomerCardPopupWindow.cash_c = cash;
            remark_c = remark;
            total_amount_c = total_amount;
            editTexts_c = editTexts;
            paymentAdapter_c = paymentAdapter;
            s_printreceipte_c = printreceipte;

            // Hides the soft keyboard opened for the code field and drops the static reference so
            // the success paths of a closed popup cannot dismiss it again.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WechatPayAfterCustomerCardPopupWindow.dialog_wechat = null;
                    KeyboardUtils.hideSoftInput(homeActivity);
                }
            });
            setPopupGravity(49);

            b_confirm = findViewById(R.id.b_confirm);
            b_confirm.setVisibility(View.VISIBLE);

            final TextView tv_title = findViewById(R.id.tv_title);
            tv_title.setText(R.string.weixinpay);
            iv_close = findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dismiss();
                }
            });
            tv_payamount = findViewById(R.id.tv_payamount);
            // Stays "0" unless a WEIXIN method is selected, so a non-WeChat selection shows and
            // charges 0.
            String paycashnow = "0";
            // Single payment: the whole total goes to WeChat when the selected method's label
            // contains WEIXIN.
            if (!paymentAdapter.isIfcombinepay()) {//非组合支付
                if (paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("WEIXIN")) {
                    paycashnow = total_amount;
                }
            } else {//组合支付
                // Combined payment: each checked record with a positive amount is tested, and a
                // later WEIXIN record overwrites an earlier one. Example: fields "10" for cash and
                // "20" for a WEIXIN record leave paycashnow as round2half_up("20").
                for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                    // For finite values the raw bits are positive only for amounts above zero;
                    // 0.0, -0.0 and negatives give zero or a negative long. An empty field is
                    // skipped. editTexts[i] must line up with checked record i.
                    if (!editTexts[i].getText().toString().isEmpty()
                            && Double.doubleToLongBits(Double.valueOf(editTexts[i].getText().toString())) > 0) {
                        if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).contains("WEIXIN")) {
                            paycashnow = NumberUtils.round2half_up(editTexts[i].getText().toString());
                        }
                    }
                }
            }
            // The string is parsed and rounded again, so an unparsable field value would throw
            // here before the popup is shown.
            tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(paycashnow)));

            et_paycode = findViewById(R.id.et_paycode);
            et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts send, done or next from the soft keyboard, or an Enter key-down such
                    // as the one a keyboard-style scanner sends when the field has focus.
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                        // A request is already running; the action is consumed so nothing else
                        // reacts to it.
                        if (ifpaying) {
                            return true;
                        }
                        ifpaying = true;
                        // The flag is cleared on a wrong-length code so the user can correct it
                        // and try again.
                        if (et_paycode.length() != 18) {
                            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                            ifpaying = false;
                            return true;
                        }
                        // Disabling the field also makes alipayrechargetimecard return early and
                        // onScanSuccess leave the text alone until the request ends.
                        b_confirm.setEnabled(false);
                        iv_close.setEnabled(false);
                        et_paycode.setEnabled(false);

                        Map<String, Object> parms = new HashMap<>();
                        parms.put("token", App.getInstance().getLoginModel().getData().getToken());
                        parms.put("pay_type", "1");
                        parms.put("auth_code", et_paycode.getText().toString());
                        // nextInt(99999) yields 0 to 99998 and the loop left-pads it to five
                        // digits. Example: 42 has length 2, so three zeros are added, giving
                        // "00042".
                        String randomnumbers = "" + new Random().nextInt(99999);
                        int length = randomnumbers.length();
                        for (int i = 0; i < 5 - length; i++) {
                            randomnumbers = "0" + randomnumbers;
                        }
                        String sale_order_no = System.currentTimeMillis() //订单编号：13位时间戳（毫秒）+ 5位随机数字
                                + randomnumbers;
                        parms.put("body", "订单号" + sale_order_no);
                        parms.put("out_trade_no", sale_order_no);
                        // The charge amount comes from the displayed text, not from the
                        // constructor's total_amount.
                        parms.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                        // The first transformer is the library's API transformer and the second
                        // its scheduler; bindUntilEvent ends the subscription when the activity is
                        // destroyed, so these callbacks do not run after that.
                        Api.getPayService().micropay(parms)
                                .compose(XApi.<MicropayModel>getApiTransformer())
                                .compose(XApi.<MicropayModel>getScheduler())
                                .compose(homeActivity.<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new ApiSubscriber<MicropayModel>() {
                                    @Override
                                    protected void onFail(NetError error) {
                                        ToastUtils.showToastShort(R.string.neterror);
                                        b_confirm.setEnabled(true);
                                        iv_close.setEnabled(true);
                                        et_paycode.setEnabled(true);
                                        ifpaying = false;
                                    }

                                    @Override
                                    public void onNext(MicropayModel micropayModel) {
                                        // Code 200 means the call was answered; only result code
                                        // PAY_SUCCESS counts as paid, and any other result shows
                                        // the server's message and reopens the form.
                                        if (micropayModel.getCode() == 200) {
                                            ToastUtils.showToastShort(micropayModel.getData().getResult_msg());
                                            if (micropayModel.getData().getResult_code().equals("PAY_SUCCESS")) {
                                                dismiss();
                                                // The order number sent as out_trade_no is passed to
                                                // settle, so the stored sale and the charge share
                                                // one identifier; the cash argument is the literal
                                                // "0".
                                                SHOPPINGCARTSDBUtils.getInstance()
                                                        .settle(homeActivity, payment, oddchange, "0", remark, total_amount
                                                                , editTexts, paymentAdapter, sale_order_no, printreceipte.isChecked());
                                            } else {
                                                b_confirm.setEnabled(true);
                                                iv_close.setEnabled(true);
                                                et_paycode.setEnabled(true);
                                                ifpaying = false;
                                            }
                                        } else {
                                            // A non-200 response reopens the form without any
                                            // toast.
                                            b_confirm.setEnabled(true);
                                            iv_close.setEnabled(true);
                                            et_paycode.setEnabled(true);
                                            ifpaying = false;
                                        }
                                    }
                                });
                        // Returning true consumes the action so the keyboard does not also move
                        // focus or close.
                        return true;
                    } else {
                        // Other actions go to the default handling.
                        return false;
                    }
                }
            });
            b_confirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Unlike the keyboard path, this click path neither checks nor sets ifpaying
                    // before sending; its callbacks still clear the flag.
                    if (et_paycode.length() != 18) {
                        ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                        return;
                    }
                    b_confirm.setEnabled(false);
                    iv_close.setEnabled(false);
                    et_paycode.setEnabled(false);

                    Map<String, Object> parms = new HashMap<>();
                    parms.put("token", App.getInstance().getLoginModel().getData().getToken());
                    parms.put("pay_type", "1");
                    parms.put("auth_code", et_paycode.getText().toString());
                    String randomnumbers = "" + new Random().nextInt(99999);
                    int length = randomnumbers.length();
                    for (int i = 0; i < 5 - length; i++) {
                        randomnumbers = "0" + randomnumbers;
                    }
                    String sale_order_no = System.currentTimeMillis() //订单编号：13位时间戳（毫秒）+ 5位随机数字
                            + randomnumbers;
                    parms.put("body", "订单号" + sale_order_no);
                    parms.put("out_trade_no", sale_order_no);
                    parms.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                    Api.getPayService().micropay(parms)
                            .compose(XApi.<MicropayModel>getApiTransformer())
                            .compose(XApi.<MicropayModel>getScheduler())
                            .compose(homeActivity.<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new ApiSubscriber<MicropayModel>() {
                                @Override
                                protected void onFail(NetError error) {
                                    ToastUtils.showToastShort(R.string.neterror);
                                    b_confirm.setEnabled(true);
                                    iv_close.setEnabled(true);
                                    et_paycode.setEnabled(true);
                                    ifpaying = false;
                                }

                                @Override
                                public void onNext(MicropayModel micropayModel) {
                                    if (micropayModel.getCode() == 200) {
                                        ToastUtils.showToastShort(micropayModel.getData().getResult_msg());
                                        if (micropayModel.getData().getResult_code().equals("PAY_SUCCESS")) {
                                            dismiss();
                                            SHOPPINGCARTSDBUtils.getInstance()
                                                    .settle(homeActivity, payment, oddchange, "0", remark, total_amount
                                                            , editTexts, paymentAdapter, sale_order_no, printreceipte.isChecked());
                                        } else {
                                            b_confirm.setEnabled(true);
                                            iv_close.setEnabled(true);
                                            et_paycode.setEnabled(true);
                                            ifpaying = false;
                                        }
                                    } else {
                                        b_confirm.setEnabled(true);
                                        iv_close.setEnabled(true);
                                        et_paycode.setEnabled(true);
                                        ifpaying = false;
                                    }
                                }
                            });
                }
            });

            // The helper gathers scanner key events and calls onScanSuccess with the completed
            // code.
            mScanGunKeyEventHelper = new ScanGunKeyEventHelper(this);

            this.findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Camera scanning is handed to the activity's settle fragment, starting from
                    // its permission check.
                    homeActivity.homeSettleFragment.checkCameraPermissions_Pay();
                }
            });
            // Focus is requested after showing so typed or wedge-scanned keys go into the field
            // and Enter triggers the editor action.
            showPopupWindow();
            et_paycode.setFocusable(true);
            et_paycode.setFocusableInTouchMode(true);
            et_paycode.requestFocus();
        } else {
            // Same five-digit padding and order number format as the charge paths, but settle runs
            // with no payment request.
            String randomnumbers = "" + new Random().nextInt(99999);
            int length = randomnumbers.length();
            for (int i = 0; i < 5 - length; i++) {
                randomnumbers = "0" + randomnumbers;
            }
            String sale_order_no = System.currentTimeMillis() //订单编号：13位时间戳（毫秒）+ 5位随机数字
                    + randomnumbers;
            SHOPPINGCARTSDBUtils.getInstance()
                    .settle(homeActivity, payment, oddchange, "0", remark, total_amount
                            , editTexts, paymentAdapter, sale_order_no, printreceipte.isChecked());
        }
    }

    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        // Events with device id -1 go to default handling unless their key code is 66.
        if (event.getDeviceId() == -1 && event.getKeyCode() != 66) {
            return super.onDispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && !et_paycode.isFocused()) {
            mScanGunKeyEventHelper.analysisKeyEvent(event);
            // Consumed so the popup does not act on each scanner key as well.
            return true;
        } else {
            return super.onDispatchKeyEvent(event);
        }
    }

    @Override
    public void onScanSuccess(final String checkauthcode) {
        Log.e("onScanSuccess", "onScanSuccess:" + checkauthcode);
        if (et_paycode.isEnabled()) {
            et_paycode.setText(checkauthcode);
        }
        // The charge uses the field's text, so the scanned value counts only if the line above
        // wrote it.
        alipayrechargetimecard(checkauthcode);
    }

    /**
     * Entry point for the scan path; ifpaying or a disabled field means a request is already
     * running, so the call returns at once.
     */
    public static void alipayrechargetimecard(final String checkauthcode) {
        if (ifpaying || !et_paycode.isEnabled()) {
            return;
        }
        // A wrong-length code only shows a message; the flag is set after this check so it never
        // stays stuck.
        if (et_paycode.length() != 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
        } else {
            ifpaying = true;
            b_confirm.setEnabled(false);
            iv_close.setEnabled(false);
            et_paycode.setEnabled(false);

            Map<String, Object> parms = new HashMap<>();
            parms.put("token", App.getInstance().getLoginModel().getData().getToken());
            parms.put("pay_type", "1");
            parms.put("auth_code", et_paycode.getText().toString());
            String randomnumbers = "" + new Random().nextInt(99999);
            int length = randomnumbers.length();
            for (int i = 0; i < 5 - length; i++) {
                randomnumbers = "0" + randomnumbers;
            }
            String sale_order_no = System.currentTimeMillis() //订单编号：13位时间戳（毫秒）+ 5位随机数字
                    + randomnumbers;
            parms.put("body", "订单号" + sale_order_no);
            parms.put("out_trade_no", sale_order_no);
            parms.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
            Api.getPayService().micropay(parms)
                    .compose(XApi.<MicropayModel>getApiTransformer())
                    .compose(XApi.<MicropayModel>getScheduler())
                    .compose(homeActivity_c.<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber<MicropayModel>() {
                        @Override
                        protected void onFail(NetError error) {
                            ToastUtils.showToastShort(R.string.neterror);
                            b_confirm.setEnabled(true);
                            iv_close.setEnabled(true);
                            et_paycode.setEnabled(true);
                            ifpaying = false;
                        }

                        @Override
                        public void onNext(MicropayModel micropayModel) {
                            if (micropayModel.getCode() == 200) {
                                ToastUtils.showToastShort(micropayModel.getData().getResult_msg());
                                if (micropayModel.getData().getResult_code().equals("PAY_SUCCESS")) {
                                    // Goes through the static reference because this method has no
                                    // instance; it must still point at the open popup when the
                                    // response arrives.
                                    dialog_wechat.dismiss();
                                    SHOPPINGCARTSDBUtils.getInstance()
                                            .settle(homeActivity_c, payment_c, oddchange_c, "0", remark_c, total_amount_c
                                                    , editTexts_c, paymentAdapter_c, sale_order_no, s_printreceipte_c.isChecked());
                                } else {
                                    b_confirm.setEnabled(true);
                                    iv_close.setEnabled(true);
                                    et_paycode.setEnabled(true);
                                    ifpaying = false;
                                }
                            } else {
                                b_confirm.setEnabled(true);
                                iv_close.setEnabled(true);
                                et_paycode.setEnabled(true);
                                ifpaying = false;
                            }
                        }
                    });
        }
    }

    /**
     * Sends a code supplied by a caller outside the popup. It checks the argument's length rather
     * than the field's, writes it into the field and sends it; it neither checks nor sets
     * ifpaying, though its callbacks clear it.
     */
    public static void alipayrechargetimecard_fromoutside(final String paycode) {
        if (paycode.length() != 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
        } else {
            // The code is written first because the request reads auth_code back from the field.
            et_paycode.setText(paycode);
            b_confirm.setEnabled(false);
            iv_close.setEnabled(false);
            et_paycode.setEnabled(false);

            Map<String, Object> parms = new HashMap<>();
            parms.put("token", App.getInstance().getLoginModel().getData().getToken());
            parms.put("pay_type", "1");
            parms.put("auth_code", et_paycode.getText().toString());
            String randomnumbers = "" + new Random().nextInt(99999);
            int length = randomnumbers.length();
            for (int i = 0; i < 5 - length; i++) {
                randomnumbers = "0" + randomnumbers;
            }
            String sale_order_no = System.currentTimeMillis() //订单编号：13位时间戳（毫秒）+ 5位随机数字
                    + randomnumbers;
            parms.put("body", "订单号" + sale_order_no);
            parms.put("out_trade_no", sale_order_no);
            parms.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
            Api.getPayService().micropay(parms)
                    .compose(XApi.<MicropayModel>getApiTransformer())
                    .compose(XApi.<MicropayModel>getScheduler())
                    .compose(homeActivity_c.<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber<MicropayModel>() {
                        @Override
                        protected void onFail(NetError error) {
                            ToastUtils.showToastShort(R.string.neterror);
                            b_confirm.setEnabled(true);
                            iv_close.setEnabled(true);
                            et_paycode.setEnabled(true);
                            ifpaying = false;
                        }

                        @Override
                        public void onNext(MicropayModel micropayModel) {
                            if (micropayModel.getCode() == 200) {
                                ToastUtils.showToastShort(micropayModel.getData().getResult_msg());
                                if (micropayModel.getData().getResult_code().equals("PAY_SUCCESS")) {
                                    dialog_wechat.dismiss();
                                    SHOPPINGCARTSDBUtils.getInstance()
                                            .settle(homeActivity_c, payment_c, oddchange_c, "0", remark_c, total_amount_c
                                                    , editTexts_c, paymentAdapter_c, sale_order_no, s_printreceipte_c.isChecked());
                                } else {
                                    b_confirm.setEnabled(true);
                                    iv_close.setEnabled(true);
                                    et_paycode.setEnabled(true);
                                    ifpaying = false;
                                }
                            } else {
                                b_confirm.setEnabled(true);
                                iv_close.setEnabled(true);
                                et_paycode.setEnabled(true);
                                ifpaying = false;
                            }
                        }
                    });
        }
    }
}
