package cn.calsato.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.PrintFoodLabelUtils;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.net.model.LoginModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.activity.BluetoothDeviceList;
import cn.calsato.utils.BeepManager;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.widget.dialog.TextMessageDialog;
import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.caption.netmonitorlibrary.netStateLib.NetUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {
    private boolean iffirsttimeenter = true;
    private static HomeSettleFragment instance;
    private BeepManager beepManager;
    private SecondWindowFragment secondWindowFragment;
    /**
     * LinkedHashMap keeps devices in the order they were added.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();
    private UsbManager usbManager;
    @BindView(R.id.ll_customerfragment)
    LinearLayout ll_customerfragment;
    @BindView(R.id.ll_employeearea)
    LinearLayout ll_employeearea;
    @BindView(R.id.ll_customerarea)
    LinearLayout ll_customerarea;
    @BindView(R.id.b_register)
    Button b_register;
    @BindView(R.id.rl_withdrawal)
    RelativeLayout rl_withdrawal;
    private DialogPlus progressDialog;
    public static boolean ifenter;
    private static Context context;
    private NetChangeObserver mNetChangeObserver;

    @Override
    public void initData(Bundle savedInstanceState) {
        //恢复调用复制的设备
        if (savedInstanceState != null) {
            // Bundle.getSerializable returns null when the key is absent, so a bundle without this
            // entry leaves the map null instead of the empty LinkedHashMap.
            deviceConnFactoryManagerMap = (Map<String, DeviceConnFactoryManager>) savedInstanceState.getSerializable("deviceConnFactoryManagerMap");
            App.getInstance().setGetSettingModel((GetSettingModel) savedInstanceState.getSerializable("GetSettingModel"));
            App.getInstance().setLoginModel((LoginModel) savedInstanceState.getSerializable("LoginModel"));
        }
        // The key includes the company and outlet ids, so this prompt is tracked per outlet; it
        // defaults to true when nothing is stored yet.
        if (Hawk.get("HAWK_IFFIRSTTIMEINSTALLTOSETBTDEVICE" + SettingsConstants.company_id + SettingsConstants.outlet_id, true)) {
            if (App.getInstance().getClientPermissionsBean().isPrintRCPEnabled()
                    || App.getInstance().getClientPermissionsBean().isPrintLBLEnabled()) {
                TextMessageDialog textMessageDialog = new TextMessageDialog(getActivity(), new TextMessageDialog.OnClickDialogListener() {
                    @Override
                    public void okBtn() {
                        Intent result = new Intent(getActivity(), BluetoothDeviceList.class);
                        startActivity(result);
                    }
                });
                textMessageDialog.setButtonText(getString(R.string.no_msg_setting), getString(R.string.next_setting), getString(R.string.enter_setting));
                textMessageDialog.show();
            }
        }
        if (App.getInstance().isIfcustomerenabled()) {//表示启用customer模块
            ll_customerarea.setVisibility(View.VISIBLE);
        }
        if (App.getInstance().isIfemployeeenabled()) {
            ll_employeearea.setVisibility(View.VISIBLE);
        }
        iffirsttimeenter = true;
        beepManager = new BeepManager(getActivity());
        initEvents();
        //清空这些数据
        App.getInstance().getSynctimelist().clear();
        App.getInstance().getUploadtimelist().clear();
        SHOPPINGCARTSDBUtils.getInstance().clearShoppingcarts();
        App.getInstance().setCustomer(null);
        App.getInstance().setEmployee(null);
        App.getInstance().setDeskno(null);
        progressDialog = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_progress))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(R.color.transparent)
                .setCancelable(false)
                .create();
        progressDialog.show();
        // The progress dialog's dismiss listener casts this static field to Activity when it runs,
        // so it must be assigned before that dialog can be dismissed.
        context = getActivity();
        // Static reference to the latest instance. It is replaced each time this method runs.
        instance = this;
        ifenter = true;
        usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        initSettingsConstants();
        initBluetooth();
        // All three receivers below share this filter, so each one gets the USB permission, USB
        // detach, printer-state and connect-state broadcasts.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("action_query_printer_state");
        filter.addAction("action_connect_state");
        getActivity().registerReceiver(receiver, filter);
        getActivity().registerReceiver(PrintKitchenUtils.getInstance().getReceiver(), filter);
        getActivity().registerReceiver(PrintFoodLabelUtils.getInstance().getReceiver(), filter);
        //监听网络变化
        mNetChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                // Each reconnect calls getNotify again. Nothing is done on disconnect.
                App.getInstance().getNotify();
            }

            @Override
            public void onNetDisConnect() {
            }
        };
        NetStateReceiver.registerObserver(mNetChangeObserver);
        // Throws if the setting model or its data is null, so those must be restored or loaded
        // before this point.
        Hawk.put("HAWK_KEY_IS_MAINSHOP", App.getInstance().getGetSettingModel().getData().getIs_mainshop());
        Hawk.put("HAWK_KEY_OUTLETID", SettingsConstants.outlet_id);

        initUI();
    }

    private void initUI() {
        if (App.getInstance().isIfallfunctionsversion()) {
            b_register.setVisibility(View.VISIBLE);
            rl_withdrawal.setVisibility(View.VISIBLE);
        }
    }

    public BeepManager getBeepManager() {
        return beepManager;
    }

    public LinearLayout getLl_customerfragment() {
        return ll_customerfragment;
    }

    public SecondWindowFragment getSecondWindowFragment() {
        return secondWindowFragment;
    }


    private void initPermission() {
        //申请尚未授予的权限
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        ArrayList<String> toApplyList = new ArrayList<>();

        for (String perm : permissions) {
            // Only permissions not yet granted are collected.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getActivity(), perm)) {
                toApplyList.add(perm);
            }
        }
        // Sized to the list so toArray fills this array instead of allocating a new one.
        String[] tmpList = new String[toApplyList.size()];
        // No request is made when every permission is already granted. Results come back under
        // request code 123.
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), toApplyList.toArray(tmpList), 123);
        }
    }

    private void initSettingsConstants() {
        SETTINGSDBUtils.getInstance().readSettings(this);
    }

    public void initData() {
        checkPermission();
        requestPermission();
        updateCustomerNameBalance();
        updateEmployeeName();
        updateWithdrawalcount();
        // Both branches run the same setup. The first pass also stores false under the per-outlet
        // key, so later calls take the else branch.
        if (Hawk.get("HAWK_IFFIRSTTIMESYNCDB" + SettingsConstants.company_id + SettingsConstants.outlet_id, true)) {
            initViews();
            initListeners();
            App.getInstance().getNotify();
            Hawk.put("HAWK_IFFIRSTTIMESYNCDB" + SettingsConstants.company_id + SettingsConstants.outlet_id, false);
        } else {
            initViews();
            initListeners();
            App.getInstance().getNotify();
        }
    }
}
