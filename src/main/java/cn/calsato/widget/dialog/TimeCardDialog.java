/*
 * Builds and shows three DialogPlus dialogs for one customer's time cards. The recharge dialog
 * buys the selected time-card products. The consumption dialog deducts uses from the first
 * selected card. The withdraw dialog refunds the unused value of the selected cards. Each dialog
 * shows the first selected item, works out an amount, and on confirm sends a signed request to the
 * customer service. On a 200 response it updates local records, prints or opens the cashbox, and
 * refreshes the CustomerActivity time-card fragments. The static fields are shared by all three
 * dialogs, and each dialog resets the ones it uses when it opens, so only one dialog's state is
 * valid at a time.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.db.EMPLOYEESDBUtils;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.db.SALEORDERSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.event.RefundSuccessfromCustomerHistoryEvent;
import cn.calsato.net.Api;
import cn.calsato.net.model.CheckMemberPasswordModel;
import cn.calsato.net.model.DepositTimecardProductsModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.net.model.GetTimecardProductsModel;
import cn.calsato.net.model.RemoveTimecardProductsModel;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.adapter.Spinner_PaymentAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.SignUtil;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.PayWebPayRechargeTimecardWindow;
import cn.calsato.widget.view.EmployeeSpinner;
import cn.calsato.widget.view.PaymentSpinner;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Only static members, so the dialogs share the fields below. The context passed in must be a
 * CustomerActivity: every request binds to its DESTROY event and refreshes its fragments through a
 * cast.
 */
public class TimeCardDialog {
    /**
     * Set after a successful consumption to the returned product whose id matches the consumed
     * card, and reset to null each time the consumption dialog opens, so it holds a value only
     * after a consumption has succeeded in the current dialog.
     */
    public static SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    /**
     * Payment codes offered by the recharge and withdraw spinners; cleared when either dialog
     * opens so entries from an earlier dialog do not pile up.
     */
    private static List<String> paymentlist = new ArrayList<>();
    /**
     * Payment code last picked in the spinner; reset to an empty string on open and sent as the
     * payment field on confirm.
     */
    private static String payment;
    /**
     * Employee credited on a recharge; null means an empty employee_id is sent. It is reset on
     * open and written only through setEmployee.
     */
    private static EMPLOYEES employee;
    /**
     * Quantity text captured just before each edit, so an over-limit entry can be rolled back to
     * it.
     */
    private static String before;

    public static void showTimecardRechargeDialog(Context context, CUSTOMERS customer, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList) {
        paymentlist.clear();
        employee = null;
        payment = "";
        // The dialog cannot be cancelled from outside, so it closes only through the close icon or
        // the code paths below; the dismiss listener casts the context to Activity to hide the
        // soft keyboard.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_timecardrecharge))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.timecardrecharge);
        TextView tv_timecardproductname = (TextView) dialog.findViewById(R.id.tv_timecardproductname);
        TextView tv_product = (TextView) dialog.findViewById(R.id.tv_product);
        // Only the first selected product's names are shown, so selectedList must not be empty or
        // get(0) throws.
        tv_timecardproductname.setText(selectedList.get(0).getTime_card_name());
        tv_product.setText(selectedList.get(0).getProduct_name());
        Switch s_ifprint = (Switch) dialog.findViewById(R.id.s_ifprint);
        // The print switch is remembered in Hawk under a key for this dialog and starts checked
        // (default true) the first time.
        s_ifprint.setChecked(Hawk.get("HAWK_KEY_showTimecardRechargeDialog", true));
        s_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("HAWK_KEY_showTimecardRechargeDialog", isChecked);
            }
        });
        final TextView tv_rechargeamount = (TextView) dialog.findViewById(R.id.tv_rechargeamount);
        // Sums the price of every selected product; for example prices 30 and 50 give 80. The
        // rounded half-up total is shown and later sent as both deposit and pay.
        double rechargeamount = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            rechargeamount = CalculationUtils.add(rechargeamount, selectedList.get(i).getPrice());
        }
        tv_rechargeamount.setText(NumberUtils.round2half_up(rechargeamount) + "");
        final PaymentSpinner s_paymothod = (PaymentSpinner) dialog.findViewById(R.id.s_paymothod);
        final EmployeeSpinner s_employee = (EmployeeSpinner) dialog.findViewById(R.id.s_employee);
        final EditText et_remark = (EditText) dialog.findViewById(R.id.et_remark);
        // Cash and card are always offered. If the settings' payment string contains ALIPAY_1 or
        // WEIXIN_1, a single WEBPAY entry is added; otherwise separate ALIPAY and WEIXIN entries
        // are added.
        paymentlist.add("CASH");
        paymentlist.add("CARD");
        if (App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1") || App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")) {
            paymentlist.add("WEBPAY");
        } else {
            paymentlist.add("ALIPAY");
            paymentlist.add("WEIXIN");
        }
        s_paymothod.setList(paymentlist);
        final Spinner_PaymentAdapter paymentAdapter = new Spinner_PaymentAdapter(context, paymentlist);
        s_paymothod.setAdapter(paymentAdapter);
        s_paymothod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (paymentAdapter.getmList() != null) {
                    // Stores the code at the picked position in the adapter's list; that value
                    // decides the branch taken on confirm.
                    payment = paymentAdapter.getmList().get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Fills the employee spinner from the local employee table.
        EMPLOYEESDBUtils.getInstance().getEmployeesforrechargetimecard(context, s_employee);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Disabled first so a second tap cannot send a second deposit while the request is
                // in flight; each response path below turns it back on.
                v.setEnabled(false);

                // A payment code containing WEBPAY closes this dialog and hands the whole
                // recharge, including the confirm button, to PayWebPayRechargeTimecardWindow; no
                // request is sent from here in that case.
                if (payment.contains("WEBPAY")) {
                    dialog.dismiss();
                    new PayWebPayRechargeTimecardWindow(context, customer, selectedList, tv_rechargeamount, et_remark, payment, dialog, employee, s_ifprint, v);
                } else {
                    Random random = new Random();//定义随机类
                    // nextInt(99999) gives 0 to 99998, left-padded with zeros to five digits (for
                    // example 42 becomes "00042"). Appended to the current millisecond time, it
                    // forms the sale order number used for the local pay record.
                    String str = random.nextInt(99999) + "";
                    int len = str.length();
                    for (int i = 0; i < 5 - len; i++) {
                        str = "0" + str;
                    }
                    final String sale_order_no = System.currentTimeMillis() + str;
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", App.getInstance().getLoginModel().getData().getToken());
                    map.put("customer_id", customer.getCustomer_id() + "");
                    List<Map<String, Object>> ids = new ArrayList<>();
                    // Each selected card becomes an object {"time_card_id": id}. The list is
                    // serialized to JSON and URL-encoded with UTF-8. If encoding throws, ids is
                    // left out of the request.
                    for (int i = 0; i < selectedList.size(); i++) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("time_card_id", selectedList.get(i).getId() + "");
                        ids.add(item);
                    }
                    try {
                        map.put("ids", URLEncoder.encode(GsonUtils.toJsonString(ids), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // deposit and pay both take the rounded total shown in tv_rechargeamount, not
                    // the unrounded sum.
                    map.put("deposit_type", "200");
                    map.put("deposit", tv_rechargeamount.getText().toString());
                    map.put("pay", tv_rechargeamount.getText().toString());
                    map.put("remark", et_remark.getText().toString());
                    map.put("payment", payment);
                    map.put("employee_id", employee == null ? "" : employee.getEmployee_id() + "");
                    // The sign is computed over the map as filled so far, so it must be added
                    // after every other field; a field put after this line would not be covered by
                    // the sign.
                    map.put("sign", SignUtil.getSign(map));

                    // The request runs through XApi's transformer and scheduler and is bound to
                    // the CustomerActivity lifecycle, so it stops when the activity is destroyed.
                    Api.getCustomerService()
                            .depositTimecardProducts(map)
                            .compose(XApi.<DepositTimecardProductsModel>getApiTransformer())
                            .compose(XApi.<DepositTimecardProductsModel>getScheduler())
                            .compose(((CustomerActivity) context).<DepositTimecardProductsModel>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new ApiSubscriber<DepositTimecardProductsModel>() {
                                @Override
                                protected void onFail(NetError error) {
                                    ToastUtils.showToastShort(R.string.neterror);
                                    v.setEnabled(true);
                                }

                                @Override
                                public void onNext(DepositTimecardProductsModel depositTimecardProductsModel) {
                                    // Only code 200 writes the recharge pay record, which gets the
                                    // amount, payment, dialog, order number, customer, products
                                    // and print switch. Any other code just re-enables the button
                                    // without a message.
                                    if (depositTimecardProductsModel.getCode() == 200) {
                                        PAYRECORDSDBUtils.getInstance().saveRechargeTimecardPayrecords(context, tv_rechargeamount.getText().toString(), payment, dialog, sale_order_no, customer, selectedList, s_ifprint);
                                        v.setEnabled(true);
                                    } else {
                                        v.setEnabled(true);
                                    }
                                }
                            });
                }
            }
        });
        dialog.show();
    }

    /**
     * Sets the shared employee field that the recharge confirm reads for employee_id. A call made
     * before a dialog opens is lost, because opening the recharge or withdraw dialog resets the
     * field to null.
     */
    public static void setEmployee(EMPLOYEES employee) {
        TimeCardDialog.employee = employee;
    }

    /**
     * Works only on the first selected card. The quantity entered is checked against that card's
     * remaining times, and its unit price gives the deduction amount.
     */
    public static void showTimecardConsumptionDialog(Context context, CUSTOMERS customer, List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> selectedList) {
        timeCardProductsBean = null;
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_timecardconsumption))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.timecardconsumption);
        final EditText et_quantity = (EditText) dialog.findViewById(R.id.et_quantity);
        TextView tv_timecardproductname = (TextView) dialog.findViewById(R.id.tv_timecardproductname);
        TextView tv_product = (TextView) dialog.findViewById(R.id.tv_product);
        TextView tv_availabletimes = (TextView) dialog.findViewById(R.id.tv_availabletimes);
        tv_timecardproductname.setText(selectedList.get(0).getName());
        tv_product.setText(selectedList.get(0).getProduct_name());
        // Shows the remaining uses of the first card; the quantity watcher checks input against
        // this same count.
        tv_availabletimes.setText(selectedList.get(0).getTimes() + "");
        final TextView tv_deductionamount = (TextView) dialog.findViewById(R.id.tv_deductionamount);
        double deductionamount = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            deductionamount = CalculationUtils.add(deductionamount, selectedList.get(i).getDeduction_amount());
        }
        // Computes unit price times the quantity text the layout holds at this point; the watcher
        // overwrites this once the quantity is set to 1 below.
        tv_deductionamount.setText(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(selectedList.get(0).getUnit_price()), Double.valueOf(et_quantity.getText().toString()))));
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        Switch sb_ifprint = (Switch) dialog.findViewById(R.id.sb_ifprint);
        sb_ifprint.setChecked(Hawk.get("HAWK_KEY_showTimecardConsumptionDialog", true));
        sb_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("HAWK_KEY_showTimecardConsumptionDialog", isChecked);
            }
        });
        // Keeps the deduction shown on screen and the first card's deduction_times and
        // deduction_amount in step with the quantity field on every edit.
        et_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows 0 and sets both deduction fields on the card to zero,
                // without touching the previous text.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_deductionamount.setText(NumberUtils.round2half_up(0));
                    selectedList.get(0).setDeduction_times(Integer.valueOf("0"));
                    selectedList.get(0).setDeduction_amount(Double.valueOf("0"));
                    return;
                }
                // A quantity above the remaining uses is rolled back to the text from before the
                // edit. Example: with 5 uses left, typing 6 restores the previous value and shows
                // a toast. Because setText runs this watcher again, the restored value then goes
                // through the normal path.
                if (Integer.valueOf(s.toString()) > selectedList.get(0).getTimes()) {
                    et_quantity.setText(before);
                    ToastUtils.showToastShort(R.string.deducttimescannotbemorethantimesleft);
                    return;
                }
                // Deduction equals unit price times quantity, rounded half-up to two places; unit
                // price 12.5 and quantity 3 give 37.50. The card's deduction amount is then read
                // back from that rounded text, so the stored amount matches what is displayed.
                tv_deductionamount.setText(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(selectedList.get(0).getUnit_price()), Double.valueOf(s.toString()))));
                selectedList.get(0).setDeduction_times(Integer.valueOf(et_quantity.getText().toString()));
                selectedList.get(0).setDeduction_amount(Double.valueOf(tv_deductionamount.getText().toString()));
            }
        });
        // Setting the text fires the watcher, so the card starts with one deduction and the
        // matching amount before the user touches anything.
        et_quantity.setText("1");
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Blocks an empty quantity or one equal to zero; comparing the bit patterns of the
                // parsed value and 0.0 is true for the text "0".
                if (TextUtils.isEmpty(et_quantity.getText().toString()) || Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString())) == Double.doubleToLongBits((double) 0)) {
                    ToastUtils.showToastShort(R.string.refund_tip_quantitycannotbezero);
                    return;
                }
                v.setEnabled(false);
                Map<String, Object> map = new HashMap<>();
                map.put("token", App.getInstance().getLoginModel().getData().getToken());
                // The request carries only the first card's id and the quantity text; sign is
                // added last so it covers both.
                map.put("time_card_id", selectedList.get(0).getId());
                map.put("times", et_quantity.getText().toString() + "");
                map.put("sign", SignUtil.getSign(map));
                Api.getCustomerService()
                        .saveTimecardProducts(map)
                        .compose(XApi.<SaveTimecardProductsModel>getApiTransformer())
                        .compose(XApi.<SaveTimecardProductsModel>getScheduler())
                        .compose(((CustomerActivity) context).<SaveTimecardProductsModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<SaveTimecardProductsModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                                v.setEnabled(true);
                            }

                            @Override
                            public void onNext(SaveTimecardProductsModel saveTimecardProductsModel) {
                                if (saveTimecardProductsModel.getCode() == 200) {
                                    // Finds the returned product whose id equals the consumed
                                    // card's id and keeps it in timeCardProductsBean; if no id
                                    // matches, the field stays null.
                                    for (int i = 0; i < saveTimecardProductsModel.getData().getTime_card_products().size(); i++) {
                                        if (selectedList.get(0).getId().equals(saveTimecardProductsModel.getData().getTime_card_products().get(i).getId())) {
                                            timeCardProductsBean = saveTimecardProductsModel.getData().getTime_card_products().get(i);
                                        }
                                    }
                                    // Records the consumption locally, passing the first card, the
                                    // customer, the print switch and the full returned product
                                    // list.
                                    SALEORDERSDBUtils.getInstance().consumption(selectedList.get(0), customer, sb_ifprint, selectedList.get(0).getId(), saveTimecardProductsModel.getData().getTime_card_products());
                                    ToastUtils.showToastShort(R.string.consumetimecardsuccessfully);
                                    ((CustomerActivity) context).getTimecardFragment().getConsumption_timecardFragment().getConsumption_timecardAdapter().init();
                                    ((CustomerActivity) context).getTimecardFragment().getConsumption_timecardFragment().getConsumption_timecardAdapter().notifyDataSetChanged();
                                    ((CustomerActivity) context).getTimecardFragment().getTimecardopratetypeAdapter().getTabAt(0).select();

                                    ((CustomerActivity) context).getTimecardFragment().getConsumption_timecardFragment().initViews();
                                    ((CustomerActivity) context).getTimecardFragment().getConsumption_timecardFragment().initListeners();
                                    // The withdraw list is reloaded only if its fragment is
                                    // already added, so a withdraw tab that was never opened is
                                    // not refreshed.
                                    if (((CustomerActivity) context).getTimecardFragment().getWithdraw_timeCardFragment().isAdded()) {
                                        ((CustomerActivity) context).getTimecardFragment().getWithdraw_timeCardFragment().getTimecardProducts();
                                    }
                                    // Posts the same event that the withdraw path posts, so
                                    // listeners in customer history refresh after either change.
                                    BusProvider.getBus().post(new RefundSuccessfromCustomerHistoryEvent());
                                    dialog.dismiss();
                                } else {
                                    v.setEnabled(true);
                                }
                            }
                        });
            }
        });
        Button b_subquantity = (Button) dialog.findViewById(R.id.b_subquantity);
        Button b_addquantity = (Button) dialog.findViewById(R.id.b_addquantity);
        b_subquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_quantity.getText().toString()))
                    et_quantity.setText("0");
                // Parses the quantity (an empty field is set to "0" first) and steps down only
                // while it is above 1. For positive doubles the bit patterns sort in the same
                // order as the values, so 3 becomes 2 but 1 stays 1. The watcher then recomputes
                // the deduction.
                if (Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString())) > Double.doubleToLongBits((double) 1))
                    et_quantity.setText(NumberUtils.formatTotalqty(CalculationUtils.sub(Double.valueOf(et_quantity.getText().toString()), 1)));
            }
        });
        b_addquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_quantity.getText().toString()))
                    et_quantity.setText("0");
                // Adds one to the parsed quantity, treating empty as 0. The watcher caps the
                // result at the remaining uses, so stepping past the limit rolls the field back.
                et_quantity.setText(NumberUtils.formatTotalqty(CalculationUtils.add(Double.valueOf(et_quantity.getText().toString()), 1)));
            }
        });
        dialog.show();
    }

    /**
     * Refunds the unused value of the selected cards: the customer password is checked with the
     * server first, and the removal request is sent only if it is correct.
     */
    public static void showTimecardWithdrawDialog(Context context, final CUSTOMERS customer, List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> selectedList) {
        paymentlist.clear();
        employee = null;
        payment = "";
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_timecardwithdraw))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.timecardwithdraw);
        TextView tv_timecardproductname = (TextView) dialog.findViewById(R.id.tv_timecardproductname);
        TextView tv_product = (TextView) dialog.findViewById(R.id.tv_product);
        TextView tv_availabletimes = (TextView) dialog.findViewById(R.id.tv_availabletimes);
        tv_timecardproductname.setText(selectedList.get(0).getName());
        tv_product.setText(selectedList.get(0).getProduct_name());
        tv_availabletimes.setText(selectedList.get(0).getTimes() + "");
        final TextView tv_withdrawamount = (TextView) dialog.findViewById(R.id.tv_withdrawamount);
        // Refund for each card equals price minus unit price times used times, summed over all
        // selected cards. Example: price 100, unit price 10 and 3 uses give 70. The rounded
        // half-up total is shown and sent as amount.
        double withdrawamount = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            withdrawamount = CalculationUtils.add(withdrawamount, CalculationUtils.sub(Double.valueOf(selectedList.get(i).getPrice()), CalculationUtils.mul(selectedList.get(i).getUnit_price(), selectedList.get(i).getUsed_times())));
        }
        tv_withdrawamount.setText(NumberUtils.round2half_up(withdrawamount) + "");
        final PaymentSpinner s_paymothod = (PaymentSpinner) dialog.findViewById(R.id.s_paymothod);
        // A withdraw offers only cash and card, whatever web payments the settings allow.
        paymentlist.add("CASH");
        paymentlist.add("CARD");
        s_paymothod.setList(paymentlist);
        final Spinner_PaymentAdapter paymentAdapter = new Spinner_PaymentAdapter(context, paymentlist);
        s_paymothod.setAdapter(paymentAdapter);
        s_paymothod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (paymentAdapter.getmList() != null) {
                    payment = paymentAdapter.getmList().get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText et_customercardpassword = (EditText) dialog.findViewById(R.id.et_customercardpassword);
        final LinearLayout ll_customerpassword = (LinearLayout) dialog.findViewById(R.id.ll_customerpassword);
        // The password row is shown when password_enabled is 1 and hidden when it is 0; any other
        // value leaves the layout's own visibility.
        if (customer.getPassword_enabled() == 1) {
            ll_customerpassword.setVisibility(View.VISIBLE);
        } else if (customer.getPassword_enabled() == 0) {
            ll_customerpassword.setVisibility(View.GONE);
        }
        final Switch s_ifprint = (Switch) dialog.findViewById(R.id.s_ifprint);
        s_ifprint.setChecked(Hawk.get("HAWK_KEY_showTimecardWithdrawDialog", true));
        s_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("HAWK_KEY_showTimecardWithdrawDialog", isChecked);
            }
        });
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                v.setEnabled(false);
                // An empty password is refused only while the row is visible; with the row hidden,
                // the empty text is still sent to the password check.
                if (ll_customerpassword.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_customercardpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                    v.setEnabled(true);
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("token", App.getInstance().getLoginModel().getData().getToken());
                map.put("customer_id", customer.getCustomer_id() + "");
                map.put("password", et_customercardpassword.getText().toString());
                // First step: ask the server whether the password is right. This map has no sign
                // field; the removal request in the next step is signed.
                Api.getCustomerService()
                        .checkMemberPassword(map)
                        .compose(XApi.<CheckMemberPasswordModel>getApiTransformer())
                        .compose(XApi.<CheckMemberPasswordModel>getScheduler())
                        .compose(((CustomerActivity) context).<CheckMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<CheckMemberPasswordModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                                v.setEnabled(true);
                            }

                            @Override
                            public void onNext(CheckMemberPasswordModel checkMemberPasswordModel) {
                                if (checkMemberPasswordModel.getCode() == 200) {
                                    // Only a 200 response with is_right true goes on to remove the
                                    // cards. A wrong password shows a toast, and other codes just
                                    // re-enable the button.
                                    if (checkMemberPasswordModel.getData().isIs_right()) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("token", App.getInstance().getLoginModel().getData().getToken());
                                        map.put("customer_id", customer.getCustomer_id() + "");
                                        String time_card_ids = "";
                                        // Joins the selected card ids with commas, for example
                                        // "a", "b", "c" becomes "a,b,c". The accumulator's
                                        // emptiness decides whether a comma goes first.
                                        for (int i = 0; i < selectedList.size(); i++) {
                                            if (TextUtils.isEmpty(time_card_ids)) {
                                                time_card_ids = selectedList.get(i).getId();
                                            } else {
                                                time_card_ids = time_card_ids + "," + selectedList.get(i).getId();
                                            }
                                        }
                                        map.put("time_card_ids", time_card_ids);
                                        map.put("amount", tv_withdrawamount.getText().toString());
                                        map.put("payment", payment);
                                        // password_enabled is always sent as "1", together with
                                        // the typed password, whatever the customer's own setting.
                                        map.put("password_enabled", "1");
                                        map.put("password", et_customercardpassword.getText().toString());
                                        map.put("sign", SignUtil.getSign(map));
                                        Api.getCustomerService()
                                                .removeTimecardProducts(map)
                                                .compose(XApi.<RemoveTimecardProductsModel>getApiTransformer())
                                                .compose(XApi.<RemoveTimecardProductsModel>getScheduler())
                                                .compose(((CustomerActivity) context).<RemoveTimecardProductsModel>bindUntilEvent(ActivityEvent.DESTROY))
                                                .subscribe(new ApiSubscriber<RemoveTimecardProductsModel>() {
                                                    @Override
                                                    protected void onFail(NetError error) {
                                                        ToastUtils.showToastShort(R.string.neterror);
                                                        v.setEnabled(true);
                                                    }

                                                    @Override
                                                    public void onNext(RemoveTimecardProductsModel removeTimecardProductsModel) {
                                                        if (removeTimecardProductsModel.getCode() == 200) {
                                                            // Lowers the customer's time-card balance by the
                                                            // refunded amount shown, stores the result as text,
                                                            // and saves the customer in the local table.
                                                            customer.setTc_balance(CalculationUtils.sub(Double.valueOf(customer.getTc_balance()), Double.valueOf(tv_withdrawamount.getText().toString())) + "");
                                                            CUSTOMERSDBUtils.getInstance().saveCustomersync(customer);
                                                            // With printing on, sets the retry count and prints
                                                            // a refund ticket. Otherwise, if the cashbox option
                                                            // is 1 and the payment was cash, only
                                                            // printTicketpopcashbox is called.
                                                            if (s_ifprint.isChecked()) {
                                                                HomeSettleFragment.getInstance().setRetrytimes(5, false);
                                                                HomeSettleFragment.getInstance().printticketCustomerRefundTimecard(customer, tv_withdrawamount.getText().toString(), payment);
                                                            } else {
                                                                if (App.getInstance().getCashbox_optionBean().getCashbox() == 1 && payment.equals("CASH")) {
                                                                    HomeSettleFragment.getInstance().printTicketpopcashbox();
                                                                }
                                                            }
                                                            ToastUtils.showToastShort(R.string.withdrawtimecardsuccessfully);
                                                            ((CustomerActivity) context).getTimecardFragment().getWithdraw_timeCardFragment().getTimecardProducts();
                                                            ((CustomerActivity) context).getTimecardFragment().getWithdraw_timeCardFragment().initViews();
                                                            ((CustomerActivity) context).getTimecardFragment().getWithdraw_timeCardFragment().initListeners();

                                                            ((CustomerActivity) context).getTimecardFragment().getTimecardopratetypeAdapter().getTabAt(0).select();
                                                            ((CustomerActivity) context).getTimecardFragment().getConsumption_timecardFragment().initViews();
                                                            ((CustomerActivity) context).getTimecardFragment().getConsumption_timecardFragment().initListeners();
                                                            // Posted only after the local balance and the
                                                            // fragments are updated, so listeners see the new
                                                            // state.
                                                            BusProvider.getBus().post(new RefundSuccessfromCustomerHistoryEvent());
                                                            dialog.dismiss();
                                                        } else {
                                                            v.setEnabled(true);
                                                        }
                                                    }
                                                });
                                    } else {
                                        ToastUtils.showToastShort(R.string.tip_login_user_loginfailed_passwordincorrect);
                                        v.setEnabled(true);
                                    }
                                } else {
                                    v.setEnabled(true);
                                }
                            }
                        });
            }
        });
        // Shown last, after every view and listener has been wired.
        dialog.show();
    }
}
