/*
 * Shows today's birthday customers, read from the static customers field, which must hold the list
 * before this activity starts because initData reads it once. The close icon and close button only
 * finish the activity. The never-notify button first stores a true flag in Hawk and then finishes.
 * The flag's key is built from a fixed prefix, SettingsConstants.company_id,
 * SettingsConstants.outlet_id and date_today.
 */
package cn.calsato.widget.popupwindow;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.ui.adapter.CustomerBirthdayAdapter;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;

import com.orhanobut.hawk.Hawk;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 提醒用户下当日生日会员列表
 */
public class CustomerBirthdayPopupWindow extends XActivity {

    /**
     * Must be assigned before launch; initData hands this list to the adapter as-is, in one call.
     */
    public static List<CUSTOMERS> customers;
    /**
     * Last part of the Hawk key written by the never-notify button, so the stored flag belongs to
     * this one value of date_today as well as to the company and outlet.
     */
    public static String date_today;

    @Override
    public Object newP() {
        // No presenter is created; all work is done in initData.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.todaybirthdaycustomers);

        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }

        });


        RecyclerView rv_customerbirthday = findViewById(R.id.rv_customerbirthday);
        rv_customerbirthday.setLayoutManager(new LinearLayoutManager(context));

        CustomerBirthdayAdapter mCustomerBirthdayAdapter = new CustomerBirthdayAdapter(context);

        rv_customerbirthday.setAdapter(mCustomerBirthdayAdapter);
        mCustomerBirthdayAdapter.updateView(customers);

        rv_customerbirthday.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1)
                .showLastDivider()
                .build());


        findViewById(R.id.b_nevernotifyagain).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The key is the prefix followed by the company id, outlet id and date_today,
                // joined with no separators between them.
                Hawk.put("HAWK_KEY_NEVERNOTIFYBIRTHDAYAGAIN" + SettingsConstants.company_id +
                        SettingsConstants.outlet_id + date_today, true);
                finish();
            }

        });

        findViewById(R.id.b_close).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }

        });
    }


    @Override
    public void onBackPressed() {
        // Hides any open soft keyboard before the default back handling finishes the activity.
        KeyboardUtils.hideSoftInput((XActivity) context);
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customerbirthday;
    }

}
