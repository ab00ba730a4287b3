/*
 * Uses the same layout and view ids as ChooseEmployeeActivity and differs only in the
 * EMPLOYEESDBUtils method that receives the list view: getEmployeesforaddcustomer instead of
 * getEmployeesforrecharge.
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
 * 选择员工界面（开卡）
 */
public class ChooseEmployee_AddCustomerActivity extends XActivity {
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
        // Loading and item handling for the list are left to EMPLOYEESDBUtils; this class only
        // provides the context and the ListView.
        EMPLOYEESDBUtils.getInstance().getEmployeesforaddcustomer(this, lv_chooserechargesets);
    }
}
