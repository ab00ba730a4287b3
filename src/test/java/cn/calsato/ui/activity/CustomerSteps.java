package cn.calsato.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.CUSTOMERSDao;
import cn.poscat.lite.R;
import stub.backend.Store;
import stub.printer.PrinterStandIn;

/** Steps shared by the customer tests: the customer panel of the sell screen, the customer centre, windows. */
final class CustomerSteps {

    private CustomerSteps() {
    }

    static Store store() throws Exception {
        return AppStart.backend().store();
    }

    /** A value of the backend's shop settings (what getsetting answers), e.g. industry "1002". */
    static void setting(String key, Object value) throws Exception {
        Field f = Store.class.getDeclaredField("settings");
        f.setAccessible(true);
        JsonObject settings = (JsonObject) f.get(store());
        settings.addProperty(key, String.valueOf(value));
    }

    static JsonObject backendCustomer(String code) throws Exception {
        return store().find("customers", "customer_code", code);
    }

    static CUSTOMERS localCustomer(String code) {
        return App.getInstance().getDaoSession().getCUSTOMERSDao().queryBuilder()
                .where(CUSTOMERSDao.Properties.Customer_code.eq(code)).unique();
    }

    /** Waits (the app's clock running, so layouts and posted work happen) until the condition holds. */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The activity that {@code from} started (implicit intents, e.g. permission requests, are passed over), set up. */
    static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        until("start of " + type.getSimpleName(), () -> {
            for (Intent i = next(from); i != null && found[0] == null; i = next(from)) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the clock pass the app's double-click guard and runs what is due. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Home sell screen with the customer found by key (code, phone or name) shown in the customer panel. */
    static HomeActivity panel(String key) throws Exception {
        return panel(AppStart.toHome(), key);
    }

    static HomeActivity panel(HomeActivity home, String key) throws Exception {
        panelSearch(home, key);
        TextView code = home.findViewById(R.id.tv_customer_code);
        until("customer in the panel", () -> code.getText().length() > 0);
        return home;
    }

    /** Opens the customer drawer of the sell screen, searches the key and picks the first customer found. */
    static void panelSearch(HomeActivity home, String key) throws Exception {
        until("customers synced", () -> App.getInstance().getDaoSession().getCUSTOMERSDao().count() > 0);
        click(home.findViewById(R.id.iv_customerservice));
        DrawerLayout drawer = home.findViewById(R.id.dl_main);
        until("customer drawer open", () -> {
            frame(home);
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
        AppStart.searchCustomer(home, key);
    }

    /** The customer centre opened by one of the panel's buttons (b_detail, b_history, ...), with its tabs built. */
    static CustomerActivity centre(HomeActivity home, int button) throws Exception {
        pause();
        AppStart.click(home, button);
        CustomerActivity c = started(home, CustomerActivity.class);
        TabLayout tabs = c.findViewById(R.id.tl_customer);
        until("customer centre tabs", () -> tabs.getTabCount() > 0);
        settle();
        return c;
    }

    /** One display frame of the screen (16 ms on; drawing runs the views' scroll animations, e.g. a drawer opening). */
    static void frame(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Runs the main looper a while (io work coming back, fragments attaching). */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(20);
        }
    }

    /** The view of the customer centre's (nested) fragment of this type: pages of a ViewPager all stay shown. */
    static View page(CustomerActivity c, Class<? extends Fragment> type) {
        View v = page(c.getSupportFragmentManager().getFragments(), type);
        assertNotNull("no page " + type.getSimpleName(), v);
        return v;
    }

    private static View page(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
            View v = f.isAdded() ? page(f.getChildFragmentManager().getFragments(), type) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static void tab(View root, int tabLayout, int position) {
        ((TabLayout) root.findViewById(tabLayout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Root views of every window now shown (activities, dialogs, popups), the newest last. */
    @SuppressWarnings("unchecked")
    static List<View> roots() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> roots = new ArrayList<>();
            for (View v : (List<View>) f.get(global)) {
                Activity a = activityOf(v);
                if (a == null || !a.isFinishing() && !a.isDestroyed()) {
                    roots.add(v);
                }
            }
            return roots;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The activity a window's views were made for (a finished screen's window may linger here). */
    private static Activity activityOf(View v) {
        Context c = v.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            return activityOf(((ViewGroup) v).getChildAt(0));
        }
        return null;
    }

    /** The topmost shown view that matches, in the newest window that has one. */
    static View find(Predicate<View> match, String what) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), match);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no shown " + what);
    }

    static View find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        // the last child is drawn on top (dialogs laid over a screen)
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View f = find(((ViewGroup) v).getChildAt(i), match);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(int id) {
        return (T) find(v -> v.getId() == id, name(id));
    }

    static View text(String text) {
        return find(isText(text), text);
    }

    static Predicate<View> isText(String text) {
        return v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text);
    }

    static String textOf(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    static void click(int id) {
        click(view(id));
    }

    /** Taps a view (or the nearest clickable parent of a text), past the double-click guard. */
    static void click(View v) {
        assertNotNull(v);
        pause();
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row i of the shown list (ListView / spinner dialog) with this id, once its rows are there. */
    static void pick(int listId, int i) throws Exception {
        until("row " + i + " of " + name(listId), () -> {
            AdapterView<?> list = view(listId);
            return list.getAdapter() != null && list.getAdapter().getCount() > i;
        });
        AdapterView<?> list = view(listId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the shown list that shows this text. */
    static void pick(int listId, String text) throws Exception {
        AdapterView<?> list = view(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), isText(text)) != null) {
                pick(listId, i);
                return;
            }
        }
        fail("no row " + text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toasted(int stringId) {
        return ShadowToast.showedToast(string(stringId));
    }

    /** The network printer stand-in on the port the app prints to (9100); waits while another run holds the port. */
    static PrinterStandIn printerOn9100() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            PrinterStandIn printer = new PrinterStandIn(9100);
            try {
                printer.start();
                return printer;
            } catch (java.net.BindException e) {
                printer.stop();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Sets the receipt printer to the network printer on 127.0.0.1 (port 9100) through the settings screens. */
    static void wifiPrinter(HomeActivity home) throws Exception {
        AppStart.click(home, R.id.iv_allfunctions);
        click(text(string(R.string.allfunc14)));
        SettingsActivity settings = started(home, SettingsActivity.class);
        click(text("小票打印设置"));
        SettingsDataSyncActivity page = started(settings, SettingsDataSyncActivity.class);
        click(page.findViewById(R.id.ll_wifi));
        ((EditText) page.findViewById(R.id.et_ip)).setText("127.0.0.1");
        page.finish();
        settings.finish();
        settle();
    }

    static String string(int id) {
        return App.getInstance().getString(id);
    }

    static String name(int id) {
        try {
            return App.getInstance().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
