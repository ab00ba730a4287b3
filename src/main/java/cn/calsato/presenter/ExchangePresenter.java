/*
 * Presenter for ExchangeFragment that adds nothing beyond what XPresent provides.
 */
package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.ExchangeFragment;

public class ExchangePresenter extends XPresent<ExchangeFragment> {

}
