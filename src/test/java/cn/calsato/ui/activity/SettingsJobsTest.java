package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.StockUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.entity.SETTINGSDao;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.poscat.lite.R;
import stub.printer.PrinterStandIn;

/** J63-J70: the settings screen and its sections, data sync, user password (issue 18). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingsJobsTest {

    @Before
    public void fresh() throws Exception {
        freshDatabaseSingletons();
    }

    static SettingsActivity settings(HomeActivity home) throws Exception {
        allFunction(home, R.string.allfunc14);
        return AppStart.next(home, SettingsActivity.class);
    }

    /** Opens a section from the settings list; returns the section screen once it shows that section. */
    static SettingsDataSyncActivity section(SettingsActivity s, String title) throws Exception {
        tap(row(s.findViewById(R.id.rv_settings), title));
        SettingsDataSyncActivity d = AppStart.next(s, SettingsDataSyncActivity.class);
        AppStart.idleUntil(title, () -> title.equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString()), 10000);
        return d;
    }

    static String stored(String key) {
        return App.getInstance().getDaoSession().getSETTINGSDao().queryBuilder()
                .where(SETTINGSDao.Properties.Key.eq(key)).unique().getJson();
    }

    static boolean checked(android.app.Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void j63_settingsListAndSections() throws Exception {
        HomeActivity home = CargoFlowJobsTest.shopWindow(AppStart.toHome());
        SettingsActivity s = settings(home);
        RecyclerView rv = s.findViewById(R.id.rv_settings);
        row(rv, "橱窗设置");
        assertEquals("[数据同步, 小票打印设置, 商品条码打印设置, 钱箱设置, 橱窗设置, 客显设置, 电子秤设置]", texts(rv).toString());
        SettingsDataSyncActivity d = section(s, "钱箱设置");
        assertTrue(d.findViewById(R.id.sb_settings_cashbox_getcashboxaftercashbalance).isShown());
        tap(row(d.findViewById(R.id.rv_settings), "数据同步"));
        assertTrue(d.findViewById(R.id.b_cleardownloadtablethenredownload).isShown());
        assertFalse(d.findViewById(R.id.sb_settings_cashbox_getcashboxaftercashbalance).isShown());
        tap(row(d.findViewById(R.id.rv_settings), "电子秤设置"));
        assertTrue(d.findViewById(R.id.s_enableautoscale).isShown());
    }

    @Test
    public void j69_changeUserPasswordTwiceUnequalThenChanged() throws Exception {
        try {
            HomeActivity home = CargoFlowJobsTest.shopWindow(AppStart.toHome());
            tap(home, R.id.iv_account);
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            tap(pop.findViewById(R.id.tv_changepassword));
            AppStart.type(home, R.id.et_oldpassword, AppStart.USER_PASSWORD);
            AppStart.type(home, R.id.et_newpassword, "654321");
            AppStart.type(home, R.id.et_confirmnewpassword, "654320");
            tap(home, R.id.b_confirm);
            assertEquals("两次输入的密码必须一致", toast());
            assertEquals(AppStart.USER_PASSWORD, AppStart.backend().store().find("users", "username", AppStart.USER).get("password").getAsString());
            AppStart.type(home, R.id.et_confirmnewpassword, "654321");
            tap(home, R.id.b_confirm);
            AppStart.idleUntil("changed", () -> "密码修改成功".equals(toast()), 10000);
            assertEquals("654321", AppStart.backend().store().find("users", "username", AppStart.USER).get("password").getAsString());
        } finally {
            AppStart.backend().store().reset();
        }
    }

    /** Sells one Towel for cash on the sell screen, without printing a receipt. */
    static void sellTowelForCash(HomeActivity home) throws Exception {
        tapText(home, "Towel");
        AppStart.idleUntil("in the cart", () -> HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size() == 1, 5000);
        tap(home, R.id.b_settle_shopwindow);
        AppStart.idleUntil("settle pane", () -> home.findViewById(R.id.b_checkout) != null, 5000);
        if (checked(home, R.id.s_printreceipte)) {
            tap(home, R.id.s_printreceipte);
        }
        tap(home, R.id.b_checkout);
        AppStart.idleUntil("settled", () -> HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size() == 0, 10000);
    }

    /** Default (nothing chosen): the drawer stays shut; switched on in settings, settle opens it. */
    @Test
    public void j65_cashBoxSettingDefaultOffThenUsedBySettle() throws Exception {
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
            assertEquals(0, printer.received().length);

            SettingsActivity s = settings(home);
            SettingsDataSyncActivity d = section(s, "钱箱设置");
            assertFalse(checked(d, R.id.sb_settings_cashbox_getcashboxaftercashbalance));
            tap(d, R.id.sb_settings_cashbox_getcashboxaftercashbalance);
            assertEquals("{\"cashbox\":1}", stored("CASHBOX_OPTION"));
            d.finish();
            s.finish();
            sellTowelForCash(home);
            AppStart.idleUntil("the drawer kick", () -> indexOf(printer.received(), new byte[]{0x1B, 'p'}) >= 0, 10000);
        } finally {
            printer.stop();
        }
    }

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
}
