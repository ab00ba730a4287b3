package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.RechargeFragment;

/**
 * Presenter of the recharge tab; the recharge itself runs in CustomerPresenter.recharge.
 */
public class RechargePresenter extends XPresent<RechargeFragment> {
}
