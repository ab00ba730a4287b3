/*
 * Turns sale orders, member operations and shift totals into ESC/POS command objects for the
 * receipt printer. Each public builder fills a map from placeholder name to display text, plus a
 * list of per-row maps for tickets with rows. It then hands these to render, or drives a
 * TicketRenderer itself when a title is needed. The renderer's width picks the 58 or 80 template,
 * and finish ends the ticket with the paper-cut flag. Store texts, cashier, width, cut flag and
 * template name are read from App's shared settings on every call, so each ticket uses whatever is
 * current when it prints.
 */
package cn.calsato.conndevices;

import android.text.TextUtils;
import android.widget.EditText;

import cn.calsato.App;
import cn.calsato.constants.PrinterTicketTemplate;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.fragment.ExchangeFragment;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;

import com.gprinter.command.EscCommand;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Builds the receipt-printer (slot 1) tickets as ESC/POS commands from the templates in
 * PrinterTicketTemplate, for the paper width and template chosen in the receipt printer setting
 * (PRINTER_RCP receipt_template; industry 1003 uses the food templates with the desk number).
 * Values a ticket does not have leave their template lines out.
 */
public class EscCommandsUtils {

    /**
     * Lazily created shared instance and the class's only mutable field. The builders keep no
     * per-ticket state between calls, so one instance serves every ticket.
     */
    private static EscCommandsUtils instance;

    /**
     * Template line of each payment code (ALIPAY_1, WEIXIN_1 and UNIPAY_1 share the line of their
     * stem).
     */
    private static final String[][] PAYMENT_LINES = {
            {"CASH", "现金"}, {"CARD", "刷卡"}, {"COUPON", "券"}, {"BALANCE", "储值卡"},
            {"ALIPAY", "支付宝"}, {"WEIXIN", "微信支付"}, {"UNIPAY", "云闪付"}};

    /**
     * Synchronized so that two threads calling for the first time cannot each create their own
     * instance.
     */
    public static synchronized EscCommandsUtils getInstance() {
        if (instance == null) {
            instance = new EscCommandsUtils();
        }
        return instance;
    }

    /**
     * Sale receipt. Without a payment adapter (printing right after registering) the order's own
     * payment and total are printed.
     */
    public EscCommand getEsc(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts,
                             PaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        // A null adapter takes the order's single payment code with its total. Otherwise amounts
        // come from the adapter's list, selection and checked records together with the typed
        // fields, and the order total is used for a single selected payment.
        Map<String, String> payments = paymentAdapter == null ? orderPayment(saleorder)
                : payments(paymentAdapter.getList(), paymentAdapter.isIfcombinepay(), paymentAdapter.getSelected(), paymentAdapter.getCheckedrecords(), editTexts, saleorder.getTotal_amount());
        // Only a reprint gets a title line; a first print passes null and renders no title.
        return saleTicket(ifreprint ? "重打小票" : null, saleorder, saleorderitems, customer, payments, save);
    }

    /**
     * Same flow as getEsc, but with the refund adapter's payment data.
     */
    public EscCommand getEsc_refund(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts,
                                    RefundPaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        Map<String, String> payments = paymentAdapter == null ? orderPayment(saleorder)
                : payments(paymentAdapter.getList(), paymentAdapter.isIfcombinepay(), paymentAdapter.getSelected(), paymentAdapter.getCheckedrecords(), editTexts, saleorder.getTotal_amount());
        // A refund ticket always carries a title, with a different wording on reprint.
        return saleTicket(ifreprint ? "退货单(重打)" : "退货单", saleorder, saleorderitems, customer, payments, save);
    }

    /**
     * Payments come from the order itself, and no discount amount is passed, so 优惠金额 gets
     * TicketRenderer.money(null).
     */
    public EscCommand getEsc_CustomerTimecardConsumption(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer,
                                                         SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean) {
        return saleTicket("次卡消费", saleorder, saleorderitems, customer, orderPayment(saleorder), null);
    }

    /**
     * Recharge ticket. The payment argument is a payment code, turned into its label by
     * paymentName, and the three amounts and the gift points come from the recharge fragment.
     */
    public EscCommand getEsc_customerrecharge(CUSTOMERS customer, RechargeFragment rechargeFragment, String payment) {
        Map<String, String> v = storeValues();
        v.put("充值时间", now());
        v.put("收银员", cashier());
        v.put("会员号", customer.getCustomer_code());
        v.put("会员名", customer.getCustomer_name());
        v.put("付款方式R", paymentName(payment));
        v.put("支付金额", TicketRenderer.money(rechargeFragment.getPay()));
        v.put("赠送金额", TicketRenderer.money(rechargeFragment.getGift()));
        v.put("充值金额", TicketRenderer.money(rechargeFragment.getTotal()));
        v.put("赠送积分", TicketRenderer.quantity(rechargeFragment.getPoint()));
        // Balance and points are printed as the customer object holds them at call time; this
        // method adds nothing to them.
        v.put("余额", TicketRenderer.money(customer.getBalance()));
        v.put("积分", TicketRenderer.quantity(customer.getPoint()));
        return render(PrinterTicketTemplate.printerTicketTemplate_customerrecharge_58, PrinterTicketTemplate.printerTicketTemplate_customerrecharge_80, v, null);
    }

    /**
     * One row per time card. Every row gets the same payment label under 付款方式RC, because this
     * template reads it per row rather than from the ticket-level values.
     */
    public EscCommand getEsc_customerrechargetimecard(CUSTOMERS customer, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> timecards, String payment) {
        Map<String, String> v = storeValues();
        v.put("充值时间", now());
        v.put("收银员", cashier());
        v.put("会员号", customer.getCustomer_code());
        v.put("会员名", customer.getCustomer_name());
        List<Map<String, String>> items = new ArrayList<>();
        for (GetTimecardProductSettingModel.DataBean.TimeCardProductsBean timecard : timecards) {
            Map<String, String> item = new HashMap<>();
            item.put("次卡名称", timecard.getTime_card_name());
            item.put("次卡商品", timecard.getProduct_name());
            item.put("付款方式RC", paymentName(payment));
            // text keeps a null count as null instead of the string "null" that String.valueOf
            // would give.
            item.put("次数", text(timecard.getTimes()));
            item.put("单位", timecard.getUnit());
            item.put("金额", TicketRenderer.money(timecard.getPrice()));
            items.add(item);
        }
        return render(PrinterTicketTemplate.printerTicketTemplate_customerrechargetimecard_58, PrinterTicketTemplate.printerTicketTemplate_customerrechargetimecard_80, v, items);
    }

    /**
     * Point-exchange ticket. The points and amount come from the exchange fragment's point page,
     * and the balance and points come from the customer as passed.
     */
    public EscCommand getEsc_customerpointexchange(CUSTOMERS customer, ExchangeFragment exchangeFragment) {
        Map<String, String> v = storeValues();
        v.put("兑换时间", now());
        v.put("收银员", cashier());
        v.put("会员号", customer.getCustomer_code());
        v.put("会员名", customer.getCustomer_name());
        v.put("兑换积分", TicketRenderer.quantity(exchangeFragment.getPointExchangeFragment().getPoint()));
        v.put("兑换金额", TicketRenderer.money(exchangeFragment.getPointExchangeFragment().getAmount()));
        v.put("余额", TicketRenderer.money(customer.getBalance()));
        v.put("积分", TicketRenderer.quantity(customer.getPoint()));
        return render(PrinterTicketTemplate.printerTicketTemplate_pointexchange_58, PrinterTicketTemplate.printerTicketTemplate_pointexchange_80, v, null);
    }

    /**
     * Time-card refund. The customer's tc_balance is already reduced by the refund when this is
     * printed.
     */
    public EscCommand getEsc_CustomerRefundTimecard(CUSTOMERS customer, String refundamount, String payment) {
        // Starts from an empty map rather than storeValues, so this slip sets no store name,
        // header, footer or QR values. Its keys carry a "t" suffix to match the refund template.
        Map<String, String> v = new HashMap<>();
        v.put("充值时间t", now());
        v.put("操作人员t", cashier());
        v.put("会员号t", customer.getCustomer_code());
        v.put("会员名t", customer.getCustomer_name());
        v.put("退款金额t", TicketRenderer.money(refundamount));
        // Label and amount share one value. For example, code "CASH" and refund "20" give "现金 "
        // followed by money("20").
        v.put("支付金额t", paymentName(payment) + " " + TicketRenderer.money(refundamount));
        // The balance before the refund is rebuilt by adding the refund back. For example,
        // tc_balance 80 and refund 20 print 100 before and 80 after. With an empty tc_balance both
        // keys stay unset.
        if (!TextUtils.isEmpty(customer.getTc_balance())) {
            v.put("支付前余额t", TicketRenderer.money(TicketRenderer.number(customer.getTc_balance()).add(TicketRenderer.number(refundamount))));
            v.put("支付后余额t", TicketRenderer.money(customer.getTc_balance()));
        }
        return render(PrinterTicketTemplate.printerTicketTemplate_refundtimecard_58, PrinterTicketTemplate.printerTicketTemplate_refundtimecard_80, v, null);
    }

    /**
     * Mailing (deposit) slip; mailingnumbers.get(i) is the quantity of products.get(i).
     */
    public EscCommand getEsc_customermail(List<PRODUCTS> products, CUSTOMERS customer, List<Integer> mailingnumbers) {
        // No store values here either; keys carry a "j" suffix for the mailing template.
        Map<String, String> v = new HashMap<>();
        v.put("寄件时间j", now());
        v.put("操作人员j", cashier());
        v.put("会员号j", customer.getCustomer_code());
        v.put("会员名j", customer.getCustomer_name());
        List<Map<String, String>> items = new ArrayList<>();
        BigDecimal totalPrice = BigDecimal.ZERO;
        int totalQty = 0;
        for (int i = 0; i < products.size(); i++) {
            // The quantity falls back to 0 when the list is null, is shorter than products, or
            // holds null at i. Such a product then prints 0 and adds nothing to the totals.
            int qty = mailingnumbers != null && i < mailingnumbers.size() && mailingnumbers.get(i) != null ? mailingnumbers.get(i) : 0;
            Map<String, String> item = new HashMap<>();
            item.put("品名j", products.get(i).getProduct_name());
            item.put("条码j", products.get(i).getBarcode());
            item.put("标价j", TicketRenderer.money(products.get(i).getPrice()));
            item.put("数量j", String.valueOf(qty));
            items.add(item);
            // The line total is price times quantity. For example, price 12.5 with quantity 2 adds
            // 25 to totalPrice.
            totalPrice = totalPrice.add(TicketRenderer.number(products.get(i).getPrice()).multiply(BigDecimal.valueOf(qty)));
            totalQty += qty;
        }
        // The totals are written only after the loop, so they cover every row printed above.
        v.put("合计标价j", TicketRenderer.money(totalPrice));
        v.put("合计数量j", String.valueOf(totalQty));
        return render(PrinterTicketTemplate.printerTicketTemplate_mail_58, PrinterTicketTemplate.printerTicketTemplate_mail_80, v, items);
    }

    /**
     * Pick-up slip with "q"-suffixed keys. Each bean carries its own count, so no parallel list is
     * needed.
     */
    public EscCommand getEsc_customerpickupparts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> products, CUSTOMERS customer) {
        Map<String, String> v = new HashMap<>();
        v.put("取件时间q", now());
        v.put("操作人员q", cashier());
        v.put("会员号q", customer.getCustomer_code());
        v.put("会员名q", customer.getCustomer_name());
        List<Map<String, String>> items = new ArrayList<>();
        BigDecimal totalPrice = BigDecimal.ZERO;
        int totalQty = 0;
        for (GetDepositProductsModel.DataBean.TimeCardProductsBean product : products) {
            // A null count on a bean is treated as 0, both for its row and for the totals.
            int qty = product.getPickuppartsnumbers() == null ? 0 : product.getPickuppartsnumbers();
            Map<String, String> item = new HashMap<>();
            item.put("品名q", product.getProduct_name());
            item.put("条码q", product.getBarcode());
            item.put("标价q", TicketRenderer.money(product.getPrice()));
            item.put("数量q", String.valueOf(qty));
            items.add(item);
            totalPrice = totalPrice.add(TicketRenderer.number(product.getPrice()).multiply(BigDecimal.valueOf(qty)));
            totalQty += qty;
        }
        v.put("合计标价q", TicketRenderer.money(totalPrice));
        v.put("合计数量q", String.valueOf(totalQty));
        return render(PrinterTicketTemplate.printerTicketTemplate_pickupparts_58, PrinterTicketTemplate.printerTicketTemplate_pickupparts_80, v, items);
    }

    /**
     * Shift hand-over slip from the totals the shift screen collected in ShiftRecordsPopupWindow.
     */
    public EscCommand getEsc_shiftrecords(boolean ifreprint) {
        // Every value is read from static fields of ShiftRecordsPopupWindow as they stand at call
        // time, so the shift screen must have filled them before this is called.
        Map<String, String> v = new HashMap<>();
        v.put("收银员h", cashier());
        v.put("开始时间h", ShiftRecordsPopupWindow.start_time);
        v.put("结束时间h", ShiftRecordsPopupWindow.end_time);
        v.put("销售额h", TicketRenderer.money(ShiftRecordsPopupWindow.saleamount));
        v.put("会员充值h", TicketRenderer.money(ShiftRecordsPopupWindow.customerrechargeamount));
        v.put("会员充值赠送h", TicketRenderer.money(ShiftRecordsPopupWindow.customergift));
        v.put("非营业收支h", TicketRenderer.money(ShiftRecordsPopupWindow.nonoperatingrevenueandexpenditure));
        v.put("总现金h", TicketRenderer.money(ShiftRecordsPopupWindow.totalcash));
        v.put("备用金h", TicketRenderer.money(ShiftRecordsPopupWindow.backupcash));
        // The cash field fills both 销售h and 现金h, cashrecharge fills both 充值h and 现金(充值)h, and the
        // non-operating total fills both 非营业收支h and 非营业收支h2.
        v.put("销售h", TicketRenderer.money(ShiftRecordsPopupWindow.cash));
        v.put("充值h", TicketRenderer.money(ShiftRecordsPopupWindow.cashrecharge));
        v.put("非营业收支h2", TicketRenderer.money(ShiftRecordsPopupWindow.nonoperatingrevenueandexpenditure));
        v.put("收银合计(减去退货金额h)", TicketRenderer.money(ShiftRecordsPopupWindow.cashregistertotal));
        // Counts are copied unchanged, without money formatting, so they print exactly as the
        // shift screen stored them.
        v.put("销售笔数h", ShiftRecordsPopupWindow.vendition);
        v.put("退货笔数h", ShiftRecordsPopupWindow.refundquantity);
        v.put("退货金额h", TicketRenderer.money(ShiftRecordsPopupWindow.refundamount));
        v.put("现金h", TicketRenderer.money(ShiftRecordsPopupWindow.cash));
        v.put("刷卡h", TicketRenderer.money(ShiftRecordsPopupWindow.card));
        v.put("券h", TicketRenderer.money(ShiftRecordsPopupWindow.coupon));
        v.put("会员卡h", TicketRenderer.money(ShiftRecordsPopupWindow.customercard));
        v.put("支付宝h", TicketRenderer.money(ShiftRecordsPopupWindow.alipay));
        v.put("微信支付h", TicketRenderer.money(ShiftRecordsPopupWindow.wechatpay));
        v.put("云闪付h", TicketRenderer.money(ShiftRecordsPopupWindow.unipay));
        v.put("现金(充值)h", TicketRenderer.money(ShiftRecordsPopupWindow.cashrecharge));
        v.put("刷卡(充值)h", TicketRenderer.money(ShiftRecordsPopupWindow.cardrecharge));
        v.put("支付宝(充值)h", TicketRenderer.money(ShiftRecordsPopupWindow.alipayrecharge));
        v.put("微信支付(充值)h", TicketRenderer.money(ShiftRecordsPopupWindow.wechatpayrecharge));
        v.put("云闪付(充值)h", TicketRenderer.money(ShiftRecordsPopupWindow.unipayrecharge));
        TicketRenderer renderer = renderer();
        // The title is set on the renderer before the template is applied, which is why this
        // method does not go through render().
        if (ifreprint) {
            renderer.title("重打");
        }
        String template = renderer.width() >= 48 ? PrinterTicketTemplate.printerTicketTemplate_shiftrecords_80 : PrinterTicketTemplate.printerTicketTemplate_shiftrecords_58;
        return renderer.template(template, v, null).finish(paperCut());
    }

    /**
     * Pulse on the cash drawer connector (ESC p, pin 2, 50 ms on, 500 ms off).
     */
    public EscCommand getEsc_popcashbox() {
        // A fresh command holding only the drawer pulse: no template, no text and no cut.
        EscCommand esc = new EscCommand();
        esc.addGeneratePlus(EscCommand.FOOT.F2, (byte) 25, (byte) 250);
        return esc;
    }

    /**
     * Shared by the sale, refund and time-card tickets. It fills the ticket-level values, folds
     * child items into their parent rows, then renders with an optional title.
     */
    private EscCommand saleTicket(String title, SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer,
                                  Map<String, String> payments, String save) {
        Map<String, String> v = storeValues();
        v.put("单号", saleorder.getSale_order_no());
        v.put("交易时间", saleorder.getSale_date());
        // A missing desk number stays null rather than becoming the string "null". Desk numbers
        // appear only in the industry-1003 food templates.
        v.put("桌号", saleorder.getDesk_no() == null ? null : String.valueOf(saleorder.getDesk_no()));
        v.put("合计金额", TicketRenderer.money(saleorder.getTotal_amount()));
        // Payment labels are joined with "/" in map order. For example, the codes CASH and
        // ALIPAY_1 give "现金/支付宝".
        StringBuilder names = new StringBuilder();
        for (String code : payments.keySet()) {
            names.append(names.length() > 0 ? "/" : "").append(paymentName(code));
        }
        v.put("付款方式", names.toString());
        v.put("收银员", saleorder.getUsername());
        v.put("导购员", saleorder.getEmployee_name());
        v.put("总数", TicketRenderer.quantity(saleorder.getTotal_qty()));
        v.put("优惠金额", TicketRenderer.money(save));
        // Each payment amount goes to its label key by prefix, so ALIPAY_1 fills 支付宝. No stem is a
        // prefix of another, so each code matches at most one line. If two codes share a stem, the
        // later one in map order overwrites the earlier amount.
        for (Map.Entry<String, String> payment : payments.entrySet()) {
            for (String[] line : PAYMENT_LINES) {
                if (payment.getKey() != null && payment.getKey().startsWith(line[0])) {
                    v.put(line[1], TicketRenderer.money(payment.getValue()));
                }
            }
        }
        // Tendered cash and change are printed only when the exact code "CASH" is a key.
        if (payments.containsKey("CASH")) {
            v.put("收现", TicketRenderer.money(saleorder.getPay()));
            v.put("找零", TicketRenderer.money(saleorder.getChangex()));
        }
        // The member block is filled only for a customer. 本次扣款 is the amount stored under the
        // exact code "BALANCE".
        if (customer != null) {
            v.put("会员号", customer.getCustomer_code());
            v.put("余额", TicketRenderer.money(customer.getBalance()));
            v.put("积分", TicketRenderer.quantity(customer.getPoint()));
            v.put("本次扣款", TicketRenderer.money(payments.get("BALANCE")));
            v.put("本次积分", TicketRenderer.quantity(saleorder.getTotal_points()));
        }
        // A non-empty remark is prefixed with its label; an empty or null remark becomes null.
        v.put("备注", TextUtils.isEmpty(saleorder.getRemark()) ? null : "备注:" + saleorder.getRemark());

        // child items (tastes, extras: parent_seq = the parent's seq) print with their parent
        List<Map<String, String>> items = new ArrayList<>();
        // The original price sums price × qty over every item, children included, before the child
        // filter below. For example, a parent at 10 × 2 and a child at 1 × 2 give 22.
        BigDecimal original = BigDecimal.ZERO;
        for (SALEORDERITEMS parent : saleorderitems) {
            original = original.add(TicketRenderer.number(parent.getPrice()).multiply(TicketRenderer.number(parent.getQty())));
            // An item whose parent_seq maps to a non-zero value under TicketRenderer.seq is a
            // child. It is counted in the original price but gets no row of its own.
            if (TicketRenderer.seq(parent.getParent_seq()) != 0) {
                continue;
            }
            String extras = parent.getTastes() == null ? "" : parent.getTastes();
            BigDecimal amount = TicketRenderer.number(parent.getSubtotal_price());
            // Each parent scans the whole list for items whose parent_seq equals its seq, using
            // Objects.equals so that null values compare without error. Their names are appended
            // after the tastes and their subtotals are added. For example, tastes "A" plus a child
            // "B" with subtotal 2 on a parent with subtotal 10 print "name(A,B)" with amount 12.
            for (SALEORDERITEMS child : saleorderitems) {
                // The identity check keeps an item from being folded into itself.
                if (child != parent && Objects.equals(child.getParent_seq(), parent.getSeq())) {
                    extras = extras.isEmpty() ? child.getProduct_name() : extras + "," + child.getProduct_name();
                    amount = amount.add(TicketRenderer.number(child.getSubtotal_price()));
                }
            }
            Map<String, String> item = new HashMap<>();
            item.put("条码", parent.getBarcode());
            item.put("货号", parent.getItem_no());
            item.put("品名", extras.isEmpty() ? parent.getProduct_name() : parent.getProduct_name() + "(" + extras + ")");
            item.put("标价", TicketRenderer.money(parent.getPrice()));
            item.put("折扣", TicketRenderer.money(parent.getDiscount()));
            item.put("售价", TicketRenderer.money(parent.getSale_price()));
            item.put("数量", TicketRenderer.quantity(parent.getQty()));
            item.put("金额", TicketRenderer.money(amount));
            items.add(item);
        }
        v.put("原价", TicketRenderer.money(original));

        // The title has to be set before template() is called.
        TicketRenderer renderer = renderer();
        if (title != null) {
            renderer.title(title);
        }
        // A renderer width of 48 or more selects the 80 templates; anything narrower selects the
        // 58 ones.
        return renderer.template(saleTemplate(renderer.width() >= 48), v, items).finish(paperCut());
    }

    /**
     * Industry 1003 always uses the food templates sized by width. Otherwise the template name
     * from the receipt setting decides. A named 58 or 80 template is returned whatever the width,
     * and an unknown or missing name falls back to the width's default template.
     */
    private String saleTemplate(boolean wide) {
        if ("1003".equals(App.getInstance().getGetSettingModel().getData().getIndustry())) {
            return wide ? PrinterTicketTemplate.printerTicketTemplate_80_food : PrinterTicketTemplate.printerTicketTemplate_58_food;
        }
        String name = App.getInstance().getPrinter_rcp().getReceipt_template() == null ? null
                : App.getInstance().getPrinter_rcp().getReceipt_template().getTemplate();
        // Java's switch on a null String throws NullPointerException, so a null name is switched
        // as "" and lands in default.
        switch (name == null ? "" : name) {
            case "58-3":
                return PrinterTicketTemplate.printerTicketTemplate_58_3;
            case "58-4":
                return PrinterTicketTemplate.printerTicketTemplate_58_4;
            case "58-5":
                return PrinterTicketTemplate.printerTicketTemplate_58_5;
            case "58-9":
                return PrinterTicketTemplate.printerTicketTemplate_58_9;
            case "80-5":
                return PrinterTicketTemplate.printerTicketTemplate_80_5;
            case "80-3":
            case "80-4":
                return PrinterTicketTemplate.printerTicketTemplate_80_3_4;
            default:
                return wide ? PrinterTicketTemplate.printerTicketTemplate_80_2 : PrinterTicketTemplate.printerTicketTemplate_58_2;
        }
    }

    /**
     * Paid amount per payment code: each checked payment with the amount typed in its field for a
     * combined payment, else the selected payment with the whole total.
     */
    private Map<String, String> payments(List<String> list, boolean combined, int selected, List<Integer> checked,
                                         EditText[] editTexts, String total) {
        // A LinkedHashMap keeps the insertion order, which saleTicket later uses to order the
        // "/"-joined payment labels.
        Map<String, String> payments = new LinkedHashMap<>();
        // In combined mode, the i-th checked record indexes into list, and its amount is read from
        // editTexts[i]. A missing field, or an amount that is not above zero, leaves that payment
        // out. Two records naming the same code overwrite each other.
        if (combined && checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                String amount = editTexts != null && i < editTexts.length && editTexts[i] != null ? editTexts[i].getText().toString() : null;
                if (TicketRenderer.number(amount).signum() > 0) {
                    payments.put(list.get(checked.get(i)), amount);
                }
            }
        } else if (list != null && selected >= 0 && selected < list.size()) {
            payments.put(list.get(selected), total);
        }
        return payments;
    }

    /**
     * Holds at most one entry: the order's payment code mapped to its total. An empty code gives
     * an empty map.
     */
    private Map<String, String> orderPayment(SALEORDERS saleorder) {
        Map<String, String> payments = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(saleorder.getPayment())) {
            payments.put(saleorder.getPayment(), saleorder.getTotal_amount());
        }
        return payments;
    }

    /**
     * The exact code "COMP" gives the combined-payment label. Other codes match by prefix, so
     * "WEIXIN_1" gives 微信支付. An unknown code is printed as it is, and null becomes "".
     */
    private static String paymentName(String code) {
        if (code == null) {
            return "";
        }
        if (code.equals("COMP")) {
            return "组合付款";
        }
        for (String[] line : PAYMENT_LINES) {
            if (code.startsWith(line[0])) {
                return line[1];
            }
        }
        return code;
    }

    /**
     * Store-level values shared by the sale, recharge, time-card recharge and point-exchange
     * tickets. The refund, mailing, pick-up and shift slips do not call it.
     */
    private Map<String, String> storeValues() {
        Map<String, String> v = new HashMap<>();
        v.put(TicketRenderer.STORE_NAME, App.getInstance().getPrinter_rcp().getOutlet_name());
        v.put(TicketRenderer.HEADER, App.getInstance().getPrinter_rcp().getHeader_text());
        v.put(TicketRenderer.FOOTER, App.getInstance().getPrinter_rcp().getFooter_text());
        v.put(TicketRenderer.QR_CODE, App.getInstance().getPrinter_rcp().getQr_code());
        return v;
    }

    /**
     * The width comes from the receipt template setting; with no template, paperWidth receives
     * null. The big store-name flag is applied on every new renderer.
     */
    private TicketRenderer renderer() {
        Object width = App.getInstance().getPrinter_rcp().getReceipt_template() == null ? null
                : App.getInstance().getPrinter_rcp().getReceipt_template().getWidth();
        return new TicketRenderer(TicketRenderer.paperWidth(width))
                .setBigStoreName(App.getInstance().getPrinter_rcp().isBigOutletName());
    }

    /**
     * Used by tickets without a title. It picks the 80 template at a width of 48 or more,
     * otherwise the 58 one, then finishes with the cut flag.
     */
    private EscCommand render(String template58, String template80, Map<String, String> values, List<Map<String, String>> items) {
        TicketRenderer renderer = renderer();
        return renderer.template(renderer.width() >= 48 ? template80 : template58, values, items).finish(paperCut());
    }

    /**
     * Read when each ticket is finished, so a change to the setting applies to the next ticket.
     */
    private boolean paperCut() {
        return App.getInstance().getPrinter_rcp().getPrinter().isPaper_cut();
    }

    /**
     * Returns null when no user is set, instead of failing.
     */
    private static String cashier() {
        return App.getInstance().getUser_2() == null ? null : App.getInstance().getUser_2().getUsername();
    }

    /**
     * A new formatter is built on every call, so no SimpleDateFormat instance is shared between
     * callers. It formats the current device time as year-month-day hours:minutes:seconds.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Keeps null as null so the value stays unset instead of printing the text "null".
     */
    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
