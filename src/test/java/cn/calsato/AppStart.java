package cn.calsato;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.droidlover.xdroidmvp.net.XApi;
import com.blankj.rxbus.RxBus;
import com.orhanobut.dialogplus.DialogPlus;
import razerdp.basepopup.BasePopupWindow;

import cn.calsato.net.model.GetPassportModel;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.Login_UserActivity;
import cn.calsato.ui.activity.Login_WholeActivity;
import cn.poscat.lite.R;
import stub.backend.BackendStandIn;

/**
 * Drives the app from its launcher as a user does, against the backend stand-in: the company login,
 * the user login at an outlet and the home sell screen. Used by the tests and by RunApp.
 */
public final class AppStart {

    /** The seeded company account and a cashier of its main shop (stubs/server/seed.json). */
    public static final String COMPANY = "demo", COMPANY_PASSWORD = "123456", USER = "1001", USER_PASSWORD = "111111";

    private static BackendStandIn backend;

    private AppStart() {
    }

    /** Starts the backend stand-in once per JVM and points the app at it (read where Api defines its URL). */
    public static synchronized BackendStandIn backend() throws Exception {
        if (backend == null) {
            backend = new BackendStandIn();
            backend.start();
            System.setProperty("cn.calsato.api", backend.baseUrl());
        }
        return backend;
    }

    /** Idles the main looper until the condition holds (work on io threads comes back through it). */
    public static void idleUntil(String what, Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The activity that {@code from} started, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        idleUntil("start of " + type.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i == null) {
                i = shadowOf(app).getNextStartedActivity();
            }
            while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        }, 20000);
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Robolectric gives each test a new Application, database and preferences, but keeps the app's
     * static state: the db helpers, printer helpers and dialogs cache their instance (with the old
     * test's DAOs) or their open dialogs and popups, the bus keeps old screens' subscriptions and the
     * online flag its last value. Cleared here, as a new process would have them.
     */
    public static void freshProcess() throws Exception {
        String[] packages = {"db", "conndevices", "widget.dialog", "widget.popupwindow", "utils"};
        File classes = new File("target/classes/cn/calsato");
        for (String pkg : packages) {
            File[] files = new File(classes, pkg.replace('.', '/')).listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (!f.getName().endsWith(".class") || f.getName().contains("$")) {
                    continue;
                }
                Class<?> c = Class.forName("cn.calsato." + pkg + "." + f.getName().replace(".class", ""));
                for (Field field : c.getDeclaredFields()) {
                    Class<?> t = field.getType();
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && (t == c || t == DialogPlus.class
                            || Dialog.class.isAssignableFrom(t) || BasePopupWindow.class.isAssignableFrom(t))) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
        Field subscriptions = RxBus.class.getDeclaredField("subscriptions");
        subscriptions.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) subscriptions.get(RxBus.getDefault());
        synchronized (map) {
            map.clear();
        }
        XApi.ifusenetwork = true;
    }

    public static Activity launcher() {
        try {
            freshProcess();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        try {
            return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher through the company and user logins of the seeded shop to the home sell screen. */
    public static HomeActivity toHome() throws Exception {
        return toHome(null, USER, USER_PASSWORD);
    }

    /** As toHome, as this user of the outlet with this id (null: the outlet the user login offers first). */
    public static HomeActivity toHome(String outletId, String username, String password) throws Exception {
        backend();
        Login_WholeActivity whole = next(launcher(), Login_WholeActivity.class);
        type(whole, R.id.et_account, COMPANY);
        type(whole, R.id.et_password, COMPANY_PASSWORD);
        click(whole, R.id.b_loginwhole);
        Login_UserActivity user = next(whole, Login_UserActivity.class);
        Spinner outlets = user.findViewById(R.id.s_outlet);
        for (int i = 0; outletId != null && i < outlets.getCount(); i++) {
            if (outletId.equals(((GetPassportModel.DataBean.LoginedOutletBean.OutletsBean) outlets.getItemAtPosition(i)).getOutlet_id())) {
                outlets.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        type(user, R.id.actv_username, username);
        type(user, R.id.et_password, password);
        click(user, R.id.b_loginuser);
        return next(user, HomeActivity.class);
    }

    /** The seeded user logs in again (the company login is stored, so the launcher opens the user login). */
    public static HomeActivity loginAgain() throws Exception {
        Login_UserActivity user = next(launcher(), Login_UserActivity.class);
        type(user, R.id.actv_username, USER);
        type(user, R.id.et_password, USER_PASSWORD);
        click(user, R.id.b_loginuser);
        return next(user, HomeActivity.class);
    }

    /** The first visible TextView under v showing exactly the text, or null. */
    public static TextView find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches the sell screen's customer panel for key (code, phone or name) and picks the first customer suggested. */
    public static void searchCustomer(HomeActivity home, String key) throws Exception {
        idleUntil("customers synced", () -> App.getInstance().getDaoSession().getCUSTOMERSDao().count() > 0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past the buttons' double-click guard
        View panel = home.homeSettleFragment.getView();
        panel.findViewById(R.id.iv_customerquery).performClick();
        AutoCompleteTextView actv = panel.findViewById(R.id.actv_searchcustomer);
        actv.setText(key);
        panel.findViewById(R.id.b_query).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        actv.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }
}
