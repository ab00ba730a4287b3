/*
 * Tests the app's start and login flows under Robolectric: launcher routing, company login and its
 * stored passport, password reset by mail code, first user login with its staged data download,
 * and company logout. It also covers the entrance menu, a branch outlet login, and the refusals
 * for empty fields, wrong credentials and offline use. Screens are reached through AppStart's
 * launcher, next, type and click against AppStart.backend(), whose request count, captcha and mail
 * codes the tests read back. The @After method makes the backend reachable again and resets its
 * store, because one test cuts it off and others fill it. The private helpers wrap looper idling,
 * started-intent draining and database reads.
 */
package cn.calsato.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.constants.HawkConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.SETTINGS;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.entity.USERLOGS;
import cn.calsato.entity.USERS;
import cn.calsato.net.model.GetPassportModel;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;
import cn.poscat.lite.R;
import stub.backend.BackendStandIn;

/** Launch, company login, forgotten password, user login, logout, entrance menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginJobsTest {

    /**
     * Without this, the offline test would leave the backend unreachable, and earlier logins would
     * leave their data in its store for the next test.
     */
    @After
    public void backendBack() throws Exception {
        AppStart.backend().setReachable(true);
        AppStart.backend().store().reset();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void launcherOpensCompanyLoginOnAFreshInstallAndUserLoginOnceStored() throws Exception {
        AppStart.backend();
        Activity splash = AppStart.launcher();
        assertTrue(splash instanceof SplashActivity);
        Login_WholeActivity whole = AppStart.next(splash, Login_WholeActivity.class);
        // On a fresh install the splash screen finishes and hands over to company login.
        assertTrue(splash.isFinishing());
        companyLogin(whole, AppStart.COMPANY, AppStart.COMPANY_PASSWORD);
        AppStart.next(whole, Login_UserActivity.class);
        // A second launch after the company login goes straight to user login, showing that the
        // stored passport decides the route.
        AppStart.next(AppStart.launcher(), Login_UserActivity.class);
    }

    @Test
    public void companyLoginStoresThePassportAndOffersItsOutlets() throws Exception {
        Login_UserActivity user = toUserLogin();
        GetPassportModel passport = Hawk.get(HawkConstants.HAWK_LOGINWHOLEDATA);
        // The passport read back from Hawk names company 100, and the outlet spinner offers two
        // outlets with Main shop selected. The company and outlet ids in SettingsConstants are
        // both 100.
        assertEquals(100L, passport.getData().getLogined_outlet().getCompany_id());
        Spinner outlets = (Spinner) user.findViewById(R.id.s_outlet);
        assertEquals(2, outlets.getCount());
        assertEquals("Main shop", ((GetPassportModel.DataBean.LoginedOutletBean.OutletsBean) outlets.getSelectedItem()).getOutlet_name());
        assertEquals(Long.valueOf(100), SettingsConstants.company_id);
        assertEquals(Long.valueOf(100), SettingsConstants.outlet_id);
    }

    @Test
    public void forgottenCompanyPasswordIsResetByMailCodeAndThenLogsIn() throws Exception {
        BackendStandIn backend = AppStart.backend();
        Login_WholeActivity whole = AppStart.next(AppStart.launcher(), Login_WholeActivity.class);
        AppStart.click(whole, R.id.tv_forgetpassword);
        ForgetpasswordActivity forget = AppStart.next(whole, ForgetpasswordActivity.class);
        ImageView captcha = (ImageView) forget.findViewById(R.id.iv_captcha);
        // Waits for the captcha image before filling the form, then picks the email route.
        AppStart.idleUntil("the captcha image", () -> captcha.getDrawable() != null, 10000);
        ((RadioButton) forget.findViewById(R.id.rb_email)).setChecked(true);
        AppStart.type(forget, R.id.et_userid, "demo@example.com");
        // The captcha answer comes from the backend, keyed by the name the screen's presenter
        // holds.
        AppStart.type(forget, R.id.et_captcha, backend.captcha(captchaName(forget)));
        AppStart.click(forget, R.id.b_nextstep);
        GetpasswordbyPhoneActivity reset = AppStart.next(forget, GetpasswordbyPhoneActivity.class);
        // Uses the code the backend issued for that address, and enters the new password twice.
        AppStart.type(reset, R.id.et_verifycode, backend.validCode("demo@example.com"));
        AppStart.type(reset, R.id.et_inputnewpassword, "654321");
        AppStart.type(reset, R.id.et_inputnewpasswordagain, "654321");
        AppStart.click(reset, R.id.b_resetpassword);
        AppStart.idleUntil("the reset", reset::isFinishing, 10000);
        // Results are handed back by hand: the reset's result finishes the forget screen, and the
        // forget screen's result puts the address into the company login's account field.
        backResult(reset, forget);
        assertTrue(forget.isFinishing());
        backResult(forget, whole);
        assertEquals("demo@example.com", text(whole, R.id.et_account));
        AppStart.type(whole, R.id.et_password, "654321");
        AppStart.click(whole, R.id.b_loginwhole);
        AppStart.next(whole, Login_UserActivity.class);
    }

    @Test
    public void firstUserLoginDownloadsInNineStagesStoresDefaultSettingsAndOpensHome() throws Exception {
        Login_UserActivity user = toUserLogin();
        AppStart.type(user, R.id.actv_username, AppStart.USER);
        AppStart.type(user, R.id.et_password, AppStart.USER_PASSWORD);
        AppStart.click(user, R.id.b_loginuser);
        // The recorder is attached after the tap, to the progress dialog's view with id
        // b_loginuser, so it sees stages from the first text change after that, each label once.
        List<String> stages = new ArrayList<>();
        ((TextView) Login_UserActivity.progressDialog.findViewById(R.id.b_loginuser)).addTextChangedListener(new StageRecorder(stages));
        AppStart.next(user, HomeActivity.class);
        // Nine stages in all, from loadingdata first to syncdata_employee last.
        assertEquals(9, stages.size());
        assertEquals(user.getString(R.string.loadingdata).trim(), stages.get(0));
        assertEquals(user.getString(R.string.syncdata_employee).trim(), stages.get(8));
        // The last-sync key is the prefix followed by company id and outlet id, here 100 and 100.
        // The default of 0L makes a missing key fail the check.
        assertTrue(Hawk.get(HawkConstants.HAWK_LAST_SYNC_DATE + "100" + "100", 0L) != 0L);
        // The default settings stored for outlet 100 include all eleven keys, each with template
        // JSON.
        Map<String, String> settings = settings(100L);
        assertTrue(settings.keySet().containsAll(java.util.Arrays.asList("QUICKKEYS", "PRINTER_RCP", "PRINTER_KITCHEN", "PRINTER_TAG",
                "PRINTER_BARCODE", "CASHBOX_OPTION", "CUSTOMER_DISPLAY", "ELECTRONIC_SCALE", "SECOND_SCREEN", "TIMECARD_PRODUCTS", "TASTES")));
        assertEquals("{\"cashbox\":0}", settings.get("CASHBOX_OPTION"));
        assertTrue(settings.get("PRINTER_RCP").contains("\"outlet_name\":\"Main shop\""));
        assertTrue(settings.get("PRINTER_RCP").contains("\"template\":\"58-2\""));
        assertTrue(settings.get("ELECTRONIC_SCALE").contains("\"port\":\"COM2\""));
        assertTrue(settings.get("QUICKKEYS").contains("[{\"临时橱窗\":[{\"product_id\":\"6\""));
        assertTrue(settings.get("QUICKKEYS").contains("{\"product_id\":\"2\",\"bg_color\":\"#FFFFFF\"}]}]")); // the five newest
        // The download stores 6 products and 2 users, and the login itself adds one user log.
        assertEquals(6, App.getInstance().getDaoSession().getPRODUCTSDao().count());
        assertEquals(2, App.getInstance().getDaoSession().getUSERSDao().count());
        assertEquals(1, App.getInstance().getDaoSession().getUSERLOGSDao().count());
    }

    @Test
    public void companyLogoutReturnsToCompanyLoginAndKeepsTheLocalData() throws Exception {
        toHome();
        // Relaunching reaches user login because the passport is still stored.
        Login_UserActivity user = AppStart.next(AppStart.launcher(), Login_UserActivity.class);
        // Keeps the dialog shown before the tap, so the wait can tell the logout question apart by
        // identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppStart.click(user, R.id.b_logout);
        AppStart.idleUntil("the logout question", () -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.next(user, Login_WholeActivity.class);
        assertTrue(user.isFinishing());
        // Logout drops the passport from Hawk and from the app, but the 6 downloaded products
        // stay, and the next launch goes to company login.
        assertFalse(Hawk.contains(HawkConstants.HAWK_LOGINWHOLEDATA));
        assertNull(App.getInstance().getGetPassportModel());
        assertEquals(6, App.getInstance().getDaoSession().getPRODUCTSDao().count());
        AppStart.next(AppStart.launcher(), Login_WholeActivity.class);
    }

    @Test
    public void entranceMenuFromTheSellScreenOpensEachEntry() throws Exception {
        HomeActivity home = toHome();
        AppStart.click(home, R.id.iv_moremenu);
        EntranceActivity entrance = AppStart.next(home, EntranceActivity.class);
        RecyclerView grid = (RecyclerView) entrance.findViewById(R.id.rv_entrance);
        assertEquals(11, grid.getAdapter().getItemCount());
        // Entry i of the grid starts opens[i].
        Class<?>[] opens = {HomeActivity.class, null, ShiftRecordsPopupWindow.class, NonoperatingcashreceiptsandexpendituresActivity.class,
                SaleHistoryActivity.class, ProductsandStockActivity.class, CustomerQueryActivity.class, ShiftrecordsqueryActivity.class,
                TransferoutofstockActivity.class, null, SettingsActivity.class};
        for (int i = 0; i < opens.length; i++) {
            if (opens[i] != null) { // 1 retail/wholesale and 9 update check below
                // Taps the entry, idles, then pops the intent the entrance started and compares
                // its class name.
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                Intent started = shadowOf(entrance).getNextStartedActivity();
                assertEquals(opens[i].getName(), started.getComponent().getClassName());
                if (i > 0) { // a second sell screen would take over the one below (its cart is used further down)
                    // A screen that finishes right after setup fails here. drainStarted then
                    // discards whatever it started, so the next pop reads the entrance's own
                    // intent.
                    assertFalse(Robolectric.buildActivity(opens[i].asSubclass(Activity.class), started).setup().get().isFinishing());
                    drainStarted();
                }
            }
        }
        // the update check asks the update server (a stand-in here, by the cn.calsato.update setting) and offers the newer version
        okhttp3.mockwebserver.MockWebServer updates = new okhttp3.mockwebserver.MockWebServer();
        updates.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("{\"new_version\":\"9.9.9\",\"update_log\":\"faster settle\",\"constraint\":false}"));
        updates.start();
        System.setProperty("cn.calsato.update", updates.url("/updateinfo_android_phone.txt").toString());
        try {
            grid.findViewHolderForAdapterPosition(9).itemView.performClick();
            // Waits until the latest alert's message contains the update log, then checks the path
            // the app asked for.
            AppStart.idleUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("faster settle"), 10000);
            assertEquals("/updateinfo_android_phone.txt", updates.takeRequest().getPath());
        } finally {
            System.clearProperty("cn.calsato.update");
            updates.shutdown();
        }
        // retail -> wholesale re-prices the sell screen's cart: a towel (15.00, wholesale 12.00)
        AppStart.idleUntil("the towel in the shop window", () -> find(home.getWindow().getDecorView(), "Towel") != null, 10000);
        // The towel's text view is not clickable itself, so the loop climbs to its first clickable
        // ancestor, the tile that adds it to the cart.
        View towel = find(home.getWindow().getDecorView(), "Towel");
        while (!towel.isClickable()) {
            towel = (View) towel.getParent();
        }
        towel.performClick();
        View cart = home.findViewById(R.id.rv_shopcart);
        AppStart.idleUntil("the towel in the cart", () -> find(cart, "￥15.00") != null, 10000);
        // Entry 1 switches the price type to "1", and the cart re-prices from the retail 15.00 to
        // the wholesale 12.00, both on screen and in the stored cart row.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1", App.getInstance().getPrice_type());
        AppStart.idleUntil("the wholesale price in the cart", () -> find(cart, "￥12.00") != null, 10000);
        assertEquals(12.0, Double.parseDouble(carts().get(0).getSale_price()), 0.001);
    }

    @Test
    public void aBranchOutletLoginGetsTheBranchDataAndTheBranchEntranceMenu() throws Exception {
        Login_UserActivity user = toUserLogin();
        Spinner outlets = (Spinner) user.findViewById(R.id.s_outlet);
        // Selects the outlet by its name, not its position. The loop does not stop at a match, so
        // the last one wins.
        for (int i = 0; i < outlets.getCount(); i++) {
            if ("Branch outlet".equals(((GetPassportModel.DataBean.LoginedOutletBean.OutletsBean) outlets.getItemAtPosition(i)).getOutlet_name())) {
                outlets.setSelection(i);
            }
        }
        // Idles so the spinner's selection is delivered before the login uses it.
        idle();
        AppStart.type(user, R.id.actv_username, "2001");
        AppStart.type(user, R.id.et_password, "222222");
        AppStart.click(user, R.id.b_loginuser);
        HomeActivity home = AppStart.next(user, HomeActivity.class);
        drainStarted();
        assertEquals(Long.valueOf(101), SettingsConstants.outlet_id);
        // Settings are stored under company 100 and outlet 101.
        assertTrue(settings(101L).containsKey("QUICKKEYS"));
        assertEquals(2, App.getInstance().getDaoSession().getUSERSDao().count()); // 2001 and 1000 (all outlets)
        AppStart.click(home, R.id.iv_moremenu);
        EntranceActivity entrance = AppStart.next(home, EntranceActivity.class);
        RecyclerView grid = (RecyclerView) entrance.findViewById(R.id.rv_entrance);
        // A branch outlet's menu has 12 entries against 11 at the main shop, and entry 8 opens
        // goods ordering.
        assertEquals(12, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(8).itemView.performClick();
        idle();
        assertEquals(OrderGoodsActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void emptyFieldsAreCaughtBeforeAnyRequest() throws Exception {
        Login_WholeActivity whole = AppStart.next(AppStart.launcher(), Login_WholeActivity.class);
        // Snapshots the backend's request count; an unchanged count at the end shows both checks
        // run before any request is sent.
        int requests = AppStart.backend().requestCount();
        AppStart.type(whole, R.id.et_password, AppStart.COMPANY_PASSWORD);
        AppStart.click(whole, R.id.b_loginwhole);
        assertEquals(whole.getString(R.string.accountcannotbenull), ShadowToast.getTextOfLatestToast());
        AppStart.type(whole, R.id.et_account, AppStart.COMPANY);
        AppStart.type(whole, R.id.et_password, "");
        // Waits out the button's double-click guard so the second tap is not ignored.
        later();
        AppStart.click(whole, R.id.b_loginwhole);
        assertEquals(whole.getString(R.string.changeuserpassword_tip_passwordcannotbenull), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, AppStart.backend().requestCount());

        Login_UserActivity user = toUserLogin();
        requests = AppStart.backend().requestCount();
        AppStart.type(user, R.id.et_password, AppStart.USER_PASSWORD);
        AppStart.click(user, R.id.b_loginuser);
        assertEquals(user.getString(R.string.jobnumbercannotbenull), ShadowToast.getTextOfLatestToast());
        AppStart.type(user, R.id.actv_username, AppStart.USER);
        AppStart.type(user, R.id.et_password, "");
        later();
        AppStart.click(user, R.id.b_loginuser);
        assertEquals(user.getString(R.string.changeuserpassword_tip_passwordcannotbenull), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, AppStart.backend().requestCount());
        assertFalse(user.isFinishing());
    }

    @Test
    public void wrongPasswordsAndAnUnknownJobNumberAreRefusedWithTheirMessage() throws Exception {
        Login_WholeActivity whole = AppStart.next(AppStart.launcher(), Login_WholeActivity.class);
        companyLogin(whole, AppStart.COMPANY, "000000");
        AppStart.idleUntil("the refusal", () -> "account or password incorrect".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A refused company login stores no passport.
        assertFalse(Hawk.contains(HawkConstants.HAWK_LOGINWHOLEDATA));
        later();
        companyLogin(whole, AppStart.COMPANY, AppStart.COMPANY_PASSWORD);
        Login_UserActivity user = AppStart.next(whole, Login_UserActivity.class);
        // Each row holds a job number, a password and the expected message.
        String[][] refused = {{AppStart.USER, "999999", "password incorrect"}, {"7777", AppStart.USER_PASSWORD, "user not found at this outlet"}};
        for (String[] r : refused) {
            AppStart.type(user, R.id.actv_username, r[0]);
            AppStart.type(user, R.id.et_password, r[1]);
            later();
            AppStart.click(user, R.id.b_loginuser);
            AppStart.idleUntil("the refusal " + r[2], () -> r[2].equals(ShadowToast.getTextOfLatestToast()), 10000);
            // After each refusal the progress dialog is closed and the button shows its normal
            // text again.
            assertFalse(Login_UserActivity.progressDialog.isShowing());
            assertEquals(user.getString(R.string.userlogin), text(user, R.id.b_loginuser));
        }
        // After the refusals no screen was started and no user row was stored.
        assertNull(shadowOf(user).getNextStartedActivity());
        assertEquals(0, App.getInstance().getDaoSession().getUSERSDao().count());
    }

    @Test
    public void offlineLoginChecksTheStoredSha1AndLogoutNeedsTheNetwork() throws Exception {
        toHome();
        USERS stored = App.getInstance().getDaoSession().getUSERSDao().queryBuilder().where(
                cn.calsato.entity.USERSDao.Properties.Username.eq(AppStart.USER)).unique();
        // The stored password is the lowercase hex SHA-1 of the plain password.
        assertEquals(sha1(AppStart.USER_PASSWORD), stored.getPassword());
        Login_UserActivity user = AppStart.next(AppStart.launcher(), Login_UserActivity.class);
        // With the backend unreachable, logout is refused and the passport stays, while login is
        // checked against the stored hash, so a wrong password is refused.
        AppStart.backend().setReachable(false);
        AppStart.click(user, R.id.b_logout);
        AppStart.idleUntil("the offline refusal", () -> user.getString(R.string.offlinedisabledneedonline).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(Hawk.contains(HawkConstants.HAWK_LOGINWHOLEDATA));
        AppStart.type(user, R.id.actv_username, AppStart.USER);
        AppStart.type(user, R.id.et_password, "111112");
        AppStart.click(user, R.id.b_loginuser);
        AppStart.idleUntil("the offline refusal", () -> user.getString(R.string.tip_login_user_loginfailed_passwordincorrect)
                .equals(ShadowToast.getTextOfLatestToast()), 20000);
        // user 1000 never logged in here: its row and SHA-1 came with the download
        AppStart.type(user, R.id.actv_username, "1000");
        AppStart.type(user, R.id.et_password, "123456");
        later();
        AppStart.click(user, R.id.b_loginuser);
        AppStart.next(user, HomeActivity.class);
        // Two user logs: the first from toHome's login, the second for user 1000.
        List<USERLOGS> logs = App.getInstance().getDaoSession().getUSERLOGSDao().loadAll();
        assertEquals(2, logs.size());
        assertEquals("1000", logs.get(1).getUsername());
    }

    // ------------------------------------------------------------------ helpers

    /** toHome(), then forgets what the sell screen itself started (permission and Bluetooth requests). */
    private static HomeActivity toHome() throws Exception {
        HomeActivity home = AppStart.toHome();
        drainStarted();
        return home;
    }

    private static void drainStarted() {
        // Idles, then pops every intent queued on the application, idling after each pop so
        // anything started in response is queued and popped too. It returns once the queue is
        // empty.
        idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
    }

    private static Login_UserActivity toUserLogin() throws Exception {
        // Follows the launcher to company login and logs in with the test company, the route most
        // tests start from.
        AppStart.backend();
        Login_WholeActivity whole = AppStart.next(AppStart.launcher(), Login_WholeActivity.class);
        companyLogin(whole, AppStart.COMPANY, AppStart.COMPANY_PASSWORD);
        return AppStart.next(whole, Login_UserActivity.class);
    }

    private static void companyLogin(Login_WholeActivity whole, String account, String password) {
        AppStart.type(whole, R.id.et_account, account);
        AppStart.type(whole, R.id.et_password, password);
        AppStart.click(whole, R.id.b_loginwhole);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void backResult(Activity finished, Activity caller) {
        // Passes the finished activity's own intent as the request, together with its result code
        // and result intent. The idle runs whatever the caller posts in response.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private static String captchaName(ForgetpasswordActivity forget) throws Exception {
        // getDeclaredField sees only fields declared by the presenter's own class, not inherited
        // ones; the private field is opened by reflection.
        Field f = forget.getP().getClass().getDeclaredField("name");
        f.setAccessible(true);
        return (String) f.get(forget.getP());
    }

    private static Map<String, String> settings(long outlet) {
        // Company 100 is fixed and only the outlet varies. The map keeps load order, and a
        // repeated key keeps the later row's JSON.
        Map<String, String> m = new LinkedHashMap<>();
        for (SETTINGS s : App.getInstance().getDaoSession().getSETTINGSDao().loadAll()) {
            if (s.getCompany_id() == 100L && s.getOutlet_id() == outlet) {
                m.put(s.getKey(), s.getJson());
            }
        }
        return m;
    }

    private static List<SHOPPINGCARTS> carts() {
        return App.getInstance().getDaoSession().getSHOPPINGCARTSDao().loadAll();
    }

    /** The visible TextView showing exactly this text, or null. */
    private static View find(View v, String text) {
        return AppStart.find(v, text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the no-double-click guard of a button accept the next tap. */
    private static void later() {
        // Advances the main looper's clock by 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static String sha1(String s) throws Exception {
        // %02x keeps a leading zero, so byte 0x0a becomes "0a", and the SHA-1 digest always gives
        // 40 lowercase hex characters.
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Keeps the stage label of each progress text ("同步顾客 44%" -> "同步顾客"), once per stage, in order. */
    private static final class StageRecorder implements TextWatcher {
        private final List<String> stages;

        StageRecorder(List<String> stages) {
            this.stages = stages;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Strips a trailing percentage and spaces, so "Loading 44%" becomes "Loading". A label
            // is skipped when the text was only a percentage, or when it repeats the last recorded
            // label. A label that returns after another stage is recorded again.
            String label = s.toString().replaceAll("[0-9]+%$", "").trim();
            if (!label.isEmpty() && (stages.isEmpty() || !stages.get(stages.size() - 1).equals(label))) {
                stages.add(label);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int before) {
        }
    }
}
