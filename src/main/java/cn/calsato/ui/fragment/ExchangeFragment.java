/*
 * Hosts the two exchange screens, point exchange and exchange for products, as child fragments
 * under a tab bar. The client permissions decide which of them appear. The fragments list and the
 * tabs are built under the same checks in the same order, so a tab position is also an index into
 * fragments. Selecting a tab tells CustomerActivity the position and shows the matching child
 * while hiding the others.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.presenter.ExchangePresenter;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends XFragment<ExchangePresenter> {
    @BindView(R.id.tl_exchange)
    TabLayout tl_exchange;
    @BindView(R.id.fl_exchange)
    FrameLayout fl_exchange;
    private PointExchangeFragment pointExchangeFragment;
    private ExchangeForProductsFragment exchangeForProductsFragment;
    /**
     * Holds only the enabled children; it is empty when both permissions are off, and then no tabs
     * are added either.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exchange;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        // Both children are created even when their tab is disabled, so the getters return
        // non-null fragments once initViews has run.
        pointExchangeFragment = new PointExchangeFragment();
        exchangeForProductsFragment = new ExchangeForProductsFragment();
        if (App.getInstance().getClientPermissionsBean().isPointExchangeEnabled()) {
            fragments.add(pointExchangeFragment);
        }
        if (App.getInstance().getClientPermissionsBean().isGiftExchangeEnabled()) {
            fragments.add(exchangeForProductsFragment);
        }
        tl_exchange.setTabMode(TabLayout.MODE_FIXED);
        // Selected and unselected text share one color, so only the indicator marks the active
        // tab.
        tl_exchange.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tl_exchange.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        ViewCompat.setElevation(tl_exchange, 10.0f);
        // Tabs must be added in the same order as fragments above; reordering only one side makes
        // a tab show the wrong screen.
        if (App.getInstance().getClientPermissionsBean().isPointExchangeEnabled()) {
            tl_exchange.addTab(tl_exchange.newTab().setText(R.string.pointexchange));
        }
        if (App.getInstance().getClientPermissionsBean().isGiftExchangeEnabled()) {
            tl_exchange.addTab(tl_exchange.newTab().setText(R.string.exchangeforproducts));
        }
        FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_exchange, 0);
        // The listener requires the host activity to be CustomerActivity, since it casts
        // getActivity() before showing the child at the tab's position.
        tl_exchange.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((CustomerActivity) getActivity()).exchangetabselected(tab.getPosition());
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

    public TabLayout getTl_exchange() {
        return tl_exchange;
    }

    public PointExchangeFragment getPointExchangeFragment() {
        return pointExchangeFragment;
    }

    public ExchangeForProductsFragment getExchangeForProductsFragment() {
        return exchangeForProductsFragment;
    }

    @Override
    public ExchangePresenter newP() {
        return new ExchangePresenter();
    }

    public void setPointExchangeFragment(PointExchangeFragment pointExchangeFragment) {
        this.pointExchangeFragment = pointExchangeFragment;
    }
}
