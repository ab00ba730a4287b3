/*
 * Lists the USB devices the system reports and lets the user pick one as the printer for whichever
 * settings screen hosts this fragment: receipt, kitchen, label or goods barcode, decided each time
 * by the parent fragment's type. initData sets up the USB manager, then the views and the first
 * device scan, then the listeners, then marks the saved device. Picking a row stores the device
 * name as that printer's vid_pid, saves it, refreshes the parent, and closes and drops any cached
 * connection for that printer. The test button starts a test connection to the selected device
 * through the printer helper that matches the parent.
 */
package cn.calsato.ui.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.PrintFoodLabelUtils;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.presenter.Settings_PrintTicket_USBPresenter;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.adapter.SettingsInterfaceAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.USBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Settings_PrintTicket_USBFragment extends XFragment<Settings_PrintTicket_USBPresenter> {

    @BindView(R.id.rv_usb)
    RecyclerView rv_usb;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.b_refresh)
    Button b_refresh;
    @BindView(R.id.b_connecttest)
    Button b_connecttest;

    private UsbManager usbManager;

    private PendingIntent mPermissionIntent;

    /**
     * Device names from the last scan, or the none_usb_device placeholder as the only entry when
     * nothing is attached; its positions are the adapter positions that clicks and selection use.
     */
    private      List<String> usblist                 = new ArrayList<>();
    private SettingsInterfaceAdapter settingsInterfaceAdapter;


    @Override
    public Settings_PrintTicket_USBPresenter newP() {
        return new Settings_PrintTicket_USBPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_printticket_usb;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fetched first because getUsbDeviceList, reached from initViews, reads usbManager.
        usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        initData();
        // initViews must run before initListeners, which attaches an item listener to the adapter
        // created there; updateSettings then selects the saved device among the scanned names.
        initViews();
        initListeners();
        updateSettings();
    }


    private void initData() {
    }

    private void initListeners() {
        ((SettingsDataSyncActivity) getActivity()).getIv_back().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().goback();
            }
        });
        b_refresh.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Cleared first because getUsbDeviceList only appends; without this each refresh
                // would list every device again after the old names.
                usblist.clear();
                getUsbDeviceList();
            }
        });
        b_connecttest.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String nodevice = getResources().getText(R.string.none_usb_device).toString();
                // -1 means no row is selected, which is the state right after every scan, so there
                // is nothing to test.
                if (settingsInterfaceAdapter.getSelected() == -1) {
                    return;
                }
                if (settingsInterfaceAdapter.getList() == null || settingsInterfaceAdapter.getList().size() == 0) {
                    return;
                } else {
                    // The placeholder only ever appears as the sole entry, so checking index 0
                    // covers the no-device case.
                    if (settingsInterfaceAdapter.getList().get(0).equals(nodevice))
                        return;
                    // The selection is an index into the adapter's list, which was filled from
                    // usblist.
                    String usbname = settingsInterfaceAdapter.getList().get(settingsInterfaceAdapter.getSelected());
                    if (!usbname.equals(nodevice)) {
                        // Turns the chosen name back into a UsbDevice through USBUtils, using the
                        // HomeActivity instance.
                        UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeActivity.getInstance(), usbname);
                        String where = "";
                        String whichprinter = "";
                        // Receipt and goods-barcode parents fall through to the shared
                        // HomeSettleFragment call with "1"/"esc" or "4"/"tsc"; kitchen and label
                        // parents use their own helpers and return early; any other parent reaches
                        // the shared call with empty strings.
                        if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                            where = "1";
                            whichprinter = "esc";
                        } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                            PrintKitchenUtils.getInstance().setIfprinttest(true);
                            // Each path flags the run as a test and sets a retry count of 5 before
                            // starting the USB connection.
                            PrintKitchenUtils.getInstance().setRetrytimes(5, false);
                            PrintKitchenUtils.getInstance().usbConnfirststep(usbDevice, "2", "esc");
                            return;
                        } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                            PrintFoodLabelUtils.getInstance().setIfprinttest(true);
                            PrintFoodLabelUtils.getInstance().setRetrytimes(5, false);
                            PrintFoodLabelUtils.getInstance().usbConnfirststep(usbDevice, "3", "tsc");
                            return;
                        } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                            where = "4";
                            whichprinter = "tsc";
                        }
                        HomeSettleFragment.getInstance().setIfprinttest(true);
                        HomeSettleFragment.getInstance().setRetrytimes(5, false);
                        HomeSettleFragment.getInstance().usbConnfirststep(usbDevice, where, whichprinter);
                    }
                }


            }
        });


        settingsInterfaceAdapter.setOnItemClickListener(new SettingsInterfaceAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int pos) {
                String nodevice = getResources().getText(R.string.none_usb_device).toString();
                // The placeholder row is not a device, so clicking it changes nothing.
                if (usblist.get(pos).equals(nodevice)) {
                    return;
                }
                // Every branch follows the same steps for its printer bean: set vid_pid to the
                // clicked name, persist the bean, let the parent redraw, then clear the cached
                // connection for that printer.
                if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                    ((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().setVid_pid(usblist.get(pos));
                    SETTINGSDBUtils.getInstance().savePrinter_RCP(((Settings_PrintTicketFragment) getParentFragment()).printer_rcp);
                    ((Settings_PrintTicketFragment) getParentFragment()).updateSettings();

                    // The map key is App's receipt printer default_printer with "1" appended; the
                    // port is closed only when an entry exists and reports connected, but the
                    // entry is removed either way.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").closePort(11);
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1");
                } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                    ((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().setVid_pid(usblist.get(pos));
                    SETTINGSDBUtils.getInstance().savePrinter_KITCHEN(((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean, (Settings_KitchenPrintFragment) getParentFragment());
                    ((Settings_KitchenPrintFragment) getParentFragment()).updateSettings();
                    // Same as the receipt branch, with App's kitchen bean and the suffix "2".
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getConnState()) {
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").closePort(12);
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2");
                } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                    ((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().setVid_pid(usblist.get(pos));
                    SETTINGSDBUtils.getInstance().savePrinter_TAG(((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean, (Settings_PrintLabelFragment) getParentFragment());
                    ((Settings_PrintLabelFragment) getParentFragment()).updateSettings();
                    // Same pattern with App's tag bean and the suffix "3".
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").getConnState()) {
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").closePort(13);
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3");
                } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                    ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().setVid_pid(usblist.get(pos));
                    SETTINGSDBUtils.getInstance().savePrinter_LBL(((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean);
                    ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).updateSettings();
                    // Same pattern with App's lbl bean and the suffix "4".
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").closePort(14);
                    }
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4");
                }
			}
        });
    }


    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rv_usb.setLayoutManager(manager);
        // Binding is overridden so the row whose name equals the saved vid_pid for the parent's
        // printer shows its check mark and becomes the adapter selection without a notify.
        settingsInterfaceAdapter = new SettingsInterfaceAdapter(getActivity()) {
            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
                super.onBindViewHolder(holder, pos);
                SettingsInterfaceViewHolder h = (SettingsInterfaceViewHolder) holder;
                if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                    // Compares against the bean held by App, not the parent's copy. Rows are
                    // recycled, so a non-matching row must have its check mark and selected states
                    // cleared explicitly.
                    if (settingsInterfaceAdapter.getList().get(pos).equals(App.getInstance().getPrinter_rcp().getPrinter().getVid_pid())) {
                        h.iv_checked.setVisibility(View.VISIBLE);
                        settingsInterfaceAdapter.setSelectionwithoutnotify(pos);
                        holder.itemView.setSelected(true);
                        h.b_payment.setSelected(true);
                    } else {
                        h.iv_checked.setVisibility(View.GONE);
                        holder.itemView.setSelected(false);
                        h.b_payment.setSelected(false);
                    }
                } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                    if (settingsInterfaceAdapter.getList().get(pos).equals(App.getInstance().getPrinter_kitchenBean().getPrinter().getVid_pid())) {
                        h.iv_checked.setVisibility(View.VISIBLE);
                        settingsInterfaceAdapter.setSelectionwithoutnotify(pos);
                        holder.itemView.setSelected(true);
                        h.b_payment.setSelected(true);
                    } else {
                        h.iv_checked.setVisibility(View.GONE);
                        holder.itemView.setSelected(false);
                        h.b_payment.setSelected(false);
                    }
                } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                    if (settingsInterfaceAdapter.getList().get(pos).equals(App.getInstance().getPrinter_tagBean().getPrinter().getVid_pid())) {
                        h.iv_checked.setVisibility(View.VISIBLE);
                        settingsInterfaceAdapter.setSelectionwithoutnotify(pos);
                        holder.itemView.setSelected(true);
                        h.b_payment.setSelected(true);
                    } else {
                        h.iv_checked.setVisibility(View.GONE);
                        holder.itemView.setSelected(false);
                        h.b_payment.setSelected(false);
                    }
                } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                    if (settingsInterfaceAdapter.getList().get(pos).equals(App.getInstance().getPrinter_lblBean().getPrinter().getVid_pid())) {
                        h.iv_checked.setVisibility(View.VISIBLE);
                        settingsInterfaceAdapter.setSelectionwithoutnotify(pos);
                        holder.itemView.setSelected(true);
                        h.b_payment.setSelected(true);
                    } else {
                        h.iv_checked.setVisibility(View.GONE);
                        holder.itemView.setSelected(false);
                        h.b_payment.setSelected(false);
                    }
                }

            }
        };
        rv_usb.setAdapter(settingsInterfaceAdapter);
        // Binds the still-empty list first; the scan on the next line fills it and pushes it
        // again.
        settingsInterfaceAdapter.updateData(usblist);
        getUsbDeviceList();
    }

    /**
     * Appends the getDeviceName value of each device in UsbManager's map to usblist, or the
     * placeholder when the map is empty, then pushes the list and resets selection to -1. Callers
     * must empty usblist first if it already holds names, as the refresh button does.
     */
    public void getUsbDeviceList() {
		/*获取USB设备名*/
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        if (deviceList.size() > 0) {
            while (iterator.hasNext()) {
                UsbDevice usbDevice = iterator.next();
                String usbName = usbDevice.getDeviceName();
                usblist.add(usbName);
            }
        } else {
            String nodevice = getResources().getText(R.string.none_usb_device).toString();
            usblist.add(nodevice);
        }
        settingsInterfaceAdapter.updateData(usblist);
        // Clears any earlier selection after a rescan; binding then re-marks the row that matches
        // the saved vid_pid.
        settingsInterfaceAdapter.setSelection(-1);
    }

    /**
     * Selects the row whose name equals the saved vid_pid of the parent's printer. If several rows
     * match, the last one is selected; with no match the selection stays as it was, -1 after a
     * scan.
     */
    public void updateSettings() {
        if (getParentFragment() instanceof Settings_PrintTicketFragment) {
            for (int i = 0; i < usblist.size(); i++) {
                if (App.getInstance().getPrinter_rcp().getPrinter().getVid_pid().equals(usblist.get(i)))
                    settingsInterfaceAdapter.setSelection(i);
            }
        } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
            for (int i = 0; i < usblist.size(); i++) {
                if (App.getInstance().getPrinter_kitchenBean().getPrinter().getVid_pid().equals(usblist.get(i)))
                    settingsInterfaceAdapter.setSelection(i);
            }
        } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
            for (int i = 0; i < usblist.size(); i++) {
                if (App.getInstance().getPrinter_tagBean().getPrinter().getVid_pid().equals(usblist.get(i)))
                    settingsInterfaceAdapter.setSelection(i);
            }
        } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
            for (int i = 0; i < usblist.size(); i++) {
                if (App.getInstance().getPrinter_lblBean().getPrinter().getVid_pid().equals(usblist.get(i)))
                    settingsInterfaceAdapter.setSelection(i);
            }
        }
    }
}
