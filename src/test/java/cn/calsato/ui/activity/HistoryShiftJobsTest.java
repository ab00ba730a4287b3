/*
 * Drives the sale history, other income and expense, shift handover, shift query and customer
 * purchase history screens end to end under Robolectric. It uses the statically imported ShopSteps
 * helpers and AppStart to sell goods, tap views and wait on conditions. Each test starts from
 * home() and creates sales or cash records. It then checks what the screens show, and what was
 * printed, against the SALEORDERS, PAYRECORDS and SHIFTRECORDS rows. Several tests turn
 * XApi.ifusenetwork off so the same screens read from the device, so the @After method turns it
 * back on and calls drain() before the next test.
 */
package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.ShopSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.PAYRECORDSDao;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SHIFTRECORDS;
import cn.calsato.utils.NumberUtils;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;
import cn.calsato.widget.popupwindow.ShiftRecordsqueryPopupWindow;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HistoryShiftJobsTest {

    /**
     * Runs after every test, failed ones included, so a test left offline cannot make the next
     * test read local history instead of server history.
     */
    @After
    public void online() throws Exception {
        XApi.ifusenetwork = true;
        drain();
    }

    /**
     * Opens the date dialog behind the given button and confirms a date. The month is passed
     * 1-based and converted, since DatePickerDialog counts January as 0, so pickDate(a, id, 2020,
     * 1, 31) sets 31 January 2020. It takes the latest dialog, so nothing else may open a dialog
     * between the click and the cast.
     */
    static void pickDate(Activity a, int button, int year, int month, int day) {
        click(a, button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Pulls the order list down from its top far enough to refresh it. */
    static void pull(Activity a) {
        // The touch starts at y=10 near the top of the list. Ten moves of 40 px at 20 ms steps
        // carry it to y=410, a 400 px drag released at 300 ms. Every event shares the down time t,
        // so the view sees them as one gesture.
        pause();
        View trl = a.findViewById(R.id.trl_saleorders);
        long t = android.os.SystemClock.uptimeMillis();
        trl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            trl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 10 + i * 40, 0));
        }
        trl.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 410, 0));
    }

    /**
     * Opens sale history and waits until the shown order number is the given sale's and its item
     * list has as many rows as that sale has items. Callers therefore pass the newest sale, the
     * one the screen shows first.
     */
    static SaleHistoryActivity history(HomeActivity home, SALEORDERS last) throws Exception {
        click(home, R.id.tv_salehistory);
        SaleHistoryActivity h = next(home, SaleHistoryActivity.class);
        until("the last sale with its items", () -> text(h, R.id.tv_saleordernumber).equals(last.getSale_order_no())
                && count(h, R.id.rv_saleorderitems) == last.getSaleorderitems().size());
        return h;
    }

    @Test
    public void saleHistoryShowsASaleWithItsItemsReprintsItAndRefundsFromTheDetail() throws Exception {
        HomeActivity home = home();
        SALEORDERS earlier = sell(home, CHIPS);
        SALEORDERS sale = sell(home, COLA, CHIPS);
        SaleHistoryActivity h = history(home, sale);
        // Both sales count: two strokes, and a total that is the rounded sum of both, e.g. 5.00 +
        // 8.00 shows 13.00.
        assertEquals("2", text(h, R.id.tv_strokecount));
        assertEquals(NumberUtils.round2half_up(Double.valueOf(earlier.getTotal_amount()) + Double.valueOf(sale.getTotal_amount())), text(h, R.id.tv_total_saleamount));
        click(h, R.id.b_reprintreceipt);
        printed(sale.getSale_order_no());

        // Row 0 is the newest sale, as the order number checked on the detail below confirms.
        pause();
        row(h, R.id.rv_saleorders, 0).performClick();
        SaleHistoryDetailActivity d = next(h, SaleHistoryDetailActivity.class);
        until("the detail's items", () -> count(d, R.id.rv_saleorderitems) == 2);
        assertTrue("the detail on screen", d.findViewById(R.id.ll_detail).isShown());
        assertEquals(sale.getSale_order_no(), text(d, R.id.tv_saleordernumber));
        // Clears what was printed so far, so the next check can only match the detail's own
        // reprint.
        printer.clear();
        click(d, R.id.b_reprintreceipt);
        printed(sale.getSale_order_no());
        // The detail runs its own date query, and today's two sales fill its list with the newest
        // at row 0, which is why row 1 below reprints the earlier sale.
        click(d, R.id.b_search);
        until("the detail's own date query", () -> count(d, R.id.rv_saleorders) == 2);
        // the earlier sale picked from the list is the one reprinted
        pause();
        row(d, R.id.rv_saleorders, 1).performClick();
        printer.clear();
        click(d, R.id.b_reprintreceipt);
        printed(earlier.getSale_order_no());
        // Selects row 0 again so the refund starts from the newest sale rather than the earlier
        // one picked for reprinting.
        pause();
        row(d, R.id.rv_saleorders, 0).performClick();
        click(d, R.id.b_refund);
        RefundQueryFromSaleHistoryDetailActivity q = next(d, RefundQueryFromSaleHistoryDetailActivity.class);
        // Once both lines are listed, ticking the order-wide checkbox selects them all, which is
        // why the refund total asserted below is the full sale total negated.
        until("its lines", () -> text(q, R.id.tv_saleordernumber).equals(sale.getSale_order_no()) && count(q, R.id.rv_refundbysaleorderno) == 2);
        ((CheckBox) q.findViewById(R.id.cb_refundbysaleorderno)).setChecked(true);
        click(q, R.id.b_confirm);
        RefundPreviewActivity preview = next(q, RefundPreviewActivity.class);
        click(preview, R.id.b_checkout);
        click(next(preview, RefundActivity.class), R.id.b_checkout);
        assertEquals(-Double.valueOf(sale.getTotal_amount()), Double.valueOf(refundOrder().getTotal_amount()), 0.001);

        // offline the history comes from this device: the two sales and the refund
        XApi.ifusenetwork = false;
        // Searches on the history screen still open underneath the refund screens.
        click(h, R.id.b_search);
        until("the local history", () -> count(h, R.id.rv_saleorders) == 3);
        // The refund counts as a third order, but it cancels the sale it refunds, so only the
        // earlier sale's total remains, e.g. 5.00 + 8.00 - 8.00 gives 5.00.
        assertEquals("3", text(h, R.id.tv_strokecount));
        assertEquals(NumberUtils.round2half_up(earlier.getTotal_amount()), text(h, R.id.tv_total_saleamount));
    }

    @Test
    public void aDateRangeWithNoSalesListsNothingOnlineOrOffline() throws Exception {
        HomeActivity home = home();
        SALEORDERS sale = sell(home, COLA);
        SaleHistoryActivity h = history(home, sale);
        pause();
        row(h, R.id.rv_saleorders, 0).performClick();
        SaleHistoryDetailActivity d = next(h, SaleHistoryDetailActivity.class);
        click(d, R.id.b_search);
        until("the detail's own date query", () -> count(d, R.id.rv_saleorders) == 1);
        // January 2020 holds none of today's sales, and a pull-to-refresh rather than a search
        // reloads the detail's list, which empties it and hides the detail panel.
        pickDate(d, R.id.b_startdate, 2020, 1, 1);
        pickDate(d, R.id.b_enddate, 2020, 1, 31);
        pull(d);
        until("a refresh with no server orders empties the detail's list", () -> count(d, R.id.rv_saleorders) == 0 && text(d, R.id.tv_strokecount).equals("0"));
        assertEquals(View.GONE, d.findViewById(R.id.ll_detail).getVisibility());
        pickDate(h, R.id.b_startdate, 2020, 1, 1);
        pickDate(h, R.id.b_enddate, 2020, 1, 31);
        pull(h);
        until("a refresh with no server orders empties the list", () -> count(h, R.id.rv_saleorders) == 0 && text(h, R.id.tv_strokecount).equals("0"));
        assertEquals(View.GONE, h.findViewById(R.id.ll_detail).getVisibility());
        // The search button gives the same empty result as the pull while online.
        click(h, R.id.b_search);
        until("no server orders", () -> count(h, R.id.rv_saleorders) == 0 && text(h, R.id.tv_strokecount).equals("0"));
        assertEquals(View.GONE, h.findViewById(R.id.ll_detail).getVisibility());

        XApi.ifusenetwork = false;
        click(h, R.id.b_search);
        until("no local orders", () -> count(h, R.id.rv_saleorders) == 0 && text(h, R.id.tv_strokecount).equals("0"));
        // The start date stays at 1 January 2020 and only the end date moves to today, so the
        // range covers today's sale again. Calendar.MONTH is 0-based, hence the +1 that pickDate
        // takes back off.
        Calendar today = Calendar.getInstance();
        pickDate(h, R.id.b_enddate, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        click(h, R.id.b_search);
        until("today's sale again", () -> count(h, R.id.rv_saleorders) == 1);
        assertEquals(View.VISIBLE, h.findViewById(R.id.ll_detail).getVisibility());
        assertEquals(sale.getSale_order_no(), text(h, R.id.tv_saleordernumber));
    }

    /** Other income / expense from the function menu: income 20, expense 5, backup cash 100. */
    static NonoperatingcashreceiptsandexpendituresActivity cashInAndOut(HomeActivity home) throws Exception {
        // Each save is awaited by the record list growing by one row before the next entry is
        // typed, which fixes the order of the three rows that cashRecords() sorts by id.
        click(home, R.id.iv_allfunctions);
        clickText(home, home.getString(R.string.allfunc4));
        NonoperatingcashreceiptsandexpendituresActivity n = next(home, NonoperatingcashreceiptsandexpendituresActivity.class);
        AppStart.type(n, R.id.et_amount, "20");
        AppStart.type(n, R.id.et_remark, "tips");
        click(n, R.id.b_income);
        until("income saved", () -> count(n, R.id.rv_payrecords) == 1);
        AppStart.type(n, R.id.et_amount, "5");
        click(n, R.id.b_expenditure);
        until("expense saved", () -> count(n, R.id.rv_payrecords) == 2);
        // Backup cash is entered in a separate window found through window(...), whose own amount
        // field receives 100.
        click(n, R.id.b_backupcash);
        AppStart.type(n, R.id.et_amount, "");
        ((EditText) window(R.id.et_addbackupcash)).setText("100");
        pause();
        window(R.id.b_confirm).performClick();
        until("backup cash saved", () -> count(n, R.id.rv_payrecords) == 3);
        return n;
    }

    static List<PAYRECORDS> cashRecords() {
        // Clears the DAO session's cached entities so the query reads the rows as they are now. It
        // keeps rows with an empty sale order number, those not tied to a sale, sorted by id,
        // which is save order.
        App.getInstance().getDaoSession().clear();
        return App.getInstance().getDaoSession().getPAYRECORDSDao().queryBuilder()
                .where(PAYRECORDSDao.Properties.Sale_order_no.eq("")).orderAsc(PAYRECORDSDao.Properties.Id).list();
    }

    @Test
    public void otherIncomeExpenseAndBackupCashAreSavedAndListedButNoEmptyAmount() throws Exception {
        HomeActivity home = home();
        NonoperatingcashreceiptsandexpendituresActivity n = cashInAndOut(home);
        List<PAYRECORDS> rows = cashRecords();
        // Index 0 is the income, stored formatted as "20.00" with its remark. Index 1 is the
        // expense, stored as a negative amount. Index 2 is the backup cash, kept as typed ("100")
        // with payment CASH.
        assertEquals(3, rows.size());
        assertEquals(21, rows.get(0).getRecord_type());
        assertEquals("20.00", rows.get(0).getAmount());
        assertEquals("tips", rows.get(0).getRemark());
        assertEquals(-5, Double.valueOf(rows.get(1).getAmount()), 0.001);
        assertEquals(20, rows.get(2).getRecord_type());
        assertEquals("100", rows.get(2).getAmount());
        assertEquals("CASH", rows.get(2).getPayment());

        // An empty amount and an amount of 0 are both refused with the same message, for income
        // and for expense alike.
        AppStart.type(n, R.id.et_amount, "");
        click(n, R.id.b_income);
        assertEquals(n.getString(R.string.refund_tip_pleaseinputamount), toast());
        AppStart.type(n, R.id.et_amount, "0");
        click(n, R.id.b_expenditure);
        assertEquals(n.getString(R.string.refund_tip_pleaseinputamount), toast());
        // Confirming the backup cash window with nothing typed gives its own message.
        click(n, R.id.b_backupcash);
        pause();
        window(R.id.b_confirm).performClick();
        assertEquals(n.getString(R.string.pleaseinputbackupcash), toast());
        // Lets the looper run again so any late save would reach the database. The count still
        // being 3 shows that none of the three refused tries stored a row.
        AppStart.idleUntil("nothing more saved", () -> true, 1000);
        assertEquals(3, cashRecords().size());
    }

    /** Back on the empty sell screen opens the shift handover; waits until its 19 totals are shown. */
    static ShiftRecordsPopupWindow shift(HomeActivity home) throws Exception {
        // With nothing in the cart, home's back press opens the handover screen, which next(...)
        // picks up. The wait then polls the popup's static count.
        pause();
        home.onBackPressed();
        ShiftRecordsPopupWindow w = next(home, ShiftRecordsPopupWindow.class);
        until("the shift's totals", () -> ShiftRecordsPopupWindow.count == 19);
        return w;
    }

    static double tag(Activity a, int id) {
        // Reads the number kept as a string in the view's tag rather than its text. A null tag
        // makes Double.valueOf throw, so callers wait for the tag first, as the shift query test
        // does.
        return Double.valueOf((String) a.findViewById(id).getTag());
    }

    @Test
    public void shiftTotalsAddUpByPaymentAndRecordType() throws Exception {
        HomeActivity home = home();
        SALEORDERS cash = sell(home, COLA);
        SALEORDERS card = sellBy(home, "CARD", CHIPS);
        RefundQueryFromMainActivity q = RefundJobsTest.lookup(home, cash.getSale_order_no());
        RefundJobsTest.refundAll(q);
        cashInAndOut(home).finish();
        // The cash sale is refunded in full and only the card sale stands, which the popup totals
        // below are checked against.
        double cashTotal = Double.valueOf(cash.getTotal_amount()), cardTotal = Double.valueOf(card.getTotal_amount());

        ShiftRecordsPopupWindow w = shift(home);
        // Cash nets to 0 and the sale amount is the card sale alone. Income 20 minus expense 5
        // gives the 15 of other income and expense. Backup cash 100 plus that 15 gives the total
        // cash of 115.
        assertEquals(0, tag(w, R.id.tv_shiftrecords_cash), 0.001);
        assertEquals(cardTotal, tag(w, R.id.tv_shiftrecords_card), 0.001);
        assertEquals(100, tag(w, R.id.tv_shiftrecords_backupcash), 0.001);
        assertEquals(15, tag(w, R.id.tv_shiftrecords_nonoperatingrevenueandexpenditure), 0.001);
        assertEquals(115, tag(w, R.id.tv_shiftrecords_totalcash), 0.001);
        assertEquals(cardTotal, tag(w, R.id.tv_shiftrecords_saleamount), 0.001);
        assertEquals("2", w.findViewById(R.id.tv_shiftrecords_vendition).getTag());
        assertEquals(0, tag(w, R.id.tv_shiftrecords_cashrecharge), 0.001);
        assertEquals(0, tag(w, R.id.tv_shiftrecords_alipay), 0.001);
        // Shows that the zero cash above comes from a refunded real sale, not from a sale of
        // nothing.
        assertTrue(cashTotal > 0);
    }

    /** Confirms the handover; the user login follows after the upload's grace time. */
    static Login_UserActivity handOver(HomeActivity home, ShiftRecordsPopupWindow w) throws Exception {
        // Each pass advances the main looper by one second and drains every intent the popup
        // started, keeping only the one aimed at Login_UserActivity, so other started screens
        // cannot end the wait. The one-element array lets the lambda store the intent it found.
        click(w, R.id.b_confirm);
        final Intent[] login = new Intent[1];
        until("the user login after the handover's upload time", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent i;
            while ((i = shadowOf(w).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(Login_UserActivity.class.getName())) {
                    login[0] = i;
                }
            }
            return login[0] != null;
        });
        // Robolectric records started intents without starting them, so the login screen is built
        // from the captured intent here.
        return Robolectric.buildActivity(Login_UserActivity.class, login[0]).setup().get();
    }

    @Test
    public void shiftHandoverIsPrintedSavedAndReturnsToTheUserLogin() throws Exception {
        HomeActivity home = home();
        SALEORDERS sale = sell(home, COLA, CHIPS);
        ShiftRecordsPopupWindow w = shift(home);
        click(w, R.id.b_print);
        // The handover printout carries the login time of the shift.
        printed(App.getInstance().getLogintime());
        Login_UserActivity login = handOver(home, w);
        // Confirming the handover finishes the sell screen.
        assertTrue(home.isFinishing());
        SHIFTRECORDS shift = App.getInstance().getDaoSession().getSHIFTRECORDSDao().loadAll().get(0);
        assertEquals(Double.valueOf(sale.getTotal_amount()), Double.valueOf(shift.getSale_amount()), 0.001);
        // sell_pay_record holds JSON keyed by payment; the sale total appears as Double's string
        // form, e.g. "CASH":8.0.
        assertTrue(shift.getSell_pay_record().contains("\"CASH\":" + Double.valueOf(sale.getTotal_amount())));
        // The sale's payment record is marked with shift flag 1 once handed over, and the shift
        // then reaches the backend's shift_records under its shift number.
        assertEquals(1, payrecords(sale.getSale_order_no()).get(0).getShift_flag());
        until("shift uploaded", () -> AppStart.backend().store().find("shift_records", "shift_no", shift.getShift_no()) != null);
        assertTrue(login.findViewById(R.id.b_loginuser).isShown());
    }

    @Test
    public void shiftRecordsAreFoundByDateAndReprinted() throws Exception {
        HomeActivity home = home();
        SALEORDERS sale = sell(home, COLA);
        Login_UserActivity login = handOver(home, shift(home));
        // Logs the same user back in after the handover so the next shift can open the shift
        // query.
        AppStart.type(login, R.id.actv_username, AppStart.USER);
        AppStart.type(login, R.id.et_password, AppStart.USER_PASSWORD);
        click(login, R.id.b_loginuser);
        HomeActivity again = next(login, HomeActivity.class);
        until("the sell screen's goods", () -> shows(again.getWindow().getDecorView(), "Apples"));
        click(again, R.id.iv_allfunctions);
        clickText(again, again.getString(R.string.allfunc8));
        ShiftrecordsqueryActivity s = next(again, ShiftrecordsqueryActivity.class);
        until("the shift", () -> count(s, R.id.rv_shiftrecords) == 1);
        SHIFTRECORDS shift = App.getInstance().getDaoSession().getSHIFTRECORDSDao().loadAll().get(0);
        pause();
        row(s, R.id.rv_shiftrecords, 0).performClick();
        ShiftRecordsqueryPopupWindow detail = next(s, ShiftRecordsqueryPopupWindow.class);
        // The popup fills the tag after loading, so its cash is read only once the tag is set.
        until("its cash", () -> detail.findViewById(R.id.tv_shiftrecords_cash).getTag() != null);
        assertEquals(Double.valueOf(sale.getTotal_amount()), tag(detail, R.id.tv_shiftrecords_cash), 0.001);
        click(detail, R.id.b_print);
        // The reprint carries the shift's start time.
        printed(shift.getStart_time());

        // A range in January 2020 finds no shift and shows the no-records message.
        pickDate(s, R.id.b_startdate, 2020, 1, 1);
        pickDate(s, R.id.b_enddate, 2020, 1, 31);
        click(s, R.id.b_search);
        until("no shifts then", () -> count(s, R.id.rv_shiftrecords) == 0);
        assertEquals(s.getString(R.string.shiftrecordsquery_norecords), toast());
    }

    @Test
    public void aCustomersPurchaseHistoryListsTheirOrdersWithItemsOnlineAndOffline() throws Exception {
        HomeActivity home = home();
        // The member is chosen before the first two sales only, so the member's list shows those
        // two and not the third, chips-only sale.
        customer(home, "C0001");
        SALEORDERS two = sell(home, COLA, CHIPS);
        customer(home, "C0001");
        sell(home, COLA);
        sell(home, CHIPS);
        CustomerActivity centre = ShopSteps.history(home, "C0001");
        until("the member's two orders", () -> count(centre, R.id.rv_saleorders) == 2);
        // Only the member's first order contains chips, so the barcode filter leaves one row, the
        // order named two.
        AppStart.type(centre, R.id.et_searchsalesbarcode, CHIPS);
        click(centre, R.id.b_query);
        until("the order with chips", () -> count(centre, R.id.rv_saleorders) == 1);
        pause();
        row(centre, R.id.rv_saleorders, 0).performClick();
        CustomerHistorySaleorderitems_OnlineActivity items = next(centre, CustomerHistorySaleorderitems_OnlineActivity.class);
        until("its items", () -> count(items, R.id.rv_saleorderitems) == 2);
        assertEquals(two.getSale_order_no(), text(items, R.id.tv_saleordernumber));
        assertTrue(shows(items.getWindow().getDecorView(), "Potato chips"));

        // offline the history comes from this device
        XApi.ifusenetwork = false;
        // Offline, with the filter cleared, both member orders come from the device. Row 1 is the
        // older order two, and its items open in a window found with window(...) rather than in a
        // new activity.
        AppStart.type(centre, R.id.et_searchsalesbarcode, "");
        click(centre, R.id.b_query);
        until("the member's local orders", () -> count(centre, R.id.rv_saleorders) == 2);
        pause();
        row(centre, R.id.rv_saleorders, 1).performClick();
        until("the order's items", () -> window(R.id.rv_saleorderitems) != null
                && ((RecyclerView) window(R.id.rv_saleorderitems)).getAdapter().getItemCount() == 2);
        assertEquals(two.getSale_order_no(), ((TextView) window(R.id.tv_saleordernumber)).getText().toString());
    }
}
