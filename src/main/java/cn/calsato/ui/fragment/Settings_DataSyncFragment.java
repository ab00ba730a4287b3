/*
 * Lets the user pick which data sets to sync, a start date and a resync switch, then either clears
 * and re-downloads local tables or re-uploads records from a chosen day, showing a non-cancelable
 * progress dialog while the work runs. The SyncDBUtils calls return at once, and progress comes
 * back later through updateprogress or updateprogressreupload, which callers reach via the static
 * getInstance. A java.util.Timer ticks once a second between those reports and nudges the bar
 * forward by one percent, up to a ceiling for the current stage. The dialog, the bar, the counters
 * and the timer are fields that the starting methods, the tick tasks and the report methods all
 * share, so a report is only meaningful after sync or the reupload date handler has built the
 * dialog and bound the bar.
 */
package cn.calsato.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SyncDBUtils;
import cn.calsato.ui.adapter.SyncChoiceAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NoDoubleDialogClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/* 设置-数据同步 */
public class Settings_DataSyncFragment  extends XFragment {

    //界面----start----------------------------------------------------------------------------
    /*载入数据dialog*/
    public static DialogPlus progressDialog;

    public static List<Integer> login_usermslist=new ArrayList<>();

    /*单例*/
    private static Settings_DataSyncFragment instance=null;
    /**
     * Returns null before initData has run on some instance, and after that instance is destroyed.
     */
    public static Settings_DataSyncFragment getInstance(){
        return instance;
    }

    //进度计时器
    private Timer timer=new Timer();
    /**
     * The task currently scheduled on timer. A TimerTask cannot be scheduled again once cancelled,
     * and a cancelled Timer accepts no new tasks, so each report replaces both of them rather than
     * reusing them.
     */
    private TimerTask timerTask;
    //后台进度条用
    private ProgressBar pb_loginuser;
    /**
     * Both views live inside progressDialog's content, not this fragment's layout, so they are
     * looked up again each time a new dialog is built.
     */
    private Button b_loginuser;
    //判断何时停止进度自增
    private int progress= Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(1.0,9.0),100)));
    /**
     * progressnow is the percent shown now, and progress is the highest percent the ticks may
     * reach before the next report. With 9 sync stages the first ceiling is 1/9 × 100 ≈ 11.1; with
     * 4 upload stages it is 1/4 × 100 = 25.
     */
    private int progressnow=0;

    //适配器
    private SyncChoiceAdapter syncChoiceAdapter;

    //控件
    @BindView(R.id.rv_syncmodels)RecyclerView rv_syncmodels;
    @BindView(R.id.s_ifresyncdata) Switch s_ifresyncdata;
    @BindView(R.id.ll_synctimefrom) LinearLayout ll_synctimefrom;
    @BindView(R.id.tv_synctimefrom) TextView tv_synctimefrom;
    @BindView(R.id.iv_help_front) ImageView iv_help_front;
    @BindView(R.id.iv_help_background) ImageView iv_help_background;
    @BindView(R.id.tv_settings_datasync_front) TextView tv_settings_datasync_front;
    @BindView(R.id.tv_settings_datasync_background) TextView tv_settings_datasync_background;
    @BindView(R.id.b_cleardownloadtablethenredownload) Button b_cleardownloadtablethenredownload;
    @BindView(R.id.b_setuploadflagzeroafterwhichdaythenreupload) Button b_setuploadflagzeroafterwhichdaythenreupload;


    //日期
    private int year_startdate;
    /**
     * Holds the 1-based month, as shown to the user. DatePickerDialog works with 0-based months,
     * so the code subtracts 1 when passing it in and adds 1 when reading it back.
     */
    private int month_startdate;
    private int day_startdate;
    private String date_start;



    //界面----end----------------------------------------------------------------------------

    @Override
    public void initData(Bundle savedInstanceState) {
        // Set before any listener exists, so the confirm button's getInstance().sync(...) finds
        // this fragment.
        instance=Settings_DataSyncFragment.this;
        //控件格式化
        initData();
        // Runs after initData has set up the list and date row; it only recolours the two static
        // description texts.
        initViews();
        initListeners();

    }

    //控件格式化
    private void initData() {
        //控件的格式化--------------------------------------------------------------------------------

        //适配器
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        // The three sync choices scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_syncmodels.setLayoutManager(linearLayoutManager);
        syncChoiceAdapter=new SyncChoiceAdapter(context);
        rv_syncmodels.setAdapter(syncChoiceAdapter);
        List<String> modelsList=new ArrayList<>();
        modelsList.add(StringUtils.getString(R.string.syncdata_productdata));
        modelsList.add(StringUtils.getString(R.string.syncdata_customerdata));
        modelsList.add(StringUtils.getString(R.string.syncdata_userdata));
        // These three labels are the only choices; the adapter turns what the user selects into
        // the tables string that sync receives.
        syncChoiceAdapter.updateData(modelsList);

        //从xx日期时间一下载数据格式化
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        year_startdate=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 gives the calendar month (index 2 becomes 3).
        month_startdate=calendar.get(Calendar.MONTH)+1;
        day_startdate=calendar.get(Calendar.DAY_OF_MONTH);
        // Zero-pads to two digits, so month 3 and day 5 give "03" and "05" and date_start reads
        // year-03-05.
        String month_startdatestr=month_startdate<10? "0"+month_startdate:""+ month_startdate;
        String day_startdatestr=day_startdate<10? "0"+day_startdate:""+ day_startdate;
        date_start=year_startdate + "-" + month_startdatestr + "-" + day_startdatestr;
        tv_synctimefrom.setText(date_start);
        //选择开始日期
        tv_synctimefrom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //弹出日期选择框
                DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        year_startdate=year;
                        // The picker reports a 0-based month, so it is stored plus one to match
                        // month_startdate elsewhere; the picker opens on the last chosen date
                        // because it was created with month_startdate - 1.
                        month_startdate=month+1;
                        day_startdate=day;
                        String month_startdatestr=month_startdate<10? "0"+month_startdate:""+ month_startdate;
                        String day_startdatestr=day_startdate<10? "0"+day_startdate:""+ day_startdate;
                        date_start=year_startdate + "-" + month_startdatestr + "-" + day_startdatestr;
                        tv_synctimefrom.setText(date_start);
                    }
                }, year_startdate, month_startdate - 1, day_startdate);
                dialog.show();
                // Called after show(), once the dialog's buttons have been created.
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });
        // The switch value goes to sync as ifresyncdata. When it is on, the start-date row is
        // hidden, but date_start is still passed along.
        s_ifresyncdata.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //删除旧数据并重传,隐藏开始日期
                    ll_synctimefrom.setVisibility(View.GONE);

                } else {
                    //更新新数据,显示开始日期
                    ll_synctimefrom.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    //按钮监听
    private void initListeners() {
        iv_help_front.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Both help icons only open a text dialog with a fixed explanation string.
                DialogUtils.showTextDialog(getActivity(),StringUtils.getString(R.string.tip),StringUtils.getString(R.string.content_settings_datasync_front));
            }
        });
        iv_help_background.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DialogUtils.showTextDialog(getActivity(),StringUtils.getString(R.string.tip),StringUtils.getString(R.string.content_settings_datasync_background));
            }
        });
        //清空并重新下载
        b_cleardownloadtablethenredownload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Both actions need the network flag; when it is off, only a toast appears and
                // nothing is cleared or uploaded.
                if (XApi.ifusenetwork){
                    // Guards against an empty selection, so sync never starts with no tables
                    // chosen.
                    if (syncChoiceAdapter.getSelectedList()==null||syncChoiceAdapter.getSelectedList().size()==0){
                        ToastUtils.showToastShort(R.string.syncdata_pleaseselectsyncmodel);
                        return;
                    }
                    // Asks for confirmation first, because the confirmed action clears the local
                    // download tables.
                    AlertDialog dialog=new AlertDialog.Builder(context,R.style.datepickerdialog).setTitle(StringUtils.getString(R.string.tip)).setMessage(StringUtils.getString(R.string.button_clearlocaldatacache)).setPositiveButton(R.string.button_confirm, new NoDoubleDialogClickListener() {
                        @Override
                        public void onNoDoubleClick(DialogInterface dialog, int which) {//按下按钮，先清除现存表，再进行同步处理
                            // Closes the confirm dialog before sync opens its own progress dialog.
                            dialog.dismiss();
                            // Goes through the singleton, so the call lands on whichever instance
                            // last ran initData; after onDestroy, getInstance returns null.
                            Settings_DataSyncFragment.getInstance().sync(syncChoiceAdapter.getTables(),date_start,s_ifresyncdata.isChecked());
                        }
                    }).setNegativeButton(R.string.button_cancel, new NoDoubleDialogClickListener() {
                        @Override
                        public void onNoDoubleClick(DialogInterface dialog, int which) {

                        }
                    }).create();
                    dialog.show();
                    DatePickerDialogUtils.setDialogbuttontext(dialog);
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }

            }
        });
        //重新整合上传数据
        b_setuploadflagzeroafterwhichdaythenreupload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (XApi.ifusenetwork) {
                    // The upload date picker always opens on today, independently of the start
                    // date chosen for downloads.
                    Calendar calendar_beginning = Calendar.getInstance();
                    int year_beginning = calendar_beginning.get(Calendar.YEAR);
                    int month_beginning = calendar_beginning.get(Calendar.MONTH) + 1;
                    int day_beginning = calendar_beginning.get(Calendar.DAY_OF_MONTH);

                    //弹出日期选择框，用来选择数据上传的日期
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // Checks the flag again at pick time, because the network state may
                            // have changed while the picker was open.
                            if (XApi.ifusenetwork) {
                                int month_bgn = month + 1;
                                String month_beginningstr = month_bgn < 10 ? "0" + month_bgn : "" + month_bgn;
                                String day_beginningstr = day < 10 ? "0" + day : "" + day;
                                // Builds the same zero-padded year-MM-dd form as date_start; a
                                // pick of month index 0, day 9 gives "01" and "09".
                                String date_reuploadfrom = year + "-" + month_beginningstr + "-" + day_beginningstr;

                                //显示后台进度条dialog-----------------------------------------------------------
                                Settings_DataSyncFragment.progressDialog = DialogPlus.newDialog(getActivity())
                                        .setContentHolder(new ViewHolder(R.layout.dialog_progress))
                                        .setOnDismissListener(new OnDismissListener() {
                                            // Because the dialog is not cancelable, it closes only
                                            // when a report dismisses it, and this hook then hides
                                            // the soft keyboard.
                                            @Override
                                            public void onDismiss(DialogPlus dialog) {
                                                // Hides any soft keyboard left open when the dialog
                                                // goes away.
                                                KeyboardUtils.hideSoftInput(context);
                                            }
                                        })
                                        .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        .setGravity(Gravity.TOP)
                                        .setBackgroundColorResId(R.color.transparent)
                                        .setCancelable(false)
                                        .create();
                                // The dialog must be shown before the bar and button inside it are
                                // looked up and changed.
                                progressDialog.show();
                                //显示进度条界面
                                progressDialog.findViewById(R.id.fl_progress).setVisibility(View.VISIBLE);
                                //初始化ProgressBar动画
                                pb_loginuser = (ProgressBar) progressDialog.findViewById(R.id.pb_loginuser);
                                // The button serves as the percent label on top of the bar.
                                b_loginuser = (Button) progressDialog.findViewById(R.id.b_loginuser);
                                b_loginuser.setText(StringUtils.getString(R.string.uploaddata) + "0%");
                                progressnow = 0;
                                // Resets the tick state for the 4-stage upload: the count starts
                                // at 0 and may rise to 25 before the first report arrives.
                                progress = Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(1.0, 4.0), 100)));


                                //时间-每隔1秒-----------------------------------------------------------------
                                timerTask = new TimerTask() {

                                    @Override
                                    public void run() {
                                        // run() executes on the Timer's background thread, so each
                                        // tick is passed to the Android main thread before it
                                        // touches any view.
                                        Observable.create(new ObservableOnSubscribe<Object>() {
                                                    @Override
                                                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                                        e.onNext(true);
                                                    }
                                                }
                                        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(Object t) {
                                                // Stops at the stage ceiling, so a slow stage holds
                                                // at that value (for example 25) until
                                                // updateprogressreupload raises the ceiling.
                                                if ((progressnow) <= progress) {
                                                    b_loginuser.setText(StringUtils.getString(R.string.uploaddata) + (progressnow) + "%");
                                                    pb_loginuser.setProgress((progressnow));
                                                    progressnow = progressnow + 1;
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
                                // The first tick comes one second after scheduling, then one per
                                // second after that.
                                timer.schedule(timerTask, 1000, 1000);//每隔一秒执行一次


                                // Starts the upload and returns; progress comes back through
                                // updateprogressreupload with a fraction and a stage index.
                                SyncDBUtils.reupload(date_reuploadfrom);


                            } else {
                                ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                            }

                        }


                    }, year_beginning, month_beginning - 1, day_beginning) {
                        @Override
                        protected void onStop() {
                            //重写不让它调用super.onStop
                        }
                    };
                    // Shown before the button text is changed, for the same reason as the other
                    // dialogs.
                    datePickerDialog.show();
                    DatePickerDialogUtils.setDialogbuttontext(datePickerDialog);
                } else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });

    }

    //-------------载入数据------------------------------------------------------------------------
    //清空并重新下载时候的综合载入数据----------------------------------------------------------------
    public void sync(String tables, String timefrom, boolean ifresyncdata) {


            //显示后台进度条dialog-----------------------------------------------------------
            Settings_DataSyncFragment.progressDialog = DialogPlus.newDialog(getActivity())
                    .setContentHolder(new ViewHolder(R.layout.dialog_progress_syncdata))
                    .setOnDismissListener(new OnDismissListener() {
                        // The same dismiss hook as the upload dialog, attached to the sync
                        // progress layout.
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            // Closes the keyboard whenever a report dismisses this dialog.
                            KeyboardUtils.hideSoftInput(context);
                        }
                    })
                    .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.TOP)
                    .setBackgroundColorResId(R.color.transparent)
                    .setCancelable(false)
                    .create();
        //显示提示
        progressDialog.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
            // Shows the dialog; from here on, only a call to updateprogress can close it.
            progressDialog.show();
            //显示进度条界面
            progressDialog.findViewById(R.id.fl_progress).setVisibility(View.VISIBLE);

            //初始化ProgressBar动画
            pb_loginuser= (ProgressBar) progressDialog.findViewById(R.id.pb_loginuser);
            // Rebinds the shared bar and label to this dialog, replacing any views held from an
            // earlier dialog.
            b_loginuser=(Button) progressDialog.findViewById(R.id.b_loginuser);
            // Starts at 0% with the generic loading label, which is also the label for the first
            // band.
            b_loginuser.setText(StringUtils.getString(R.string.loadingdata)+"0%");
            progressnow=0;
            // First ceiling for the 9-stage download: 1/9 × 100 ≈ 11.1, so ticks run 0, 1, … up to
            // about 11 and then hold.
            progress= Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(1.0,9.0),100)));

        //时间-每隔1秒-----------------------------------------------------------------
        timerTask=new TimerTask() {

            @Override
            public void run()  {
                // Each tick hops to the main thread before changing views, as the upload ticks do.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object t) {
                    // Past the ceiling the tick does nothing, so the bar never gets ahead of a
                    // stage that has not reported yet.
                    if ((progressnow)<=progress){
                        String progressTextSuffix = "";
                        // The bands follow k/9 of 100 (11.1, 22.2, 33.3, 44.4, 55.6, 66.7, 77.8,
                        // 88.9, 100). That is why the first four end at 11·k and the last five at
                        // 11·k+1; for example, 40 falls in the band up to 44 and shows the
                        // customer label.
                        if ((progressnow)<=11) {
                            progressTextSuffix = StringUtils.getString(R.string.loadingdata);
                        }else if ((progressnow)<=11*2) {
                            progressTextSuffix =  StringUtils.getString(R.string.syncdata_timecardproducts);
                        }else if ((progressnow)<=11*3) {
                            progressTextSuffix =  StringUtils.getString(R.string.syncdata_promotion);
                        }else if ((progressnow)<=11*4) {
                            progressTextSuffix =  StringUtils.getString(R.string.syncdata_customer);
                        }else if ((progressnow)<=11*5+1) {
                            progressTextSuffix =  StringUtils.getString(R.string.syncdata_promotionproducts);
                        }else if ((progressnow)<=11*6+1) {
                            progressTextSuffix =  StringUtils.getString(R.string.syncdata_stock);
                        }else if ((progressnow)<=11*7+1) {
                            progressTextSuffix =  StringUtils.getString(R.string.syncdata_product);
                        }else if ((progressnow)<=11*8+1) {
                            progressTextSuffix =  StringUtils.getString(R.string.syncdata_taste);
                        }else if ((progressnow)<=11*9+1) {
                            progressTextSuffix =  StringUtils.getString(R.string.syncdata_employee);
                        }
                        // The stage name comes before the number, as in "label 40%".
                        b_loginuser.setText(progressTextSuffix+(progressnow)+"%");
                        pb_loginuser.setProgress((progressnow));
                        progressnow=progressnow+1;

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
        // Schedules the task on the shared timer, which onDestroy cancels.
        timer.schedule(timerTask,1000,1000);//每隔一秒执行一次

        // Runs the clear and re-download with the tables, start date and resync flag, then
        // returns; stage results come back through updateprogress.
        SyncDBUtils.cleardownloadtablethenredownload(tables,timefrom,ifresyncdata);
    }

    //初始化界面----------------------------------------------------------------------------------
    private void initViews() {
        //tv_settings_datasync_front
        SpannableString ssbDetail = new SpannableString(tv_settings_datasync_front.getText().toString());
        // Colours characters 15 up to 53 of the string resource black; the text must be at least
        // 53 characters long, or setSpan throws IndexOutOfBoundsException.
        ssbDetail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),  15, 53, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_settings_datasync_front.setText(ssbDetail);
        //tv_settings_datasync_background
        ssbDetail = new SpannableString(tv_settings_datasync_background.getText().toString());
        // The same for the background description, characters 15 up to 43, so that text must be at
        // least 43 characters long.
        ssbDetail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),  15, 43, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_settings_datasync_background.setText(ssbDetail);
    }


    //更换后台进度界面----------------------------------------------------------------------------
    public void updateprogress(double progress_sync, final int msnow){
        // updateprogress may be called from any thread. The subscribe and the delivery both run on
        // the main thread, so all view and timer changes below happen there. progress_sync is the
        // overall fraction done, and msnow is the index of the stage that just reported.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext(true);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object t) {

                // Stops the current tick task before it is replaced, so two tasks never advance
                // the same counter.
                timerTask.cancel();
                // The new task does the same ticking and labelling as the one created in sync.
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                        e.onNext(true);
                                    }
                                }
                        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object t) {
                                if ((progressnow) <= progress) {
                                    String progressTextSuffix = "";
                                    if ((progressnow)<=11) {
                                        progressTextSuffix = StringUtils.getString(R.string.loadingdata);
                                    }else if ((progressnow)<=11*2) {
                                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_timecardproducts);
                                    }else if ((progressnow)<=11*3) {
                                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_promotion);
                                    }else if ((progressnow)<=11*4) {
                                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_customer);
                                    }else if ((progressnow)<=11*5+1) {
                                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_promotionproducts);
                                    }else if ((progressnow)<=11*6+1) {
                                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_stock);
                                    }else if ((progressnow)<=11*7+1) {
                                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_product);
                                    }else if ((progressnow)<=11*8+1) {
                                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_taste);
                                    }else if ((progressnow)<=11*9+1) {
                                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_employee);
                                    }
                                    b_loginuser.setText(progressTextSuffix + (progressnow) + "%");
                                    pb_loginuser.setProgress((progressnow));
                                    progressnow = progressnow + 1;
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
                // The old Timer is cancelled and replaced, because a cancelled Timer can never
                // schedule the new task.
                timer.cancel();
                timer = new Timer();
                // Jumps the bar to the reported value. For example, progress_sync 0.4 gives 40.
                progressnow = Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)));
                // Raises the ceiling to the end of the next stage: msnow 3 gives (3+1)/9 × 100 ≈
                // 44.4, so the ticks move from 40 toward about 44. When msnow + 1 is above 9, the
                // previous ceiling stays.
                if ((msnow) + 1 <= 9.0) {
                    progress = Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div((msnow) + 1, 9.0), 100)));
                }
                // A reported value of 0 (or any other non-100 multiple of 100) resets the counters
                // to the first stage and closes the dialog without restarting the ticks. A value
                // of 100 goes to the else branch instead.
                if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))) % 100 == 0 && Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))) != 100) {
                    progressnow = 0;
                    progress = Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(1.0, 9.0), 100)));
                    // The null and showing checks let this branch run even if the dialog was never
                    // shown or is already closed.
                    if (Settings_DataSyncFragment.progressDialog != null && Settings_DataSyncFragment.progressDialog.isShowing()) {
                        Settings_DataSyncFragment.progressDialog.dismiss();
                    }
                    //更新进度条
                    pb_loginuser.setProgress(Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))));
                } else {
                    String progressTextSuffix = "";
                    // Chooses the label from the reported percent, using the same bands as the
                    // ticks, so the text matches the bar right away.
                    if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11) {
                        progressTextSuffix = StringUtils.getString(R.string.loadingdata);
                    }else if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11*2) {
                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_timecardproducts);
                    }else if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11*3) {
                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_promotion);
                    }else if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11*4) {
                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_customer);
                    }else if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11*5+1) {
                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_promotionproducts);
                    }else if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11*6+1) {
                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_stock);
                    }else if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11*7+1) {
                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_product);
                    }else if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11*8+1) {
                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_taste);
                    }else if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)))<=11*9+1) {
                        progressTextSuffix =  StringUtils.getString(R.string.syncdata_employee);
                    }
                    b_loginuser.setText(progressTextSuffix + Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))) + "%");
                    //更新进度条
                    pb_loginuser.setProgress(Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))));
                    // At 100 the new task is never scheduled, so the bar rests at 100% and the
                    // dialog stays open.
                    if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))) != 100) {
                        timer.schedule(timerTask, 1000, 1000);//每隔一秒执行一次
                    }
                }
                // Each report drops the first entry of the app-wide sync time list, as long as the
                // list is not empty.
                if (App.getInstance().getSynctimelist().size() != 0) {
                    App.getInstance().getSynctimelist().remove(0);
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
    /**
     * Does the same as updateprogress for the 4-stage upload, with "upload" text and no stage
     * bands. For example, msnow 1 and progress_sync 0.25 put the bar at 25 and the ceiling at 2/4
     * × 100 = 50.
     */
    public void updateprogressreupload(double progress_sync, final int msnow){
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext(true);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object t) {

                // Cancels the running tick task for the same reason as in updateprogress;
                // timerTask must already be set, which the upload date handler does before
                // SyncDBUtils.reupload.
                timerTask.cancel();
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                        e.onNext(true);
                                    }
                                }
                        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object t) {
                                if ((progressnow) <= progress) {
                                    b_loginuser.setText(StringUtils.getString(R.string.uploaddata) + (progressnow) + "%");
                                    pb_loginuser.setProgress((progressnow));
                                    progressnow = progressnow + 1;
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
                // A cancelled Timer cannot be reused, so a new one is made before rescheduling.
                timer.cancel();
                timer = new Timer();
                progressnow = Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100)));
                // Moves the ceiling to the end of the next of the 4 stages and leaves it unchanged
                // once msnow + 1 is above 4.
                if ((msnow) + 1 <= 4.0) {
                    progress = Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div((msnow) + 1, 4.0), 100)));
                }
                // As in updateprogress, a report of 0 resets to the 25 ceiling and closes the
                // dialog, while 100 leaves it open with no further ticks.
                if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))) % 100 == 0 && Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))) != 100) {
                    progressnow = 0;
                    progress = Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(1.0, 4.0), 100)));
                    if (Settings_DataSyncFragment.progressDialog != null && Settings_DataSyncFragment.progressDialog.isShowing()) {
                        Settings_DataSyncFragment.progressDialog.dismiss();
                    }
                    //更新进度条
                    pb_loginuser.setProgress(Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))));
                } else {
                    b_loginuser.setText(StringUtils.getString(R.string.uploaddata) + Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))) + "%");
                    //更新进度条
                    pb_loginuser.setProgress(Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))));
                    // The ticks restart only while the upload has not reached 100%.
                    if (Integer.valueOf(NumberUtils.toroundint(CalculationUtils.mul(progress_sync, 100))) != 100) {
                        timer.schedule(timerTask, 1000, 1000);//每隔一秒执行一次
                    }
                }
                // Consumes one entry of the shared sync time list for each report, just like the
                // download path.
                if (App.getInstance().getSynctimelist().size() != 0) {
                    App.getInstance().getSynctimelist().remove(0);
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


    @Override
    public void onDestroy() {
        // Stops any tick task, so no scheduled task fires after the fragment is gone. A later sync
        // or report still uses this cancelled Timer until updateprogress replaces it.
        timer.cancel();
        // A sync still running reports through getInstance; without this it would start a new
        // timer on this gone fragment.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // The layout that holds every @BindView field above.
        return R.layout.fragment_settings_datasync;
    }

    @Override
    public Object newP() {
        // This fragment uses no presenter; its logic lives in the fragment itself and in
        // SyncDBUtils.
        return null;
    }
}
