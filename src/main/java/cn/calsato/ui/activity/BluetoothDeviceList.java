/*
 * Lists Bluetooth printers so the user can pick the receipt printer. initData fills the paired
 * list once Bluetooth is on, either at once or after the system enable prompt answers in
 * onActivityResult. It also registers a receiver that appends printers found by a scan. Both lists
 * share one click handler that cuts the MAC off the row and passes it to choose. choose closes the
 * receipt connection held by HomeSettleFragment, saves the printer and refreshes the
 * current-device label. The test button asks HomeSettleFragment to connect to the saved MAC, and
 * onDestroy cancels any scan and unregisters the receiver if it was registered.
 */
package cn.calsato.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Bluetooth receipt printer (slot 1): lists the paired printers and, after a scan, the printers
 * found nearby. Picking one makes it the receipt printer (PRINTER_RCP, default "bt" with its MAC)
 * and ends the first-run prompt of the outlet. Rows are "name\nMAC"; the MAC is the last 17
 * characters, as in Settings_PrintTicket_BTFragment.
 */
public class BluetoothDeviceList extends XActivity {
    /**
     * Request code of the system prompt that turns Bluetooth on; onActivityResult reacts only to
     * this code.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    /** Device class of a printer (imaging / printer). */
    private static final int DEVICECLASS_PRINTER = 1664;
    /** The built-in printer of the POS, listed under its own label. */
    private static final String INNERPRINTER_ADDRESS = "00:11:22:33:44:55";

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.b_scan)
    Button b_scan;
    @BindView(R.id.b_connecttest)
    Button b_connecttest;
    @BindView(R.id.tv_currentdevice)
    TextView tv_currentdevice;
    @BindView(R.id.lv_paireddevices)
    ListView lv_paireddevices;
    @BindView(R.id.tv_newdevices)
    TextView tv_newdevices;
    @BindView(R.id.lv_newdevices)
    ListView lv_newdevices;

    /**
     * Set in initData and left null on a device without Bluetooth; the click handlers and
     * onDestroy check for null before using it.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Backing lists of the two ArrayAdapters. They are changed in place and the adapter is then
     * notified, so they must stay the same instances. A placeholder row ("none paired" or "none
     * found") stands in when a list has no device.
     */
    private final List<String> pairedDevices = new ArrayList<>();
    private final List<String> newDevices = new ArrayList<>();
    private ArrayAdapter<String> pairedDevicesAdapter;
    private ArrayAdapter<String> newDevicesAdapter;
    /**
     * Guards unregisterReceiver in onDestroy, because initData returns before registering when
     * there is no Bluetooth adapter.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A found device is added only if it is not already paired (paired ones are in the
            // other list), passes isPrinter and is not listed yet. The "none found" placeholder is
            // removed before a real row is added, so it never sits next to a device.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null || device.getBondState() == BluetoothDevice.BOND_BONDED || !isPrinter(device)) {
                    return;
                }
                String row = describe(device);
                if (!newDevices.contains(row)) {
                    newDevices.remove(StringUtils.getString(R.string.none_bluetooth_device_found));
                    newDevices.add(row);
                    newDevicesAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                b_scan.setEnabled(true);
                if (newDevices.isEmpty()) {
                    newDevices.add(StringUtils.getString(R.string.none_bluetooth_device_found));
                    newDevicesAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetoothdevicelist;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapters wrap the field lists directly, which is why later code only edits the lists
        // and calls notifyDataSetChanged.
        pairedDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pairedDevices);
        lv_paireddevices.setAdapter(pairedDevicesAdapter);
        newDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, newDevices);
        lv_newdevices.setAdapter(newDevicesAdapter);
        // The label and listeners are set before the Bluetooth check, so the back button and
        // current-device text work even without Bluetooth.
        showCurrentDevice();
        initListeners();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, scanning is disabled, the receiver is never registered and the
        // paired list stays empty.
        if (mBluetoothAdapter == null) {
            ToastUtils.showToastShort(R.string.Bluetoothisnotsupportedbythedevice);
            b_scan.setEnabled(false);
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mFindBlueToothReceiver, intentFilter);
        receiverRegistered = true;
        // When Bluetooth is off, the paired list fills only after the user accepts the enable
        // prompt.
        if (mBluetoothAdapter.isEnabled()) {
            getDeviceList();
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Starting a scan clears the found list and cancels a scan that is still running. The
        // button is disabled only when startDiscovery reports success; the DISCOVERY_FINISHED
        // broadcast enables it again. If the start fails, the button stays enabled.
        b_scan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                    ToastUtils.showToastShort(R.string.bluetooth_is_not_enabled);
                    return;
                }
                tv_newdevices.setVisibility(View.VISIBLE);
                lv_newdevices.setVisibility(View.VISIBLE);
                newDevices.clear();
                newDevicesAdapter.notifyDataSetChanged();
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                b_scan.setEnabled(!mBluetoothAdapter.startDiscovery());
            }
        });
        // The test needs a saved MAC and a live HomeSettleFragment; otherwise it shows a toast or
        // does nothing. It cancels the scan, switches the fragment to test mode with a retry count
        // and connects to the MAC as slot "1" with "esc".
        b_connecttest.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PRINTER_RCPBean printer_rcp = App.getInstance().getPrinter_rcp();
                String mac = printer_rcp == null || printer_rcp.getPrinter() == null ? null : printer_rcp.getPrinter().getMac();
                if (TextUtils.isEmpty(mac)) {
                    ToastUtils.showToastShort(R.string.pleasechoosebtdevice);
                } else if (HomeSettleFragment.getInstance() != null) {
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    HomeSettleFragment.getInstance().setIfprinttest(true);
                    HomeSettleFragment.getInstance().setRetrytimes(5, false);
                    HomeSettleFragment.getInstance().connbt(mac, "1", "esc");
                }
            }
        });
        // Placeholder rows and rows shorter than 17 characters are skipped. Otherwise the last 17
        // characters, the length of a colon-separated MAC, are the address. For example,
        // "Printer\nAA:BB:CC:DD:EE:FF" yields "AA:BB:CC:DD:EE:FF".
        AdapterView.OnItemClickListener pick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String info = (String) parent.getItemAtPosition(position);
                if (info.equals(StringUtils.getString(R.string.none_paired))
                        || info.equals(StringUtils.getString(R.string.none_bluetooth_device_found))
                        || info.length() < 17) {
                    return;
                }
                choose(info.substring(info.length() - 17));
            }
        };
        lv_paireddevices.setOnItemClickListener(pick);
        lv_newdevices.setOnItemClickListener(pick);
    }

    /**
     * The built-in printer passes by its address alone. Any other device must report a class equal
     * to DEVICECLASS_PRINTER, and a device with no class is rejected.
     */
    private static boolean isPrinter(BluetoothDevice device) {
        if (INNERPRINTER_ADDRESS.equals(device.getAddress())) {
            return true;
        }
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        return bluetoothClass != null && bluetoothClass.getDeviceClass() == DEVICECLASS_PRINTER;
    }

    /**
     * Builds the "name\nMAC" row that the click handler later cuts the MAC from. The built-in
     * printer shows the innerprinter label instead of its own name.
     */
    private static String describe(BluetoothDevice device) {
        String name = INNERPRINTER_ADDRESS.equals(device.getAddress()) ? StringUtils.getString(R.string.innerprinter) : device.getName();
        return name + "\n" + device.getAddress();
    }

    /**
     * Rebuilds the paired list from the bonded devices, keeping only printers and adding the
     * placeholder when none qualify.
     */
    private void getDeviceList() {
        pairedDevices.clear();
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                if (isPrinter(device)) {
                    pairedDevices.add(describe(device));
                }
            }
        }
        if (pairedDevices.isEmpty()) {
            pairedDevices.add(StringUtils.getString(R.string.none_paired));
        }
        pairedDevicesAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the device the receipt printer and drops the open receipt connection, so the next
     * print connects to it.
     */
    private void choose(String address) {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        PRINTER_RCPBean printer_rcp = App.getInstance().getPrinter_rcp();
        // Without loaded receipt printer settings, nothing is changed or saved.
        if (printer_rcp == null || printer_rcp.getPrinter() == null) {
            return;
        }
        HomeSettleFragment homeSettleFragment = HomeSettleFragment.getInstance();
        if (homeSettleFragment != null && homeSettleFragment.getDeviceConnFactoryManagerMap() != null) {
            String key = printer_rcp.getPrinter().getDefault_printer() + "1";
            if (homeSettleFragment.getDeviceConnFactoryManagerMap().get(key) != null
                    && homeSettleFragment.getDeviceConnFactoryManagerMap().get(key).getConnState()) {
                homeSettleFragment.getDeviceConnFactoryManagerMap().get(key).closePort(31);
            }
            homeSettleFragment.getDeviceConnFactoryManagerMap().remove(key);
        }
        printer_rcp.getPrinter().setMac(address);
        printer_rcp.getPrinter().setDefault_printer("bt");
        SETTINGSDBUtils.getInstance().savePrinter_RCP(printer_rcp);
        Hawk.put("HAWK_IFFIRSTTIMEINSTALLTOSETBTDEVICE" + SettingsConstants.company_id + SettingsConstants.outlet_id, false);
        ToastUtils.showToastShort(String.format(StringUtils.getString(R.string.btprinterselected), address));
        showCurrentDevice();
    }

    /**
     * A MAC is shown only when one is set and the default printer is "bt". The null checks are
     * folded into mac, so a non-empty mac means printer_rcp and its printer are non-null when the
     * second test reads them.
     */
    private void showCurrentDevice() {
        PRINTER_RCPBean printer_rcp = App.getInstance().getPrinter_rcp();
        String mac = printer_rcp == null || printer_rcp.getPrinter() == null ? null : printer_rcp.getPrinter().getMac();
        tv_currentdevice.setText(TextUtils.isEmpty(mac) || !"bt".equals(printer_rcp.getPrinter().getDefault_printer())
                ? StringUtils.getString(R.string.pleasechoosebtdevice)
                : String.format(StringUtils.getString(R.string.btprinterselected), mac));
    }

    /**
     * Only the enable request is handled. Acceptance fills the paired list; refusal shows a toast
     * and the lists stay empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                getDeviceList();
            } else {
                ToastUtils.showToastShort(R.string.bluetooth_is_not_enabled);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (receiverRegistered) {
            unregisterReceiver(mFindBlueToothReceiver);
        }
    }

    /**
     * The screen works without a presenter.
     */
    @Override
    public Object newP() {
        return null;
    }
}
