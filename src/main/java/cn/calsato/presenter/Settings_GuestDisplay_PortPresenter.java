package cn.calsato.presenter;

import android.support.v4.app.Fragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.Settings_ElectronicScaleFragment;
import cn.calsato.ui.fragment.Settings_GuestDisplayFragment;
import cn.calsato.ui.fragment.Settings_GuestDisplay_PortFragment;
import cn.calsato.utils.FragmentUtils;

/**
 * Presenter of the port list, a child page of the customer display and of the electronic scale
 * settings.
 */
public class Settings_GuestDisplay_PortPresenter extends XPresent<Settings_GuestDisplay_PortFragment> {

    /**
     * Back to the parent settings page: this child leaves the parent's list of children and its
     * container.
     */
    public void goback() {
        Fragment parent = getV().getParentFragment();
        if (parent instanceof Settings_GuestDisplayFragment) {
            ((Settings_GuestDisplayFragment) parent).fragments.remove(getV());
        } else if (parent instanceof Settings_ElectronicScaleFragment) {
            ((Settings_ElectronicScaleFragment) parent).fragments.remove(getV());
        }
        FragmentUtils.remove(getV());
    }
}
