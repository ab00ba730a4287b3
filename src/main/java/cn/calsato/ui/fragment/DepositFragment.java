/*
 * Hosts two child fragments, pickup and mailing, behind a fixed two-tab TabLayout. initViews
 * creates both and adds them to the fl_deposit container through FragmentUtils with index 0. On
 * each tab selection it reports the index to the host CustomerActivity and then shows the matching
 * child. The getters expose the children and the tab bar; the child getters return null until
 * initData has run.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositFragment extends XFragment {
    @BindView(R.id.tl_deposit)
    TabLayout tl_deposit;
    private PickuppartsFragment pickuppartsFragment;
    private MailingFragment mailingFragment;

    /**
     * List order must match tab order, position 0 pickup and 1 mailing, because tab positions
     * index into it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        initData();
        initViews();
        initListeners();
    }

    private void initData() {
    }

    private void initViews() {

        pickuppartsFragment = new PickuppartsFragment();
        mailingFragment = new MailingFragment();
        fragments.add(pickuppartsFragment);
        fragments.add(mailingFragment);

        tl_deposit.setTabMode(TabLayout.MODE_FIXED);
        // Selected and unselected text share colorPrimary, so only the indicator marks the current
        // tab.
        tl_deposit.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tl_deposit.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // Elevation is given in pixels, here 10.
        ViewCompat.setElevation(tl_deposit, 10);
        tl_deposit.addTab(tl_deposit.newTab().setText(R.string.pickupparts));
        tl_deposit.addTab(tl_deposit.newTab().setText(R.string.mailing));
        FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_deposit, 0);
        tl_deposit.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The host, which must be a CustomerActivity, learns the position first; then the
            // child at that index in fragments is shown and the other hidden.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((CustomerActivity) getActivity()).deposittabselected(tab.getPosition());
                FragmentUtils.showHide(tab.getPosition(), fragments);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initListeners() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deposit;
    }

    @Override
    public Object newP() {
        // No presenter is created for this fragment.
        return null;
    }

    public PickuppartsFragment getPickuppartsFragment() {
        return pickuppartsFragment;
    }

    public MailingFragment getMailingFragment() {
        return mailingFragment;
    }

    public TabLayout getTl_deposit() {
        return tl_deposit;
    }
}
