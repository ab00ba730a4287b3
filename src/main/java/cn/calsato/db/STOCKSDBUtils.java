/*
 * Reads and changes product stock rows in the local greenDAO table, each query limited to the
 * current company and outlet from SettingsConstants. When a product has several rows, the sale
 * update and the stock count both act on the row with the highest stock_id: a sale subtracts from
 * it and a count overwrites it, and each stamps a new transaction date.
 */
package cn.calsato.db;

import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.STOCKS;
import cn.calsato.entity.STOCKSDao;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.TimeUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.rx.RxDao;

public class STOCKSDBUtils {
    private STOCKSDao stocksDao;
    private RxDao<STOCKS, Long> rxstocksDao;
    private static STOCKSDBUtils instance = null;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static STOCKSDBUtils getInstance() {
        if (null == instance) {
            synchronized (STOCKSDBUtils.class) {
                if (null == instance) {
                    instance = new STOCKSDBUtils();
                }
            }
        }
        return instance;
    }

    public STOCKSDBUtils() {
        stocksDao = App.getInstance().getDaoSession().getSTOCKSDao();
        rxstocksDao = stocksDao.rx();
    }

    /**
     * updateStockSellout
     *
     * @param product_id
     * @param qty
     */
    public void updateStockSellout(Long product_id, String qty) {
        // Sorting by stock_id descending puts the newest row at index 0.
        List<STOCKS> list = stocksDao.queryBuilder().where(STOCKSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                STOCKSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                STOCKSDao.Properties.Product_id.eq(product_id)).orderDesc(STOCKSDao.Properties.Stock_id).list();
        // A product with no stock row is left unchanged.
        if (list != null && list.size() >= 1) {
            STOCKS stocksBean = list.get(0);
            // Quantities are stored as strings: "10" minus "3" gives 7.0, which string
            // concatenation stores as "7.0".
            Double newqty = CalculationUtils.sub(Double.valueOf(stocksBean.getQty()), Double.valueOf(qty));
            stocksBean.setQty(newqty + "");
            stocksBean.setTrans_date(TimeUtils.date2PROMOTIONSString(new Date()));
            stocksDao.update(stocksBean);
        }
    }

    /**
     * Stock count: each product's newest stock row (a new row when it has none) takes the counted
     * quantity at the same index.
     */
    public void saveInventory(List<PRODUCTS> products, List<String> counts) {
        for (int i = 0; i < products.size(); i++) {
            // counts must hold at least as many entries as products, matched by index.
            List<STOCKS> list = stocksDao.queryBuilder().where(STOCKSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    STOCKSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    STOCKSDao.Properties.Product_id.eq(products.get(i).getProduct_id())).orderDesc(STOCKSDao.Properties.Stock_id).list();
            // A product with no row gets a new STOCKS with a null id, which insertOrReplace
            // inserts. An existing row keeps its id and is replaced in place.
            STOCKS stock = list.size() > 0 ? list.get(0) : new STOCKS();
            stock.setCompany_id(SettingsConstants.company_id);
            stock.setOutlet_id(SettingsConstants.outlet_id);
            stock.setProduct_id(products.get(i).getProduct_id());
            stock.setQty(counts.get(i));
            stock.setTrans_date(TimeUtils.date2PROMOTIONSString(new Date()));
            stocksDao.insertOrReplace(stock);
            // resetStocks drops the product's cached stock list, so the next access loads the
            // updated row.
            products.get(i).resetStocks();
        }
    }

    /**
     * getStocks
     *
     * @param id
     * @return
     */
    public List<STOCKS> getStocks(Long id) {
        // Returns every row for the product in this company and outlet, without ordering, unlike
        // the newest-row lookups above.
        return stocksDao.queryBuilder().where(STOCKSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                STOCKSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                STOCKSDao.Properties.Product_id.eq(id)).list();
    }
}
