package cn.calsato.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.king.zxing.CaptureActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.calsato.AppStart;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.ui.activity.HomeActivity;
import cn.poscat.lite.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CartJobsTest extends CartScreen {

    /** J17: scan gun, camera scanner (after granting the camera) and a price-coded scale barcode. */
    @Test
    public void scanningAddsGoodsByGunCameraAndScaleBarcode() throws Exception {
        HomeActivity home = home();
        scan("6901234567892");
        waitFor("gun scan", () -> line("Cola 330ml") != null);

        // the camera was allowed earlier; a start-up permission request of the app is still open
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        started();
        click(R.id.b_scanbarcode);
        List<ShadowActivity.IntentForResult> scanners = started();
        assertEquals(1, scanners.size());
        ShadowActivity.IntentForResult started = scanners.get(0);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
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
        assertEquals("4", text(R.id.tv_shoppingcartcount));
    }
}
