package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.Settings_GuestDisplayFragment;

/**
 * Presenter of the customer display settings page; the fragment saves its setting through SETTINGSDBUtils.
 */
public class Settings_GuestDisplayPresenter extends XPresent<Settings_GuestDisplayFragment> {
}
