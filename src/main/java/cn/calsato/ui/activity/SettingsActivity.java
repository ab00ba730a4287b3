/*
 * Shows a settings screen whose list of sections depends on the app edition, whether a
 * presentation display exists, the industry code in the setting model and the client permission
 * flags. The framework's initData hook builds the titles, a matching list of fragments and a fresh
 * SettingsAdapter, then wires the back icon and item clicks and finds the index of the title
 * passed in the launching intent. Tapping a section opens SettingsDataSyncActivity with that
 * section's title as an extra. A "clientpermissions" bus event with a code from 13 to 20 rebuilds
 * the list and rewires the clicks. Leaving reports a result code when the shop-window fragment's
 * static flags are set.
 */
package cn.calsato.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.divider.HorizontalDividerItemDecoration;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.ui.adapter.AllFunctionsAdapter;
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
import cn.calsato.utils.LogUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import com.blankj.rxbus.RxBus;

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

public class SettingsActivity extends XActivity {
    /**
     * SettingsActivity_ViewBinding fills these three fields from the layout and sets them back to
     * null in its unbind.
     */
    @BindView(R.id.rv_settings)
    RecyclerView rv_settings;
    @BindView(R.id.fl_settings)
    FrameLayout fl_settings;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @Override
    public int getLayoutId() {
        // The layout must contain rv_settings, fl_settings and iv_back, because the binding
        // requires all three ids.
        return R.layout.activity_settings;
    }

    @Override
    public Object newP() {
        // There is no presenter; all of the work happens in this activity.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The order matters. initViews fills titles and creates settingsAdapter. initListeners
        // needs that adapter for the item listener, and initData needs titles for the lookup.
        initViews();
        initListeners();
        initData();
        initEvents();
    }

    /**
     * Section titles in display order. Entry i belongs with fragments.get(i), and toindex points
     * into this list.
     */
    private List<String> titles;
    /**
     * Rebuilds the list when the bus delivers a matching code under the tag "clientpermissions".
     * The subscription lasts until onDestroy.
     */
    private void initEvents() {
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer i) {
                // Only codes 13 through 20 cause a rebuild; any other value is ignored.
                // initListeners has to follow initViews because the rebuild creates a new adapter
                // with no item listener. initData is not re-run, so toindex keeps its old value
                // even if the titles shift.
                if (i==20||i==19||i==18
                        ||i==17 ||i==16
                        ||i==15 ||i==14
                        ||i==13){
                    initViews();
                    initListeners();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bus subscriptions registered with this activity as subscriber, so the callback
        // can no longer rebuild the views of a destroyed activity.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Polls on an io thread every 10 ms until the fragment at toindex reports isAdded or the
     * activity is finishing. It then switches to the main thread and selects that row in the
     * adapter. It emits in both cases, so a finishing activity still gets setSelection. It
     * requires fragments to be built and toindex to be within its range.
     */
    private void starttodo(){
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // 等待目标页面加入后再选中
                while (!isFinishing()){
                    Thread.sleep(10); // an empty spin may never see the main thread's change
                    if (fragments.get(toindex).isAdded()){
                        break;
                    }
                }
                // Emitted once the loop ends for either reason; onNext does not read the value.
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Object aBoolean) {
                      // observeOn puts this on the main thread, which adapter changes require.
                      settingsAdapter.setSelection(toindex);
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Index into titles and fragments of the section named by the launching intent. It stays at
     * the default 0 when no title matches.
     */
    private int toindex;
    private void initData() {
       for (int i=0;i<titles.size();i++){
           // Compares every title with the intent extra, and the last match wins. A missing extra
           // is null, which no title equals, so toindex keeps 0. An empty titles list after a
           // failed build also leaves it at 0. Example: titles [datasync, printticket, cashbox]
           // with an extra equal to the cashbox title gives toindex 2.
           if (titles.get(i).equals(getIntent().getStringExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT"))){
               toindex = i;
           }
       }
    }

    /**
     * Wires the back icon and then the item listener on the current settingsAdapter. It is re-run
     * after every rebuild, because each rebuild replaces the adapter.
     */
    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Tells the caller to refresh when either static flag of
                // Settings_ShopWindowFragment is set. The flags keep whatever that fragment last
                // stored in them.
                if (Settings_ShopWindowFragment.ifchangecategories||Settings_ShopWindowFragment.ifsavesettings){
                    setResult(HomeSettleFragment.RESULTCODE_FROMSETTINGSACTIVITY);
                }
                finish();
            }
        });
        // A failed earlier build leaves settingsAdapter null, so one more build is tried. If the
        // setting model is still missing, the adapter stays null and no item listener is attached.
        if (settingsAdapter==null){
            initViews();
        }
        if (settingsAdapter==null){
            return;
        }
        settingsAdapter.setOnItemClickListener(new SettingsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Every section opens the same activity; the extra tells it which section to show.
                Intent intent = new Intent(context,SettingsDataSyncActivity.class);
                // Switches on the adapter's title at the tapped position against literal titles.
                // Each case maps to the resource string of the same section. A title that matches
                // no case sends the intent without the extra.
                switch (settingsAdapter.getShoppingcarts().get(position)){
                    case "通用设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_currency));
                        break;
                    case "数据同步":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_datasync));
                        break;
                    case "小票打印设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_printticket));
                        break;
                    case "厨房打印设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_kitchenprint));
                        break;
                    case "杯贴打印设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_printlabel));
                        break;
                    case "商品条码打印设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_printgoodsbarcode));
                        break;
                    case "钱箱设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_cashbox));
                        break;
                    case "客显设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_guestdisplay));
                        break;
                    case "电子秤设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_electronicscale));
                        break;
                    case "橱窗设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "副屏广告设置":
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT",StringUtils.getString(R.string.settings_vicescreenad));
                        break;
                }
                // Started for a result with request code 1.
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Null until the first build that finds a setting model; each later build replaces it with a
     * new instance.
     */
    private SettingsAdapter settingsAdapter;
    private AllFunctionsAdapter allFunctionsAdapter;
    private void initViews() {
        initvtlandyvp();
    }


    /**
     * One fragment per title, in the same order and size as titles after a successful build. It
     * stays null while no build has found a setting model.
     */
    private List<Fragment> fragments;
    /**
     * Rebuilds titles from scratch, then fragments, then a new adapter. titles is reset before the
     * setting-model check, so an early return leaves it empty while fragments and the adapter keep
     * their previous values.
     */
    private void initvtlandyvp() {
        titles = new ArrayList<>();
        boolean initpresentationinfo = DisplayUtils.getPresentationDisplays()!=null;//判断是否已经初始化副屏
        // Without a setting model no section list can be chosen, so the method shows a generic
        // error toast, writes a file log entry and stops.
        if (App.getInstance().getGetSettingModel()==null){
            ToastUtils.showToastShort(R.string.businesserror_default);
            LogUtils.file("getGetSettingModel","null");
            return;
        }
        // In both editions the two presentation-display branches build identical lists; the
        // display only matters for the ad section added later. Industry codes outside 1000 to 1004
        // add nothing here. The industry must be non-null, since a string switch on null throws
        // NullPointerException.
        if (App.getInstance().isIfallfunctionsversion()){//全功能版本
            if (initpresentationinfo){//副屏可用
                switch (App.getInstance().getGetSettingModel().getData().getIndustry()){
                    case "1001":
                        // In the full edition every code except 1003 gets datasync, printticket,
                        // printgoodsbarcode, cashbox and shopwindow, in that order.
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_printgoodsbarcode),StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1002":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_printgoodsbarcode),StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1003":
                        // Code 1003 also adds kitchenprint and printlabel after printticket, which
                        // gives 7 titles.
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_kitchenprint),StringUtils.getString(R.string.settings_printlabel), StringUtils.getString(R.string.settings_printgoodsbarcode), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1004":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_printgoodsbarcode),StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1000":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_printgoodsbarcode),StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                }
            }else{//副屏不可用
                switch (App.getInstance().getGetSettingModel().getData().getIndustry()){
                    case "1001":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_printgoodsbarcode),StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1002":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_printgoodsbarcode),StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1003":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_kitchenprint),StringUtils.getString(R.string.settings_printlabel), StringUtils.getString(R.string.settings_printgoodsbarcode), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1004":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_printgoodsbarcode),StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1000":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_printgoodsbarcode),StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                }
            }
        }else {//基本版
            if (initpresentationinfo){//副屏可用：小票打印设置、数据同步、钱箱设置、橱窗设置全部展示；
                switch (App.getInstance().getGetSettingModel().getData().getIndustry()){
                    case "1001":
                        // The basic edition builds the same lists as the full edition minus
                        // printgoodsbarcode, so code 1003 gives 6 titles and the others give 4.
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1002":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1003":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_kitchenprint),StringUtils.getString(R.string.settings_printlabel), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1004":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1000":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                }
            }else{//副屏不可用： 小票打印设置、数据同步、钱箱设置、橱窗设置全部展示；
                switch (App.getInstance().getGetSettingModel().getData().getIndustry()){
                    case "1001":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1002":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1003":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_kitchenprint),StringUtils.getString(R.string.settings_printlabel), StringUtils.getString(R.string.settings_cashbox),  StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1004":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                    case "1000":
                        Collections.addAll(titles, StringUtils.getString(R.string.settings_datasync), StringUtils.getString(R.string.settings_printticket), StringUtils.getString(R.string.settings_cashbox), StringUtils.getString(R.string.settings_shopwindow));
                        break;
                }
            }
        }
        // the peripheral sections; the second-screen ads only with a second screen
        Collections.addAll(titles, StringUtils.getString(R.string.settings_guestdisplay), StringUtils.getString(R.string.settings_electronicscale));
        if (initpresentationinfo) titles.add(StringUtils.getString(R.string.settings_vicescreenad));
         // The permission filters run after every section is in place, so they can also drop the
         // peripheral and ad sections. Each title occurs once, and remove(Object) deletes that
         // occurrence. Example: full edition, code 1003 and a presentation display give 7 + 2 + 1
         // = 10 titles; with kitchen printing and the scale disabled, 8 remain.
         if (!App.getInstance().getClientPermissionsBean().isPrintRCPEnabled() && titles.contains(StringUtils.getString(R.string.settings_printticket))) {
            titles.remove(StringUtils.getString(R.string.settings_printticket));
        }
        if (!App.getInstance().getClientPermissionsBean().isPrintKitchenEnabled()&&titles.contains(StringUtils.getString(R.string.settings_kitchenprint))) {
            titles.remove(StringUtils.getString(R.string.settings_kitchenprint));
        }
        if (!App.getInstance().getClientPermissionsBean().isPrintTAGEnabled()&&titles.contains(StringUtils.getString(R.string.settings_printlabel))) {
            titles.remove(StringUtils.getString(R.string.settings_printlabel));
        }
        if (!App.getInstance().getClientPermissionsBean().isPrintLBLEnabled() && titles.contains(StringUtils.getString(R.string.settings_printgoodsbarcode))) {
            titles.remove(StringUtils.getString(R.string.settings_printgoodsbarcode));
        }
        if (!App.getInstance().getClientPermissionsBean().isCashboxPopupEnabled() && titles.contains(StringUtils.getString(R.string.settings_cashbox))) {
            titles.remove(StringUtils.getString(R.string.settings_cashbox));
        }
        if (!App.getInstance().getClientPermissionsBean().isGuestDisplayEnabled() && titles.contains(StringUtils.getString(R.string.settings_guestdisplay))){
            titles.remove(StringUtils.getString(R.string.settings_guestdisplay));
        }
        if (!App.getInstance().getClientPermissionsBean().isElectronicscaleEnabled() && titles.contains(StringUtils.getString(R.string.settings_electronicscale))){
            titles.remove(StringUtils.getString(R.string.settings_electronicscale));
        }
        if (!App.getInstance().getClientPermissionsBean().isShopwindowEnabled() && titles.contains(StringUtils.getString(R.string.settings_shopwindow))) {
            titles.remove(StringUtils.getString(R.string.settings_shopwindow));
        }
        if (!App.getInstance().getClientPermissionsBean().isVicescreenadEnabled() && titles.contains(StringUtils.getString(R.string.settings_vicescreenad))) {
            titles.remove(StringUtils.getString(R.string.settings_vicescreenad));
        }
        // Built after filtering, so fragments.get(i) belongs to titles.get(i). Every build creates
        // new fragment instances.
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Matches literal titles, so a title gets its own fragment only when its resource
            // string equals one of these literals. Any other title gets a SettingsFragment given
            // its index i.
            switch (titles.get(i)) {
                case "数据同步":
                    fragments.add(new Settings_DataSyncFragment());
                    break;
                case "小票打印设置":
                    fragments.add(new Settings_PrintTicketFragment());
                    break;
                case "厨房打印设置":
                    fragments.add(new Settings_KitchenPrintFragment());
                    break;
                case "杯贴打印设置":
                    fragments.add(new Settings_PrintLabelFragment());
                    break;
                case "商品条码打印设置":
                    fragments.add(new Settings_PrintGoodsBarCodeFragment());
                    break;
                case "钱箱设置":
                    fragments.add(new Settings_CashBoxFragment());
                    break;
                case "客显设置":
                    fragments.add(new Settings_GuestDisplayFragment());
                    break;
                case "电子秤设置":
                    fragments.add(new Settings_ElectronicScaleFragment());
                    break;
                case "橱窗设置":
                    fragments.add(new Settings_ShopWindowFragment());
                    break;
                case "副屏广告设置":
                    fragments.add(new Settings_ViceScreenAdFragment());
                    break;
                default:
                    fragments.add(new SettingsFragment().setPosition(i));
            }
        }
        //侧滑列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Each rebuild sets a new layout manager, which replaces the previous one.
        rv_settings.setLayoutManager(linearLayoutManager);
        // The divider is added on the first build only. It is 1 unit thick and is also drawn
        // after the last item.
        if (settingsAdapter == null) {
            // Item decorations accumulate on a RecyclerView, so adding one per rebuild would stack
            // dividers. A null adapter marks the first build.
            rv_settings.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                    .drawable(R.drawable.drawable_colordivider_sub)
                    .size(1).showLastDivider().build());
        }
        // A fresh adapter per build loses the old adapter's item listener, which is why the
        // permission event re-runs initListeners.
        settingsAdapter = new SettingsAdapter(context);
        rv_settings.setAdapter(settingsAdapter);
        // Hands the filtered titles to the adapter; the click handler reads row titles back
        // through getShoppingcarts.
        settingsAdapter.updateView(titles);
    }
    @Override
    public void onBackPressed() {
        // Uses the same result rule as the back icon, so leaving by either route reports
        // shop-window changes before the default back handling finishes the activity.
        if (Settings_ShopWindowFragment.ifchangecategories||Settings_ShopWindowFragment.ifsavesettings){
            setResult(HomeSettleFragment.RESULTCODE_FROMSETTINGSACTIVITY);
        }
        super.onBackPressed();
    }

    public void updateSettings() {
        // Redraws the current rows without rebuilding titles. It needs a completed build, since
        // settingsAdapter is null before one.
        settingsAdapter.notifyDataSetChanged();
    }
}
