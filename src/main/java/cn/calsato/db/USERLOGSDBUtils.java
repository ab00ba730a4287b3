/*
 * Appends login and logout events to a local table. Each row is stamped with the current company,
 * outlet and logged-in user. login() takes the current time, stores it on App as the login time,
 * and saves the same string in the row. logout() takes its time and shift number from the caller.
 * Both go through save, which always inserts a new row and never updates one.
 */
package cn.calsato.db;

import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.USERLOGS;
import cn.calsato.entity.USERLOGSDao;
import cn.calsato.net.model.LoginModel;
import cn.calsato.utils.TimeUtils;

import java.util.Date;

/**
 * Singleton over the greenDAO USERLOGS table: one "login" row per login and one "logout" row per
 * shift hand-over. The login time is also the start of the shift (App.getLogintime()).
 */
public class USERLOGSDBUtils {
    private USERLOGSDao userlogsDao;
    private static USERLOGSDBUtils instance = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static USERLOGSDBUtils getInstance() {
        if (null == instance) {
            synchronized (USERLOGSDBUtils.class) {
                if (null == instance) {
                    instance = new USERLOGSDBUtils();
                }
            }
        }
        return instance;
    }

    public USERLOGSDBUtils() {
        // The DAO comes from App's session, so App must be set up before the first getInstance
        // call.
        userlogsDao = App.getInstance().getDaoSession().getUSERLOGSDao();
    }

    public void login() {
        String now = TimeUtils.date2SALEORDERSString(new Date());
        // The same string goes to App and to the row, so the shift start and the logged login time
        // always match.
        App.getInstance().setLogintime(now);
        save("login", now, null);
    }

    public void logout(String date, String shift_no) {
        save("logout", date, shift_no);
    }

    private void save(String type, String time, String shift_no) {
        USERLOGS userlogs = new USERLOGS();
        // A null id lets insert assign a new key.
        userlogs.setId(null);
        userlogs.setCompany_id(SettingsConstants.company_id);
        userlogs.setOutlet_id(SettingsConstants.outlet_id);
        LoginModel.DataBean.LoginedUserBean user = App.getInstance().getUser_2();
        // With no user set, the user fields keep the entity defaults; a user with a null id is
        // stored as 0.
        if (user != null) {
            userlogs.setUser_id(user.getUser_id() == null ? 0L : user.getUser_id());
            userlogs.setUsername(user.getUsername());
        }
        userlogs.setType(type);
        userlogs.setTime(time);
        userlogs.setShift_no(shift_no);
        userlogsDao.insert(userlogs);
    }
}
