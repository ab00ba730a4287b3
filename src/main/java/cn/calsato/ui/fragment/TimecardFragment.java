/*
 * Builds the time-card area of its host. It adds three child pages to one container, a fixed tab
 * bar with one tab per page, and sets the host's three action buttons for the first page. On a tab
 * change, the host is told the new position before the matching page is shown and the others
 * hidden. The getters let the host reach each page and the tab bar. They return null until
 * initData has run.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Time card tab of CustomerActivity with three pages under one tab bar: consume (0), buy (1) and
 * withdraw (2). The tab position is passed to CustomerActivity.timecardtabselected, which shows
 * the matching settle button.
 */
public class TimecardFragment extends XFragment {
    @BindView(R.id.tl_timecard)
    TabLayout tl_timecard;

    private Consumption_timecardFragment consumption_timecardFragment;
    private Recharge_timecardFragment recharge_timecardFragment;
    private Withdraw_timeCardFragment withdraw_timeCardFragment;
    /**
     * The pages in tab order. They are shown or hidden by their index.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timecard;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        consumption_timecardFragment = new Consumption_timecardFragment();
        recharge_timecardFragment = new Recharge_timecardFragment();
        withdraw_timeCardFragment = new Withdraw_timeCardFragment();
        // list order = tab order = the positions CustomerActivity.timecardtabselected knows
        fragments.add(consumption_timecardFragment);
        fragments.add(recharge_timecardFragment);
        fragments.add(withdraw_timeCardFragment);

        // Fixed mode spreads the three tabs over the bar's width. Selected and unselected tabs
        // share one text color, so only the indicator marks the choice.
        tl_timecard.setTabMode(TabLayout.MODE_FIXED);
        tl_timecard.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tl_timecard.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        ViewCompat.setElevation(tl_timecard, 10);
        tl_timecard.addTab(tl_timecard.newTab().setText(R.string.timecardconsumption));
        tl_timecard.addTab(tl_timecard.newTab().setText(R.string.timecardrecharge));
        tl_timecard.addTab(tl_timecard.newTab().setText(R.string.timecardwithdraw));
        // The pages are added in list order, so page i sits under tab i.
        FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_timecardoperate, 0);
        // the host's buttons start as for page 0 (only debit); ll_buttons is the host's business
        getActivity().findViewById(R.id.b_debitsettlement).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.b_recharge_timecard).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.b_refundsettlement).setVisibility(View.INVISIBLE);
        // attached after the tabs are added, so building them does not touch the host's buttons
        tl_timecard.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((CustomerActivity) getActivity()).timecardtabselected(tab.getPosition());
                // The shown page follows the tab position, which relies on the tabs and the list
                // sharing one order.
                FragmentUtils.showHide(tab.getPosition(), fragments);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Returns null before initData.
     */
    public Consumption_timecardFragment getConsumption_timecardFragment() {
        return consumption_timecardFragment;
    }

    public Recharge_timecardFragment getRecharge_timecardFragment() {
        return recharge_timecardFragment;
    }

    public Withdraw_timeCardFragment getWithdraw_timeCardFragment() {
        return withdraw_timeCardFragment;
    }

    /**
     * The tab bar of the three pages.
     */
    public TabLayout getTimecardopratetypeAdapter() {
        return tl_timecard;
    }
}
