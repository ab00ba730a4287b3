/*
 * Drives the products & stock screens, the stock count screen and barcode label printing against
 * the backend store, which is reset before and after each test. Each screen is opened from the
 * home screen's all-functions menu once the shop window shows goods. The helpers here pick a
 * category through the spinner's own list dialog, type on a popup's keypad one key at a time, and
 * fetch the latest popup. The checks compare list rows, detail fields, the local STOCKS table and
 * the TSPL text the label printer receives.
 */
package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.StockUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.entity.STOCKS;
import cn.calsato.entity.STOCKSDao;
import cn.calsato.widget.view.ProductandstockSpinner;
import cn.calsato.widget.view.VirtualKeyboardView_fixed;
import cn.poscat.lite.R;
import stub.printer.PrinterStandIn;

/** Products & stock query, stock count, goods barcode labels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProductsStockJobsTest {

    @Before
    public void fresh() throws Exception {
        // Resetting on both sides keeps rows a test adds, such as Soap, from outlasting it.
        AppStart.backend().store().reset();
    }

    @After
    public void seed() throws Exception {
        AppStart.backend().store().reset();
    }

    private static HomeActivity home() throws Exception {
        HomeActivity home = AppStart.toHome();
        // Waits up to 10 seconds for the shop window to show Apples before the test goes on.
        AppStart.idleUntil("the shop window's goods", () -> shows(home, "Apples"), 10000);
        return home;
    }

    /** Home → all functions → 商品库存, with the product list loaded. */
    private static ProductsandStockActivity products() throws Exception {
        HomeActivity home = home();
        allFunction(home, R.string.allfunc6);
        ProductsandStockActivity p = AppStart.next(home, ProductsandStockActivity.class);
        // row is called only to find the Cola row in the product list before the screen is handed
        // back; its result is not kept.
        row(p.findViewById(R.id.rv_products), "Cola 330ml");
        return p;
    }

    private static ProductsandStock_DetailActivity detail(ProductsandStockActivity p, String search, String name) throws Exception {
        // The search narrows the list, then the named row is tapped and the detail activity it
        // starts is returned.
        AppStart.type(p, R.id.et_search, search);
        tap(p, R.id.b_search);
        tap(row(p.findViewById(R.id.rv_products), name));
        return AppStart.next(p, ProductsandStock_DetailActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a category in the products screen's category spinner (its own list dialog). */
    private static void category(ProductsandStockActivity p, String name) throws Exception {
        ProductandstockSpinner s = p.findViewById(R.id.s_productandstock);
        s.performClick();
        // The spinner shows its choices in a dialog, taken here as the latest dialog.
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_spinnerdialog);
        // Every entry is checked and every match is clicked, with no early exit. getView is called
        // without a convertView so that each row is built fresh to read its text.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (find(lv.getAdapter().getView(i, null, lv), name) != null) {
                lv.performItemClick(null, i, i);
            }
        }
        // Waits until the spinner's text has been set.
        AppStart.idleUntil("category " + name, () -> s.getText() != null, 5000);
    }

    static void key(View pop, String keys) {
        // For each character, every keypad cell whose "name" equals it is clicked. For example,
        // "20" clicks the "2" cell and then the "0" cell; a character with no cell is skipped
        // silently.
        VirtualKeyboardView_fixed vkv = pop.findViewById(R.id.vkv);
        for (char c : keys.toCharArray()) {
            for (int i = 0; i < vkv.getValueList().size(); i++) {
                if (String.valueOf(c).equals(vkv.getValueList().get(i).get("name"))) {
                    vkv.getGridView().performItemClick(null, i, i);
                }
            }
        }
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void productsByCategoryAndSearchWithDetailAndOtherOutletsStock() throws Exception {
        ProductsandStockActivity p = products();
        category(p, "Drinks");
        RecyclerView rv = p.findViewById(R.id.rv_products);
        // Drinks holds two products, and the spinner shows their stock total: Cola 120 + water 200
        // = 320.
        AppStart.idleUntil("drinks only", () -> rv.getAdapter().getItemCount() == 2, 5000);
        assertNotNull(find(row(rv, "Mineral water 550ml"), "200"));
        assertEquals("320", ((ProductandstockSpinner) p.findViewById(R.id.s_productandstock)).getText());

        ProductsandStock_DetailActivity d = detail(p, "Cola", "Cola 330ml");
        assertEquals("6901234567892", text(d, R.id.et_barcode));
        assertEquals("120", text(d, R.id.et_stock));
        // b_stock looks up this barcode's stock at the other outlets.
        tap(d, R.id.b_stock);
        AppStart.idleUntil("other outlets' stock", () -> shows(d, "Branch outlet"), 10000);
        RecyclerView outlets = d.findViewById(R.id.rv_getstockbybarcode);
        assertNotNull(find(row(outlets, "Main shop"), "120"));
        assertNotNull(find(row(outlets, "Branch outlet"), "40"));
    }

    /** Totals sum this outlet's stock rows only; a product with no stock row counts and shows 0. */
    @Test
    public void stockSummedOverThisOutletAndProductWithoutStockRow() throws Exception {
        JsonObject soap = new JsonParser().parse("{product_id:7, barcode:'6901234567946', product_name:'Soap', pinyin_code:'FZ',"
                + " category_id:3, unit:'pcs', price:'4.00', vip_price:'4.00', wholesale_price:'3.00', supply_price:'2.00',"
                + " scale_flag:0, point_exchange_enabled:0, exchange_point:0, update_time:'2024-01-01 00:00:00'}").getAsJsonObject();
        // Soap is added to products with no stock row of its own.
        AppStart.backend().store().table("products").add(soap);
        ProductsandStockActivity p = products();
        // 120+200+50+30+25+35.5 of the main shop, whole part; the branch's 142 is not in it
        AppStart.idleUntil("the stock total", () -> shows(p, "库存：460"), 5000);
        ProductsandStock_DetailActivity d = detail(p, "Soap", "Soap");
        // A product with no stock row shows 0 in its detail.
        assertEquals("0", text(d, R.id.et_stock));
        d.finish();
        category(p, "Household");
        // Household totals 25: Towel 25 + Soap 0.
        assertEquals("25", ((ProductandstockSpinner) p.findViewById(R.id.s_productandstock)).getText());
        assertNotNull(find(row(p.findViewById(R.id.rv_products), "Soap"), "0"));
    }

    @Test
    public void stockCountByScanAndSearchSavesCountedQuantities() throws Exception {
        HomeActivity home = home();
        allFunction(home, R.string.allfunc11);
        InventoryActivity inv = AppStart.next(home, InventoryActivity.class);
        EditText code = inv.findViewById(R.id.et_inventory_barcode);
        code.setText("6901234567939");
        // The search editor action counts the barcode as if it were scanned. A second scan adds
        // one, so 25 becomes 26.0, shown with a decimal.
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = inv.findViewById(R.id.rv_inventory);
        assertNotNull(find(row(rv, "Towel"), "25"));
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idleUntil("a second scan adds one", () -> find(row(rv, "Towel"), "26.0") != null, 5000);

        tap(inv, R.id.b_searchgoods);
        AppStart.type(inv, R.id.et_productname, "Apples");
        tap(inv, R.id.b_search);
        tap(row(inv.findViewById(R.id.rv_goods), "Apples"));
        tap(inv, R.id.b_confirm);
        row(rv, "Apples");

        // The Towel count is typed as 20 on the quantity popup's keypad, replacing 26.0.
        tap(row(rv, "Towel").findViewById(R.id.b_quantity));
        key(popup(), "20");
        tap(popup().findViewById(R.id.b_confirm));
        // The next step saves the count and empties the list. Towel (product 5) is stored as 20,
        // while the other rows keep 35.5 and 120.
        tap(inv, R.id.b_nextstep);
        assertEquals("保存成功", toast());
        assertEquals(0, rv.getAdapter().getItemCount());
        STOCKSDao dao = App.getInstance().getDaoSession().getSTOCKSDao();
        assertEquals("20", dao.queryBuilder().where(STOCKSDao.Properties.Product_id.eq(5)).unique().getQty());
        assertEquals("35.5", dao.queryBuilder().where(STOCKSDao.Properties.Product_id.eq(6)).unique().getQty());
        assertEquals("120", dao.queryBuilder().where(STOCKSDao.Properties.Product_id.eq(1)).unique().getQty());
    }

    /** Two labels of Towel (count 2); Cola is chosen with count 0 and prints nothing; the detail's dialog refuses 0. */
    @Test
    public void barcodeLabelsReachThePrinterAndCountZeroPrintsNothing() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0, true);
        printer.start();
        try {
            ProductsandStockActivity p = products();
            PRINTER_LBLBean lbl = App.getInstance().getPrinter_lblBean();
            lbl.getPrinter().setIp("127.0.0.1");
            lbl.getPrinter().setPort(String.valueOf(printer.getPort()));
            SETTINGSDBUtils.getInstance().savePrinter_LBL(lbl);
            RecyclerView rv = p.findViewById(R.id.rv_products);
            tap(row(rv, "Cola 330ml").findViewById(R.id.cb_products));
            tap(row(rv, "Towel").findViewById(R.id.cb_products));
            tap(row(rv, "Towel").findViewById(R.id.b_printquantity));
            key(popup(), "2");
            tap(popup().findViewById(R.id.b_confirm));
            assertNotNull(find(row(rv, "Towel"), "2"));
            // Only two labels are expected: Towel has a count of 2, and Cola, with a count of 0,
            // adds none.
            tap(p, R.id.b_printlabel);
            AppStart.idleUntil("two labels", () -> count(printer, "PRINT 1,1") == 2, 10000);
            String tspl = printer.receivedText(StandardCharsets.ISO_8859_1);
            // The TSPL checks cover the 40 × 30 mm label size, a barcode command with Towel's
            // code, and the absence of Cola's code.
            assertTrue(tspl.contains("SIZE 40 mm,30 mm"));
            assertTrue(tspl.contains("\"128\",72,1,0,2,2,\"6901234567939\""));
            assertTrue(tspl.contains("Towel\""));
            assertFalse(tspl.contains("6901234567892"));

            ProductsandStock_DetailActivity d = detail(p, "Cola", "Cola 330ml");
            tap(d, R.id.b_print);
            // In the detail's print dialog a count of 0 is refused by a toast; a count of 1 prints
            // the third label.
            AppStart.type(d, R.id.et_printnums, "0");
            tap(d, R.id.b_confirm);
            assertEquals("请输入打印数量", toast());
            AppStart.type(d, R.id.et_printnums, "1");
            tap(d, R.id.b_confirm);
            AppStart.idleUntil("the Cola label", () -> count(printer, "PRINT 1,1") == 3, 10000);
            assertTrue(printer.receivedText(StandardCharsets.ISO_8859_1).contains("\"6901234567892\""));
        } finally {
            printer.stop();
        }
    }

    private static int count(PrinterStandIn printer, String what) {
        // split keeps trailing empty parts when the limit is -1, so n matches give n + 1 parts.
        // Text ending in two "PRINT 1,1" splits into 3 parts, which gives 2. what is read as a
        // regex, and "PRINT 1,1" has no special characters.
        return printer.receivedText(StandardCharsets.ISO_8859_1).split(what, -1).length - 1;
    }
}
