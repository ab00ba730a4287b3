/*
 * Reads and writes customer rows through a greenDAO CUSTOMERSDao for a point-of-sale app. It
 * covers keyword and code lookups, counts and 100-row pages for a customer query screen, point and
 * balance updates after settlement, saves from edit dialogs and a daily birthday check. Every
 * query ANDs Del_flag 0, Enabled 1 and one visibility clause keyed on SettingsConstants.outlet_id
 * and a shared flag, and all but the settlement update also filter on
 * SettingsConstants.company_id, so those settings must be loaded before any call. The synchronous
 * methods return rows to the caller, while the others push results into the views, adapters or
 * activities passed in, on the Android main thread. Two RxJava generations are mixed: greenDAO's
 * rx() queries use RxJava 1 types, and the transactional counts and saves build RxJava 2
 * Observables.
 */
package cn.calsato.db;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERCHANGES;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.CUSTOMERSDao;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.activity.CustomerQueryActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.CustomerQuery_customersAdapter;
import cn.calsato.ui.adapter.CustomerQuery_discountsAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.variables.CustomerVars;
import cn.calsato.widget.popupwindow.CustomerBirthdayPopupWindow;
import cn.calsato.widget.view.CustomerQuerySpinner;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.orhanobut.dialogplus.DialogPlus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.rx.RxDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description: 用户数据库Helper
 *
 */
public class CUSTOMERSDBUtils {

    /**
     * Lazily created shared instance handed out by getInstance. The constructor is public, so
     * other instances can also exist, each looking up its own DAO reference.
     */
    private static CUSTOMERSDBUtils customersDBUtils;
    /**
     * DAO taken from the application's DaoSession. Every query builder and write in this class
     * goes through it, and its session supplies the transactions used by runInTx.
     */
    private CUSTOMERSDao customersDao;
    /**
     * RxJava 1 wrapper built from customersDao once, in the constructor.
     */
    private RxDao<CUSTOMERS, Long> rxcustomersDao;

    public static CUSTOMERSDBUtils getInstance() {
        // The first null test skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if (customersDBUtils == null) {
            synchronized (CUSTOMERSDBUtils.class) {
                if (customersDBUtils == null) {
                    customersDBUtils = new CUSTOMERSDBUtils();
                }
            }
        }
        return customersDBUtils;
    }
    /**
     * Needs App.getInstance() to already hold its DaoSession, because the DAO is looked up here
     * once and kept for the life of this object.
     */
    public  CUSTOMERSDBUtils() {
        customersDao = App.getInstance().getDaoSession().getCUSTOMERSDao();
        rxcustomersDao = customersDao.rx();
    }

    /**
     * 根据关键字获取顾客资料
     * @param key 查询关键字，这里只支持：会员号、会员姓名以及电话号
     * @return list<CUSTOMERS> 顾客资料列表
     */
    public List<CUSTOMERS> getCustomers(String key) {
        // Matches active, enabled rows of the current company whose code, phone or name contains
        // the trimmed key. key must not be null because trim is called on it. A key that trims to
        // empty yields the pattern "%%", which matches any row whose code, phone or name is
        // non-null.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        ).whereOr(
                CUSTOMERSDao.Properties.Customer_code.like("%" + key.trim() + "%"),
                CUSTOMERSDao.Properties.Phone_number.like("%" +key.trim()  + "%"),
                CUSTOMERSDao.Properties.Customer_name.like("%" + key.trim() + "%")
        );
        // Visibility clause, ANDed with the conditions above: a row passes if it belongs to the
        // current outlet with shared 0 or 1, or to another outlet with shared 1. Example with
        // outlet_id 5: a row of outlet 5 with shared 0 passes, a row of outlet 7 with shared 0
        // does not, and a row of outlet 7 with shared 1 does. A shared value other than 0 or 1
        // never passes.
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // Runs synchronously on the calling thread with no ordering and no limit, so every match
        // is loaded into memory at once.
        return customersQueryBuilder.list();
    }
    /**
     * 同步根据CustomerCode获取顾客资料
     * @param key
     */
    public CUSTOMERS getCustomerSync(String key) {
        // A null or empty code returns null before any query is built, so callers see the same
        // result for "no code" as for "no such customer".
        if(TextUtils.isEmpty(key)){
            return null;
        }
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        // Exact equality on Customer_code rather than LIKE, so a partial code finds nothing.
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Customer_code.eq(key),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // greenDAO's unique() gives null when nothing matches and throws a DaoException if more
        // than one row passes the filters, so a code must identify at most one visible customer.
        return customersQueryBuilder.unique();
    }
    /**
     * 异步根据CustomerCode获取用户资料
     * @param key
     */
    public void getCustomerAsync_refund(String key, TextView tv_customernameandcode, TextView tv_customerbalance, TextView tv_customerpoint) {
        // Same filters as getCustomerSync, but without its empty-key check; key goes straight into
        // the equality condition.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Customer_code.eq(key),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        //异步获取单个用户
        customersQueryBuilder.rx().unique()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CUSTOMERS>() {
                    // greenDAO's rx() runs the query on RxJava 1's io scheduler, and observeOn
                    // moves this callback to the main thread, so the three TextViews are written
                    // from the UI thread. The method itself returns before the lookup finishes,
                    // and only this onNext action is supplied.
                    @Override
                    public void call(CUSTOMERS customers) {
                        // With no visible customer the callback leaves all three views as they
                        // were.
                        if(customers!=null){
                            // Name and code share one view on two lines. The balance is rounded to
                            // two decimals half-up, and the point goes through Double.valueOf and
                            // then the point-specific rounding.
                            tv_customernameandcode.setText(customers.getCustomer_name()+"\n"+customers.getCustomer_code());
                            tv_customerbalance.setText(StringUtils.getString(R.string.customerbalance_simple)+ NumberUtils.round2half_up(customers.getBalance()));
                            tv_customerpoint.setText(StringUtils.getString(R.string.customerpoint_simple)+NumberUtils.roundCustomerPointhalf_up(Double.valueOf(customers.getPoint())));
                        }
                    }
                });
    }
    /**
     * 结算成功以后，更新积分/储值金
     * @param customerchanges
     */
    public void updateCustomerPointandBalanceSync(CUSTOMERCHANGES customerchanges) {
        // Matches by Customer_id within the deletion, enabled and visibility filters; unlike the
        // other queries there is no company_id condition here.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Customer_id.eq(customerchanges.getCustomer_id()),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // unique() throws if two visible rows share the id and gives null when none matches. In
        // the null case nothing is written and both caches keep their old values.
        CUSTOMERS customer =customersQueryBuilder.unique();
        if(customer!=null) {
            // The new point comes from CalculationUtils.add on the stored point and
            // increment_point, and the new balance from CalculationUtils.sub on the stored balance
            // and increment_balance. Each value passes through Double.valueOf first, so a null
            // stored value throws before anything is written. + "" turns each result back into
            // text for the string-typed setters.
            customer.setPoint(CalculationUtils.add(Double.valueOf(customer.getPoint()), Double.valueOf(customerchanges.getIncrement_point())) + "");
            customer.setBalance(CalculationUtils.sub(Double.valueOf(customer.getBalance()), Double.valueOf(customerchanges.getIncrement_balance())) + "");
            // The update stamp comes from TimeUtils.date2PROMOTIONSString, the same stamp every
            // write in this class sets just before touching the table.
            customer.setUpdate_date(TimeUtils.date2PROMOTIONSString(new Date()));
            // update() writes by primary key, and the entity came from this DAO's own query, so it
            // already carries one.
            customersDao.update(customer);
            //更新缓存
            CustomerVars.customer_consumption = customer;
            // Both caches get the same entity instance that was just written, and only after the
            // database update; if update throws, neither cache changes.
            App.getInstance().setCustomer(customer);
        }
    }
    /**
     * 根据会员号或者手机号，查询量员
     * @param keyword 查询关键字：会员号/手机号
     */
    public List<CUSTOMERS> getCustomers_RefundQuerySync(String keyword) {
        // Refund lookup by exact code or exact phone. Outlet_id is fixed to the current outlet in
        // this first where, so only the first two branches of the later visibility clause can
        // match, and shared customers of other outlets are never returned here.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        ).whereOr(
                CUSTOMERSDao.Properties.Customer_code.eq(keyword),
                CUSTOMERSDao.Properties.Phone_number.eq(keyword)
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // A phone number held by several customers returns all of them. An empty keyword matches
        // only rows whose code or phone is itself the empty string.
        return customersQueryBuilder.list();
    }
    /**
     *  获取所有顾客总人数
     * @param customers
     * @param textView
     */
    public void getCustomerQuantityAll(List<CUSTOMERS> customers, TextView textView, CustomerQuery_discountsAdapter customerQuery_discountsAdapter, int position) {
        // The list is read only for its size. An empty list returns before any query or UI work,
        // and a null list throws on size().
        final List<CUSTOMERS> customersparam = customers;
        if(customersparam.size()==0){
            return;
        }
        // greenDAO's runInTx runs the Runnable on the calling thread inside a database transaction
        // and returns once that transaction has ended.
        customersDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                final QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
                // Counts every visible customer of the company regardless of discount rate, by
                // loading all matching rows and taking the list size.
                customersQueryBuilder.where(
                        CUSTOMERSDao.Properties.Del_flag.eq(0),
                        CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                        CUSTOMERSDao.Properties.Enabled.eq(1)
                );
                customersQueryBuilder.whereOr(
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
                );

                // No subscribeOn is set, so subscribing runs this emitter on the calling thread,
                // inside the transaction. list() therefore executes synchronously there, and only
                // the onNext delivery moves to the main thread. onComplete is never emitted, and
                // an exception from list() reaches onError, which ignores it.
                Observable.create(new ObservableOnSubscribe<List<CUSTOMERS>>() {
                    // The fully qualified io.reactivex AndroidSchedulers below is required,
                    // because the imported AndroidSchedulers is the RxJava 1 class and cannot
                    // schedule an RxJava 2 Observable.
                    @Override
                    public void subscribe(ObservableEmitter<List<CUSTOMERS>> emitter) throws Exception {
                        emitter.onNext(customersQueryBuilder.list());

                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<CUSTOMERS>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                            @Override
                            public void onNext(List<CUSTOMERS> list) {
                                // One string, built from the customerquery_totalcustomerquantity
                                // format and the list size, goes both to the TextView and to the
                                // adapter entry at position, so both show the same total.
                                textView.setText(String.format(StringUtils.getString(R.string.customerquery_totalcustomerquantity),list.size()));
                                customerQuery_discountsAdapter.setCustomerquantity(String.format(StringUtils.getString(R.string.customerquery_totalcustomerquantity),list.size()),position);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

    }
    /**
     *  获取所有顾客总人数，此方法专为顾客查询功能服务
     * @param customers
     * @param spinner
     */
    public void getCustomerQuantityAll_query(List<CUSTOMERS> customers, CustomerQuerySpinner spinner, int position) {
        // Same flow as getCustomerQuantityAll: an empty list returns early, and the count runs on
        // the calling thread inside a transaction. The total is written only to the spinner, and
        // no adapter is touched.
        final List<CUSTOMERS> customersparam = customers;
        if(customersparam.size()==0){
            return;
        }
        customersDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                final QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
                customersQueryBuilder.where(
                        CUSTOMERSDao.Properties.Del_flag.eq(0),
                        CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                        CUSTOMERSDao.Properties.Enabled.eq(1)
                );
                customersQueryBuilder.whereOr(
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
                );

                // The emitter runs on the calling thread inside the transaction; only the spinner
                // update is posted to the main thread.
                Observable.create(new ObservableOnSubscribe<List<CUSTOMERS>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<CUSTOMERS>> emitter) throws Exception {
                        emitter.onNext(customersQueryBuilder.list());

                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<CUSTOMERS>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                            @Override
                            public void onNext(List<CUSTOMERS> list) {
                                // Same format string as the other total-count method, so both
                                // screens word the total the same way.
                                spinner.setText(String.format(StringUtils.getString(R.string.customerquery_totalcustomerquantity),list.size()));
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

    }
    /**
     * 获取 同一折扣范围 的顾客人数,此方法专为顾客查询功能提供
     * @param customer
     * @param textView
     */
    public void getCustomerQuantity(CUSTOMERS customer, TextView textView, CustomerQuery_discountsAdapter customerQuery_discountsAdapter, int position) {
        // Counts visible customers whose Discount_rate equals the given customer's rate, including
        // that customer when it is itself visible. customer must be non-null, since its rate is
        // read inside the transaction.
        final CUSTOMERS customersparam = customer;
        customersDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                final QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
                customersQueryBuilder.where(
                        CUSTOMERSDao.Properties.Del_flag.eq(0),
                        CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                        CUSTOMERSDao.Properties.Discount_rate.eq(customersparam.getDiscount_rate()),
                        CUSTOMERSDao.Properties.Enabled.eq(1)
                );
                customersQueryBuilder.whereOr(
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
                );

                // As in the total counts, list() runs on the calling thread within the transaction
                // and the result is posted to the main thread.
                Observable.create(new ObservableOnSubscribe<List<CUSTOMERS>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<CUSTOMERS>> emitter) throws Exception {
                        emitter.onNext(customersQueryBuilder.list());

                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<CUSTOMERS>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                            @Override
                            public void onNext(List<CUSTOMERS> list) {
                                // Shows the bare count, unlike the total variants, which wrap it
                                // in a format string. The TextView and the adapter entry at
                                // position receive the same text.
                                textView.setText(list.size()+"");
                                customerQuery_discountsAdapter.setCustomerquantity(list.size()+"",position);

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

    }
    /**
     * 获取 同一折扣范围 的顾客人数,此方法专为顾客查询功能提供
     * @param customer
     * @param spinner
     */
    public void getCustomerQuantity_query(CUSTOMERS customer, CustomerQuerySpinner spinner, int position) {
        // Spinner counterpart of getCustomerQuantity: same rate filter and threading, with the
        // bare count written only to the spinner.
        final CUSTOMERS customersparam = customer;
        customersDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                final QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
                customersQueryBuilder.where(
                        CUSTOMERSDao.Properties.Del_flag.eq(0),
                        CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                        CUSTOMERSDao.Properties.Discount_rate.eq(customersparam.getDiscount_rate()),
                        CUSTOMERSDao.Properties.Enabled.eq(1)
                );
                customersQueryBuilder.whereOr(
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                        customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
                );

                Observable.create(new ObservableOnSubscribe<List<CUSTOMERS>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<CUSTOMERS>> emitter) throws Exception {
                        emitter.onNext(customersQueryBuilder.list());

                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<CUSTOMERS>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                            @Override
                            public void onNext(List<CUSTOMERS> list) {
                                // The bare number, with no format string, as in
                                // getCustomerQuantity.
                                spinner.setText(list.size()+"");

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

    }

    /**
     * 按折扣范围分组获取顾客，交给 CustomerQueryActivity 默认加载
     *
     * @param customerQuery_disAdapter
     * @param cqa
     */
    public void getCustomersDiscounts(CustomerQuery_discountsAdapter customerQuery_disAdapter, CustomerQueryActivity cqa) {
        // Builds the per-rate grouping the query screen loads first, using the same deletion,
        // company, enabled and visibility filters as the lists.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // last, so the visibility group above stays in the WHERE part instead of the GROUP BY
        customersQueryBuilder.where(new WhereCondition.StringCondition("1=1 GROUP BY discount_rate"));
        // The raw condition relies on the column being named discount_rate and on greenDAO writing
        // ORDER BY after the WHERE text, which gives "... AND 1=1 GROUP BY discount_rate ORDER BY"
        // the rate, ascending. The result is one row per distinct rate, lowest first. SQLite fills
        // each row's other columns from some member of its group, so only the rate of each
        // returned entity describes the group.
        customersQueryBuilder.orderAsc(CUSTOMERSDao.Properties.Discount_rate)
                .rx().list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CUSTOMERS>>() {
                    // defaultload receives the grouped list on the main thread after the query has
                    // run on greenDAO's io scheduler.
                    @Override
                    public void call(List<CUSTOMERS> customers) {
                        cqa.defaultload(customers);
                    }
                });

    }

    /**
     * 获取同一折扣范围内的所有顾客
     *
     * @param discount_rate
     * @param customerQuery_customersAdapter
     * @param loadpage                       页数
     * @param loadtype                       加载类型 0 ： refresh； 1： loadmore
     * @param trl_customers                  刷新容器控件
     */
    public void getCustomerQuery_customers(String discount_rate, CustomerQuery_customersAdapter customerQuery_customersAdapter, int loadpage, int loadtype, TwinklingRefreshLayout trl_customers) {
        // One page of visible customers whose stored Discount_rate equals the given string
        // exactly.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Discount_rate.eq(discount_rate),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // Page n covers rows n*100 to n*100+99, so loadpage 0 gives rows 0 to 99 and loadpage 2
        // gives rows 200 to 299. No ORDER BY is set, so pages follow SQLite's row order. greenDAO
        // accepts offset only together with a limit, which this chain sets.
        customersQueryBuilder.offset(loadpage * 100)
                .limit(100)
                .rx().list()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CUSTOMERS>>() {
                    @Override
                    public void call(List<CUSTOMERS> customers) {
                        // loadtype 0 replaces the adapter content and ends the refresh, and 1
                        // appends a page. Any other value calls neither finish method on the
                        // refresh layout.
                        if (loadtype == 0) {
                            customerQuery_customersAdapter.updateView(customers);
                            trl_customers.finishRefreshing();
                        } else if (loadtype == 1) {
                            // An empty load-more page steps the static CustomerQueryActivity.page
                            // back by one. If page is 3 when the empty result arrives, it becomes
                            // 2, the last page that returned rows, and the adapter is left
                            // unchanged.
                            boolean isReadlastpage = customers == null | customers.size() == 0;
                            if (isReadlastpage) {
                                CustomerQueryActivity.page--;
                                trl_customers.finishLoadmore();
                                return;
                            }
                            // The new rows are appended to the adapter's own list and that whole
                            // list is passed back to updateView, so the adapter receives the
                            // earlier pages plus this one.
                            customerQuery_customersAdapter.getList().addAll(customers);
                            customerQuery_customersAdapter.updateView(customerQuery_customersAdapter.getList());
                            trl_customers.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * 获取所有 顾客
     *
     * @param customerQuery_customersAdapter
     * @param loadpage                       页数
     * @param loadtype                       加载类型 0 ： refresh； 1： loadmore
     * @param trl_customers                  刷新容器控件
     */
    public void getCustomerQuery_customersAll(CustomerQuery_customersAdapter customerQuery_customersAdapter, int loadpage, int loadtype, TwinklingRefreshLayout trl_customers) {
        // Pages through every visible customer of the company, with no rate or keyword filter.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // Paging is the same as in getCustomerQuery_customers: loadpage times 100 rows are skipped
        // and at most 100 are returned per call.
        customersQueryBuilder.offset(loadpage * 100)
                .limit(100)
                .rx().list()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CUSTOMERS>>() {
                    @Override
                    public void call(List<CUSTOMERS> customers) {
                        // Same refresh and load-more handling as the rate-filtered list; other
                        // loadtype values do nothing.
                        if (loadtype == 0) {
                            customerQuery_customersAdapter.updateView(customers);
                            trl_customers.finishRefreshing();
                        } else if (loadtype == 1) {
                            // An empty load-more page winds CustomerQueryActivity.page back by one
                            // and stops without touching the adapter.
                            boolean isReadlastpage = customers == null | customers.size() == 0;
                            if (isReadlastpage) {
                                CustomerQueryActivity.page--;
                                trl_customers.finishLoadmore();
                                return;
                            }
                            customerQuery_customersAdapter.getList().addAll(customers);
                            customerQuery_customersAdapter.updateView(customerQuery_customersAdapter.getList());
                            trl_customers.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * 根据 CUSTOMERS.customer_code like key or CUSTOMERS.customer_name like key or CUSTOMERS.phone_number like key
     * 以及 key.isempty(获取店铺所有 顾客)
     * @param key                   关键字
     * @param customerQuery_customersAdapter  adapter
     * @param loadpage                        加载页数
     * @param loadtype                        加载类型 0 ： refresh； 1： loadmore
     * @param trl_customers                   刷新容器控件
     */
    public void getCustomers_search_codenamephonenumber(String key, CustomerQuery_customersAdapter customerQuery_customersAdapter, int loadpage, int loadtype, TwinklingRefreshLayout trl_customers) {
        // key is not trimmed here, unlike in getCustomers. An empty key gives "%%", which lists
        // every visible customer with a non-null code, name or phone. A null key becomes the
        // literal pattern "%null%" through string concatenation.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        ).whereOr(
                CUSTOMERSDao.Properties.Customer_code.like("%" + key + "%"),
                CUSTOMERSDao.Properties.Customer_name.like("%" + key + "%"),
                CUSTOMERSDao.Properties.Phone_number.like("%" + key + "%")
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // 100 rows per page starting at loadpage times 100, delivered on the main thread.
        customersQueryBuilder.offset(loadpage * 100)
                .limit(100)
                .rx().list()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CUSTOMERS>>() {
                    @Override
                    public void call(List<CUSTOMERS> customers) {
                        // loadtype 0 replaces the results shown, and 1 appends them.
                        if (loadtype == 0) {
                            customerQuery_customersAdapter.updateView(customers);
                            trl_customers.finishRefreshing();
                        } else if (loadtype == 1) {
                            // An empty load-more page means the search is exhausted, so the shared
                            // page counter goes back one step.
                            boolean isReadlastpage = customers == null | customers.size() == 0;
                            if (isReadlastpage) {
                                CustomerQueryActivity.page--;
                                trl_customers.finishLoadmore();
                                return;
                            }
                            // Appends to the adapter's existing list rather than replacing it, so
                            // earlier search pages stay in the adapter's list.
                            customerQuery_customersAdapter.getList().addAll(customers);
                            customerQuery_customersAdapter.updateView(customerQuery_customersAdapter.getList());
                            trl_customers.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * 查询 CUSTOMERS.birthday_type = birthday_type 且生日(MM-dd) = key 的顾客
     * @param key                             关键字(MM-dd)
     * @param customerQuery_customersAdapter  adapter
     * @param birthday_type                   生日类型; 0: 阳历；1：阴历
     * @param dialogPlus                      查询完成后关闭的对话框
     * @param loadpage                        加载页数
     * @param loadtype                        加载类型 0 ： refresh； 1： loadmore
     * @param trl_customers                   刷新容器控件
     */
    public void getCustomers_search_birthdate(String key, CustomerQuery_customersAdapter customerQuery_customersAdapter, int birthday_type, DialogPlus dialogPlus, int loadpage, int loadtype, TwinklingRefreshLayout trl_customers) {
        // Birthday search limited to one calendar type: 0 for solar and 1 for lunar, as the
        // parameter doc gives.
        QueryBuilder<CUSTOMERS> customersQueryBuilder = customersDao.queryBuilder();
        customersQueryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Birthday_type.eq(birthday_type),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        );
        customersQueryBuilder.whereOr(
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // The birthday's MM-dd (characters 6 to 10 of yyyy-MM-dd...) is matched in SQL, before
        // offset and limit, so an empty page means no later matches remain.
        customersQueryBuilder.where(new WhereCondition.StringCondition("SUBSTR(" + CUSTOMERSDao.Properties.Birthday.columnName + ",6,5)=?", key));
        // key must be zero-padded MM-dd. For a stored birthday beginning yyyy-03-07,
        // SUBSTR(column,6,5) yields 03-07, so a key of 3-7 matches nothing. key is bound as a
        // parameter of the StringCondition, not spliced into the SQL text.
        customersQueryBuilder.offset(loadpage * 100)
                .limit(100)
                .rx().list()
                .map(new Func1<List<CUSTOMERS>, List<CUSTOMERS>>() {
                    // Runs on the io thread before observeOn, so the list is filtered before any
                    // UI code sees it.
                    @Override
                    public List<CUSTOMERS> call(List<CUSTOMERS> customers) {
                        // An empty load-more page ends paging, as in the other lists.
                        Iterator<CUSTOMERS> iterator = customers.iterator();
                        while (iterator.hasNext()){
                            CUSTOMERS customer = iterator.next();
                            // Drops rows that belong to another outlet and have shared 0, the same
                            // case the SQL visibility clause excludes.
                            if(customer.getOutlet_id()!=SettingsConstants.outlet_id&&customer.getShared()==0){
                                iterator.remove();
                            }
                        }
                        // The same list object is returned, filtered in place through the
                        // iterator.
                        return customers;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CUSTOMERS>>() {
                    @Override
                    public void call(List<CUSTOMERS> customers) {
                        // loadtype 0 replaces the adapter content, and 1 appends, as in the other
                        // paged queries.
                        if (loadtype == 0) {
                            customerQuery_customersAdapter.updateView(customers);
                            trl_customers.finishRefreshing();
                        } else if (loadtype == 1) {
                            // An empty load-more page steps CustomerQueryActivity.page back by one
                            // and returns.
                            boolean isReadlastpage = customers == null | customers.size() == 0;
                            if (isReadlastpage) {
                                CustomerQueryActivity.page--;
                                trl_customers.finishLoadmore();
                                return;
                            }
                            customerQuery_customersAdapter.getList().addAll(customers);
                            customerQuery_customersAdapter.updateView(customerQuery_customersAdapter.getList());
                            trl_customers.finishLoadmore();
                        }
                        // The dialog is closed after a refresh or a non-empty load-more page. The
                        // early return for an empty load-more page comes before this, so in that
                        // case the dialog stays open.
                        if (dialogPlus != null) {
                            dialogPlus.dismiss();
                        }
                    }
                });
    }

    /**
     * 更新顾客资料
     * @param context                        当前Activity
     * @param customers
     * @param dialogPlus                     当前CustomerActivity_info对应的DialogPlus
     * @param customrResponseModelCustomer   服务器返回的customer
     */
    public void saveCustomer(Context context, CUSTOMERS customers, DialogPlus dialogPlus, GetCustomerModel.DataBean.CustomerBean customrResponseModelCustomer) {
        // update() writes by primary key, so customers must already exist in the table. The stamp
        // and the write run inside one transaction on the calling thread.
        customersDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                //保存
                customers.setUpdate_date(TimeUtils.date2PROMOTIONSString(new Date()));
                customersDao.update(customers);
                // The emitter fires on the calling thread inside the transaction, and RxAndroid
                // 2's main-thread scheduler posts the delivery to the main looper. When called
                // from the main thread, the toast, dismiss and navigation therefore run after this
                // method has returned.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                            @Override
                            public void onNext(Object o) {
                                // dialogPlus must be non-null; it is dismissed right after the
                                // success toast.
                                ToastUtils.showToastShort(R.string.tip_save_success);
                                dialogPlus.dismiss();
                                // A CustomerActivity redraws with the saved entity. A HomeActivity
                                // asks its homeSettleFragment to call getCustomer. Any other
                                // context opens a CustomerActivity with the entity under
                                // "INTENTKEY_CUSTOMER", which putExtra accepts only because
                                // CUSTOMERS is Serializable or Parcelable.
                                if(context instanceof CustomerActivity){
                                    ((CustomerActivity)context).initViews(customers);
                                }else if(context instanceof HomeActivity){
                                    HomeActivity homeActivity = (HomeActivity) context;
                                    homeActivity.homeSettleFragment.getCustomer();
                                }else{
                                    Intent intent=new Intent(context, CustomerActivity.class);
                                    intent.putExtra("INTENTKEY_CUSTOMER",customers);
                                    context.startActivity(intent);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }
    /**
     * 保存顾客资料
     * @param context                        当前Activity
     * @param customers
     * @param dialogPlus                     当前CustomerActivity_info对应的DialogPlus
     */
    public void insertCustomer(Context context, CUSTOMERS customers, DialogPlus dialogPlus) {
        // insert() adds a new row and, unlike save(), does not fall back to an update, so
        // customers must not already be stored under its key.
        customersDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                //保存
                customers.setUpdate_date(TimeUtils.date2PROMOTIONSString(new Date()));
                customersDao.insert(customers);
                      // The emitter runs synchronously inside the transaction, and the UI reaction
                      // is posted to the main thread.
                      Observable.create(new ObservableOnSubscribe<Object>() {
                               @Override
                               public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                   emitter.onNext(true);
                               }
                           }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }
                                    @Override
                                    public void onNext(Object o) {
                                        ToastUtils.showToastShort(R.string.tip_save_success);
                                        dialogPlus.dismiss();
                                        // A CustomerActivity redraws with the new entity. Any
                                        // other context is cast to XActivity, so it must be one,
                                        // and opens a CustomerActivity for a result on tab 1 with
                                        // IntentConstants.REQUESTCODE_CUSTOMERACTIVITY.
                                        if(context instanceof CustomerActivity){
                                            ((CustomerActivity)context).initViews(customers);
                                        }else{
                                            Intent intent=new Intent(context, CustomerActivity.class);
                                            intent.putExtra("INTENTKEY_CUSTOMER",customers);
                                            //指定打开的标签页
                                            intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",1);
                                            ((XActivity)context).startActivityForResult(intent,IntentConstants.REQUESTCODE_CUSTOMERACTIVITY);
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
            }
        });
    }

    /**
     * 保存顾客资料，并刷新 customerActivity 的界面
     * @param customers
     */
    public void saveCustomer(CustomerActivity customerActivity, CUSTOMERS customers) {
        // greenDAO's save() updates when the entity already has a key and inserts otherwise, so
        // this path works for both new and existing customers.
        customersDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                //保存
                customers.setUpdate_date(TimeUtils.date2PROMOTIONSString(new Date()));
                customersDao.save(customers);
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                            @Override
                            public void onNext(Object o) {
                                // The only UI reaction: the activity redraws from the saved entity
                                // on the main thread, with no toast and no dialog.
                                customerActivity.initViews(customers);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }
    /**
     * 在当前线程中同步保存
     */
    public void saveCustomersync(CUSTOMERS customers){
        // Same stamp and save() as the CustomerActivity variant, but with no transaction and no
        // callback, so the caller's thread waits for the write.
        customers.setUpdate_date(TimeUtils.date2PROMOTIONSString(new Date()));
        customersDao.save(customers);
    }
    /**
     * 根据date_today(yyyy-MM-dd)，查询生日会员
     * @param date_today
     */
    public void getbirthdaycustomer(String date_today){
        // date_today is split on "-" and its first three parts are parsed as integers. A
        // non-numeric part throws NumberFormatException, and fewer than three parts throw
        // ArrayIndexOutOfBoundsException.
        Solar solar = Solar.fromYmd(
                Integer.valueOf(date_today.split("-")[0]),
                Integer.valueOf(date_today.split("-")[1]),
                Integer.valueOf(date_today.split("-")[2]));

        Lunar lunar = solar.getLunar();//阳历==》阴历
        // The lunar month and day are zero-padded to two digits and joined with "-", so lunar
        // month 3 day 7 gives 03-07 and month 11 day 15 gives 11-15.
        String lunarstring =lunar.getMonth()<10?"0"+lunar.getMonth():lunar.getMonth()+"";
        lunarstring += "-";
        lunarstring += lunar.getDay()<10?"0"+lunar.getDay():lunar.getDay()+"";

        // Unlike most queries here, Outlet_id is fixed to the current outlet in this first where
        // clause.
        QueryBuilder<CUSTOMERS> queryBuilder = customersDao.queryBuilder();
        queryBuilder.where(
                CUSTOMERSDao.Properties.Del_flag.eq(0),
                CUSTOMERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                CUSTOMERSDao.Properties.Enabled.eq(1)
        );

        // Solar birthdays are compared with the MM-dd taken directly from date_today, so
        // date_today must already be zero-padded, and lunar birthdays with the converted
        // lunarstring. Each pattern requires the stored value to end in that MM-dd followed by
        // T00:00:00, and the leading % lets any year come before it.
        queryBuilder.whereOr(
                queryBuilder.and(
                        CUSTOMERSDao.Properties.Birthday.like("%"+date_today.split("-")[1]+"-"+date_today.split("-")[2]+"T00:00:00"),
                        CUSTOMERSDao.Properties.Birthday_type.eq(0)
                ),
                queryBuilder.and(
                        CUSTOMERSDao.Properties.Birthday.like("%"+lunarstring+"T00:00:00"),
                        CUSTOMERSDao.Properties.Birthday_type.eq(1)
                )
        );
        // Outlet_id is already pinned to the current outlet above, so only own-outlet rows with
        // shared 0 or 1 pass here; shared customers of other outlets are never offered.
        queryBuilder.whereOr(
                queryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(0)),
                queryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1)),
                queryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), CUSTOMERSDao.Properties.Shared.eq(1))
        );
        // The query runs on greenDAO's io scheduler, and the result is handled on the main thread.
        queryBuilder.rx().list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CUSTOMERS>>() {
                    @Override
                    public void call(List<CUSTOMERS> customers) {
                        // With no birthday customers, nothing is launched and the static fields
                        // keep their previous values.
                        if(customers.size()>0){
                            // The date and the list are handed over through static fields of
                            // CustomerBirthdayPopupWindow, set before startActivity; a later call
                            // overwrites them. The launch uses HomeSettleFragment's settle context
                            // and fragment instance, so both must exist when the result arrives.
                            CustomerBirthdayPopupWindow.date_today = date_today;
                            CustomerBirthdayPopupWindow.customers = customers;
                            Intent intent = new Intent(HomeSettleFragment.getSettleContext(), CustomerBirthdayPopupWindow.class);
                            HomeSettleFragment.getInstance().startActivity(intent);
                        }
                    }
                });

    }

}
