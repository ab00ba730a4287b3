package cn.calsato.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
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
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.ui.activity.HomeActivity;
import cn.poscat.lite.R;
import stub.backend.Store;
import stub.printer.PrinterStandIn;

/**
 * Hold, retrieve and settle a sale from the home sell screen (jobs J26-J29), against the backend
 * and printer stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettleJobsTest {
    static final Charset GBK = Charset.forName("GBK");
    static PrinterStandIn receipt, kitchen, label;

    HomeActivity home;

    @BeforeClass
    public static void printers() throws Exception {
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
     * Robolectric gives each test a new App (database, Hawk) but keeps static state: the db and
     * printer singletons holding the previous App's DAOs and receivers, and earlier screens' bus
     * subscriptions, start anew as in a new process.
     */
    @Before
    public void freshProcess() throws Exception {
        for (String name : new String[]{"db.CUSTOMERCHANGESDBUtils", "db.CUSTOMERSDBUtils", "db.EMPLOYEESDBUtils",
                "db.PAYRECORDSDBUtils", "db.PRODUCTSDBUtils", "db.PROMOTIONSDBUtils", "db.SALEORDERITEMSDBUtils",
                "db.SALEORDERSDBUtils", "db.SETTINGSDBUtils", "db.SHIFTRECORDSDBUtils", "db.SHOPPINGCARTSDBUtils",
                "db.STOCKSDBUtils", "db.USERLOGSDBUtils", "db.USERSDBUtils", "conndevices.ThreadPool",
                "conndevices.EscCommandsUtils", "conndevices.EscCommandsUtils_PrintKitchen",
                "conndevices.PrintFoodLabelUtils", "conndevices.PrintKitchenUtils"}) {
            Class<?> c = Class.forName("cn.calsato." + name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field subscriptions = RxBus.class.getDeclaredField("subscriptions");
        subscriptions.setAccessible(true);
        ((Map<?, ?>) subscriptions.get(RxBus.getDefault())).clear();
    }

    @After
    public void resetBackend() throws Exception {
        AppStart.backend().store().reset();
        receipt.clear();
        kitchen.clear();
        label.clear();
    }

    @Test
    public void holdWithRemarkPrintsKitchenTicketAndCupLabels() throws Exception {
        setting("industry", "1003");
        setting("park_remark", "1");
        start();
        addGood("Potato chips");
        addGood("Potato chips");
        addGood("Chocolate bar");
        click(R.id.b_register);
        DialogPlus d = RemarkDialog.dialogremark;
        assertTrue(d.isShowing());
        assertTrue(RemarkDialog.s_printreceiptekitchenaftersettle.isChecked());
        assertTrue(RemarkDialog.s_printlabelaftersettle.isChecked());
        ((EditText) d.findViewById(R.id.et_remark)).setText("table 5, no salt");
        click(d.findViewById(R.id.b_confirm));
        SALEORDERS held = saved();
        assertEquals(0, held.getStatus());
        assertEquals("table 5, no salt", held.getRemark());
        assertEquals("27.00", held.getTotal_amount());
        assertEquals(2, held.getSaleorderitems().size());
        AppStart.idleUntil("cart emptied and badge", () -> "1".equals(text(R.id.tv_withdrawalcount)) && text(R.id.tv_settle).equals("￥0.00"), 10000);
        assertFalse(d.isShowing());
        AppStart.idleUntil("kitchen ticket", () -> kitchen.receivedText(GBK).contains("Chocolate bar"), 10000);
        assertTrue(kitchen.receivedText(GBK).contains("table 5, no salt"));
        AppStart.idleUntil("cup labels", () -> label.receivedText(GBK).contains("Chocolate bar"), 10000);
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
        String heldNo = saved().getSale_order_no();
        addGood("Towel");
        click(R.id.tv_withdrawal);
        DialogPlus d = WithdrawalDialog.dialogwithdrawal;
        AppStart.idleUntil("held orders listed", d::isShowing, 10000);
        assertTrue(((TextView) d.findViewById(R.id.tv_saleorderitems)).getText().toString().contains("Potato chips"));
        click(d.findViewById(R.id.b_confirm));
        AppStart.idleUntil("held order back in the cart", () -> text(R.id.tv_settle).equals("￥15.00"), 10000);
        assertFalse(d.isShowing());
        List<SHOPPINGCARTS> cart = App.getInstance().getDaoSession().getSHOPPINGCARTSDao().loadAll();
        assertEquals(1, cart.size());
        assertEquals("Potato chips", cart.get(0).getProduct_name());
        assertEquals(2.0, cart.get(0).getQty(), 0);
        List<SALEORDERS> held = App.getInstance().getDaoSession().getSALEORDERSDao().loadAll();
        assertEquals("the towel cart is held, the retrieved order gone", 1, held.size());
        assertFalse(heldNo.equals(held.get(0).getSale_order_no()));
        assertEquals("Towel", held.get(0).getSaleorderitems().get(0).getProduct_name());
        assertEquals(1, App.getInstance().getDaoSession().getSALEORDERITEMSDao().count());
        AppStart.idleUntil("badge", () -> "1".equals(text(R.id.tv_withdrawalcount)), 10000);
    }

    @Test
    public void cashSaleGivesChangePrintsTheReceiptAndIsUploaded() throws Exception {
        start();
        addGood("Potato chips");
        addGood("Chocolate bar");
        openSettle();
        assertEquals("19.50", text(R.id.et_receivable));
        tap(R.id.et_cash);
        keys("50");
        assertEquals("30.50", text(R.id.et_oddchange));
        click(R.id.b_checkout);
        SALEORDERS order = saved();
        assertEquals("CASH", order.getPayment());
        assertEquals("19.50", order.getTotal_amount());
        assertEquals("50", order.getPay());
        assertEquals("30.50", order.getChangex());
        assertEquals(1, order.getStatus());
        assertEquals(2, order.getSaleorderitems().size());
        List<PAYRECORDS> pays = pays();
        assertEquals(1, pays.size());
        assertEquals("19.50", pays.get(0).getAmount());
        assertEquals("CASH", pays.get(0).getPayment());
        AppStart.idleUntil("receipt", () -> receipt.receivedText(GBK).contains(order.getSale_order_no()), 10000);
        assertTrue(receipt.receivedText(GBK).contains("Chocolate bar"));
        JsonObject up = uploaded(order.getSale_order_no());
        assertEquals("19.50", up.get("total_amount").getAsString());
        System.out.println(ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    /** Backend settings the next login reads (reset after each test). */
    static void setting(String key, String value) throws Exception {
        Field f = Store.class.getDeclaredField("settings");
        f.setAccessible(true);
        ((JsonObject) f.get(AppStart.backend().store())).addProperty(key, value);
    }

    /** Logs in to the sell screen, with the SETTINGS rows of the receipt, kitchen and label printers pointed at the stand-ins. */
    void start() throws Exception {
        home = AppStart.toHome();
        PRINTER_RCPBean rcp = App.getInstance().getPrinter_rcp();
        point(rcp.getPrinter(), receipt);
        SETTINGSDBUtils.getInstance().savePrinter_RCP(rcp);
        PRINTER_RCPBean kit = App.getInstance().getPrinter_kitchenBean();
        point(kit.getPrinter(), kitchen);
        SETTINGSDBUtils.getInstance().savePrinter_KITCHEN(kit, null);
        PRINTER_TAGBean tag = App.getInstance().getPrinter_tagBean();
        tag.getPrinter().setDefault_printer("wifi");
        tag.getPrinter().setIp("127.0.0.1");
        tag.getPrinter().setPort("" + label.getPort());
        SETTINGSDBUtils.getInstance().savePrinter_TAG(tag, null);
    }

    static void point(PRINTER_RCPBean.PrinterBean p, PrinterStandIn printer) {
        p.setDefault_printer("wifi");
        p.setIp("127.0.0.1");
        p.setPort("" + printer.getPort());
    }

    static int count(String text, String part) {
        int n = 0;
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
        assertNotNull(v);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on a field (its touch listener picks the keypad's target). */
    void tap(int id) {
        View v = home.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the settle keypad's keys (3-11 digits 1-9, 12 ".", 13 "0"). */
    void keys(String amount) {
        GridView grid = (GridView) home.findViewById(R.id.vkv_all).findViewById(R.id.gv_keyboard);
        for (char c : amount.toCharArray()) {
            int pos = c == '.' ? 12 : c == '0' ? 13 : 2 + (c - '0');
            grid.performItemClick(null, pos, pos);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the goods tile with this name in the shop window and waits for the cart total to change. */
    void addGood(String name) throws Exception {
        AppStart.idleUntil("goods tile " + name, () -> tile(home.getWindow().getDecorView(), name) != null, 10000);
        String before = text(R.id.tv_settle);
        click(tile(home.getWindow().getDecorView(), name));
        AppStart.idleUntil("cart total changed by " + name, () -> !before.equals(text(R.id.tv_settle)), 10000);
    }

    void openSettle() throws Exception {
        click(R.id.ll_settle);
        AppStart.idleUntil("settle panel", () -> home.findViewById(R.id.b_checkout) != null
                && !text(R.id.et_receivable).isEmpty(), 10000);
    }

    /** The one paid order, once saved. */
    static SALEORDERS saved() throws Exception {
        AppStart.idleUntil("paid order", () -> App.getInstance().getDaoSession().getSALEORDERSDao().count() > 0, 10000);
        return App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().get(0);
    }

    static List<PAYRECORDS> pays() {
        return App.getInstance().getDaoSession().getPAYRECORDSDao().loadAll();
    }

    /** The sale order the backend stand-in received from the app's upload. */
    static JsonObject uploaded(String saleOrderNo) throws Exception {
        Store store = AppStart.backend().store();
        AppStart.idleUntil("upload of " + saleOrderNo, () -> store.find("sale_orders", "sale_order_no", saleOrderNo) != null, 10000);
        return store.find("sale_orders", "sale_order_no", saleOrderNo);
    }

    static View tile(View v, String text) {
        if (v.getId() == R.id.rv_goods) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (find(rv.getChildAt(i), text) != null) {
                    return rv.getChildAt(i);
                }
            }
        }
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
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
