/*
 * Presenter for the second-window fragment: forwards cart saves and deletes, with the fragment as
 * view, to the SHOPPINGCARTSDBUtils singleton, and closes the window through its host.
 */
package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.fragment.SecondWindowFragment;

public class SecondWindowPresenter extends XPresent<SecondWindowFragment> {
    SHOPPINGCARTSDBUtils shoppingcartsdbUtils=SHOPPINGCARTSDBUtils.getInstance();

    public void saveShoppingcarts(SHOPPINGCARTS shoppingcart,boolean ifsuccess)
    {
        shoppingcartsdbUtils.saveShoppingcarts(shoppingcart,getV(),ifsuccess);
    }
    /**
     * Casts the hosting activity to HomeActivity, so the fragment must be attached to one.
     */
    public void closeSecondWindow(){
        ((HomeActivity)getV().getActivity()).homeSettleFragment.closeSecondWindow();
    }

    public void deleteShoppingcart(SHOPPINGCARTS shoppingcart)
    {
        shoppingcartsdbUtils.deleteShoppingcart(shoppingcart,getV());
    }

}
