package cn.calsato.db;

import android.text.TextUtils;

import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.PROMOTIONS;
import cn.calsato.entity.PROMOTIONSDao;
import cn.calsato.utils.TimeUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Singleton over the greenDAO PROMOTIONS table (one row per promoted product of a promotion,
 * filled by the sync).
 */
public class PROMOTIONSDBUtils {
    private PROMOTIONSDao promotionsDao;
    private static PROMOTIONSDBUtils instance = null;

    public static PROMOTIONSDBUtils getInstance() {
        if (null == instance) {
            synchronized (PROMOTIONSDBUtils.class) {
                if (null == instance) {
                    instance = new PROMOTIONSDBUtils();
                }
            }
        }
        return instance;
    }

    public PROMOTIONSDBUtils() {
        promotionsDao = App.getInstance().getDaoSession().getPROMOTIONSDao();
    }

    /**
     * The promotion running now for the product in this outlet, or null. A missing start or end
     * date leaves that side open; with several, the newest promotion wins.
     */
    public PROMOTIONS getPromotion(String product_id) {
        if (TextUtils.isEmpty(product_id) || !TextUtils.isDigitsOnly(product_id)) {
            return null;
        }
        String now = TimeUtils.date2PROMOTIONSString(new Date());
        QueryBuilder<PROMOTIONS> qb = promotionsDao.queryBuilder();
        qb.where(PROMOTIONSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PROMOTIONSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PROMOTIONSDao.Properties.Product_id.eq(Long.valueOf(product_id)),
                PROMOTIONSDao.Properties.Enabled.eq(1),
                PROMOTIONSDao.Properties.Del_flag.eq(0),
                qb.or(PROMOTIONSDao.Properties.Start_date.isNull(), PROMOTIONSDao.Properties.Start_date.eq(""), PROMOTIONSDao.Properties.Start_date.le(now)),
                qb.or(PROMOTIONSDao.Properties.End_date.isNull(), PROMOTIONSDao.Properties.End_date.eq(""), PROMOTIONSDao.Properties.End_date.ge(now)));
        List<PROMOTIONS> list = qb.orderDesc(PROMOTIONSDao.Properties.Promotion_id).limit(1).list();
        return list.size() > 0 ? list.get(0) : null;
    }
}
