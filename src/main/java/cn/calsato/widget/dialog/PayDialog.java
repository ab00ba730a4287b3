/*
 * Runs the scan-to-pay step of checkout and of customer recharge. Each show method opens a
 * DialogPlus built from the shared dialog_alipay layout and shows the amount due. It then takes a
 * payment code, typed into the code field or passed to a do method, and posts it with a generated
 * order number to the micropay service. A PAY_SUCCESS reply dismisses the dialog and passes that
 * same order number to SHOPPINGCARTSDBUtils.settle for sales, or to CustomerActivity.recharge for
 * recharges; every other outcome unlocks the inputs for another try. All state is static: each
 * show method overwrites the shared view and context fields, so a do method acts on whichever
 * dialog was built last. Apart from the sales web-pay dialog, a show method whose payment setting
 * lacks the needed entry skips both the dialog and the network and settles or recharges at once.
 */
package cn.calsato.widget.dialog;

import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.net.Api;
import cn.calsato.net.model.MicropayModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The code works with one of these dialogs open at a time. Every field below is static, and each
 * show method replaces the views and context with those of its newest dialog. The success and
 * failure callbacks, and the do methods, read these fields, so they always act on the dialog built
 * last.
 */
public class PayDialog {
    /**
     * There is one handle per dialog kind. A show method sets its handle when it creates the
     * dialog, and that dialog's own dismiss listener sets it back to null. A non-null handle
     * therefore means the dialog was created and has not been dismissed since. The success
     * handlers dismiss through these handles.
     */
    public static DialogPlus dialog_alipay, dialog_wechat, dialog_alipayrecharge, dialog_weixinrecharge, dialog_webpay, dialog_webpayrecharge;
    /**
     * This is the amount label of the newest dialog. Every request reads this label's text back
     * and sends it as total_amount after another round2half_up pass. The charged amount is
     * therefore what the dialog shows, not the caller's total_amount string.
     */
    private static TextView tv_payamount;
    /**
     * The close icon is disabled together with b_confirm and et_paycode while a request is out,
     * and every failure path enables it again. The dialog therefore cannot be closed from the icon
     * while a payment is pending.
     */
    private static ImageView iv_close;
    /**
     * Every show method makes this button visible explicitly after inflating the layout. Each
     * confirm listener disables it for the duration of a request.
     */
    private static Button b_confirm;
    /**
     * This is the activity saved by the sales show methods. doalipay, dowechatpay and doWebpay
     * take no activity argument, so they bind their requests to this activity's lifecycle and pass
     * it to settle.
     */
    private static HomeActivity homeActivity_c;
    /**
     * This is the payment code field of the newest dialog. In the web-pay paths its enabled state
     * also marks a request in flight, because doWebpay and doWebpayForRecharge return at once
     * while it is disabled.
     */
    private static EditText et_paycode;
    /**
     * These are sale arguments copied by the sales show methods so that the do methods can settle
     * without receiving them again. payment_desc is written only by doWebpay and holds the payment
     * name its success handler settles under.
     */
    private static String payment_c, oddchange_c, cash_c, remark_c, total_amount_c, payment_desc;
    /**
     * These are the amount fields of a combined payment. Entry i holds the amount for the i-th
     * element of the adapter's checked records, and every amount loop pairs them by that index.
     */
    private static EditText[] editTexts_c;
    /**
     * This is the payment adapter of the current sale. Its selection and checked records pick the
     * amount, doalipay and dowechatpay take the payment name from its selected entry, and doWebpay
     * renames its WEBPAY entry through setHackWebpayName.
     */
    private static PaymentAdapter paymentAdapter_c;
    /**
     * This switch is read with isChecked only when settle is called. A change the cashier makes
     * while the dialog is open still decides whether a receipt is printed.
     */
    private static Switch s_printreceipte_c;
    /**
     * This flag guards against a repeated IME action or Enter key while a request is out. Each
     * editor listener sets it before validating, and every failure path clears it. A successful
     * payment leaves it set, and the next show method resets it to false.
     */
    private static boolean ifpaying;
    // True once doWebpayForRecharge has renamed the fragment's "WEBPAY" payment in this dialog.
    private static boolean webpayRenamed;
    /**
     * This is the recharge context saved by the recharge show methods. The recharge do methods
     * bind to its activity, which they cast to XActivity, and on success they cast that activity
     * to CustomerActivity to call recharge.
     */
    private static RechargeFragment rechargeFragment_c;
    /**
     * This print switch is handed unchanged to CustomerActivity.recharge together with view_c. It
     * is not read in this code.
     */
    private static Switch sb_ifprint_c;
    /**
     * This is the view passed to a recharge show method, kept for the recharge do methods, which
     * forward it to CustomerActivity.recharge.
     */
    private static View view_c;

    /**
     * Opens the ALIPAY code-entry dialog for a sale, or settles at once when the store's payment
     * setting lacks ALIPAY_1. The arguments are both captured by the listeners below and copied
     * into the static fields. This lets the typed path, the confirm button and doalipay all
     * complete the same sale.
     */
    public static void showAlipayDialog(HomeActivity homeActivity, final String payment, final String oddchange, final String cash, final String remark, final String total_amount,
                                        final EditText[] editTexts, final PaymentAdapter paymentAdapter, final Switch s_printreceipte) {
        if (App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")) {
            // The flag is cleared here because a previous successful payment leaves it set, and a
            // set flag would swallow every submit in the new dialog.
            ifpaying = false;
            // These copies exist for doalipay, which receives only the code and reads the sale
            // from these fields.
            homeActivity_c = homeActivity;
            payment_c = payment;
            oddchange_c = oddchange;
            cash_c = cash;
            remark_c = remark;
            total_amount_c = total_amount;
            editTexts_c = editTexts;
            paymentAdapter_c = paymentAdapter;
            s_printreceipte_c = s_printreceipte;
            // The dialog is built non-cancelable and anchored to the top. In this code it is
            // dismissed only from the close icon or from a PAY_SUCCESS handler. Its dismiss
            // listener nulls the handle and hides the soft keyboard of the activity.
            dialog_alipay = DialogPlus.newDialog(homeActivity)
                    .setContentHolder(new ViewHolder(R.layout.dialog_alipay))
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            dialog_alipay = null;
                            KeyboardUtils.hideSoftInput(homeActivity);
                        }
                    })
                    .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.TOP)
                    .setCancelable(false)
                    .setBackgroundColorResId(R.color.transparent)
                    .create();
            // Each view is looked up in this dialog and stored statically, replacing the views of
            // any earlier dialog. From now on, doalipay and all the callbacks write to these
            // views.
            b_confirm = (Button) dialog_alipay.findViewById(R.id.b_confirm);
            b_confirm.setVisibility(View.VISIBLE);
            ((TextView) dialog_alipay.findViewById(R.id.tv_title)).setText(R.string.alipaypay);
            iv_close = (ImageView) dialog_alipay.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog_alipay.dismiss();
                }
            });
            tv_payamount = (TextView) dialog_alipay.findViewById(R.id.tv_payamount);
            // The amount starts at "0" and becomes the whole total when the single selected
            // payment's name contains ALIPAY. For a combined payment it becomes the ALIPAY line's
            // share, and if nothing matches it stays at 0.
            String amount = "0";
            if (!paymentAdapter.isIfcombinepay()) {
                if (paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("ALIPAY"))
                    amount = total_amount;
            } else {
                // The loop walks the checked payments in order, pairing editTexts[i] with
                // checkedrecords.get(i). A line counts only when its amount is positive and its
                // name contains ALIPAY, and a later match replaces an earlier one. For example,
                // with checked names CASH and ALIPAY_1 and amounts 20 and 15, amount becomes 15.
                // An amount of 0 in the ALIPAY line leaves amount at "0".
                for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                    // Double.valueOf throws NumberFormatException on a blank or non-numeric field,
                    // so every checked line's field must already hold a number when this dialog
                    // opens.
                    if (Double.compare(Double.valueOf(editTexts[i].getText().toString()), 0) > 0) {
                        if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).contains("ALIPAY"))
                            amount = NumberUtils.round2half_up(editTexts[i].getText().toString());

                    }

                }

            }
            // This text is also what gets charged, because each request reads tv_payamount back
            // instead of using total_amount.
            tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(amount)));
            et_paycode = (EditText) dialog_alipay.findViewById(R.id.et_paycode);
            // The IME send, done and next actions, and a hardware Enter key-down, each submit the
            // code and are consumed by returning true. Any other action returns false, so the
            // editor's default handling runs.
            et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_NEXT
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
                        // A second submit while a request is pending is swallowed, so the same
                        // code is not posted twice through this path.
                        if (ifpaying)
                            return true;
                        ifpaying = true;
                        // An ALIPAY code must be exactly 18 characters. A shorter or longer code
                        // only shows a toast and releases the guard, and it is never sent.
                        if (et_paycode.length() != 18) {
                            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                            ifpaying = false;
                            return true;
                        }
                        // The inputs and the close icon stay locked until a reply or a failure
                        // unlocks them, which blocks both resubmission and closing mid-payment.
                        b_confirm.setEnabled(false);
                        iv_close.setEnabled(false);
                        et_paycode.setEnabled(false);
                        // These are the request fields for micropay: the login token, pay_type 2
                        // for this dialog, the entered code, a body label carrying the order
                        // number, the order number as out_trade_no, and the displayed amount.
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", App.getInstance().getLoginModel().getData().getToken());
                        params.put("pay_type", "2");
                        params.put("auth_code", et_paycode.getText().toString());
                        // The order number is the millisecond clock followed by a random number
                        // left-padded with zeros to five digits. nextInt(99999) returns 0 to
                        // 99998. For 42, the loop runs 5 minus 2, that is 3 times, giving "00042",
                        // which is appended after the clock digits.
                        String rands = "" + (new Random()).nextInt(99999);
                        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                            rands = "0" + rands;
                        }
                        String sale_order_no = System.currentTimeMillis() + rands;
                        // The body is a fixed label followed by the same order number.
                        params.put("body", "订单号" + sale_order_no);
                        params.put("out_trade_no", sale_order_no);
                        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                        // The call is bound to the activity's DESTROY event, so the subscription
                        // is disposed when the activity is destroyed and these callbacks do not
                        // run after that.
                        Api.getPayService().micropay(params)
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
                                    public void onNext(MicropayModel model) {
                                        // Only code 200 with result_code PAY_SUCCESS completes the
                                        // sale. A 200 with any other result shows the server's
                                        // message and unlocks the inputs, while a non-200 unlocks
                                        // them without a message.
                                        if (model.getCode() == 200) {
                                            ToastUtils.showToastShort(model.getData().getResult_msg());

                                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                                // The dialog is dismissed before settling. Its
                                                // dismiss listener therefore nulls dialog_alipay and
                                                // hides the keyboard.
                                                dialog_alipay.dismiss();
                                                // The sale is settled with the order number that was
                                                // sent as out_trade_no, so the sale record carries
                                                // the same number the payment request used. This
                                                // path passes the captured arguments, not the static
                                                // copies.
                                                SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, cash, remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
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
            // The confirm button submits like the editor action but neither checks nor sets
            // ifpaying. During a request it is kept from firing again because b_confirm itself is
            // disabled.
            b_confirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // This applies the same exact-18-character rule as the editor path and leaves
                    // the inputs untouched on failure.
                    if (et_paycode.length() != 18) {
                        ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                        return;
                    }
                    b_confirm.setEnabled(false);
                    iv_close.setEnabled(false);
                    et_paycode.setEnabled(false);
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", App.getInstance().getLoginModel().getData().getToken());
                    params.put("pay_type", "2");
                    params.put("auth_code", et_paycode.getText().toString());
                    // Each press builds a fresh order number, so a retry after a failed reply
                    // sends a different out_trade_no than the attempt before it.
                    String rands = "" + (new Random()).nextInt(99999);
                    for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                        rands = "0" + rands;
                    }
                    String sale_order_no = System.currentTimeMillis() + rands;
                    params.put("body", "订单号" + sale_order_no);
                    params.put("out_trade_no", sale_order_no);
                    params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                    Api.getPayService().micropay(params)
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
                                public void onNext(MicropayModel model) {
                                    if (model.getCode() == 200) {
                                        ToastUtils.showToastShort(model.getData().getResult_msg());
                                        // As in the editor path, only PAY_SUCCESS dismisses and
                                        // settles, and any other result code leaves the dialog
                                        // open with its inputs unlocked.
                                        if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                            dialog_alipay.dismiss();
                                            SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, cash, remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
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
            // The scan button hands off to homeSettleFragment.checkCameraPermissions_Pay. Nothing
            // in this dialog waits for its result, and doalipay is the entry that accepts a code
            // from outside.
            dialog_alipay.findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    homeActivity.homeSettleFragment.checkCameraPermissions_Pay();
                }
            });
            // Focus is requested only after show, so input goes into the code field without a tap.
            dialog_alipay.show();
            et_paycode.setFocusable(true);
            et_paycode.setFocusableInTouchMode(true);
            et_paycode.requestFocus();
        } else {
            // Without ALIPAY_1 in the setting there is no dialog and no payment request. The sale
            // is settled immediately under an order number built the same way.
            String rands = "" + (new Random()).nextInt(99999);
            for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                rands = "0" + rands;
            }
            String sale_order_no = System.currentTimeMillis() + rands;
            SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, cash, remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
        }
    }

    /**
     * Submits a code given from outside the dialog to the ALIPAY sale dialog built by the last
     * showAlipayDialog call. It must run only while that dialog exists, since it writes
     * et_paycode, reads tv_payamount and locks b_confirm and iv_close. It sends pay_type 2, like
     * the dialog's own paths.
     */
    public static void doalipay(String authcode) {
        if (authcode.length() != 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        // The code is written into the field before it is read back for auth_code, so the dialog
        // shows exactly what is sent.
        et_paycode.setText(authcode);
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("pay_type", "2");
        params.put("auth_code", et_paycode.getText().toString());
        String rands = "" + (new Random()).nextInt(99999);
        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
            rands = "0" + rands;
        }
        String sale_order_no = System.currentTimeMillis() + rands;
        params.put("body", "订单号" + sale_order_no);
        params.put("out_trade_no", sale_order_no);
        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
        // The request is bound to the saved homeActivity_c because this method has no activity of
        // its own.
        Api.getPayService().micropay(params)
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
                    public void onNext(MicropayModel model) {
                        if (model.getCode() == 200) {
                            ToastUtils.showToastShort(model.getData().getResult_msg());
                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                dialog_alipay.dismiss();
                                // Unlike the dialog's own paths, this settles from the static
                                // copies. It uses the adapter's selected entry as the payment name
                                // and "0" as the cash amount, together with the order number sent
                                // in this call.
                                SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity_c, paymentAdapter_c.getList().get(paymentAdapter_c.getSelected()), oddchange_c, "0",
                                        remark_c, total_amount_c, editTexts_c, paymentAdapter_c, sale_order_no, s_printreceipte_c.isChecked());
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

    /**
     * Follows the same flow as showAlipayDialog for the WEIXIN payment. It is gated on WEIXIN_1 in
     * the payment setting, takes its amount from entries whose name contains WEIXIN, and sends
     * pay_type 1 on every request.
     */
    public static void showWeixinPayDialog(HomeActivity homeActivity, final String payment, final String oddchange, final String cash, final String remark, final String total_amount,
                                           final EditText[] editTexts, final PaymentAdapter paymentAdapter, final Switch s_printreceipte) {
        if (App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")) {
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
            dialog_wechat = DialogPlus.newDialog(homeActivity)
                    .setContentHolder(new ViewHolder(R.layout.dialog_alipay))
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            dialog_wechat = null;

                            KeyboardUtils.hideSoftInput(homeActivity);
                        }
                    })
                    .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.TOP)
                    .setCancelable(false)
                    .setBackgroundColorResId(R.color.transparent)
                    .create();
            b_confirm = (Button) dialog_wechat.findViewById(R.id.b_confirm);
            b_confirm.setVisibility(View.VISIBLE);
            ((TextView) dialog_wechat.findViewById(R.id.tv_title)).setText(R.string.weixinpay);
            iv_close = (ImageView) dialog_wechat.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog_wechat.dismiss();
                }
            });
            tv_payamount = (TextView) dialog_wechat.findViewById(R.id.tv_payamount);
            // For a single payment whose selected name lacks WEIXIN, amount stays "0" and the
            // dialog shows round2half_up of 0.0. Submitting then sends that rounded zero as
            // total_amount.
            String amount = "0";
            if (!paymentAdapter.isIfcombinepay()) {
                if (paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("WEIXIN"))
                    amount = total_amount;
            } else {
                // This is the same pairing as in the ALIPAY dialog: editTexts[i] belongs to
                // checkedrecords.get(i). The last positive line whose name contains WEIXIN sets
                // the amount.
                for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                    if (Double.compare(Double.valueOf(editTexts[i].getText().toString()), 0) > 0) {
                        if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).contains("WEIXIN"))
                            amount = NumberUtils.round2half_up(editTexts[i].getText().toString());

                    }
                }
            }
            tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(amount)));
            et_paycode = (EditText) dialog_wechat.findViewById(R.id.et_paycode);
            et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_NEXT
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
                        // The guard has the same role as in the ALIPAY editor path. It is set
                        // before the length check and cleared again on a rejected code.
                        if (ifpaying)
                            return true;
                        ifpaying = true;
                        if (et_paycode.length() != 18) {
                            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                            ifpaying = false;
                            return true;
                        }
                        b_confirm.setEnabled(false);
                        iv_close.setEnabled(false);
                        et_paycode.setEnabled(false);
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", App.getInstance().getLoginModel().getData().getToken());
                        // The WEIXIN dialogs send pay_type 1. doWebpay sends the same value for
                        // codes that getPayType classifies as 1.
                        params.put("pay_type", "1");
                        params.put("auth_code", et_paycode.getText().toString());
                        String rands = "" + (new Random()).nextInt(99999);
                        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                            rands = "0" + rands;
                        }
                        String sale_order_no = System.currentTimeMillis() + rands;
                        params.put("body", "订单号" + sale_order_no);
                        params.put("out_trade_no", sale_order_no);
                        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                        Api.getPayService().micropay(params)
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
                                    public void onNext(MicropayModel model) {
                                        if (model.getCode() == 200) {
                                            ToastUtils.showToastShort(model.getData().getResult_msg());
                                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                                dialog_wechat.dismiss();
                                                // On PAY_SUCCESS the sale is settled with the
                                                // captured arguments and the order number just sent,
                                                // after the dialog has been dismissed.
                                                SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, cash, remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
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
            // This confirm path locks b_confirm instead of using ifpaying, so the editor path's
            // guard stays false while a button-started request is pending.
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
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", App.getInstance().getLoginModel().getData().getToken());
                    // This request has the same fields as the editor path, with pay_type 1 and a
                    // newly generated order number.
                    params.put("pay_type", "1");
                    params.put("auth_code", et_paycode.getText().toString());
                    String rands = "" + (new Random()).nextInt(99999);
                    for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                        rands = "0" + rands;
                    }
                    String sale_order_no = System.currentTimeMillis() + rands;
                    params.put("body", "订单号" + sale_order_no);
                    params.put("out_trade_no", sale_order_no);
                    params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                    Api.getPayService().micropay(params)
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
                                public void onNext(MicropayModel model) {
                                    if (model.getCode() == 200) {
                                        ToastUtils.showToastShort(model.getData().getResult_msg());
                                        if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                            dialog_wechat.dismiss();
                                            SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, cash, remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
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
            // The scan button asks the settle fragment for camera permission. dowechatpay is the
            // entry that accepts a code for this dialog from outside.
            dialog_wechat.findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    homeActivity.homeSettleFragment.checkCameraPermissions_Pay();
                }
            });
            dialog_wechat.show();
            et_paycode.setFocusable(true);
            et_paycode.setFocusableInTouchMode(true);
            et_paycode.requestFocus();
        } else {
            // Without WEIXIN_1 in the setting, the sale settles immediately under a fresh order
            // number, with no dialog and no payment request.
            String rands = "" + (new Random()).nextInt(99999);
            for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                rands = "0" + rands;
            }
            String sale_order_no = System.currentTimeMillis() + rands;
            SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddchange, cash, remark, total_amount, editTexts, paymentAdapter, sale_order_no, s_printreceipte.isChecked());
        }
    }

    /**
     * This is the counterpart of doalipay for the WEIXIN sale dialog. It uses the views stored by
     * the last show method, sends pay_type 1, and on success settles from the static copies with
     * the selected adapter entry and cash "0".
     */
    public static void dowechatpay(String authcode) {
        if (authcode.length() != 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        // The external code replaces whatever was typed, so the field, the request and a later
        // retry all use this value.
        et_paycode.setText(authcode);
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("pay_type", "1");
        params.put("auth_code", et_paycode.getText().toString());
        String rands = "" + (new Random()).nextInt(99999);
        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
            rands = "0" + rands;
        }
        String sale_order_no = System.currentTimeMillis() + rands;
        params.put("body", "订单号" + sale_order_no);
        params.put("out_trade_no", sale_order_no);
        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
        Api.getPayService().micropay(params)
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
                    public void onNext(MicropayModel model) {
                        if (model.getCode() == 200) {
                            ToastUtils.showToastShort(model.getData().getResult_msg());
                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                dialog_wechat.dismiss();
                                // The settle arguments come from the static fields set by
                                // showWeixinPayDialog, so that call must have been the last sales
                                // show call.
                                SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity_c, paymentAdapter_c.getList().get(paymentAdapter_c.getSelected()), oddchange_c, "0",
                                        remark_c, total_amount_c, editTexts_c, paymentAdapter_c, sale_order_no, s_printreceipte_c.isChecked());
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

    /**
     * Recharge version of the ALIPAY dialog. The amount comes from rechargeFragment.getPay(), the
     * fragment's activity serves for lifecycle binding and for recharge, and success calls
     * CustomerActivity.recharge instead of settle. Without ALIPAY_1 in the setting, recharge runs
     * at once.
     */
    public static void showAlipayRechargeDialog(RechargeFragment rechargeFragment, CUSTOMERS customers, final Switch sb_ifprint, final View view) {
        if (App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")) {
            ifpaying = false;
            // These copies serve doAlipayrecharge, which gets only the code and reads the
            // fragment, switch and view from these fields.
            rechargeFragment_c = rechargeFragment;
            sb_ifprint_c = sb_ifprint;
            view_c = view;
            dialog_alipayrecharge = DialogPlus.newDialog(rechargeFragment.getActivity())
                    .setContentHolder(new ViewHolder(R.layout.dialog_alipay))
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            dialog_alipayrecharge = null;
                            KeyboardUtils.hideSoftInput(rechargeFragment.getActivity());
                            // Closing the dialog, by the icon or after a successful payment, also
                            // re-enables the view passed in.
                            view.setEnabled(true);
                        }
                    })
                    .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.TOP)
                    .setCancelable(false)
                    .setBackgroundColorResId(R.color.transparent)
                    .create();
            b_confirm = (Button) dialog_alipayrecharge.findViewById(R.id.b_confirm);
            b_confirm.setVisibility(View.VISIBLE);
            ((TextView) dialog_alipayrecharge.findViewById(R.id.tv_title)).setText(R.string.alipaypay);
            iv_close = (ImageView) dialog_alipayrecharge.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog_alipayrecharge.dismiss();
                }
            });
            tv_payamount = (TextView) dialog_alipayrecharge.findViewById(R.id.tv_payamount);
            // getPay must return a numeric string, since Double.valueOf throws
            // NumberFormatException on anything else.
            String amount = rechargeFragment.getPay();
            tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(amount)));

            et_paycode = (EditText) dialog_alipayrecharge.findViewById(R.id.et_paycode);
            et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_NEXT
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
                        if (ifpaying) return true;
                        ifpaying = true;
                        // The recharge ALIPAY code follows the same exact-18-character rule as the
                        // sale dialog. A rejected code clears the guard and is not sent.
                        if (et_paycode.length() != 18) {
                            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                            ifpaying = false;
                            return true;
                        }
                        b_confirm.setEnabled(false);
                        iv_close.setEnabled(false);
                        et_paycode.setEnabled(false);
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", App.getInstance().getLoginModel().getData().getToken());
                        params.put("pay_type", "2");
                        params.put("auth_code", et_paycode.getText().toString());
                        String rands = "" + (new Random()).nextInt(99999);
                        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                            rands = "0" + rands;
                        }
                        String sale_order_no = System.currentTimeMillis() + rands;
                        params.put("body", "订单号" + sale_order_no);
                        params.put("out_trade_no", sale_order_no);
                        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                        // The fragment's activity must be an XActivity for this cast, and on
                        // success it is cast again to CustomerActivity; any other host activity
                        // throws ClassCastException.
                        Api.getPayService().micropay(params)
                                .compose(XApi.<MicropayModel>getApiTransformer())
                                .compose(XApi.<MicropayModel>getScheduler())
                                .compose(((XActivity) rechargeFragment.getActivity()).<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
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
                                    public void onNext(MicropayModel model) {
                                        if (model.getCode() == 200) {
                                            ToastUtils.showToastShort(model.getData().getResult_msg());
                                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                                // The dialog is dismissed first, then the recharge
                                                // is recorded with the order number that was sent as
                                                // out_trade_no.
                                                dialog_alipayrecharge.dismiss();
                                                ((CustomerActivity) rechargeFragment.getActivity()).recharge(sale_order_no, sb_ifprint, view);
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
            // The confirm button applies the same length rule and request as the editor path,
            // relying on the disabled button instead of ifpaying.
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
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", App.getInstance().getLoginModel().getData().getToken());
                    params.put("pay_type", "2");
                    params.put("auth_code", et_paycode.getText().toString());
                    String rands = "" + (new Random()).nextInt(99999);
                    for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                        rands = "0" + rands;
                    }
                    String sale_order_no = System.currentTimeMillis() + rands;
                    params.put("body", "订单号" + sale_order_no);
                    params.put("out_trade_no", sale_order_no);
                    params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                    Api.getPayService().micropay(params)
                            .compose(XApi.<MicropayModel>getApiTransformer())
                            .compose(XApi.<MicropayModel>getScheduler())
                            .compose(((XActivity) rechargeFragment.getActivity()).<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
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
                                public void onNext(MicropayModel model) {
                                    if (model.getCode() == 200) {
                                        ToastUtils.showToastShort(model.getData().getResult_msg());
                                        if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                            dialog_alipayrecharge.dismiss();
                                            ((CustomerActivity) rechargeFragment.getActivity()).recharge(sale_order_no, sb_ifprint, view);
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
            // Scanning in the recharge dialogs goes through the CustomerActivity singleton rather
            // than through a fragment.
            dialog_alipayrecharge.findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustomerActivity.getInstance().checkCameraPermissions_Pay();
                }
            });
            dialog_alipayrecharge.show();
            et_paycode.setFocusable(true);
            et_paycode.setFocusableInTouchMode(true);
            et_paycode.requestFocus();
        } else {
            // When ALIPAY_1 is not enabled, the recharge is recorded immediately under a freshly
            // built order number and no payment request is made.
            String rands = "" + (new Random()).nextInt(99999);
            for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                rands = "0" + rands;
            }
            String sale_order_no = System.currentTimeMillis() + rands;
            ((CustomerActivity) rechargeFragment.getActivity()).recharge(sale_order_no, sb_ifprint, view);
        }
    }

    /**
     * Submits an outside code to the ALIPAY recharge dialog built last. It reads its views and the
     * recharge context from the static fields and sends pay_type 2.
     */
    public static void doAlipayrecharge(String authcode) {
        if (authcode.length() != 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        et_paycode.setText(authcode);
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("pay_type", "2");
        params.put("auth_code", et_paycode.getText().toString());
        String rands = "" + (new Random()).nextInt(99999);
        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
            rands = "0" + rands;
        }
        String sale_order_no = System.currentTimeMillis() + rands;
        params.put("body", "订单号" + sale_order_no);
        params.put("out_trade_no", sale_order_no);
        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
        // The request is bound to the saved fragment's activity, which must still be attached,
        // since getActivity is called here and again on success.
        Api.getPayService().micropay(params)
                .compose(XApi.<MicropayModel>getApiTransformer())
                .compose(XApi.<MicropayModel>getScheduler())
                .compose(((XActivity) rechargeFragment_c.getActivity()).<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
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
                    public void onNext(MicropayModel model) {
                        if (model.getCode() == 200) {
                            ToastUtils.showToastShort(model.getData().getResult_msg());
                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                // On success the recharge runs with the static switch and view
                                // stored by showAlipayRechargeDialog.
                                dialog_alipayrecharge.dismiss();
                                ((CustomerActivity) rechargeFragment_c.getActivity()).recharge(sale_order_no, sb_ifprint_c, view_c);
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

    /**
     * WEIXIN version of showAlipayRechargeDialog. It is gated on WEIXIN_1, sends pay_type 1, and
     * on success calls CustomerActivity.recharge with the order number that was sent.
     */
    public static void showWeixinPayRechargeDialog(RechargeFragment rechargeFragment, CUSTOMERS customers, final Switch sb_ifprint, final View view) {
        if (App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")) {
            ifpaying = false;
            rechargeFragment_c = rechargeFragment;
            sb_ifprint_c = sb_ifprint;
            view_c = view;
            dialog_weixinrecharge = DialogPlus.newDialog(rechargeFragment.getActivity())
                    .setContentHolder(new ViewHolder(R.layout.dialog_alipay))
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            dialog_weixinrecharge = null;
                            KeyboardUtils.hideSoftInput(rechargeFragment.getActivity());

                        }
                    })
                    .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.TOP)
                    .setCancelable(false)
                    .setBackgroundColorResId(R.color.transparent)
                    .create();
            b_confirm = (Button) dialog_weixinrecharge.findViewById(R.id.b_confirm);
            b_confirm.setVisibility(View.VISIBLE);
            ((TextView) dialog_weixinrecharge.findViewById(R.id.tv_title)).setText(R.string.weixinpay);
            iv_close = (ImageView) dialog_weixinrecharge.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog_weixinrecharge.dismiss();
                }
            });
            tv_payamount = (TextView) dialog_weixinrecharge.findViewById(R.id.tv_payamount);
            // As in the ALIPAY recharge dialog, the shown and charged amount comes from the
            // fragment's getPay and must be numeric.
            String amount = rechargeFragment.getPay();
            tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(amount)));
            et_paycode = (EditText) dialog_weixinrecharge.findViewById(R.id.et_paycode);
            et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_NEXT
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
                        // The guard is set before validation and cleared by every failure below,
                        // so a quick double Enter posts one request.
                        if (ifpaying) return true;
                        ifpaying = true;
                        if (et_paycode.length() != 18) {
                            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                            ifpaying = false;
                            return true;
                        }
                        b_confirm.setEnabled(false);
                        iv_close.setEnabled(false);
                        et_paycode.setEnabled(false);
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", App.getInstance().getLoginModel().getData().getToken());
                        params.put("pay_type", "1");
                        params.put("auth_code", et_paycode.getText().toString());
                        String rands = "" + (new Random()).nextInt(99999);
                        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                            rands = "0" + rands;
                        }
                        String sale_order_no = System.currentTimeMillis() + rands;
                        params.put("body", "订单号" + sale_order_no);
                        params.put("out_trade_no", sale_order_no);
                        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                        // The request is bound to the fragment activity's DESTROY event, so a
                        // reply after the activity is destroyed is dropped.
                        Api.getPayService().micropay(params)
                                .compose(XApi.<MicropayModel>getApiTransformer())
                                .compose(XApi.<MicropayModel>getScheduler())
                                .compose(((XActivity) rechargeFragment.getActivity()).<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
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
                                    public void onNext(MicropayModel model) {
                                        if (model.getCode() == 200) {
                                            ToastUtils.showToastShort(model.getData().getResult_msg());
                                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                                // The recharge is recorded only on PAY_SUCCESS,
                                                // after the dialog is dismissed, with the captured
                                                // switch and view.
                                                dialog_weixinrecharge.dismiss();
                                                ((CustomerActivity) rechargeFragment.getActivity()).recharge(sale_order_no, sb_ifprint, view);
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
            // The confirm button repeats the editor path's request with a new order number for
            // every press.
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
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", App.getInstance().getLoginModel().getData().getToken());
                    params.put("pay_type", "1");
                    params.put("auth_code", et_paycode.getText().toString());
                    String rands = "" + (new Random()).nextInt(99999);
                    for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                        rands = "0" + rands;
                    }
                    String sale_order_no = System.currentTimeMillis() + rands;
                    params.put("body", "订单号" + sale_order_no);
                    params.put("out_trade_no", sale_order_no);
                    params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
                    Api.getPayService().micropay(params)
                            .compose(XApi.<MicropayModel>getApiTransformer())
                            .compose(XApi.<MicropayModel>getScheduler())
                            .compose(((XActivity) rechargeFragment.getActivity()).<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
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
                                public void onNext(MicropayModel model) {
                                    if (model.getCode() == 200) {
                                        ToastUtils.showToastShort(model.getData().getResult_msg());
                                        if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                            dialog_weixinrecharge.dismiss();
                                            ((CustomerActivity) rechargeFragment.getActivity()).recharge(sale_order_no, sb_ifprint, view);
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
            // The scan button goes through the CustomerActivity singleton, and dowechatpayrecharge
            // accepts the resulting code from outside.
            dialog_weixinrecharge.findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustomerActivity.getInstance().checkCameraPermissions_Pay();
                }
            });
            dialog_weixinrecharge.show();
            et_paycode.setFocusable(true);
            et_paycode.setFocusableInTouchMode(true);
            et_paycode.requestFocus();
        } else {
            // When WEIXIN_1 is not enabled, the recharge goes ahead immediately under a fresh
            // order number.
            String rands = "" + (new Random()).nextInt(99999);
            for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                rands = "0" + rands;
            }
            String sale_order_no = System.currentTimeMillis() + rands;
            ((CustomerActivity) rechargeFragment.getActivity()).recharge(sale_order_no, sb_ifprint, view);
        }
    }

    /**
     * Submits an outside code to the WEIXIN recharge dialog built last. It uses the static views
     * and recharge context, sends pay_type 1, and calls recharge on PAY_SUCCESS.
     */
    public static void dowechatpayrecharge(String authcode) {
        if (authcode.length() != 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        et_paycode.setText(authcode);
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("pay_type", "1");
        params.put("auth_code", et_paycode.getText().toString());
        String rands = "" + (new Random()).nextInt(99999);
        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
            rands = "0" + rands;
        }
        String sale_order_no = System.currentTimeMillis() + rands;
        params.put("body", "订单号" + sale_order_no);
        params.put("out_trade_no", sale_order_no);
        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
        // The saved fragment's activity is cast to XActivity for lifecycle binding, as in the
        // other recharge do method.
        Api.getPayService().micropay(params)
                .compose(XApi.<MicropayModel>getApiTransformer())
                .compose(XApi.<MicropayModel>getScheduler())
                .compose(((XActivity) rechargeFragment_c.getActivity()).<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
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
                    public void onNext(MicropayModel model) {
                        if (model.getCode() == 200) {
                            ToastUtils.showToastShort(model.getData().getResult_msg());
                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                dialog_weixinrecharge.dismiss();
                                ((CustomerActivity) rechargeFragment_c.getActivity()).recharge(sale_order_no, sb_ifprint_c, view_c);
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

    /**
     * Opens the web-pay dialog for a sale, without checking the payment setting. Both submit paths
     * hand the code to doWebpay, which derives pay_type from the code's prefix. The sale arguments
     * go only into the static fields, because doWebpay settles from them.
     */
    public static void showWebPayDialog(HomeActivity homeActivity, final String payment, final String oddchange, final String cash, final String remark, final String total_amount,
                                        final EditText[] editTexts, final PaymentAdapter paymentAdapter, final Switch s_printreceipte) {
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
        dialog_webpay = DialogPlus.newDialog(homeActivity)
                .setContentHolder(new ViewHolder(R.layout.dialog_alipay))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        dialog_webpay = null;
                        KeyboardUtils.hideSoftInput(homeActivity);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        b_confirm = (Button) dialog_webpay.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);
        ((TextView) dialog_webpay.findViewById(R.id.tv_title)).setText(R.string.webpay);
        iv_close = (ImageView) dialog_webpay.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog_webpay.dismiss();
            }
        });
        tv_payamount = (TextView) dialog_webpay.findViewById(R.id.tv_payamount);
        // The amount starts at the full total and becomes "0" unless the single selected payment's
        // name contains WEBPAY. For a combined payment it starts at "0" and takes the last
        // positive line whose name contains WEBPAY.
        String amount = total_amount;
        if (!paymentAdapter.isIfcombinepay()) {
            if (!paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("WEBPAY"))
                amount = "0";
        } else {
            amount = "0";
            // This is the same index pairing as the other dialogs: editTexts[i] holds the amount
            // for checkedrecords.get(i).
            for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                if (Double.compare(Double.valueOf(editTexts[i].getText().toString()), 0) > 0) {
                    if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).contains("WEBPAY"))
                        amount = NumberUtils.round2half_up(editTexts[i].getText().toString());
                }
            }
        }
        // The shown text is what doWebpay charges, since it reads tv_payamount back.
        tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(amount)));

        et_paycode = (EditText) dialog_webpay.findViewById(R.id.et_paycode);
        et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    if (ifpaying)
                        return true;
                    ifpaying = true;
                    // Here a code of 18 or more characters is accepted, not exactly 18. A shorter
                    // one releases the guard and returns without a toast, while the confirm button
                    // shows one.
                    if (et_paycode.length() < 18) {
                        ifpaying = false;
                        return true;
                    }

                    // doWebpay also returns early while et_paycode is disabled, which gives a
                    // second guard against resubmission during a request.
                    doWebpay(et_paycode.getText().toString());
                    return true;

                }
                return false;
            }
        });
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The confirm path shows the length toast and otherwise defers all locking to
                // doWebpay.
                if (et_paycode.length() < 18) {
                    ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                    return;
                }

                doWebpay(et_paycode.getText().toString());

            }
        });
        // The scan button goes through the settle fragment, and doWebpay accepts an outside code
        // for this dialog.
        dialog_webpay.findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                homeActivity.homeSettleFragment.checkCameraPermissions_Pay();
            }
        });
        dialog_webpay.show();
        et_paycode.setFocusable(true);
        et_paycode.setFocusableInTouchMode(true);
        et_paycode.requestFocus();

    }

    // Maps an auth code to the pay_type sent to the server by its prefix, or null if unknown.
    public static String getPayType(String code) {
        // A null or empty code has no pay type.
        if (code == null || code.equals(""))
            return null;
        // Only the first rule also demands 18 characters, while the others match on the prefix
        // alone. An 18-character code starting with 13 gives "1", a code starting with 28 gives
        // "2" at any length, and one starting with 62 gives "6". A 19-character code starting with
        // 13 matches no rule and gives null.
        if (code.length() == 18 && (code.startsWith("10") || code.startsWith("11") || code.startsWith("12")
                || code.startsWith("13") || code.startsWith("14") || code.startsWith("15")))
            return "1";
        else if (code.startsWith("25") || code.startsWith("26") || code.startsWith("27") ||
                code.startsWith("28") || code.startsWith("29") || code.startsWith("30"))
            return "2";
        else if (code.startsWith("62"))
            return "6";
        else
            return null;
    }

    /**
     * Submits a code for the web-pay sale dialog built by the last showWebPayDialog call. It picks
     * pay_type from the code through getPayType and records the concrete payment name the sale
     * will be settled under. It serves both dialog submit paths and outside callers.
     */
    public static void doWebpay(String authcode) {
        // A request in flight keeps the field disabled; a second scan must not charge again.
        if (!et_paycode.isEnabled())
            return;
        // Codes of 18 or more characters pass here, and getPayType applies any stricter length
        // rule.
        if (authcode.length() < 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        // The inputs are locked before the type check, so the unlock below covers a rejected code
        // as well as failed replies.
        et_paycode.setText(authcode);
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        final String pt_webpay = getPayType(et_paycode.getText().toString());
        // A code with no recognized prefix unlocks the inputs, shows a toast and is never sent.
        if (pt_webpay == null) {
            ToastUtils.showToastShort(R.string.invalid_authcode);
            b_confirm.setEnabled(true);
            iv_close.setEnabled(true);
            et_paycode.setEnabled(true);
            ifpaying = false;
            return;
        }
        // With one checked payment, the sale settles under the concrete payment name and the
        // adapter's web-pay name is overridden. With several, it settles under COMP and only the
        // WEBPAY entries trigger the override. With no checked payment, the else branch sets COMP
        // and renames nothing.
        Log.d("---paydlg->", "payment size:" + paymentAdapter_c.getCheckedrecords().size());
        if (paymentAdapter_c.getCheckedrecords().size() == 1) {
            // Maps pay_type "1" to WEIXIN_1, "2" to ALIPAY_1, and anything else, which getPayType
            // limits to "6", to UNIPAY_1. The override happens before the request, so it remains
            // in place if the payment then fails.
            payment_desc = pt_webpay.equals("1") ? "WEIXIN_1" : (pt_webpay.equals("2") ? "ALIPAY_1" : "UNIPAY_1");
            paymentAdapter_c.setHackWebpayName(payment_desc);
        } else {
            payment_desc = "COMP";

            // Each checked index is looked up in the adapter list. Only an entry exactly equal to
            // WEBPAY triggers the override, and every match sets the same name.
            for (int i : paymentAdapter_c.getCheckedrecords()) {
                Log.d("---paydlg->", "payment(" + i + "):" + paymentAdapter_c.getList().get(i));
                if (paymentAdapter_c.getList().get(i).equals("WEBPAY")) {
                    String pt_webpayLocal = pt_webpay.equals("1") ? "WEIXIN_1" : (pt_webpay.equals("2") ? "ALIPAY_1" : "UNIPAY_1");
                    Log.d("---paydlg->", "pt_webpay:" + pt_webpayLocal);
                    paymentAdapter_c.setHackWebpayName(pt_webpayLocal);

                }
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        // pay_type comes from the code rather than from the dialog, so one dialog accepts every
        // code type getPayType recognizes.
        params.put("pay_type", pt_webpay);
        params.put("auth_code", et_paycode.getText().toString());
        String rands = "" + (new Random()).nextInt(99999);
        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
            rands = "0" + rands;
        }
        // The order number is built the same way as elsewhere: the millisecond clock plus a
        // five-digit zero-padded random part.
        String sale_order_no = System.currentTimeMillis() + rands;
        params.put("body", "订单号" + sale_order_no);
        params.put("out_trade_no", sale_order_no);
        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
        Api.getPayService().micropay(params)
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
                    public void onNext(MicropayModel model) {
                        // A 200 reply shows the server's message either way, and only PAY_SUCCESS
                        // dismisses the dialog and settles.
                        if (model.getCode() == 200) {
                            ToastUtils.showToastShort(model.getData().getResult_msg());
                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                dialog_webpay.dismiss();
                                // The sale settles under payment_desc with cash "0". Because
                                // payment_desc is static, it holds the value set by the most
                                // recent doWebpay call when this reply arrives.
                                SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity_c, payment_desc, oddchange_c, "0",
                                        remark_c, total_amount_c, editTexts_c, paymentAdapter_c, sale_order_no, s_printreceipte_c.isChecked());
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

    /**
     * Web-pay dialog for a recharge, shown when the payment setting contains WEIXIN_1 or ALIPAY_1;
     * otherwise the recharge is recorded at once. Both submit paths hand the code to
     * doWebpayForRecharge, which renames the fragment's payment according to the code's type.
     */
    public static void showWebPayRechargeDialog(RechargeFragment rechargeFragment, CUSTOMERS customers, final Switch sb_ifprint, final View view) {
        if (App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1") || App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")) {
            ifpaying = false;
            // The flag is reset per dialog, so a rename from an earlier recharge does not carry
            // over into this one.
            webpayRenamed = false;
            rechargeFragment_c = rechargeFragment;
            sb_ifprint_c = sb_ifprint;
            view_c = view;
            dialog_webpayrecharge = DialogPlus.newDialog(rechargeFragment.getActivity())
                    .setContentHolder(new ViewHolder(R.layout.dialog_alipay))
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            dialog_webpayrecharge = null;
                            KeyboardUtils.hideSoftInput(rechargeFragment.getActivity());
                        }
                    })
                    .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.TOP)
                    .setCancelable(false)
                    .setBackgroundColorResId(R.color.transparent)
                    .create();
            b_confirm = (Button) dialog_webpayrecharge.findViewById(R.id.b_confirm);
            b_confirm.setVisibility(View.VISIBLE);
            ((TextView) dialog_webpayrecharge.findViewById(R.id.tv_title)).setText(R.string.webpay);
            iv_close = (ImageView) dialog_webpayrecharge.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog_webpayrecharge.dismiss();
                }
            });
            tv_payamount = (TextView) dialog_webpayrecharge.findViewById(R.id.tv_payamount);
            // The amount comes from the fragment's getPay, must be numeric, and is what
            // doWebpayForRecharge sends.
            String amount = rechargeFragment.getPay();
            tv_payamount.setText(NumberUtils.round2half_up(Double.valueOf(amount)));

            et_paycode = (EditText) dialog_webpayrecharge.findViewById(R.id.et_paycode);
            et_paycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_NEXT
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
                        if (ifpaying) return true;
                        ifpaying = true;
                        if (et_paycode.length() < 18) {
                            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                            ifpaying = false;
                            // A short code returns false here, leaving the action unconsumed so
                            // the editor's default handling runs. The sales web-pay path returns
                            // true instead.
                            return false;
                        }
                        doWebpayForRecharge(et_paycode.getText().toString());
                        return true;

                    }
                    return false;
                }
            });
            b_confirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The confirm path shows the length toast and lets doWebpayForRecharge lock
                    // the inputs.
                    if (et_paycode.length() < 18) {
                        ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
                        return;
                    }

                    doWebpayForRecharge(et_paycode.getText().toString());

                }
            });
            // The scan button goes through the CustomerActivity singleton, and doWebpayForRecharge
            // accepts an outside code.
            dialog_webpayrecharge.findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustomerActivity.getInstance().checkCameraPermissions_Pay();
                }
            });
            dialog_webpayrecharge.show();
            et_paycode.setFocusable(true);
            et_paycode.setFocusableInTouchMode(true);
            et_paycode.requestFocus();
        } else {
            // Without WEIXIN_1 or ALIPAY_1, the recharge is recorded immediately under a fresh
            // order number.
            String rands = "" + (new Random()).nextInt(99999);
            for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
                rands = "0" + rands;
            }
            String sale_order_no = System.currentTimeMillis() + rands;
            ((CustomerActivity) rechargeFragment.getActivity()).recharge(sale_order_no, sb_ifprint, view);
        }
    }

    /**
     * Recharge counterpart of doWebpay, with the same enabled-field guard, length rule, lock and
     * getPayType steps. Instead of the adapter, it renames the recharge fragment's payment through
     * setPayment, and success calls CustomerActivity.recharge with the order number sent.
     */
    public static void doWebpayForRecharge(String authcode) {
        // A request in flight keeps the field disabled; a second scan must not charge again.
        if (!et_paycode.isEnabled())
            return;
        if (authcode.length() < 18) {
            ToastUtils.showToastShort(R.string.pleaseinput18numberspaycode);
            return;
        }
        et_paycode.setText(authcode);
        b_confirm.setEnabled(false);
        iv_close.setEnabled(false);
        et_paycode.setEnabled(false);
        String pt_webpay = getPayType(et_paycode.getText().toString());
        // An unrecognized code prefix unlocks everything and aborts before any rename or request.
        if (pt_webpay == null) {
            ToastUtils.showToastShort(R.string.invalid_authcode);
            b_confirm.setEnabled(true);
            iv_close.setEnabled(true);
            et_paycode.setEnabled(true);
            ifpaying = false;
            return;
        }
        Log.d("paydlg->", "payment:" + rechargeFragment_c.getPayment());
        // The fragment's payment is renamed before the request is sent, so it keeps the concrete
        // name even if the payment then fails. It is renamed while it reads "WEBPAY" or was
        // renamed from it earlier in this dialog.
        if (rechargeFragment_c.getPayment().equals("WEBPAY") || webpayRenamed) {
            // Suppose the first code starts with 28 while the fragment reads WEBPAY: the payment
            // becomes ALIPAY_1 and the flag is set. If that payment fails and a code starting with
            // 13 follows, the fragment reads ALIPAY_1, but the flag still makes it WEIXIN_1. A
            // payment that never read WEBPAY in this dialog is left unchanged.
            webpayRenamed = true;

            // Maps "1" to WEIXIN_1 and "2" to ALIPAY_1. Anything else, which getPayType limits to
            // "6", becomes UNIPAY_1.
            String pt_webpayLocal = pt_webpay.equals("1") ? "WEIXIN_1" : (pt_webpay.equals("2") ? "ALIPAY_1" : "UNIPAY_1");
            Log.d("---paydlg->", "pt_webpay:" + pt_webpayLocal);
            rechargeFragment_c.setPayment(pt_webpayLocal);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        // The pay_type sent is the one just derived from the code, matching the name written into
        // the fragment.
        params.put("pay_type", pt_webpay);
        params.put("auth_code", et_paycode.getText().toString());
        String rands = "" + (new Random()).nextInt(99999);
        for (int i = 0, lends = rands.length(); i < (5 - lends); i++) {
            rands = "0" + rands;
        }
        String sale_order_no = System.currentTimeMillis() + rands;
        params.put("body", "订单号" + sale_order_no);
        params.put("out_trade_no", sale_order_no);
        params.put("total_amount", NumberUtils.round2half_up(tv_payamount.getText().toString()));
        // The request is bound to the saved fragment activity's DESTROY event, so a reply arriving
        // after destruction does not touch these views.
        Api.getPayService().micropay(params)
                .compose(XApi.<MicropayModel>getApiTransformer())
                .compose(XApi.<MicropayModel>getScheduler())
                .compose(((XActivity) rechargeFragment_c.getActivity()).<MicropayModel>bindUntilEvent(ActivityEvent.DESTROY))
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
                    public void onNext(MicropayModel model) {
                        if (model.getCode() == 200) {
                            ToastUtils.showToastShort(model.getData().getResult_msg());
                            // Only PAY_SUCCESS dismisses the dialog and records the recharge. Any
                            // other outcome leaves the renamed fragment payment in place for the
                            // next scan.
                            if (model.getData().getResult_code().equals("PAY_SUCCESS")) {
                                dialog_webpayrecharge.dismiss();
                                ((CustomerActivity) rechargeFragment_c.getActivity()).recharge(sale_order_no, sb_ifprint_c, view_c);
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
