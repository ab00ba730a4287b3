package cn.calsato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.Login_UserActivity;
import cn.calsato.ui.activity.Login_WholeActivity;
import cn.poscat.lite.R;

/**
 * "Starts the program": starts the backend stand-in, launches the manifest's launcher activity under
 * Robolectric and follows the start with the seeded company and user (company login, outlet, job
 * number and password) to the home sell screen, printing each screen's visible text and writing its
 * screenshot to target/run/. Not part of the normal suite (the name matches no Surefire pattern);
 * run it with  mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RunApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + AppStart.backend().baseUrl());
        Activity splash = AppStart.launcher();
        show(splash);
        Login_WholeActivity whole = AppStart.next(splash, Login_WholeActivity.class);
        AppStart.type(whole, R.id.et_account, AppStart.COMPANY);
        AppStart.type(whole, R.id.et_password, AppStart.COMPANY_PASSWORD);
        show(whole);
        AppStart.click(whole, R.id.b_loginwhole);
        Login_UserActivity user = AppStart.next(whole, Login_UserActivity.class);
        AppStart.type(user, R.id.actv_username, AppStart.USER);
        AppStart.type(user, R.id.et_password, AppStart.USER_PASSWORD);
        show(user);
        AppStart.click(user, R.id.b_loginuser);
        HomeActivity home = AppStart.next(user, HomeActivity.class);
        AppStart.idleUntil("the shop window", () -> true, 3000);
        show(home);
    }

    private static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        dump(decor, "");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/run/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getPath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
