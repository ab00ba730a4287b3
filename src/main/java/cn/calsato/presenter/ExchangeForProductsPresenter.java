package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.fragment.ExchangeForProductsFragment;

import java.util.ArrayList;

/**
 * Presenter of the exchange-for-products tab of the customer screen.
 */
public class ExchangeForProductsPresenter extends XPresent<ExchangeForProductsFragment> {

    /**
     * Lists the products the customer can exchange for points (exchange_point not above the
     * customer's points), filtered by barcode / pinyin / item no / name when keyword is set.
     * Without a customer nothing can be exchanged, so the list is emptied.
     */
    public void getExchangeForProducts(CUSTOMERS customer, String keyword) {
        if (customer == null) {
            getV().updateexchangeforproducts(new ArrayList<PRODUCTS>());
            return;
        }
        PRODUCTSDBUtils.getInstance().getExchangeForProducts(getV(), customer, keyword);
    }
}
