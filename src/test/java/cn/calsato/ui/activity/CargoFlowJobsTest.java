/*
 * Runs the stock movement screens against the backend store. The cases are checking an incoming
 * stock change, ordering goods with a draft kept in Hawk, sending stock out to another outlet,
 * refusals when no goods are added or the network flag is off, and taking an online shop order
 * into the cart. Tests reach the sell screen through AppStart.toHome, as outlet 100 by default or
 * branch 101 through branchHome, and drive screens with StockUi helpers. They then compare the UI,
 * Hawk drafts, the store's stock_changes and stocks tables, and local stock from STOCKSDBUtils.
 * The store is reset before and after each test.
 */
package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.StockUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calsato.AppStart;
import cn.calsato.db.STOCKSDBUtils;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.net.model.GetStockChangesModel.DataBean.StockChangesBean;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;

/** Cargo flow, ordering goods, stock transfer out, online shop orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CargoFlowJobsTest {

    @Before
    public void fresh() throws Exception {
        AppStart.backend().store().reset();
    }

    @After
    public void back() throws Exception {
        // XApi.ifusenetwork is static and one test turns it off, so it is set back before the next
        // test.
        XApi.ifusenetwork = true;
        AppStart.backend().store().reset();
    }

    /** From the launcher to the sell screen of the branch outlet, as its cashier. */
    static HomeActivity branchHome() throws Exception {
        // Logs in with the three given values and waits for the sell screen's goods.
        return shopWindow(AppStart.toHome("101", "2001", "222222"));
    }

    static HomeActivity shopWindow(HomeActivity home) throws Exception {
        // Apples on screen shows that the goods have loaded.
        AppStart.idleUntil("the shop window's goods", () -> shows(home, "Apples"), 10000);
        return home;
    }

    private static JsonObject change(int index) throws Exception {
        // Index 0 is the one change a reset store holds; index 1 is the first change a test sends.
        return AppStart.backend().store().table("stock_changes").get(index);
    }

    private static String stock(long product, long outlet) throws Exception {
        // Scans every stock row for the product and outlet pair and returns its qty as text, or
        // null when no row matches.
        for (JsonObject st : AppStart.backend().store().table("stocks")) {
            if (st.get("product_id").getAsLong() == product && st.get("outlet_id").getAsLong() == outlet) {
                return st.get("qty").getAsString();
            }
        }
        return null;
    }

    private static void waitBadge(HomeActivity home, int id) throws Exception {
        // The badge reads 1 once the single pending item has loaded.
        AppStart.idleUntil("badge", () -> "1".equals(((TextView) home.findViewById(id)).getText().toString()), 10000);
    }

    /** Received 4 of the 5 sent: the check sends the counted 4 and only 4 enter the branch's stock. */
    @Test
    public void checkAStockChangeWithDifferingQuantityAndConfirm() throws Exception {
        HomeActivity home = branchHome();
        waitBadge(home, R.id.tv_freightflowcount);
        tap(home, R.id.tv_freightflow);
        CargoflowmanagementActivity c = AppStart.next(home, CargoflowmanagementActivity.class);
        row(c.findViewById(R.id.rv_stockchanges), "SC0001");
        RecyclerView items = c.findViewById(R.id.rv_stockChangeItems);
        EditText qty = row(items, "Potato chips").findViewById(R.id.tv_quantity);
        assertEquals("5", qty.getText().toString());
        // Five were sent and 4 are counted, so the check records 4 and the branch's stock of
        // product 3 rises to 24, from 20 before.
        qty.setText("4");
        tap(c, R.id.b_examine);
        AppStart.idleUntil("audited", () -> "审核成功".equals(toast()), 10000);
        assertEquals("已审核", ((TextView) c.findViewById(R.id.tv_status_detail)).getText().toString());
        assertEquals("4", ((TextView) c.findViewById(R.id.tv_totalquantity_detail)).getText().toString());
        assertEquals(1, change(0).get("status").getAsInt());
        assertEquals("4", change(0).getAsJsonArray("items").get(0).getAsJsonObject().get("qty").getAsString());
        assertEquals("24", stock(3, 101));
        // The local database must agree with the store's 24.
        assertEquals(24, Double.valueOf(STOCKSDBUtils.getInstance().getStocks(3L).get(0).getQty()), 0);
    }

    @Test
    public void orderGoodsFromHeadOfficeKeptInHawkThenSent() throws Exception {
        HomeActivity home = branchHome();
        allFunction(home, R.string.allfunc9);
        OrderGoodsActivity o = AppStart.next(home, OrderGoodsActivity.class);
        tap(o, R.id.b_new_order);
        AppStart.type(o, R.id.et_barcode_order, "6901234567892");
        tap(o, R.id.b_add_order);
        row(o.findViewById(R.id.rv_stockChangeItems), "Cola 330ml");
        // Storing the draft keeps it in Hawk with status 3 and the number later matched against
        // the sent change.
        tap(o, R.id.b_temporarystorage_order);
        assertEquals("暂存成功", toast());
        List<StockChangesBean> drafts = Hawk.get("HAWK_KEY_ORDERGOODS100101");
        assertEquals(1, drafts.size());
        assertEquals(3, drafts.get(0).getStatus());
        String no = drafts.get(0).getStock_change_no();

        tap(o, R.id.b_send_order);
        AppStart.idleUntil("sent", () -> "发送成功".equals(toast()), 10000);
        // Sending raises the draft's status from 3 to 4.
        assertEquals(4, ((List<StockChangesBean>) Hawk.get("HAWK_KEY_ORDERGOODS100101")).get(0).getStatus());
        JsonObject sent = change(1);
        assertEquals(no, sent.get("stock_change_no").getAsString());
        assertEquals("8011", sent.get("stock_change_type").getAsString());
        assertEquals(100, sent.get("out_outlet_id").getAsLong());
        assertEquals(101, sent.get("in_outlet_id").getAsLong());
        assertEquals("1", sent.getAsJsonArray("items").get(0).getAsJsonObject().get("qty").getAsString());
        // Outlet 100 holds 119 of product 1 after the one ordered was sent out of it.
        assertEquals("119", stock(1, 100));
    }

    private static TransferoutofstockActivity newTransfer(HomeActivity home) throws Exception {
        allFunction(home, R.string.allfunc10);
        TransferoutofstockActivity t = AppStart.next(home, TransferoutofstockActivity.class);
        tap(t, R.id.b_new);
        // The confirm step offers Branch outlet as the receiving outlet.
        assertTrue(shows(t, "Branch outlet"));
        tap(t, R.id.b_confirm);
        return t;
    }

    @Test
    public void transferStockOutToAnotherOutlet() throws Exception {
        HomeActivity home = shopWindow(AppStart.toHome());
        TransferoutofstockActivity t = newTransfer(home);
        AppStart.type(t, R.id.et_barcode, "6901234567915");
        tap(t, R.id.b_add);
        row(t.findViewById(R.id.rv_stockChangeItems), "Potato chips");
        tap(t, R.id.b_send);
        tap(t, R.id.b_confirm);
        AppStart.idleUntil("sent", () -> "发送成功".equals(toast()), 10000);
        assertEquals("已发送", ((TextView) t.findViewById(R.id.tv_status_detail)).getText().toString());
        assertEquals(4, ((List<StockChangesBean>) Hawk.get("HAWK_TRANSFEROUTOFSTOCK100100")).get(0).getStatus());
        JsonObject sent = change(1);
        assertEquals("8003", sent.get("stock_change_type").getAsString());
        assertEquals(100, sent.get("out_outlet_id").getAsLong());
        assertEquals(101, sent.get("in_outlet_id").getAsLong());
        // Type 8003 marks the transfer, and outlet 100 holds 49 of product 3 after one is sent
        // out.
        assertEquals("49", stock(3, 100));
    }

    /** A transfer with no goods is neither sent nor stored; offline the server jobs refuse to open. */
    @Test
    public void transferWithoutGoodsAndOfflineRefusal() throws Exception {
        HomeActivity home = shopWindow(AppStart.toHome());
        TransferoutofstockActivity t = newTransfer(home);
        tap(t, R.id.b_send);
        assertEquals("商品不能为空", toast());
        tap(t, R.id.b_temporarystorage);
        assertEquals("还没有添加商品", toast());
        // Only the seeded change remains, and no draft was stored in Hawk.
        assertEquals(1, AppStart.backend().store().table("stock_changes").size());
        assertNull(Hawk.get("HAWK_TRANSFEROUTOFSTOCK100100"));
        t.finish();

        XApi.ifusenetwork = false; // the connection to the server is lost
        allFunction(home, R.string.allfunc10);
        assertEquals("离线状态不可用，请联网", toast());
        tap(home, R.id.tv_freightflow);
        assertEquals("离线状态不可用，请联网", toast());
        tap(home, R.id.tv_shoporder);
        assertEquals("离线状态不可用，请联网", toast());
        // getNextStartedActivity drains the queue of started intents, and none may name a screen.
        for (android.content.Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            assertNull("no screen opens offline", i.getComponent());
        }
    }

    /** The order (3 potato chips, 1 cola) is listed, and a tap takes it into the sell screen's cart. */
    @Test
    public void onlineShopOrderTakenIntoTheSellScreen() throws Exception {
        HomeActivity home = shopWindow(AppStart.toHome());
        waitBadge(home, R.id.tv_shopordercount);
        tap(home, R.id.tv_shoporder);
        ShoporderActivity so = AppStart.next(home, ShoporderActivity.class);
        ListView lv = so.findViewById(R.id.lv_shoporders);
        // One order is listed once the adapter count reaches 1.
        AppStart.idleUntil("the shop's orders", () -> lv.getAdapter().getCount() == 1, 10000);
        String order = texts(lv.getAdapter().getView(0, null, lv)).get(0);
        assertTrue(order, order.contains("order_no: M20240001") && order.contains("total_amount: 25.50"));
        // Clicking the order closes the list screen and puts its two lines into the home cart.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertTrue(so.isFinishing());
        AppStart.idleUntil("the order in the cart", () -> home.homeSettleFragment.getShopCartAdapter().getShoppingcarts().size() == 2, 10000);
        for (SHOPPINGCARTS line : home.homeSettleFragment.getShopCartAdapter().getShoppingcarts()) {
            assertEquals(line.getProduct_name(), line.getProduct_id() == 3 ? 3 : 1, line.getQty(), 0);
        }
    }
}
