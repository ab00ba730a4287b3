/*
 * Lets the user pick one of the recharge grades from the settings model held by App, so settings
 * must be loaded before initData runs. A tap copies the grade's pay, gift and point into the
 * RechargeFragment instance, then refreshes that fragment's inputs and labels from the same grade
 * and closes the screen. The back arrow closes the screen with no change.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.ui.adapter.Spinner_RechargeSetsAdapter;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;

public class ChooseRechargeSetsActivity extends XActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.lv_chooserechargesets)
    ListView lv_chooserechargesets;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        //初始化数据
        final Spinner_RechargeSetsAdapter spinner_rechargeSetsAdapter = new Spinner_RechargeSetsAdapter(context, App.getInstance().getGetSettingModel().getData().getRecharge_grade());
        lv_chooserechargesets.setAdapter(spinner_rechargeSetsAdapter);
        lv_chooserechargesets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored when the adapter holds no list.
                if (spinner_rechargeSetsAdapter.getmList() != null) {
                    GetSettingModel.DataBean.RechargeGradeBean rechargeGradeBean = spinner_rechargeSetsAdapter.getmList().get(i);
                    // The fragment's stored values are set before its views, so they are already
                    // in place when the screen closes.
                    RechargeFragment.getInstance().setPay(rechargeGradeBean.getPay());
                    RechargeFragment.getInstance().setGift(rechargeGradeBean.getGift());
                    RechargeFragment.getInstance().setPoint(rechargeGradeBean.getPoint());
                    // The total is the CalculationUtils.add result for pay and gift, each passed
                    // through Double.valueOf and turned into text by appending an empty string.
                    RechargeFragment.getInstance().setTotal(CalculationUtils.add(Double.valueOf(rechargeGradeBean.getPay()), Double.valueOf(rechargeGradeBean.getGift())) + "");

                    // The inputs show values rounded by NumberUtils.round2half_up, while the
                    // values stored above keep the grade's raw pay, gift and point.
                    RechargeFragment.getInstance().getEt_rechargemoney().setText(NumberUtils.round2half_up(rechargeGradeBean.getPay()));
                    RechargeFragment.getInstance().getEt_givemoney().setText(NumberUtils.round2half_up(rechargeGradeBean.getGift()));

                    // This label repeats the pay and gift combination stored as the total, rounded
                    // for display.
                    RechargeFragment.getInstance().getTv_additionalmoney().setText(NumberUtils.round2half_up((CalculationUtils.add(Double.valueOf(rechargeGradeBean.getPay()), Double.valueOf(rechargeGradeBean.getGift())) + "")));

                    RechargeFragment.getInstance().getEt_givepoint().setText(NumberUtils.round2half_up(rechargeGradeBean.getPoint()));
                    // The summary fills the rechargehowmuchgifthowmuch resource with pay, then
                    // gift, so the resource's placeholders must take them in that order.
                    RechargeFragment.getInstance().getS_rechargesets().setText(String.format(StringUtils.getString(R.string.rechargehowmuchgifthowmuch), rechargeGradeBean.getPay(), rechargeGradeBean.getGift()));
                    finish();
                }

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chooserechargesets;
    }
}
