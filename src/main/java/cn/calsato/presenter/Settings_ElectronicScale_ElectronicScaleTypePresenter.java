package cn.calsato.presenter;

import android.support.v4.app.Fragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.ui.fragment.Settings_ElectronicScaleFragment;
import cn.calsato.ui.fragment.Settings_ElectronicScale_ElectronicScaleTypeFragment;
import cn.calsato.utils.FragmentUtils;

/**
 * Presenter of the scale type list, a child page of the electronic scale settings.
 */
public class Settings_ElectronicScale_ElectronicScaleTypePresenter extends XPresent<Settings_ElectronicScale_ElectronicScaleTypeFragment> {

    /**
     * Back to the electronic scale page: this child leaves the parent's list of children and its
     * container.
     */
    public void goback() {
        Fragment parent = getV().getParentFragment();
        if (parent instanceof Settings_ElectronicScaleFragment) {
            ((Settings_ElectronicScaleFragment) parent).fragments.remove(getV());
        }
        FragmentUtils.remove(getV());
    }

    /**
     * The scale type the electronic scale page keeps, checked in the list.
     */
    public String gettype() {
        return ((Settings_ElectronicScaleFragment) getV().getParentFragment()).getElectronic_scaleBean().getType();
    }

    /**
     * Keeps the chosen scale type in the electronic scale setting.
     */
    public void choosetype(String type) {
        Settings_ElectronicScaleFragment parent = (Settings_ElectronicScaleFragment) getV().getParentFragment();
        parent.getElectronic_scaleBean().setType(type);
        SETTINGSDBUtils.getInstance().saveELECTRONIC_SCALE(parent.getElectronic_scaleBean(), parent);
    }
}
