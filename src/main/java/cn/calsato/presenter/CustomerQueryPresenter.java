package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.ui.activity.CustomerQueryActivity;
import cn.calsato.ui.adapter.CustomerQuery_customersAdapter;
import cn.calsato.ui.adapter.CustomerQuery_discountsAdapter;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.dialogplus.DialogPlus;

/**
 * Thin presenter of the customer query screen over CUSTOMERSDBUtils. The customer lists are paged
 * 100 rows at a time: loadtype 0 replaces the list (refresh), 1 appends a page (load more).
 */
public class CustomerQueryPresenter extends XPresent<CustomerQueryActivity> {

    /**
     * One customer per discount rate; the activity builds its discount spinner from them
     * (defaultload).
     */
    public void getCustomerDiscounts(CustomerQuery_discountsAdapter customerQuery_discountsAdapter) {
        CUSTOMERSDBUtils.getInstance().getCustomersDiscounts(customerQuery_discountsAdapter, getV());
    }

    public void getCustomerQuery_customersAll(CustomerQuery_customersAdapter customerQuery_customersAdapter, int loadpage, int loadtype, TwinklingRefreshLayout trl_customers) {
        CUSTOMERSDBUtils.getInstance().getCustomerQuery_customersAll(customerQuery_customersAdapter, loadpage, loadtype, trl_customers);
    }

    public void getCustomerQuery_customers(String discount_rate, CustomerQuery_customersAdapter customerQuery_customersAdapter, int loadpage, int loadtype, TwinklingRefreshLayout trl_customers) {
        CUSTOMERSDBUtils.getInstance().getCustomerQuery_customers(discount_rate, customerQuery_customersAdapter, loadpage, loadtype, trl_customers);
    }

    /**
     * key matches customer code, name or phone number; an empty key lists every customer.
     */
    public void getCustomers_search_codenamephonenumber(String key, CustomerQuery_customersAdapter customerQuery_customersAdapter, int loadpage, int loadtype, TwinklingRefreshLayout trl_customers) {
        CUSTOMERSDBUtils.getInstance().getCustomers_search_codenamephonenumber(key, customerQuery_customersAdapter, loadpage, loadtype, trl_customers);
    }

    /**
     * key is the birthday as MM-dd, birthday_type 0 solar / 1 lunar; the dialog (may be null) is
     * closed once the list is shown.
     */
    public void getCustomers_search_birthdate(String key, CustomerQuery_customersAdapter customerQuery_customersAdapter, int birthday_type, DialogPlus dialogPlus, int loadpage, int loadtype, TwinklingRefreshLayout trl_customers) {
        CUSTOMERSDBUtils.getInstance().getCustomers_search_birthdate(key, customerQuery_customersAdapter, birthday_type, dialogPlus, loadpage, loadtype, trl_customers);
    }
}
