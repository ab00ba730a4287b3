/*
 * Robolectric tests of the rules and refusals on the home sell screen. Each test first edits the
 * backend Store: settings, stock rows, products or customers. It then enters the screen through
 * home() or branchHome(), drives it with helpers statically imported from SellScreenJobsTest, and
 * polls with AppStart.idleUntil until a toast, the cart, a badge or a popup reaches the expected
 * state. The Store is reset before and after every test, and the App is closed after it, so
 * nothing changed here carries into the next test. Every edit is made before the screen is built,
 * so the screen starts with it.
 */
package cn.calsato.ui.fragment;

import static cn.calsato.ui.fragment.SellScreenJobsTest.cart;
import static cn.calsato.ui.fragment.SellScreenJobsTest.click;
import static cn.calsato.ui.fragment.SellScreenJobsTest.customer;
import static cn.calsato.ui.fragment.SellScreenJobsTest.decor;
import static cn.calsato.ui.fragment.SellScreenJobsTest.find;
import static cn.calsato.ui.fragment.SellScreenJobsTest.home;
import static cn.calsato.ui.fragment.SellScreenJobsTest.idle;
import static cn.calsato.ui.fragment.SellScreenJobsTest.menu;
import static cn.calsato.ui.fragment.SellScreenJobsTest.notOpened;
import static cn.calsato.ui.fragment.SellScreenJobsTest.open;
import static cn.calsato.ui.fragment.SellScreenJobsTest.pendingStockChanges;
import static cn.calsato.ui.fragment.SellScreenJobsTest.settings;
import static cn.calsato.ui.fragment.SellScreenJobsTest.tap;
import static cn.calsato.ui.fragment.SellScreenJobsTest.text;
import static cn.calsato.ui.fragment.SellScreenJobsTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.ui.activity.CargoflowmanagementActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.OrderGoodsActivity;
import cn.calsato.ui.activity.ShoporderActivity;
import cn.calsato.ui.activity.TransferoutofstockActivity;
import cn.calsato.widget.popupwindow.CargoflowShoporderPopupWindow;
import cn.calsato.widget.popupwindow.CustomerBirthdayPopupWindow;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import stub.backend.Store;

/**
 * Rules and error paths of the home sell screen: goods without price or stock, the notice badge
 * counts, the lunar birthday rule, switches that are not set up and the menu of a branch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SellScreenRulesTest {

    /**
     * Backend data that the app reads when the screen is built. Tests write its tables directly
     * with find, table and add.
     */
    private Store store;

    @Before
    public void freshProcess() throws Exception {
        // Resetting before the test as well as after means a test starts from the seed data even
        // if an earlier class left changes behind.
        store = AppStart.backend().store();
        store.reset();
    }

    @After
    public void seedBack() {
        // The App is closed before the reset, so the next test builds a fresh App over seed data.
        App.getInstance().close();
        store.reset();
    }

    @Test
    public void goodWithoutPriceSellsAtZeroAndWithoutStockIsRefusedWhenZeroStockSalesAreBarred() throws Exception {
        // With zero-stock sales barred, the 0 stock written to product 5 below is what makes the
        // Towel tap refused.
        settings().addProperty("zero_stock_disabled", "1");
        store.find("stocks", "product_id", 5).addProperty("qty", "0");
        // The sample row has no price field at all. Its displayed price and subtotal are expected
        // to come out as 0.
        JsonObject sample = new JsonParser().parse("{\"product_id\":7,\"barcode\":\"200007\",\"product_name\":\"Free sample\","
                + "\"category_id\":2,\"unit\":\"pcs\",\"scale_flag\":0}").getAsJsonObject();
        sample.addProperty("update_time", "2020-01-01 00:00:00");
        store.table("products").add(sample);
        // Stock 3 at outlet 100 keeps the sample itself sellable under the zero-stock rule.
        JsonObject stock = new JsonParser().parse("{\"product_id\":7,\"outlet_id\":100,\"qty\":\"3\"}").getAsJsonObject();
        stock.addProperty("update_time", "2020-01-01 00:00:00");
        store.table("stocks").add(stock);
        HomeActivity home = home();
        // the newest product heads the shop window, its missing price shown as 0
        AppStart.idleUntil("the sample's cell", () -> find(decor(home), "Free sample") != null, 5000);
        // The price is read from the tv_price view inside the same cell as the name, found through
        // the name view's parent.
        assertEquals("￥0.00", ((android.widget.TextView) ((View) find(decor(home), "Free sample").getParent()).findViewById(R.id.tv_price)).getText().toString());
        tap(home, "Towel");
        AppStart.idleUntil("the refusal", () -> home.getString(R.string.thisproductnostockbansale).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A refused tap must leave the cart untouched.
        assertTrue(cart().isEmpty());
        tap(home, "Free sample");
        AppStart.idleUntil("the sample in the cart", () -> cart().size() == 1, 5000);
        // Waiting for the settle count first ensures the totals are refreshed before tv_settle is
        // read.
        AppStart.idleUntil("the totals", () -> "结算(1)".equals(text(home, R.id.tv_settlequantity)), 5000);
        // The subtotal is a string and must parse to exactly 0.
        assertEquals(0.0, Double.valueOf(cart().get(0).getSubtotal()), 0);
        assertEquals("￥0.00", text(home, R.id.tv_settle));
        // stock left (fractional) is enough: 35.5 kg of apples
        tap(home, "Apples");
        AppStart.idleUntil("the apples in the cart", () -> cart().size() == 2, 5000);
    }

    @Test
    public void badgeCountsOnlyTheNoticesEnabledForTheShop() throws Exception {
        // This test sets the switch as a number, unlike the string values used by the other tests.
        settings().addProperty("stock_notify_enabled", 0);
        // Adds two stock changes aimed at this shop, which would raise the badge if stock notices
        // counted.
        pendingStockChanges(store, 2);
        HomeActivity home = home();
        // 1 shop order; the 2 stock changes do not count while stock notices are off
        AppStart.idleUntil("the badge", () -> "1".equals(text(home, R.id.tv_notificationcount)), 10000);
        click(home, R.id.tv_notification);
        // The popup is reached through its static field, which holds the instance that was just
        // shown.
        CargoflowShoporderPopupWindow popup = CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow;
        // With notices off, the whole cargo-flow row is hidden, not shown as 0. The next test
        // shows the visible case.
        assertEquals(View.GONE, ((View) popup.tv_freightflowcount.getParent()).getVisibility());
        assertEquals("1", popup.tv_shopordercount.getText().toString());
        // the shop-order row asks the backend again, closes and opens the orders
        ((View) popup.tv_shopordercount.getParent()).performClick();
        open(home, ShoporderActivity.class);
        // Opening the orders must also dismiss the popup.
        assertFalse(popup.isShowing());
        assertEquals("1", text(home, R.id.tv_shopordercount));
    }

    @Test
    public void noPendingCargoFlowCountsZeroAndOnlyToasts() throws Exception {
        HomeActivity home = home();
        // stock changes to this shop: none; shop orders: 1
        AppStart.idleUntil("the badge", () -> "1".equals(text(home, R.id.tv_notificationcount)), 10000);
        click(home, R.id.tv_notification);
        CargoflowShoporderPopupWindow popup = CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow;
        // Without the setting changed, the cargo-flow row stays visible and shows 0.
        assertEquals("0", popup.tv_freightflowcount.getText().toString());
        ((View) popup.tv_freightflowcount.getParent()).performClick();
        idle();
        // With nothing to handle, the row only toasts: the popup stays open and no activity
        // starts.
        assertEquals(home.getString(R.string.nofreightflowtodealwith), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        notOpened(home, CargoflowmanagementActivity.class);
    }

    @Test
    public void birthdayRuleTakesLunarDatesOnlyForLunarBirthdaysAndRemindsOncePerDay() throws Exception {
        // today() yields three values. today[0] is the date that matches customers saved with flag
        // 0, and today[1] the date that matches those saved with flag 1.
        String[] today = today();
        customer(store, 11, "Solar Today", "1990-" + today[0], 0);
        customer(store, 12, "Lunar Today", "1980-" + today[1], 1);
        // These two are the crossed cases: each has the other kind's date and is expected to be
        // left out.
        customer(store, 13, "Solar On Lunar Date", "1980-" + today[1], 0);
        customer(store, 14, "Lunar On Solar Date", "1980-" + today[0], 1);
        customer(store, 15, "Other Shop Today", "1991-" + today[0], 0);
        JsonObject other = store.find("customers", "id", 15);
        // Customer 15 belongs to outlet 101 and is marked shared, yet it must still stay out of
        // this shop's list.
        other.addProperty("outlet_id", 101);
        other.addProperty("share", 1);
        HomeActivity home = home();
        // The birthday popup opens on its own when the screen starts.
        CustomerBirthdayPopupWindow popup = open(home, CustomerBirthdayPopupWindow.class);
        assertNotNull(find(decor(popup), "Solar Today"));
        // Lunar Today is listed exactly when today[2] is null.
        assertEquals(today[2] == null, find(decor(popup), "Lunar Today") != null);
        assertNull(find(decor(popup), "Solar On Lunar Date"));
        assertNull(find(decor(popup), "Lunar On Solar Date"));
        assertNull(find(decor(popup), "Other Shop Today"));
        // not again today: the sell screen entered again asks no more
        click(popup, R.id.b_nevernotifyagain);
        // A second HomeActivity in the same App stands in for entering the screen again the same
        // day. The wait for Apples gives the popup time to appear if it were going to.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppStart.idleUntil("the shop window", () -> find(decor(again), "Apples") != null, 10000);
        notOpened(again, CustomerBirthdayPopupWindow.class);
    }

    @Test
    public void deskAndWholesaleThatAreNotSetUpOnlyToast() throws Exception {
        // Desk numbers are switched on, but the outlet has none stored, and wholesale is switched
        // off.
        settings().addProperty("industry", "1003");
        settings().addProperty("desk_no_enabled", "1");
        settings().addProperty("wholesale_enabled", "0");
        HomeActivity home = home();
        // no desk numbers stored for the outlet
        click(home, R.id.iv_deskno_search);
        assertEquals(home.getString(R.string.youdidnotsetdeskno), ShadowToast.getTextOfLatestToast());
        // The refused lookup must not leave a desk number set.
        assertNull(App.getInstance().getDeskno());
        tap(home, "Towel");
        // Towel at 15.00 gives a known retail total before the switch is tried.
        AppStart.idleUntil("the retail total", () -> "合计：￥15.00".equals(text(home, R.id.b_emptyshoppingcart)), 5000);
        menu(home, "零售/批发");
        assertEquals(home.getString(R.string.wholesaleisdisabled), ShadowToast.getTextOfLatestToast());
        // After the refusal, price type "0" and the retail price and label all stay in place.
        assertEquals("0", App.getInstance().getPrice_type());
        assertEquals("15.0", cart().get(0).getSale_price());
        assertEquals("（零售）", text(home, R.id.tv_cpricetype));
    }

    @Test
    public void branchMenuOrdersGoodsBlocksHandoverWithGoodsAndOfflineEntriesRefuse() throws Exception {
        HomeActivity home = branchHome();
        // The branch login sees is_mainshop 0, which is what gives it the order-goods entry.
        assertEquals(0, App.getInstance().getGetSettingModel().getData().getIs_mainshop());
        menu(home, "门店订货");
        open(home, OrderGoodsActivity.class);
        tap(home, "Towel");
        // The cart is read from the settle fragment's adapter rather than through cart().
        AppStart.idleUntil("the cart", () -> home.homeSettleFragment.getShopCartAdapter().getShoppingcarts().size() == 1, 5000);
        menu(home, "交班");
        // Handover is refused while the cart still holds goods.
        assertEquals(home.getString(R.string.youhaveuncompletedsettle), ShadowToast.getTextOfLatestToast());
        click(home, R.id.iv_close);
        // XApi.ifusenetwork is a static flag. The finally block restores it, so later tests are
        // not left offline even when an assertion fails.
        XApi.ifusenetwork = false;
        try {
            for (String entry : new String[]{"库存调拨", "升级检查"}) {
                // Clearing toasts before each entry ensures the check sees that entry's own
                // refusal, not the previous one.
                ShadowToast.reset();
                menu(home, entry);
                assertEquals(home.getString(R.string.offlinedisabledneedonline), ShadowToast.getTextOfLatestToast());
                click(home, R.id.iv_close);
            }
        } finally {
            XApi.ifusenetwork = true;
        }
        // Neither the shift records popup nor the stock transfer screen may have opened.
        notOpened(home, ShiftRecordsPopupWindow.class, TransferoutofstockActivity.class);
    }

    /** As AppStart.toHome, with the branch outlet chosen and its cashier. */
    private static HomeActivity branchHome() throws Exception {
        HomeActivity home = AppStart.toHome("101", "2001", "222222");
        // Returns only once Apples is shown, so callers start with a loaded shop window.
        AppStart.idleUntil("the shop window", () -> find(decor(home), "Apples") != null, 10000);
        return home;
    }
}
