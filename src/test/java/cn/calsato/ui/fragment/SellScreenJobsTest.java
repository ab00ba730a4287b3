package cn.calsato.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SETTINGS;
import cn.calsato.entity.SETTINGSDao;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.ui.activity.BluetoothDeviceList;
import cn.calsato.ui.activity.CargoflowmanagementActivity;
import cn.calsato.ui.activity.CustomerQueryActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.NonoperatingcashreceiptsandexpendituresActivity;
import cn.calsato.ui.activity.ProductsandStockActivity;
import cn.calsato.ui.activity.SaleHistoryActivity;
import cn.calsato.ui.activity.SettingsActivity;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.activity.ShiftrecordsqueryActivity;
import cn.calsato.ui.activity.TransferoutofstockActivity;
import cn.calsato.widget.dialog.TextMessageDialog;
import cn.calsato.widget.popupwindow.AccountPopupWindow;
import cn.calsato.widget.popupwindow.CargoflowShoporderPopupWindow;
import cn.calsato.widget.popupwindow.CustomerBirthdayPopupWindow;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import stub.backend.Store;
import stub.printer.PrinterStandIn;

/**
 * The jobs of the home sell screen, each driven from the launcher through both logins
 * against the backend and printer stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SellScreenJobsTest {

    @After
    public void closeNotices() {
        // Runs after each test, passed or failed, so App.close() is called even when an assertion
        // threw partway through a test.
        App.getInstance().close();
    }

    @Test
    public void opensTheSellScreenWithEmptyCartAndShopWindow() throws Exception {
        // home() returns only once "Apples" shows, so every view read below belongs to a drawn
        // sell screen.
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_employeearea).getVisibility());
        assertEquals("", text(home, R.id.tv_employeename));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_customerarea).getVisibility());
        assertEquals("", text(home, R.id.tv_customernamebalance));
        assertEquals(View.GONE, home.findViewById(R.id.ll_deskno).getVisibility()); // industry 1000
        assertEquals(0, home.homeSettleFragment.getShopCartAdapter().getShoppingcarts().size());
        assertEquals("0", text(home, R.id.tv_quantity));
        // The cart total is read from the text of the empty-cart button, not from a separate total
        // view.
        assertEquals("合计：￥0.00", text(home, R.id.b_emptyshoppingcart));
        assertEquals("￥0.00", text(home, R.id.tv_settle));
        assertEquals("（零售）", text(home, R.id.tv_cpricetype));
        // the temporary shop window of the five newest products
        for (String s : new String[]{"临时橱窗", "Apples", "Towel", "Chocolate bar", "Potato chips", "Mineral water 550ml", "￥12.00"}) {
            // Each expected text is also the assertion message, so a failure names the text that
            // is missing.
            assertNotNull(s, find(decor(home), s));
        }
        // Both values are read through unboxing casts, so a missing key fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(1, (int) Hawk.get("HAWK_KEY_IS_MAINSHOP"));
        assertEquals(100L, (long) Hawk.get("HAWK_KEY_OUTLETID"));
        // first start of the outlet: the Bluetooth printer prompt leads to the printer list
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof TextMessageDialog && prompt.isShowing());
        // Confirming the prompt is what starts the printer list, and open() waits for that start.
        prompt.findViewById(R.id.b_enter).performClick();
        open(home, BluetoothDeviceList.class);
    }

    @Test
    public void shopWindowCategoriesPageTheirGoodsAndATapAddsTheGood() throws Exception {
        HomeActivity home = home();
        // the shop window as the settings keep it: two categories
        SETTINGSDao dao = App.getInstance().getDaoSession().getSETTINGSDao();
        // The QUICKKEYS settings row holds the shop-window layout as JSON; only its "quickkeys"
        // array is replaced and the other fields are kept.
        SETTINGS quickkeys = dao.queryBuilder().where(SETTINGSDao.Properties.Key.eq("QUICKKEYS")).unique();
        JsonObject json = new JsonParser().parse(quickkeys.getJson()).getAsJsonObject();
        // Two categories with two product ids each: Drinks holds products 1 and 2, Snacks holds 3
        // and 4. The test later finds product 4 in the cart as Chocolate bar at 12.00.
        json.add("quickkeys", new JsonParser().parse("[{\"Drinks\":[{\"product_id\":\"1\",\"bg_color\":\"#ffffff\"},"
                + "{\"product_id\":\"2\",\"bg_color\":\"#ffffff\"}]},{\"Snacks\":[{\"product_id\":\"3\",\"bg_color\":\"#ffffff\"},"
                + "{\"product_id\":\"4\",\"bg_color\":\"#ffffff\"}]}]"));
        quickkeys.setJson(json.toString());
        // The change is written to the local database only; the screen does not pick it up until
        // the settings result below arrives.
        dao.update(quickkeys);
        // the "+" key opens the shop-window settings; coming back changed reloads the window
        tap(home, "+");
        // getNextStartedActivity removes the intent from the queue, so it must be the first start
        // after the "+" tap.
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsDataSyncActivity.class.getName(), settings.getComponent().getClassName());
        // Result code 2 with no data is delivered to the sell screen. The reload that follows is
        // awaited by its text, not by a fixed pause.
        shadowOf(home).receiveResult(settings, 2, null);
        AppStart.idleUntil("the Drinks page", () -> find(decor(home), "Cola 330ml") != null, 5000);
        assertNotNull(find(decor(home), "Mineral water 550ml"));
        // Chocolate bar is among the five newest products, so its absence shows the page now holds
        // only the Drinks products.
        assertNull(find(decor(home), "Chocolate bar"));
        tap(home, "Snacks");
        AppStart.idleUntil("the Snacks page", () -> find(decor(home), "Chocolate bar") != null, 5000);
        assertNull(find(decor(home), "Cola 330ml"));
        tap(home, "Chocolate bar");
        // the cart is written on a database thread: the second tap finds the first bar there;
        // the cart now shows the bar too, so the tap goes to the shop window's
        AppStart.idleUntil("a bar in the cart", () -> cart().size() == 1, 5000);
        // The search is scoped to the shop window because the cart now also shows "Chocolate bar",
        // and a search from the decor view could hit the cart row.
        tap(home.findViewById(R.id.ll_shopwindow), "Chocolate bar");
        // One line with quantity 2 shows that the second tap raised the existing line instead of
        // adding a new one.
        AppStart.idleUntil("two bars in the cart", () -> cart().size() == 1 && cart().get(0).getQty() == 2.0, 5000);
        // 2 × 12.00 gives the expected 24.00.
        AppStart.idleUntil("the totals", () -> "合计：￥24.00".equals(text(home, R.id.b_emptyshoppingcart)), 5000);
        assertEquals(4L, cart().get(0).getProduct_id());
        assertEquals("12.00", cart().get(0).getPrice());
        assertNotNull(find(home.findViewById(R.id.rv_shopcart), "x2"));
        // The settle label counts quantity (2 bars on one line), not cart lines.
        assertEquals("结算(2)", text(home, R.id.tv_settlequantity));
    }

    @Test
    public void functionMenuEntriesOpenWhatTheyName() throws Exception {
        HomeActivity home = home();
        // Each pair is a menu label and the screen it must start. asSubclass(Activity.class) below
        // requires every listed class, the popup windows included, to extend Activity.
        Object[][] entries = {{"交班", ShiftRecordsPopupWindow.class}, {"其它收支", NonoperatingcashreceiptsandexpendituresActivity.class},
                {"销售历史", SaleHistoryActivity.class}, {"商品库存", ProductsandStockActivity.class}, {"顾客查询", CustomerQueryActivity.class},
                {"交班查询", ShiftrecordsqueryActivity.class}, {"库存调拨", TransferoutofstockActivity.class},
                {"蓝牙打印机", BluetoothDeviceList.class}, {"设置", SettingsActivity.class}};
        // open() consumes queued start intents until it finds the match, so starts from one entry
        // do not carry over into the next entry's check.
        for (Object[] entry : entries) {
            menu(home, (String) entry[0]);
            open(home, ((Class<?>) entry[1]).asSubclass(Activity.class));
        }
        // the menu header: user and edition
        click(home, R.id.iv_allfunctions);
        // The header is read with the menu reopened, since menu() leaves it after picking an
        // entry.
        assertEquals("1001[收银员]", text(home, R.id.tv_user));
        assertEquals("通用版", text(home, R.id.tv_version));
        click(home, R.id.iv_close);
        // the cash box opens through the receipt printer (a network printer here)
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        try {
            // The receipt printer is changed only on the in-memory object from App; nothing is
            // saved to the settings database here.
            App.getInstance().getPrinter_rcp().getPrinter().setDefault_printer("wifi");
            App.getInstance().getPrinter_rcp().getPrinter().setIp("127.0.0.1");
            App.getInstance().getPrinter_rcp().getPrinter().setPort("" + printer.getPort());
            menu(home, "打开钱箱");
            // ISO-8859-1 maps each byte to one char, so raw control bytes in the printer output
            // can be searched as a string.
            AppStart.idleUntil("the drawer kick", () -> new String(printer.received(), StandardCharsets.ISO_8859_1).contains("\u001bp"), 10000);
        } finally {
            printer.stop();
        }
        // the update check asks the update server (a stand-in here) and offers the newer version
        MockWebServer updates = new MockWebServer();
        updates.enqueue(new MockResponse().setBody("{\"new_version\":\"9.9.9\",\"apk_file_url\":\"\",\"update_log\":\"faster settle\","
                + "\"target_size\":\"12M\",\"constraint\":false}"));
        updates.start();
        // The update check is pointed at the mock server through this system property, which is
        // cleared in finally so later tests in the same JVM do not see it.
        System.setProperty("cn.calsato.update", updates.url("/updateinfo_android_phone.txt").toString());
        try {
            menu(home, "升级检查");
            AppStart.idleUntil("the update offer", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 10000);
            // takeRequest returns the first request the server received, which confirms the path
            // that was asked for.
            assertEquals("/updateinfo_android_phone.txt", updates.takeRequest().getPath());
            assertTrue(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("faster settle"));
        } finally {
            System.clearProperty("cn.calsato.update");
            updates.shutdown();
        }
    }

    @Test
    public void retailWholesaleSwitchRepricesTheCart() throws Exception {
        HomeActivity home = home();
        tap(home, "Chocolate bar");
        tap(home, "Mineral water 550ml");
        // Chocolate bar is 12.00 retail, so a 14.00 total leaves 2.00 for the water. After the
        // switch, the wholesale total is 11.00.
        AppStart.idleUntil("the retail total", () -> "合计：￥14.00".equals(text(home, R.id.b_emptyshoppingcart)), 5000);
        menu(home, "零售/批发");
        AppStart.idleUntil("the wholesale total", () -> "合计：￥11.00".equals(text(home, R.id.b_emptyshoppingcart)), 5000);
        // Price type "1" is what the app holds after the switch to wholesale.
        assertEquals("1", App.getInstance().getPrice_type());
        assertEquals("（批发）", text(home, R.id.tv_cpricetype));
        for (SHOPPINGCARTS line : cart()) {
            // After repricing, each cart line's sale price equals its wholesale price, compared as
            // numbers.
            assertEquals(Double.valueOf(line.getWholesale_price()), Double.valueOf(line.getSale_price()));
        }
        // The same menu entry switches back, and the retail total returns.
        menu(home, "零售/批发");
        AppStart.idleUntil("the retail total again", () -> "合计：￥14.00".equals(text(home, R.id.b_emptyshoppingcart)), 5000);
        assertEquals("（零售）", text(home, R.id.tv_cpricetype));
    }

    @Test
    public void chosenDeskShowsOnScreenAndGoesWithTheHeldOrder() throws Exception {
        Store store = AppStart.backend().store();
        // Reset first so the settings and the desk table added below start from the seed.
        store.reset();
        try {
            settings().addProperty("industry", "1003");
            settings().addProperty("desk_no_enabled", "1");
            JsonObject desks = new JsonObject();
            desks.addProperty("outlet_id", 100);
            desks.addProperty("name", "DESK_NO");
            desks.add("setting", new JsonParser().parse("{\"desk_nos\":{\"Hall\":[{\"name\":\"A1\"},{\"name\":\"A2\"}],\"Room\":[{\"name\":\"R9\"}]}}"));
            // A DESK_NO setting for outlet 100 with two groups: Hall holds A1 and A2, Room holds
            // R9.
            store.table("outlet_settings").add(desks);
            HomeActivity home = home();
            assertEquals(View.VISIBLE, home.findViewById(R.id.ll_deskno).getVisibility());
            click(home, R.id.tv_deskno);
            // A2 is found right after opening the desk chooser, before any group is tapped.
            assertNotNull(find(decor(home), "A2"));
            tap(home, "Room");
            tap(home, "R9");
            assertEquals("R9", App.getInstance().getDeskno());
            assertEquals("R9", text(home, R.id.tv_deskno));
            // hold the order (light restaurant: through the register dialog, printing off)
            tap(home, "Apples");
            AppStart.idleUntil("the cart", () -> cart().size() == 1, 5000);
            click(home, R.id.b_register);
            // Both print switches in the register dialog are turned off so that holding the order
            // sends nothing to a printer.
            for (int id : new int[]{R.id.s_printreceiptekitchenaftersettle, R.id.s_printlabelaftersettle}) {
                ((Switch) decor(home).findViewById(id)).setChecked(false);
            }
            click(home, R.id.b_confirm);
            AppStart.idleUntil("the held order", () -> App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().size() == 1, 5000);
            SALEORDERS held = App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().get(0);
            assertEquals("R9", held.getDesk_no());
            // Status 0 is what the held order carries, as opposed to a settled sale.
            assertEquals(0, held.getStatus());
            // the next order starts without a desk
            AppStart.idleUntil("the desk cleared", () -> "".equals(text(home, R.id.tv_deskno)), 5000);
            assertNull(App.getInstance().getDeskno());
        } finally {
            store.reset();
        }
    }

    @Test
    public void noticeBadgesShowPendingCargoFlowAndShopOrders() throws Exception {
        Store store = AppStart.backend().store();
        store.reset();
        try {
            // Adds two stock changes into this outlet before login, so the app finds them when the
            // notices load.
            pendingStockChanges(store, 2);
            HomeActivity home = home();
            // 2 stock changes into this outlet + 1 shop order (seed)
            AppStart.idleUntil("the badge", () -> "3".equals(text(home, R.id.tv_notificationcount)), 10000);
            assertEquals(View.VISIBLE, home.findViewById(R.id.tv_notificationcount).getVisibility());
            click(home, R.id.tv_notification);
            // The popup is reached through its static field, which holds the window that was just
            // shown.
            CargoflowShoporderPopupWindow popup = CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow;
            assertTrue(popup.isShowing());
            assertEquals("2", popup.tv_freightflowcount.getText().toString());
            assertEquals("1", popup.tv_shopordercount.getText().toString());
            ((View) popup.tv_freightflowcount.getParent()).performClick();
            open(home, CargoflowmanagementActivity.class);
        } finally {
            store.reset();
        }
    }

    @Test
    public void todaysBirthdayCustomersAreListedSolarAndLunar() throws Exception {
        Store store = AppStart.backend().store();
        store.reset();
        try {
            // Holds today as solar MM-dd, lunar MM-dd, and a leap marker that is non-null only in
            // a leap lunar month.
            String[] today = today();
            // Customer 11 gets today's solar date with type 0, and customer 12 gets today's lunar
            // date with type 1.
            customer(store, 11, "Sun Solar", "1990-" + today[0], 0);
            customer(store, 12, "Luna Lunar", "1988-" + today[1], 1);
            HomeActivity home = home();
            CustomerBirthdayPopupWindow popup = open(home, CustomerBirthdayPopupWindow.class);
            assertNotNull(find(decor(popup), "Sun Solar"));
            // in a leap lunar month no lunar birthday falls on today
            assertEquals(today[2] == null, find(decor(popup), "Luna Lunar") != null);
            click(popup, R.id.b_nevernotifyagain);
            assertTrue(popup.isFinishing());
            // The key joins company id, outlet id, this year and today's solar MM-dd, and defaults
            // to false when it is absent.
            assertTrue(Hawk.get("HAWK_KEY_NEVERNOTIFYBIRTHDAYAGAIN" + SettingsConstants.company_id + SettingsConstants.outlet_id
                    + Calendar.getInstance().get(Calendar.YEAR) + "-" + today[0], false));
        } finally {
            store.reset();
        }
    }

    @Test
    public void manualUploadSendsTheSalesNotUploadedYet() throws Exception {
        Store store = AppStart.backend().store();
        store.reset();
        HomeActivity home = home();
        tap(home, "Chocolate bar");
        AppStart.idleUntil("the cart", () -> cart().size() == 1, 5000);
        // settled while the backend is away: its upload fails, the app goes offline, the sale stays on the device
        try {
            // The backend is made unreachable only inside this try, and the finally makes it
            // reachable again whatever happens.
            AppStart.backend().setReachable(false);
            click(home, R.id.ll_settle);
            click(home, R.id.b_checkout);
            AppStart.idleUntil("the sale", () -> App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().size() == 1, 5000);
            // A disabled sync icon is how this test tells that the app went offline; 15 s allows
            // the failed upload to finish first.
            AppStart.idleUntil("offline", () -> !home.findViewById(R.id.iv_sync).isEnabled(), 15000);
        } finally {
            AppStart.backend().setReachable(true);
        }
        String no = App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().get(0).getSale_order_no();
        // The sale exists on the device but not in the backend store.
        assertNull(store.find("sale_orders", "sale_order_no", no));
        try {
            // the network monitor reports the connection: the app is online again in this session
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppStart.idleUntil("online again", () -> XApi.ifusenetwork && home.findViewById(R.id.iv_sync).isEnabled(), 10000);
        } finally {
            // The flag is set back to true even if the wait timed out, so later tests start
            // online.
            XApi.ifusenetwork = true;
        }
        click(home, R.id.iv_sync);
        AppStart.idleUntil("the upload", () -> store.find("sale_orders", "sale_order_no", no) != null, 10000);
        JsonObject sale = store.find("sale_orders", "sale_order_no", no);
        // One chocolate bar at 12.00 gives the uploaded total and a single item.
        assertEquals("12.00", sale.get("total_amount").getAsString());
        assertEquals(1, sale.getAsJsonArray("saleorderitems").size());
        AppStart.idleUntil("the pay record", () -> store.find("pay_records", "sale_order_no", no) != null, 10000);
        // Clears the store after the checks, so the upload added here does not reach later tests.
        store.reset();
    }

    @Test
    public void accountPopupAndLinksOpenTheirTargets() throws Exception {
        HomeActivity home = home();
        click(home, R.id.iv_account);
        AccountPopupWindow account = AccountPopupWindow.accountPopupWindow;
        assertTrue(account.isShowing());
        // The popup's views are read from the window held in its static field, not from the
        // activity's decor view.
        assertEquals("Cashier Main (1001)", ((TextView) account.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("门店：Main shop", ((TextView) account.findViewById(R.id.tv_outlet)).getText().toString());
        account.findViewById(R.id.tv_changepassword).performClick();
        idle();
        assertFalse(account.isShowing());
        assertNotNull(decor(home).findViewById(R.id.et_oldpassword));
        // Each pair is a view id name, resolved at run time with getIdentifier, and the data
        // string its ACTION_VIEW intent must carry.
        String[][] links = {{"tv_taobaoshop", "https://posbox.taobao.com/"}, {"tv_helpcenter", "https://backoffice.example/"},
                {"iv_background", "https://backoffice.example/"}};
        for (String[] link : links) {
            click(home, home.getResources().getIdentifier(link[0], "id", home.getPackageName()));
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        click(home, R.id.iv_account);
        // The shift-record entry of a freshly reopened account popup must start the shift handover
        // screen.
        AccountPopupWindow.accountPopupWindow.findViewById(R.id.tv_shiftrecord).performClick();
        open(home, ShiftRecordsPopupWindow.class);
    }

    @Test
    public void backKeyOpensShiftHandoverElseToastsWithGoodsInTheCart() throws Exception {
        HomeActivity home = home();
        // With an empty cart, the back key starts the shift handover screen.
        home.onBackPressed();
        open(home, ShiftRecordsPopupWindow.class);
        // goods in the cart: only a toast
        tap(home, "Towel");
        AppStart.idleUntil("the cart", () -> home.homeSettleFragment.getShopCartAdapter().getShoppingcarts().size() == 1, 5000);
        home.onBackPressed();
        idle();
        // With goods in the cart, back shows this toast instead.
        assertEquals(home.getString(R.string.youhaveuncompletedsettle), ShadowToast.getTextOfLatestToast());
        // notOpened drains the whole start queue, so any start of the handover screen after the
        // toast fails the test.
        notOpened(home, ShiftRecordsPopupWindow.class);
    }

    // ------------------------------------------------------------------ shared with SellScreenRulesTest

    /** None of these screens was started (other starts, e.g. a birthday reminder, may be). */
    static void notOpened(Activity from, Class<?>... types) {
        // Drains every queued start intent and fails on any whose component is one of the given
        // types. Other starts are passed over, and the queue is empty afterwards.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            for (Class<?> type : types) {
                assertFalse(type.getSimpleName(), i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
            }
        }
    }

    /** The activity that from started (skipping other starts, e.g. permission requests), created and resumed. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] started = new Intent[1];
        AppStart.idleUntil("start of " + type.getSimpleName(), () -> {
            // Starts that do not match are removed and discarded while the loop searches, and the
            // search repeats on every idle pass until the 10 s limit.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        // The screen is built from the very intent that was started, so its extras reach it;
        // setup() takes it through create and resume.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Launcher, both logins, the sell screen with its shop window drawn. */
    static HomeActivity home() throws Exception {
        // toHome() starts at the launcher and passes both logins.
        HomeActivity home = AppStart.toHome();
        AppStart.idleUntil("the shop window", () -> find(decor(home), "Apples") != null, 10000);
        return home;
    }

    static View decor(Activity a) {
        // Every search in this class starts from the decor view, so dialogs and popups that are
        // not part of this window are not searched.
        return a.getWindow().getDecorView();
    }

    /** The shown TextView with this text, or null. */
    static TextView find(View v, String text) {
        // Delegates to AppStart.find, which does the search.
        return AppStart.find(v, text);
    }

    /** Taps the shown text (its nearest clickable parent), a second apart from the last tap. */
    static void tap(Activity a, String text) {
        tap(decor(a), text);
    }

    /** Taps the text shown inside root, as tap(Activity, String) does. */
    static void tap(View root, String text) {
        // Fails with the text in the message when nothing shows it.
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        // Climbs from the text view to the nearest ancestor with a click listener, which holds for
        // rows whose listener sits on the row layout.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // 1.1 s of looper time is just past the 1 s double-tap guard, so two taps in a row both
        // count.
        later();
        v.performClick();
        // Runs what the click posted to the main looper before the caller checks the result.
        idle();
    }

    static void click(Activity a, int id) {
        later();
        View v = decor(a).findViewById(id);
        // The message gives the resource entry name of the id, which is more readable than the
        // number.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    /** Opens the function menu and picks an entry. */
    static void menu(Activity home, String entry) {
        // The menu is opened anew on every call, because picking an entry closes it.
        click(home, R.id.iv_allfunctions);
        tap(home, entry);
    }

    static String text(Activity a, int id) {
        // Throws a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) decor(a).findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs only what is already due; it does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Past the double-tap guard of the click listeners (1 s). */
    static void later() {
        // idleFor moves the looper's clock forward and runs what falls due, e.g. 1100 ms passes a
        // guard of 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static List<SHOPPINGCARTS> cart() {
        // Reads the cart table directly, without going through the adapter.
        return App.getInstance().getDaoSession().getSHOPPINGCARTSDao().loadAll();
    }

    /** The backend stand-in's outlet settings (what getsetting answers); Store.reset() restores them. */
    static JsonObject settings() throws Exception {
        Field f = Store.class.getDeclaredField("settings");
        f.setAccessible(true);
        return (JsonObject) f.get(AppStart.backend().store());
    }

    /** Pending stock changes from the branch into the main shop. */
    static void pendingStockChanges(Store store, int n) {
        for (int i = 0; i < n; i++) {
            // A copy of seed stock change 1 keeps its other fields. For n = 2 this adds ids 20 and
            // 21 with numbers SC0020 and SC0021, out of outlet 101 into outlet 100.
            JsonObject sc = store.find("stock_changes", "stock_change_id", 1).deepCopy();
            sc.addProperty("stock_change_id", 20 + i);
            sc.addProperty("stock_change_no", "SC002" + i);
            sc.addProperty("out_outlet_id", 101);
            sc.addProperty("in_outlet_id", 100);
            store.table("stock_changes").add(sc);
        }
    }

    /** A customer of the main shop with a birthday (yyyy-MM-dd) of type 0 solar / 1 lunar. */
    static void customer(Store store, int id, String name, String birthday, int type) {
        // A copy of seed customer 3 keeps its other fields. For id 11 the code becomes C0011 and
        // the phone 13800000011.
        JsonObject c = store.find("customers", "id", 3).deepCopy();
        c.addProperty("id", id);
        c.addProperty("customer_code", "C00" + id);
        c.addProperty("customer_name", name);
        c.addProperty("phone_number", "138000000" + id);
        c.addProperty("birthday", birthday);
        c.addProperty("birthday_type", type);
        store.table("customers").add(c);
    }

    /** Today as solar "MM-dd" and lunar "MM-dd", and non-null when the lunar month is a leap month. */
    static String[] today() {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence the + 1 before the date is converted to lunar.
        Lunar lunar = Solar.fromYmd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).getLunar();
        // The lunar month is negative for a leap month, so Math.abs gives the month number and the
        // sign decides the leap marker.
        return new String[]{String.format("%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)),
                String.format("%02d-%02d", Math.abs(lunar.getMonth()), lunar.getDay()), lunar.getMonth() < 0 ? "leap" : null};
    }
}
