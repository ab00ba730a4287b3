package cn.calsato.conndevices;

import static cn.calsato.AppStart.next;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.Charset;
import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.SETTINGS;
import cn.calsato.entity.SETTINGSDao;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.SettingsActivity;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.variables.PrintVars;
import cn.calsato.widget.dialog.RemarkDialog;
import cn.poscat.lite.R;
import stub.backend.Store;
import stub.printer.PrinterStandIn;

/**
 * Steps the printing tests share: printers, the settings screens that set them up, a sale on the
 * sell screen, and finding what is on screen.
 */
final class PrintDriver {

    static final Charset GBK = Charset.forName("GBK");

    private PrintDriver() {
    }

    /**
     * The print flags that AppStart.freshProcess leaves (they are not singletons) start each test anew.
     */
    static void freshPrintFlags() throws Exception {
        PrintVars.ifcontinuousprinting = 0;
        RemarkDialog.s_printreceiptekitchenaftersettle = null;
        RemarkDialog.s_printlabelaftersettle = null;
    }

    /** The ports close once the answers on their way have reached the screens (see quiet). */
    static void closePorts() throws Exception {
        quiet();
        DeviceConnFactoryManager.closeAllPort();
    }

    /**
     * Lets the answers still on their way (a customer refresh, an upload) reach the screens: one
     * coming later would reset a screen in the middle of the next step, or, left to the next test's
     * start, lay out views of an app that is gone.
     */
    static void quiet() throws Exception {
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A printer stand-in on 127.0.0.1 (port 0: any free port); waits while another run holds 9100. */
    static PrinterStandIn printer(int port, boolean label) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            PrinterStandIn printer = new PrinterStandIn(port, label);
            try {
                printer.start();
                return printer;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The shop's industry as the backend hands it out at the next login (reset the store after). */
    static void industry(String code) throws Exception {
        Field settings = Store.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((JsonObject) settings.get(AppStart.backend().store())).addProperty("industry", code);
    }

    static String text(PrinterStandIn printer) {
        return printer.receivedText(GBK);
    }

    static void until(String what, PrinterStandIn printer, String text) throws Exception {
        AppStart.idleUntil(what, () -> text(printer).contains(text), 15000);
    }

    /** The home screen with the shop window's goods shown. */
    static HomeActivity home() throws Exception {
        HomeActivity home = AppStart.toHome();
        AppStart.idleUntil("the shop window", () -> find(root(home), "Potato chips") != null, 15000);
        return home;
    }

    /** 功能 → 设置 → the page of the title. */
    static SettingsDataSyncActivity settingsPage(HomeActivity home, String title) throws Exception {
        tap(home.findViewById(R.id.iv_allfunctions));
        tapText(home, "设置");
        SettingsActivity settings = next(home, SettingsActivity.class);
        tapText(settings, title);
        SettingsDataSyncActivity page = next(settings, SettingsDataSyncActivity.class);
        settings.finish();
        AppStart.idleUntil(title, () -> ((TextView) page.findViewById(R.id.tv_title)).getText().toString().equals(title), 15000);
        return page;
    }

    /** The printer of the settings title is the Ethernet printer at 127.0.0.1 (port 9100). */
    static SettingsDataSyncActivity ethernet(HomeActivity home, String title) throws Exception {
        SettingsDataSyncActivity page = settingsPage(home, title);
        tap(shown(page, R.id.ll_wifi));
        AppStart.idleUntil("the Ethernet page", () -> shown(page, R.id.et_ip) != null, 5000);
        ((EditText) shown(page, R.id.et_ip)).setText("127.0.0.1");
        return page;
    }

    static void sell(HomeActivity home, String goods) throws Exception {
        String before = ((TextView) home.findViewById(R.id.tv_quantity)).getText().toString();
        tapText(home, goods);
        AppStart.idleUntil("the cart", () -> !((TextView) home.findViewById(R.id.tv_quantity)).getText().toString().equals(before), 10000);
    }

    static void openSettle(HomeActivity home) throws Exception {
        if (shown(home, R.id.b_checkout) == null) {
            tap(home.findViewById(R.id.b_settle_shopwindow));
            AppStart.idleUntil("the settle pane", () -> shown(home, R.id.b_checkout) != null, 10000);
        }
    }

    /** 结算, the receipt switch as given, the default payment (cash, the whole amount), 确认收款. */
    static void settle(HomeActivity home, boolean receipt) throws Exception {
        openSettle(home);
        ((CompoundButton) shown(home, R.id.s_printreceipte)).setChecked(receipt);
        tap(shown(home, R.id.b_checkout));
    }

    /** The stored setting row of the key, in the test's own database. */
    static String setting(String key) {
        SETTINGS row = App.getInstance().getDaoSession().getSETTINGSDao().queryBuilder()
                .where(SETTINGSDao.Properties.Key.eq(key)).unique();
        return row == null ? null : row.getJson();
    }

    /** A click as a user gives it, past the app's double-click guard. */
    static void tap(View v) {
        assertNotNull("no view to tap", v);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapText(Activity a, String text) {
        View v = find(root(a), text);
        assertNotNull("nothing shows " + text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View shown(Activity a, int id) {
        return shown(root(a), id);
    }

    /** The view of that id that is on screen (all its parents visible). */
    static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View v, String text) {
        return AppStart.find(v, text);
    }
}
