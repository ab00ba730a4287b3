/*
 * Checks offline logins against users stored on the device, and keeps that store up to date. login
 * runs its query and the Hawk reads on an IO thread. On a match it restores the outlet's cached
 * settings and login data, sets the global company and outlet ids, and writes a login log row; it
 * then reports to the activity on the main thread. saveUser inserts a user or updates it, keyed by
 * company, outlet and user id. getUser reads with the global ids, so it only finds rows of the
 * outlet set by the last login.
 */
package cn.calsato.db;

import android.text.TextUtils;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.HawkConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.USERS;
import cn.calsato.entity.USERSDao;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.net.model.LoginModel;
import cn.calsato.ui.activity.Login_UserActivity;

import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Singleton over the greenDAO USERS table: the users that logged in online on this device (with
 * the SHA1 of their password), so that they can log in again while offline.
 */
public class USERSDBUtils {
    private USERSDao usersDao;
    private static USERSDBUtils instance = null;

    /**
     * Lazily created shared instance; the inner null check keeps a racing second thread from
     * building another one.
     */
    public static USERSDBUtils getInstance() {
        if (null == instance) {
            synchronized (USERSDBUtils.class) {
                if (null == instance) {
                    instance = new USERSDBUtils();
                }
            }
        }
        return instance;
    }

    public USERSDBUtils() {
        usersDao = App.getInstance().getDaoSession().getUSERSDao();
    }

    /**
     * 离线登录: the user name (lower case) and password hash are checked against the stored row of
     * the outlet. On success the outlet's last settings and login data come back from Hawk and
     * the view continues with loginoffline(true, ...).
     */
    public void login(final String username, final String password, final Login_UserActivity v, final long company_id, final long outlet_id) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // username is compared as given against the lower-cased column, so an argument
                // with an upper-case letter never matches.
                List<USERS> users = usersDao.queryBuilder().where(USERSDao.Properties.Company_id.eq(company_id),
                        USERSDao.Properties.Outlet_id.eq(outlet_id),
                        new WhereCondition.StringCondition("LOWER(" + USERSDao.Properties.Username.columnName + ")=?", username)).list();
                USERS user = null;
                // The loop does not stop at a match, so if several rows match the last one wins. A
                // row with an empty stored password never matches, even for an empty input.
                for (int i = 0; i < users.size(); i++) {
                    if (!TextUtils.isEmpty(users.get(i).getPassword()) && users.get(i).getPassword().equals(password)) {
                        user = users.get(i);
                    }
                }
                if (user == null) {
                    // An unknown user and a wrong password give the same message.
                    emitter.onNext(App.getContext().getString(R.string.tip_login_user_loginfailed_passwordincorrect));
                    return;
                }
                // Settings are cached under the prefix followed by the company id and then the
                // outlet id.
                GetSettingModel getSettingModel = Hawk.get(HawkConstants.HAWK_KEY_GETSETTING + company_id + outlet_id, null);
                if (getSettingModel == null) {
                    //本门店从未联网登录过, 没有离线可用的设置
                    emitter.onNext(App.getContext().getString(R.string.offlinedisabledneedonline));
                    return;
                }
                // The global ids change only after both checks pass, so a failed attempt leaves
                // the previous outlet selection in place. They are set before the log row is
                // written, because save reads them.
                SettingsConstants.company_id = company_id;
                SettingsConstants.outlet_id = outlet_id;
                LoginModel loginModel = Hawk.get(HawkConstants.HAWK_KEY_LOGINMODEL + company_id + outlet_id, null);
                // Stored as read, even when Hawk has no entry and returns null.
                App.getInstance().setLoginModel(loginModel);
                App.getInstance().setGetSettingModel(getSettingModel);
                App.getInstance().setUser(user);
                USERLOGSDBUtils.getInstance().login();
                // An empty string means success; any other value is the message to show.
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String error) {
                        if (TextUtils.isEmpty(error)) {
                            v.loginoffline(true, App.getContext().getString(R.string.tip_login_user_loginsuccess));
                        } else {
                            v.loginoffline(false, error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception in the query or the Hawk reads is shown to the user as a
                        // wrong password.
                        v.loginoffline(false, App.getContext().getString(R.string.tip_login_user_loginfailed_passwordincorrect));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Inserts the user, or updates the stored row of the same user and outlet. A user without a
     * password keeps the stored hash.
     */
    public void saveUser(USERS user) {
        // limit(1) makes unique() return the first matching row, or null when there is none.
        USERS stored = usersDao.queryBuilder().where(USERSDao.Properties.Company_id.eq(user.getCompany_id()),
                USERSDao.Properties.Outlet_id.eq(user.getOutlet_id()),
                USERSDao.Properties.User_id.eq(user.getUser_id())).limit(1).unique();
        if (stored == null) {
            // Clearing the id makes insert assign a fresh key instead of writing an id that came
            // with the object.
            user.setId(null);
            usersDao.insert(user);
        } else {
            // On update only the username, role name and a non-empty password are copied; other
            // fields of the incoming object are ignored.
            stored.setUsername(user.getUsername());
            stored.setRole_name(user.getRole_name());
            if (!TextUtils.isEmpty(user.getPassword())) {
                stored.setPassword(user.getPassword());
            }
            usersDao.update(stored);
        }
    }

    /**
     * Uses the global company and outlet ids; returns null when no row matches.
     */
    public USERS getUser(long user_id) {
        return usersDao.queryBuilder().where(USERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                USERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                USERSDao.Properties.User_id.eq(user_id)).limit(1).unique();
    }
}
