/*
 * Checks that the caller filled the static fields, then shows the refund lines and sums their
 * quantity and amount. It preselects a payment method through getDefaultPayment. checkout()
 * validates the chosen payments, then writes the refund order, its lines and its payments through
 * the DAO and the DB helpers. After that it updates the local original order and the stock, asks
 * for an upload and, if printing is on, prints. saleorderitems and refundbysaleordernoEditBeans
 * are read in step by index everywhere. refundamount, once rounded in initData, drives both the
 * fixed single amount and the split of a combined payment.
 */
package cn.calsato.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.bean.RefundbysaleordernoEditBean;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.db.SALEORDERITEMSDBUtils;
import cn.calsato.db.STOCKSDBUtils;
import cn.calsato.db.UploadDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERITEMSDao;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SALEORDERSDao;
import cn.calsato.event.RefundSuccessfromCustomerHistoryEvent;
import cn.calsato.event.RefundSuccessfullyEvent;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.adapter.RefundShopcartAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Refund checkout. The caller fills the static fields (the sale order, its selected items and, at
 * the same index, the edited quantity/amount of each) and starts this screen. The cashier chooses
 * how the money goes back (one payment method, or two combined); confirming stores the refund
 * order ("T" + number, negative amounts) with its items and payments, marks the refunded
 * quantities on the local original order, puts the goods back into stock and prints the refund
 * ticket. It then answers 1010 and posts RefundSuccessfullyEvent, which closes the lookup screens.
 */
public class RefundActivity extends XActivity {
    /**
     * Set by the caller before this screen starts; initData finishes at once when it or its
     * companion list is missing. Only payrecords is cleared here, in onDestroy.
     */
    public static List<SALEORDERITEMS> saleorderitems;//退货的原单明细
    public static SALEORDERS saleorder;//原单
    /** The screen that started the refund. */
    public static Object object;
    /** Quantity and amount to refund, at the index of saleorderitems. */
    public static List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans;
    /** The screen the refund flow began on (sell screen, sale history, customer). */
    public static Context context_origin;
    /** Payments of the original order, when the lookup read them locally. */
    public static List<PAYRECORDS> payrecords;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_refundshopcart)
    RecyclerView rv_refundshopcart;
    @BindView(R.id.tv_quantity)
    TextView tv_quantity;
    @BindView(R.id.tv_subtotal_all)
    TextView tv_subtotal_all;
    @BindView(R.id.ll_customer)
    LinearLayout ll_customer;
    @BindView(R.id.tv_customernameandcode)
    TextView tv_customernameandcode;
    @BindView(R.id.tv_customerbalance)
    TextView tv_customerbalance;
    @BindView(R.id.tv_customerpoint)
    TextView tv_customerpoint;
    @BindView(R.id.s_payment1)
    Spinner s_payment1;
    @BindView(R.id.et_amount1)
    EditText et_amount1;
    @BindView(R.id.sb_combinepay)
    Switch sb_combinepay;
    @BindView(R.id.ll_payment2)
    LinearLayout ll_payment2;
    @BindView(R.id.s_payment2)
    Spinner s_payment2;
    @BindView(R.id.et_amount2)
    EditText et_amount2;
    @BindView(R.id.et_remark)
    EditText et_remark;
    @BindView(R.id.s_ifprint)
    Switch s_ifprint;
    @BindView(R.id.b_checkout)
    Button b_checkout;

    /** Its list fixes the payment positions; its state is set at checkout for saving/printing. */
    private RefundPaymentAdapter paymentAdapter;
    /**
     * The payment codes in the adapter's order; spinner positions index this list directly.
     */
    private List<String> paymentlist;
    /** The whole amount to give back, positive, two decimals. */
    private BigDecimal refundamount = BigDecimal.ZERO;
    /**
     * The sum of the edited quantities, shown in the footer and stored negated on the refund
     * order.
     */
    private double refundquantity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The edit list may be longer than the item list, but not shorter, since every item index
        // below reads the edit at the same index.
        if (saleorder == null || saleorderitems == null || saleorderitems.size() == 0
                || refundbysaleordernoEditBeans == null || refundbysaleordernoEditBeans.size() < saleorderitems.size()) {
            ToastUtils.showToastShort(R.string.refund_pleaseselectproducts);
            finish();
            return;
        }
        rv_refundshopcart.setLayoutManager(new LinearLayoutManager(context));
        rv_refundshopcart.setAdapter(new RefundShopcartAdapter(context, saleorderitems, refundbysaleordernoEditBeans));
        rv_refundshopcart.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        // Each quantity and amount is parsed as given, so a blank or non-numeric edit value throws
        // here. For example, amounts "3.333" and "1.111" sum to 4.444, and the next step rounds
        // that total.
        for (int i = 0; i < saleorderitems.size(); i++) {
            refundquantity = refundquantity + Double.valueOf(refundbysaleordernoEditBeans.get(i).getQuantity());
            refundamount = refundamount.add(new BigDecimal(refundbysaleordernoEditBeans.get(i).getAmount().trim()));
        }
        // The total is rounded once, as a whole; the split check in checkout compares against this
        // rounded value.
        refundamount = new BigDecimal(NumberUtils.round2half_up(refundamount.toPlainString()));
        tv_quantity.setText(NumberUtils.formatTotalqty(refundquantity));
        tv_subtotal_all.setText(String.format(getResources().getString(R.string.subtotal_all), NumberUtils.roundsubtotal_all(refundamount.doubleValue())));
        // The customer panel appears only for an order with a customer code; its texts are filled
        // asynchronously by the helper.
        if (!TextUtils.isEmpty(saleorder.getCustomer_code())) {
            ll_customer.setVisibility(View.VISIBLE);
            CUSTOMERSDBUtils.getInstance().getCustomerAsync_refund(saleorder.getCustomer_code(), tv_customernameandcode, tv_customerbalance, tv_customerpoint);
        }
        initPayments();
        // The print switch remembers its last state in Hawk and is on by default.
        s_ifprint.setChecked(Hawk.get("HAWK_KEY_RefundPopupWindow", true));
        initListeners();
    }

    private void initPayments() {
        paymentAdapter = new RefundPaymentAdapter(context, saleorder);
        paymentlist = paymentAdapter.getList();
        List<String> names = new ArrayList<>();
        // A code missing from the payment dictionary is shown by its code, so both spinners always
        // have one entry per list position.
        for (int i = 0; i < paymentlist.size(); i++) {
            String name = DictionaryConstants.payment.get(paymentlist.get(i));
            names.add(TextUtils.isEmpty(name) ? paymentlist.get(i) : name);
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_payment1.setAdapter(adapter1);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_payment2.setAdapter(adapter2);
        // In single payment mode the whole refund goes to this method, so the amount field is
        // filled and locked.
        s_payment1.setSelection(getDefaultPayment());
        et_amount1.setText(refundamount.toPlainString());
        et_amount1.setEnabled(false);
    }

    /**
     * The money goes back the way it came: the single payment of the original order, else the
     * order's payment, else the default payment of the settings.
     */
    private int getDefaultPayment() {
        List<String> candidates = new ArrayList<>();
        if (payrecords != null && payrecords.size() == 1) {
            candidates.add(payrecords.get(0).getPayment());
        }
        candidates.add(saleorder.getPayment());
        if (App.getInstance().getGetSettingModel() != null && App.getInstance().getGetSettingModel().getData() != null) {
            candidates.add(App.getInstance().getGetSettingModel().getData().getDefault_payment());
        }
        for (String candidate : candidates) {
            if (TextUtils.isEmpty(candidate)) {
                continue;
            }
            for (int i = 0; i < paymentlist.size(); i++) {
                // "ALIPAY_1" / "WEIXIN_1" as stored on payments match "ALIPAY" / "WEIXIN".
                if (paymentlist.get(i).equals(candidate) || candidate.startsWith(paymentlist.get(i) + "_")) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        s_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("HAWK_KEY_RefundPopupWindow", isChecked);
            }
        });
        sb_combinepay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The first amount is typed, the second method takes the rest.
                    ll_payment2.setVisibility(View.VISIBLE);
                    // The second method starts on a different position when it can: if the first
                    // is 0 and there are at least two methods it is set to 1; otherwise it is 0.
                    // With a single method both spinners stay on 0, and checkout then rejects the
                    // equal choice.
                    s_payment2.setSelection(s_payment1.getSelectedItemPosition() == 0 && paymentlist.size() > 1 ? 1 : 0);
                    et_amount1.setEnabled(true);
                    // The first amount starts at zero, so the listener below at first puts the
                    // whole refund on the second method.
                    et_amount1.setText("0.00");
                    et_amount1.selectAll();
                } else {
                    ll_payment2.setVisibility(View.GONE);
                    et_amount1.setText(refundamount.toPlainString());
                    et_amount1.setEnabled(false);
                }
            }
        });
        et_amount1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sb_combinepay.isChecked()) {
                    BigDecimal amount1 = parseAmount(s.toString());
                    // Example: with a refund of 10.00, typing "3.5" makes the second amount 6.50.
                    // Unparseable text blanks the second amount, which checkout then refuses. When
                    // switching back to single payment, the second field is left as it was but is
                    // no longer read.
                    et_amount2.setText(amount1 == null ? "" : refundamount.subtract(amount1).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                }
            }
        });
        s_payment1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This only warns; checkout refuses the refund if BALANCE is still chosen for an
                // order without a customer.
                if ("BALANCE".equals(paymentlist.get(position)) && TextUtils.isEmpty(saleorder.getCustomer_code())) {
                    ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        b_checkout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkout();
            }
        });
    }

    /**
     * Returns null for blank or non-numeric text, so callers can tell "no amount" apart from zero.
     */
    private static BigDecimal parseAmount(String text) {
        try {
            return TextUtils.isEmpty(text.trim()) ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Every check returns before the button is disabled, so a rejected attempt can be corrected
     * and retried. Once the button is off, the screen always finishes.
     */
    private void checkout() {
        boolean combine = sb_combinepay.isChecked();
        int first = s_payment1.getSelectedItemPosition();
        int second = s_payment2.getSelectedItemPosition();
        if (combine) {
            if (first == second) {
                ToastUtils.showToastShort(R.string.combinepaytwodifferent);
                return;
            }
            BigDecimal amount1 = parseAmount(et_amount1.getText().toString());
            BigDecimal amount2 = parseAmount(et_amount2.getText().toString());
            // Zero is allowed on either side, so a combined payment may carry the whole refund on
            // one method.
            if (amount1 == null || amount2 == null || amount1.signum() < 0 || amount2.signum() < 0) {
                ToastUtils.showToastShort(R.string.refund_tip_pleaseinputamount);
                return;
            }
            // compareTo ignores scale, so "3.5" plus "6.50" matches a total of 10.00 even though
            // the scales differ.
            if (amount1.add(amount2).compareTo(refundamount) != 0) {
                ToastUtils.showToastShort(R.string.combinepayamountmustequal);
                return;
            }
        }
        if (TextUtils.isEmpty(saleorder.getCustomer_code())
                && ("BALANCE".equals(paymentlist.get(first)) || (combine && "BALANCE".equals(paymentlist.get(second))))) {
            ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
            return;
        }
        b_checkout.setEnabled(false);
        // The adapter carries the choice to the payment records and the ticket, as when a refund
        // ticket is reprinted from the sale history.
        EditText[] editTexts = new EditText[2];
        editTexts[0] = et_amount1;
        // The combine flag is reset first, so the adapter never keeps the checked records of an
        // earlier mode.
        paymentAdapter.setIfcombinepay(false);
        paymentAdapter.setSelection(first);
        if (combine) {
            editTexts[1] = et_amount2;
            paymentAdapter.setIfcombinepay(true);
            paymentAdapter.setCheckedrecords(new ArrayList<>(Arrays.asList(first, second)));
        }

        // A combined refund is stored with payment "COMP"; the individual methods are carried by
        // the payment records.
        SALEORDERS refundorder = newRefundOrder(combine ? "COMP" : paymentlist.get(first));
        List<SALEORDERITEMS> refunditems = newRefundItems(refundorder);
        // The refund order is inserted before the lines and payments are saved, and the original
        // order is marked after all three. None of these writes is wrapped in a transaction here.
        App.getInstance().getDaoSession().getSALEORDERSDao().insert(refundorder);
        SALEORDERITEMSDBUtils.getInstance().saveSaleorderitems_refund(refunditems);
        PAYRECORDSDBUtils.getInstance().savePayrecords_refund(refundorder, editTexts, paymentAdapter, saleorder);
        markOriginalOrder();
        // Refunded goods go back into stock (a negative sell-out).
        for (int i = 0; i < saleorderitems.size(); i++) {
            if (saleorderitems.get(i).getProduct_id() != null) {
                STOCKSDBUtils.getInstance().updateStockSellout(saleorderitems.get(i).getProduct_id(), NumberUtils.getContraryNumber(refundbysaleordernoEditBeans.get(i).getQuantity()));
            }
        }
        // The refund order and the original's refunded quantities go to the server (while online).
        UploadDBUtils.uploadData_refund(context, saleorder.getSale_order_no());
        // Printing needs the settle fragment's instance; without it the refund is saved but no
        // ticket is printed.
        if (s_ifprint.isChecked() && HomeSettleFragment.getInstance() != null) {
            CUSTOMERS customer = TextUtils.isEmpty(saleorder.getCustomer_code()) ? null : CUSTOMERSDBUtils.getInstance().getCustomerSync(saleorder.getCustomer_code());
            HomeSettleFragment.getInstance().setRetrytimes(5, false);
            HomeSettleFragment.getInstance().printTicketrefund(refundorder, refunditems, customer, editTexts, paymentAdapter, "0.00", false);
        }
        ToastUtils.showToastShort(R.string.refundsuccessfully);
        // Only the customer screen gets its own event; every origin receives the result code and
        // the general success event below.
        if (context_origin instanceof CustomerActivity) {
            BusProvider.getBus().post(new RefundSuccessfromCustomerHistoryEvent());
        }
        setResult(IntentConstants.RESULT_CODE_REFUNDSUCCESSFULLY);
        BusProvider.getBus().post(new RefundSuccessfullyEvent());
        finish();
    }

    /** The refund order: a new "T" number, the original's customer and staff, negative totals. */
    private SALEORDERS newRefundOrder(String payment) {
        // nextInt(99999) gives 0 to 99998, padded to five digits, so 42 becomes "00042". The order
        // number is therefore "T", the current milliseconds, then five digits.
        String rand = new Random().nextInt(99999) + "";
        while (rand.length() < 5) {
            rand = "0" + rand;
        }
        // Points and commission follow the refunded share of each line, summed here and stored
        // negated on the order.
        double points = 0, commission = 0;
        for (int i = 0; i < saleorderitems.size(); i++) {
            points = points + share(saleorderitems.get(i).getSubtotal_points(), i);
            commission = commission + share(saleorderitems.get(i).getSubtotal_commission(), i);
        }
        // One negated total serves as the total, the real total and the pay, with no change due.
        String total = NumberUtils.getContraryNumber(refundamount.toPlainString());
        SALEORDERS refundorder = new SALEORDERS();
        refundorder.setId(null);
        refundorder.setCompany_id(SettingsConstants.company_id);
        refundorder.setOutlet_id(SettingsConstants.outlet_id);
        refundorder.setSale_order_no("T" + System.currentTimeMillis() + rand);
        refundorder.setOrder_type(saleorder.getOrder_type());
        refundorder.setSale_type(saleorder.getSale_type());
        refundorder.setPrice_type(saleorder.getPrice_type());
        refundorder.setStatus(1);
        refundorder.setUser_id(App.getInstance().getUser_2().getUser_id());
        refundorder.setUsername(App.getInstance().getUser_2().getUsername());
        refundorder.setCustomer_id(saleorder.getCustomer_id());
        refundorder.setCustomer_code(saleorder.getCustomer_code());
        refundorder.setEmployee_id(saleorder.getEmployee_id());
        refundorder.setEmployee_name(saleorder.getEmployee_name());
        refundorder.setTotal_amount(total);
        refundorder.setTotal_real_amount(total);
        refundorder.setTotal_qty(NumberUtils.getContraryNumber(NumberUtils.formatTotalqty(refundquantity)));
        refundorder.setTotal_points(NumberUtils.round2half_up(-points));
        refundorder.setTotal_commission(NumberUtils.round2half_up(-commission));
        // The refund order itself starts with nothing refunded.
        refundorder.setTotal_refund_qty("0");
        refundorder.setTotal_refund_amount("0.00");
        refundorder.setPay(total);
        refundorder.setChangex("0.00");
        refundorder.setPayment(payment);
        refundorder.setSale_date(TimeUtils.date2SALEORDERSString(new Date()));
        refundorder.setSettle_status(0);
        refundorder.setSettle_time("");
        refundorder.setSequence("");
        refundorder.setDesk_no("");
        refundorder.setRemark(et_remark.getText().toString());
        return refundorder;
    }

    /** Part of an item's points/commission that follows the refunded quantity. */
    private double share(String subtotal, int i) {
        double qty = Double.valueOf(saleorderitems.get(i).getQty());
        if (TextUtils.isEmpty(subtotal) || qty == 0) {
            return 0;
        }
        return Double.valueOf(subtotal) * Double.valueOf(refundbysaleordernoEditBeans.get(i).getQuantity()) / qty;
    }

    /**
     * Refund lines: copies of the original lines with negative quantity and amount; refund_qty
     * holds the refunded quantity, so qty == -refund_qty marks them as not refundable again.
     */
    private List<SALEORDERITEMS> newRefundItems(SALEORDERS refundorder) {
        Gson gson = new Gson();
        List<SALEORDERITEMS> refunditems = new ArrayList<>();
        for (int i = 0; i < saleorderitems.size(); i++) {
            SALEORDERITEMS original = saleorderitems.get(i);
            RefundbysaleordernoEditBean edit = refundbysaleordernoEditBeans.get(i);
            // A Gson round trip makes a separate copy, so the changes below do not touch the
            // selected original lines.
            SALEORDERITEMS item = gson.fromJson(gson.toJson(original), SALEORDERITEMS.class);
            item.setId(null);
            item.setCompany_id(SettingsConstants.company_id);
            item.setOutlet_id(SettingsConstants.outlet_id);
            item.setSale_order_id(null);
            item.setSale_order_no(refundorder.getSale_order_no());
            item.setSale_date(refundorder.getSale_date());
            // The line quantity is the negated refunded quantity while refund_qty keeps the
            // positive value; the price subtotal is rounded first and then negated.
            item.setQty(NumberUtils.getContraryNumber(edit.getQuantity()));
            item.setRefund_qty(edit.getQuantity().trim());
            item.setRefund_flag(1);
            item.setSubtotal_price(NumberUtils.getContraryNumber(NumberUtils.round2half_up(edit.getAmount())));
            item.setSubtotal_refund_amount(NumberUtils.round2half_up(edit.getAmount()));
            item.setSubtotal_points(NumberUtils.round2half_up(-share(original.getSubtotal_points(), i)));
            item.setSubtotal_commission(NumberUtils.round2half_up(-share(original.getSubtotal_commission(), i)));
            item.setUpdate_time(refundorder.getSale_date());
            refunditems.add(item);
        }
        return refunditems;
    }

    /**
     * On the local copy of the original order (if this device has it) the refunded quantities and
     * amounts are added up; a fully refunded line gets refund_flag 1.
     */
    private void markOriginalOrder() {
        // Only the copy on this device is marked; if the order was not found locally, nothing
        // changes here.
        SALEORDERSDao saleordersDao = App.getInstance().getDaoSession().getSALEORDERSDao();
        SALEORDERITEMSDao saleorderitemsDao = App.getInstance().getDaoSession().getSALEORDERITEMSDao();
        SALEORDERS local = saleordersDao.queryBuilder().where(SALEORDERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SALEORDERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SALEORDERSDao.Properties.Sale_order_no.eq(saleorder.getSale_order_no())).limit(1).unique();
        if (local == null) {
            return;
        }
        List<SALEORDERITEMS> localitems = saleorderitemsDao.queryBuilder()
                .where(SALEORDERITEMSDao.Properties.Sale_order_no.eq(local.getSale_order_no())).list();
        double totalqty = 0;
        double totalamount = 0;
        List<SALEORDERITEMS> used = new ArrayList<>();
        for (int i = 0; i < saleorderitems.size(); i++) {
            SALEORDERITEMS selected = saleorderitems.get(i);
            RefundbysaleordernoEditBean edit = refundbysaleordernoEditBeans.get(i);
            SALEORDERITEMS match = null;
            for (SALEORDERITEMS localitem : localitems) {
                // A local line is a candidate only if it is not yet used and has the same product
                // id. A matching id wins at once. Otherwise the first candidate whose seq matches,
                // both null counting as a match, is kept while the loop keeps looking for an id
                // match.
                if (used.contains(localitem) || localitem.getProduct_id() == null || !localitem.getProduct_id().equals(selected.getProduct_id())) {
                    continue;
                }
                if (selected.getId() != null && selected.getId().equals(localitem.getId())) {
                    match = localitem;
                    break;
                }
                if (match == null && (selected.getSeq() == null ? localitem.getSeq() == null : selected.getSeq().equals(localitem.getSeq()))) {
                    match = localitem;
                }
            }
            // Totals include lines that found no local match, so the order's totals can grow even
            // when no line is updated.
            double qty = Double.valueOf(edit.getQuantity());
            double amount = Double.valueOf(edit.getAmount());
            totalqty = totalqty + qty;
            totalamount = totalamount + amount;
            if (match == null) {
                continue;
            }
            used.add(match);
            // Earlier refunds are added to this one. For example, a line of qty "3" already
            // refunded "1" and now refunding 2 reaches 3 and gets refund_flag 1; a refund to 2
            // would set it to 0.
            double refunded = (TextUtils.isEmpty(match.getRefund_qty()) ? 0 : Math.abs(Double.valueOf(match.getRefund_qty()))) + qty;
            double refundedamount = (TextUtils.isEmpty(match.getSubtotal_refund_amount()) ? 0 : Double.valueOf(match.getSubtotal_refund_amount())) + amount;
            match.setRefund_qty(NumberUtils.formatTotalqty(refunded));
            match.setSubtotal_refund_amount(NumberUtils.round2half_up(refundedamount));
            match.setRefund_flag(refunded >= Math.abs(Double.valueOf(match.getQty())) ? 1 : 0);
            saleorderitemsDao.update(match);
        }
        double oldqty = TextUtils.isEmpty(local.getTotal_refund_qty()) ? 0 : Double.valueOf(local.getTotal_refund_qty());
        double oldamount = TextUtils.isEmpty(local.getTotal_refund_amount()) ? 0 : Double.valueOf(local.getTotal_refund_amount());
        local.setTotal_refund_qty(NumberUtils.formatTotalqty(oldqty + totalqty));
        local.setTotal_refund_amount(NumberUtils.round2half_up(oldamount + totalamount));
        saleordersDao.update(local);
        // greenDAO caches an entity's to-many list, so resetting it makes the next read of the
        // order's items load the updated lines.
        local.resetSaleorderitems();
    }

    @Override
    protected void onDestroy() {
        // isFinishing() is false when the activity is destroyed for a configuration change, so the
        // payments survive a rotation.
        super.onDestroy();
        // Only the preview sets the original payments; a later refund started elsewhere must not
        // see these.
        if (isFinishing()) {
            payrecords = null;
        }
    }

    /**
     * This screen has no presenter; getP() would return null here.
     */
    @Override
    public Object newP() {
        return null;
    }
}
