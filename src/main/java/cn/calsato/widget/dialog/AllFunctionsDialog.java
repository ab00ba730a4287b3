/*
 * Builds and shows a full-screen, top-anchored function menu for the home screen. Its header shows
 * the industry edition and the user's name and role, and below is a three-column grid of function
 * labels chosen by getAllFunctionsList. A tapped label is matched against localized string
 * resources, and the match opens another screen, toggles retail/wholesale pricing, prints, or runs
 * an online update check that ends in showDiyDialog. The dialog lives in a static field, which is
 * also the key for an RxBus subscription; that subscription refreshes the grid on certain
 * permission events and is removed on dismiss. The context passed in is cast to Activity,
 * HomeActivity and XActivity along these paths.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.net.model.GetPassportModel;
import cn.calsato.ui.activity.BluetoothDeviceList;
import cn.calsato.ui.activity.CustomerQueryActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.InventoryActivity;
import cn.calsato.ui.activity.NonoperatingcashreceiptsandexpendituresActivity;
import cn.calsato.ui.activity.OrderGoodsActivity;
import cn.calsato.ui.activity.ProductsandStockActivity;
import cn.calsato.ui.activity.SaleHistoryActivity;
import cn.calsato.ui.activity.SettingsActivity;
import cn.calsato.ui.activity.ShiftrecordsqueryActivity;
import cn.calsato.ui.activity.TransferoutofstockActivity;
import cn.calsato.ui.adapter.AllFunctionsAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.HProgressDialogUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.OkGoUpdateHttpUtil;
import cn.calsato.utils.SortUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;

import com.blankj.rxbus.RxBus;
import com.choices.divider.Divider;
import com.choices.divider.DividerItemDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import update_app.UpdateAppBean;
import update_app.UpdateAppManager;
import update_app.UpdateCallback;
import update_app.listener.ExceptionHandler;
import update_app.listener.IUpdateDialogFragmentListener;
import update_app.service.DownloadService;
import update_app.utils.AppUpdateUtils;

public class AllFunctionsDialog {
    /**
     * Holds the dialog from the latest showAllFunctionsDialog call; listeners read it to dismiss,
     * and it is the subscriber key used both to subscribe and to unregister on RxBus.
     */
    public static DialogPlus dialogallfunctions;

    /**
     * Expects an Activity context, since dismissal casts it to Activity and most item branches
     * cast it to HomeActivity or XActivity; each call builds a new dialog and replaces the static
     * field.
     */
    public static void showAllFunctionsDialog(final Context context) {
        // Not cancelable, so back press and outside taps do not close it; only the close icon or a
        // handled item tap dismisses it.
        dialogallfunctions = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_allfunctions))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Runs on every dismissal, whether from the close icon or after an item
                        // tap, so the keyboard is hidden and the permission subscription removed
                        // whenever the menu goes away.
                        KeyboardUtils.hideSoftInput((Activity) context);
                        RxBus.getDefault().unregister(dialogallfunctions);
                    }
                })
                .setExpanded(true, -1)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.white_background)
                .create();
        ((TextView)dialogallfunctions.findViewById(R.id.tv_title)).setText(R.string.functionoptions);
        dialogallfunctions.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialogallfunctions.dismiss();
            }
        });

        TextView tv_version=(TextView)dialogallfunctions.findViewById(R.id.tv_version);
        // The industry code from settings picks the edition label; a code matching none of the
        // five leaves tv_version with whatever the layout sets.
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1001")){
            tv_version.setText(R.string.clothingversionname);
        }else  if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")){
            tv_version.setText(R.string.motherbabyversionnamee);
        }else if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
            tv_version.setText(R.string.lightrestaurantversionname);
        }else if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1004")){
            tv_version.setText(R.string.shopversionname);
        }else if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1000")){
            tv_version.setText(R.string.currencyversionname);
        }

        TextView tv_user=(TextView)dialogallfunctions.findViewById(R.id.tv_user);
        String role_name;
        // Maps the four built-in role names to localized labels; any other role shows the
        // self-defined label. The text reads username[role], so a cashier "u1" becomes "u1[" +
        // cashier label + "]".
        switch (App.getInstance().getUser_2().getRole_name()){
            case "ROLE_ADMIN":
                role_name=StringUtils.getString(R.string.userrole_admin);
                break;
            case "ROLE_CASHIER":
                role_name=StringUtils.getString(R.string.userrole_cashier);
                break;
            case "ROLE_SHOP":
                role_name=StringUtils.getString(R.string.userrole_shop);
                break;
            case "ROLE_MANAGER":
                role_name=StringUtils.getString(R.string.userrole_manager);
                break;
            default:
                role_name=StringUtils.getString(R.string.userrole_selfdefined);
                break;
        }
        tv_user.setText(App.getInstance().getUser_2().getUsername()+"["+role_name+"]");

        RecyclerView rv_allfunctions=(RecyclerView)dialogallfunctions.findViewById(R.id.rv_allfunctions);
        rv_allfunctions.setLayoutManager(new GridLayoutManager(context,3));
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before going
        // to the adapter; the refresh below makes the same copy.
        final AllFunctionsAdapter allFunctionsAdapter=new AllFunctionsAdapter(context,new ArrayList<String>(getAllFunctionsList()));
        rv_allfunctions.setAdapter(allFunctionsAdapter);

        DividerItemDecoration divider = new DividerItemDecoration();
        // Both lookups return the same 1-pixel colorPrimary divider for every position, drawing
        // lines between the grid cells in both directions.
        divider.setDividerLookup(new DividerItemDecoration.SimpleDividerLookup() {
            @Override
            public Divider getVerticalDivider(int position) {

                return new Divider.Builder()
                        .size(1)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .build();
            }

            @Override
            public Divider getHorizontalDivider(int position) {
                return new Divider.Builder()
                        .size(1)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .build();
            }
        });

        rv_allfunctions.addItemDecoration(divider);

        // 客户端权限变化时刷新功能列表
        RxBus.getDefault().subscribe(dialogallfunctions,"clientpermissions",new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer str) {
                // Only these event values rebuild the list, and any other value on the channel is
                // ignored. The rebuild re-reads settings and the passport through
                // getAllFunctionsList, so the grid follows the current state rather than the state
                // at opening.
                if(str==26||str==28||str== 30||str==31||str==32||str==33||str==36){
                    allFunctionsAdapter.updataView(new ArrayList<String>(getAllFunctionsList()));
                }

            }
        });

        // Every branch finds its action by equality between the tapped label and a string
        // resource, so the labels in the array resources must match allfunc1 through allfunc14
        // exactly; a label matching none simply closes the dialog.
        allFunctionsAdapter.setOnItemClickListener(new AllFunctionsAdapter.OnItemClickListener() {
            private Intent intent;

            // Each branch ends at the shared dismiss below unless it returns early; the early
            // returns (wholesale disabled, cart not empty, offline update check) leave the menu
            // open.
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position) {
                List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outletsBeans=new ArrayList<>();
                for(int i=0;i<App.getInstance().getGetPassportModel().getData().getLogined_outlet().getOutlets().size();i++){
                    if(!App.getInstance().getGetPassportModel().getData().getLogined_outlet().getOutlets().get(i).getOutlet_id().equals(SettingsConstants.outlet_id+"")){
                        outletsBeans.add(App.getInstance().getGetPassportModel().getData().getLogined_outlet().getOutlets().get(i));
                    }
                }
                SortUtils.bubbleSort(outletsBeans);
                if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc1))){
                    HomeSettleFragment.getInstance().setRetrytimes(5, false);//设置真正的错误重试次数 (as every other print call)
                    HomeSettleFragment.getInstance().printTicketpopcashbox();
                }else if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc2))){//零售 批发化
                    // Toggles the price type. "0" goes to "1" only when wholesale is enabled
                    // ("1"); an enabled flag of "0" shows a toast and keeps the menu open; "1"
                    // goes back to "0". If the flag is neither value, the type stays "0" but the
                    // cart is still refreshed below.
                    if(App.getInstance().getPrice_type().equals("0")){//换价格   如果当前是零售
                        if(App.getInstance().getGetSettingModel().getData().getWholesale_enabled().equals("0")){
                            ToastUtils.showToastShort(R.string.wholesaleisdisabled);//提示批发未启用
                            return;
                        }else if(App.getInstance().getGetSettingModel().getData().getWholesale_enabled().equals("1")){
                            App.getInstance().setPrice_type("1");//批发
                        }

                    }else if(App.getInstance().getPrice_type().equals("1")){
                        App.getInstance().setPrice_type("0");//零售
                    }
                    // Runs after every toggle so the shopping cart is recomputed for the price
                    // type now selected.
                    SHOPPINGCARTSDBUtils.getInstance()
                            .refreshbySaleMode(context);


                }else if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc3))){
                    // Shift records are refused while the cart still holds items; the early return
                    // keeps the menu open.
                    if(HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size()!=0){
                        ToastUtils.showToastShort(R.string.youhaveuncompletedsettle);
                        return;
                    }

                    // This local intent shadows the listener's intent field;
                    // ShiftRecordsPopupWindow is started with startActivity, so it has to be an
                    // Activity.
                    Intent intent=new Intent(context,ShiftRecordsPopupWindow.class);
                    context.startActivity(intent);
                }else if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc4))){
                    // Shared field reused by the remaining navigation branches; each one
                    // overwrites it before starting its screen.
                    intent = new Intent(context, NonoperatingcashreceiptsandexpendituresActivity.class);
                    ((HomeActivity)context).startActivity(intent);
                }else if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc5))){
                    intent = new Intent(context, SaleHistoryActivity.class);
                    ((HomeActivity)context).startActivity(intent);
                }else if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc6))){
                    intent = new Intent(context, ProductsandStockActivity.class);
                    ((HomeActivity)context).startActivity(intent);
                }else if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc7))){
                    intent = new Intent(context, CustomerQueryActivity.class);
                    ((HomeActivity)context).startActivity(intent);
                }else if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc8))){
                    intent = new Intent(context, ShiftrecordsqueryActivity.class);
                    ((HomeActivity)context).startActivity(intent);
                }else   if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc9))){
                    intent = new Intent(context, OrderGoodsActivity.class);
                    ((HomeActivity)context).startActivity(intent);
                }else   if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc10))){
                    // Transfer out of stock needs the network. Offline, only a toast is shown, and
                    // unlike the update branch there is no return, so the menu still closes.
                    if(!XApi.ifusenetwork){
                        ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                    }else {
                        intent = new Intent(context, TransferoutofstockActivity.class);
                        ((HomeActivity) context).startActivity(intent);
                    }
                }
                else   if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc11))){
                    intent = new Intent(context, InventoryActivity.class);
                    ((HomeActivity) context).startActivity(intent);
                }
                else   if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc12))){


                    // The update check also needs the network; offline it returns early, so the
                    // menu stays open.
                    if(!XApi.ifusenetwork){
                        ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                        return;
                    }else {
                        HashMap<String,String > params=new HashMap<>();
                        // The check is a GET (setPost(false)) with an empty parameter map, and the
                        // builder's activity is the context cast to XActivity.
                        new UpdateAppManager
                                .Builder()
                                //当前Activity
                                .setActivity((XActivity)context)
                                .setHttpManager(new OkGoUpdateHttpUtil())
                                //更新地址 (the system property cn.calsato.update replaces it, as cn.calsato.api does in Api)
                                .setUpdateUrl(System.getProperty("cn.calsato.update", "https://download.shop-app.example/updateinfo_android_phone.txt"))
                                .handleException(new ExceptionHandler() {
                                    @Override
                                    public void onException(Exception e) {
                                        // Exceptions from the update flow are only printed; no
                                        // message reaches the user.
                                        e.printStackTrace();
                                    }
                                })
                                .setPost(false)
                                .setParams(params)
                                .setTopPic(R.mipmap.top_8)
                                .setThemeColor(0xffffac5d)
                                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                                    @Override
                                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {
                                    }
                                })
                                .build()
                                //开始检测更新
                                .checkNewApp(new UpdateCallback() {
                                    @Override
                                    protected UpdateAppBean parseJson(String json) {
                                        UpdateAppBean bean = new UpdateAppBean();

                                        try {
                                            // Missing keys fall back to the optString ("") and
                                            // optBoolean (false) defaults, so a partial response
                                            // still builds a bean.
                                            JSONObject obj = new JSONObject(json);
                                            //版本号与当前相同则不更新
                                            String new_version=obj.optString("new_version");
                                            // Any difference in the version string counts as an
                                            // update, newer or not: installed "1.2.0" against
                                            // "1.2.1" gives "Yes", while identical strings give
                                            // "No". If the JSON cannot be parsed, the bean is
                                            // returned with no fields set.
                                            bean.setUpdate(AppUpdateUtils.getVersionName(context).equals(new_version)?"No":"Yes")
                                                    //新版本号
                                                    .setNewVersion(new_version)
                                                    //新包下载地址
                                                    .setApkFileUrl(obj.optString("apk_file_url"))
                                                    //更新日志
                                                    .setUpdateLog(obj.optString("update_log"))
                                                    //大小
                                                    .setTargetSize(obj.optString("target_size"))
                                                    //是否强制更新
                                                    .setConstraint(obj.optBoolean("constraint"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        return bean;
                                    }

                                    @Override
                                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                                        // Called when the parsed bean marks an update; the
                                        // decision dialog is built by showDiyDialog.
                                        showDiyDialog(updateApp, updateAppManager);
                                    }

                                    @Override
                                    public void onAfter() {
                                    }

                                    @Override
                                    public void onBefore() {
                                    }

                                    @Override
                                    public void noNewApp(String error) {
                                        // With no update, shows the installed version name
                                        // together with a no-new-version message.
                                        DialogUtils.showTextDialog(context,
                                                StringUtils.getString(R.string.currentversionis)
                                                        + AppUpdateUtils.getVersionName(context), StringUtils.getString(R.string.nonewversion));
                                    }
                                });

                    }
                }
                else   if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc13))){


                    // The Bluetooth device list is started through the home activity's settle
                    // fragment rather than the activity itself.
                    intent=new Intent(context,BluetoothDeviceList.class);
                    ((HomeActivity) context).homeSettleFragment.startActivity(intent);
                } else   if(allFunctionsAdapter.getList().get(position).equals(StringUtils.getString(R.string.allfunc14))){

                    // startActivityForResult on the fragment routes the result to that fragment's
                    // onActivityResult under REQUESTCODE_TOSETTINGSACTIVITY.
                    intent=new Intent(context,SettingsActivity.class);
                    ((HomeActivity) context).homeSettleFragment.startActivityForResult(intent,HomeSettleFragment.REQUESTCODE_TOSETTINGSACTIVITY);
                }



                // Reached by every branch that does not return early, including unmatched labels
                // and the offline transfer toast.
                dialogallfunctions.dismiss();
            }
        });
        // The subscription and all listeners are set up before show, so events arriving while the
        // dialog is visible are handled.
        dialogallfunctions.show();
    }
    //    根据版本、其他门店及是否总店选择功能列表
    private static List<String> getAllFunctionsList() {
        // Picks the string-array resource that becomes the grid. In the full version, a non-main
        // shop (is_mainshop 0) always gets allfunctionslist_notmaishop. A main shop gets
        // allfunctionslist when the passport lists any outlet other than the current one, and
        // allfunctionslist_noviceshop otherwise. In the simple version only the main-shop flag
        // chooses between the two simple arrays.
        if(App.getInstance().isIfallfunctionsversion()){
            List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outletsBeans=new ArrayList<>();
            for(int i=0;i<App.getInstance().getGetPassportModel().getData().getLogined_outlet().getOutlets().size();i++){
                // Outlet ids are compared as strings, so the current outlet id is turned into a
                // string first; the current outlet is left out, so a login that only has this
                // outlet yields an empty list.
                if(!App.getInstance().getGetPassportModel().getData().getLogined_outlet().getOutlets().get(i).getOutlet_id().equals(SettingsConstants.outlet_id+"")){
                    outletsBeans.add(App.getInstance().getGetPassportModel().getData().getLogined_outlet().getOutlets().get(i));
                }
            }

            // Only the size of the sorted list matters here; the order it is sorted into is not
            // used.
            if(SortUtils.bubbleSort(outletsBeans).size()>0){
                if(App.getInstance().getGetSettingModel().getData().getIs_mainshop()==0){
                    return Arrays.asList(App.getContext().getResources().getStringArray(R.array.allfunctionslist_notmaishop));
                }else {
                    return Arrays.asList(App.getContext().getResources().getStringArray(R.array.allfunctionslist));
                }

            }else {
                if(App.getInstance().getGetSettingModel().getData().getIs_mainshop()==0){
                    return Arrays.asList(App.getContext().getResources().getStringArray(R.array.allfunctionslist_notmaishop));
                }else {
                    return Arrays.asList(App.getContext().getResources().getStringArray(R.array.allfunctionslist_noviceshop));
                }

            }

        }else {
            if(App.getInstance().getGetSettingModel().getData().getIs_mainshop()==0){
                return Arrays.asList(App.getContext().getResources().getStringArray(R.array.allfunctionslist_notmaishop_simple));
            }else {
                return Arrays.asList(App.getContext().getResources().getStringArray(R.array.allfunctionslist_simple));
            }

        }
    }

    /**
     * Uses the settle fragment's context, cast to XActivity, for both this decision dialog and the
     * download progress dialog.
     */
    private static void showDiyDialog(UpdateAppBean updateAppBean, final UpdateAppManager updateAppManager) {
        String targetsize = updateAppBean.getTargetSize();
        String updateLog = updateAppBean.getUpdateLog();
        //显示更新信息

        String msg = "";
        // The message is the size line and a blank line, then the update log: size "12M" with log
        // "fixes" gives the size label + "12M\n\nfixes"; if both are empty the message is blank.
        if (!TextUtils.isEmpty(targetsize)) {
            msg = StringUtils.getString(R.string.newversionsize)+ targetsize + "\n\n";
        }
        if (!TextUtils.isEmpty(updateLog)) {
            msg += updateLog;
        }
        // 这里设置了Theme,传入当前的Activity
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                (XActivity)HomeSettleFragment.getSettleContext(), R.style.datepickerdialog);
        // The title inserts the new version into the ifupdatetowhatversion format string.
        dialogBuilder.setTitle(String.format(StringUtils.getString(R.string.ifupdatetowhatversion), updateAppBean.getNewVersion()))
                .setMessage(msg)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //直接更新
                        updateAppManager.download(new DownloadService.DownloadCallback() {
                            @Override
                            public void onStart() {
                                HProgressDialogUtils.showHorizontalProgressDialog((XActivity)HomeSettleFragment.getSettleContext(), StringUtils.getString(R.string.downloadprogress),false);
                            }

                            @Override
                            public void onProgress(float progress, long total) {
                                // The fraction is scaled to a whole percent: 0.456 becomes 46.
                                HProgressDialogUtils.setProgress(Math.round(progress * 100));
                            }

                            @Override
                            public void setMax(long total) {

                            }

                            @Override
                            public boolean onFinish(File file) {
                                HProgressDialogUtils.cancel();
                                return true;
                            }

                            @Override
                            public void onError(String msg) {
                                // The download's error text is shown as-is before the progress
                                // dialog closes.
                                ToastUtils.showToastShort(msg);
                                HProgressDialogUtils.cancel();
                            }

                            @Override
                            public boolean onInstallAppAndAppOnForeground(File file) {
                                return false;
                            }

                        });
                        // The decision dialog closes once the download starts; from then on
                        // progress is shown only in the progress dialog.
                        dialog.dismiss();
                    }
                });
        // A forced update (constraint true) gets no dismiss button, and setCancelable(false) below
        // also blocks the back key, so the only choice is to update.
        if (!updateAppBean.isConstraint()) {
            dialogBuilder.setNegativeButton(R.string.temporarynotupdate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alertDialog = dialogBuilder.setCancelable(false).create();
        alertDialog.show();
        // Applied after show because an AlertDialog creates its buttons only when it is shown.
        DatePickerDialogUtils.setDialogbuttontext(alertDialog);
    }
}
