package cn.calsato.conndevices;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.EditText;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.fragment.ExchangeFragment;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.RechargeFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH;

/**
 * Manages kitchen and label printing over USB and Bluetooth. Holds the state of the
 * pending print job; the broadcast receiver reacts to USB permission and
 * connection-state events by dispatching that job to the matching print method.
 */
public class PrintKitchenUtils {

    private static final int CONN_PRINTER = 18;
    private static final int PRINTER_COMMAND_ERROR = 8;
    private static PrintKitchenUtils instance;

    private SALEORDERS saleorderbean;
    private List<SALEORDERITEMS> saleorderitems;
    /**
     * keynumber, type and printtype describe the pending job. The receiver reads them only when
     * state 1152 arrives, so they must be set before the connection completes.
     */
    private String keynumber = "";
    private String type = "";
    private int printtype = 0;
    /**
     * When this is true, the test prints run instead of the stored job.
     */
    private boolean ifprinttest;

    private PendingIntent mPermissionIntent;
    private ThreadPool threadPool;
    private int retrytimes;
    private BluetoothAdapter mBluetoothAdapter;

    private SALEORDERS saleorder_origin;
    private  List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    private EditText[] editTexts;
    private PaymentAdapter paymentAdapter;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String save;
    private boolean ifreprint;
    private RechargeFragment rechargeFragment;
    private String payment;
    private ExchangeFragment exchangeFragment;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<Integer> printnums;
    private List<PRODUCTS> getproducts;
    private String refundamount;
    private List<Integer> mailingnumberslist;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;
    private int printtype_customerrechargetimecard;
    private int printtype_customertimecardconsumption;
    private int printtype_printproductslabels;
    private int printtype_printticketrefund;
    private int printtype_customerrefundtimecard;
    private int printtype_mail;
    private int printtype_pickupparts;
    private int printtype_popcashbox;
    /**
     * The kitchen ticket code is checked only when type is "esc", and the food label code only
     * when type is "tsc". Both values are fixed here, while the other printtype_ codes are not.
     */
    private int printtype_printkitchenticket=13;
    private int printtype_printfoodlabel=11;
    private int id = 0;
    /**
     * This is resolved when the object is built. HomeSettleFragment's instance must be attached to
     * an activity at that point, because getActivity() returns null otherwise.
     */
    private UsbManager usbManager = (UsbManager) HomeSettleFragment.getInstance().getActivity().getSystemService(Context.USB_SERVICE);
    // 权限申请列表
    ArrayList<String> per = new ArrayList<>();
    // 权限码
    private static final int REQUEST_CODE = 4;
    private String[] permissions = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, BLUETOOTH};

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.android.example.USB_PERMISSION":
                    // Here "this" is the anonymous BroadcastReceiver, not PrintKitchenUtils. The
                    // lock is only shared with other code that synchronizes on this same receiver.
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbDevice != null) {
                                System.out.println("permission ok for device " + usbDevice);
                                // A connection is attempted only when permission is granted and
                                // the device extra is present. A denial is only logged.
                                usbConn(usbDevice, keynumber);
                            }
                        } else {
                            System.out.println("permission denied for device " + usbDevice);
                        }
                        // This break sits inside the synchronized block but still ends the outer
                        // switch. The permission case therefore never falls through into the
                        // connect-state handling.
                        break;

                    }

                case "action_connect_state":
                    // A missing extra reads as -1. A state of -1 matches no case and does nothing.
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    Log.e("print", "printkitchen:" + deviceId);
                    switch (deviceId) {
                        // these device ids are not handled here
                        case 1:
                        case 11:
                        case 21:
                        case 31:
                        case 4:
                        case 14:
                        case 24:
                        case 34:
                        case 3:
                        case 13:
                        case 23:
                        case 33:
                            // Returning ends onReceive for these ids, so their state is ignored.
                            // Every other id goes on to the state switch.
                            return;
                        default:
                            switch (state) {
                                case 144: {
                                    // drop this device's manager from the connected map
                                    Collection<DeviceConnFactoryManager> collection = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().values();
                                    // Removing through the map's values view drops the map entry,
                                    // but each call removes only one matching value. The loop
                                    // repeats so that a manager stored under several keys is
                                    // removed from every key.
                                    while (collection.contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId])) {
                                        collection.remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId]);
                                    }
                                    break;
                                }
                                // State 576 gets the same removal as state 144.
                                case 576: {
                                    Collection<DeviceConnFactoryManager> collection = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().values();
                                    while (collection.contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId])) {
                                        collection.remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId]);
                                    }
                                    break;
                                }
                                case 1152:
                                    // connected: run the pending test print or print job
                                    if (ifprinttest) {
                                        // type and keynumber start as empty strings. Until a job
                                        // is set, no branch matches and nothing prints.
                                        if (type.equals("esc")) {
                                            // ESC test prints use keys "1" and "2", and TSC test
                                            // prints use "3" and "4". A type and key that don't
                                            // pair up, such as "esc" with "3", print nothing.
                                            if (keynumber.equals("1")) {
                                                printtestif();
                                            } else if (keynumber.equals("2")) {
                                                printKitchenTickettest();
                                            }
                                        } else if (type.equals("tsc")) {
                                            if (keynumber.equals("3")) {
                                                printFoodLabeltest();
                                            } else if (keynumber.equals("4")) {
                                                printLabeltest();
                                            }
                                        }
                                    } else {
                                        if (type.equals("esc")) {
                                            // Branches are tested in order and the first equal
                                            // value wins. If two kinds share a code, only the
                                            // earlier one runs. The printtype_ fields with no
                                            // initializer hold 0 until they are assigned.
                                            if (printtype == 1) {
                                                printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                            } else if (printtype == 2) {
                                                printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                            } else if (printtype == 3) {
                                                printTicketCustomerPointExchange(customer, exchangeFragment);
                                            } else if (printtype == printtype_customerrechargetimecard) {
                                                printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                            } else if (printtype == printtype_customertimecardconsumption) {
                                                printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                            } else if (printtype == 6) {
                                                printShiftRecords(ifreprint);
                                            } else if (printtype == printtype_printticketrefund) {
                                                printTicketrefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapterrefund, save, ifreprint);
                                            } else if (printtype == printtype_customerrefundtimecard) {
                                                printticketCustomerRefundTimecard(customer, refundamount, payment);
                                            } else if (printtype == printtype_mail) {
                                                printTicketMailing(getproducts, mailingnumberslist, customer);
                                            } else if (printtype == printtype_pickupparts) {
                                                printTicketPickupparts(pickuppartsproducts, customer);
                                            } else if (printtype == printtype_popcashbox) {
                                                printTicketpopcashbox();
                                            } else if (printtype == printtype_printkitchenticket){
                                                printKitchenTicket(saleorder_origin,  saleorderitems_origin);
                                            }
                                        } else if (type.equals("tsc")) {
                                            // For "tsc", only product labels and food labels are
                                            // dispatched. Any other printtype prints nothing.
                                            if (printtype == printtype_printproductslabels) {
                                                printProductsLabels(selectedListproducts, templatesBean, printnums);
                                            } else if (printtype == printtype_printfoodlabel){
                                                printFoodLabel(saleorder_origin,  saleorderitems_origin);
                                            }

                                        }
                                    }

                                    break;
                            }
                            break;
                    }
            }
        }
    };

}
