package cn.calsato.ui.activity;

import android.os.Bundle;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.ui.fragment.RefundSingleEditFragment;
import cn.calsato.utils.FragmentUtils;

/**
 * Hosts RefundSingleEditFragment for one refund line (extra REFUNDSALEORDERITEMSPOSITION, the row of
 * RefundBySaleordernoDetailFragment's list). The fragment writes the edited quantity and amount back
 * and finishes this activity.
 */
public class RefundSingleEditActivity extends XActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_refundsingleedit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            int position = getIntent().getIntExtra(IntentConstants.REFUNDSALEORDERITEMSPOSITION, 0);
            FragmentUtils.add(getSupportFragmentManager(), new RefundSingleEditFragment().newinstance(position), R.id.fl_refundsingleedit);
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}
