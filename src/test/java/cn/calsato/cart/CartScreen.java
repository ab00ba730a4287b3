package cn.calsato.cart;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.orhanobut.dialogplus.DialogPlus;

import org.junit.After;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.ui.activity.HomeActivity;
import cn.poscat.lite.R;
import stub.backend.Store;

/** Shared steps of the cart tests: the sell screen, the scan gun, the cart lines. */
abstract class CartScreen {
    HomeActivity home;

    @After
    public void backToSeed() throws Exception {
        AppStart.backend().store().reset();
    }

    /** Changes a shop setting on the backend (read by the app at login). */
    static JsonObject setting(String key, String value) throws Exception {
        Field f = Store.class.getDeclaredField("settings");
        f.setAccessible(true);
        JsonObject settings = (JsonObject) f.get(AppStart.backend().store());
        if (key != null) {
            settings.addProperty(key, value);
        }
        return settings;
    }

    /** Adds a product to the backend, a copy of the seed's towel with other values. */
    static void product(long id, String barcode, String name, String price, String props) throws Exception {
        JsonObject p = AppStart.backend().store().find("products", "product_id", 5).deepCopy();
        p.addProperty("product_id", id);
        p.addProperty("barcode", barcode);
        p.addProperty("product_name", name);
        p.addProperty("price", price);
        p.addProperty("cust_props", props);
        AppStart.backend().store().table("products").add(p);
    }

    HomeActivity home() throws Exception {
        home = AppStart.toHome();
        return home;
    }

    /** A scan gun types the code as key events of a real device, ending with Enter. */
    void scan(String code) {
        for (char c : (code + "\n").toCharArray()) {
            int k = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            home.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, k, 0, 0, 1, 0));
            home.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, k, 0, 0, 1, 0));
        }
    }

    /** The screens started for a result since the last call (the system's own ones left out). */
    List<ShadowActivity.IntentForResult> started() {
        List<ShadowActivity.IntentForResult> list = new ArrayList<>();
        ShadowActivity.IntentForResult i;
        while ((i = shadowOf(home).getNextStartedActivityForResult()) != null) {
            if (i.intent.getComponent() != null) {
                list.add(i);
            }
        }
        return list;
    }

    /** A view of a DialogPlus (or any root). */
    static <T extends View> T in(DialogPlus dialog, int id) {
        View v = dialog.findViewById(id);
        assertNotNull(v);
        return (T) v;
    }

    /** Taps row i of a list once it shows. */
    static void tapRow(RecyclerView rv, int i) throws Exception {
        row(rv, i).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view of row i of a list, once it shows. */
    static View row(RecyclerView rv, int i) throws Exception {
        waitFor("row " + i, () -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Text of every row a list shows. */
    static List<String> rows(RecyclerView rv) {
        ShadowLooper.idleMainLooper();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            list.add(texts(rv.getChildAt(i)));
        }
        return list;
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) {
                    b.append(b.length() == 0 ? "" : " ").append(t);
                }
            }
        }
        return b.toString();
    }

    /** Lets more than a second pass, so a button takes a second tap (NoDoubleClickListener). */
    static void later() {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    static String toast() {
        ShadowLooper.idleMainLooper();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Taps cart row i and returns the line editor it opens. */
    View editLine(int i) throws Exception {
        later();
        tapRow((RecyclerView) home.findViewById(R.id.rv_shopcart), i);
        waitFor("line editor", () -> home.homeSettleFragment.getSecondWindowFragment() != null
                && home.homeSettleFragment.getSecondWindowFragment().getView() != null
                && home.findViewById(R.id.fl_secondwindow).getVisibility() == View.VISIBLE);
        return home.homeSettleFragment.getSecondWindowFragment().getView();
    }

    static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scans a code that goes into the cart and waits until it is there: the cart keeps the code
     * being looked up on its singleton, so a second code scanned before the first is in would take
     * its place.
     */
    void scanIn(String code) throws Exception {
        double before = quantity();
        scan(code);
        waitFor(code + " in the cart", () -> quantity() > before);
    }

    static double quantity() {
        double q = 0;
        for (SHOPPINGCARTS s : cart()) {
            q += s.getQty();
        }
        return q;
    }

    /** A gold member (90 %) of the main shop: the seed's Wang Wu moved to the gold group. */
    static void goldMember() throws Exception {
        AppStart.backend().store().find("customers", "customer_code", "C0003").addProperty("customer_group_id", 2);
    }

    /** Finds the customer in the sell screen's customer panel, picks the suggestion and chooses them. */
    void chooseCustomer(String key) throws Exception {
        AppStart.searchCustomer(home, key);
        waitFor("customer in the panel", () -> text(R.id.tv_customer_code).length() > 0);
        click(R.id.b_choose);
    }

    static List<SHOPPINGCARTS> cart() {
        return App.getInstance().getDaoSession().getSHOPPINGCARTSDao().loadAll();
    }

    static SHOPPINGCARTS line(String name) {
        for (SHOPPINGCARTS s : cart()) {
            if (name.equals(s.getProduct_name())) {
                return s;
            }
        }
        return null;
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        AppStart.idleUntil(what, condition, 15000);
    }

    void click(int id) {
        later();
        AppStart.click(home, id);
    }

    String text(int id) {
        View v = home.findViewById(id);
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }
}
