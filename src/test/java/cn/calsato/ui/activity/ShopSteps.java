package cn.calsato.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.db.UploadDBUtils;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.PAYRECORDSDao;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SALEORDERSDao;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.entity.STOCKS;
import cn.calsato.entity.STOCKSDao;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.poscat.lite.R;
import stub.printer.PrinterStandIn;

/** Steps shared by the refund, sale history and shift tests: selling, screens, printer, data. */
final class ShopSteps {
    static final String COLA = "6901234567892", CHIPS = "6901234567915";
    static PrinterStandIn printer;

    private ShopSteps() {
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        AppStart.idleUntil(what, condition, 15000);
    }

    /** Lets the clock pass the app's double-click guard and runs what is due. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static void click(Activity a, int id) {
        pause();
        AppStart.click(a, id);
    }

    /**
     * Lets the uploads a test started reach the backend stand-in before the next test resets it
     * (an upload still running would otherwise write into the next test's marks and backend).
     */
    static void drain() throws Exception {
        Field lock = UploadDBUtils.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (SALEORDERS o : orders().loadAll()) {
                all = all && AppStart.backend().store().find("sale_orders", "sale_order_no", o.getSale_order_no()) != null;
            }
            if (all) {
                break;
            }
            Thread.sleep(50);
        }
        synchronized (lock.get(null)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The sell screen with the receipt printer set to the network printer stand-in (cleared). */
    static HomeActivity home() throws Exception {
        AppStart.backend().store().reset();
        HomeActivity home = AppStart.toHome();
        until("the sell screen's goods", () -> shows(home.getWindow().getDecorView(), "Apples"));
        synchronized (ShopSteps.class) {
            if (printer == null) {
                printer = new PrinterStandIn(0);
                printer.start();
            }
        }
        PRINTER_RCPBean rcp = App.getInstance().getPrinter_rcp();
        rcp.getPrinter().setDefault_printer("wifi");
        rcp.getPrinter().setIp("127.0.0.1");
        rcp.getPrinter().setPort(printer.getPort() + "");
        SETTINGSDBUtils.getInstance().savePrinter_RCP(rcp);
        printer.clear();
        return home;
    }

    /** Waits for a printout holding the text (GBK, as the app prints). */
    static String printed(String text) throws Exception {
        until("printout with " + text, () -> printer.receivedText(Charset.forName("GBK")).contains(text));
        return printer.receivedText(Charset.forName("GBK"));
    }

    /** The customer found by key shown in the sell screen's customer panel. */
    static void panel(HomeActivity home, String key) throws Exception {
        AppStart.searchCustomer(home, key);
        until("customer in the panel", () -> text(home, R.id.tv_customer_code).length() > 0);
    }

    /** Attaches the customer found by key to the sale. */
    static void customer(HomeActivity home, String key) throws Exception {
        panel(home, key);
        click(home, R.id.b_choose);
        until("customer chosen for the sale", () -> App.getInstance().getCustomer() != null);
    }

    /** The customer centre's purchase history (tab 0) of the customer found by key. */
    static CustomerActivity history(HomeActivity home, String key) throws Exception {
        panel(home, key);
        click(home, R.id.b_history);
        return next(home, CustomerActivity.class);
    }

    /** Scans the goods, settles in cash and waits until the order reached the backend stand-in. */
    static SALEORDERS sell(HomeActivity home, String... barcodes) throws Exception {
        return sellBy(home, "CASH", barcodes);
    }

    /** The same, paid by the given payment (a row of the settle page's payment list). */
    static SALEORDERS sellBy(HomeActivity home, String payment, String... barcodes) throws Exception {
        final long before = orders().count();
        for (String barcode : barcodes) {
            final double qty = cartQty(home);
            home.onScanSuccess(barcode);
            until("cart line", () -> cartQty(home) > qty);
        }
        final int[] tries = {0};
        until("the settle page", () -> {
            if (home.findViewById(R.id.b_checkout) == null) {
                tries[0]++;
                click(home, R.id.ll_settle);
            }
            return home.findViewById(R.id.b_checkout) != null;
        });
        until("cash payment ready", () -> home.findViewById(R.id.ll_cash).getVisibility() == View.VISIBLE
                && ((TextView) home.findViewById(R.id.et_cash)).getText().length() > 0);
        if (!"CASH".equals(payment)) {
            pause();
            RecyclerView payments = home.findViewById(R.id.rv_payment);
            row(home, R.id.rv_payment, ((PaymentAdapter) payments.getAdapter()).getList().indexOf(payment)).findViewById(R.id.b_payment).performClick();
        }
        click(home, R.id.b_checkout);
        until("sale saved", () -> orders().count() > before);
        final SALEORDERS o = orders().queryBuilder().orderDesc(SALEORDERSDao.Properties.Id).limit(1).unique();
        until("sale uploaded", () -> AppStart.backend().store().find("sale_orders", "sale_order_no", o.getSale_order_no()) != null);
        until("cart emptied", () -> home.homeSettleFragment.getShopCartAdapter().getShoppingcarts().size() == 0);
        return o;
    }

    private static double cartQty(HomeActivity home) {
        double qty = 0;
        for (SHOPPINGCARTS s : home.homeSettleFragment.getShopCartAdapter().getShoppingcarts()) {
            qty += s.getQty();
        }
        return qty;
    }

    static SALEORDERSDao orders() {
        return App.getInstance().getDaoSession().getSALEORDERSDao();
    }

    static List<PAYRECORDS> payrecords(String saleorderno) {
        return App.getInstance().getDaoSession().getPAYRECORDSDao().queryBuilder()
                .where(PAYRECORDSDao.Properties.Sale_order_no.eq(saleorderno)).orderAsc(PAYRECORDSDao.Properties.Id).list();
    }

    static SALEORDERS refundOrder() {
        return orders().queryBuilder().where(SALEORDERSDao.Properties.Sale_order_no.like("T%")).orderDesc(SALEORDERSDao.Properties.Id).limit(1).unique();
    }

    static double stock(long productId) {
        App.getInstance().getDaoSession().clear();
        STOCKS s = App.getInstance().getDaoSession().getSTOCKSDao().queryBuilder().where(STOCKSDao.Properties.Product_id.eq(productId)).unique();
        return Double.valueOf(s.getQty());
    }

    /** The activity of this type that from started (intents without a component are skipped). */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        until("start of " + type.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int count(Activity a, int recyclerView) {
        RecyclerView rv = a.findViewById(recyclerView);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The view of a row of a recycler view, laid out. */
    static View row(Activity a, int recyclerView, int position) {
        RecyclerView rv = a.findViewById(recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1200, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a shown text view below v holds exactly text. */
    static boolean shows(View v, String text) {
        return AppStart.find(v, text) != null;
    }

    /** A view with this id in the newest window that has one (activities, dialogs, popups). */
    @SuppressWarnings("unchecked")
    static <T extends View> T window(int id) {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> roots = (List<View>) f.get(global);
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = roots.get(i).findViewById(id);
                if (v != null && v.isShown()) {
                    return (T) v;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the shown text (or its clickable parent) in the activity's window. */
    static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text);
        }
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        pause();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        return AppStart.find(v, text);
    }
}
