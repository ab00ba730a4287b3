package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.PointExchangeFragment;

/**
 * Presenter of the point exchange tab; the exchange itself runs in CustomerPresenter.exchange.
 */
public class PointExchangePresenter extends XPresent<PointExchangeFragment> {
}
