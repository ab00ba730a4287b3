/*
 * Shows a refund preview for a sale order and then hands the refund to RefundActivity. The screen
 * has a list of the returned items with their total quantity and amount, a grid of payment
 * channels, and one amount field per channel. The caller fills the public static fields before
 * starting the activity; initData reads them, works out the amount to refund, presets the channel
 * fields with it and picks a default channel. In single-channel mode only the clicked channel's
 * row is shown; in combined mode, with two channels checked, one shared TextWatcher keeps the two
 * fields summing to the refund amount. The static row views and adapter are also reached through
 * the static methods, so those only work after initData has run. A success result from
 * RefundActivity is passed back to the caller and announced on the event bus.
 */
package cn.calsato.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.bean.RefundbysaleordernoEditBean;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.event.GetSettingEvent;
import cn.calsato.event.RefundSuccessfullyEvent;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.adapter.RefundShopcartAdapter;
import cn.calsato.ui.fragment.RefundBySaleordernoDetailFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.CustomerDialog;

import com.blankj.rxbus.RxBus;
import com.orhanobut.hawk.Hawk;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * No presenter is used (newP returns null). The screen's state lives in the static fields below
 * and in views looked up inside initData.
 */
public class RefundPreviewActivity extends XActivity {
    /**
     * Total of the refund quantities, written by updateSubtotalAll.
     */
    @BindView(R.id.tv_quantity)
    TextView tv_quantity;
    /**
     * Total refund amount, formatted through the subtotal_all string resource by
     * updateSubtotalAll.
     */
    @BindView(R.id.tv_subtotal_all)
    TextView tv_subtotal_all;
    /**
     * Adapter for the returned-items list. updateSubtotalAll takes its item count as the loop
     * bound and pairs each row by index with refundbysaleordernoEditBeans.
     */
    private RefundShopcartAdapter refundShopcartAdapter;
    /**
     * Must be set before launch. initData passes it to the item adapter and sums amounts over its
     * size, and checkout copies it to RefundActivity.
     */
    public static List<SALEORDERITEMS> saleorderitems;//退货单对应的saleorderitems
    /**
     * Must not be null: initData calls getCustomer_id and getCustomer_code on it without a check.
     * Its customer code decides whether the BALANCE channel can be used and which default position
     * is chosen.
     */
    public static SALEORDERS saleorder;//退货单对应的saleorder
    /**
     * Per-item edit values kept parallel to saleorderitems: entry i here must describe item i
     * there. The list must be at least as long, because every loop in this class reads both lists
     * with the same index.
     */
    public static List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans;
    /**
     * Cast to XActivity and finished together with this screen when BALANCE is picked for an order
     * without a customer code; also forwarded to RefundActivity on checkout.
     */
    public static Object object;
    /**
     * Static so that updatenotcombinepayed can reach it. Each initData call replaces it, so the
     * static methods always act on the most recently built screen.
     */
    private static RefundPaymentAdapter paymentAdapter;
    /**
     * Position of the channel clicked before the current one in combined mode, or -1 for none. The
     * combined-mode branch of the click handler hides that channel's row before showing the newly
     * clicked one.
     */
    private static int lastclicked = -1;
    /**
     * Decides which customer-query dialog opens when BALANCE is chosen without a customer code.
     * Any type other than the three checked opens no dialog at all.
     */
    public static Context context_origin;//调用RefundPreviewActivity的窗口

    /**
     * Rows that hold each channel's amount field. They are static so updatenotcombinepayed can
     * hide them, which means they are null until initData has assigned them.
     */
    private static LinearLayout ll_cash, ll_card, ll_coupon, ll_customercard, ll_alipay, ll_wechatpay;
    /**
     * Amount fields, one per channel, all sharing one TextWatcher. In single mode each one holds
     * the full refund amount; switching combined mode off also makes them non-editable.
     */
    private EditText et_cash, et_card, et_coupon, et_customercard, et_alipay, et_wechatpay;

    /**
     * Stores the position the click handler should treat as previously clicked. Passing -1 makes
     * the handler skip hiding an earlier row.
     */
    public static void setLastClicked(int lastClicked_) {
        lastclicked = lastClicked_;
    }

    /**
     * Hides the amount row for the channel at the given adapter position and leaves every other
     * row as it is. A channel name that matches no case falls through the switch and changes
     * nothing. This method reads paymentAdapter and the row views set by initData, so calling it
     * before initData throws NullPointerException.
     */
    public static void updatenotcombinepayed(int position) {
        switch (paymentAdapter.getList().get(position)) {
            case "CASH":
                ll_cash.setVisibility(View.GONE);
                break;
            case "CARD":
                ll_card.setVisibility(View.GONE);
                break;
            case "COUPON":
                ll_coupon.setVisibility(View.GONE);
                break;
            case "BALANCE":
                ll_customercard.setVisibility(View.GONE);
                break;
            case "ALIPAY":
                ll_alipay.setVisibility(View.GONE);
                break;
            case "WEIXIN_1":
                ll_wechatpay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the amount fields of the active channels. In single mode, slot 0 holds the selected
     * channel's field. In combined mode, slot 0 and, when exactly two channels are checked, slot 1
     * follow the order of getCheckedrecords. Any slot whose channel name matches no case stays
     * null.
     */
    private EditText[] getEditTexts(RefundPaymentAdapter paymentAdapter_) {
        EditText[] editTexts = new EditText[2];
        if (!paymentAdapter_.isIfcombinepay()) {
            switch (paymentAdapter_.getList().get(paymentAdapter_.getSelected())) {
                case "CASH":
                    editTexts[0] = et_cash;
                    break;
                case "CARD":
                    editTexts[0] = et_card;
                    break;
                case "COUPON":
                    editTexts[0] = et_coupon;
                    break;
                case "BALANCE":
                    editTexts[0] = et_customercard;
                    break;
                case "ALIPAY":
                    editTexts[0] = et_alipay;
                    break;
                case "WEIXIN_1":
                    editTexts[0] = et_wechatpay;
                    break;
            }
        } else {
            // getCheckedrecords must hold at least one entry here; an empty list makes get(0)
            // throw IndexOutOfBoundsException.
            switch (paymentAdapter_.getList().get(paymentAdapter_.getCheckedrecords().get(0))) {
                case "CASH":
                    editTexts[0] = et_cash;
                    break;
                case "CARD":
                    editTexts[0] = et_card;
                    break;
                case "COUPON":
                    editTexts[0] = et_coupon;
                    break;
                case "BALANCE":
                    editTexts[0] = et_customercard;
                    break;
                case "ALIPAY":
                    editTexts[0] = et_alipay;
                    break;
                case "WEIXIN_1":
                    editTexts[0] = et_wechatpay;
                    break;
            }
            // Slot 1 is filled only when exactly two channels are checked; with a single checked
            // channel it stays null.
            if (paymentAdapter_.getCheckedrecords().size() == 2) {
                switch (paymentAdapter_.getList().get(paymentAdapter_.getCheckedrecords().get(1))) {
                    case "CASH":
                        editTexts[1] = et_cash;
                        break;
                    case "CARD":
                        editTexts[1] = et_card;
                        break;
                    case "COUPON":
                        editTexts[1] = et_coupon;
                        break;
                    case "BALANCE":
                        editTexts[1] = et_customercard;
                        break;
                    case "ALIPAY":
                        editTexts[1] = et_alipay;
                        break;
                    case "WEIXIN_1":
                        editTexts[1] = et_wechatpay;
                        break;
                }
            }
        }
        return editTexts;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_refundpreview;
    }

    /**
     * There is no presenter, so every bit of logic runs in this activity.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * Only the refund request started by the checkout button is handled. On success, the same
     * result code is passed up to whoever started this screen, a RefundSuccessfullyEvent is posted
     * for other listeners, and the preview closes. Any other request or result code leaves the
     * screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentConstants.REQUEST_CODE_GOINGTOREFUND && resultCode == IntentConstants.RESULT_CODE_REFUNDSUCCESSFULLY) {
            setResult(IntentConstants.RESULT_CODE_REFUNDSUCCESSFULLY);
            BusProvider.getBus().post(new RefundSuccessfullyEvent());
            finish();
        }
    }

    /**
     * Recomputes the footer totals. Quantities and amounts are read from
     * refundbysaleordernoEditBeans, not from the SALEORDERITEMS rows. Every value is parsed with
     * Double.valueOf, so a non-numeric string throws NumberFormatException. Example: two rows with
     * quantities 1 and 2 and amounts 5 and 10 give a quantity total of 3, passed to
     * formatTotalqty, and an amount total of 15, passed to roundsubtotal_all.
     */
    public void updateSubtotalAll() {
        List<SALEORDERITEMS> saleorderItemsTemp = refundShopcartAdapter.getSaleorderitems();
        double quantity_total = 0, amount_total = 0, retail_total = 0, subtotal_all = 0;
        // The loop bound is the adapter's item count while the beans are read with the same index,
        // so the bean list must be at least that long.
        for (int i = 0; i < saleorderItemsTemp.size(); i++) {
            amount_total = CalculationUtils.add(amount_total, Double.valueOf(refundbysaleordernoEditBeans.get(i).getAmount()));
            retail_total = CalculationUtils.add(retail_total, Double.valueOf(saleorderItemsTemp.get(i).getSubtotal_points()));
            subtotal_all = CalculationUtils.add(subtotal_all, CalculationUtils.mul(Double.valueOf(saleorderItemsTemp.get(i).getPrice()), Double.valueOf(refundbysaleordernoEditBeans.get(i).getQuantity())));
            quantity_total = CalculationUtils.add(quantity_total, Double.valueOf(refundbysaleordernoEditBeans.get(i).getQuantity()));
        }
        // Concatenating with an empty string turns whatever formatTotalqty returns into the
        // CharSequence that setText needs.
        tv_quantity.setText(NumberUtils.formatTotalqty(quantity_total) + "");
        tv_subtotal_all.setText(String.format(getResources().getString(R.string.subtotal_all), NumberUtils.roundsubtotal_all(amount_total)));
    }

    /**
     * Builds the whole screen in a fixed order: item list, payment grid, refund amount, amount
     * fields, listeners, default channel, then the bus subscriptions and totals. The shared
     * TextWatcher is attached before et_cash gets its amount and before the default channel is
     * applied, so those setText calls already pass through it. The channel click listener is set
     * before performitemclick is called on the default position.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        //设置明细列表的显示
        RecyclerView rv_refundshopcart = (RecyclerView) findViewById(R.id.rv_refundshopcart);
        // The adapter gets the same two static lists that updateSubtotalAll later pairs by index.
        refundShopcartAdapter = new RefundShopcartAdapter(context, saleorderitems, refundbysaleordernoEditBeans);
        rv_refundshopcart.setLayoutManager(new LinearLayoutManager(context));
        rv_refundshopcart.setAdapter(refundShopcartAdapter);
        // Draws a divider of size 1 under every row; showLastDivider adds one under the last row
        // as well.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub);
        int dividerSize = 1;
        rv_refundshopcart.addItemDecoration(builder.size(dividerSize).showLastDivider().build());

        findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        //设置支付渠道列表的显示
        RecyclerView rv_payment = (RecyclerView) findViewById(R.id.rv_payment);
        // Payment channels are laid out three per row.
        int spanCount = 3;
        rv_payment.setLayoutManager(new GridLayoutManager(context, spanCount));
        // The channel list and its positions come from this adapter. Every switch below maps a
        // position to a channel name through getList().
        paymentAdapter = new RefundPaymentAdapter(context, saleorder);
        rv_payment.setAdapter(paymentAdapter);

        //获取视图
        Switch sb_combinepay = (Switch) findViewById(R.id.sb_combinepay);//是否开启组合支付
        EditText et_shouldberetreated = (EditText) findViewById(R.id.et_shouldberetreated);//应退金额
        // Sums the per-item amounts after getContraryNumber has been applied to each. With a null
        // or empty item list the loop is skipped and the refund amount stays at zero.
        double receivable = 0;
        if (saleorderitems != null) {
            for (int i = 0; i < saleorderitems.size(); i++) {
                receivable = CalculationUtils.add(receivable, Double.valueOf(NumberUtils.getContraryNumber(refundbysaleordernoEditBeans.get(i).getAmount())));
            }
        }
        // The amount shown as due for refund is the rounded sum multiplied by -1 and rounded
        // again. Example: per-item values of 10 and 15.5 sum to 25.5, and the field is set from
        // 25.5 × -1, i.e. -25.5, as formatted by round2half_up.
        et_shouldberetreated.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(NumberUtils.round2half_up(receivable)), -1))));
        et_cash = (EditText) findViewById(R.id.et_cash);//现金 付款
        // Kept as a String so the anonymous listeners below can capture it. Each use parses it
        // back with Double.valueOf and multiplies it by -1 to get the amount shown in the fields.
        final String finalReceivable = "" + NumberUtils.round2half_up(receivable);//最后的应付金额，这个数是不会变的
        ll_cash = (LinearLayout) findViewById(R.id.ll_cash);//现金
        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);//优惠券
        ll_customercard = (LinearLayout) findViewById(R.id.ll_customercard);//储值卡
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);//支付宝
        ll_wechatpay = (LinearLayout) findViewById(R.id.ll_wechatpay);//微信

        et_card = (EditText) findViewById(R.id.et_card);
        et_coupon = (EditText) findViewById(R.id.et_coupon);
        et_customercard = (EditText) findViewById(R.id.et_customercard);
        et_alipay = (EditText) findViewById(R.id.et_alipay);
        et_wechatpay = (EditText) findViewById(R.id.et_wechatpay);

        EditText et_remark = (EditText) findViewById(R.id.et_remark);//付款备注

        // Every non-cash field starts at the full refund amount, so single-channel mode needs no
        // typing. et_cash is filled later, after the TextWatcher is attached.
        et_card.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
        et_coupon.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
        et_customercard.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
        et_alipay.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
        et_wechatpay.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));

        TextView tv_customercard = (TextView) findViewById(R.id.tv_customercard);//储值卡

        // Channel click handler. Single mode shows only the clicked channel's row. Combined mode
        // hides the previously clicked row, shows the new one reset to 0.00 with its text
        // selected, and enables decimal entry on every field. The 0.00 reset goes through the
        // shared TextWatcher, so if two channels are checked at that moment, the other field is
        // refilled with the whole refund amount.
        paymentAdapter.setOnItemClickListener(new RefundPaymentAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                if (!paymentAdapter.isIfcombinepay()) {//如果组合支付未启用
                    switch (paymentAdapter.getList().get(position)) {
                        case "CASH":
                            ll_cash.setVisibility(View.VISIBLE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.GONE);
                            break;
                        case "CARD":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.VISIBLE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.GONE);
                            break;
                        case "COUPON":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.VISIBLE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.GONE);
                            break;
                        case "BALANCE":
                            // BALANCE is usable only for an order with a customer code. Without
                            // one, the refund is abandoned: a short toast is shown, this screen
                            // and the activity held in object both finish, and the originating
                            // screen is asked to open its customer query.
                            if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
                                ll_cash.setVisibility(View.GONE);
                                ll_card.setVisibility(View.GONE);
                                ll_coupon.setVisibility(View.GONE);
                                ll_customercard.setVisibility(View.VISIBLE);
                                ll_alipay.setVisibility(View.GONE);
                                ll_wechatpay.setVisibility(View.GONE);
                            } else {
                                ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
                                finish();
                                ((XActivity) object).finish();
                                // Only HomeActivity, SaleHistoryActivity and CustomerActivity
                                // origins get a dialog. HomeActivity opens it through its settle
                                // fragment; the other two use CustomerDialog.
                                if (context_origin instanceof HomeActivity) {
                                    ((HomeActivity) context_origin).homeSettleFragment.showCustomerQueryDialog();
                                } else if (context_origin instanceof SaleHistoryActivity) {
                                    CustomerDialog.showCustomerQueryDialog(context_origin);
                                } else if (context_origin instanceof CustomerActivity) {
                                    CustomerDialog.showCustomerQueryDialog(context_origin);
                                }
                            }
                            break;
                        case "ALIPAY":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.VISIBLE);
                            ll_wechatpay.setVisibility(View.GONE);
                            break;
                        case "WEIXIN_1":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {//如果组合支付启用了
                    // Hides the row of the channel clicked before this one, so moving to another
                    // channel does not leave the old row showing. Rows hidden earlier by
                    // updatenotcombinepayed are not restored here.
                    if (lastclicked != -1) {
                        switch (paymentAdapter.getList().get(lastclicked)) {
                            case "CASH":
                                ll_cash.setVisibility(View.GONE);
                                break;
                            case "CARD":
                                ll_card.setVisibility(View.GONE);
                                break;
                            case "COUPON":
                                ll_coupon.setVisibility(View.GONE);
                                break;
                            case "BALANCE":
                                ll_customercard.setVisibility(View.GONE);
                                break;
                            case "ALIPAY":
                                ll_alipay.setVisibility(View.GONE);
                                break;
                            case "WEIXIN_1":
                                ll_wechatpay.setVisibility(View.GONE);
                                break;
                        }
                    }
                    // The clicked channel's field takes focus and starts at 0.00, selected, so the
                    // first keystroke replaces it.
                    switch (paymentAdapter.getList().get(position)) {
                        case "CASH":
                            EditTextUtils.requestFocus(et_cash);
                            et_cash.setText("0.00");
                            ll_cash.setVisibility(View.VISIBLE);
                            et_cash.selectAll();
                            break;
                        case "CARD":
                            EditTextUtils.requestFocus(et_card);
                            et_card.setText("0.00");
                            ll_card.setVisibility(View.VISIBLE);
                            et_card.selectAll();
                            break;
                        case "COUPON":
                            EditTextUtils.requestFocus(et_coupon);
                            et_coupon.setText("0.00");
                            ll_coupon.setVisibility(View.VISIBLE);
                            et_coupon.selectAll();
                            break;
                        case "BALANCE":
                            if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
                                EditTextUtils.requestFocus(et_customercard);
                                et_customercard.setText("0.00");
                                ll_customercard.setVisibility(View.VISIBLE);
                                et_customercard.selectAll();
                            } else {
                                ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
                                finish();
                                ((XActivity) object).finish();
                                if (context_origin instanceof HomeActivity) {
                                    ((HomeActivity) context_origin).homeSettleFragment.showCustomerQueryDialog();
                                } else if (context_origin instanceof SaleHistoryActivity) {
                                    CustomerDialog.showCustomerQueryDialog(context_origin);
                                } else if (context_origin instanceof CustomerActivity) {
                                    CustomerDialog.showCustomerQueryDialog(context_origin);
                                }
                            }
                            break;
                        case "ALIPAY":
                            EditTextUtils.requestFocus(et_alipay);
                            et_alipay.setText("0.00");
                            ll_alipay.setVisibility(View.VISIBLE);
                            et_alipay.selectAll();
                            break;
                        case "WEIXIN_1":
                            EditTextUtils.requestFocus(et_wechatpay);
                            et_wechatpay.setText("0.00");
                            ll_wechatpay.setVisibility(View.VISIBLE);
                            et_wechatpay.selectAll();
                            break;
                    }
                    // Combined mode makes every field editable, with decimal input and select-all
                    // on focus. This undoes what switching combined mode off sets.
                    et_cash.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_card.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_coupon.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_customercard.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_alipay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_wechatpay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_cash.setEnabled(true);
                    et_card.setEnabled(true);
                    et_coupon.setEnabled(true);
                    et_customercard.setEnabled(true);
                    et_alipay.setEnabled(true);
                    et_wechatpay.setEnabled(true);
                    et_cash.setSelectAllOnFocus(true);
                    et_card.setSelectAllOnFocus(true);
                    et_coupon.setSelectAllOnFocus(true);
                    et_customercard.setSelectAllOnFocus(true);
                    et_alipay.setSelectAllOnFocus(true);
                    et_wechatpay.setSelectAllOnFocus(true);
                }
            }
        });
        //打开打印小票
        final Switch s_ifprint = (Switch) findViewById(R.id.s_ifprint);
        // The print-receipt switch is saved under a Hawk key and is on by default when nothing has
        // been saved.
        s_ifprint.setChecked(Hawk.get("HAWK_KEY_RefundPopupWindow", true));
        s_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("HAWK_KEY_RefundPopupWindow", isChecked);
            }
        });
        //打开结算页面
        findViewById(R.id.b_checkout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Hands the current refund state to RefundActivity through its static fields
                // rather than intent extras, so these assignments must come before
                // startActivityForResult. payrecords is taken from
                // RefundBySaleordernoDetailFragment's static field, not from this screen.
                RefundActivity.saleorderitems = saleorderitems;
                RefundActivity.saleorder = saleorder;
                RefundActivity.object = object;
                RefundActivity.refundbysaleordernoEditBeans = refundbysaleordernoEditBeans;
                RefundActivity.context_origin = context_origin;
                RefundActivity.payrecords = RefundBySaleordernoDetailFragment.payrecords;

                Intent intent = new Intent(context, RefundActivity.class);
                // Started for result with the request code that onActivityResult checks, so a
                // successful refund also closes this preview.
                startActivityForResult(intent, IntentConstants.REQUEST_CODE_GOINGTOREFUND);
            }
        });

        //是不是要复合支付
        sb_combinepay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning combined mode on only sets the adapter flag. The fields become editable
                // once a channel is clicked.
                if (isChecked) {
                    paymentAdapter.setIfcombinepay(true);
                } else {
                    // Turning it off returns the fields to single-channel state: each is reset to
                    // the full refund amount and made non-editable (TYPE_NULL input, disabled, no
                    // select-all). The flag is cleared before these setText calls, so the
                    // TextWatcher takes its single-mode branch and adjusts nothing.
                    paymentAdapter.setIfcombinepay(false);
                    et_cash.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
                    et_card.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
                    et_coupon.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
                    et_customercard.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
                    et_alipay.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
                    et_wechatpay.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));

                    et_cash.setInputType(InputType.TYPE_NULL);
                    et_card.setInputType(InputType.TYPE_NULL);
                    et_coupon.setInputType(InputType.TYPE_NULL);
                    et_customercard.setInputType(InputType.TYPE_NULL);
                    et_alipay.setInputType(InputType.TYPE_NULL);
                    et_wechatpay.setInputType(InputType.TYPE_NULL);
                    et_cash.setEnabled(false);
                    et_card.setEnabled(false);
                    et_coupon.setEnabled(false);
                    et_customercard.setEnabled(false);
                    et_alipay.setEnabled(false);
                    et_wechatpay.setEnabled(false);
                    et_cash.setSelectAllOnFocus(false);
                    et_card.setSelectAllOnFocus(false);
                    et_coupon.setSelectAllOnFocus(false);
                    et_customercard.setSelectAllOnFocus(false);
                    et_alipay.setSelectAllOnFocus(false);
                    et_wechatpay.setSelectAllOnFocus(false);
                }
            }
        });
        //设置文字变化监听
        TextWatcher afterTextChanged = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps two combined channels summing to the refund amount: the edited field stays as
            // typed and the other checked field is set to the refund amount minus it. Example:
            // with a refund of 100.00 and cash and card checked, typing 30 into cash sets card to
            // the difference, 70. In single mode, and in combined mode with one checked channel,
            // every case of the switches here is empty, so nothing changes.
            @Override
            public void afterTextChanged(Editable s) {
                if (paymentAdapter.isIfcombinepay()) {//开启了组合支付
                    List<Integer> checkedrecords = paymentAdapter.getCheckedrecords();
                    if (checkedrecords.size() == 1) {//只选择了一个支付方式
                        switch (paymentAdapter.getList().get(paymentAdapter.getSelected())) {
                            case "CASH":
                                break;
                            case "CARD":
                                break;
                            case "COUPON":
                                break;
                            case "BALANCE":
                                break;
                            case "ALIPAY":
                                break;
                            case "WEIXIN_1":
                                break;
                        }
                    } else if (checkedrecords.size() == 2) {
                        // The checked field whose text changed is treated as the one being typed
                        // into.
                        EditText[] checkedEditTexts = getEditTexts(paymentAdapter);
                        // Compares Editable references. The Editable handed to afterTextChanged is
                        // the field's own text object, so == finds which of the two checked fields
                        // was edited. When slot 0 is null or does not match, slot 1 is taken as
                        // the edited field.
                        int typedIndex = (checkedEditTexts[0] != null && checkedEditTexts[0].getText() == s) ? 0 : 1;
                        EditText editText1 = checkedEditTexts[typedIndex];//获取正在输入的editText
                        String payname = paymentAdapter.getList().get(checkedrecords.get(typedIndex));
                        // An emptied field is refilled with 0.00 and this pass stops. That setText
                        // fires the watcher again with 0.00, which then sets the other field to
                        // the full refund amount.
                        if (TextUtils.isEmpty(s.toString())) {//输入被清空的时候
                            editText1.setText("0.00");
                            return;
                        }
                        // A partial number such as "." is left as typed until it can be read.
                        try {
                            // Double.valueOf also rejects input such as a lone minus sign. Such
                            // input returns early, leaving the other field at its previous value.
                            Double.valueOf(editText1.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Finds the other checked channel by name: the one of the two checked
                        // positions whose channel differs from the edited one.
                        List<String> paymentmethods = paymentAdapter.getList();
                        String paymentname = null;
                        for (int i = 0; i < 2; i++) {
                            if (!paymentmethods.get(paymentAdapter.getCheckedrecords().get(i)).equals(payname)) {//另一个支付方式
                                paymentname = paymentmethods.get(paymentAdapter.getCheckedrecords().get(i));
                            }
                        }
                        switch (paymentname) {
                            case "CASH":

                                // The watcher is detached from the field it is about to fill.
                                // Otherwise that setText would re-enter afterTextChanged and
                                // refill the edited field from the new value, and the two fields
                                // would keep rewriting each other. Reattaching it right after
                                // keeps later user edits of this field tracked.
                                et_cash.removeTextChangedListener(this);
                                et_cash.setText("" + CalculationUtils.sub(Double.valueOf(NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1)))), Double.valueOf(editText1.getText().toString())));
                                et_cash.addTextChangedListener(this);
                                break;
                            case "CARD":

                                et_card.removeTextChangedListener(this);
                                et_card.setText("" + CalculationUtils.sub(Double.valueOf(NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1)))), Double.valueOf(editText1.getText().toString())));
                                et_card.addTextChangedListener(this);
                                break;
                            case "COUPON":

                                et_coupon.removeTextChangedListener(this);
                                et_coupon.setText("" + CalculationUtils.sub(Double.valueOf(NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1)))), Double.valueOf(editText1.getText().toString())));
                                et_coupon.addTextChangedListener(this);
                                break;
                            case "BALANCE":

                                et_customercard.removeTextChangedListener(this);
                                et_customercard.setText("" + CalculationUtils.sub(Double.valueOf(NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1)))), Double.valueOf(editText1.getText().toString())));
                                et_customercard.addTextChangedListener(this);
                                break;
                            case "ALIPAY":

                                et_alipay.removeTextChangedListener(this);
                                et_alipay.setText("" + CalculationUtils.sub(Double.valueOf(NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1)))), Double.valueOf(editText1.getText().toString())));
                                et_alipay.addTextChangedListener(this);
                                break;
                            case "WEIXIN_1":

                                et_wechatpay.removeTextChangedListener(this);
                                et_wechatpay.setText("" + CalculationUtils.sub(Double.valueOf(NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1)))), Double.valueOf(editText1.getText().toString())));
                                et_wechatpay.addTextChangedListener(this);
                                break;
                        }
                    }
                } else {//没有开启组合支付
                    switch (paymentAdapter.getList().get(paymentAdapter.getSelected())) {
                        case "CASH":
                            break;
                        case "CARD":
                            break;
                        case "COUPON":
                            break;
                        case "BALANCE":
                            break;
                        case "ALIPAY":
                            break;
                        case "WEIXIN_1":
                            break;
                    }
                }
            }
        };

        // One watcher instance serves all six fields, which is why it finds the edited field by
        // comparing Editables rather than by its own identity.
        et_cash.addTextChangedListener(afterTextChanged);
        et_card.addTextChangedListener(afterTextChanged);
        et_coupon.addTextChangedListener(afterTextChanged);
        et_customercard.addTextChangedListener(afterTextChanged);
        et_alipay.addTextChangedListener(afterTextChanged);
        et_wechatpay.addTextChangedListener(afterTextChanged);

        // et_cash gets its amount only now, after the watcher is attached. The adapter is then put
        // on position 0 before the configured default is applied below.
        et_cash.setText("" + NumberUtils.round2half_up((CalculationUtils.mul(Double.valueOf(finalReceivable), -1))));
        paymentAdapter.setSelection(0);


        // On finger lift, and only while the soft keyboard is hidden, the field is refocused, its
        // text selected and the keyboard shown. Returning false lets the EditText also handle the
        // touch as usual.
        et_cash.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!KeyboardUtils.isSoftInputVisible((XActivity) context)) {
                        et_cash.clearFocus();
                        EditTextUtils.requestFocus((EditText) view);
                        et_cash.selectAll();
                        KeyboardUtils.showSoftInput(et_cash);
                    }
                }
                return false;
            }
        });
        // Same keyboard handling as the cash field, applied to the card field; the other channel
        // fields below repeat it too.
        et_card.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!KeyboardUtils.isSoftInputVisible((XActivity) context)) {
                        et_card.clearFocus();
                        EditTextUtils.requestFocus((EditText) view);
                        et_card.selectAll();
                        KeyboardUtils.showSoftInput(et_card);
                    }
                }
                return false;
            }
        });
        et_coupon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!KeyboardUtils.isSoftInputVisible((XActivity) context)) {
                        et_coupon.clearFocus();
                        EditTextUtils.requestFocus((EditText) view);
                        et_coupon.selectAll();
                        KeyboardUtils.showSoftInput(et_coupon);
                    }
                }
                return false;
            }
        });
        et_customercard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!KeyboardUtils.isSoftInputVisible((XActivity) context)) {
                        et_customercard.clearFocus();
                        EditTextUtils.requestFocus((EditText) view);
                        et_customercard.selectAll();
                        KeyboardUtils.showSoftInput(et_customercard);
                    }
                }
                return false;
            }
        });
        et_alipay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!KeyboardUtils.isSoftInputVisible((XActivity) context)) {
                        et_alipay.clearFocus();
                        EditTextUtils.requestFocus((EditText) view);
                        et_alipay.selectAll();
                        KeyboardUtils.showSoftInput(et_alipay);
                    }
                }
                return false;
            }
        });
        et_wechatpay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!KeyboardUtils.isSoftInputVisible((XActivity) context)) {
                        et_wechatpay.clearFocus();
                        EditTextUtils.requestFocus((EditText) view);
                        et_wechatpay.selectAll();
                        KeyboardUtils.showSoftInput(et_wechatpay);
                    }
                }
                return false;
            }
        });
        // The customer panel appears only when the order has both a customer id and a non-empty
        // customer code. The name, balance and points views are then filled asynchronously, and
        // setonlycustomer is applied to the payment adapter.
        final LinearLayout ll_customer = (LinearLayout) findViewById(R.id.ll_customer);//会员信息界面

        TextView tv_customernameandcode = (TextView) findViewById(R.id.tv_customernameandcode);
        TextView tv_customerbalance = (TextView) findViewById(R.id.tv_customerbalance);
        TextView tv_customerpoint = (TextView) findViewById(R.id.tv_customerpoint);
        if (saleorder.getCustomer_id() != null) {
            if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
                ll_customer.setVisibility(View.VISIBLE);
                CUSTOMERSDBUtils.getInstance().getCustomerAsync_refund(saleorder.getCustomer_code(), tv_customernameandcode, tv_customerbalance, tv_customerpoint);
                paymentAdapter.setonlycustomer();
            }
        }

        //设置支付渠道的默认值
        int selection = 0;
        // Picks the initial channel position from the default payment setting, the order's
        // customer code and XApi.ifusenetwork. CASH gives 2 with a customer while on network,
        // otherwise 0. CARD gives 2 with a customer on network, 0 with a customer offline, and 1
        // without a customer. BALANCE gives 0 either way. Any other setting leaves position 0 and
        // skips setSelection.
        switch (App.getInstance().getGetSettingModel().getData().getDefault_payment()) {
            case "CASH":
                if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
                    if (XApi.ifusenetwork) {
                        paymentAdapter.setSelection(2);
                        selection = 2;
                    } else {
                        paymentAdapter.setSelection(0);
                    }
                } else {
                    paymentAdapter.setSelection(0);
                    selection = 0;
                }
                break;
            case "CARD":
                if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
                    if (XApi.ifusenetwork) {
                        paymentAdapter.setSelection(2);
                        selection = 2;
                    } else {
                        paymentAdapter.setSelection(0);
                        selection = 0;
                    }
                } else {
                    paymentAdapter.setSelection(1);
                    selection = 1;
                }
                break;
            case "BALANCE":
                if (XApi.ifusenetwork) {
                    paymentAdapter.setSelection(0);
                    selection = 0;
                } else {
                    paymentAdapter.setSelection(0);
                    selection = 0;
                }
                break;
        }
        // Clicks the chosen position in the adapter, then applies the click handler's row logic to
        // it directly, so the matching amount row is set up before any user tap.
        paymentAdapter.performitemclick(selection);
        if (!paymentAdapter.isIfcombinepay()) {//如果组合支付未启用
            switch (paymentAdapter.getList().get(selection)) {
                case "CASH":
                    ll_cash.setVisibility(View.VISIBLE);
                    ll_card.setVisibility(View.GONE);
                    ll_coupon.setVisibility(View.GONE);
                    ll_customercard.setVisibility(View.GONE);
                    ll_alipay.setVisibility(View.GONE);
                    ll_wechatpay.setVisibility(View.GONE);
                    break;
                case "CARD":
                    ll_cash.setVisibility(View.GONE);
                    ll_card.setVisibility(View.VISIBLE);
                    ll_coupon.setVisibility(View.GONE);
                    ll_customercard.setVisibility(View.GONE);
                    ll_alipay.setVisibility(View.GONE);
                    ll_wechatpay.setVisibility(View.GONE);
                    break;
                case "COUPON":
                    ll_cash.setVisibility(View.GONE);
                    ll_card.setVisibility(View.GONE);
                    ll_coupon.setVisibility(View.VISIBLE);
                    ll_customercard.setVisibility(View.GONE);
                    ll_alipay.setVisibility(View.GONE);
                    ll_wechatpay.setVisibility(View.GONE);
                    break;
                case "BALANCE":
                    if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
                        ll_cash.setVisibility(View.GONE);
                        ll_card.setVisibility(View.GONE);
                        ll_coupon.setVisibility(View.GONE);
                        ll_customercard.setVisibility(View.VISIBLE);
                        ll_alipay.setVisibility(View.GONE);
                        ll_wechatpay.setVisibility(View.GONE);
                    } else {
                        // Same no-customer exit as in the click handler: toast, finish both
                        // screens, and open the origin's customer query.
                        ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
                        finish();
                        ((XActivity) object).finish();
                        if (context_origin instanceof HomeActivity) {
                            ((HomeActivity) context_origin).homeSettleFragment.showCustomerQueryDialog();
                        } else if (context_origin instanceof SaleHistoryActivity) {
                            CustomerDialog.showCustomerQueryDialog(context_origin);
                        } else if (context_origin instanceof CustomerActivity) {
                            CustomerDialog.showCustomerQueryDialog(context_origin);
                        }
                    }
                    break;
                case "ALIPAY":
                    ll_cash.setVisibility(View.GONE);
                    ll_card.setVisibility(View.GONE);
                    ll_coupon.setVisibility(View.GONE);
                    ll_customercard.setVisibility(View.GONE);
                    ll_alipay.setVisibility(View.VISIBLE);
                    ll_wechatpay.setVisibility(View.GONE);
                    break;
                case "WEIXIN_1":
                    ll_cash.setVisibility(View.GONE);
                    ll_card.setVisibility(View.GONE);
                    ll_coupon.setVisibility(View.GONE);
                    ll_customercard.setVisibility(View.GONE);
                    ll_alipay.setVisibility(View.GONE);
                    ll_wechatpay.setVisibility(View.VISIBLE);
                    break;
            }
        } else {//如果组合支付启用了
            // The same combined-mode steps as the click handler, applied to the default position:
            // hide the previously clicked row, then show and reset the chosen one.
            if (lastclicked != -1) {
                switch (paymentAdapter.getList().get(lastclicked)) {
                    case "CASH":
                        ll_cash.setVisibility(View.GONE);
                        break;
                    case "CARD":
                        ll_card.setVisibility(View.GONE);
                        break;
                    case "COUPON":
                        ll_coupon.setVisibility(View.GONE);
                        break;
                    case "BALANCE":
                        ll_customercard.setVisibility(View.GONE);
                        break;
                    case "ALIPAY":
                        ll_alipay.setVisibility(View.GONE);
                        break;
                    case "WEIXIN_1":
                        ll_wechatpay.setVisibility(View.GONE);
                        break;
                }
            }
            switch (paymentAdapter.getList().get(selection)) {
                case "CASH":
                    EditTextUtils.requestFocus(et_cash);
                    et_cash.setText("0.00");
                    ll_cash.setVisibility(View.VISIBLE);
                    et_cash.selectAll();
                    break;
                case "CARD":
                    EditTextUtils.requestFocus(et_card);
                    et_card.setText("0.00");
                    ll_card.setVisibility(View.VISIBLE);
                    et_card.selectAll();
                    break;
                case "COUPON":
                    EditTextUtils.requestFocus(et_coupon);
                    et_coupon.setText("0.00");
                    ll_coupon.setVisibility(View.VISIBLE);
                    et_coupon.selectAll();
                    break;
                case "BALANCE":
                    if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
                        EditTextUtils.requestFocus(et_customercard);
                        et_customercard.setText("0.00");
                        ll_customercard.setVisibility(View.VISIBLE);
                        et_customercard.selectAll();
                    } else {
                        ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
                        finish();
                        ((XActivity) object).finish();
                        if (context_origin instanceof HomeActivity) {
                            ((HomeActivity) context_origin).homeSettleFragment.showCustomerQueryDialog();
                        } else if (context_origin instanceof SaleHistoryActivity) {
                            CustomerDialog.showCustomerQueryDialog(context_origin);
                        } else if (context_origin instanceof CustomerActivity) {
                            CustomerDialog.showCustomerQueryDialog(context_origin);
                        }
                    }
                    break;
                case "ALIPAY":
                    EditTextUtils.requestFocus(et_alipay);
                    et_alipay.setText("0.00");
                    ll_alipay.setVisibility(View.VISIBLE);
                    et_alipay.selectAll();
                    break;
                case "WEIXIN_1":
                    EditTextUtils.requestFocus(et_wechatpay);
                    et_wechatpay.setText("0.00");
                    ll_wechatpay.setVisibility(View.VISIBLE);
                    et_wechatpay.selectAll();
                    break;
            }
            et_card.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_customercard.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_alipay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_wechatpay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_cash.setEnabled(true);
            et_card.setEnabled(true);
            et_coupon.setEnabled(true);
            et_customercard.setEnabled(true);
            et_alipay.setEnabled(true);
            et_wechatpay.setEnabled(true);
            et_cash.setSelectAllOnFocus(true);
            et_card.setSelectAllOnFocus(true);
            et_coupon.setSelectAllOnFocus(true);
            et_customercard.setSelectAllOnFocus(true);
            et_alipay.setSelectAllOnFocus(true);
            et_wechatpay.setSelectAllOnFocus(true);
        }
        // Whenever a GetSettingEvent arrives, the default channel is worked out again and clicked.
        // The event is passed through a one-item Observable observed on the Android main thread,
        // so performitemclick runs on the UI thread whichever thread delivered the event.
        BusProvider.getBus().subscribe(this, new com.blankj.rxbus.RxBus.Callback<GetSettingEvent>() {
            @Override
            public void onEvent(GetSettingEvent getSettingEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // Starts at position 2 and moves only in these cases: CASH without
                                // a customer gives 0, CARD without a customer gives 1, BALANCE
                                // offline gives 0, and any unlisted setting gives 0. So BALANCE on
                                // network stays at 2 with or without a customer code.
                                int selection_ = 2;
                                switch (App.getInstance().getGetSettingModel().getData().getDefault_payment()) {
                                    case "CASH":
                                        if (TextUtils.isEmpty(saleorder.getCustomer_code())) {
                                            selection_ = 0;
                                        }
                                        break;
                                    case "CARD":
                                        if (TextUtils.isEmpty(saleorder.getCustomer_code())) {
                                            selection_ = 1;
                                        }
                                        break;
                                    case "BALANCE":
                                        if (!XApi.ifusenetwork) {
                                            selection_ = 0;
                                        } else if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
                                            selection_ = 2;
                                        }
                                        break;
                                    default:
                                        selection_ = 0;
                                        break;
                                }
                                paymentAdapter.performitemclick(selection_);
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
        // Fills the footer totals once the item list and adapters are in place.
        updateSubtotalAll();
        // Listens on the clientpermissions tag of the default RxBus. A value of 3 rechecks the
        // refund permission and closes this screen if it is not enabled; any other value is
        // ignored.
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer o) {
                if (o == 3) {
                    if (!App.getInstance().getClientPermissionsBean().isRefundEnabled()) {
                        finish();
                    }
                }
            }
        });
    }
    /**
     * Unregisters this activity from RxBus.getDefault(), which ends the clientpermissions
     * subscription so its callback no longer refers to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
