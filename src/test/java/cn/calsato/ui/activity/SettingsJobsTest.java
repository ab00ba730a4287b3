package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.StockUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.entity.SETTINGSDao;
import cn.calsato.entity.STOCKSDao;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.poscat.lite.R;
import stub.printer.PrinterStandIn;

/** The settings screen and its sections, data sync, user password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingsJobsTest {

    @Before
    public void fresh() throws Exception {
        // Each test starts from a freshly reset backend store.
        AppStart.backend().store().reset();
    }

    @After
    public void seed() throws Exception {
        // Resetting again means no rows written by this class are left for the next test.
        AppStart.backend().store().reset();
    }

    static SettingsActivity settings(HomeActivity home) throws Exception {
        // The settings screen is reached through the all-functions entry allfunc14.
        allFunction(home, R.string.allfunc14);
        return AppStart.next(home, SettingsActivity.class);
    }

    /** Opens a section from the settings list; returns the section screen once it shows that section. */
    static SettingsDataSyncActivity section(SettingsActivity s, String title) throws Exception {
        tap(row(s.findViewById(R.id.rv_settings), title));
        SettingsDataSyncActivity d = AppStart.next(s, SettingsDataSyncActivity.class);
        // One activity shows every section, so the wait is on its title text, for up to 10 s.
        AppStart.idleUntil(title, () -> title.equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString()), 10000);
        return d;
    }

    /**
     * The key must have exactly one stored row; its JSON text is returned for exact string
     * comparison.
     */
    static String stored(String key) {
        return App.getInstance().getDaoSession().getSETTINGSDao().queryBuilder()
                .where(SETTINGSDao.Properties.Key.eq(key)).unique().getJson();
    }

    /**
     * The view must be a CompoundButton, such as a Switch or CheckBox.
     */
    static boolean checked(android.app.Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void settingsListAndSections() throws Exception {
        HomeActivity home = CargoFlowJobsTest.shopWindow(AppStart.toHome());
        SettingsActivity s = settings(home);
        RecyclerView rv = s.findViewById(R.id.rv_settings);
        row(rv, "橱窗设置");
        // Without a second screen there are exactly seven sections, in this order.
        assertEquals("[数据同步, 小票打印设置, 商品条码打印设置, 钱箱设置, 橱窗设置, 客显设置, 电子秤设置]", texts(rv).toString());
        SettingsDataSyncActivity d = section(s, "钱箱设置");
        assertTrue(d.findViewById(R.id.sb_settings_cashbox_getcashboxaftercashbalance).isShown());
        // The section list inside the section screen also lays out all seven titles.
        assertTrue("every section title on screen", allOnScreen(d.findViewById(R.id.rv_settings), 7));
        tap(row(d.findViewById(R.id.rv_settings), "数据同步"));
        assertTrue(d.findViewById(R.id.b_cleardownloadtablethenredownload).isShown());
        assertTrue("every sync choice on screen", allOnScreen(d.findViewById(R.id.rv_syncmodels), 3));
        // Switching to data sync hides the cash box switch: only one section shows at a time.
        assertFalse(d.findViewById(R.id.sb_settings_cashbox_getcashboxaftercashbalance).isShown());
        tap(row(d.findViewById(R.id.rv_settings), "电子秤设置"));
        assertTrue(d.findViewById(R.id.s_enableautoscale).isShown());
    }

    /** Whether the list's n rows are all laid out inside it (a horizontal list needs no swipe). */
    static boolean allOnScreen(RecyclerView rv, int n) throws Exception {
        idleFor(100);
        // True only if the list has exactly n children and the last one ends inside its width; a
        // last row ending at 1300 in a 1280-wide list fails.
        return rv.getChildCount() == n && rv.getChildAt(n - 1).getRight() <= rv.getWidth();
    }

    @Test
    public void changeUserPasswordTwiceUnequalThenChanged() throws Exception {
        HomeActivity home = CargoFlowJobsTest.shopWindow(AppStart.toHome());
        tap(home, R.id.iv_account);
        // The account icon opens a popup window; its content view holds the change-password entry.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(pop.findViewById(R.id.tv_changepassword));
        AppStart.type(home, R.id.et_oldpassword, AppStart.USER_PASSWORD);
        AppStart.type(home, R.id.et_newpassword, "654321");
        AppStart.type(home, R.id.et_confirmnewpassword, "654320");
        tap(home, R.id.b_confirm);
        assertEquals("两次输入的密码必须一致", toast());
        // A mismatched confirmation leaves the backend password unchanged.
        assertEquals(AppStart.USER_PASSWORD, AppStart.backend().store().find("users", "username", AppStart.USER).get("password").getAsString());
        AppStart.type(home, R.id.et_confirmnewpassword, "654321");
        tap(home, R.id.b_confirm);
        AppStart.idleUntil("changed", () -> "密码修改成功".equals(toast()), 10000);
        // After the success toast, the backend holds the new password.
        assertEquals("654321", AppStart.backend().store().find("users", "username", AppStart.USER).get("password").getAsString());
    }

    /** Sells one Towel for cash on the sell screen, without printing a receipt. */
    static void sellTowelForCash(HomeActivity home) throws Exception {
        tapText(home, "Towel");
        // The cart is polled for its single Towel line before settling.
        AppStart.idleUntil("in the cart", () -> HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size() == 1, 5000);
        tap(home, R.id.b_settle_shopwindow);
        AppStart.idleUntil("settle pane", () -> home.findViewById(R.id.b_checkout) != null, 5000);
        // Receipt printing is switched off, so no receipt bytes reach the printer and only a
        // drawer command could.
        if (checked(home, R.id.s_printreceipte)) {
            tap(home, R.id.s_printreceipte);
        }
        tap(home, R.id.b_checkout);
        AppStart.idleUntil("settled", () -> HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size() == 0, 10000);
    }

    /** Default (nothing chosen): the drawer stays shut; switched on in settings, settle opens it. */
    @Test
    public void cashBoxSettingDefaultOffThenUsedBySettle() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        try {
            HomeActivity home = CargoFlowJobsTest.shopWindow(AppStart.toHome());
            PRINTER_RCPBean rcp = App.getInstance().getPrinter_rcp();
            rcp.getPrinter().setDefault_printer("wifi");
            rcp.getPrinter().setIp("127.0.0.1");
            rcp.getPrinter().setPort(String.valueOf(printer.getPort()));
            SETTINGSDBUtils.getInstance().savePrinter_RCP(rcp);
            sellTowelForCash(home);
            idleFor(500);
            // With the default settings, nothing at all reaches the printer after a cash sale.
            assertEquals(0, printer.received().length);

            SettingsActivity s = settings(home);
            SettingsDataSyncActivity d = section(s, "钱箱设置");
            assertFalse(checked(d, R.id.sb_settings_cashbox_getcashboxaftercashbalance));
            tap(d, R.id.sb_settings_cashbox_getcashboxaftercashbalance);
            // Turning the switch on stores cashbox 1 at once, with no save button.
            assertEquals("{\"cashbox\":1}", stored("CASHBOX_OPTION"));
            // Finishing both screens returns to the home screen for the next sale.
            d.finish();
            s.finish();
            sellTowelForCash(home);
            AppStart.idleUntil("the drawer kick", () -> indexOf(printer.received(), new byte[]{0x1B, 'p'}) >= 0, 10000);
        } finally {
            printer.stop();
        }
    }

    /**
     * Naive search for the first position of part in data. For data [5,6,7] and part [6,7] it
     * returns 1; a part longer than data skips the loop and gives -1; an empty part gives 0.
     */
    static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    /** The server's stock changed: cleared and downloaded again it is the local stock; a sale the server lost goes up again. */
    @Test
    public void dataSyncDownloadsChosenTablesAgainAndUploadsAgain() throws Exception {
        HomeActivity home = CargoFlowJobsTest.shopWindow(AppStart.toHome());
        sellTowelForCash(home);
        // The sale must reach the backend before its number is read.
        AppStart.idleUntil("the sale uploaded", () -> AppStart.backend().store().table("sale_orders").size() == 1, 10000);
        String no = AppStart.backend().store().table("sale_orders").get(0).get("sale_order_no").getAsString();
        // Clearing the server's orders stands for the server losing the sale.
        AppStart.backend().store().table("sale_orders").clear();
        for (JsonObject st : AppStart.backend().store().table("stocks")) {
            // Only product 1 of outlet 100 gets the changed server quantity "77".
            if (st.get("product_id").getAsLong() == 1 && st.get("outlet_id").getAsLong() == 100) {
                st.addProperty("qty", "77");
            }
        }

        SettingsDataSyncActivity d = section(settings(home), "数据同步");
        tapText(d, "商品数据");
        // Goods data is picked as the table to resync, and the resync switch is toggled before
        // clear-and-redownload, which asks for confirmation.
        tap(d, R.id.s_ifresyncdata);
        tap(d, R.id.b_cleardownloadtablethenredownload);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idleUntil("downloaded", () -> "数据同步完成".equals(toast()), 20000);
        STOCKSDao stocks = App.getInstance().getDaoSession().getSTOCKSDao();
        assertEquals("77", stocks.queryBuilder().where(STOCKSDao.Properties.Product_id.eq(1)).unique().getQty());
        // Six stock rows are expected after the download.
        assertEquals(6, stocks.count());

        // Resetting the upload flags sends the stored sale up again after the dialog is confirmed.
        tap(d, R.id.b_setuploadflagzeroafterwhichdaythenreupload);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idleUntil("uploaded", () -> "数据上传完成".equals(toast()), 20000);
        // The server again holds the sale under its original number.
        assertEquals(no, AppStart.backend().store().table("sale_orders").get(0).get("sale_order_no").getAsString());
    }

    /** The shown view with that id (each section of the screen has its own ll_port, b_save, rv_port ...). */
    static <T extends View> T on(android.app.Activity a, int id) {
        // Returns the first of the shown views with that id.
        return StockUi.<T>shown(a, id).get(0);
    }

    /** Taps the choice with that text in a settings choice list. */
    static void pick(RecyclerView rv, String text) throws Exception {
        // The tap goes to the row's b_payment button, which carries the choice's text.
        tap(row(rv, text).findViewById(R.id.b_payment));
    }

    /** The checked choice of a settings choice list, or null. */
    static String picked(RecyclerView rv) throws Exception {
        // The list is measured 1280 wide and at most 4000 high, then laid out, so its rows exist
        // as children before they are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1280, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The first row whose check icon is shown is the picked one.
            if (rv.getChildAt(i).findViewById(R.id.iv_checked).isShown()) {
                return ((TextView) rv.getChildAt(i).findViewById(R.id.b_payment)).getText().toString();
            }
        }
        return null;
    }

    /** Port and baud rate picked in the port list are kept; switched off, the port row hides; reopened, all read back. */
    @Test
    public void customerDisplayPortAndBaudRateKept() throws Exception {
        SettingsActivity s = settings(CargoFlowJobsTest.shopWindow(AppStart.toHome()));
        SettingsDataSyncActivity d = section(s, "客显设置");
        tap(on(d, R.id.ll_port));
        pick(on(d, R.id.rv_port), "COM3");
        pick(on(d, R.id.rv_baudrate), "9600");
        // Each pick is stored at once; the display stays enabled.
        assertEquals("{\"portName\":\"COM3\",\"baudRate\":\"9600\",\"cdEnabled\":true}", stored("CUSTOMER_DISPLAY"));
        tap(d, R.id.sb_settings_guestdisplay_enableguestdisplay);
        // Switching the display off hides the port row.
        assertFalse(d.findViewById(R.id.ll_port).isShown());
        d.finish();

        SettingsDataSyncActivity again = section(s, "客显设置");
        // The off state outlived closing the section.
        assertFalse(checked(again, R.id.sb_settings_guestdisplay_enableguestdisplay));
        tap(again, R.id.sb_settings_guestdisplay_enableguestdisplay);
        tap(on(again, R.id.ll_port));
        assertEquals("COM3", picked(on(again, R.id.rv_port)));
        assertEquals("9600", picked(on(again, R.id.rv_baudrate)));
        // Switched back on, the stored JSON again matches the first one exactly.
        assertEquals("{\"portName\":\"COM3\",\"baudRate\":\"9600\",\"cdEnabled\":true}", stored("CUSTOMER_DISPLAY"));
    }

    /** Auto weighing, type, port and baud rate changed are kept and read back on reopening. */
    @Test
    public void electronicScaleSettingKept() throws Exception {
        SettingsActivity s = settings(CargoFlowJobsTest.shopWindow(AppStart.toHome()));
        SettingsDataSyncActivity d = section(s, "电子秤设置");
        tap(d, R.id.s_enableautoscale);
        tap(on(d, R.id.ll_electronictype));
        // The scale type is picked before its port and baud rate.
        pick(on(d, R.id.rv_electronicscaletype), "da_hua");
        tap(on(d, R.id.ll_port));
        pick(on(d, R.id.rv_port), "COM4");
        pick(on(d, R.id.rv_baudrate), "19200");
        // The baud rate is stored as a number inside option, unlike the display's string.
        assertEquals("{\"isOpen\":true,\"type\":\"da_hua\",\"port\":\"COM4\",\"option\":{\"baudrate\":19200},\"autoScale\":true}",
                stored("ELECTRONIC_SCALE"));
        d.finish();

        SettingsDataSyncActivity again = section(s, "电子秤设置");
        assertTrue(checked(again, R.id.s_enableautoscale));
        tap(on(again, R.id.ll_port));
        assertEquals("COM4", picked(on(again, R.id.rv_port)));
        assertEquals("19200", picked(on(again, R.id.rv_baudrate)));
        tap(on(again, R.id.ll_electronictype));
        assertEquals("da_hua", picked(on(again, R.id.rv_electronicscaletype)));
    }

    /** With a second screen attached the ads section appears and names it; ads switched off and new times are kept and read back. */
    @Test
    public void secondScreenAdSettingsKept() throws Exception {
        // An external display with the presentation flag is what makes the second-screen ads
        // section appear.
        int id = ShadowDisplayManager.addDisplay("w800dp-h480dp", Display.TYPE_EXTERNAL);
        DisplayManager dm = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(dm.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        SettingsActivity s = settings(CargoFlowJobsTest.shopWindow(AppStart.toHome()));
        SettingsDataSyncActivity d = section(s, "副屏广告设置");
        // The section names the connected second screen.
        assertTrue(((TextView) d.findViewById(R.id.tv_vicescreen)).getText().toString().startsWith("已连接副屏："));
        tap(d, R.id.s_adenabled);
        AppStart.type(d, R.id.et_adtime, "5");
        AppStart.type(d, R.id.et_freetime, "60");
        // Times are stored only on b_save; switching ads off stores adEnabled false.
        tap(on(d, R.id.b_save));
        assertEquals("{\"adEnabled\":false,\"welcomeWord\":\"\",\"logoPic\":\"\",\"adSlider\":\"\",\"adTime\":\"5\",\"freeTime\":\"60\"}",
                stored("SECOND_SCREEN"));
        d.finish();

        SettingsDataSyncActivity again = section(s, "副屏广告设置");
        assertFalse(checked(again, R.id.s_adenabled));
        assertEquals("5", ((TextView) again.findViewById(R.id.et_adtime)).getText().toString());
        assertEquals("60", ((TextView) again.findViewById(R.id.et_freetime)).getText().toString());
    }

    /** Nothing stored: the user login stores each default and the sections show it; a stored setting outlives the next login. */
    @Test
    public void settingDefaultsWhenNoneStored() throws Exception {
        SettingsActivity s = settings(CargoFlowJobsTest.shopWindow(AppStart.toHome()));
        // With nothing stored before login, the defaults are already saved before any section is
        // opened.
        assertEquals("{\"adEnabled\":true,\"welcomeWord\":\"\",\"logoPic\":\"\",\"adSlider\":\"\",\"adTime\":\"3\",\"freeTime\":\"20\"}",
                stored("SECOND_SCREEN"));
        SettingsDataSyncActivity d = section(s, "客显设置");
        assertTrue(checked(d, R.id.sb_settings_guestdisplay_enableguestdisplay));
        tap(on(d, R.id.ll_port));
        assertEquals("COM1", picked(on(d, R.id.rv_port)));
        assertEquals("2400", picked(on(d, R.id.rv_baudrate)));
        // The section is switched in place, without going back to the list.
        tap(row(d.findViewById(R.id.rv_settings), "电子秤设置"));
        assertTrue(checked(d, R.id.s_enabled));
        assertFalse(checked(d, R.id.s_enableautoscale));
        tap(on(d, R.id.ll_port));
        assertEquals("COM2", picked(on(d, R.id.rv_port)));
        assertEquals("9600", picked(on(d, R.id.rv_baudrate)));
        tap(on(d, R.id.ll_electronictype));
        assertEquals("da_hua", picked(on(d, R.id.rv_electronicscaletype)));
        // Scale enabled is switched off so the next login can be checked to keep it.
        tap(d, R.id.s_enabled);

        // After logging in again, the stored off state must survive the login's defaults.
        SettingsDataSyncActivity again = section(settings(CargoFlowJobsTest.shopWindow(AppStart.loginAgain())), "电子秤设置");
        assertFalse(checked(again, R.id.s_enabled));
        // the login's catch-up download brought no changed tastes: the stored ones stay
        assertTrue(stored("TASTES"), stored("TASTES").contains("Less sugar"));
    }

    /** The shown goods lists: 0 the shop window's page, 1 the add-goods dialog's results. */
    static <T extends View> T goods(android.app.Activity a, int index) {
        // Index 0 is the shop window's page and 1 the add-goods dialog's results, as the comment
        // above says.
        return StockUi.<T>shown(a, R.id.rv_goods).get(index);
    }

    /** Categories and goods added, renamed, dragged into another order, removed; back on the sell screen it follows. */
    @Test
    public void shopWindowEditedAndTheSellScreenFollows() throws Exception {
        HomeActivity home = CargoFlowJobsTest.shopWindow(AppStart.toHome());
        SettingsActivity s = settings(home);
        SettingsDataSyncActivity d = section(s, "橱窗设置");
        RecyclerView cats = d.findViewById(R.id.rv_category);
        // The "+" row adds a category.
        tap(row(cats, "+"));
        AppStart.type(d, R.id.et_addcategory, "Drinks");
        tap(d, R.id.b_confirm);
        tap(row(cats, "Drinks"));
        tap(row(SettingsJobsTest.<RecyclerView>goods(d, 0), "+"));
        AppStart.type(d, R.id.et_productname, "");
        // Search waits until the dialog's three filter spinners have adapters.
        AppStart.idleUntil("the dialog's filters", () -> ((android.widget.Spinner) d.findViewById(R.id.s_category)).getAdapter() != null
                && ((android.widget.Spinner) d.findViewById(R.id.s_supplier)).getAdapter() != null
                && ((android.widget.Spinner) d.findViewById(R.id.s_brand)).getAdapter() != null, 5000);
        tap(d, R.id.b_search);
        // Two goods lists are shown: the window page and the search results.
        AppStart.idleUntil("found goods", () -> shown(d, R.id.rv_goods).size() == 2, 5000);
        // Both goods are ticked in the results before confirming.
        tap(row(SettingsJobsTest.<RecyclerView>goods(d, 1), "Cola 330ml"));
        tap(row(SettingsJobsTest.<RecyclerView>goods(d, 1), "Apples"));
        tap(d, R.id.b_confirm);
        assertNotNull(find(shown(d, R.id.rv_goods).get(0), "Cola 330ml"));

        // The selected category is renamed from Drinks to Cold drinks.
        tap(d, R.id.b_modifycategory);
        AppStart.type(d, R.id.et_addcategory, "Cold drinks");
        tap(d, R.id.b_confirm);
        tap(row(SettingsJobsTest.<RecyclerView>goods(d, 0), "Apples"));
        // Tapping Apples and confirming takes it out; the stored category then holds only product
        // 1.
        tap(d, R.id.b_confirm);
        String coldDrinks = "{\"Cold drinks\":[{\"product_id\":\"1\",\"bg_color\":\"#FFFFFF\"}]}";
        // Cold drinks is still the last category in the stored list.
        assertTrue(stored("QUICKKEYS").endsWith(coldDrinks + "]}"));
        // Dragging the temporary window onto Cold drinks swaps them, so Cold drinks is stored
        // first.
        drag(cats, row(cats, "临时橱窗"), row(cats, "Cold drinks"));
        assertTrue("the removed good stays removed", stored("QUICKKEYS").contains("\"quickkeys\":[" + coldDrinks));
        assertEquals("[Cold drinks, 临时橱窗, +]", texts(cats).toString());

        tap(row(cats, "临时橱窗"));
        tap(d, R.id.b_modifycategory);
        // Deleting goes through the modify dialog of the selected category.
        tap(d, R.id.b_delete);
        assertEquals("[Cold drinks, +]", texts(cats).toString());

        tap(d, R.id.iv_back);
        // Leaving the section returns result code 2.
        assertEquals(2, shadowOf(d).getResultCode());
        tap(s, R.id.iv_back);
        // The settings result is handed to the home screen, which then rebuilds its shop window.
        shadowOf(home).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), null);
        // Waits up to 10 s for the sell screen to show the new category and its cola; the removed
        // category and goods must be gone.
        AppStart.idleUntil("the new shop window", () -> shows(home, "Cold drinks") && shows(home, "Cola 330ml"), 10000);
        assertFalse(shows(home, "临时橱窗"));
        assertFalse(shows(home, "Towel"));
        assertFalse(shows(home, "Apples"));
    }
}
