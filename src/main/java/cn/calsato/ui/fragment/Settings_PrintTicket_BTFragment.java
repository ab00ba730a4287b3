/*
 * Lets the user choose a Bluetooth printer for one of four printer roles (receipt, kitchen, food
 * label or goods barcode), picked by the type of the parent fragment. Bonded printers go into one
 * RecyclerView and devices found by a discovery scan go into a second one. Each row reads as a
 * name, a newline and the 17-character MAC address, and that trailing MAC is what every handler
 * extracts. The `address` field is state shared by the click handlers, the row binders and the
 * buttons. Tapping a row saves the MAC into the parent's printer bean and drops any cached
 * connection for that role, while the test button connects to the chosen address.
 */
package cn.calsato.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.PrintFoodLabelUtils;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.presenter.Settings_PrintTicket_BTPresenter;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.adapter.SettingsInterfaceAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Settings_PrintTicket_BTFragment extends XFragment<Settings_PrintTicket_BTPresenter> {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tvPairedDevices)
    TextView tvPairedDevices;
    @BindView(R.id.rv_PairedDevices)
    RecyclerView rv_PairedDevices;
    @BindView(R.id.tvNewDevices)
    TextView tvNewDevices;
    @BindView(R.id.rv_NewDevices)
    RecyclerView rv_NewDevices;
    @BindView(R.id.btBluetoothScan)
    Button btBluetoothScan;
    @BindView(R.id.b_connecttest)
    Button b_connecttest;
    @BindView(R.id.b_refresh)
    Button b_refresh;

    /**
     * Shared with HomeSettleFragment's singleton rather than created here. It stays null when the
     * device has no Bluetooth, and the discovery and destroy paths check for that.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code for the system "enable Bluetooth" dialog, matched again in onActivityResult.
     */
    public static final int REQUEST_ENABLE_BT = 2;
    private SettingsInterfaceAdapter mPairedDevicesArrayAdapter;
    private SettingsInterfaceAdapter mNewDevicesArrayAdapter;
    /**
     * Backing rows of the paired list, each "name\nMAC" or the none_paired placeholder text.
     * getDeviceList only appends, so callers must clear it before listing again.
     */
    private List<String> mPairedDevicesArrayAdapterlist = new ArrayList<String>();
    /**
     * Backing rows of the discovered list. It holds "name\nMAC" entries or the
     * none_bluetooth_device_found placeholder.
     */
    private List<String> mNewDevicesArrayAdapterlist = new ArrayList<String>();
    /**
     * MAC of the currently chosen printer. It is seeded from the parent's saved printer in
     * initData(), replaced when a row is tapped, and nulled by refresh. The row binders compare
     * against it to draw the checkmark, and the test button refuses to run while it is empty.
     */
    private String address;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_printticket_bt;
    }

    /**
     * The order matters. The saved address is read first so the adapters built in initViews can
     * highlight it. The adapters must exist before initBluetooth, because getDeviceList fills
     * them. updateSettings runs last so it can search the filled list.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initData();
        initViews();
        initListeners();
        // The receiver is registered on the host activity for scan results and scan completion.
        // onDestroy unregisters it through getActivity().
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(mFindBlueToothReceiver, intentFilter);
        initBluetooth();
        updateSettings();
    }

    /**
     * Either lists bonded devices right away or first asks the system to turn Bluetooth on. In the
     * second case, listing waits for onActivityResult.
     */
    private void initBluetooth() {
        // If HomeSettleFragment has no adapter, a toast is shown and nothing is listed.
        mBluetoothAdapter = HomeSettleFragment.getInstance().getmBluetoothAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            ToastUtils.showToastShort(R.string.Bluetoothisnotsupportedbythedevice);
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The result returns to this fragment's onActivityResult with request code 2.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                getDeviceList();
            }
        }
    }

    /**
     * Discovery runs on the adapter independently of this fragment, so it is stopped here. The
     * receiver registered in initData is also removed from the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (mFindBlueToothReceiver != null) {
            getActivity().unregisterReceiver(mFindBlueToothReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled here. Declining leaves both lists empty and
        // shows a toast.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                getDeviceList();
            } else {
                ToastUtils.showToastShort(R.string.bluetooth_is_not_enabled);
            }
        }
    }

    /**
     * Wires four controls. Back is the host activity's back icon, so the host must be a
     * SettingsDataSyncActivity or the cast throws. The other three are scan, test print and
     * refresh; all use NoDoubleClickListener to ignore rapid repeat taps.
     */
    private void initListeners() {
        ((SettingsDataSyncActivity) getActivity()).getIv_back().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Navigation back is delegated to the presenter created in newP().
                getP().goback();
            }
        });
        btBluetoothScan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The scan button hides itself after one use. Its GONE visibility then serves as
                // the flag refresh checks to decide whether to scan again.
                v.setVisibility(View.GONE);
                discoveryDevice();
            }
        });
        b_connecttest.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Without a chosen MAC there is nothing to connect to, so only a prompt toast is
                // shown.
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToastShort(R.string.pleasechoosebtdevice);
                } else {
                    // Stops any running scan first, because Bluetooth discovery interferes with
                    // opening a connection.
                    mBluetoothAdapter.cancelDiscovery();
                    String id = "", type = "";
                    // The parent fragment decides the slot id and command type. Receipt uses "1"
                    // with esc and goods barcode uses "4" with tsc, and both fall through to
                    // HomeSettleFragment below. Kitchen and food label have their own helpers and
                    // return early.
                    if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                        id = "1";
                        type = "esc";
                    } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                        // Kitchen printers connect through PrintKitchenUtils on slot "2" with esc
                        // commands. The test flag is set and retries are set to 5 before
                        // connecting.
                        PrintKitchenUtils.getInstance().setIfprinttest(true);
                        PrintKitchenUtils.getInstance().setRetrytimes(5, false);
                        PrintKitchenUtils.getInstance().connbt(address, "2", "esc");
                        return;
                    } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                        // Food label printers connect through PrintFoodLabelUtils on slot "3" with
                        // tsc commands, using the same test flag and retry setup.
                        PrintFoodLabelUtils.getInstance().setIfprinttest(true);
                        PrintFoodLabelUtils.getInstance().setRetrytimes(5, false);
                        PrintFoodLabelUtils.getInstance().connbt(address, "3", "tsc");
                        return;
                    } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                        id = "4";
                        type = "tsc";

                    }
                    // Reached only for the receipt and barcode parents, or when the parent is none
                    // of the four types.
                    HomeSettleFragment.getInstance().setIfprinttest(true);
                    HomeSettleFragment.getInstance().setRetrytimes(5, false);
                    HomeSettleFragment.getInstance().connbt(address, id, type);
                }
            }
        });
        b_refresh.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Resets the selection and both lists before relisting. getDeviceList appends
                // without checking for duplicates, so skipping the clear would repeat every bonded
                // printer.
                address = null;
                mPairedDevicesArrayAdapterlist.clear();
                mPairedDevicesArrayAdapter.updateData(mPairedDevicesArrayAdapterlist);
                // Passing -1 removes the highlighted row index in each adapter.
                mPairedDevicesArrayAdapter.setSelection(-1);
                mNewDevicesArrayAdapterlist.clear();
                mNewDevicesArrayAdapter.updateData(mNewDevicesArrayAdapterlist);
                mNewDevicesArrayAdapter.setSelection(-1);
                // Relists bonded devices, or asks to enable Bluetooth again if it was switched
                // off.
                initBluetooth();
                // A scan is restarted only if the user had already started one, as recorded by the
                // hidden scan button.
                if (btBluetoothScan.getVisibility() == View.GONE) {
                    discoveryDevice();
                }
            }
        });
    }

    /**
     * 搜索蓝牙设备
     */
    private void discoveryDevice() {
        // Guards devices without Bluetooth, where the shared adapter is null.
        if (mBluetoothAdapter == null) {
            ToastUtils.showToastShort(R.string.Bluetoothisnotsupportedbythedevice);
            return;
        }
        // The discovered-devices header and list stay hidden until the first scan.
        tvNewDevices.setVisibility(View.VISIBLE);
        rv_NewDevices.setVisibility(View.VISIBLE);
        // A running scan is cancelled so that startDiscovery begins a fresh one. Results arrive
        // asynchronously in mFindBlueToothReceiver.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery(); // 停止搜索
        }
        mBluetoothAdapter.startDiscovery(); // 开启搜索
    }

    /**
     * Fills the paired list from the adapter's bonded set. Item click listeners are attached here,
     * so rows react to taps only after this has run with Bluetooth on.
     */
    protected void getDeviceList() {
        mPairedDevicesArrayAdapter.setOnItemClickListener(mPairedDevicesClickListener);
        mNewDevicesArrayAdapter.setOnItemClickListener(mNewDevicesClickListener);
        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // If there are paired devices, add the inner printer and each printer to the list
        if (pairedDevices.size() > 0) {
            // The header is shown whenever any device is bonded, even if none of them passes the
            // printer filter below.
            tvPairedDevices.setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                // This fixed address is always listed, labelled with the innerprinter string
                // instead of the device name, and skips the class check.
                if (device.getAddress().equals("00:11:22:33:44:55")) {
                    mPairedDevicesArrayAdapterlist.add(StringUtils.getString(R.string.innerprinter) + "\n" + device.getAddress());
                } else {
                    // Other bonded devices are kept only when their device class equals the
                    // constant the comment marks as a printer. If none qualifies, the list stays
                    // empty and no placeholder is added.
                    if (device.getBluetoothClass().getDeviceClass() == 1664) {//打印机
                        mPairedDevicesArrayAdapterlist.add(device.getName() + "\n" + device.getAddress());
                    }
                }
                // The adapter is refreshed after each device, so the last call shows the whole
                // list.
                mPairedDevicesArrayAdapter.updateData(mPairedDevicesArrayAdapterlist);
            }
        } else {
            // The placeholder row holds the none_paired text. Every handler compares rows against
            // this text to skip it.
            String noDevices = getResources().getText(R.string.none_paired).toString();
            mPairedDevicesArrayAdapterlist.add(noDevices);
            mPairedDevicesArrayAdapter.updateData(mPairedDevicesArrayAdapterlist);
        }
    }

    /**
     * Handles a tap on a paired row. It records the tapped MAC, persists it for the parent's
     * printer role and discards the cached connection for that role. Each branch touches one role
     * slot: receipt uses key suffix "1", kitchen "2", label "3" and barcode "4".
     */
    private SettingsInterfaceAdapter.OnItemClickListener mPairedDevicesClickListener = new SettingsInterfaceAdapter.OnItemClickListener() {
        @Override
        public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
            // Clears the other list's highlight so that only one row across both lists looks
            // chosen.
            mNewDevicesArrayAdapter.setSelection(-1);
            // Get the device MAC address, which is the last 17 chars in the View
            String info = ((SettingsInterfaceAdapter.SettingsInterfaceViewHolder) holder).b_payment.getText().toString();
            String noDevices = getResources().getText(R.string.none_paired).toString();
            String noFoundDevices = getResources().getText(R.string.none_bluetooth_device_found).toString();
            Log.i("tag", info);
            // Taps on either placeholder text are ignored and `address` is left unchanged.
            if (!info.equals(noDevices) && !info.equals(noFoundDevices)) {
                // The MAC is the last 17 characters of the row. For example, "P58\n" plus a
                // 17-character address is 21 characters long, so substring(4) returns the address.
                address = info.substring(info.length() - 17);
                if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                    ((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().setMac(address);
                    // Writes the receipt printer bean, now holding the new MAC, to the settings
                    // store. The parent then refreshes its own display.
                    SETTINGSDBUtils.getInstance().savePrinter_RCP(((Settings_PrintTicketFragment) getParentFragment()).printer_rcp);
                    ((Settings_PrintTicketFragment) getParentFragment()).updateSettings();
                    // Connections are cached in HomeSettleFragment's map under the default_printer
                    // value of App's receipt bean followed by "1". An open port is closed before
                    // the entry is dropped.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").closePort(31);
                        }
                    }
                    // The entry is removed even when it was not connected, so the next lookup
                    // under this key finds nothing cached.
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1");
                } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                    ((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().setMac(address);
                    // Kitchen works the same way, but the save call also receives the parent
                    // fragment, and the cache key ends in "2".
                    SETTINGSDBUtils.getInstance().savePrinter_KITCHEN(((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean, (Settings_KitchenPrintFragment) getParentFragment());
                    ((Settings_KitchenPrintFragment) getParentFragment()).updateSettings();
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2") != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getConnState()) {
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").closePort(32);
                        }
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2");
                } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                    ((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().setMac(address);
                    // Food label works the same way, saving through savePrinter_TAG with the
                    // parent fragment, and the cache key ends in "3".
                    SETTINGSDBUtils.getInstance().savePrinter_TAG(((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean, (Settings_PrintLabelFragment) getParentFragment());
                    ((Settings_PrintLabelFragment) getParentFragment()).updateSettings();
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").getConnState()) {
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").closePort(33);
                        }
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3");
                } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                    ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().setMac(address);
                    // Goods barcode saves through savePrinter_LBL, and the cache key ends in "4".
                    SETTINGSDBUtils.getInstance().savePrinter_LBL(((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean);
                    ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).updateSettings();
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").closePort(34);
                        }
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4");
                }
            }
        }
    };

    /**
     * Same steps as the paired-row handler, applied to rows found by discovery.
     */
    private SettingsInterfaceAdapter.OnItemClickListener mNewDevicesClickListener = new SettingsInterfaceAdapter.OnItemClickListener() {
        @Override
        public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
            // Clears the paired list's highlight so only this row appears chosen.
            mPairedDevicesArrayAdapter.setSelection(-1);
            // Get the device MAC address, which is the last 17 chars in the View
            String info = ((SettingsInterfaceAdapter.SettingsInterfaceViewHolder) holder).b_payment.getText().toString();
            String noDevices = getResources().getText(R.string.none_paired).toString();
            String noFoundDevices = getResources().getText(R.string.none_bluetooth_device_found).toString();
            Log.i("tag", info);
            if (!info.equals(noDevices) && !info.equals(noFoundDevices)) {
                // The MAC is taken as the trailing 17 characters, exactly as in the paired-row
                // handler.
                address = info.substring(info.length() - 17);
                if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                    ((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().setMac(address);
                    SETTINGSDBUtils.getInstance().savePrinter_RCP(((Settings_PrintTicketFragment) getParentFragment()).printer_rcp);
                    ((Settings_PrintTicketFragment) getParentFragment()).updateSettings();
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState())
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").closePort(31);
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1");
                } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                    ((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().setMac(address);
                    SETTINGSDBUtils.getInstance().savePrinter_KITCHEN(((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean, (Settings_KitchenPrintFragment) getParentFragment());
                    ((Settings_KitchenPrintFragment) getParentFragment()).updateSettings();
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2") != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getConnState()) {
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").closePort(32);
                        }
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2");
                } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                    ((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().setMac(address);
                    SETTINGSDBUtils.getInstance().savePrinter_TAG(((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean, (Settings_PrintLabelFragment) getParentFragment());
                    ((Settings_PrintLabelFragment) getParentFragment()).updateSettings();
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").getConnState()) {
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").closePort(33);
                        }
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3");
                } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                    ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().setMac(address);
                    SETTINGSDBUtils.getInstance().savePrinter_LBL(((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean);
                    ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).updateSettings();
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").closePort(34);
                        }
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4");
                }
            }
        }
    };

    /**
     * Collects scan results into the discovered list. Bonded devices are skipped because the
     * paired list already shows them.
     */
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed already
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {

                } else {
                    // Becomes true when a row with this MAC already exists. Discovery can report
                    // the same device more than once.
                    boolean isAdd = false;
                    // Only devices with the printer device class are considered.
                    if (device.getBluetoothClass().getDeviceClass() == 1664) {//打印机
                        for (int i = 0; i < mNewDevicesArrayAdapterlist.size(); i++) {
                            String noDevices = getResources().getText(R.string.none_paired)
                                    .toString();
                            String noFoundDevices = getResources().getText(
                                    R.string.none_bluetooth_device_found).toString();
                            // Placeholder rows are skipped before taking a 17-character suffix,
                            // since they carry no MAC.
                            if (!mNewDevicesArrayAdapterlist.get(i).equals(noDevices)
                                    && !mNewDevicesArrayAdapterlist.get(i).equals(noFoundDevices)) {
                                String mac = mNewDevicesArrayAdapterlist.get(i).substring(
                                        mNewDevicesArrayAdapterlist.get(i).length() - 17);
                                if (mac.equals(device.getAddress())) {
                                    isAdd = true;
                                }
                            }
                        }
                        if (!isAdd) {
                            // The same fixed address as in getDeviceList gets the innerprinter
                            // label instead of the device name.
                            if (device.getAddress().equals("00:11:22:33:44:55")) {
                                mNewDevicesArrayAdapterlist.add(StringUtils.getString(R.string.innerprinter) + "\n" + device.getAddress());
                            } else {
                                // A device with no name appears as "null" followed by its address,
                                // because of Java string concatenation.
                                mNewDevicesArrayAdapterlist.add(device.getName() + "\n"
                                        + device.getAddress());
                            }
                            mNewDevicesArrayAdapter.updateData(mNewDevicesArrayAdapterlist);
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery is finished with nothing found, show a placeholder entry
                Log.i("tag", "finish discovery" + mNewDevicesArrayAdapter.getList().size());
                // The placeholder is added only when nothing was found and no new scan is already
                // running. A scan restarted by refresh or by the scan button is therefore not
                // followed by a stale "none found" row.
                if (mNewDevicesArrayAdapter.getList().size() == 0 && !mBluetoothAdapter.isDiscovering()) {
                    String noFoundDevices = getResources().getText(
                            R.string.none_bluetooth_device_found).toString();
                    mNewDevicesArrayAdapterlist.add(noFoundDevices);
                    mNewDevicesArrayAdapter.updateData(mNewDevicesArrayAdapterlist);
                }
            }
        }
    };

    /**
     * Starts `address` from the MAC saved in the parent's printer bean for its role. If the parent
     * is none of the four types, the field stays null.
     */
    private void initData() {
        if (getParentFragment() instanceof Settings_PrintTicketFragment) {
            //初始化
            address = ((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().getMac();
        } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
            //初始化
            address = ((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().getMac();
        } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
            //初始化
            address = ((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().getMac();
        } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
            address = ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().getMac();
        }
    }

    private void initViews() {
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        rv_PairedDevices.setLayoutManager(layoutManager1);
        // Each row shows the checkmark and selected state only when its trailing MAC equals
        // `address`. The check is re-evaluated on every bind.
        mPairedDevicesArrayAdapter = new SettingsInterfaceAdapter(getActivity()) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final SettingsInterfaceViewHolder viewHolder = (SettingsInterfaceViewHolder) holder;
                String info = mPairedDevicesArrayAdapter.getList().get(position);
                String noDevices = getResources().getText(R.string.none_paired).toString();
                String noFoundDevices = getResources().getText(R.string.none_bluetooth_device_found).toString();
                Log.i("tag", info);
                // Placeholder rows are always drawn unselected, and no substring is taken from
                // them.
                if (!info.equals(noDevices) && !info.equals(noFoundDevices)) {
                    String mac = info.substring(info.length() - 17);
                    if (mac.equals(address)) {
                        viewHolder.iv_checked.setVisibility(View.VISIBLE);
                        holder.itemView.setSelected(true);
                        viewHolder.b_payment.setSelected(true);
                    } else {
                        viewHolder.iv_checked.setVisibility(View.GONE);
                        holder.itemView.setSelected(false);
                        viewHolder.b_payment.setSelected(false);
                    }
                } else {
                    viewHolder.iv_checked.setVisibility(View.GONE);
                    holder.itemView.setSelected(false);
                    viewHolder.b_payment.setSelected(false);
                }
            }
        };
        rv_PairedDevices.setAdapter(mPairedDevicesArrayAdapter);
        // The adapter starts bound to the still-empty backing list, which getDeviceList fills
        // later.
        mPairedDevicesArrayAdapter.updateData(mPairedDevicesArrayAdapterlist);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        rv_NewDevices.setLayoutManager(layoutManager2);
        // The discovered-devices adapter uses the same binding rule as the paired one.
        mNewDevicesArrayAdapter = new SettingsInterfaceAdapter(getActivity()) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final SettingsInterfaceViewHolder viewHolder = (SettingsInterfaceViewHolder) holder;
                String info = mNewDevicesArrayAdapter.getList().get(position);
                String noDevices = getResources().getText(R.string.none_paired).toString();
                String noFoundDevices = getResources().getText(R.string.none_bluetooth_device_found).toString();
                Log.i("tag", info);
                if (!info.equals(noDevices) && !info.equals(noFoundDevices)) {
                    String mac = info.substring(info.length() - 17);
                    if (mac.equals(address)) {
                        viewHolder.iv_checked.setVisibility(View.VISIBLE);
                        holder.itemView.setSelected(true);
                        viewHolder.b_payment.setSelected(true);
                    } else {
                        viewHolder.iv_checked.setVisibility(View.GONE);
                        holder.itemView.setSelected(false);
                        viewHolder.b_payment.setSelected(false);
                    }
                } else {
                    viewHolder.iv_checked.setVisibility(View.GONE);
                    holder.itemView.setSelected(false);
                    viewHolder.b_payment.setSelected(false);
                }
            }
        };
        rv_NewDevices.setAdapter(mNewDevicesArrayAdapter);
        mNewDevicesArrayAdapter.updateData(mNewDevicesArrayAdapterlist);
    }

    /**
     * Highlights the paired row whose MAC equals the MAC saved in the parent's printer bean. Only
     * the paired list is searched, so a saved printer that appears only in the discovered list
     * gets no row selection here.
     */
    public void updateSettings() {
        String noDevices = getResources().getText(R.string.none_paired).toString();
        String noFoundDevices = getResources().getText(R.string.none_bluetooth_device_found).toString();
        if (getParentFragment() instanceof Settings_PrintTicketFragment) {
            // Every row is checked, so if several rows carry the saved MAC, the last one stays
            // selected. If none matches, the selection is left as it was.
            for (int i = 0 ; i < mPairedDevicesArrayAdapter.getList().size() ; i++){
                if (!mPairedDevicesArrayAdapter.getList().get(i).equals(noDevices) && !mPairedDevicesArrayAdapter.getList().get(i).equals(noFoundDevices)) {
                    String mac = mPairedDevicesArrayAdapter.getList().get(i).substring(mPairedDevicesArrayAdapter.getList().get(i).length() - 17);
                    if (mac.equals(((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().getMac())) {
                        mPairedDevicesArrayAdapter.setSelection(i);
                    }
                }
            }
        } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
            for (int i = 0 ; i < mPairedDevicesArrayAdapter.getList().size() ; i++){
                if (!mPairedDevicesArrayAdapter.getList().get(i).equals(noDevices) && !mPairedDevicesArrayAdapter.getList().get(i).equals(noFoundDevices)) {
                    String mac = mPairedDevicesArrayAdapter.getList().get(i).substring(mPairedDevicesArrayAdapter.getList().get(i).length() - 17);
                    if (mac.equals(((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().getMac())) {
                        mPairedDevicesArrayAdapter.setSelection(i);
                    }
                }
            }
        } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
            for (int i = 0 ; i < mPairedDevicesArrayAdapter.getList().size() ; i++){
                if (!mPairedDevicesArrayAdapter.getList().get(i).equals(noDevices) && !mPairedDevicesArrayAdapter.getList().get(i).equals(noFoundDevices)) {
                    String mac = mPairedDevicesArrayAdapter.getList().get(i).substring(mPairedDevicesArrayAdapter.getList().get(i).length() - 17);
                    if (mac.equals(((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().getMac())) {
                        mPairedDevicesArrayAdapter.setSelection(i);
                    }
                }
            }
        } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
            for (int i = 0 ; i < mPairedDevicesArrayAdapter.getList().size() ; i++){
                if (!mPairedDevicesArrayAdapter.getList().get(i).equals(noDevices) && !mPairedDevicesArrayAdapter.getList().get(i).equals(noFoundDevices)) {
                    String mac = mPairedDevicesArrayAdapter.getList().get(i).substring(mPairedDevicesArrayAdapter.getList().get(i).length() - 17);
                    if (mac.equals(((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().getMac())) {
                        mPairedDevicesArrayAdapter.setSelection(i);
                    }
                }
            }
        }
    }

    /**
     * Supplies the presenter that XFragment keeps and returns through getP(), which the back
     * button uses.
     */
    @Override
    public Settings_PrintTicket_BTPresenter newP() {
        return new Settings_PrintTicket_BTPresenter();
    }
}
