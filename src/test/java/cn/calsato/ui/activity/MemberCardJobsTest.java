/*
 * Drives the customer centre's member card services through the UI against the backend store, then
 * checks that the backend store's JSON rows, the local DAO tables and the screen or printed slip
 * agree. Each test opens a customer's panel, goes to a page of the centre by its button, and works
 * through choosers, dialogs and lists. The store is reset before each test and outstanding work is
 * settled after it, so tests can add card rows and change balances freely. The sums traced below
 * start from customer C0001 with a 200.00 balance, 150 points and member password 8888, the values
 * pointsTooLowAreRefused and aWrongMemberPasswordIsRefused find unchanged.
 */
package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.CustomerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.ui.fragment.ExchangeForProductsFragment;
import cn.calsato.ui.fragment.MailingFragment;
import cn.calsato.ui.fragment.PickuppartsFragment;
import cn.poscat.lite.R;
import stub.printer.PrinterStandIn;

/** Member card services from the customer centre: recharge, point exchange, goods for points, password, time card, deposit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MemberCardJobsTest {

    @Before
    public void seed() throws Exception {
        // Every test adds card rows or changes balances, points, passwords and stocks, so the
        // store is reset first to give each test the same starting customers and goods.
        store().reset();
    }

    @After
    public void drain() throws Exception {
        // Settles after each test, so work a test set off can finish before the next test resets
        // the store.
        settle();
    }

    @Test
    public void rechargeWithARechargeSetPaidInCashPrintsTheSlip() throws Exception {
        // The slip tests route the home screen's printing to a printer that listens on port 9100,
        // so the printed bytes can be read back; the finally block stops it even when an assertion
        // fails.
        PrinterStandIn printer = printerOn9100();
        try {
            HomeActivity home = AppStart.toHome();
            wifiPrinter(home);
            // The customer centre is reached from C0001's panel on this same home screen, the one
            // whose printer was just set.
            CustomerActivity c = centre(panel(home, "C0001"), R.id.b_detail);
            click(c.findViewById(R.id.s_rechargesets));
            started(c, ChooseRechargeSetsActivity.class);
            pick(R.id.lv_chooserechargesets, 1);
            // the set "pay 200, gift 30, 20 points": 230 to the balance
            assertEquals("30.00", textOf(R.id.et_givemoney));
            assertEquals("20.00", textOf(R.id.et_givepoint));
            assertEquals("230.00", textOf(R.id.tv_additionalmoney));
            // The balance goes from 200 to 200 + 200 paid + 30 gift = 430, the points from 150 to
            // 150 + 20 = 170, and gift_balance holds the 30 gift on its own.
            click(c.findViewById(R.id.b_recharge));
            until("balance shown", () -> "430.00".equals(textOf(R.id.tv_customer_balance)));
            JsonObject b = backendCustomer("C0001");
            assertEquals(430.0, b.get("balance").getAsDouble(), 0.001);
            assertEquals(170.0, b.get("point").getAsDouble(), 0.001);
            assertEquals(30.0, b.get("gift_balance").getAsDouble(), 0.001);
            // The local customer row must carry the same balance as the backend.
            assertEquals(430.0, Double.valueOf(localCustomer("C0001").getBalance()), 0.001);
            List<PAYRECORDS> pays = App.getInstance().getDaoSession().getPAYRECORDSDao().loadAll();
            // Two pay records are expected in load order: type 10 for the 200 paid in cash, then
            // type 11 for the 30 gift.
            assertEquals(2, pays.size());
            assertEquals(10, pays.get(0).getRecord_type());
            assertEquals("200", pays.get(0).getAmount());
            assertEquals("CASH", pays.get(0).getPayment());
            assertEquals(11, pays.get(1).getRecord_type());
            assertEquals("30", pays.get(1).getAmount());
            // The slip may arrive after the balance is shown, so the test waits until the
            // GBK-decoded text names C0001 before checking its amounts.
            until("slip printed", () -> printer.receivedText(Charset.forName("GBK")).contains("C0001"));
            String slip = printer.receivedText(Charset.forName("GBK"));
            assertTrue(slip, slip.contains("200.00") && slip.contains("30.00") && slip.contains("430.00"));
        } finally {
            printer.stop();
        }
    }

    @Test
    public void rechargeWithASetPaidByAScannedPayCode() throws Exception {
        // The four payment methods are listed in this order, so row 2 of the payment chooser is
        // ALIPAY_1, as the pay record checked at the end shows.
        setting("payment", "CASH,BALANCE,ALIPAY_1,WEIXIN_1");
        CustomerActivity c = centre(panel("C0001"), R.id.b_detail);
        click(c.findViewById(R.id.s_payment));
        started(c, ChoosePaymentActivity.class);
        // The payment chooser reuses the list id lv_chooserechargesets.
        pick(R.id.lv_chooserechargesets, 2);
        click(c.findViewById(R.id.s_rechargesets));
        started(c, ChooseRechargeSetsActivity.class);
        pick(R.id.lv_chooserechargesets, 0);
        click(c.findViewById(R.id.b_recharge));
        // The camera permission is granted before the scan button is pressed; the scanner activity
        // that is started for a result is then answered with a SCAN_RESULT extra that carries the
        // pay code.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.b_scanbarcode);
        Intent scan = shadowOf(c).getNextStartedActivityForResult().intent;
        shadowOf(c).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "281234567890123456"));
        // Set 0 is paid as 100.00 by the code, yet the balance goes from 200 to 310, so this set
        // adds 10 on top of what is paid.
        until("balance shown", () -> "310.00".equals(textOf(R.id.tv_customer_balance)));
        // The backend keeps the payment under an auth_code equal to the scanned code.
        JsonObject paid = store().find("payments", "auth_code", "281234567890123456");
        assertEquals("PAY_SUCCESS", paid.get("result_code").getAsString());
        assertEquals("2", paid.get("pay_type").getAsString());
        assertEquals("100.00", paid.get("total_amount").getAsString());
        assertEquals(310.0, backendCustomer("C0001").get("balance").getAsDouble(), 0.001);
        assertEquals("ALIPAY_1", App.getInstance().getDaoSession().getPAYRECORDSDao().loadAll().get(0).getPayment());
    }

    @Test
    public void pointExchangeByAGrade() throws Exception {
        CustomerActivity c = centre(panel("C0001"), R.id.b_exchange);
        click(c.findViewById(R.id.s_pointexchange));
        // Grade 1 of the point exchange spinner is chosen.
        pick(R.id.lv_spinnerdialog, 1);
        click(c.findViewById(R.id.b_exchange));
        // The points go from 150 to 50 and the balance from 200 to 201, so this grade trades 100
        // points for 1.00 of balance; the points are shown with three decimals.
        until("points shown", () -> "50.000".equals(textOf(R.id.tv_customer_point)));
        assertEquals(50.0, backendCustomer("C0001").get("point").getAsDouble(), 0.001);
        assertEquals(201.0, backendCustomer("C0001").get("balance").getAsDouble(), 0.001);
        assertEquals(201.0, Double.valueOf(localCustomer("C0001").getBalance()), 0.001);
        assertTrue(toasted(R.string.tip_pointexchangesuccessfully));
    }

    @Test
    public void exchangePointsForProducts() throws Exception {
        CustomerActivity c = centre(panel("C0001"), R.id.b_exchange);
        View page = exchangeForProducts(c);
        // The first product offered for points is Mineral water 550ml.
        click(((RecyclerView) page.findViewById(R.id.rv_exchangeforproducts)).getChildAt(0));
        assertEquals("Mineral water 550ml", textOf(R.id.et_product));
        type(R.id.et_quantity, "2");
        // The exchange is confirmed with the member card password.
        type(R.id.et_customercardpassword, "8888");
        click(R.id.b_confirm);
        // Two bottles take the points from 150 to 50, so one bottle costs 50 points. The water's
        // stock, product 2, goes from 200 to 198, and the local customer's points follow the
        // backend.
        until("points shown", () -> "50.000".equals(textOf(R.id.tv_customer_point)));
        assertEquals(50.0, backendCustomer("C0001").get("point").getAsDouble(), 0.001);
        assertEquals("198", store().find("stocks", "product_id", 2).get("qty").getAsString());
        assertEquals(50.0, Double.valueOf(localCustomer("C0001").getPoint()), 0.001);
    }

    @Test
    public void memberPasswordByTheOldOneThenByACodeSentToThePhone() throws Exception {
        CustomerActivity c = centre(panel("C0001"), R.id.b_setpassword);
        type(R.id.et_oldpassword, "8888");
        type(R.id.et_newpassword, "1234");
        type(R.id.et_confirmnewpassword, "1234");
        click(c.findViewById(R.id.b_confirm));
        // The local row is polled, and only then is the backend checked, so both must hold the new
        // password.
        until("changed", () -> "1234".equals(localCustomer("C0001").getPassword()));
        assertEquals("1234", backendCustomer("C0001").get("password").getAsString());

        // Tab 1 of the password page sets a new password by a code sent to the member's phone
        // instead of the old password; the test reads that code from the backend once it has been
        // issued.
        tab(c.getWindow().getDecorView(), R.id.tl_setpassword, 1);
        click(R.id.b_sendverifycode);
        until("code sent", () -> AppStart.backend().validCode("13800000001") != null);
        type(R.id.et_verifycode, AppStart.backend().validCode("13800000001"));
        type(R.id.et_newpassword, "4321");
        type(R.id.et_confirmnewpassword, "4321");
        click(c.findViewById(R.id.b_confirm));
        until("reset", () -> "4321".equals(localCustomer("C0001").getPassword()));
        assertEquals("4321", backendCustomer("C0001").get("password").getAsString());
        assertEquals(string(R.string.tip_getpasswordbacksuccessfully), toast());
    }

    @Test
    public void timeCardBuyUseAndRefund() throws Exception {
        setting("industry", "1002");
        // The time card page is opened with the industry setting "1002" in place.
        CustomerActivity c = centre(panel("C0001"), R.id.b_timecard);
        // history, recharge, exchange, password, time card, deposit
        assertEquals(6, ((TabLayout) c.findViewById(R.id.tl_customer)).getTabCount());
        // The b_timecard button opens the centre at tab 4, the time card tab.
        assertEquals(4, ((TabLayout) c.findViewById(R.id.tl_customer)).getSelectedTabPosition());
        // Tab 1 of the time card page lists the two cards on sale; the second is bought.
        tab(c.getWindow().getDecorView(), R.id.tl_timecard, 1);
        RecyclerView sale = view(R.id.rv_timecard);
        until("cards on sale", () -> sale.getChildCount() == 2);
        click(sale.getChildAt(1));
        click(c.findViewById(R.id.b_recharge_timecard));
        assertEquals("12.00", textOf(R.id.tv_rechargeamount));
        click(R.id.b_confirm);
        // The purchase shows up as a single pay record of type 100 for 12.00.
        until("bought", () -> App.getInstance().getDaoSession().getPAYRECORDSDao().count() == 1);
        // card is the backend's own row: the later checks of used_times and refunded read this
        // same object, so they rely on the backend updating it in place.
        JsonObject card = store().find("customer_cards", "name", "Coffee x5");
        assertEquals(5, card.get("times").getAsInt());
        PAYRECORDS pay = App.getInstance().getDaoSession().getPAYRECORDSDao().loadAll().get(0);
        assertEquals(100, pay.getRecord_type());
        assertEquals("12.00", pay.getAmount());

        // Tab 0 lists the cards the customer holds.
        tab(c.getWindow().getDecorView(), R.id.tl_timecard, 0);
        RecyclerView held = view(R.id.rv_timecard);
        until("card held", () -> held.getChildCount() == 1);
        click(held.getChildAt(0));
        click(c.findViewById(R.id.b_debitsettlement));
        type(R.id.et_quantity, "2");
        // Each use is worth 12.00 / 5 = 2.40, so 2 uses deduct 4.80.
        assertEquals("4.80", textOf(R.id.tv_deductionamount));
        click(R.id.b_confirm);
        until("used", () -> toasted(R.string.consumetimecardsuccessfully));
        assertEquals(2, card.get("used_times").getAsInt());

        tab(c.getWindow().getDecorView(), R.id.tl_timecard, 2);
        RecyclerView back = view(R.id.rv_timecard);
        // Tab 2 lists the cards that can be refunded. The row counts only once tv_times shows the
        // 3 times left (5 − 2).
        until("card to refund", () -> back.getChildCount() == 1 && "3".equals(((android.widget.TextView) back.getChildAt(0).findViewById(R.id.tv_times)).getText().toString()));
        click(back.getChildAt(0));
        click(c.findViewById(R.id.b_refundsettlement));
        // The 3 unused times at 2.40 each give a refund of 7.20, and the backend records the same
        // amount in timecard_refunds.
        assertEquals("7.20", textOf(R.id.tv_withdrawamount));
        type(R.id.et_customercardpassword, "8888");
        click(R.id.b_confirm);
        until("refunded", () -> card.has("refunded") && toasted(R.string.withdrawtimecardsuccessfully));
        assertEquals("7.20", store().table("timecard_refunds").get(0).get("amount").getAsString());
    }

    @Test
    public void goodsDepositMailThenPickUp() throws Exception {
        setting("industry", "1002");
        PrinterStandIn printer = printerOn9100();
        try {
            HomeActivity home = AppStart.toHome();
            wifiPrinter(home);
            // b_deposit opens the deposit page, and its tab 1 is the mailing page.
            CustomerActivity c = centre(panel(home, "C0001"), R.id.b_deposit);
            tab(c.getWindow().getDecorView(), R.id.tl_deposit, 1);
            View mail = page(c, MailingFragment.class);
            // goods ticked in the goods dialog come in ticked; one more towel by its barcode; the cola ticked off again
            click(mail.findViewById(R.id.b_addgood));
            // Three goods are ticked in the goods dialog's search results.
            click(R.id.b_search);
            RecyclerView found = goodsFound(c);
            click(row(found, "Towel"));
            click(row(found, "Chocolate bar"));
            click(row(found, "Cola 330ml"));
            click(R.id.b_confirm);
            ((android.widget.EditText) mail.findViewById(R.id.et_barcode)).setText("6901234567939");
            click(mail.findViewById(R.id.b_query));
            RecyclerView goods = mail.findViewById(R.id.rv_mailing);
            // Three rows are expected: Towel counted twice, the chocolate bar and the cola.
            until("goods to mail", () -> goods.getChildCount() == 3);
            until("two towels", () -> "2".equals(((android.widget.TextView) row(goods, "Towel").findViewById(R.id.tv_mailingnumbers)).getText().toString()));
            // Unticking the cola leaves two kinds of goods to mail.
            click(row(goods, "Cola 330ml").findViewById(R.id.cb_mailing));
            click(c.findViewById(R.id.b_mailing));
            // Mailing sends one deposit_collects row of type 8013. Its URL-encoded data lists
            // product 4 with qty 1 and Towel (product 5) with qty 2, both values as strings.
            until("mailed", () -> store().table("deposit_collects").size() == 1);
            JsonObject sent = store().table("deposit_collects").get(0);
            assertEquals("8013", sent.get("stock_change_type").getAsString());
            assertEquals("[{\"product_id\":\"4\",\"qty\":\"1\"},{\"product_id\":\"5\",\"qty\":\"2\"}]", URLDecoder.decode(sent.get("data").getAsString(), "utf-8"));
            // After the mailing, the stock of product 4 reads 31.
            assertEquals("31", store().find("stocks", "product_id", 4).get("qty").getAsString());
            until("mail slip", () -> printer.receivedText(Charset.forName("GBK")).contains("寄件凭条"));
            String slip = printer.receivedText(Charset.forName("GBK"));
            // The 42.00 total includes the two towels at 15.00 each (30.00).
            assertTrue(slip, slip.contains("Towel") && slip.contains("Chocolate bar") && slip.contains("42.00"));

            tab(c.getWindow().getDecorView(), R.id.tl_deposit, 0);
            // Tab 0 lists the kept goods, one row per product, so there are two rows.
            RecyclerView held = view(R.id.rv_pickupparts);
            until("goods kept", () -> held.getChildCount() == 2);
            View towel = row(held, "Towel");
            // Tapping the count opens a quantity dialog, where 2 towels are set for pickup before
            // the row is selected.
            click(towel.findViewById(R.id.tv_pickuppartsnumbers));
            type(R.id.et_refund_quantity, "2");
            click(R.id.b_confirm);
            click(towel);
            click(c.findViewById(R.id.b_pickupparts));
            type(R.id.et_customerpassword, "8888");
            click(R.id.b_confirm);
            // Pickup sends a second row, of type 8014. Its data carries product_id as a JSON
            // number, qty as a string, and the id of the kept card row, which is read from the
            // store so that the expected text matches the id the mailing created.
            until("picked up", () -> store().table("deposit_collects").size() == 2);
            sent = store().table("deposit_collects").get(1);
            assertEquals("8014", sent.get("stock_change_type").getAsString());
            JsonObject kept = store().find("customer_cards", "product_id", 5);
            assertEquals("[{\"product_id\":5,\"qty\":\"2\",\"time_card_id\":\"" + kept.get("id").getAsString() + "\"}]", URLDecoder.decode(sent.get("data").getAsString(), "utf-8"));
            assertEquals(2, kept.get("used_times").getAsInt());
            // Both kept towels are used, and the Towel stock reads 25 after pickup.
            assertEquals("25", store().find("stocks", "product_id", 5).get("qty").getAsString());
            until("towels gone", () -> held.getChildCount() == 1);
            until("pickup slip", () -> printer.receivedText(Charset.forName("GBK")).contains("取件凭条"));
            slip = printer.receivedText(Charset.forName("GBK"));
            // The slip is cut from the pickup slip's title onward, so the chocolate bar on the
            // earlier mailing slip does not count.
            slip = slip.substring(slip.indexOf("取件凭条"));
            assertTrue(slip, slip.contains("Towel") && slip.contains("30.00") && !slip.contains("Chocolate bar"));
            // one more product deposited from the pickup page: chosen alone, its count in the mailing popup
            click(page(c, PickuppartsFragment.class).findViewById(R.id.b_addgood));
            click(R.id.b_search);
            click(row(goodsFound(c), "Potato chips"));
            click(R.id.b_confirm);
            type(R.id.et_quantity, "3");
            click(R.id.b_confirm);
            until("deposited", () -> store().table("deposit_collects").size() == 3);
            // The third row deposits product 3 with qty 3.
            assertEquals("[{\"product_id\":\"3\",\"qty\":\"3\"}]", URLDecoder.decode(store().table("deposit_collects").get(2).get("data").getAsString(), "utf-8"));
            until("chips kept", () -> held.getChildCount() == 2);
            // a customer without a member password picks up by a long press on the row: no password asked
            store().table("customer_cards").add(new JsonParser().parse("{id:'DP8', seq:11, kind:'deposit', customer_id:'3', product_id:5,"
                    + " product_name:'Towel', barcode:'6901234567939', unit:'pc', price:'15.00', times:2, used_times:0}").getAsJsonObject());
            // C0001's centre is finished before C0003's panel is opened.
            c.finish();
            centre(panel(home, "C0003"), R.id.b_deposit);
            RecyclerView his = view(R.id.rv_pickupparts);
            until("his goods kept", () -> his.getChildCount() == 1);
            his.getChildAt(0).performLongClick();
            type(R.id.et_quantity, "1");
            click(R.id.b_confirm);
            // No toast asks for the password.
            assertFalse("password asked for", toasted(R.string.pleaseinputcustomerpassword));
            until("picked up without a password", () -> store().table("deposit_collects").size() == 4);
            // DP8, seeded above for customer 3, has one of its two towels used.
            assertEquals(1, store().find("customer_cards", "id", "DP8").get("used_times").getAsInt());
        } finally {
            printer.stop();
        }
    }

    @Test
    public void pointsTooLowAreRefused() throws Exception {
        CustomerActivity c = centre(panel("C0001"), R.id.b_exchange);
        click(c.findViewById(R.id.s_pointexchange));
        pick(R.id.lv_spinnerdialog, 2);
        click(c.findViewById(R.id.b_exchange));
        // Grade 2 asks for more points than the customer's 150, so it is refused by a toast.
        assertEquals(string(R.string.thiscustomerpointisnotenough), toast());
        // 4 bottles of water need 200 points, the customer has 150
        View page = exchangeForProducts(c);
        click(((RecyclerView) page.findViewById(R.id.rv_exchangeforproducts)).getChildAt(0));
        type(R.id.et_quantity, "4");
        type(R.id.et_customercardpassword, "8888");
        click(R.id.b_confirm);
        assertEquals(string(R.string.thiscustomerpointisnotenough), toast());
        // the refused quantity is not kept for the next exchange
        assertEquals("0.00", ((android.widget.TextView) page.findViewById(R.id.tv_totalsubtotal)).getText().toString());
        // The backend is checked only after settling, so a late update would show up here.
        settle();
        assertEquals(150.0, backendCustomer("C0001").get("point").getAsDouble(), 0.001);
        assertEquals(200.0, backendCustomer("C0001").get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void aWrongMemberPasswordIsRefused() throws Exception {
        setting("industry", "1002");
        // TC9, a fresh Coffee x5 card, and DP9, a deposit of two towels, are both seeded for
        // customer 1, so both the refund and the pickup below have something to refuse.
        heldCoffeeCard(0);
        store().table("customer_cards").add(new JsonParser().parse("{id:'DP9', seq:10, kind:'deposit', customer_id:'1', product_id:5,"
                + " product_name:'Towel', barcode:'6901234567939', unit:'pc', price:'15.00', times:2, used_times:0}").getAsJsonObject());
        CustomerActivity c = centre(panel("C0001"), R.id.b_setpassword);
        type(R.id.et_oldpassword, "9999");
        type(R.id.et_newpassword, "1234");
        type(R.id.et_confirmnewpassword, "1234");
        click(c.findViewById(R.id.b_confirm));
        // A wrong old password is refused by a toast.
        until("refused", () -> string(R.string.oldpasswordincorrect).equals(toast()));

        // Tab 4 of the centre is the time card tab, and its tab 2 lists the cards that can be
        // refunded.
        tab(c.getWindow().getDecorView(), R.id.tl_customer, 4);
        tab(c.getWindow().getDecorView(), R.id.tl_timecard, 2);
        RecyclerView back = view(R.id.rv_timecard);
        until("card to refund", () -> back.getChildCount() == 1);
        click(back.getChildAt(0));
        click(c.findViewById(R.id.b_refundsettlement));
        type(R.id.et_customercardpassword, "9999");
        click(R.id.b_confirm);
        until("refused", () -> string(R.string.tip_login_user_loginfailed_passwordincorrect).equals(toast()));
        // After settling, the backend still holds 8888 and TC9 has no refunded flag.
        settle();
        assertEquals("8888", backendCustomer("C0001").get("password").getAsString());
        assertFalse(store().find("customer_cards", "id", "TC9").has("refunded"));

        // picking up deposited goods
        click(R.id.iv_close);
        // Tab 5 of the centre is the deposit page.
        tab(c.getWindow().getDecorView(), R.id.tl_customer, 5);
        RecyclerView held = view(R.id.rv_pickupparts);
        until("goods kept", () -> held.getChildCount() == 1);
        click(held.getChildAt(0));
        click(c.findViewById(R.id.b_pickupparts));
        // The refund above already raised this same toast, so toasts are cleared first; otherwise
        // the wait below could pass without a new refusal.
        ShadowToast.reset();
        type(R.id.et_customerpassword, "9999");
        click(R.id.b_confirm);
        until("refused", () -> string(R.string.tip_login_user_loginfailed_passwordincorrect).equals(toast()));
        settle();
        // No collect is sent, and DP9 stays unused.
        assertEquals(0, store().table("deposit_collects").size());
        assertEquals(0, store().find("customer_cards", "id", "DP9").get("used_times").getAsInt());
    }

    @Test
    public void aTimeCardWithNoTimesLeftCannotBeUsed() throws Exception {
        setting("industry", "1002");
        // 4 of the card's 5 times are used, so 1 is left.
        JsonObject card = heldCoffeeCard(4);
        CustomerActivity c = centre(panel("C0001"), R.id.b_timecard);
        RecyclerView held = view(R.id.rv_timecard);
        until("card held", () -> held.getChildCount() == 1);
        click(held.getChildAt(0));
        click(c.findViewById(R.id.b_debitsettlement));
        type(R.id.et_quantity, "2");
        // A quantity of 2 is more than the 1 left. It is refused by a toast, and the field is set
        // back to 1.
        assertEquals(string(R.string.deducttimescannotbemorethantimesleft), toast());
        assertEquals("1", textOf(R.id.et_quantity));
        click(R.id.b_confirm);
        // Using the last time takes the card out of the held list.
        until("last time used", () -> card.get("used_times").getAsInt() == 5);
        until("card gone", () -> held.getChildCount() == 0);
        // Settling with no card selected is refused.
        click(c.findViewById(R.id.b_debitsettlement));
        assertEquals(string(R.string.pleaseselectatleastoneset), toast());
    }

    /** A "Coffee x5" time card of customer C0001 with some times used, as the backend keeps it. */
    private static JsonObject heldCoffeeCard(int used) throws Exception {
        // unit_price 2.4 is price 12.0 spread over 5 times. The row added to the table is the
        // object returned, so tests can read its used_times as the backend changes it.
        JsonObject card = new JsonParser().parse("{id:'TC9', seq:9, kind:'timecard', customer_id:'1', time_card_id:'2', name:'Coffee x5',"
                + " product_id:1, product_name:'Cola 330ml', unit:'can', price:12.0, unit_price:2.4, times:5, used_times:" + used + "}").getAsJsonObject();
        store().table("customer_cards").add(card);
        return card;
    }

    /** The goods dialog's list over the customer centre, once its search shows the six goods (it is hidden until then). */
    private static RecyclerView goodsFound(CustomerActivity c) throws Exception {
        // The list is looked up again on each poll because it may not exist before the search
        // runs; the wait ends only once it shows all six goods.
        until("goods found", () -> {
            View list = find(c.getWindow().getDecorView(), v -> v.getId() == R.id.rv_goods);
            return list != null && ((RecyclerView) list).getChildCount() == 6;
        });
        return (RecyclerView) find(c.getWindow().getDecorView(), v -> v.getId() == R.id.rv_goods);
    }

    /** The shown row of the list that shows this text. */
    private static View row(RecyclerView list, String text) {
        // Only the rows the RecyclerView has laid out as children are searched, and the first
        // match wins. A missing text fails the test with an AssertionError that names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), isText(text)) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Switches to tab 1 of the exchange page and waits until both products offered for points are
     * listed, then returns that fragment's view.
     */
    private static View exchangeForProducts(CustomerActivity c) throws Exception {
        tab(c.getWindow().getDecorView(), R.id.tl_exchange, 1);
        View page = page(c, ExchangeForProductsFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv_exchangeforproducts);
        until("products for points", () -> rv.getChildCount() == 2);
        return page;
    }
}
