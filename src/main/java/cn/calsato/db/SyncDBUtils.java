/*
 * Pulls the server's tables into the local greenDAO database for the logged-in company and outlet,
 * and drives the progress screens that show this. The two login entry points and the settings
 * re-download all go through download, which walks the fixed STAGES order, pages each stage
 * through fetch, and hands the rows to one save method per table. Two static fields, the cancelled
 * flag and the in-flight call, let Cancellation stop a download that is running on another thread;
 * the three download entry points reset the flag before they start. A Hawk mark per company and
 * outlet holds the server time of the last finished login download, so the next login asks only
 * for rows changed after it. Results reach the screens on the main thread through onMain, the
 * settings fragment, or the event bus, and reupload hands its work to UploadDBUtils.
 */
package cn.calsato.db;

import android.text.TextUtils;
import android.util.Log;

import cn.calsato.App;
import cn.calsato.constants.HawkConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.CUSTOMERSDao;
import cn.calsato.entity.DaoSession;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.entity.EMPLOYEESDao;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.PRODUCTSDao;
import cn.calsato.entity.PROMOTIONS;
import cn.calsato.entity.PROMOTIONSDao;
import cn.calsato.entity.SETTINGS;
import cn.calsato.entity.SETTINGSDao;
import cn.calsato.entity.STOCKS;
import cn.calsato.entity.STOCKSDao;
import cn.calsato.entity.USERS;
import cn.calsato.entity.USERSDao;
import cn.calsato.event.AddGoodBySyncEvent;
import cn.calsato.event.Login_UserProgressEvent;
import cn.calsato.event.RefreshCustomerActivitybysyncEvent;
import cn.calsato.event.RefreshEmployeeEvent;
import cn.calsato.event.RefreshSelectedCustomerBySyncEvent;
import cn.calsato.event.RefreshShopwindowEvent;
import cn.calsato.net.Api;
import cn.calsato.net.SyncJSONObjectService;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.ui.activity.Login_UserActivity;
import cn.calsato.ui.activity.Login_WholeActivity;
import cn.calsato.ui.fragment.Settings_DataSyncFragment;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;

import android.content.Intent;

import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Download of the server's tables into the local ones (SyncJSONObjectService), in the nine stages
 * the login progress shows: data (users), time-card products, promotions, customers, promotion
 * products, stock, products, tastes, employees. Time-card products and tastes have no table of
 * their own and are kept as SETTINGS rows (keys TIMECARD_PRODUCTS, TASTES) of the outlet. Rows are
 * matched by their server id within the company (and outlet), so a download replaces the local
 * copy of each row it brings.
 */
public class SyncDBUtils {
    private static final String TAG = "SyncDBUtils";
    /** Stage names, in order; a stage runs when its table is chosen. */
    private static final String[] STAGES = {"USERS", "TIMECARD_PRODUCTS", "PROMOTIONS", "CUSTOMERS", "PROMOTION_PRODUCTS",
            "STOCKS", "PRODUCTS", "TASTES", "EMPLOYEES"};
    /**
     * Only six names are listed, yet passing this set runs all nine stages, because download also
     * picks TIMECARD_PRODUCTS and TASTES through PRODUCTS, and PROMOTION_PRODUCTS through
     * PROMOTIONS.
     */
    public static final Set<String> ALL_TABLES = new HashSet<>(Arrays.asList("USERS", "PRODUCTS", "PROMOTIONS", "CUSTOMERS", "STOCKS", "EMPLOYEES"));
    /**
     * Used as the Key column of the SETTINGS row that saveSetting writes, so readers of that row
     * must use the same string.
     */
    public static final String KEY_TIMECARD_PRODUCTS = "TIMECARD_PRODUCTS";
    public static final String KEY_TASTES = "TASTES";
    /**
     * Rows asked for per request. fetch keeps requesting pages until the server marks the last
     * one, so this only bounds the size of each answer, not the total.
     */
    private static final int PAGE_SIZE = 200;

    /**
     * It is set on the main thread by Cancellation and read on the worker thread by
     * checkCancelled; volatile makes that write visible to the worker. Once set, it stays set
     * until the next download entry point clears it.
     */
    private static volatile boolean cancelled;
    /**
     * Holds the request that fetch is currently waiting on, so Cancellation can cancel it from
     * another thread instead of waiting for the page to arrive. It is null between requests.
     */
    private static volatile Call<JSONObject> running;

    /** Gets each finished stage: the fraction of the whole (stage / 9) and the stage count. */
    public interface ProgressListener {
        /**
         * For example, after the third stage (PROMOTIONS) the listener gets progress 3/9 ≈ 0.333
         * and stage 3. It is called for every stage, including stages that were not chosen, so the
         * bar always reaches 1.0 at stage 9.
         */
        void onProgress(double progress, int stage);
    }

    //==================== first download at login ====================

    /**
     * The first login of an outlet (App.sync): settings, then every table stage by stage with the
     * progress shown by the login screen, then the outlet settings chain of the login screen. Runs on
     * the calling (worker) thread. A failure resets the login dialog and shows the error.
     */
    public static void firstSync(final Login_UserActivity activity, final boolean ifsuccess, final String message, final USERS user) {
        // Clears a flag that an earlier logout may have left set; without this, a later login
        // would stop at the first checkCancelled.
        cancelled = false;
        try {
            // This runs first so that a failed settings call ends the login before any table is
            // touched. It throws IOException on a non-200 code, which the catch below turns into
            // loginFailed.
            final GetSettingModel setting = getSetting();
            // An empty since together with clear=true downloads every row and replaces the local
            // copy. The listener forwards each stage to the activity on this same worker thread.
            long serverTime = download(ALL_TABLES, "", true, new ProgressListener() {
                @Override
                public void onProgress(double progress, int stage) {
                    activity.updateprogress(progress, stage);
                }
            });
            // The key joins the company and outlet ids, so each outlet keeps its own point to
            // resume from. It is written only after all nine stages have finished.
            Hawk.put(HawkConstants.HAWK_LAST_SYNC_DATE + SettingsConstants.company_id + SettingsConstants.outlet_id, serverTime);
            // getOutletSetting continues the login screen's chain, so it is posted to the main
            // thread rather than run here on the worker.
            onMain(new Runnable() {
                @Override
                public void run() {
                    activity.getOutletSetting(setting, ifsuccess, message, user);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "first sync failed", e);
            // This catches any failure: settings, a stage, or a cancellation, which checkCancelled
            // raises as an IOException.
            loginFailed();
        }
    }

    /**
     * A later login of the outlet (App.getSettings_http): settings, then the rows changed since
     * the last download, then the outlet settings chain. When only the catch-up download fails
     * the login goes on with the local data.
     */
    public static void settingsAndChanges(final Login_UserActivity activity, final boolean ifsuccess, final String message, final USERS user) {
        cancelled = false;
        try {
            final GetSettingModel setting = getSetting();
            String key = HawkConstants.HAWK_LAST_SYNC_DATE + SettingsConstants.company_id + SettingsConstants.outlet_id;
            try {
                // With no stored mark, last is 0 and the epoch's date string is sent. That string
                // is non-empty, so download treats the run as incremental: rows are merged without
                // clearing, and refresh events fire.
                long last = Hawk.get(key, 0L);
                long serverTime = download(ALL_TABLES, TimeUtils.date2SALEORDERSString(new Date(last)), false, null);
                // The mark only advances when the whole catch-up succeeds. After a failure the old
                // mark stays, and the next login asks again from the same point. Stages saved
                // before the failure keep their rows.
                Hawk.put(key, serverTime);
            } catch (Exception e) {
                // A cancellation raised inside the catch-up is also swallowed here, so the login
                // chain below still runs.
                Log.e(TAG, "catch-up download failed, the local data is used", e);
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    activity.getOutletSetting(setting, ifsuccess, message, user);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "settings download failed", e);
            loginFailed();
        }
    }

    /**
     * Undoes what the login screen shows during a download: closes its dialog, resets its progress
     * through a (0, 0) event, and shows the network error toast. It is posted to the main thread
     * because callers are on a worker thread.
     */
    private static void loginFailed() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (Login_UserActivity.progressDialog != null && Login_UserActivity.progressDialog.isShowing()) {
                    Login_UserActivity.progressDialog.dismiss();
                }
                BusProvider.getBus().post(new Login_UserProgressEvent(0, 0));
                ToastUtils.showToastShort(R.string.neterror);
            }
        });
    }

    /** The settings of the logged-in outlet (SyncService.getSetting); throws unless the code is 200. */
    public static GetSettingModel getSetting() throws IOException {
        // The token comes from the current login session, so this can only run after login.
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        // blockingFirst waits on the calling thread for the first answer, so this method must be
        // called from a worker thread, as all its callers in this class are.
        GetSettingModel model = Api.getSyncService().getSetting(map)
                .compose(XApi.<GetSettingModel>getApiTransformer())
                .blockingFirst();
        // A missing data object is treated like an error code, so callers never receive a model
        // without settings.
        if (model.getCode() != 200 || model.getData() == null) {
            throw new IOException("getSetting answered " + model.getCode() + " " + model.getMessage());
        }
        return model;
    }

    //==================== settings screen: re-download, re-upload ====================

    /**
     * Data-sync settings: downloads the chosen tables (comma list of DictionaryConstants.syncmodelmap
     * values). With ifresyncdata the local rows of those tables are deleted first and everything is
     * downloaded; without it the rows changed since timefrom ("yyyy-MM-dd") are brought in.
     */
    public static void cleardownloadtablethenredownload(final String tables, final String timefrom, final boolean ifresyncdata) {
        cancelled = false;
        // Normalises the comma list. For example, " users,,Stocks " splits into " users", "" and
        // "Stocks ", and becomes {"USERS", "STOCKS"}. An empty or null string gives an empty set,
        // so no stage runs, but the bar still steps through all nine stages.
        final Set<String> chosen = new HashSet<>();
        for (String t : TextUtils.isEmpty(tables) ? new String[0] : tables.split(",")) {
            if (!TextUtils.isEmpty(t.trim())) {
                chosen.add(t.trim().toUpperCase());
            }
        }
        // The download runs on an io thread. Its single true/false result is observed on the main
        // thread, so finishSettingsProgress may touch the fragment and dialog. Errors are turned
        // into false inside subscribe, so onError is not relied on.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // A full re-download sends an empty since. Otherwise " 00:00:00" is appended
                    // to the date, which gives the "yyyy-MM-dd HH:mm:ss" form download expects and
                    // covers that whole day. The returned server time is not stored, so the login
                    // catch-up mark stays as it is.
                    download(chosen, ifresyncdata || TextUtils.isEmpty(timefrom) ? "" : timefrom + " 00:00:00", ifresyncdata, new ProgressListener() {
                        @Override
                        public void onProgress(double progress, int stage) {
                            // The fragment may be gone by the time a stage ends; progress is then
                            // simply not shown.
                            if (Settings_DataSyncFragment.getInstance() != null) {
                                Settings_DataSyncFragment.getInstance().updateprogress(progress, stage);
                            }
                        }
                    });
                    emitter.onNext(true);
                } catch (Exception e) {
                    Log.e(TAG, "re-download failed", e);
                    emitter.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean ok) {
                finishSettingsProgress(ok, R.string.syncdata_succeeded, false);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Data-sync settings: sends again everything made on this device since the date ("yyyy-MM-dd"):
     * sale orders, pay records, customer changes, shift records (four progress steps).
     */
    public static void reupload(final String date) {
        // This has the same shape as the re-download: io thread for the work, main thread for the
        // result, and a failure reported as false instead of through onError.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    UploadDBUtils.uploadSince(date, new ProgressListener() {
                        @Override
                        public void onProgress(double progress, int stage) {
                            if (Settings_DataSyncFragment.getInstance() != null) {
                                Settings_DataSyncFragment.getInstance().updateprogressreupload(progress, stage);
                            }
                        }
                    });
                    emitter.onNext(true);
                } catch (Exception e) {
                    Log.e(TAG, "re-upload failed", e);
                    emitter.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean ok) {
                // Passing true selects the upload bar and the upload failure text in
                // finishSettingsProgress.
                finishSettingsProgress(ok, R.string.uploaddata_succeeded, true);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Closes the settings progress in one of two ways. On failure with the fragment still present,
     * a reported 0 does the reset. In every other case, the dialog is dismissed directly when it
     * is showing. The toast then shows successText on success, uploaddata_failed for a failed
     * upload, and neterror for a failed download.
     */
    private static void finishSettingsProgress(boolean ok, int successText, boolean upload) {
        Settings_DataSyncFragment fragment = Settings_DataSyncFragment.getInstance();
        if (!ok && fragment != null) {
            // a reported 0 resets the bar and closes the dialog
            if (upload) {
                fragment.updateprogressreupload(0, 0);
            } else {
                fragment.updateprogress(0, 0);
            }
        } else if (Settings_DataSyncFragment.progressDialog != null && Settings_DataSyncFragment.progressDialog.isShowing()) {
            Settings_DataSyncFragment.progressDialog.dismiss();
        }
        ToastUtils.showToastShort(ok ? successText : (upload ? R.string.uploaddata_failed : R.string.neterror));
    }

    //==================== logout of the company account ====================

    /**
     * The company account was logged out on the login screen: a running download stops, the data
     * not yet sent goes up while the session still has its token, the session is dropped and the
     * company login opens.
     */
    public static void Cancellation(Login_UserActivity activity) {
        // The flag is set before the call is cancelled, so a download that moves on to its next
        // page or stage stops at the next checkCancelled instead of starting a new request.
        cancelled = true;
        // Reads the volatile field once, because fetch may set it to null between the null check
        // and the cancel.
        Call<JSONObject> call = running;
        if (call != null) {
            // Cancelling makes the blocked execute in fetch end with an exception, which the
            // download's caller handles as a failed sync.
            call.cancel();
        }
        // This must run before close below, because the upload needs the session's token. It is
        // skipped when there is no login model or when XApi.ifusenetwork is off.
        if (App.getInstance().getLoginModel() != null && XApi.ifusenetwork) {
            UploadDBUtils.uploadData(activity);
        }
        App.getInstance().close();
        App.getInstance().setGetPassportModel(null);
        Intent intent = new Intent(activity, Login_WholeActivity.class);
        // CLEAR_TOP together with finish removes this login screen, so going back does not return
        // to an outlet whose session was dropped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    //==================== the download itself ====================

    /**
     * Runs the stages of the chosen tables on the calling thread. since "" downloads everything,
     * else the rows changed at or after it ("yyyy-MM-dd HH:mm:ss"). With clear the local rows the
     * server sends for this outlet are deleted first. Returns the server time of the first answer
     * (milliseconds), the point to continue from next time.
     */
    public static long download(Set<String> tables, String since, boolean clear, ProgressListener listener) throws Exception {
        // A one-element array lets fetch write the server time back to this method. Only the first
        // answer that carries server_time sets it, because fetch writes only while the value is
        // still 0.
        long[] serverTime = {0};
        // Incremental runs are the ones that post refresh events from the save methods. Full
        // downloads post none.
        boolean incremental = !TextUtils.isEmpty(since);
        // Promotion heads from the PROMOTIONS stage are kept here until the PROMOTION_PRODUCTS
        // stage joins them to their products, so PROMOTIONS must stay before PROMOTION_PRODUCTS in
        // STAGES.
        Map<Long, JSONObject> promotions = new HashMap<>();
        // Each stage saves in its own transaction. A failure in a later stage leaves the earlier
        // stages' rows saved and throws out of the loop.
        for (int stage = 0; stage < STAGES.length; stage++) {
            checkCancelled();
            String name = STAGES[stage];
            // For example, tables = {"PRODUCTS"} runs stages 2, 7 and 8 (TIMECARD_PRODUCTS,
            // PRODUCTS, TASTES); every other stage only reports progress.
            boolean chosen = tables.contains(name)
                    || ((name.equals("TIMECARD_PRODUCTS") || name.equals("TASTES")) && tables.contains("PRODUCTS"))
                    || (name.equals("PROMOTION_PRODUCTS") && tables.contains("PROMOTIONS"));
            if (chosen) {
                // time-card products and tastes are stored as one whole list, so they always come in full
                List<JSONObject> rows = fetch(name, name.equals("TIMECARD_PRODUCTS") || name.equals("TASTES") ? "" : since, serverTime);
                switch (name) {
                    case "USERS":
                        saveUsers(rows, clear);
                        break;
                    case "TIMECARD_PRODUCTS":
                        saveSetting(KEY_TIMECARD_PRODUCTS, "time_card_products", rows);
                        break;
                    case "PROMOTIONS":
                        // Heads are keyed by promotion_id. optLong gives 0 when the field is
                        // missing, and a repeated id keeps the last row.
                        for (JSONObject row : rows) {
                            promotions.put(row.optLong("promotion_id"), row);
                        }
                        break;
                    case "CUSTOMERS":
                        saveCustomers(rows, clear, incremental);
                        break;
                    case "PROMOTION_PRODUCTS":
                        savePromotions(promotions, rows, clear, incremental);
                        break;
                    case "STOCKS":
                        saveStocks(rows, clear);
                        break;
                    case "PRODUCTS":
                        saveProducts(rows, clear, incremental);
                        break;
                    case "TASTES":
                        saveSetting(KEY_TASTES, "tastes", rows);
                        break;
                    case "EMPLOYEES":
                        saveEmployees(rows, clear, incremental);
                        break;
                    default:
                        break;
                }
            }
            if (listener != null) {
                // For example, the fifth stage (index 4) reports 5/9 ≈ 0.556 and stage 5.
                listener.onProgress((stage + 1) / (double) STAGES.length, stage + 1);
            }
        }
        // When no answer carried server_time, or no stage ran, the device clock is the point to
        // resume from.
        return serverTime[0] > 0 ? serverTime[0] : System.currentTimeMillis();
    }

    /**
     * An IOException is used so that a cancellation goes through the same catch blocks as a
     * network error.
     */
    private static void checkCancelled() throws IOException {
        if (cancelled) {
            throw new IOException("sync cancelled");
        }
    }

    /**
     * Maps a stage name to its endpoint. The default branch serves EMPLOYEES and any name not
     * listed.
     */
    private static Call<JSONObject> call(String stage, Map<String, Object> params) {
        SyncJSONObjectService service = Api.getSyncJSONObjectService();
        switch (stage) {
            case "USERS":
                return service.syncUsers(params);
            case "TIMECARD_PRODUCTS":
                return service.syncTimecardProducts(params);
            case "PROMOTIONS":
                return service.syncPromotions(params);
            case "CUSTOMERS":
                return service.syncCustomers(params);
            case "PROMOTION_PRODUCTS":
                return service.syncPromotionProducts(params);
            case "STOCKS":
                return service.syncStocks(params);
            case "PRODUCTS":
                return service.syncProducts(params);
            case "TASTES":
                return service.syncTastes(params);
            default:
                return service.syncEmployees(params);
        }
    }

    /** All pages of one stage; serverTime[0] takes the server time of the first answer. */
    private static List<JSONObject> fetch(String stage, String since, long[] serverTime) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        // Pages start at 1. The loop has no upper bound and ends only through the return below or
        // an exception.
        for (int page = 1; ; page++) {
            checkCancelled();
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("token", App.getInstance().getLoginModel().getData().getToken());
            // A null since is sent as "", which the server is asked to treat like a full download.
            params.put("update_time", since == null ? "" : since);
            params.put("current_page", page);
            params.put("page_size", PAGE_SIZE);
            Call<JSONObject> call = call(stage, params);
            // Published just before execute blocks, so Cancellation can reach the request while it
            // is waiting.
            running = call;
            Response<JSONObject> response = call.execute();
            running = null;
            JSONObject body = response.body();
            // An HTTP error or an empty body aborts the whole download, not just this stage.
            if (!response.isSuccessful() || body == null) {
                throw new IOException(stage + ": HTTP " + response.code());
            }
            if (body.optInt("code") != 200) {
                throw new IOException(stage + ": " + body.optInt("code") + " " + body.optString("message"));
            }
            JSONObject data = body.optJSONObject("data");
            JSONArray list = data == null ? null : data.optJSONArray("list");
            // The server time is taken from the first page that carries it and ignored on every
            // later page.
            if (serverTime[0] == 0 && data != null && !TextUtils.isEmpty(data.optString("server_time"))) {
                serverTime[0] = TimeUtils.string2Millis_PROMOTIONS(data.optString("server_time"));
            }
            for (int i = 0; list != null && i < list.length(); i++) {
                rows.add(list.getJSONObject(i));
            }
            // Paging stops on a missing data object, a missing or empty list, or is_last_page.
            // is_last_page defaults to true when absent, so a server that omits it gets one page.
            // For example, 450 rows with is_last_page false on the first two pages come in as 200,
            // 200 and 50.
            if (data == null || list == null || list.length() == 0 || data.optBoolean("is_last_page", true)) {
                return rows;
            }
        }
    }

    /**
     * Converts through the row's JSON text, so only JSON keys that match the entity's fields are
     * copied.
     */
    private static <T> T entity(JSONObject row, Class<T> type) {
        return GsonUtils.fromJsonString(row.toString(), type);
    }

    private static DaoSession session() {
        return App.getInstance().getDaoSession();
    }

    private static Long company() {
        return SettingsConstants.company_id;
    }

    private static Long outlet() {
        return SettingsConstants.outlet_id;
    }

    //==================== one save per table ====================

    private static void saveUsers(final List<JSONObject> rows, final boolean clear) {
        // Users are matched by server user_id within this outlet. Giving a row the local key of
        // its stored copy makes insertOrReplace overwrite that copy; a null key inserts a new row.
        final USERSDao dao = session().getUSERSDao();
        session().runInTx(new Runnable() {
            @Override
            public void run() {
                Map<Long, Long> ids = new HashMap<>();
                for (USERS u : dao.queryBuilder().where(USERSDao.Properties.Company_id.eq(company()), USERSDao.Properties.Outlet_id.eq(outlet())).list()) {
                    ids.put(u.getUser_id(), u.getId());
                }
                List<USERS> list = new ArrayList<>();
                for (JSONObject row : rows) {
                    USERS u = entity(row, USERS.class);
                    u.setCompany_id(company());
                    u.setOutlet_id(outlet());
                    // remove, unlike the get used by the other tables, leaves in ids only the
                    // stored users that this download did not send.
                    u.setId(ids.remove(u.getUser_id()));
                    list.add(u);
                }
                // users the server no longer lists for this outlet can't log in offline any more
                if (clear && !ids.isEmpty()) {
                    // Unlike the other tables, users are not wiped first with clear. Only the
                    // leftovers are deleted, and both steps share the one transaction.
                    dao.deleteByKeyInTx(ids.values());
                }
                dao.insertOrReplaceInTx(list);
            }
        });
    }

    /** Rows with no table of their own: one SETTINGS row of the outlet, json = {listName: rows}. */
    private static void saveSetting(String key, String listName, List<JSONObject> rows) throws Exception {
        // There is one row per company, outlet and key. limit(1) keeps unique from failing if more
        // than one exists.
        SETTINGSDao dao = session().getSETTINGSDao();
        SETTINGS settings = dao.queryBuilder().where(SETTINGSDao.Properties.Company_id.eq(company()), SETTINGSDao.Properties.Outlet_id.eq(outlet()),
                SETTINGSDao.Properties.Key.eq(key)).limit(1).unique();
        String now = TimeUtils.date2SALEORDERSString(new Date());
        if (settings == null) {
            settings = new SETTINGS();
            settings.setId(null);
            settings.setCompany_id(company());
            settings.setOutlet_id(outlet());
            settings.setKey(key);
            settings.setRegister_id("1");
            settings.setCreate_date(now);
        }
        JSONObject json = new JSONObject();
        // The whole list replaces the previous one. An empty download stores {listName: []} rather
        // than keeping the old list.
        json.put(listName, new JSONArray(rows));
        settings.setJson(json.toString());
        settings.setUpdate_date(now);
        // A stored row keeps its id and is overwritten; a new row has a null id and is inserted.
        dao.insertOrReplace(settings);
    }

    /** The customers an outlet sees: its own and the shared ones. */
    private static void saveCustomers(final List<JSONObject> rows, final boolean clear, final boolean incremental) {
        // This list is filled inside the transaction and read after it, so the events below are
        // posted only once the rows are saved.
        final CUSTOMERSDao dao = session().getCUSTOMERSDao();
        final List<CUSTOMERS> list = new ArrayList<>();
        session().runInTx(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    QueryBuilder<CUSTOMERS> qb = dao.queryBuilder();
                    // The clear removes this outlet's customers and the company's shared ones,
                    // which is the set the server sends for this outlet.
                    qb.where(CUSTOMERSDao.Properties.Company_id.eq(company()),
                            qb.or(CUSTOMERSDao.Properties.Outlet_id.eq(outlet()), CUSTOMERSDao.Properties.Shared.eq(1)));
                    dao.deleteInTx(qb.list());
                }
                Map<Long, Long> ids = new HashMap<>();
                // Matching spans the whole company, not just the outlet, so a shared customer
                // already stored under another outlet is overwritten instead of duplicated.
                for (CUSTOMERS c : dao.queryBuilder().where(CUSTOMERSDao.Properties.Company_id.eq(company())).list()) {
                    ids.put(c.getCustomer_id(), c.getId());
                }
                for (JSONObject row : rows) {
                    CUSTOMERS c = entity(row, CUSTOMERS.class);
                    c.setCompany_id(company());
                    c.setId(ids.get(c.getCustomer_id()));
                    list.add(c);
                }
                dao.insertOrReplaceInTx(list);
            }
        });
        // Each changed customer gets its own refresh event, followed by one event for the selected
        // customer. A full download posts none.
        if (incremental && !list.isEmpty()) {
            for (CUSTOMERS c : list) {
                BusProvider.getBus().post(new RefreshCustomerActivitybysyncEvent(c.getCustomer_id()));
            }
            BusProvider.getBus().post(new RefreshSelectedCustomerBySyncEvent());
        }
    }

    /** One PROMOTIONS row per promoted product: the promotion's head plus the product's price. */
    private static void savePromotions(final Map<Long, JSONObject> heads, final List<JSONObject> products, final boolean clear, boolean incremental) throws Exception {
        // Builds the stored rows first, outside the transaction, then saves them in one
        // transaction. For example, with stored links (P7, product 3) and (P9, product 4), and a
        // catch-up bringing head P7 and link (P9, product 5): links becomes [(P7, 3) stored, (P9,
        // 5) new], while known takes P9's head from the stored (P9, 4) row. The result is (P7, 3)
        // with the new P7 head and (P9, 5) with the stored P9 head.
        final PROMOTIONSDao dao = session().getPROMOTIONSDao();
        final List<PROMOTIONS> list = new ArrayList<>();
        // A catch-up brings the heads and the links that changed, each maybe without the other: a
        // changed link takes its promotion's stored head, a changed head goes to its stored links.
        Map<Long, JSONObject> known = new HashMap<>(heads);
        List<JSONObject> links = new ArrayList<>();
        // With clear, every stored row is about to be deleted, so only the downloaded heads and
        // links are used.
        if (!clear) {
            for (PROMOTIONS stored : dao.queryBuilder().where(PROMOTIONSDao.Properties.Company_id.eq(company()), PROMOTIONSDao.Properties.Outlet_id.eq(outlet())).list()) {
                JSONObject row = new JSONObject(GsonUtils.toJsonString(stored));
                if (heads.containsKey(stored.getPromotion_id())) {
                    links.add(row);
                } else {
                    known.put(stored.getPromotion_id(), row);
                }
            }
        }
        // Server links come after stored ones. If both name the same promotion and product, they
        // get the same id below, and the later one, the server's, is the one insertOrReplace
        // keeps.
        links.addAll(products);
        for (JSONObject link : links) {
            JSONObject head = known.get(link.optLong("promotion_id"));
            // A link whose promotion is neither downloaded nor stored has no head to copy and is
            // dropped.
            if (head == null) {
                continue;
            }
            JSONObject row = new JSONObject(head.toString());
            for (String key : new String[]{"product_id", "prom_price", "prom_discount"}) {
                // Only these three fields come from the link; everything else is the head's. Under
                // org.json, putting a missing (null) value removes that key from the copy.
                row.put(key, link.opt(key));
            }
            PROMOTIONS p = entity(row, PROMOTIONS.class);
            p.setCompany_id(company());
            p.setOutlet_id(outlet());
            list.add(p);
        }
        session().runInTx(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    // The bulk delete leaves deleted entities in the DAO's cache, so detachAll
                    // empties the cache before the id lookup below reads the table.
                    dao.queryBuilder().where(PROMOTIONSDao.Properties.Company_id.eq(company()), PROMOTIONSDao.Properties.Outlet_id.eq(outlet()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    dao.detachAll();
                }
                Map<String, Long> ids = new HashMap<>();
                for (PROMOTIONS p : dao.queryBuilder().where(PROMOTIONSDao.Properties.Company_id.eq(company()), PROMOTIONSDao.Properties.Outlet_id.eq(outlet())).list()) {
                    // A promotion can cover many products, so the key joins both ids, for example
                    // "7/3".
                    ids.put(p.getPromotion_id() + "/" + p.getProduct_id(), p.getId());
                }
                for (PROMOTIONS p : list) {
                    p.setId(ids.get(p.getPromotion_id() + "/" + p.getProduct_id()));
                }
                dao.insertOrReplaceInTx(list);
            }
        });
    }

    private static void saveStocks(final List<JSONObject> rows, final boolean clear) {
        final STOCKSDao dao = session().getSTOCKSDao();
        session().runInTx(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    dao.queryBuilder().where(STOCKSDao.Properties.Company_id.eq(company()), STOCKSDao.Properties.Outlet_id.eq(outlet()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    dao.detachAll();
                }
                Map<Long, Long> ids = new HashMap<>();
                // Stock rows are matched per product within this outlet, so one product has one
                // stock row here.
                for (STOCKS s : dao.queryBuilder().where(STOCKSDao.Properties.Company_id.eq(company()), STOCKSDao.Properties.Outlet_id.eq(outlet())).list()) {
                    ids.put(s.getProduct_id(), s.getId());
                }
                List<STOCKS> list = new ArrayList<>();
                for (JSONObject row : rows) {
                    STOCKS s = entity(row, STOCKS.class);
                    s.setCompany_id(company());
                    s.setOutlet_id(outlet());
                    s.setId(ids.get(s.getProduct_id()));
                    list.add(s);
                }
                dao.insertOrReplaceInTx(list);
            }
        });
        // products hold their stocks as a cached to-many list; drop the cache so it is read again
        session().getPRODUCTSDao().detachAll();
    }

    private static void saveProducts(final List<JSONObject> rows, final boolean clear, boolean incremental) {
        final PRODUCTSDao dao = session().getPRODUCTSDao();
        final List<PRODUCTS> list = new ArrayList<>();
        final List<PRODUCTS> added = new ArrayList<>();
        session().runInTx(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    dao.queryBuilder().where(PRODUCTSDao.Properties.Company_id.eq(company()), PRODUCTSDao.Properties.Outlet_id.eq(outlet()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    dao.detachAll();
                }
                Map<Long, Long> ids = new HashMap<>();
                for (PRODUCTS p : dao.queryBuilder().where(PRODUCTSDao.Properties.Company_id.eq(company()), PRODUCTSDao.Properties.Outlet_id.eq(outlet())).list()) {
                    ids.put(p.getProduct_id(), p.getId());
                }
                for (JSONObject row : rows) {
                    PRODUCTS p = entity(row, PRODUCTS.class);
                    p.setCompany_id(company());
                    p.setOutlet_id(outlet());
                    p.setId(ids.get(p.getProduct_id()));
                    // A product is counted as new when there is no stored copy and it is not
                    // flagged deleted. After a clear every row has no id, but clear runs are not
                    // incremental, so no event is posted for them.
                    if (p.getId() == null && p.getDel_flag() == 0) {
                        added.add(p);
                    }
                    list.add(p);
                }
                dao.insertOrReplaceInTx(list);
            }
        });
        if (incremental && !list.isEmpty()) {
            // the shop window refreshes changed cells and places new products in their category
            BusProvider.getBus().post(new RefreshShopwindowEvent(list));
            for (PRODUCTS p : added) {
                // This is posted after the shop window refresh, one event per new product, for
                // products that have no cell yet.
                BusProvider.getBus().post(new AddGoodBySyncEvent(p));
            }
        }
    }

    /** The guides an outlet sees: its own and the shared ones. */
    private static void saveEmployees(final List<JSONObject> rows, final boolean clear, boolean incremental) {
        final EMPLOYEESDao dao = session().getEMPLOYEESDao();
        session().runInTx(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    QueryBuilder<EMPLOYEES> qb = dao.queryBuilder();
                    // The same scope as customers: this outlet's employees plus the company's
                    // shared ones.
                    qb.where(EMPLOYEESDao.Properties.Company_id.eq(company()),
                            qb.or(EMPLOYEESDao.Properties.Outlet_id.eq(outlet()), EMPLOYEESDao.Properties.Shared.eq(1)));
                    dao.deleteInTx(qb.list());
                }
                Map<Long, Long> ids = new HashMap<>();
                for (EMPLOYEES e : dao.queryBuilder().where(EMPLOYEESDao.Properties.Company_id.eq(company())).list()) {
                    ids.put(e.getEmployee_id(), e.getId());
                }
                List<EMPLOYEES> list = new ArrayList<>();
                for (JSONObject row : rows) {
                    EMPLOYEES e = entity(row, EMPLOYEES.class);
                    e.setCompany_id(company());
                    e.setId(ids.get(e.getEmployee_id()));
                    list.add(e);
                }
                dao.insertOrReplaceInTx(list);
            }
        });
        // A single event covers all changes. It fires only on catch-up runs that brought at least
        // one row.
        if (incremental && !rows.isEmpty()) {
            BusProvider.getBus().post(new RefreshEmployeeEvent());
        }
    }

    private static void onMain(final Runnable runnable) {
        // scheduleDirect queues the runnable on the main looper and returns at once, so the worker
        // thread does not wait for it.
        AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }
}
