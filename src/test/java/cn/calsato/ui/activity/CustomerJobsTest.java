package cn.calsato.ui.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.poscat.lite.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CustomerJobsTest {

    static HomeActivity panel(String key) throws Exception {
        HomeActivity home = AppStart.toHome();
        AppStart.idleUntil("customers synced", () -> App.getInstance().getDaoSession().getCUSTOMERSDao().count() > 0, 15000);
        AppStart.click(home, R.id.iv_customerquery);
        AutoCompleteTextView actv = home.findViewById(R.id.actv_searchcustomer);
        actv.setText(key);
        AppStart.click(home, R.id.b_query);
        actv.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppStart.idleUntil("customer shown", () -> ((TextView) home.findViewById(R.id.tv_customer_name)).getText().length() > 0, 10000);
        return home;
    }

    @Test
    public void probe() throws Exception {
        HomeActivity home = panel("C0001");
        AppStart.click(home, R.id.b_detail);
        CustomerActivity c = AppStart.next(home, CustomerActivity.class);
        for (int i = 0; i < 30; i++) { AppStart.idleUntil("x", () -> true, 100); Thread.sleep(30); }
        dump(c.getWindow().getDecorView(), "");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 || !id.isEmpty())
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + " " + (v instanceof TextView ? ((TextView) v).getText() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }
}
