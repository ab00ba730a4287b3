/*
 * Opens the app to the home screen in a landscape tablet configuration and checks that the sell
 * screen's shop window lists goods with their prices.
 */
package cn.calsato.ui.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calsato.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginTest {

    @Test
    public void companyAndUserLoginLandOnTheSellScreenWithTheShopWindow() throws Exception {
        HomeActivity home = AppStart.toHome();
        AppStart.idleUntil("the shop window's goods", () -> shows(home.getWindow().getDecorView(), "Apples"), 10000);
        assertTrue(shows(home.getWindow().getDecorView(), "￥8.80"));
    }

    /**
     * True when AppStart.find locates the text somewhere under the view v.
     */
    static boolean shows(View v, String text) {
        return AppStart.find(v, text) != null;
    }
}
