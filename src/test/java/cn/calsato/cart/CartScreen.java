package cn.calsato.cart;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.ui.activity.HomeActivity;

/** Shared steps of the cart tests: the sell screen, the scan gun, the cart lines. */
abstract class CartScreen {
    HomeActivity home;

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
        AppStart.idleUntil(what, condition, 10000);
    }

    void click(int id) {
        AppStart.click(home, id);
    }

    String text(int id) {
        View v = home.findViewById(id);
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }
}
