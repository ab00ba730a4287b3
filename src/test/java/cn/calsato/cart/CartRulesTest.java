package cn.calsato.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.dialogplus.DialogPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.PROMOTIONS;
import cn.calsato.entity.PROMOTIONSDao;
import cn.calsato.utils.DialogUtils;
import cn.calsato.widget.dialog.AllDiscountDialog;
import cn.poscat.lite.R;

/** Rules and error paths of building the cart: arithmetic, scale codes, promotions, refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CartRulesTest extends CartScreen {

    /** Weight-coded scale barcodes add their weight, merge with the line, and only match weighed goods. */
    @Test
    public void scaleBarcodesCarryTheWeightAndMatchOnlyWeighedGoods() throws Exception {
        setting(null, null).getAsJsonObject("scale_option").addProperty("method", "2");
        product(9, "100009", "Rice bag", "20.00", "");
        home();
        scanIn("2010000601500"); // 1.50 kg of apples at 8.80
        assertEquals(1.5, line("Apples").getQty(), 0);
        assertEquals(13.2, Double.valueOf(line("Apples").getSubtotal()), 1e-9);
        scanIn("2010000600250"); // 0.25 kg more merges into the line
        assertEquals(1.75, line("Apples").getQty(), 0);
        waitFor("total", () -> "￥15.40".equals(text(R.id.tv_settle)));
        assertEquals("1.75", text(R.id.tv_shoppingcartcount));

        scan("2010000901000"); // a scale code of goods that are not weighed
        waitFor("refused", () -> home.getString(R.string.productnotexists).equals(toast()));
        assertEquals(1, cart().size());
    }

    /** An unknown barcode, and goods without stock where the shop forbids selling them, stay out. */
    @Test
    public void unknownBarcodeAndGoodsWithoutStockStayOut() throws Exception {
        setting("zero_stock_disabled", "1");
        for (JsonObject st : AppStart.backend().store().table("stocks")) {
            if (st.get("product_id").getAsInt() == 5 && st.get("outlet_id").getAsInt() == 100) {
                st.addProperty("qty", "0");
            }
        }
        home();
        scan("6999999999999");
        waitFor("unknown", () -> home.getString(R.string.productnotexists).equals(toast()));
        scan("6901234567939");
        waitFor("no stock", () -> home.getString(R.string.thisproductnostockbansale).equals(toast()));
        scanIn("6901234567892");
        assertEquals(1, cart().size());
        assertEquals("Cola 330ml", cart().get(0).getProduct_name());
    }

    /** The line editor refuses a quantity of zero and keeps the line as it was. */
    @Test
    public void lineEditorRefusesAQuantityOfZero() throws Exception {
        home();
        scanIn("6901234567922");
        View editor = editLine(0);
        tap(editor, R.id.b_subquantity); // does not go below 1
        EditText qty = editor.findViewById(R.id.et_quantity);
        assertEquals("1", qty.getText().toString());
        qty.setText("0");
        tap(editor, R.id.b_confirm);
        assertEquals(home.getString(R.string.quantitycannotbelessequalzero), toast());
        assertEquals(1.0, line("Chocolate bar").getQty(), 0);
        assertEquals(12.0, Double.valueOf(line("Chocolate bar").getSubtotal()), 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_secondwindow).getVisibility());
    }

    /**
     * With a lowest discount of 80 % the whole-order discount refuses 50 %, caps a direct cut at
     * 20 % of the discountable goods, and spreads a cut over the lines by their share.
     */
    @Test
    public void wholeOrderDiscountStaysAboveTheShopsLowestDiscount() throws Exception {
        setting("min_discount", "80");
        home();
        scanIn("6901234567922"); // 12.00
        scanIn("6901234567915"); // 7.50
        waitFor("total", () -> "￥19.50".equals(text(R.id.tv_settle)));
        click(R.id.b_discount);
        DialogPlus d = AllDiscountDialog.dialogalldiscount;
        assertEquals("最多可减免3.90元", ((TextView) in(d, R.id.tv_tip_directreduction)).getText().toString());

        ((EditText) in(d, R.id.et_fulldiscounts)).setText("50");
        in(d, R.id.b_confirm).performClick();
        assertEquals("当前最低折扣为80%", toast());
        assertTrue(d.isShowing());
        assertEquals("100", line("Potato chips").getDiscount());

        row(in(d, R.id.rv_preferentialway), 0).findViewById(R.id.b_payment).performClick();
        EditText cut = in(d, R.id.et_directreduction);
        EditText collected = in(d, R.id.et_amountcollected);
        cut.requestFocus();
        cut.setText("5");
        assertEquals("减免金额不能大于3.90", shownMessage());
        assertEquals("3.90", cut.getText().toString());
        assertEquals("15.60", collected.getText().toString());
        cut.setText("1");
        assertEquals("18.50", collected.getText().toString());
        later();
        in(d, R.id.b_confirm).performClick();
        // 1.00 off: 12.00 bears 0.615.., 7.50 bears 0.384..; each line 95 % (rounded)
        waitFor("spread", () -> "95".equals(line("Potato chips").getDiscount()) && "95".equals(line("Chocolate bar").getDiscount()));
        waitFor("total", () -> "￥18.50".equals(text(R.id.tv_settle)));
        assertEquals("￥1.00", text(R.id.tv_save));
        assertEquals(18.5, Double.valueOf(line("Chocolate bar").getSubtotal()) + Double.valueOf(line("Potato chips").getSubtotal()), 1e-6);
    }

    /** A cashier whose role may not give whole-order discounts has no discount button. */
    @Test
    public void cashierWithoutTheDiscountRightHasNoDiscountButton() throws Exception {
        setting(null, null).getAsJsonObject("role_denied").getAsJsonArray("ROLE_CASHIER").add("wholeOrderDiscountEnabled");
        home();
        assertEquals(View.GONE, home.findViewById(R.id.b_discount).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.b_empty).getVisibility());
    }

    /**
     * Promotions of the PROMOTIONS table: a special price, a percentage that stacks with the member
     * discount, and an ended one that no longer counts.
     */
    @Test
    public void promotionsFromThePromotionsTable() throws Exception {
        AppStart.backend().store().table("promotions").add(new JsonParser().parse("{\"promotion_id\": 2, \"promotion_name\": \"Chips week\","
                + " \"prom_type\": 2, \"allow_double_discount\": 1, \"start_date\": \"2020-01-01\", \"end_date\": \"2030-12-31\","
                + " \"outlet_id\": 0, \"products\": [{\"product_id\": 3, \"prom_discount\": \"80\"}]}").getAsJsonObject());
        AppStart.backend().store().table("promotions").add(new JsonParser().parse("{\"promotion_id\": 3, \"promotion_name\": \"Old deal\","
                + " \"prom_type\": 1, \"allow_double_discount\": 0, \"start_date\": \"2020-01-01\", \"end_date\": \"2021-12-31\","
                + " \"outlet_id\": 0, \"products\": [{\"product_id\": 4, \"prom_price\": \"9.00\"}]}").getAsJsonObject());
        goldMember();
        home();
        scanIn("6901234567915");
        scanIn("6901234567922");
        scanIn("6901234567892");
        waitFor("promotion prices", () -> "￥20.50".equals(text(R.id.tv_settle)));
        assertEquals(6.0, Double.valueOf(line("Potato chips").getSale_price()), 1e-9);
        assertEquals(12.0, Double.valueOf(line("Chocolate bar").getSale_price()), 1e-9);
        assertEquals(2.5, Double.valueOf(line("Cola 330ml").getSale_price()), 1e-9);

        chooseCustomer("Wang");
        // chips 6.00 x 90 % = 5.40 (double discount allowed); cola keeps 2.50 (lower than 2.70)
        waitFor("member prices", () -> "￥18.70".equals(text(R.id.tv_settle)));
        assertEquals(5.4, Double.valueOf(line("Potato chips").getSale_price()), 1e-9);
        assertEquals(2.5, Double.valueOf(line("Cola 330ml").getSale_price()), 1e-9);

        // the next login's catch-up brings the chips deal's changed head alone: its stored link takes it
        AppStart.backend().store().find("promotions", "promotion_id", 2).addProperty("end_date", "2021-12-31");
        AppStart.backend().rewriteAnswers((method, answer) -> {
            if ("syncpromotionproducts".equals(method)) {
                answer.getAsJsonObject("data").add("list", new JsonArray());
            }
            return answer;
        });
        try {
            AppStart.loginAgain();
        } finally {
            AppStart.backend().rewriteAnswers(null);
        }
        App.getInstance().getDaoSession().clear();
        PROMOTIONS chips = App.getInstance().getDaoSession().getPROMOTIONSDao().queryBuilder().where(PROMOTIONSDao.Properties.Promotion_id.eq(2)).unique();
        assertTrue(chips.getEnd_date(), chips.getEnd_date().startsWith("2021-12-31"));
        assertEquals(3L, (long) chips.getProduct_id());
    }

    static String shownMessage() {
        return ((TextView) DialogUtils.dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
