package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.Settings_ElectronicScaleFragment;

/**
 * Presenter of the electronic scale settings page; the fragment saves its setting through SETTINGSDBUtils.
 */
public class Settings_ElectronicScalePresenter extends XPresent<Settings_ElectronicScaleFragment> {
}
