package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.ShopSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.calsato.entity.SALEORDERS;
import cn.calsato.utils.NumberUtils;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HistoryShiftJobsTest {

    @After
    public void online() {
        XApi.ifusenetwork = true;
    }

    static void pickDate(Activity a, int button, int year, int month, int day) {
        click(a, button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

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
        SALEORDERS sale = sell(home, COLA, CHIPS);
        SaleHistoryActivity h = history(home, sale);
        assertEquals("1", text(h, R.id.tv_strokecount));
        assertEquals(NumberUtils.round2half_up(sale.getTotal_amount()), text(h, R.id.tv_total_saleamount));
        click(h, R.id.b_reprintreceipt);
        printed(sale.getSale_order_no());

        pause();
        row(h, R.id.rv_saleorders, 0).performClick();
        SaleHistoryDetailActivity d = next(h, SaleHistoryDetailActivity.class);
        until("the detail's items", () -> count(d, R.id.rv_saleorderitems) == 2);
        click(d, R.id.b_refund);
        RefundQueryFromSaleHistoryDetailActivity q = next(d, RefundQueryFromSaleHistoryDetailActivity.class);
        until("its lines", () -> text(q, R.id.tv_saleordernumber).equals(sale.getSale_order_no()) && count(q, R.id.rv_refundbysaleorderno) == 2);
        ((CheckBox) q.findViewById(R.id.cb_refundbysaleorderno)).setChecked(true);
        click(q, R.id.b_confirm);
        RefundPreviewActivity preview = next(q, RefundPreviewActivity.class);
        click(preview, R.id.b_checkout);
        click(next(preview, RefundActivity.class), R.id.b_checkout);
        assertEquals(-Double.valueOf(sale.getTotal_amount()), Double.valueOf(refundOrder().getTotal_amount()), 0.001);

        // offline the history comes from this device: the sale and its refund
        XApi.ifusenetwork = false;
        click(h, R.id.b_search);
        until("the local history", () -> count(h, R.id.rv_saleorders) == 2);
        assertEquals("2", text(h, R.id.tv_strokecount));
        assertEquals("0.00", text(h, R.id.tv_total_saleamount));
    }

    @Test
    public void aDateRangeWithNoSalesListsNothingOnlineOrOffline() throws Exception {
        HomeActivity home = home();
        SALEORDERS sale = sell(home, COLA);
        SaleHistoryActivity h = history(home, sale);
        pickDate(h, R.id.b_startdate, 2020, 1, 1);
        pickDate(h, R.id.b_enddate, 2020, 1, 31);
        click(h, R.id.b_search);
        until("no server orders", () -> count(h, R.id.rv_saleorders) == 0 && text(h, R.id.tv_strokecount).equals("0"));
        assertEquals(View.GONE, h.findViewById(R.id.ll_detail).getVisibility());

        XApi.ifusenetwork = false;
        click(h, R.id.b_search);
        until("no local orders", () -> count(h, R.id.rv_saleorders) == 0 && text(h, R.id.tv_strokecount).equals("0"));
        Calendar today = Calendar.getInstance();
        pickDate(h, R.id.b_enddate, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        click(h, R.id.b_search);
        until("today's sale again", () -> count(h, R.id.rv_saleorders) == 1);
        assertEquals(View.VISIBLE, h.findViewById(R.id.ll_detail).getVisibility());
        assertEquals(sale.getSale_order_no(), text(h, R.id.tv_saleordernumber));
    }
}
