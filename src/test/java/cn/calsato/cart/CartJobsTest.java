/*
 * Robolectric tests of cart jobs on the home sell screen. Each test reaches the home screen, adds
 * goods by gun or camera scan, search, manual entry or variant choice, then works through the
 * dialogs and popups the screen opens. It checks both the stored SHOPPINGCARTS lines and the
 * totals shown. Dialogs are reached through static fields on their classes, and waitFor is used
 * wherever a result arrives only after later main-looper work.
 */
package cn.calsato.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.king.zxing.CaptureActivity;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.utils.DialogUtils;
import cn.calsato.widget.dialog.AllDiscountDialog;
import cn.calsato.widget.dialog.EmployeeDialog;
import cn.calsato.widget.dialog.GoodDialog;
import cn.calsato.widget.popupwindow.ChooseCustpropsbyscangunPopupWindow;
import cn.poscat.lite.R;

/**
 * Fixes a 1280x800 dp landscape mdpi screen, so the same resources resolve in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CartJobsTest extends CartScreen {

    /** Scan gun, camera scanner (zxing stand-in) and a price-coded scale barcode. */
    @Test
    public void scanningAddsGoodsByGunCameraAndScaleBarcode() throws Exception {
        // The activity is kept because the camera result is delivered back to it.
        HomeActivity home = home();
        scan("6901234567892");
        waitFor("gun scan", () -> line("Cola 330ml") != null);

        // the camera was allowed earlier; a start-up permission request of the app is still open
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This first call drains earlier start requests, so the later call returns only what the
        // scan button started and the size check can expect exactly 1.
        started();
        click(R.id.b_scanbarcode);
        List<ShadowActivity.IntentForResult> scanners = started();
        assertEquals(1, scanners.size());
        ShadowActivity.IntentForResult started = scanners.get(0);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // The capture activity is built with the result extra already set, and its result code and
        // intent are handed to home as if the camera had returned.
        Activity camera = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(started.intent).putExtra(CaptureActivity.KEY_RESULT, "6901234567915")).setup().get();
        shadowOf(home).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitFor("camera scan", () -> line("Potato chips") != null);

        // flag 20, product 100006, amount 17.60 at 8.80/kg -> 2 kg
        scan("2010000617600");
        waitFor("scale scan", () -> line("Apples") != null);
        SHOPPINGCARTS apples = line("Apples");
        assertEquals(2.0, apples.getQty(), 0);
        assertEquals(17.6, Double.valueOf(apples.getSubtotal()), 1e-9);
        // Cola 2.50 (promotion) + chips 7.50 + apples 17.60
        waitFor("totals", () -> "￥27.60".equals(text(R.id.tv_settle)));
        // The badge shows 4 with three lines, matching the summed quantities 1 + 1 + 2.
        assertEquals("4", text(R.id.tv_shoppingcartcount));
    }

    /** The goods search finds by pinyin initials, name and part of a barcode; a tapped row goes in. */
    @Test
    public void searchFindsGoodsAndAddsTheTappedOne() throws Exception {
        home();
        click(R.id.tv_searchgoods);
        // The search dialog is read from GoodDialog's static field, which refers to the one the
        // click just showed.
        DialogPlus search = GoodDialog.dialogaddgoodtoshoppingcart;
        assertTrue(search.isShowing());
        EditText box = in(search, R.id.actv_addgoodtoshoppingcart);
        RecyclerView rv = in(search, R.id.rv_goods);
        // Each pair is a query and the single row text it must produce: by pinyin initials, by
        // name and by part of a barcode.
        String[][] queries = {{"QKL", "6901234567922[Chocol..,￥12.00,30]"}, {"chips", "6901234567915[Potato..,￥7.50,50]"},
                {"67908", "6901234567908[Minera..,￥2.00,200]"}};
        for (String[] q : queries) {
            box.setText(q[0]);
            in(search, R.id.b_query).performClick();
            // Comparing with a one-element list also fails if extra rows match.
            waitFor(q[0], () -> rows(rv).equals(Arrays.asList(q[1])));
            later(); // the query button ignores double taps
        }
        // voice: the recognizer stand-in has no microphone and ends with an error that is shown, nothing is searched, and the query button is back
        in(search, R.id.iv_recognize).performClick();
        ShadowLooper.idleMainLooper();
        // The recognizer error reaches the user only as this exact toast text.
        assertEquals("错误代码:3\n错误信息:音频问题\n具体内容：no audio input device", ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.query), ((Button) in(search, R.id.b_query)).getText().toString());
        assertTrue(in(search, R.id.b_query).isEnabled());
        // The failed voice attempt leaves the earlier result list in place, and the cart still has
        // no lines.
        assertEquals("6901234567908[Minera..,￥2.00,200]", rows(rv).get(0));
        assertEquals(0, cart().size());
        // Tapping row 0 adds the listed item at its 2.00 price.
        tapRow(rv, 0);
        waitFor("line", () -> line("Mineral water 550ml") != null);
        assertEquals(2.0, Double.valueOf(line("Mineral water 550ml").getSubtotal()), 0);
        assertEquals(1, cart().size());
    }

    /** A no-barcode item with a typed name, price and points. */
    @Test
    public void noBarcodeItemGoesInWithTheTypedPrice() throws Exception {
        home();
        click(R.id.b_nobarcode);
        DialogPlus d = GoodDialog.dialogaddnobarcodegood;
        ((EditText) in(d, R.id.et_goodname)).setText("Giftwrap");
        ((EditText) in(d, R.id.et_price)).setText("5.5");
        ((EditText) in(d, R.id.et_point)).setText("11");
        // Confirm both adds the line and closes the dialog, which the last assertion checks.
        in(d, R.id.b_confirm).performClick();
        waitFor("line", () -> line("Giftwrap") != null);
        SHOPPINGCARTS s = line("Giftwrap");
        assertEquals("5.5", s.getPrice());
        assertEquals(5.5, Double.valueOf(s.getSubtotal()), 0);
        // The typed points land in subtotal_points.
        assertEquals(11, Double.valueOf(s.getSubtotal_points()), 1e-9);
        waitFor("total", () -> "￥5.50".equals(text(R.id.tv_settle)));
        assertTrue(!d.isShowing());
    }

    /** In a clothing shop a scanned article offers its colour/size variants; the chosen one goes in. */
    @Test
    public void clothingShopChoosesTheSizeOfAScannedArticle() throws Exception {
        // The industry setting and the two variants share one barcode with different props and
        // prices; both are seeded before home() is reached.
        setting("industry", "1001");
        product(7, "6900000000101", "T-shirt", "59.00", "Red,M");
        product(8, "6900000000101", "T-shirt", "69.00", "Red,L");
        home();
        scan("6900000000101");
        waitFor("variants", () -> ChooseCustpropsbyscangunPopupWindow.chooseCustpropsbyscangunPopupWindow != null
                && ChooseCustpropsbyscangunPopupWindow.chooseCustpropsbyscangunPopupWindow.isShowing());
        ChooseCustpropsbyscangunPopupWindow w = ChooseCustpropsbyscangunPopupWindow.chooseCustpropsbyscangunPopupWindow;
        RecyclerView sizes = w.findViewById(R.id.rv_size);
        assertEquals("L", texts(row(sizes, 1)));
        // Row 1 is the L size; choosing it and confirming must put "Red,L" in at 69.00, not the
        // 59.00 M variant.
        row(sizes, 1).findViewById(R.id.b_payment).performClick();
        w.findViewById(R.id.b_confirm).performClick();
        waitFor("line", () -> line("T-shirt") != null);
        assertEquals("Red,L", line("T-shirt").getCust_props());
        assertEquals(69.0, Double.valueOf(line("T-shirt").getSubtotal()), 0);
        waitFor("closed", () -> !w.isShowing());
    }

    /** The line editor changes quantity, discount and guide, gives away, drops tastes and add-ons, deletes. */
    @Test
    public void lineEditorChangesAndDeletesALine() throws Exception {
        home();
        scan("6901234567922");
        waitFor("line", () -> line("Chocolate bar") != null);
        View editor = editLine(0);
        // Quantity goes to 2 and the 80 discount applies: 12.00 x 0.8 = 9.60 a unit, x 2 = 19.20.
        tap(editor, R.id.b_addquantity);
        tap(editor, R.id.b_80);
        assertEquals("19.20", ((EditText) editor.findViewById(R.id.et_subtotal)).getText().toString());
        tap(editor, R.id.et_employee);
        // Row 0 of the employee list is the guide the later wait expects (Xiao Wang).
        tapRow((RecyclerView) editor.findViewById(R.id.rv_employees), 0);
        tap(editor, R.id.b_confirm);
        waitFor("saved", () -> line("Chocolate bar").getQty() == 2.0 && "Xiao Wang".equals(line("Chocolate bar").getEmployee_name()));
        SHOPPINGCARTS s = line("Chocolate bar");
        assertEquals(9.6, Double.valueOf(s.getSale_price()), 1e-9);
        assertEquals("80", s.getDiscount());
        assertEquals(19.2, Double.valueOf(s.getSubtotal()), 1e-9);
        waitFor("total", () -> "￥19.20".equals(text(R.id.tv_settle)));

        // tastes and a charged add-on come with a held order taken back; the editor can drop them
        s.setTastes("With ice,Less sugar");
        // Tastes are written straight through the DAO, and the add-on is linked to the line by
        // parent_seq set to its id.
        App.getInstance().getDaoSession().getSHOPPINGCARTSDao().update(s);
        SHOPPINGCARTS addon = new SHOPPINGCARTS();
        addon.setOutlet_id(s.getOutlet_id());
        addon.setProduct_id(0L);
        addon.setProduct_name("Extra cream");
        addon.setPrice("1.5");
        addon.setQty(1.0);
        addon.setSubtotal("1.5");
        addon.setParent_seq(s.getId());
        App.getInstance().getDaoSession().getSHOPPINGCARTSDao().insert(addon);
        editor = editLine(0);
        RecyclerView tastes = editor.findViewById(R.id.rv_flavors);
        assertEquals("With ice", texts(row(tastes, 0)));
        // Tapping the first taste removes "With ice", leaving "Less sugar".
        row(tastes, 0).findViewById(R.id.b_payment).performClick();
        row(editor.findViewById(R.id.rv_chargings), 0).findViewById(R.id.iv_delete).performClick();
        // A gift line is stored with gift_flag 1 and subtotal 0, and the deleted add-on disappears
        // on confirm.
        tap(editor, R.id.b_gift);
        tap(editor, R.id.b_confirm);
        waitFor("gift", () -> line("Chocolate bar").getGift_flag() == 1 && line("Extra cream") == null);
        assertEquals("Less sugar", line("Chocolate bar").getTastes());
        assertEquals(0, Double.valueOf(line("Chocolate bar").getSubtotal()), 0);

        editor = editLine(0);
        // Deleting the only line leaves the cart empty and the total at 0.00.
        tap(editor, R.id.b_delete);
        waitFor("deleted", () -> cart().isEmpty());
        waitFor("total", () -> "￥0.00".equals(text(R.id.tv_settle)));
    }

    /** A whole-order discount of 90 % re-prices every line. */
    @Test
    public void wholeOrderDiscountRepricesAllLines() throws Exception {
        home();
        scanIn("6901234567922");
        scanIn("6901234567915");
        // 12.00 + 7.50 = 19.50 before any discount.
        waitFor("lines", () -> "￥19.50".equals(text(R.id.tv_settle)));
        click(R.id.b_discount);
        DialogPlus d = AllDiscountDialog.dialogalldiscount;
        // a lone "." typed as the reduction is no reduction
        row(in(d, R.id.rv_preferentialway), 0).findViewById(R.id.b_payment).performClick();
        EditText reduction = in(d, R.id.et_directreduction);
        reduction.requestFocus();
        // The reduction field is focused first so the typed text is the value the dialog reads.
        reduction.setText(".");
        in(d, R.id.b_confirm).performClick();
        waitFor("unchanged", () -> !d.isShowing() && "￥19.50".equals(text(R.id.tv_settle)));
        // The discount button is pressed a second time, so the guard against quick repeat taps
        // must have passed.
        later();
        click(R.id.b_discount);
        DialogPlus d2 = AllDiscountDialog.dialogalldiscount;
        // Row 1 is the rate way: 90 gives 19.50 x 0.9 = 17.55 with 1.95 saved, chocolate 12.00 to
        // 10.80 and chips 7.50 to 6.75.
        row(in(d2, R.id.rv_preferentialway), 1).findViewById(R.id.b_payment).performClick();
        in(d2, R.id.b_90).performClick();
        in(d2, R.id.b_confirm).performClick();
        waitFor("re-priced", () -> "￥17.55".equals(text(R.id.tv_settle)));
        assertEquals("￥1.95", text(R.id.tv_save));
        assertEquals(10.8, Double.valueOf(line("Chocolate bar").getSale_price()), 1e-9);
        assertEquals(6.75, Double.valueOf(line("Potato chips").getSubtotal()), 1e-9);
        assertEquals("90", line("Potato chips").getDiscount());
    }

    /** Clearing the cart after confirming. */
    @Test
    public void clearingTheCartEmptiesIt() throws Exception {
        home();
        click(R.id.b_empty);
        // On an empty cart the button shows a toast instead of asking for confirmation.
        assertEquals(home.getString(R.string.shoppingcartsisalreadyempty), toast());
        scanIn("6901234567922");
        scanIn("6901234567892");
        waitFor("lines", () -> cart().size() == 2);
        click(R.id.b_empty);
        // With lines present the confirm dialog opens, and its positive button does the clearing.
        DialogUtils.dialogconfirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("empty", () -> cart().isEmpty() && "￥0.00".equals(text(R.id.tv_settle)));
        // With no lines the count badge is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_shoppingcartcount).getVisibility());
    }

    /** The guide employee chosen for the order goes on the header, the lines in the cart and new ones. */
    @Test
    public void guideEmployeeOfTheOrder() throws Exception {
        home();
        scan("6901234567922");
        waitFor("line", () -> line("Chocolate bar") != null);
        click(R.id.iv_employee_search);
        RecyclerView rv = in(EmployeeDialog.dialogsearchemployee, R.id.rv_employees);
        // Only these two employees are listed, so row 1 is Xiao Zhao.
        waitFor("employees", () -> rows(rv).equals(Arrays.asList("E001 Xiao Wang", "E003 Xiao Zhao")));
        tapRow(rv, 1);
        waitFor("guide", () -> "Xiao Zhao".equals(line("Chocolate bar").getEmployee_name()));
        assertEquals("Xiao Zhao", text(R.id.tv_employeename));
        assertEquals("E003", text(R.id.tv_employeecode));
        scan("6901234567915");
        waitFor("new line", () -> line("Potato chips") != null);
        // A line scanned after the choice also carries the guide's id.
        assertEquals(3L, (long) line("Potato chips").getEmployee_id());
    }

    /** The chosen member's discount re-prices the cart; a promotion price below it stays. */
    @Test
    public void chosenMembersDiscountAppliesToTheCart() throws Exception {
        // The member is set up before home() is reached; before a customer is chosen the total is
        // 12.00 + 2.50 = 14.50.
        goldMember();
        home();
        scanIn("6901234567922");
        scanIn("6901234567892");
        waitFor("lines", () -> "￥14.50".equals(text(R.id.tv_settle)));
        chooseCustomer("Wang");
        // The member price takes chocolate to 10.80, while cola stays at its 2.50 promotion price:
        // 10.80 + 2.50 = 13.30.
        waitFor("member prices", () -> "￥13.30".equals(text(R.id.tv_settle)));
        assertEquals("C0003", App.getInstance().getCustomer().getCustomer_code());
        assertEquals(10.8, Double.valueOf(line("Chocolate bar").getSale_price()), 1e-9);
        assertEquals(2.5, Double.valueOf(line("Cola 330ml").getSale_price()), 1e-9);
    }
}
