/*
 * Wires the back button to finish and hands the list view to EMPLOYEESDBUtils to load employees.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.db.EMPLOYEESDBUtils;
import cn.calsato.utils.NoDoubleClickListener;

/**
 * 选择员工界面（储值）
 */
public class ChooseEmployeeActivity extends XActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.lv_chooserechargesets)
    ListView lv_chooserechargesets;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chooseemployee;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // This activity sets no adapter or click listener of its own; it passes itself and the
        // list view to getEmployeesforrecharge on the shared EMPLOYEESDBUtils instance.
        EMPLOYEESDBUtils.getInstance().getEmployeesforrecharge(this, lv_chooserechargesets);
    }
}
