/*
 * End-to-end Robolectric tests of refunds. Each test sells through the home screen with the
 * ShopSteps helpers and opens a refund lookup from the sell screen, the sale history or a member's
 * history. It picks lines and quantities, then checks out on RefundActivity or
 * RefundPreviewActivity. It then checks the stored refund order, its pay records, stock, the
 * member's balance and points, and the backend copy. The helpers lookup and refundAll chain those
 * screens for tests that only need a plain search or a full refund, and drain runs after every
 * test.
 */
package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.ShopSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.CUSTOMERSDao;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.poscat.lite.R;

/**
 * Every test runs on a landscape 1280x800 mdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RefundJobsTest {

    @After
    public void uploaded() throws Exception {
        // JUnit runs this after every test, including failed ones.
        drain();
    }

    /**
     * Clearing the DAO session drops cached entities, so the query reads the customer row as it is
     * stored now; before and after snapshots would otherwise be the same object.
     */
    static CUSTOMERS member(String code) {
        App.getInstance().getDaoSession().clear();
        return App.getInstance().getDaoSession().getCUSTOMERSDao().queryBuilder().where(CUSTOMERSDao.Properties.Customer_code.eq(code)).unique();
    }

    @Test
    public void refundFromTheSellScreenByCustomerGoesBackToTheMemberCard() throws Exception {
        HomeActivity home = home();
        customer(home, "C0001");
        // Two colas make one line of quantity 2, which is why the lookup later shows a single row.
        SALEORDERS sale = sell(home, COLA, COLA);
        SALEORDERITEMS line = sale.getSaleorderitems().get(0);
        // The refund below returns one unit, so every expected amount is this unit price, negated
        // for the refund.
        double unit = Double.valueOf(line.getSale_price());
        CUSTOMERS before = member("C0001");
        double stock = stock(1);

        click(home, R.id.tv_refund);
        RefundQueryFromMainActivity q = next(home, RefundQueryFromMainActivity.class);
        // The lookup's buttons are polled for before the first click.
        until("lookup", () -> q.findViewById(R.id.b_querysaleorderbycustomer) != null);
        click(q, R.id.b_querysaleorderbycustomer);
        AppStart.type(q, R.id.et_customer, "C0001");
        click(q, R.id.b_querysaleordercustomer);
        until("the order's lines", () -> text(q, R.id.tv_saleordernumber).equals(sale.getSale_order_no()) && count(q, R.id.rv_refundbysaleorderno) == 1);
        // Shown as sold/still refundable: two sold, two refundable; after one is refunded the same
        // field reads "2/1".
        assertEquals("2/2", text(q, R.id.tv_total_legalrefundquantity));
        View row = row(q, R.id.rv_refundbysaleorderno, 0);
        pause();
        // A fresh row starts at the full quantity 2, so one tap on minus leaves 1 to refund.
        row.findViewById(R.id.tv_subrefundquantity).performClick();
        pause();
        row.findViewById(R.id.cb_refundbysaleorderno).performClick();
        click(q, R.id.b_confirm);
        RefundActivity r = next(q, RefundActivity.class);
        ((Spinner) r.findViewById(R.id.s_payment1)).setSelection(3);
        click(r, R.id.b_checkout);

        SALEORDERS refund = refundOrder();
        assertEquals(-unit, Double.valueOf(refund.getTotal_amount()), 0.001);
        assertEquals("C0001", refund.getCustomer_code());
        PAYRECORDS pay = payrecords(refund.getSale_order_no()).get(0);
        assertEquals("BALANCE", pay.getPayment());
        assertEquals(-unit, Double.valueOf(pay.getAmount()), 0.001);
        // The returned unit goes back into local stock, so product 1 rises by exactly one.
        assertEquals(stock + 1, stock(1), 0.001);
        CUSTOMERS after = member("C0001");
        // The balance is credited by one unit price; points drop by the refund's total points,
        // which must be negative.
        assertEquals(Double.valueOf(before.getBalance()) + unit, Double.valueOf(after.getBalance()), 0.001);
        assertEquals(Double.valueOf(before.getPoint()) + Double.valueOf(refund.getTotal_points()), Double.valueOf(after.getPoint()), 0.001);
        assertTrue(Double.valueOf(refund.getTotal_points()) < 0);
        // Backend checks start only after the refund order itself has reached the backend store.
        until("refund uploaded", () -> AppStart.backend().store().find("sale_orders", "sale_order_no", refund.getSale_order_no()) != null);
        JsonObject c = AppStart.backend().store().find("customers", "customer_code", "C0001");
        JsonObject stock1 = AppStart.backend().store().find("stocks", "product_id", 1);
        until("stock back on the backend", () -> stock1.get("qty").getAsDouble() == 119);
        // Balances are compared within 0.001 because both are parsed from strings into doubles.
        until("balance on the backend", () -> Math.abs(c.get("balance").getAsDouble() - Double.valueOf(after.getBalance())) < 0.001);
        printed(refund.getSale_order_no());
    }

    @Test
    public void detailRefundEditsALineAndPreviewsThePayment() throws Exception {
        HomeActivity home = home();
        SALEORDERS sale = sell(home, COLA, COLA, CHIPS);
        // A long press opens the detail lookup, which loads the last order of the day without a
        // search.
        home.findViewById(R.id.tv_refund).performLongClick();
        RefundQueryFromMainDetailActivity q = next(home, RefundQueryFromMainDetailActivity.class);
        // Cola, cola and chips give two lines, so the list must hold two rows.
        until("today's last order", () -> text(q, R.id.tv_saleordernumber).equals(sale.getSale_order_no()) && count(q, R.id.rv_refundbysaleorderno) == 2);
        // Row order is not assumed: the cola row is 0 if the first row's product starts with
        // "Cola", else 1, and the same index is used into the sale's items below.
        int cola = ((TextView) row(q, R.id.rv_refundbysaleorderno, 0).findViewById(R.id.tv_product)).getText().toString().startsWith("Cola") ? 0 : 1;
        pause();
        row(q, R.id.rv_refundbysaleorderno, cola).performClick();
        RefundSingleEditActivity edit = next(q, RefundSingleEditActivity.class);
        AppStart.type(edit, R.id.et_quantity, "3");
        // Typing 3 is capped at the 2 sold; the replaces let "2.00" or "2.0" compare as "2".
        assertEquals("2", text(edit, R.id.et_quantity).replace(".00", "").replace(".0", ""));
        AppStart.type(edit, R.id.et_quantity, "1");
        click(edit, R.id.b_confirm);
        assertTrue(edit.isFinishing());
        pause();
        // The list is rebuilt after the edit, so the row is fetched again before its checkbox is
        // ticked.
        row(q, R.id.rv_refundbysaleorderno, cola).findViewById(R.id.cb_refundbysaleorderno).performClick();
        click(q, R.id.b_confirm);
        RefundPreviewActivity preview = next(q, RefundPreviewActivity.class);
        double unit = Double.valueOf(sale.getSaleorderitems().get(cola).getSale_price());
        assertEquals(unit, Double.valueOf(text(preview, R.id.et_shouldberetreated)), 0.001);
        // combined: cash (the default) plus Alipay (row 4); the amount typed into either gives the rest to the other
        ((Switch) preview.findViewById(R.id.sb_combinepay)).setChecked(true);
        pause();
        row(preview, R.id.rv_payment, 4).findViewById(R.id.b_payment).performClick();
        AppStart.type(preview, R.id.et_alipay, "1.00");
        // Typing 1.00 for Alipay fills cash with the rest: with unit 3.00, cash reads 2.00.
        assertEquals(unit - 1, Double.valueOf(text(preview, R.id.et_cash)), 0.001);
        AppStart.type(preview, R.id.et_cash, "0.50");
        // The field just typed keeps its value, here "0.50", and the other field takes the
        // remainder.
        assertEquals("0.50", text(preview, R.id.et_cash));
        assertEquals(unit - 0.5, Double.valueOf(text(preview, R.id.et_alipay)), 0.001);
        click(preview, R.id.b_checkout);
        RefundActivity r = next(preview, RefundActivity.class);
        // RefundActivity is checked out as it opens, without changing its payment.
        click(r, R.id.b_checkout);

        SALEORDERS refund = refundOrder();
        assertEquals(-unit, Double.valueOf(refund.getTotal_amount()), 0.001);
        assertEquals(1, refund.getSaleorderitems().size());
        // Refund lines carry negative quantities: one cola refunded is -1.
        assertEquals(-1, Double.valueOf(refund.getSaleorderitems().get(0).getQty()), 0.001);
        // The session is cleared so the original order is reloaded with its stored refund
        // quantity.
        App.getInstance().getDaoSession().clear();
        SALEORDERITEMS original = orders().load(sale.getId()).getSaleorderitems().get(cola);
        assertEquals(1, Double.valueOf(original.getRefund_qty()), 0.001);
        // With one of two units refunded, the original line's refund flag stays 0.
        assertEquals(0, original.getRefund_flag());
        assertTrue(q.isFinishing());
        printed(refund.getSale_order_no());
    }

    /** Ticks the lookup's "select all" and confirms; the refund goes back in cash. */
    static void refundAll(Activity lookup) throws Exception {
        ((CheckBox) lookup.findViewById(R.id.cb_refundbysaleorderno)).setChecked(true);
        // Confirming the selection opens RefundActivity for the chosen lines.
        click(lookup, R.id.b_confirm);
        RefundActivity r = next(lookup, RefundActivity.class);
        click(r, R.id.b_checkout);
    }

    @Test
    public void refundFromTheSaleHistoryAndFromTheCustomersHistory() throws Exception {
        HomeActivity home = home();
        customer(home, "C0001");
        // The member is attached to the cola sale only; the member's history below counts a single
        // order.
        SALEORDERS memberSale = sell(home, COLA);
        SALEORDERS sale = sell(home, CHIPS);

        click(home, R.id.tv_salehistory);
        SaleHistoryActivity history = next(home, SaleHistoryActivity.class);
        // The history opens on the most recent sale, the chips order.
        until("the last sale", () -> text(history, R.id.tv_saleordernumber).equals(sale.getSale_order_no()));
        click(history, R.id.b_refund);
        RefundQueryFromSaleHistoryActivity fromHistory = next(history, RefundQueryFromSaleHistoryActivity.class);
        until("its lines", () -> text(fromHistory, R.id.tv_saleordernumber).equals(sale.getSale_order_no()) && count(fromHistory, R.id.rv_refundbysaleorderno) == 1);
        refundAll(fromHistory);
        assertEquals("Potato chips", refundOrder().getSaleorderitems().get(0).getProduct_name());
        // After checkout, the lookup opened from history has finished.
        assertTrue(fromHistory.isFinishing());

        CustomerActivity centre = history(home, "C0001");
        until("the member's orders", () -> count(centre, R.id.rv_saleorders) == 1);
        pause();
        // The list is polled for first; the pause comes before tapping the only order.
        row(centre, R.id.rv_saleorders, 0).performClick();
        CustomerHistorySaleorderitems_OnlineActivity items = next(centre, CustomerHistorySaleorderitems_OnlineActivity.class);
        until("the order's items", () -> count(items, R.id.rv_saleorderitems) == 1);
        assertEquals(memberSale.getSale_order_no(), text(items, R.id.tv_saleordernumber));
        click(items, R.id.b_refund);
        RefundQueryFromCustomerActivity fromCustomer = next(items, RefundQueryFromCustomerActivity.class);
        until("its lines", () -> text(fromCustomer, R.id.tv_saleordernumber).equals(memberSale.getSale_order_no()) && count(fromCustomer, R.id.rv_refundbysaleorderno) == 1);
        refundAll(fromCustomer);
        SALEORDERS refund = refundOrder();
        assertEquals("C0001", refund.getCustomer_code());
        assertEquals("Cola 330ml", refund.getSaleorderitems().get(0).getProduct_name());
        // Refunding from the member's history also closes the order's items screen.
        assertTrue(items.isFinishing());
    }

    /** The sell screen's refund lookup with the order found by its number. */
    static RefundQueryFromMainActivity lookup(HomeActivity home, String saleorderno) throws Exception {
        // The lookup searches by sale order number and waits for exactly one line, so callers need
        // single-line orders.
        click(home, R.id.tv_refund);
        RefundQueryFromMainActivity q = next(home, RefundQueryFromMainActivity.class);
        until("lookup", () -> q.findViewById(R.id.et_saleorderno) != null);
        AppStart.type(q, R.id.et_saleorderno, saleorderno);
        click(q, R.id.b_querysaleorder);
        until("the order's lines", () -> text(q, R.id.tv_saleordernumber).equals(saleorderno) && count(q, R.id.rv_refundbysaleorderno) == 1);
        return q;
    }

    @Test
    public void aLineIsNeverRefundedBeyondWhatWasSold() throws Exception {
        HomeActivity home = home();
        SALEORDERS sale = sell(home, COLA, COLA);
        click(home, R.id.tv_refund);
        RefundQueryFromMainActivity q = next(home, RefundQueryFromMainActivity.class);
        until("lookup", () -> q.findViewById(R.id.b_querysaleorderbybarcode) != null);
        // This search finds the order by a product barcode in it rather than by its number.
        click(q, R.id.b_querysaleorderbybarcode);
        AppStart.type(q, R.id.et_productbarcode, COLA);
        click(q, R.id.b_querysaleorderbarcode);
        until("the order with the barcode", () -> text(q, R.id.tv_saleordernumber).equals(sale.getSale_order_no()) && count(q, R.id.rv_refundbysaleorderno) == 1);
        View row = row(q, R.id.rv_refundbysaleorderno, 0);
        pause();
        // Plus on a row already at the sold quantity keeps 2 and shows the cannot-exceed toast.
        row.findViewById(R.id.tv_addrefundquantity).performClick();
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_refundquantity)).getText().toString());
        assertEquals(q.getString(R.string.refundsquantitycannotbegreaterthansettlequantity), toast());
        pause();
        // Minus brings it to 1, so only one of the two colas is refunded.
        row.findViewById(R.id.tv_subrefundquantity).performClick();
        pause();
        row.findViewById(R.id.cb_refundbysaleorderno).performClick();
        click(q, R.id.b_confirm);
        click(next(q, RefundActivity.class), R.id.b_checkout);

        // one of two refunded: only the other one can still go back
        RefundQueryFromMainActivity again = lookup(home, sale.getSale_order_no());
        assertEquals("2/1", text(again, R.id.tv_total_legalrefundquantity));
        View row2 = row(again, R.id.rv_refundbysaleorderno, 0);
        // The row reports the one unit already refunded.
        assertEquals("1", ((TextView) row2.findViewById(R.id.tv_alreadyrefundquantity)).getText().toString());
        pause();
        row2.findViewById(R.id.tv_addrefundquantity).performClick();
        // Only one unit is left, so plus stops at 1.
        assertEquals("1", ((TextView) row2.findViewById(R.id.tv_refundquantity)).getText().toString());
        refundAll(again);

        // fully refunded: the line is shown but cannot be chosen any more
        RefundQueryFromMainActivity done = lookup(home, sale.getSale_order_no());
        // Once every unit is refunded, the line is still listed, but confirm is gone and its
        // checkbox hidden.
        assertEquals(View.GONE, done.findViewById(R.id.b_confirm).getVisibility());
        assertEquals(View.INVISIBLE, row(done, R.id.rv_refundbysaleorderno, 0).findViewById(R.id.cb_refundbysaleorderno).getVisibility());
        App.getInstance().getDaoSession().clear();
        // The original line's refund quantity now totals 2, the whole sale.
        assertEquals(2, Double.valueOf(orders().load(sale.getId()).getSaleorderitems().get(0).getRefund_qty()), 0.001);
    }

    @Test
    public void aCombinedRefundIsSplitAcrossTwoPayments() throws Exception {
        HomeActivity home = home();
        SALEORDERS sale = sell(home, COLA, COLA);
        // The full order total is refunded, so the split amounts below are parts of it.
        double total = Double.valueOf(sale.getTotal_amount());
        RefundQueryFromMainActivity q = lookup(home, sale.getSale_order_no());
        ((CheckBox) q.findViewById(R.id.cb_refundbysaleorderno)).setChecked(true);
        click(q, R.id.b_confirm);
        RefundActivity r = next(q, RefundActivity.class);
        Spinner first = r.findViewById(R.id.s_payment1), second = r.findViewById(R.id.s_payment2);
        // Position 4 is recorded as ALIPAY_1 in the pay records asserted below.
        first.setSelection(4);
        ((Switch) r.findViewById(R.id.sb_combinepay)).setChecked(true);
        second.setSelection(4);
        click(r, R.id.b_checkout);
        // Both payments set to the same position are refused with the two-must-differ toast.
        assertEquals(r.getString(R.string.combinepaytwodifferent), toast());
        // Position 0 is recorded as CASH below.
        second.setSelection(0);
        AppStart.type(r, R.id.et_amount1, "1.00");
        // Typing 1.00 in the first amount fills the second with the rest: for total 5.00 it reads
        // 4.00.
        assertEquals(total - 1, Double.valueOf(text(r, R.id.et_amount2)), 0.001);
        AppStart.type(r, R.id.et_amount2, "0.50");
        click(r, R.id.b_checkout);
        // The test expects 1.00 plus 0.50 not to match the total, so checkout is refused with the
        // must-equal toast.
        assertEquals(r.getString(R.string.combinepayamountmustequal), toast());
        // Retyping the first amount fills the second with the rest again, so the pair sums to the
        // total.
        AppStart.type(r, R.id.et_amount1, "1.00");
        click(r, R.id.b_checkout);

        List<PAYRECORDS> pays = payrecords(refundOrder().getSale_order_no());
        // Records follow the order typed: Alipay -1, then cash 1 - total, e.g. -4 for a total of
        // 5; the order's payment is COMP.
        assertEquals(2, pays.size());
        assertEquals("ALIPAY_1", pays.get(0).getPayment());
        assertEquals(-1.0, Double.valueOf(pays.get(0).getAmount()), 0.001);
        assertEquals("CASH", pays.get(1).getPayment());
        assertEquals(1 - total, Double.valueOf(pays.get(1).getAmount()), 0.001);
        assertEquals("COMP", refundOrder().getPayment());
    }
}
