/*
 * Builds and runs a settings screen that shows a horizontal strip of section titles above a
 * container holding one fragment per title. initvtlandyvp picks the titles from the app's setting
 * model (all-functions flag and industry code) and from whether a presentation display exists,
 * then creates the matching fragments in the same order. initData turns the intent extra into an
 * index in that list, and starttodo waits on an I/O thread until that fragment is attached before
 * showing it and setting the heading on the main thread. Tab clicks switch fragments by the same
 * index. Leaving through the back icon or system back sets a result when either static flag on
 * Settings_ShopWindowFragment is set.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.ui.adapter.SettingsAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.SettingsFragment;
import cn.calsato.ui.fragment.Settings_CashBoxFragment;
import cn.calsato.ui.fragment.Settings_DataSyncFragment;
import cn.calsato.ui.fragment.Settings_ElectronicScaleFragment;
import cn.calsato.ui.fragment.Settings_GuestDisplayFragment;
import cn.calsato.ui.fragment.Settings_KitchenPrintFragment;
import cn.calsato.ui.fragment.Settings_PrintGoodsBarCodeFragment;
import cn.calsato.ui.fragment.Settings_PrintLabelFragment;
import cn.calsato.ui.fragment.Settings_PrintTicketFragment;
import cn.calsato.ui.fragment.Settings_ShopWindowFragment;
import cn.calsato.ui.fragment.Settings_ViceScreenAdFragment;
import cn.calsato.utils.DisplayUtils;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.LogUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsDataSyncActivity extends XActivity {


    /**
     * Filled by SettingsDataSyncActivity_ViewBinding from the layout ids; rv_settings is the title
     * strip and fl_settings is the container the fragments are added to.
     */
    @BindView(R.id.rv_settings)
    RecyclerView rv_settings;
    @BindView(R.id.fl_settings)
    FrameLayout fl_settings;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Adapter for the title strip; it is only created if initvtlandyvp gets past its null-model
     * check.
     */
    private SettingsAdapter settingsAdapter;
    /**
     * Section titles in display order; titles.get(i) always pairs with fragments.get(i), because
     * the construction loop adds exactly one fragment per title.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    /**
     * Index in titles of the section named by the intent extra; it keeps its default of 0 when no
     * title matches, so the first section opens.
     */
    private int toindex;

    /**
     * Handle for the wait started in starttodo, kept so onDestroy can stop the background loop.
     */
    private Disposable waitDisposable;

    /**
     * No presenter is used by this screen.
     */
    @Override
    public Object newP() {
        return null;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_detail;
    }
    /**
     * The order matters: initViews must fill titles and fragments before initData searches titles,
     * and starttodo reads both toindex and fragments.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        initListeners();
        initData();

        starttodo();
    }

    /**
     * Polls on an I/O thread every 10 ms until the fragment at toindex reports isAdded, then emits
     * one item on the main thread, which shows that fragment and sets the heading. Waiting is
     * needed because the fragments are added to the manager during initViews but are not yet
     * attached when initData returns.
     */
    private void starttodo() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // wait until the target fragment has been attached
                while (!emitter.isDisposed() && !fragments.get(toindex).isAdded()){
                    try {
                        Thread.sleep(10); // an empty spin may never see the main thread's change
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait without emitting, so no fragment switch or
                        // heading change happens.
                        return;
                    }
                }
                // Emits once and never completes, so onComplete is not reached.
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs during subscribe(), so the handle is stored before
                        // starttodo returns.
                        waitDisposable = d;
                    }
                    @Override
                    public void onNext(Object o) {
                        // Shows the fragment at toindex and hides the others; the heading text is
                        // taken straight from the extra, not from titles.
                        FragmentUtils.showHide(toindex, fragments);
                        tv_title.setText(getIntent().getStringExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT"));
                    }

                    // Errors from the wait are ignored and leave the screen on whatever
                    // FragmentUtils.add showed first.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Linear scan comparing each title with the extra; a later match overwrites an earlier one. If
     * the extra is missing, getStringExtra returns null, equals fails for every title and toindex
     * stays 0.
     */
    private void initData() {
        for (int i=0;i<titles.size();i++) {
            if (titles.get(i).equals(getIntent().getStringExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT"))) {
                toindex=i;
            }
        }
    }

    public void initListeners() {
        // NoDoubleClickListener keeps rapid repeated taps from calling finish more than once.
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The result code tells the caller that the shop-window fragment changed
                // categories or saved settings; otherwise the result is left unset.
                if (Settings_ShopWindowFragment.ifchangecategories||Settings_ShopWindowFragment.ifsavesettings)
                    setResult(HomeSettleFragment.RESULTCODE_FROMSETTINGSACTIVITY);
                finish();
            }
        });
    }
    private void initViews() {
        initvtlandyvp();
    }
    /**
     * Builds the ordered title list, then one fragment per title, then the tab strip. Worked
     * example: all-functions with industry "1003" and a presentation display gives 7 industry
     * titles, plus 2 peripheral titles, plus the second-screen ad title, which makes 10 tabs.
     * Without all-functions, industry "1001" on a single screen gives 3 + 2 = 5 tabs.
     */
    private void initvtlandyvp() {
        titles = new ArrayList<>();
        // A non-null result from getPresentationDisplays is taken to mean a second screen is
        // present; the same flag is reused for the ad section below.
        boolean ifdualscreen = DisplayUtils.getPresentationDisplays()!=null;
        // Without the setting model the method stops after a toast and a log line, so titles stays
        // empty and fragments, the adapter and the tab strip are never set up.
        if (App.getInstance().getGetSettingModel()==null){
            ToastUtils.showToastShort(R.string.businesserror_default);
            LogUtils.file("getGetSettingModel","null");
            return;
        }
        // The all-functions branch lists barcode printing and cash box sections that the other
        // branch leaves out.
        if (App.getInstance().isIfallfunctionsversion()){
            if (ifdualscreen){
                // The industry code selects the list; a code matching none of the cases adds
                // nothing here, leaving only the peripheral sections appended below.
                switch (App.getInstance().getGetSettingModel().getData().getIndustry()){
                    case "1001":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1002":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    // "1003" is the only code that adds the kitchen print and label print
                    // sections.
                    case "1003":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_kitchenprint),
                                StringUtils.getString(R.string.settings_printlabel),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1004":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1000":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                }
            }else {
                switch (App.getInstance().getGetSettingModel().getData().getIndustry()){
                    case "1001":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1002":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1003":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_kitchenprint),
                                StringUtils.getString(R.string.settings_printlabel),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1004":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1000":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_printgoodsbarcode),
                                StringUtils.getString(R.string.settings_cashbox),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                }
            }
        }else {
            // Reduced lists: data sync, ticket printing and shop window, with kitchen print and
            // label print added for "1003".
            if (ifdualscreen){
                switch (App.getInstance().getGetSettingModel().getData().getIndustry()){
                    case "1001":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1002":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1003":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_kitchenprint),
                                StringUtils.getString(R.string.settings_printlabel),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1004":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1000":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                }
            }else {
                switch (App.getInstance().getGetSettingModel().getData().getIndustry()){
                    case "1001":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1002":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1003":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_kitchenprint),
                                StringUtils.getString(R.string.settings_printlabel),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1004":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                    case "1000":{
                        Collections.addAll(titles,
                                StringUtils.getString(R.string.settings_datasync),
                                StringUtils.getString(R.string.settings_printticket),
                                StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    }
                }
            }
        }
        // the peripheral sections; the second-screen ads only with a second screen
        Collections.addAll(titles, StringUtils.getString(R.string.settings_guestdisplay), StringUtils.getString(R.string.settings_electronicscale));
        // The second-screen ad section always comes last, so it never shifts the indexes of
        // earlier sections.
        if (ifdualscreen) titles.add(StringUtils.getString(R.string.settings_vicescreenad));
        // Rebuilt from scratch, in title order, so the same index selects a title and its
        // fragment.
        fragments = new ArrayList<>();
        for (int i=0;i<titles.size();i++){
            // Titles come from string resources, but they are matched against these fixed
            // literals, so a title is routed here only when its resource text equals a literal
            // exactly.
            switch (titles.get(i)) {
                case "\u6570\u636e\u540c\u6b65":{
                    Settings_DataSyncFragment dispathcentFragment = new Settings_DataSyncFragment();
                    fragments.add(dispathcentFragment);
                    break;
                }
                case "\u5c0f\u7968\u6253\u5370\u8bbe\u7f6e":{
                    Settings_PrintTicketFragment goodslabelingFragment = new Settings_PrintTicketFragment();
                    fragments.add(goodslabelingFragment);
                    break;
                }
                case "\u53a8\u623f\u6253\u5370\u8bbe\u7f6e":{
                    Settings_KitchenPrintFragment Fragment = new Settings_KitchenPrintFragment();
                    fragments.add(Fragment);
                    break;
                }
                case "\u676f\u8d34\u6253\u5370\u8bbe\u7f6e":{
                    Settings_PrintLabelFragment goodslabelingFragment = new Settings_PrintLabelFragment();
                    fragments.add(goodslabelingFragment);
                    break;
                }
                case "\u5546\u54c1\u6761\u7801\u6253\u5370\u8bbe\u7f6e":{
                    Settings_PrintGoodsBarCodeFragment Fragment = new Settings_PrintGoodsBarCodeFragment();
                    fragments.add(Fragment);
                    break;
                }
                case "\u94b1\u7bb1\u8bbe\u7f6e":{
                    Settings_CashBoxFragment cashboxFragment=new Settings_CashBoxFragment();
                    fragments.add(cashboxFragment);
                    break;
                }
                case "\u5ba2\u663e\u8bbe\u7f6e":{
                    Settings_GuestDisplayFragment guestdisplayFragment = new Settings_GuestDisplayFragment();
                    fragments.add(guestdisplayFragment);
                    break;
                }
                case "\u7535\u5b50\u79e4\u8bbe\u7f6e":{
                    Settings_ElectronicScaleFragment electronicscaleFragment=new Settings_ElectronicScaleFragment();
                    fragments.add(electronicscaleFragment);
                    break;
                }
                case "\u6a71\u7a97\u8bbe\u7f6e":{
                    Settings_ShopWindowFragment shopwindowFragment =new Settings_ShopWindowFragment();
                    fragments.add(shopwindowFragment);
                    break;
                }
                case "\u526f\u5c4f\u5e7f\u544a\u8bbe\u7f6e":{
                    Settings_ViceScreenAdFragment viceScreenAdFragment =new Settings_ViceScreenAdFragment();
                    fragments.add(viceScreenAdFragment);
                    break;
                }
                default:
                    // A title matching no literal still gets a SettingsFragment told its position,
                    // which keeps fragments the same length as titles.
                    fragments.add(new SettingsFragment().setPosition(i));
            }
        }
        // Adds every fragment to the fl_settings container at once; which one becomes visible is
        // later decided by showHide.
        FragmentUtils.add(getSupportFragmentManager(), fragments, R.id.fl_settings, 0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Tabs scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_settings.setLayoutManager(linearLayoutManager);
        settingsAdapter = new SettingsAdapter(this);
        rv_settings.setAdapter(settingsAdapter);
        // The click position indexes fragments directly, which relies on updateView(titles)
        // listing items in the same order as titles.
        settingsAdapter.setOnItemClickListener(new SettingsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                FragmentUtils.showHide(position, fragments);
            }
        });
        settingsAdapter.updateView(titles);

        // Draws a 1-pixel divider after each tab, including the last one.
        rv_settings.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .drawable(R.drawable.drawable_colordivider_sub) .size(1).showLastDivider().build());
    }
    /**
     * Same result logic as the back icon, so both exits report shop-window changes to the caller.
     */
    @Override
    public void onBackPressed() {
        if (Settings_ShopWindowFragment.ifchangecategories||Settings_ShopWindowFragment.ifsavesettings)
            setResult(HomeSettleFragment.RESULTCODE_FROMSETTINGSACTIVITY);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposing makes the polling loop's isDisposed check true and drops any pending onNext,
        // so nothing touches views after destruction; the null check covers the case where the
        // wait was never subscribed.
        if (waitDisposable != null) waitDisposable.dispose();
        super.onDestroy();
    }
    /**
     * Redraws the title strip from the adapter's current data; it does not rebuild titles or
     * fragments.
     */
    public void updateSettings() {
        settingsAdapter.notifyDataSetChanged();
    }
    /**
     * Gives outside code access to the back icon.
     */
    public ImageView getIv_back() {
        return iv_back;
    }
}
