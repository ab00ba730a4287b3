package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.Settings_CashBoxFragment;

/**
 * Presenter of the cash box settings page; the fragment saves its setting through SETTINGSDBUtils.
 */
public class Settings_CashBoxPresenter extends XPresent<Settings_CashBoxFragment> {
}
