/*
 * Finds the local rows of four tables that have not been sent yet. It posts them as JSON in
 * batches and moves a per-table high-water mark in Hawk after each batch the server answers with
 * code 200. start runs the pending upload on an IO thread and skips it when the device is offline
 * or not logged in. uploadPending and uploadSince block the calling thread. Every upload holds one
 * lock. A failed batch throws, so the mark stays at the last accepted batch and the next run picks
 * up there. Refunds queue order numbers in RESEND; the next pending sale-order upload sends those
 * orders again and then clears them.
 */
package cn.calsato.db;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERCHANGES;
import cn.calsato.entity.CUSTOMERCHANGESDao;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.PAYRECORDSDao;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SALEORDERSDao;
import cn.calsato.entity.SHIFTRECORDS;
import cn.calsato.entity.SHIFTRECORDSDao;
import cn.calsato.net.Api;
import cn.calsato.net.SyncService;
import cn.calsato.net.model.BaseModel;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.ToastUtils;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;

import com.orhanobut.hawk.Hawk;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Sends what this device made to the server (SyncService): paid sale orders with their items, pay
 * records, customer changes and shift records. A row counts as uploaded once its local id is at or
 * below the highest id the server has accepted for its table (Hawk HAWK_UPLOAD_MAXID_ + table +
 * company + outlet), so each row goes up once; the server keys rows by order / shift number, so a
 * row sent again (reupload) replaces its earlier copy.
 */
public class UploadDBUtils {
    private static final String TAG = "UploadDBUtils";
    /**
     * Example: 120 rows go up as rows 0–49, 50–99 and 100–119, which is three posts.
     */
    private static final int BATCH = 50;
    /**
     * Shared by uploadPending and uploadSince, so two runs cannot read the same mark and post the
     * same rows at the same time.
     */
    private static final Object LOCK = new Object();
    /** Local orders changed after they were sent (refunded lines), to send again. */
    private static final Set<String> RESEND = Collections.synchronizedSet(new HashSet<String>());

    /** After a settle and from the sync icon: uploads in the background while online. */
    public static void uploadData(Context context) {
        // context is not used; no view is disabled.
        start(null);
    }

    /**
     * After a refund: the same upload, and the original order again, since its refunded
     * quantities changed (a row already sent is otherwise never sent again).
     */
    public static void uploadData_refund(Context context, String original_sale_order_no) {
        // The number is queued before start, so it stays queued for a later upload even when start
        // returns at once (offline or not logged in).
        RESEND.add(original_sale_order_no);
        start(null);
    }

    /** At the shift hand-over: the same upload (the shift record included); v stays disabled meanwhile. */
    public static void uploadData_shiftrecords(Context context, XActivity activity, View v) {
        // activity is not used; only v is disabled and enabled again.
        start(v);
    }

    private static void start(final View v) {
        // On this early return v is left enabled, and no toast is shown.
        if (!XApi.ifusenetwork || App.getInstance().getLoginModel() == null || SettingsConstants.company_id == null) {
            return;
        }
        if (v != null) {
            v.setEnabled(false);
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    // Exactly one value is emitted: the row count, or -1 after any exception. This
                    // way onNext always runs and enables v again, and an upload failure never
                    // reaches onError.
                    emitter.onNext(uploadPending());
                } catch (Exception e) {
                    Log.e(TAG, "upload failed, kept for the next upload", e);
                    emitter.onNext(-1);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer count) {
                if (v != null) {
                    v.setEnabled(true);
                }
                // Only a failure shows a toast; an upload with zero rows is silent.
                if (count < 0) {
                    ToastUtils.showToastShort(R.string.uploaddata_failed);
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

    /** Uploads every row not sent yet, on the calling thread; returns how many rows went up. */
    public static int uploadPending() throws Exception {
        synchronized (LOCK) {
            // The tables go up in this fixed order. An exception in one table skips the tables
            // after it, and no count is returned.
            return saleorders(null) + payrecords(null) + customerchanges(null) + shiftrecords(null);
        }
    }

    /** Sends again every row made on or after the date ("yyyy-MM-dd"), in four steps. */
    public static void uploadSince(String date, SyncDBUtils.ProgressListener listener) throws Exception {
        // In date mode the marks are ignored when choosing rows, but send still raises a mark
        // whose table gets a higher id.
        synchronized (LOCK) {
            saleorders(date);
            // Called after each table with the fraction done and the step number; an exception
            // skips the remaining calls.
            listener.onProgress(0.25, 1);
            payrecords(date);
            listener.onProgress(0.5, 2);
            customerchanges(date);
            listener.onProgress(0.75, 3);
            shiftrecords(date);
            listener.onProgress(1.0, 4);
        }
    }

    private static String markKey(String table) {
        // Example: SALEORDERS with company 3 and outlet 7 gives "HAWK_UPLOAD_MAXID_SALEORDERS37".
        return "HAWK_UPLOAD_MAXID_" + table + SettingsConstants.company_id + SettingsConstants.outlet_id;
    }

    private static long mark(String table) {
        // Defaults to 0 when no mark is stored, so the first run sends every row with a positive
        // id.
        return Hawk.get(markKey(table), 0L);
    }

    private static int saleorders(String since) throws Exception {
        SALEORDERSDao dao = App.getInstance().getDaoSession().getSALEORDERSDao();
        QueryBuilder<SALEORDERS> qb = dao.queryBuilder().where(SALEORDERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SALEORDERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SALEORDERSDao.Properties.Status.eq(1));
        // Only status 1 orders are chosen. In date mode, since is compared as text against
        // Sale_date.
        qb.where(since == null ? SALEORDERSDao.Properties.Id.gt(mark("SALEORDERS")) : SALEORDERSDao.Properties.Sale_date.ge(since));
        // Ascending id order means the last id of each batch is the highest id sent so far; this
        // keeps the mark from passing unsent rows.
        List<SALEORDERS> rows = qb.orderAsc(SALEORDERSDao.Properties.Id).list();
        List<Long> ids = new ArrayList<>();
        for (SALEORDERS o : rows) {
            // loads the to-many items into the field Gson writes as "saleorderitems"
            o.getSaleorderitems();
            ids.add(o.getId());
        }
        int sent = send("SALEORDERS", rows, ids);
        // Resends happen only in pending mode; an upload by date leaves RESEND queued.
        if (since == null && !RESEND.isEmpty()) {
            // The snapshot keeps numbers added during this upload from being removed by removeAll.
            List<String> nos = new ArrayList<>(RESEND);
            List<SALEORDERS> again = dao.queryBuilder().where(SALEORDERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    SALEORDERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), SALEORDERSDao.Properties.Sale_order_no.in(nos)).list();
            List<Long> againIds = new ArrayList<>();
            for (SALEORDERS o : again) {
                // The reset drops the cached item list, so the refunded quantities are read again
                // from the database.
                o.resetSaleorderitems();
                o.getSaleorderitems();
                againIds.add(o.getId());
            }
            // If this send throws, RESEND is not cleared and the orders are sent on the next run.
            sent += send("SALEORDERS", again, againIds);
            RESEND.removeAll(nos);
        }
        return sent;
    }

    private static int payrecords(String since) throws Exception {
        PAYRECORDSDao dao = App.getInstance().getDaoSession().getPAYRECORDSDao();
        QueryBuilder<PAYRECORDS> qb = dao.queryBuilder().where(PAYRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PAYRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id));
        // Pay records have no status filter; date mode compares against Create_date.
        qb.where(since == null ? PAYRECORDSDao.Properties.Id.gt(mark("PAYRECORDS")) : PAYRECORDSDao.Properties.Create_date.ge(since));
        List<PAYRECORDS> rows = qb.orderAsc(PAYRECORDSDao.Properties.Id).list();
        List<Long> ids = new ArrayList<>();
        for (PAYRECORDS r : rows) {
            ids.add(r.getId());
        }
        return send("PAYRECORDS", rows, ids);
    }

    private static int customerchanges(String since) throws Exception {
        CUSTOMERCHANGESDao dao = App.getInstance().getDaoSession().getCUSTOMERCHANGESDao();
        QueryBuilder<CUSTOMERCHANGES> qb = dao.queryBuilder().where(CUSTOMERCHANGESDao.Properties.Company_id.eq(SettingsConstants.company_id),
                CUSTOMERCHANGESDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id));
        // The same selection as pay records, for customer changes.
        qb.where(since == null ? CUSTOMERCHANGESDao.Properties.Id.gt(mark("CUSTOMERCHANGES")) : CUSTOMERCHANGESDao.Properties.Create_date.ge(since));
        List<CUSTOMERCHANGES> rows = qb.orderAsc(CUSTOMERCHANGESDao.Properties.Id).list();
        List<Long> ids = new ArrayList<>();
        for (CUSTOMERCHANGES r : rows) {
            ids.add(r.getId());
        }
        return send("CUSTOMERCHANGES", rows, ids);
    }

    private static int shiftrecords(String since) throws Exception {
        SHIFTRECORDSDao dao = App.getInstance().getDaoSession().getSHIFTRECORDSDao();
        QueryBuilder<SHIFTRECORDS> qb = dao.queryBuilder().where(SHIFTRECORDSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SHIFTRECORDSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id));
        // The same selection as pay records, for shift records.
        qb.where(since == null ? SHIFTRECORDSDao.Properties.Id.gt(mark("SHIFTRECORDS")) : SHIFTRECORDSDao.Properties.Create_date.ge(since));
        List<SHIFTRECORDS> rows = qb.orderAsc(SHIFTRECORDSDao.Properties.Id).list();
        List<Long> ids = new ArrayList<>();
        for (SHIFTRECORDS r : rows) {
            ids.add(r.getId());
        }
        return send("SHIFTRECORDS", rows, ids);
    }

    /** Posts the rows in batches; after each accepted batch the table's mark moves to its last id. */
    private static <T> int send(String table, List<T> rows, List<Long> ids) throws Exception {
        SyncService service = Api.getSyncService();
        // An empty list makes no call and returns 0.
        for (int from = 0; from < rows.size(); from += BATCH) {
            int to = Math.min(rows.size(), from + BATCH);
            Map<String, Object> fields = new HashMap<>();
            // The token is read again for each batch, from the current login model.
            fields.put("token", App.getInstance().getLoginModel().getData().getToken());
            fields.put("data", GsonUtils.toJsonString(rows.subList(from, to)));
            Flowable<BaseModel> call;
            switch (table) {
                case "SALEORDERS":
                    call = service.uploadSaleOrders(fields);
                    break;
                case "PAYRECORDS":
                    call = service.uploadPayRecords(fields);
                    break;
                case "CUSTOMERCHANGES":
                    call = service.uploadCustomerChanges(fields);
                    break;
                default:
                    call = service.uploadShiftRecords(fields);
                    break;
            }
            // Blocks the IO thread until the first answer arrives. A network or transformer error
            // is thrown to the caller.
            BaseModel answer = call.compose(XApi.<BaseModel>getApiTransformer()).blockingFirst();
            // A code other than 200 stops the remaining batches of this table, and the tables
            // after it.
            if (answer.getCode() != 200) {
                throw new IOException(table + " upload answered " + answer.getCode() + " " + answer.getMessage());
            }
            // ids runs parallel to rows, so to - 1 gives the id of the batch's last row.
            long last = ids.get(to - 1);
            // The mark only moves forward, so resending older rows (by refund or by date) never
            // lowers it.
            if (last > mark(table)) {
                Hawk.put(markKey(table), last);
            }
        }
        // Returns the number of rows sent, whether or not the mark moved.
        return rows.size();
    }
}
