/*
 * Records the customer points and balance change of one order and applies it to the stored
 * customer at once. The overloads narrow down step by step, from the current sale's customer, to a
 * given customer, to a raw code and id. Only the last overload builds the row. It stamps the row
 * with the session company and outlet from SettingsConstants and the current time. It then inserts
 * the row and hands that same row to CUSTOMERSDBUtils to update the customer.
 */
package cn.calsato.db;

import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERCHANGES;
import cn.calsato.entity.CUSTOMERCHANGESDao;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.utils.TimeUtils;

import java.util.Date;

/**
 * Singleton over the greenDAO CUSTOMERCHANGES table: the points earned and the balance spent by a
 * customer in one order (negative for a refund). Each row is applied to the local customer at
 * once (CUSTOMERSDBUtils.updateCustomerPointandBalanceSync) and kept for the upload.
 */
public class CUSTOMERCHANGESDBUtils {
    private CUSTOMERCHANGESDao customerchangesDao;
    private static CUSTOMERCHANGESDBUtils instance = null;

    /**
     * The first call builds the instance, so App's DaoSession must already be ready by then.
     */
    public static CUSTOMERCHANGESDBUtils getInstance() {
        if (null == instance) {
            synchronized (CUSTOMERCHANGESDBUtils.class) {
                if (null == instance) {
                    instance = new CUSTOMERCHANGESDBUtils();
                }
            }
        }
        return instance;
    }

    public CUSTOMERCHANGESDBUtils() {
        // The DAO is looked up once and kept for the life of the singleton.
        customerchangesDao = App.getInstance().getDaoSession().getCUSTOMERCHANGESDao();
    }

    /**
     * For the customer of the current sale (App.getCustomer()).
     */
    public void saveCustomerchanges(String sale_order_no, String total_points, String balance_change) {
        saveCustomerchanges(sale_order_no, total_points, balance_change, App.getInstance().getCustomer());
    }

    public void saveCustomerchanges(String sale_order_no, String total_points, String balance_change, CUSTOMERS customer) {
        // Without a customer, no change row is stored and no customer is updated.
        if (customer == null) {
            return;
        }
        saveCustomerchanges(sale_order_no, total_points, balance_change, customer.getCustomer_code(), customer.getCustomer_id());
    }

    public void saveCustomerchanges(String sale_order_no, String total_points, String balance_change, String customer_code, Long customer_id) {
        CUSTOMERCHANGES customerchanges = new CUSTOMERCHANGES();
        // A null id lets greenDAO assign the key on insert.
        customerchanges.setId(null);
        customerchanges.setCompany_id(SettingsConstants.company_id);
        customerchanges.setOutlet_id(SettingsConstants.outlet_id);
        customerchanges.setCustomer_id(customer_id);
        customerchanges.setCustomer_code(customer_code);
        customerchanges.setSale_order_no(sale_order_no);
        // Blank amounts are stored as "0"; any other text is kept as passed.
        customerchanges.setIncrement_point(number(total_points));
        customerchanges.setIncrement_balance(number(balance_change));
        String now = TimeUtils.date2SALEORDERSString(new Date());
        customerchanges.setCreate_date(now);
        // Creation and update share the same timestamp string.
        customerchanges.setUpdate_date(now);
        // The row is inserted before the customer update, so the update works from the row exactly
        // as stored.
        customerchangesDao.insert(customerchanges);
        //更新本地会员的积分和余额
        CUSTOMERSDBUtils.getInstance().updateCustomerPointandBalanceSync(customerchanges);
    }

    private static String number(String value) {
        // Both null and whitespace-only text become "0"; "12" is returned unchanged.
        return value == null || value.trim().length() == 0 ? "0" : value;
    }
}
