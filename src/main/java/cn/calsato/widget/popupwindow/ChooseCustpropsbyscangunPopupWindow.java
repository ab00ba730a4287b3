package cn.calsato.widget.popupwindow;

import android.app.Activity;

import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.PRODUCTSDao;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * ChooseCustpropsPopupWindow for a scanned barcode: the variants are the active products with
 * that barcode, the first one preselected. A barcode of a single product (or of none, e.g. a
 * scale barcode) goes the normal scan way into the cart.
 */
public class ChooseCustpropsbyscangunPopupWindow extends ChooseCustpropsPopupWindow {

    /**
     * The most recently created picker; HomeActivity lets keys through while it shows.
     */
    public static ChooseCustpropsbyscangunPopupWindow chooseCustpropsbyscangunPopupWindow;

    public ChooseCustpropsbyscangunPopupWindow(Activity activity, final String barcode) {
        super(activity);
        chooseCustpropsbyscangunPopupWindow = this;
        productsQuery().where(PRODUCTSDao.Properties.Barcode.eq(barcode)).rx().list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PRODUCTS>>() {
                    @Override
                    public void call(List<PRODUCTS> variants) {
                        if (variants.size() <= 1) {
                            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcartbybarcode(barcode, 0, 0, getHome().homeSettleFragment.getShopCartAdapter(), getHome(), null);
                        } else {
                            showVariants(variants, true);
                        }
                    }
                });
    }
}
