package cn.calsato.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.widget.dialog.RemarkDialog;
import cn.calsato.widget.dialog.WithdrawalDialog;
import cn.calsato.entity.SHOPPINGCARTS;
import com.orhanobut.dialogplus.DialogPlus;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.bean.CASHBOX_OPTIONBean;
import cn.calsato.entity.CUSTOMERCHANGES;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.CUSTOMERSDao;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERSDao;
import cn.calsato.entity.STOCKSDao;
import cn.calsato.widget.dialog.PayDialog;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.ui.activity.HomeActivity;
import cn.poscat.lite.R;
import stub.backend.Store;
import stub.printer.PrinterStandIn;

/**
 * Hold, retrieve and settle a sale from the home sell screen, against the backend
 * and printer stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettleJobsTest {
    /**
     * Printed bytes are decoded with GBK before being searched for names, remarks and order
     * numbers.
     */
    static final Charset GBK = Charset.forName("GBK");
    /**
     * Created and started once per class. Their received data is cleared after each test, not
     * recreated.
     */
    static PrinterStandIn receipt, kitchen, label;

    /**
     * Set by start(). Every helper that takes only a view id looks the view up in this activity.
     */
    HomeActivity home;

    @BeforeClass
    public static void printers() throws Exception {
        // Each one is started before any test logs in, so its port is known when start() writes it
        // into the settings.
        receipt = new PrinterStandIn(0);
        receipt.start();
        kitchen = new PrinterStandIn(0);
        kitchen.start();
        label = new PrinterStandIn(0, true);
        label.start();
    }

    @AfterClass
    public static void stopPrinters() {
        receipt.stop();
        kitchen.stop();
        label.stop();
    }

    /**
     * Without clearing, the next test would see the previous test's prints and uploads.
     */
    @After
    public void resetBackend() throws Exception {
        AppStart.backend().store().reset();
        receipt.clear();
        kitchen.clear();
        label.clear();
    }

    @Test
    public void holdWithRemarkPrintsKitchenTicketAndCupLabels() throws Exception {
        // Settings are written before start(), because the login reads them.
        setting("industry", "1003");
        setting("park_remark", "1");
        start();
        addGood("Potato chips");
        addGood("Potato chips");
        addGood("Chocolate bar");
        click(R.id.b_register);
        // The remark dialog is reached through its static field.
        DialogPlus d = RemarkDialog.dialogremark;
        assertTrue(d.isShowing());
        // Both print switches are expected to be on by default.
        assertTrue(RemarkDialog.s_printreceiptekitchenaftersettle.isChecked());
        assertTrue(RemarkDialog.s_printlabelaftersettle.isChecked());
        ((EditText) d.findViewById(R.id.et_remark)).setText("table 5, no salt");
        click(d.findViewById(R.id.b_confirm));
        SALEORDERS held = saved();
        // Status 0 marks a held order. The settled orders in the later tests have status 1.
        assertEquals(0, held.getStatus());
        assertEquals("table 5, no salt", held.getRemark());
        // 2 × 7.50 for the chips plus 12.00 for the chocolate bar gives 27.00. The repeated chips
        // merge into one item, so there are 2 items.
        assertEquals("27.00", held.getTotal_amount());
        assertEquals(2, held.getSaleorderitems().size());
        // Holding empties the cart and raises the held-order badge to 1.
        AppStart.idleUntil("cart emptied and badge", () -> "1".equals(text(R.id.tv_withdrawalcount)) && text(R.id.tv_settle).equals("￥0.00"), 10000);
        assertFalse(d.isShowing());
        AppStart.idleUntil("kitchen ticket", () -> kitchen.receivedText(GBK).contains("Chocolate bar"), 10000);
        assertTrue(kitchen.receivedText(GBK).contains("table 5, no salt"));
        AppStart.idleUntil("cup labels", () -> label.receivedText(GBK).contains("Chocolate bar"), 10000);
        // One "PRINT " per label line gives 2 for the 2 items.
        assertEquals("one label a line", 2, count(label.receivedText(GBK), "PRINT "));
        assertEquals("no receipt for a held order", 0, receipt.received().length);
    }


    @Test
    public void retrieveHeldOrderParksTheCurrentCartAndRefillsIt() throws Exception {
        start();
        addGood("Potato chips");
        addGood("Potato chips");
        click(R.id.b_register);
        AppStart.idleUntil("held", () -> "1".equals(text(R.id.tv_withdrawalcount)) && text(R.id.tv_settle).equals("￥0.00"), 10000);
        // Kept so the order held later can be shown to be a different one.
        String heldNo = saved().getSale_order_no();
        // A new cart (Towel) is started so that retrieving has something to park.
        addGood("Towel");
        click(R.id.tv_withdrawal);
        DialogPlus d = WithdrawalDialog.dialogwithdrawal;
        AppStart.idleUntil("held orders listed", d::isShowing, 10000);
        assertTrue(((TextView) d.findViewById(R.id.tv_saleorderitems)).getText().toString().contains("Potato chips"));
        // Confirming swaps the two: the held chips come back into the cart, and the Towel cart
        // becomes the held order.
        click(d.findViewById(R.id.b_confirm));
        AppStart.idleUntil("held order back in the cart", () -> text(R.id.tv_settle).equals("￥15.00"), 10000);
        assertFalse(d.isShowing());
        List<SHOPPINGCARTS> cart = App.getInstance().getDaoSession().getSHOPPINGCARTSDao().loadAll();
        assertEquals(1, cart.size());
        assertEquals("Potato chips", cart.get(0).getProduct_name());
        // The retrieved line keeps its quantity of 2, giving 2 × 7.50 = 15.00 on the screen.
        assertEquals(2.0, cart.get(0).getQty(), 0);
        List<SALEORDERS> held = App.getInstance().getDaoSession().getSALEORDERSDao().loadAll();
        assertEquals("the towel cart is held, the retrieved order gone", 1, held.size());
        assertFalse(heldNo.equals(held.get(0).getSale_order_no()));
        assertEquals("Towel", held.get(0).getSaleorderitems().get(0).getProduct_name());
        // Only the Towel order's item remains, so the retrieved order's items are deleted with it.
        assertEquals(1, App.getInstance().getDaoSession().getSALEORDERITEMSDao().count());
        AppStart.idleUntil("badge", () -> "1".equals(text(R.id.tv_withdrawalcount)), 10000);
    }

    @Test
    public void cashSaleGivesChangePrintsTheReceiptAndIsUploaded() throws Exception {
        start();
        addGood("Potato chips");
        addGood("Chocolate bar");
        openSettle();
        // 7.50 + 12.00 = 19.50.
        assertEquals("19.50", text(R.id.et_receivable));
        tap(R.id.et_cash);
        // Deletes, then types a bare point, which must still count as no cash.
        keys("<.");
        assertEquals("a lone point is no cash yet", "0.00", text(R.id.et_oddchange));
        // The last button pressed (50) decides the payment: 50 − 19.50 = 30.50. The 20 and 100
        // buttons give 0.50 and 80.50 the same way.
        int[] quickCash = {R.id.b_pay10, R.id.b_pay20, R.id.b_pay100, R.id.b_pay50};
        String[] change = {"80.50", "0.50", "80.50", "30.50"};
        for (int i = 0; i < quickCash.length; i++) {
            click(quickCash[i]);
            assertEquals(change[i], text(R.id.et_oddchange));
        }
        click(R.id.b_checkout);
        SALEORDERS order = saved();
        assertEquals("CASH", order.getPayment());
        assertEquals("19.50", order.getTotal_amount());
        // Pay stores the cash handed over as "50", with the change kept separately.
        assertEquals("50", order.getPay());
        assertEquals("30.50", order.getChangex());
        assertEquals(1, order.getStatus());
        assertEquals(2, order.getSaleorderitems().size());
        List<PAYRECORDS> pays = pays();
        assertEquals(1, pays.size());
        assertEquals("19.50", pays.get(0).getAmount());
        assertEquals("CASH", pays.get(0).getPayment());
        // One chocolate bar sold moves product 4's local stock to 29. The backend stock is checked
        // for the same value below.
        assertEquals(29.0, stock(4L), 0);
        AppStart.idleUntil("checkout toast, cart emptied", () -> toast(R.string.checkoutsucceed) && text(R.id.tv_settle).equals("￥0.00"), 10000);
        AppStart.idleUntil("receipt", () -> receipt.receivedText(GBK).contains(order.getSale_order_no()), 10000);
        assertTrue(receipt.receivedText(GBK).contains("Chocolate bar"));
        JsonObject up = uploaded(order.getSale_order_no());
        assertEquals("19.50", up.get("total_amount").getAsString());
        assertEquals(29.0, AppStart.backend().store().find("stocks", "product_id", 4).get("qty").getAsDouble(), 0);
    }

    @Test
    public void memberBalanceAsksTheCustomerThenThePassword() throws Exception {
        start();
        addGood("Chocolate bar");
        openSettle();
        pay("会员卡");
        click(R.id.b_checkout);
        // With no customer chosen, checkout refuses and opens the customer panel in the right-hand
        // drawer.
        assertEquals(home.getString(R.string.pleasechoosecustomerthenresettle), ShadowToast.getTextOfLatestToast());
        assertTrue("customer lookup on screen", home.homeSettleFragment.dl_main.isDrawerOpen(Gravity.RIGHT));
        chooseCustomer("C0001");
        AppStart.idleUntil("settle panel back on the balance", () -> home.findViewById(R.id.ll_customercard) != null
                && home.findViewById(R.id.ll_customercard).getVisibility() == View.VISIBLE, 10000);
        // Once a customer is chosen, the receivable moves into the balance field.
        assertEquals("12.00", text(R.id.et_customercard));
        click(R.id.b_checkout);
        EditText pw = (EditText) home.findViewById(R.id.et_customerpassword);
        pw.setText("1111");
        // near() finds the confirm button of the dialog that holds the password field.
        click(near(pw, R.id.b_confirm));
        AppStart.idleUntil("wrong password refused", () -> toast(R.string.tip_login_user_loginfailed_passwordincorrect), 10000);
        // A wrong password saves no order.
        assertEquals(0, App.getInstance().getDaoSession().getSALEORDERSDao().count());
        pw.setText("8888");
        click(near(pw, R.id.b_confirm));
        SALEORDERS order = saved();
        assertEquals("BALANCE", order.getPayment());
        assertEquals("C0001", order.getCustomer_code());
        assertEquals("BALANCE", pays().get(0).getPayment());
        assertEquals("12.00", pays().get(0).getAmount());
        CUSTOMERCHANGES change = App.getInstance().getDaoSession().getCUSTOMERCHANGESDao().loadAll().get(0);
        // The balance and points change by 12, the price of the chocolate bar. The local customer
        // row and the backend row both end at 188 and 162.
        assertEquals("12.00", change.getIncrement_balance());
        assertEquals(12.0, Double.valueOf(change.getIncrement_point()), 0);
        CUSTOMERS local = App.getInstance().getDaoSession().getCUSTOMERSDao().queryBuilder()
                .where(CUSTOMERSDao.Properties.Customer_code.eq("C0001")).unique();
        assertEquals(188.0, Double.valueOf(local.getBalance()), 0);
        assertEquals(162.0, Double.valueOf(local.getPoint()), 0);
        Store store = AppStart.backend().store();
        // The customer row is checked only after the change for this order has reached the
        // backend.
        AppStart.idleUntil("customer change uploaded", () -> store.find("customer_changes", "sale_order_no", order.getSale_order_no()) != null, 10000);
        JsonObject backend = store.find("customers", "customer_code", "C0001");
        assertEquals(188.0, backend.get("balance").getAsDouble(), 0);
        assertEquals(162.0, backend.get("point").getAsDouble(), 0);
    }

    @Test
    public void cardCouponAlipayAndWechatAreRecordedWithTheirAmounts() throws Exception {
        start();
        // Each row holds the button label, the payment code it should record, and the expected
        // pay-record amount.
        String[][] sales = {{"刷卡", "CARD", "7.50"}, {"券", "COUPON", "10"}, {"支付宝", "ALIPAY", "7.50"}, {"微信支付", "WEIXIN", "7.50"}};
        for (String[] sale : sales) {
            addGood("Potato chips");
            openSettle();
            pay(sale[0]);
            // A coupon of 10 on a 7.50 sale gives no change, so the record amount is 10 while the
            // real amount stays 7.50.
            if (sale[1].equals("COUPON")) {
                tap(R.id.et_coupon);
                keys("10");
                assertEquals("no change on a coupon", "0.00", text(R.id.et_oddchange));
            }
            click(R.id.b_checkout);
            // The wait keys on the newest pay record, because records from the earlier loop passes
            // remain.
            AppStart.idleUntil(sale[1] + " settled", () -> pays().size() > 0 && pays().get(pays().size() - 1).getPayment().equals(sale[1]), 10000);
            AppStart.idleUntil("cart emptied", () -> text(R.id.tv_settle).equals("￥0.00"), 10000);
            PAYRECORDS pay = pays().get(pays().size() - 1);
            assertEquals(sale[2], pay.getAmount());
            assertEquals("7.50", pay.getReal_amount());
            SALEORDERS order = App.getInstance().getDaoSession().getSALEORDERSDao().queryBuilder()
                    .where(SALEORDERSDao.Properties.Sale_order_no.eq(pay.getSale_order_no())).unique();
            assertEquals(sale[1], order.getPayment());
            assertEquals("7.50", order.getPay());
            assertEquals("0.00", order.getChangex());
        }
        // Four one-unit chip sales leave product 3 at 46.
        assertEquals(46.0, stock(3L), 0);
    }

    @Test
    public void combinedCashAndCardSplitTheSale() throws Exception {
        start();
        addGood("Potato chips");
        addGood("Chocolate bar");
        openSettle();
        click(R.id.sb_combinepay);
        pay("刷卡");
        // Card 10 plus cash 5 is 15.00, short of 19.50, so checkout is refused.
        tap(R.id.et_card);
        keys("10");
        tap(R.id.et_cash);
        keys("5");
        assertEquals("0.00", text(R.id.et_oddchange));
        click(R.id.b_checkout);
        assertTrue("15.00 of 19.50 refused", toast(R.string.payislessthanreceivable));
        // After the re-tap, the cash field holds 10 rather than the earlier 5 with digits
        // appended. 10 + 10 − 19.50 = 0.50.
        tap(R.id.et_cash);
        keys("10");
        assertEquals("0.50", text(R.id.et_oddchange));
        click(R.id.b_checkout);
        SALEORDERS order = saved();
        // The split sale is recorded as COMP, with pay holding the cash (10).
        assertEquals("COMP", order.getPayment());
        assertEquals("10", order.getPay());
        assertEquals("0.50", order.getChangex());
        List<PAYRECORDS> pays = pays();
        assertEquals(2, pays.size());
        assertEquals("CASH", pays.get(0).getPayment());
        // The cash record is 9.5, the receivable less the card's 10, not the 10 handed over.
        assertEquals(9.5, Double.valueOf(pays.get(0).getAmount()), 0);
        assertEquals("CARD", pays.get(1).getPayment());
        assertEquals("10", pays.get(1).getAmount());
    }

    @Test
    public void cashBoxOpensInsteadOfTheReceiptWhenSet() throws Exception {
        start();
        // The cash box option is saved into SETTINGS after login, before the sale.
        CASHBOX_OPTIONBean cashbox = new CASHBOX_OPTIONBean();
        cashbox.setCashbox(1);
        SETTINGSDBUtils.getInstance().saveCASHBOX_OPTION(cashbox, null);
        addGood("Towel");
        openSettle();
        // Turning the receipt switch off means the receipt printer should get only the drawer
        // pulse.
        click(R.id.s_printreceipte);
        assertFalse(((Switch) home.findViewById(R.id.s_printreceipte)).isChecked());
        tap(R.id.et_cash);
        keys("20");
        click(R.id.b_checkout);
        SALEORDERS order = saved();
        // Waits for the ESC p bytes that the wait names as the drawer pulse.
        AppStart.idleUntil("drawer pulse", () -> receipt.receivedText(GBK).contains("\u001bp"), 10000);
        assertFalse(receipt.receivedText(GBK).contains(order.getSale_order_no()));
    }

    @Test
    public void underpaymentAndTooSmallBalanceAreRefused() throws Exception {
        start();
        addGood("Potato chips");
        openSettle();
        tap(R.id.et_cash);
        // 5 is less than the 7.50 receivable.
        keys("5");
        click(R.id.b_checkout);
        assertTrue(toast(R.string.payislessthanreceivable));
        pay("会员卡");
        click(R.id.b_checkout);
        // C0003's balance is too small for the sale.
        chooseCustomer("C0003");
        AppStart.idleUntil("settle panel back on the balance", () -> home.findViewById(R.id.ll_customercard) != null
                && home.findViewById(R.id.ll_customercard).getVisibility() == View.VISIBLE, 10000);
        click(R.id.b_checkout);
        assertTrue(toast(R.string.customerbalancenotenough));
        // Lets delayed main-looper work run for 2 s before checking that nothing was saved.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, App.getInstance().getDaoSession().getSALEORDERSDao().count());
        assertEquals(0, pays().size());
    }

    @Test
    public void scannedPayCodeIsChargedThroughMicropay() throws Exception {
        // The setting lists the _1 payments, so the scan-pay button charges through them.
        setting("payment", "CASH,BALANCE,WEIXIN_1,ALIPAY_1,UNIPAY_1,CARD,COUPON");
        start();
        Store store = AppStart.backend().store();
        // The first two codes are typed into the dialog, and the third arrives through scanGun.
        String[][] codes = {{"134567890123456789", "WEIXIN_1"}, {"2845678901234567890", "ALIPAY_1"}, {"6212345678901234567", "UNIPAY_1"}};
        for (int i = 0; i < codes.length; i++) {
            String[] code = codes[i];
            addGood("Potato chips");
            openSettle();
            pay("扫码支付");
            click(R.id.b_checkout);
            DialogPlus d = PayDialog.dialog_webpay;
            assertEquals("7.50", ((TextView) d.findViewById(R.id.tv_payamount)).getText().toString());
            // On the first pass, a 25-digit code is tried first. It is refused with a toast, the
            // dialog stays open and no order is saved.
            if (i == 0) {
                ((EditText) d.findViewById(R.id.et_paycode)).setText("2845678901234567890123456");
                click(d.findViewById(R.id.b_confirm));
                AppStart.idleUntil("refused code", () -> "invalid pay code".equals(ShadowToast.getTextOfLatestToast()), 10000);
                assertTrue(d.isShowing());
                assertEquals(0, App.getInstance().getDaoSession().getSALEORDERSDao().count());
            }
            if (i < 2) {
                ((EditText) d.findViewById(R.id.et_paycode)).setText(code[0]);
                click(d.findViewById(R.id.b_confirm));
            } else {
                scanGun(code[0]);
            }
            // Copied into an effectively final local so the lambda can use it.
            int paid = i + 1;
            AppStart.idleUntil(code[1] + " settled", () -> pays().size() == paid, 10000);
            PAYRECORDS pay = pays().get(i);
            assertEquals(code[1], pay.getPayment());
            assertEquals("7.50", pay.getAmount());
            // The backend charge is looked up by out_trade_no, which carries the sale order
            // number.
            JsonObject charged = store.find("payments", "out_trade_no", pay.getSale_order_no());
            assertEquals("PAY_SUCCESS", charged.get("result_code").getAsString());
            assertEquals(code[0], charged.get("auth_code").getAsString());
            assertEquals("7.50", charged.get("total_amount").getAsString());
            AppStart.idleUntil("cart emptied", () -> text(R.id.tv_settle).equals("￥0.00"), 10000);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A scan gun (a key device, not the virtual keyboard) types the code and Enter. */
    void scanGun(String code) {
        for (char c : (code + "\n").toCharArray()) {
            // Only digits and a newline map correctly, because KEYCODE_0 to KEYCODE_9 are
            // consecutive. Any other character gives a wrong key code.
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0';
            long t = SystemClock.uptimeMillis();
            // Device id 1 is not the virtual keyboard's id, so the events look as if they came
            // from a hardware key device.
            home.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, key, 0, 0, 1, 0));
            home.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, key, 0, 0, 1, 0));
        }
        // Lets the screen handle the Enter before the caller's wait begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean toast(int id) {
        // Compares against the latest toast only, so an older toast with the same text also
        // counts.
        return App.getInstance().getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the payment method button with this label. */
    void pay(String label) throws Exception {
        // The label is searched for only inside the payment list.
        View rv = home.findViewById(R.id.rv_payment);
        click(find(rv, label));
    }

    /** Picks a customer in the home screen's customer panel: search, pick the suggestion, choose. */
    void chooseCustomer(String key) throws Exception {
        AppStart.idleUntil("customer panel", () -> home.findViewById(R.id.ll_customerfragment).getVisibility() == View.VISIBLE, 10000);
        // The search runs only once the panel is visible, and b_choose is clicked only once a code
        // is shown.
        AppStart.searchCustomer(home, key);
        AppStart.idleUntil("customer shown", () -> text(R.id.tv_customer_code).length() > 0, 10000);
        click(R.id.b_choose);
    }

    /** The view with this id in the smallest view group around v that has one (a dialog's button). */
    static View near(View v, int id) {
        // Walks up through the parents until one contains the id. Some ancestor must hold it.
        View p = v;
        while (p.findViewById(id) == null) {
            p = (View) p.getParent();
        }
        return p.findViewById(id);
    }

    /** Backend settings the next login reads (reset after each test). */
    static void setting(String key, String value) throws Exception {
        // Store keeps its settings in a private field, so they are written through reflection.
        Field f = Store.class.getDeclaredField("settings");
        f.setAccessible(true);
        ((JsonObject) f.get(AppStart.backend().store())).addProperty(key, value);
    }

    /** Logs in to the sell screen, with the SETTINGS rows of the receipt, kitchen and label printers pointed at the stand-ins. */
    void start() throws Exception {
        home = AppStart.toHome();
        // Each printer bean is read from the App after login, pointed at its PrinterStandIn and
        // saved back.
        PRINTER_RCPBean rcp = App.getInstance().getPrinter_rcp();
        point(rcp.getPrinter(), receipt);
        SETTINGSDBUtils.getInstance().savePrinter_RCP(rcp);
        PRINTER_RCPBean kit = App.getInstance().getPrinter_kitchenBean();
        point(kit.getPrinter(), kitchen);
        SETTINGSDBUtils.getInstance().savePrinter_KITCHEN(kit, null);
        PRINTER_TAGBean tag = App.getInstance().getPrinter_tagBean();
        // The label printer uses PRINTER_TAGBean, so it is set directly rather than through
        // point().
        tag.getPrinter().setDefault_printer("wifi");
        tag.getPrinter().setIp("127.0.0.1");
        tag.getPrinter().setPort("" + label.getPort());
        SETTINGSDBUtils.getInstance().savePrinter_TAG(tag, null);
    }

    static void point(PRINTER_RCPBean.PrinterBean p, PrinterStandIn printer) {
        // Sets the printer to wifi at the local address and its PrinterStandIn's port.
        p.setDefault_printer("wifi");
        p.setIp("127.0.0.1");
        p.setPort("" + printer.getPort());
    }

    static int count(String text, String part) {
        int n = 0;
        // Each search restarts one character after the last match, so overlapping matches count.
        // Two "PRINT " lines give 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    void click(int id) {
        click(home.findViewById(id));
    }

    static void click(View v) {
        // Idles 2 s of looper time first, so delayed work from the previous step finishes. It
        // idles again after the click so its results are posted.
        assertNotNull(v);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on a field (its touch listener picks the keypad's target). */
    void tap(int id) {
        View v = home.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1,1), 50 ms apart, so the field's touch listener makes it the
        // keypad target.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the settle keypad's keys (3-11 digits 1-9, 12 ".", 13 "0", 14 delete "<"). */
    void keys(String amount) {
        GridView grid = (GridView) home.findViewById(R.id.vkv_all).findViewById(R.id.gv_keyboard);
        for (char c : amount.toCharArray()) {
            // "19.5" gives positions 3, 11, 12, 7. '<' maps to 14.
            int pos = c == '.' ? 12 : c == '0' ? 13 : c == '<' ? 14 : 2 + (c - '0');
            grid.performItemClick(null, pos, pos);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the goods tile with this name in the shop window and waits for the cart total to change. */
    void addGood(String name) throws Exception {
        // The price must change the total. A good that leaves the total unchanged would make this
        // wait fail.
        AppStart.idleUntil("goods tile " + name, () -> tile(home.getWindow().getDecorView(), name) != null, 10000);
        String before = text(R.id.tv_settle);
        click(tile(home.getWindow().getDecorView(), name));
        AppStart.idleUntil("cart total changed by " + name, () -> !before.equals(text(R.id.tv_settle)), 10000);
    }

    void openSettle() throws Exception {
        click(R.id.ll_settle);
        // The panel counts as open only when the checkout button exists and the receivable is
        // filled in.
        AppStart.idleUntil("settle panel", () -> home.findViewById(R.id.b_checkout) != null
                && !text(R.id.et_receivable).isEmpty(), 10000);
    }

    /** The one paid order, once saved. */
    static SALEORDERS saved() throws Exception {
        AppStart.idleUntil("paid order", () -> App.getInstance().getDaoSession().getSALEORDERSDao().count() > 0, 10000);
        // Returns the first row of loadAll, which is the only order in most tests.
        return App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().get(0);
    }

    static double stock(long productId) {
        // Expects exactly one stock row for the product and parses its string qty.
        return Double.valueOf(App.getInstance().getDaoSession().getSTOCKSDao().queryBuilder()
                .where(STOCKSDao.Properties.Product_id.eq(productId)).unique().getQty());
    }

    static List<PAYRECORDS> pays() {
        return App.getInstance().getDaoSession().getPAYRECORDSDao().loadAll();
    }

    /** The sale order the backend stand-in received from the app's upload. */
    static JsonObject uploaded(String saleOrderNo) throws Exception {
        Store store = AppStart.backend().store();
        // Waits until the upload reaches the Store, then returns that row.
        AppStart.idleUntil("upload of " + saleOrderNo, () -> store.find("sale_orders", "sale_order_no", saleOrderNo) != null, 10000);
        return store.find("sale_orders", "sale_order_no", saleOrderNo);
    }

    static View tile(View v, String text) {
        // Inside rv_goods, the whole child cell containing the text is returned, so a click lands
        // on the tile and not on its label.
        if (v.getId() == R.id.rv_goods) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (find(rv.getChildAt(i), text) != null) {
                    return rv.getChildAt(i);
                }
            }
        }
        // Otherwise the search goes depth first through the children and returns null when no tile
        // matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = tile(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static View find(View v, String text) {
        return AppStart.find(v, text);
    }
}
