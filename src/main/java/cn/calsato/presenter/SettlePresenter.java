package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.SettleFragment;

/**
 * Presenter of the settle panel; the fragment settles the cart through SHOPPINGCARTSDBUtils.settle.
 */
public class SettlePresenter extends XPresent<SettleFragment> {
}
