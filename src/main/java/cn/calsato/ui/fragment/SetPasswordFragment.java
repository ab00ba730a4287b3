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

/**
 * Password tab of CustomerActivity. A customer whose password is enabled gets two pages, change by
 * old password (tab 0) and reset by verification code (tab 1); any other customer only the
 * verification code page. CustomerPresenter.changepassword reads the page count and the selected
 * tab to pick the method.
 */
public class SetPasswordFragment extends XFragment {
    @BindView(R.id.tl_setpassword)
    TabLayout tl_setpassword;

    private SetPasswordByOldPasswordFragment setPasswordByOldPasswordFragment;
    private SetPasswordByVerifycodeFragment setPasswordByVerifycodeFragment;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setpassword;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // both pages always exist, so the getters never return null; the tabs and the list are
        // built under the same check, so a tab position indexes fragments
        setPasswordByOldPasswordFragment = new SetPasswordByOldPasswordFragment();
        setPasswordByVerifycodeFragment = new SetPasswordByVerifycodeFragment();
        boolean ifhaspassword = CustomerActivity.customer != null && CustomerActivity.customer.getPassword_enabled() == 1;
        tl_setpassword.setTabMode(TabLayout.MODE_FIXED);
        tl_setpassword.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tl_setpassword.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        ViewCompat.setElevation(tl_setpassword, 10);
        if (ifhaspassword) {
            fragments.add(setPasswordByOldPasswordFragment);
            tl_setpassword.addTab(tl_setpassword.newTab().setText(R.string.uifrag_setpasswordbyoldpassword));
        }
        fragments.add(setPasswordByVerifycodeFragment);
        tl_setpassword.addTab(tl_setpassword.newTab().setText(R.string.uifrag_setpasswordbyverifycode));
        FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_setpassword, 0);
        tl_setpassword.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    public List<Fragment> getFragments() {
        return fragments;
    }

    public TabLayout getTl_setpassword() {
        return tl_setpassword;
    }

    public SetPasswordByOldPasswordFragment getSetPasswordByOldPasswordFragment() {
        return setPasswordByOldPasswordFragment;
    }

    public SetPasswordByVerifycodeFragment getSetPasswordByVerifycodeFragment() {
        return setPasswordByVerifycodeFragment;
    }
}
