/*
 * Takes an Alipay payment code for the current checkout, charges it through the pay service's
 * micropay call, and settles the cart once payment succeeds. The constructor either settles at
 * once, when the configured payments lack "ALIPAY_1", or copies its arguments into static fields,
 * wires up the layout and shows the popup. A code can come from the keyboard editor action, the
 * confirm button, or scanner-gun keys that onDispatchKeyEvent routes to onScanSuccess. Each path
 * builds the same request and disables the controls while it is pending. The controls come back on
 * any outcome except PAY_SUCCESS, which dismisses the popup and settles under the generated order
 * number. The static fields hold the views and checkout arguments of the last instance built past
 * the settings check, and the static methods depend on them.
 */
package cn.calsato.widget.popupwindow;

import android.util.Log;
import android.view.Gravity;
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

public class AliPayAfterCustomerCardPopupWindow extends BasePopupWindow implements ScanGunKeyEventHelper.OnScanSuccessListener {
    /**
     * Turns scanner-gun key events into a barcode and reports it to onScanSuccess. It is created
     * near the end of the constructor, so it is null on the early-settle path.
     */
    public ScanGunKeyEventHelper mScanGunKeyEventHelper;
    /**
     * The popup currently on screen. The dismiss listener clears it, and
     * alipayrechargetimecard_fromoutside checks it for null before dismissing.
     */
    public static AliPayAfterCustomerCardPopupWindow dialog_alipay;
    /**
     * Checkout arguments copied from the constructor so the static payment methods can pass them
     * to settle after a successful charge.
     */
    private static HomeActivity homeActivity_c;
    private static String payment_c;
    private static String oddchange_c;
    private static String cash_c;
    private static String remark_c;
    private static String total_amount_c;
    private static EditText[] editTexts_c;
    private static PaymentAdapter paymentAdapter_c;
    private static Switch s_printreceipte_c;
    /**
     * Guards the keyboard path against a second request while one is pending. Only that path sets
     * it to true, and every failure or non-success callback resets it to false.
     */
    private static boolean ifpaying;
    /**
     * Views shared with the static methods, which disable them around each request and enable them
     * again afterwards.
     */
    private static Button b_confirm;
    private static EditText et_paycode;
    private static ImageView iv_close;
    private static TextView tv_payamount;

    public AliPayAfterCustomerCardPopupWindow(HomeActivity homeActivity, String payment, String oddchange, String cash, String remark, String total_amount, EditText[] editTexts, PaymentAdapter paymentAdapter, Switch s_printreceipte) {
        super(homeActivity);
        // When micropay is not among the configured payments, the sale is settled right away and
        // no popup is built. In that case the static fields keep whatever an earlier instance
        // stored.
        if (!App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")) {
            // The order number is the current millis followed by nextInt(99999), a value from 0 to
            // 99998, left-padded to five digits. For example, 42 becomes "00042", so millis
            // 1234567890123 give "123456789012300042".
            String temp = System.currentTimeMillis() + "";
            String code = new Random().nextInt(99999) + "";
            int length = code.length();
            for (int i = 0; i < 5 - length; i++) {
                code = "0" + code;
            }
            String sale_order_no = temp + code;
            // The constructor's cash argument is not forwarded; "0" takes its place here and in
            // every success path below.
            SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, "0", remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
            return;
        }

        setPopupWindowFullScreen(false);
        // Registers this popup as the current instance and clears the pending flag before any
        // input can arrive.
        dialog_alipay = this;
        ifpaying = false;

        homeActivity_c = homeActivity;
        payment_c = payment;
        oddchange_c = oddchange;
        cash_c = cash;
        remark_c = remark;
        total_amount_c = total_amount;
        editTexts_c = editTexts;
        paymentAdapter_c = paymentAdapter;
        s_printreceipte_c = s_printreceipte;
        // Dismissing clears the static instance reference and hides the soft keyboard opened by
        // the focused code field.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dialog_alipay = null;
                KeyboardUtils.hideSoftInput(homeActivity);
            }
        });
        setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        b_confirm = (Button) findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.alipaypay);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        tv_payamount = (TextView) findViewById(R.id.tv_payamount);
        // The amount to charge defaults to 0. It becomes the full total when the single selected
        // payment is an Alipay one. In combined pay, it becomes the entered amount of a checked
        // Alipay row.
        String payamount = "0";
        if (paymentAdapter.isIfcombinepay() == false) {
            if (paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("ALIPAY")) {
                payamount = total_amount;
            }
        } else {
            // editTexts rows line up by index with getCheckedrecords. The raw bit pattern is
            // positive only for positive values, so this acts as a greater-than-zero test. When
            // several Alipay rows qualify, the last one wins.
            for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                if (Double.doubleToLongBits(Double.valueOf(editTexts[i].getText().toString())) > 0) {
                    if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).contains("ALIPAY")) {
                        payamount = NumberUtils.round2half_up(editTexts[i].getText().toString());
                    }
                }
            }
        }
        // The amount is shown rounded to two places. Every request reads this text back as
        // total_amount, so the figure displayed is the figure charged.
        tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(payamount)));
        et_paycode = (EditText) findViewById(R.id.et_paycode);
        et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Next and Send actions, or an Enter key-down, all submit the code. Other
                // actions return false and fall through to default handling.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)
                        || (actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // A second submit while a request is pending is consumed and ignored.
                    if (ifpaying) {
                        return true;
                    }
                    ifpaying = true;
                    // A payment code must be exactly 18 characters. Any other length shows a toast
                    // and clears the flag so the user can try again.
                    if (et_paycode.length() != 18) {
                        ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                        ifpaying = false;
                        return true;
                    }
                    // The button, close icon and field stay disabled until the request fails or
                    // returns something other than PAY_SUCCESS. This also blocks closing the popup
                    // mid-payment.
                    b_confirm.setEnabled(false);
                    iv_close.setEnabled(false);
                    et_paycode.setEnabled(false);
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", App.getInstance().getLoginModel().getData().getToken());
                    // pay_type is always "2" in this class; auth_code is the code as typed or
                    // scanned.
                    map.put("pay_type", "2");
                    map.put("auth_code", et_paycode.getText().toString());
                    // Each attempt gets a fresh order number, built as in the constructor. It is
                    // sent as out_trade_no, and on success the same number is passed to settle.
                    String temp = System.currentTimeMillis() + "";
                    String code = new Random().nextInt(99999) + "";
                    int length = code.length();
                    for (int i = 0; i < 5 - length; i++) {
                        code = "0" + code;
                    }
                    String sale_order_no = temp + code;
                    map.put("body", "订单号" + sale_order_no);
                    map.put("out_trade_no", sale_order_no);
                    // The amount is read from tv_payamount rather than recomputed, so it matches
                    // the value set in the constructor.
                    map.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                    // Results are delivered through getScheduler, and the subscription is bound to
                    // the activity so it ends when the activity is destroyed.
                    Api.getPayService()
                            .micropay(map)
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
                                    // Any response with code 200 shows the server's result
                                    // message. Only a result_code of PAY_SUCCESS settles; every
                                    // other result restores the controls for another try.
                                    if (micropayModel.getCode() == 200) {
                                        ToastUtils.showToastShort(micropayModel.getData().getResult_msg());
                                        if (micropayModel.getData().getResult_code().equals("PAY_SUCCESS")) {
                                            // The popup closes first, then the cart is settled
                                            // under the same number sent as out_trade_no.
                                            dismiss();
                                            SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, "0", remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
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
                    return true;
                }
                return false;
            }
        });
        // The button sends the same request as the keyboard path but never sets ifpaying. Repeat
        // taps are held off by NoDoubleClickListener and by disabling the button while the request
        // is pending.
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (et_paycode.length() != 18) {
                    ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                    return;
                }
                b_confirm.setEnabled(false);
                iv_close.setEnabled(false);
                et_paycode.setEnabled(false);
                Map<String, Object> map = new HashMap<>();
                map.put("token", App.getInstance().getLoginModel().getData().getToken());
                map.put("pay_type", "2");
                map.put("auth_code", et_paycode.getText().toString());
                String temp = System.currentTimeMillis() + "";
                String code = new Random().nextInt(99999) + "";
                int length = code.length();
                for (int i = 0; i < 5 - length; i++) {
                    code = "0" + code;
                }
                String sale_order_no = temp + code;
                map.put("body", "订单号" + sale_order_no);
                map.put("out_trade_no", sale_order_no);
                map.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                Api.getPayService()
                        .micropay(map)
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
                                        SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, "0", remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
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
        mScanGunKeyEventHelper = new ScanGunKeyEventHelper(this);
        // Camera scanning is handed to the home activity's settle fragment, starting with its
        // permission check.
        findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                homeActivity.homeSettleFragment.checkCameraPermissions_Pay();
            }
        });
        // Focus is requested after the popup is shown. While the field has focus,
        // onDispatchKeyEvent lets typing and Enter reach it instead of the scanner helper.
        showPopupWindow();
        et_paycode.setFocusable(true);
        et_paycode.setFocusableInTouchMode(true);
        et_paycode.requestFocus();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returning null means there is no dismiss animation, so the popup disappears at once.
        return null;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_alipay);
    }

    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        // Keys from a real input device (id not -1), and any Enter, go to the scanner helper only
        // when the code field is unfocused. Key-downs on that route are consumed; key-ups and
        // focused-field keys take the default route.
        if (event.getDeviceId() != -1 || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && !et_paycode.isFocused()) {
                mScanGunKeyEventHelper.analysisKeyEvent(event);
                return true;
            } else {
                return super.onDispatchKeyEvent(event);
            }
        } else {
            return super.onDispatchKeyEvent(event);
        }
    }


    @Override
    public void onScanSuccess(String barcode) {
        // The scanned barcode is written into et_paycode, then validated and sent.
        Log.e("onScanSuccess", "onScanSuccess");
        // Passes the scanned barcode to the static path, which checks its length before filling
        // the field.
        alipayrechargetimecard_fromoutside(barcode);
    }

    /**
     * Checks the length of the field's text, not the barcode argument. Otherwise it matches the
     * button path but takes its arguments from the static fields. On success it dismisses
     * dialog_alipay without a null check, so a popup must still be registered.
     */
    public static void alipayrechargetimecard(String barcode) {
        if (et_paycode.length() != 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("pay_type", "2");
        map.put("auth_code", et_paycode.getText().toString());
        String temp = System.currentTimeMillis() + "";
        String code = new Random().nextInt(99999) + "";
        int length = code.length();
        for (int i = 0; i < 5 - length; i++) {
            code = "0" + code;
        }
        String sale_order_no = temp + code;
        map.put("body", "订单号" + sale_order_no);
        map.put("out_trade_no", sale_order_no);
        map.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
        Api.getPayService()
                .micropay(map)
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
                                dialog_alipay.dismiss();
                                SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity_c, payment_c, oddchange_c, "0", remark_c, total_amount_c, editTexts_c, paymentAdapter_c, sale_order_no, s_printreceipte_c.isChecked());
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


    public static void alipayrechargetimecard_fromoutside(String barcode) {
        // The barcode is checked before it is written into the field, so a scan of the wrong
        // length leaves the field unchanged. For example, a 17-character scan only shows the
        // toast.
        if (barcode.length() != 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        et_paycode.setText(barcode);
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("pay_type", "2");
        map.put("auth_code", et_paycode.getText().toString());
        String temp = System.currentTimeMillis() + "";
        String code = new Random().nextInt(99999) + "";
        int length = code.length();
        for (int i = 0; i < 5 - length; i++) {
            code = "0" + code;
        }
        String sale_order_no = temp + code;
        map.put("body", "订单号" + sale_order_no);
        map.put("out_trade_no", sale_order_no);
        map.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
        Api.getPayService()
                .micropay(map)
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
                                // dialog_alipay may already be null if the popup was dismissed
                                // while the request was pending. Settlement still runs with the
                                // stored checkout fields.
                                if (dialog_alipay != null) {
                                    dialog_alipay.dismiss();
                                }
                                SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity_c, payment_c, oddchange_c, "0", remark_c, total_amount_c, editTexts_c, paymentAdapter_c, sale_order_no, s_printreceipte_c.isChecked());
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
