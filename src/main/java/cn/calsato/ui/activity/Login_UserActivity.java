/*
 * Runs the staff login screen that follows the outlet passport: the user picks an outlet from a
 * spinner, enters a job number and password, and logs in online or offline depending on a network
 * check. The click handler opens a progress dialog and subscribes to Login_UserProgressEvent on
 * the bus; the presenter calls back into login, loginoffline and getOutletSetting, and progress
 * arrives either as bus events or through updateprogress. Both progress paths share timer,
 * timerTask, progressnow and progress: each real update jumps the bar to a value, then a
 * one-second timer creeps it toward the end of the current ninth-sized stage. The static
 * sActivity, progressDialog and ifenter let other code reach this screen, and onDestroy tears down
 * the timer, bus subscription and network observer.
 */
package cn.calsato.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SyncDBUtils;
import cn.calsato.entity.USERS;
import cn.calsato.event.Login_UserProgressEvent;
import cn.calsato.net.Api;
import cn.calsato.net.model.BaseModel;
import cn.calsato.net.model.GetPassportModel;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.presenter.Login_UserPresenter;
import cn.calsato.ui.adapter.Spinner_OutletAdapter;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NoDoubleDialogClickListener;
import cn.calsato.utils.SortUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import com.blankj.rxbus.RxBus;
import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.caption.netmonitorlibrary.netStateLib.NetUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static cn.calsato.utils.CalculationUtils.div;
import static cn.calsato.utils.CalculationUtils.mul;
import static cn.calsato.utils.NumberUtils.toroundint;

/**
 * The presenter is created by newP and reached through getP(); all UI fields are bound from
 * activity_loginuser.
 */
public class Login_UserActivity extends XActivity<Login_UserPresenter> {
    /**
     * Periodic tick that advances progressnow by one; it is replaced on every progress update and
     * cancelled before replacement so two tasks never tick together.
     */
    private TimerTask timerTask;
    /**
     * Set in initData and returned by getInstance; the progress dialog is built with it as its
     * context.
     */
    private static Login_UserActivity sActivity;
    protected NetChangeObserver mNetChangeObserver = null;

    /**
     * Returns the most recently created instance, or null before any instance ran initData.
     */
    public static Login_UserActivity getInstance() {
        return sActivity;
    }

    @BindView(R.id.s_outlet)
    Spinner s_outlet;
    @BindView(R.id.actv_username)
    AutoCompleteTextView actv_username;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.b_loginuser)
    Button b_loginuser;
    @BindView(R.id.pb_loginuser)
    ProgressBar pb_loginuser;
    @BindView(R.id.b_logout)
    TextView b_logout;
    @BindView(R.id.b_firstlogintip)
    TextView b_firstlogintip;

    /**
     * Keeps the activity's own login button after b_loginuser is re-pointed to the button inside
     * the progress dialog, so the reset path can restore its "user login" text.
     */
    Button b_loginuser_login;
    /**
     * Static so presenter-side code can reach it; it is rebuilt on every valid login click and
     * cleared in onDestroy.
     */
    public static DialogPlus progressDialog;

    public static List<Integer> login_usermslist = new ArrayList<>();
    /**
     * A cancelled java.util.Timer cannot accept new tasks, so every progress update cancels this
     * one and assigns a fresh Timer.
     */
    private Timer timer = new Timer();
    /**
     * Upper limit the creeping tick may reach: 1/9 of 100 is 11.1, giving the first stage boundary
     * 11; later it becomes (msnow + 1) / 9 * 100, for example 44 when msnow is 3.
     */
    private int progress = Integer.valueOf(toroundint(mul(div(1, 9), 100)));
    /**
     * Percentage currently shown on the dialog's bar and label; the tick increments it while it is
     * not above progress.
     */
    private int progressnow = 0;
    /**
     * True once initData has run and set back to false when the user presses back.
     */
    public static boolean ifenter;

    private GetPassportModel getPassportModel;
    private GetPassportModel.DataBean.LoginedOutletBean.OutletsBean outletsBean;
    private List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outletsBeanList;

    /**
     * Filled from the spinner selection and passed to both the online and offline login calls.
     */
    private long company_id, outlet_id;
    /**
     * Read from Hawk with default 1; 0 restricts the spinner to a single outlet.
     */
    private int is_mainshop;
    /**
     * Last outlet id stored in Hawk; 0 means none was stored, and initViews then falls back to the
     * passport's logged-in outlet.
     */
    private long outlet_id_last;

    /**
     * Runs the setup steps in order: the passport model must be restored and loaded before
     * initViews reads it, and initViews must capture b_loginuser into b_loginuser_login before any
     * click can re-point b_loginuser.
     */
    @Override
    public void initData(Bundle bundle) {
        // A non-null bundle means the activity is being recreated, so the passport model is
        // reloaded from Hawk into App before initData reads it back.
        if (bundle != null) {
            App.getInstance().setGetPassportModel((GetPassportModel) Hawk.get("HAWK_LOGINWHOLEDATA"));
        }
        sActivity = this;
        ifenter = true;
        initData();
        initListeners();
        initViews();
    }

    /**
     * Loads the shop flag, last outlet id and passport model that initViews depends on.
     */
    private void initData() {
        is_mainshop = Hawk.get("HAWK_KEY_IS_MAINSHOP", 1);
        outlet_id_last = Hawk.get("HAWK_KEY_OUTLETID", 0L);
        getPassportModel = App.getInstance().getGetPassportModel();
    }

    /**
     * Builds the outlet spinner; it also runs again on every network connect or disconnect, which
     * replaces the list and adapter each time.
     */
    private void initViews() {
        // Only the first call captures the activity's button; later calls would otherwise grab the
        // dialog's button if a login had already re-pointed b_loginuser.
        if (b_loginuser_login == null) {
            b_loginuser_login = b_loginuser;
        }
        outletsBeanList = new ArrayList<>();
        // For a non-main shop only outlets whose id (a string, parsed to a long) equals
        // outlet_id_last are listed, so normally one entry.
        if (is_mainshop == 0) {
            // 0 means no outlet was remembered, so the logged-in outlet from the passport is used
            // instead.
            if (outlet_id_last == 0L) {
                outlet_id_last = getPassportModel.getData().getLogined_outlet().getOutlet_id();
            }
            for (int i = 0; i < getPassportModel.getData().getLogined_outlet().getOutlets().size(); i++) {
                if (outlet_id_last == Long.valueOf(getPassportModel.getData().getLogined_outlet().getOutlets().get(i).getOutlet_id())) {
                    outletsBeanList.add(getPassportModel.getData().getLogined_outlet().getOutlets().get(i));
                }
            }
        } else {
            // A main shop lists every outlet in the passport.
            outletsBeanList = getPassportModel.getData().getLogined_outlet().getOutlets();
        }
        // The resulting list is sorted before it reaches the adapter, so spinner positions follow
        // the sorted order.
        outletsBeanList = SortUtils.bubbleSort(outletsBeanList);
        Spinner_OutletAdapter spinner_outletAdapter = new Spinner_OutletAdapter(context, outletsBeanList);
        s_outlet.setAdapter(spinner_outletAdapter);
        // Each selection updates both this activity's ids and the global SettingsConstants, which
        // login later uses to build the last-sync key.
        s_outlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_outletAdapter.getmList() != null) {
                    outletsBean = spinner_outletAdapter.getmList().get(position);
                    company_id = getPassportModel.getData().getLogined_outlet().getCompany_id();
                    // The outlet id arrives as a string and is parsed as an int before being
                    // widened into the long field.
                    outlet_id = Integer.valueOf(outletsBean.getOutlet_id());
                    SettingsConstants.company_id = company_id;
                    SettingsConstants.outlet_id = outlet_id;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selects the outlet flagged "1"; the loop does not break, so if several are flagged the
        // last one wins.
        for (int i = 0; i < outletsBeanList.size(); i++) {
            if (outletsBeanList.get(i).getIs_current_outlet().equals("1")) {
                s_outlet.setSelection(i);
            }
        }
        if (XApi.ifusenetwork) {
            b_logout.setEnabled(true);
        } else {
            b_logout.setEnabled(true);
        }
    }

    /**
     * Wires the login, logout and tip buttons and registers a network observer that rebuilds the
     * spinner on connectivity changes.
     */
    private void initListeners() {
        // Validates the inputs, shows the progress dialog, subscribes to progress events, then
        // checks the network to choose between online and offline login.
        b_loginuser.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // An empty job number is reported first, so with both fields empty only the
                // job-number toast appears.
                if (TextUtils.isEmpty(actv_username.getText().toString())) {
                    ToastUtils.showToastShort(R.string.jobnumbercannotbenull);
                } else if (TextUtils.isEmpty(et_password.getText().toString())) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                } else {
                    // The dialog cannot be cancelled by the user; it closes only when the code
                    // dismisses it, which also hides the soft keyboard.
                    progressDialog = DialogPlus.newDialog(Login_UserActivity.getInstance())
                            .setContentHolder(new ViewHolder(R.layout.dialog_progress_syncdata))
                            .setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogPlus dialog) {
                                    KeyboardUtils.hideSoftInput(context);
                                }
                            })
                            .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.TOP)
                            .setBackgroundColorResId(R.color.transparent)
                            .setCancelable(false)
                            .create();
                    progressDialog.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
                    progressDialog.show();
                    b_loginuser_login.setText(StringUtils.getString(R.string.logining));
                    progressDialog.findViewById(R.id.fl_progress).setVisibility(View.VISIBLE);
                    // From here on pb_loginuser and b_loginuser refer to the views inside the
                    // dialog, so every progress write lands in the dialog rather than the activity
                    // layout.
                    pb_loginuser = (ProgressBar) progressDialog.findViewById(R.id.pb_loginuser);
                    b_loginuser = (Button) progressDialog.findViewById(R.id.b_loginuser);
                    b_loginuser.setText(StringUtils.getString(R.string.loadingdata) + 0 + "%");
                    progressnow = 0;
                    // Resets the shared progress state so a second attempt starts at 0 with the
                    // first stage limit of 11.
                    progress = Integer.valueOf(toroundint(mul(div(1, 9), 100)));

                    // Unregistering first keeps repeated clicks from stacking several progress
                    // subscriptions on the bus.
                    BusProvider.getBus().unregister(Login_UserActivity.this);
                    // Each Login_UserProgressEvent carries a fraction (0 to 1) and a stage index
                    // from 0 to 9; posting one with fraction 0 resets the screen.
                    BusProvider.getBus().subscribe(Login_UserActivity.this, new RxBus.Callback<Login_UserProgressEvent>() {
                        @Override
                        public void onEvent(final Login_UserProgressEvent login_userProgressEvent) {
                            // Emits one value so the update below runs on the main thread, where
                            // the views may be touched.
                            Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                    observableEmitter.onNext(true);
                                }
                            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Object>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            // Example: fraction 3/9 and stage 3 set the bar to 33
                                            // and let the tick creep it up to 44.
                                            final double product = login_userProgressEvent.getProgress();
                                            int product_msnow = login_userProgressEvent.getMsnow();
                                            // The old tick must stop before a new one is made, or
                                            // two tasks would increment progressnow concurrently.
                                            if (timerTask != null) {
                                                timerTask.cancel();
                                            }
                                            timerTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    // The tick runs on the Timer's own thread, so it
                                                    // hops back to the main thread before touching
                                                    // views.
                                                    Observable.create(new ObservableOnSubscribe<Object>() {
                                                        @Override
                                                        public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                                            observableEmitter.onNext(true);
                                                        }
                                                    })
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Observer<Object>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(Object o) {
                                                                    // Once progressnow passes the stage limit the tick
                                                                    // keeps firing but changes nothing until the next
                                                                    // update raises the limit.
                                                                    if (progressnow <= progress) {
                                                                        String s = "";
                                                                        // The label thresholds 11, 22, 33, 44, 56, 67, 78,
                                                                        // 89 and 100 are the nine stage boundaries k/9*100
                                                                        // rounded, so the text names the stage the
                                                                        // percentage falls in.
                                                                        if (progressnow <= 11)
                                                                            s = StringUtils.getString(R.string.loadingdata);
                                                                        else if (progressnow <= 22)
                                                                            s = StringUtils.getString(R.string.syncdata_timecardproducts);
                                                                        else if (progressnow <= 33)
                                                                            s = StringUtils.getString(R.string.syncdata_promotion);
                                                                        else if (progressnow <= 44)
                                                                            s = StringUtils.getString(R.string.syncdata_customer);
                                                                        else if (progressnow <= 56)
                                                                            s = StringUtils.getString(R.string.syncdata_promotionproducts);
                                                                        else if (progressnow <= 67)
                                                                            s = StringUtils.getString(R.string.syncdata_stock);
                                                                        else if (progressnow <= 78)
                                                                            s = StringUtils.getString(R.string.syncdata_product);
                                                                        else if (progressnow <= 89)
                                                                            s = StringUtils.getString(R.string.syncdata_taste);
                                                                        else if (progressnow <= 100)
                                                                            s = StringUtils.getString(R.string.syncdata_employee);
                                                                        // Shows the percentage first and increments after,
                                                                        // so the first tick after an update repeats the
                                                                        // value just set.
                                                                        b_loginuser.setText(s + progressnow + "%");
                                                                        pb_loginuser.setProgress(progressnow);
                                                                        progressnow++;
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
                                            };
                                            // Replacing the Timer is needed because a cancelled
                                            // Timer throws if a task is scheduled on it again.
                                            timer.cancel();
                                            timer = new Timer();
                                            // The real progress overrides whatever value the tick
                                            // had reached.
                                            progressnow = Integer.valueOf(toroundint(mul(product, 100)));
                                            // A stage index of 9 leaves the limit unchanged,
                                            // because (9 + 1) / 9 would go past 100.
                                            if (product_msnow + 1 <= 9) {
                                                progress = Integer.valueOf(toroundint(mul(div(product_msnow + 1, 9), 100)));
                                            }
                                            // A fraction of 0 is the failure or reset signal:
                                            // state returns to the start, the activity button gets
                                            // its login text back and the dialog closes; the new
                                            // tick is left unscheduled.
                                            if (Integer.valueOf(toroundint(mul(product, 100))) == 0) {
                                                progressnow = 0;
                                                progress = Integer.valueOf(toroundint(mul(div(1, 9), 100)));
                                                b_loginuser_login.setText(R.string.userlogin);
                                                if (progressDialog != null && progressDialog.isShowing())
                                                    progressDialog.dismiss();
                                                pb_loginuser.setProgress(Integer.valueOf(toroundint(mul(product, 100))));
                                            } else {
                                                String s = "";
                                                if (Integer.valueOf(toroundint(mul(product, 100))) <= 11)
                                                    s = StringUtils.getString(R.string.loadingdata);
                                                else if (Integer.valueOf(toroundint(mul(product, 100))) <= 22)
                                                    s = StringUtils.getString(R.string.syncdata_timecardproducts);
                                                else if (Integer.valueOf(toroundint(mul(product, 100))) <= 33)
                                                    s = StringUtils.getString(R.string.syncdata_promotion);
                                                else if (Integer.valueOf(toroundint(mul(product, 100))) <= 44)
                                                    s = StringUtils.getString(R.string.syncdata_customer);
                                                else if (Integer.valueOf(toroundint(mul(product, 100))) <= 56)
                                                    s = StringUtils.getString(R.string.syncdata_promotionproducts);
                                                else if (Integer.valueOf(toroundint(mul(product, 100))) <= 67)
                                                    s = StringUtils.getString(R.string.syncdata_stock);
                                                else if (Integer.valueOf(toroundint(mul(product, 100))) <= 78)
                                                    s = StringUtils.getString(R.string.syncdata_product);
                                                else if (Integer.valueOf(toroundint(mul(product, 100))) <= 89)
                                                    s = StringUtils.getString(R.string.syncdata_taste);
                                                else if (Integer.valueOf(toroundint(mul(product, 100))) <= 100)
                                                    s = StringUtils.getString(R.string.syncdata_employee);
                                                // Same stage labels as the tick, applied to the
                                                // value from the event.
                                                b_loginuser.setText(s + Integer.valueOf(toroundint(mul(product, 100))) + "%");
                                                pb_loginuser.setProgress(Integer.valueOf(toroundint(mul(product, 100))));
                                                // Starts the creep one second after the jump and
                                                // repeats every second.
                                                timer.schedule(timerTask, 1000, 1000);
                                            }
                                            // Each handled update removes one entry from the head
                                            // of the App's sync time list, if any is left.
                                            if(App.getInstance().getSynctimelist().size() != 0)
                                                App.getInstance().getSynctimelist().remove(0);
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
                    progressDialog.show();
                    HashMap<String, Object> dataMap = new HashMap<>();
                    // A failed check counts as offline and a successful response as online; the
                    // two branches start different presenter logins.
                    Api.getUserService().checkNetwork(dataMap)
                            .compose(XApi.<BaseModel>getApiTransformer())
                            .compose(XApi.<BaseModel>getScheduler())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new ApiSubscriber<BaseModel>() {
                                @Override
                                protected void onFail(NetError error) {
                                    // Offline path: the presenter login later reports back through
                                    // loginoffline or login.
                                    Log.e("xdroid", "offline");
                                    getP().login(actv_username.getText().toString(), et_password.getText().toString(), company_id, outlet_id);
                                }

                                @Override
                                public void onNext(BaseModel model) {
                                    Log.e("xdroid", "online");
                                    // Only a 200 response starts the online login; any other code
                                    // leaves the dialog as it is.
                                    if (model.getCode() == 200) {
                                        b_loginuser.setText(StringUtils.getString(R.string.loadingdata)+0+"%");
                                        progress = Integer.valueOf(toroundint(mul(div(1, 9), 100)));
                                        // The online path starts creeping toward 11 at once,
                                        // before any real progress event arrives.
                                        timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                Observable.create(new ObservableOnSubscribe<Object>() {
                                                    @Override
                                                    public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                                        observableEmitter.onNext(true);
                                                    }
                                                })
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Observer<Object>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {

                                                            }

                                                            @Override
                                                            public void onNext(Object o) {
                                                                if (progressnow <= progress) {
                                                                    String s = "";
                                                                    if (progressnow <= 11)
                                                                        s = StringUtils.getString(R.string.loadingdata);
                                                                    else if (progressnow <= 22)
                                                                        s = StringUtils.getString(R.string.syncdata_timecardproducts);
                                                                    else if (progressnow <= 33)
                                                                        s = StringUtils.getString(R.string.syncdata_promotion);
                                                                    else if (progressnow <= 44)
                                                                        s = StringUtils.getString(R.string.syncdata_customer);
                                                                    else if (progressnow <= 56)
                                                                        s = StringUtils.getString(R.string.syncdata_promotionproducts);
                                                                    else if (progressnow <= 67)
                                                                        s = StringUtils.getString(R.string.syncdata_stock);
                                                                    else if (progressnow <= 78)
                                                                        s = StringUtils.getString(R.string.syncdata_product);
                                                                    else if (progressnow <= 89)
                                                                        s = StringUtils.getString(R.string.syncdata_taste);
                                                                    else if (progressnow <= 100)
                                                                        s = StringUtils.getString(R.string.syncdata_employee);
                                                                    b_loginuser.setText(s + progressnow + "%");
                                                                    pb_loginuser.setProgress(progressnow);
                                                                    progressnow++;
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
                                        };
                                        timer.schedule(timerTask, 1000, 1000);
                                        // The presenter reports the result through login, which
                                        // either fetches settings or starts a full sync.
                                        getP().loginOnline(actv_username.getText().toString(), et_password.getText().toString(), company_id, outlet_id);
                                    }
                                }
                            });
                }
            }
        });
        // Logout requires the network: offline it only shows a toast, online it asks for
        // confirmation before calling the presenter.
        b_logout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                HashMap<String, Object> dataMap = new HashMap<>();
                Api.getUserService().checkNetwork(dataMap)
                        .compose(XApi.<BaseModel>getApiTransformer())
                        .compose(XApi.<BaseModel>getScheduler())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<BaseModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                            }

                            @Override
                            public void onNext(BaseModel model) {
                                // A non-200 reply does nothing, so no dialog appears.
                                if (model.getCode() == 200) {
                                    new AlertDialog.Builder(Login_UserActivity.this.context, R.style.datepickerdialog)
                                            .setTitle(R.string.tip)
                                            .setMessage(R.string.areyousureyouwanttologout)
                                            .setPositiveButton(R.string.button_confirm, new NoDoubleDialogClickListener() {
                                                @Override
                                                public void onNoDoubleClick(DialogInterface dialogInterface, int i) {
                                                    getP().logout();
                                                }
                                            })
                                            .setNegativeButton(R.string.button_cancel, new NoDoubleDialogClickListener() {
                                                @Override
                                                public void onNoDoubleClick(DialogInterface dialogInterface, int i) {

                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        });
            }
        });
        b_firstlogintip.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DialogUtils.showTextDialog(Login_UserActivity.this, StringUtils.getString(R.string.tip), StringUtils.getString(R.string.firsttimeworknumberis1000passwordissameasloginpassword));
            }
        });
        // Both connect and disconnect rebuild the spinner, so the outlet list is recomputed
        // whenever connectivity changes.
        mNetChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                b_logout.setEnabled(true);
                initViews();
            }

            @Override
            public void onNetDisConnect() {
                b_logout.setEnabled(true);
                initViews();

            }
        };
        // Removed again in onDestroy; without that the receiver would keep a reference to this
        // activity.
        NetStateReceiver.registerObserver(mNetChangeObserver);
    }

    /**
     * Called by XActivity to create the presenter returned by getP().
     */
    @Override
    public Login_UserPresenter newP() {
        return new Login_UserPresenter();
    }

    /**
     * Result of an offline login; both outcomes post a progress event so the dialog and bar are
     * updated or reset.
     */
    public void loginoffline(boolean ifsuccess, String string) {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (ifsuccess) {
            // Posts the full 9/9 at stage 9 before leaving, then unlocks the customer, employee
            // and all-functions flags in App for the offline session.
            BusProvider.getBus().post(new Login_UserProgressEvent(div(9, 9), 9));
            App.getInstance().setIfallfunctionsversion(true);
            App.getInstance().setIfcustomerenabled(true);
            App.getInstance().setIfemployeeenabled(true);
            // finish removes this screen so back from Home does not return to login.
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // A fraction of 0 drives the bus handler's reset path, which dismisses the dialog and
            // restores the button text.
            BusProvider.getBus().post(new Login_UserProgressEvent(div(0, 9), 0));
            ToastUtils.showToastShort(string);
        }
    }

    /**
     * Result of a login; on success it picks between a settings fetch and a full data sync
     * depending on whether this outlet was synced before.
     */
    public void login(final boolean ifsuccess, final String message, final USERS data) {
        if (ifsuccess) {
            // The key appends company id then outlet id, for example company 5 and outlet 12 give
            // "HAWK_LAST_SYNC_DATE512"; 0 means never synced.
            if (Hawk.get("HAWK_LAST_SYNC_DATE" + SettingsConstants.company_id + SettingsConstants.outlet_id, 0L) != 0L) {
                BusProvider.getBus().post(new Login_UserProgressEvent(div(9, 9), 9));
                App.getInstance().getSettings_http(this,ifsuccess, message,data);
            } else {
                // With no sync date the full sync runs on an IO thread so the main thread stays
                // free to animate the progress.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                        // The sync receives this activity and the login result, so it can report
                        // progress through the bus or updateprogress.
                        App.getInstance().sync(Login_UserActivity.this, ifsuccess, message, null, data);
                        observableEmitter.onNext(true);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else {
            // A failed login dismisses the dialog and posts a 0 event so the progress state and
            // button text are reset.
            if (progressDialog != null)
                progressDialog.dismiss();
            BusProvider.getBus().post(new Login_UserProgressEvent(div(0, 9), 0));
        }

    }

    /**
     * Starts the presenter's chain of outlet settings (desk numbers, then "QUICKKEYS" and the
     * device settings), passing the login result along.
     */
    public void getOutletSetting(GetSettingModel data, final boolean ifsuccess, final String message, USERS data2) {
        getP().getOutletSetting("DESK_NO", ifsuccess, message, data, data2);
    }

    /**
     * Shows the same network-error toast whatever the error is.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    /**
     * Delegates the whole logout to SyncDBUtils.Cancellation with this activity.
     */
    public void logoutsuccessfully() {
        SyncDBUtils.Cancellation(this);
    }

    /**
     * Stops everything that could still touch this activity's views: network observer, bus
     * subscription and timer ticks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetStateReceiver.removeRegisterObserver(mNetChangeObserver);
        BusProvider.getBus().unregister(this);
        timer.cancel();
        // Clears the static field so no caller keeps a dialog built on a destroyed activity.
        progressDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after the back press is handled, marking that the user has left this screen.
        ifenter = false;
    }

    /**
     * Same progress logic as the bus handler, for callers holding this instance, but it resets
     * when the value is a multiple of 100 other than 100, and at 100 it starts no tick.
     */
    public void updateprogress(final double progress_sync, final int msnow) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                observableEmitter.onNext(true);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Cancelling first keeps a single tick alive even if updates arrive quickly.
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        if (progressnow <= progress) {
                                            String s = "";
                                            if (progressnow <= 11)
                                                s = StringUtils.getString(R.string.loadingdata);
                                            else if (progressnow <= 22)
                                                s = StringUtils.getString(R.string.syncdata_timecardproducts);
                                            else if (progressnow <= 33)
                                                s = StringUtils.getString(R.string.syncdata_promotion);
                                            else if (progressnow <= 44)
                                                s = StringUtils.getString(R.string.syncdata_customer);
                                            else if (progressnow <= 56)
                                                s = StringUtils.getString(R.string.syncdata_promotionproducts);
                                            else if (progressnow <= 67)
                                                s = StringUtils.getString(R.string.syncdata_stock);
                                            else if (progressnow <= 78)
                                                s = StringUtils.getString(R.string.syncdata_product);
                                            else if (progressnow <= 89)
                                                s = StringUtils.getString(R.string.syncdata_taste);
                                            else if (progressnow <= 100)
                                                s = StringUtils.getString(R.string.syncdata_employee);
                                            b_loginuser.setText(s + progressnow + "%");
                                            pb_loginuser.setProgress(progressnow);
                                            progressnow++;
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
                };
                // A new Timer is required because a cancelled one rejects further schedules.
                timer.cancel();
                timer = new Timer();
                // Example: progress_sync 0.5 at stage 4 sets the bar to 50 and raises the limit to
                // 5/9*100, 55.6, shown as 56.
                progressnow = Integer.valueOf(toroundint(mul(progress_sync, 100)));
                // Stage 9 keeps the current limit, since a tenth stage would go beyond 100.
                if (msnow + 1 <= 9) {
                    progress = Integer.valueOf(toroundint(mul(div(msnow + 1, 9), 100)));
                }
                // A value of 0 resets the screen and closes the dialog; 100 is excluded so a
                // finished sync shows its final label instead.
                if (Integer.valueOf(toroundint(mul(progress_sync, 100))) % 100 == 0 && Integer.valueOf(toroundint(mul(progress_sync, 100))) != 100) {
                    progressnow = 0;
                    progress = Integer.valueOf(toroundint(mul(div(1, 9), 100)));
                    b_loginuser_login.setText(R.string.userlogin);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    pb_loginuser.setProgress(Integer.valueOf(toroundint(mul(progress_sync, 100))));
                } else {
                    String s = "";
                    if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 11)
                        s = StringUtils.getString(R.string.loadingdata);
                    else if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 22)
                        s = StringUtils.getString(R.string.syncdata_timecardproducts);
                    else if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 33)
                        s = StringUtils.getString(R.string.syncdata_promotion);
                    else if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 44)
                        s = StringUtils.getString(R.string.syncdata_customer);
                    else if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 56)
                        s = StringUtils.getString(R.string.syncdata_promotionproducts);
                    else if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 67)
                        s = StringUtils.getString(R.string.syncdata_stock);
                    else if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 78)
                        s = StringUtils.getString(R.string.syncdata_product);
                    else if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 89)
                        s = StringUtils.getString(R.string.syncdata_taste);
                    else if (Integer.valueOf(toroundint(mul(progress_sync, 100))) <= 100)
                        s = StringUtils.getString(R.string.syncdata_employee);
                    b_loginuser.setText(s + Integer.valueOf(toroundint(mul(progress_sync, 100))) + "%");
                    pb_loginuser.setProgress(Integer.valueOf(toroundint(mul(progress_sync, 100))));
                    // At 100 there is nothing left to creep toward, so the tick is only scheduled
                    // below 100.
                    if (Integer.valueOf(toroundint(mul(progress_sync, 100))) != 100) {
                        timer.schedule(timerTask, 1000, 1000);
                    }
                }
                // As in the bus handler, each update consumes one entry from the head of the App's
                // sync time list when the list is not empty.
                if(App.getInstance().getSynctimelist().size() != 0)
                    App.getInstance().getSynctimelist().remove(0);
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
     * Stores the passport model in the saved state before the base class writes its own.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Guards against a null bundle so putSerializable cannot fail.
        if (outState == null) {
            outState = new Bundle();
        }

        outState.putSerializable("getPassportModel", getPassportModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Layout inflated by XActivity, holding the views bound above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_loginuser;
    }
}
