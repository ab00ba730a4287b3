/*
 * Sends ESC ticket jobs and TSC label jobs to printers reached over USB, WiFi or Bluetooth,
 * through one lazily built instance. Each public print method stores its arguments in fields. If
 * the printer configured for its slot has a connected manager in HomeSettleFragment's map under
 * default_printer plus keynumber, it queues the print on a pool thread; otherwise it records
 * printtype and starts a connection. WiFi attempts go through handler message 9, USB through
 * usbConnfirststep and the permission broadcast, and Bluetooth through connbt, all drawing on the
 * shared retrytimes budget. When the receiver sees a connected state, it calls the stored job's
 * print method again with the saved fields.
 */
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
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.Map;
import android.os.Bundle;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.USBUtils;
import java.util.Vector;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NumberUtils;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import java.util.Objects;
import android.os.Looper;
import io.reactivex.schedulers.Schedulers;
import java.util.Iterator;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH;

/**
 * Manages kitchen and label printing over USB and Bluetooth. Holds the state of the
 * pending print job; the broadcast receiver reacts to USB permission and
 * connection-state events by dispatching that job to the matching print method.
 */
public class PrintKitchenUtils {

    /**
     * Handler message code for the str_cann_printer toast; handleMessage only shows the toast and
     * changes no state.
     */
    private static final int CONN_PRINTER = 18;
    /**
     * Handler message code posted by the pool print tasks when the connected manager's current
     * command set is not the one the job needs: ESC for tickets, TSC for labels. The handler
     * answers with the str_choice_printer_command toast, and that job is dropped.
     */
    private static final int PRINTER_COMMAND_ERROR = 8;
    /**
     * Lazily created singleton; getInstance is its only writer, so all the job state below is
     * shared by every caller.
     */
    private static PrintKitchenUtils instance;

    /**
     * Order and items handed to HomeSettleFragment.printFoodLabel in the follow-up branches taken
     * when keynumber is "2"; the other follow-up branches use saleorder_origin and
     * saleorderitems_origin.
     */
    private SALEORDERS saleorderbean;
    private List<SALEORDERITEMS> saleorderitems;
    /**
     * Which configured printer a connection is for: "1" reads App's getPrinter_rcp settings, "2"
     * getPrinter_kitchenBean, "3" getPrinter_tagBean and "4" getPrinter_lblBean. It also picks the
     * test print and, plus 10, 20 or 30, the manager array slot. Written by usbConnfirststep,
     * connbt and case 9, and read by the receiver once the connection comes up.
     */
    private String keynumber = "";
    /**
     * Command set of the pending connection, "esc" or "tsc". Dispatch uses it to choose between
     * ticket jobs and label jobs, so a job whose printtype belongs to the other set is never
     * replayed.
     */
    private String type = "";
    /**
     * Code of the job to replay once a connection is ready. Each public print method sets it just
     * before starting a connection. Its initial 0 matches no dispatch branch, so a connection made
     * with no job recorded prints nothing.
     */
    private int printtype = 0;
    /**
     * True while a test print is pending. The connect paths run a test print instead of the stored
     * job while it is set. printtestif clears it before printing, and a case 9 message without the
     * flag in its bundle resets it to false.
     */
    private boolean ifprinttest;

    /**
     * PendingIntent for the "com.android.example.USB_PERMISSION" broadcast; usbConnfirststep
     * rebuilds it for each request, and the receiver's first case handles the answer.
     */
    private PendingIntent mPermissionIntent;
    /**
     * Pool from ThreadPool.getInstantiation(); connected-path print tasks and the WiFi openPort
     * call are queued on it instead of running in the caller.
     */
    private ThreadPool threadPool;
    /**
     * Remaining connection attempts. Case 9, usbConn and connbt each test it first: at 0 they show
     * connectfailed and stop, otherwise they subtract one and try. Replaying a job that still
     * finds no connected printer goes back through one of them, so the count bounds that loop;
     * with a budget of 5, five attempts run and the sixth reports failure.
     */
    private int retrytimes;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Order and items of the latest ticket, kitchen or food-label job, kept so the connect paths
     * can call the same print method again after the port opens. A later print call overwrites
     * them, so only the newest pending job survives.
     */
    private SALEORDERS saleorder_origin;
    private  List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    /**
     * The fields from here down to pickuppartsproducts hold the remaining arguments of the most
     * recent print call of each kind, for the same replay. Several job kinds share customer,
     * payment and ifreprint, so a newer call of any of those kinds replaces them for all.
     */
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
    /**
     * Job codes written to printtype: 4, 5, 12, 7, 8, 9, 10, 1000, 13 and 11. They sit beside the
     * final codes 1, 2, 3 and 6 below, and each must stay distinct, because the dispatch chains
     * test them in order and a repeated value would make a later branch unreachable.
     */
    private int printtype_customerrechargetimecard = 4;
    private int printtype_customertimecardconsumption = 5;
    private int printtype_printproductslabels = 12;
    private int printtype_printticketrefund = 7;
    private int printtype_customerrefundtimecard = 8;
    private int printtype_mail = 9;
    private int printtype_pickupparts = 10;
    /**
     * Code for the printTicketpopcashbox job; it is replayed on the receipt connection like the
     * other ESC codes.
     */
    private int printtype_popcashbox = 1000;
    private int printtype_printkitchenticket=13;
    private int printtype_printfoodlabel=11;
    /**
     * Port id handed to closePort when the handler receives message 7.
     */
    private int id = 0;
    /**
     * Read when the singleton is built, so HomeSettleFragment must already have an attached
     * activity the first time getInstance runs; a null getActivity() there makes construction
     * fail.
     */
    private UsbManager usbManager = (UsbManager) HomeSettleFragment.getInstance().getActivity().getSystemService(Context.USB_SERVICE);
    // 权限申请列表
    ArrayList<String> per = new ArrayList<>();
    // 权限码
    private static final int REQUEST_CODE = 4;
    /**
     * The permissions checkPermission tests; any not granted are appended to per for
     * requestPermission.
     */
    private String[] permissions = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, BLUETOOTH};

    /**
     * Handles two actions. The USB permission answer continues usbConn with the keynumber stored
     * before the request. action_connect_state updates the connection map or replays the pending
     * job. It reads the same fields the print methods write, so a second job started before the
     * first connects replaces the first.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // This string must equal the Intent action built in usbConnfirststep, or the
                // permission answer is never handled.
                case "com.android.example.USB_PERMISSION":
                    // Locks on the receiver object itself. The break at the end of this block also
                    // ends the case, so a permission answer never falls into the connect-state
                    // case.
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        // The platform puts the user's answer in EXTRA_PERMISSION_GRANTED. The
                        // default false treats a missing extra as a denial, which only prints a
                        // line and leaves the job pending with no toast.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbDevice != null) {
                                System.out.println("permission ok for device " + usbDevice);
                                // keynumber here is the field set by usbConnfirststep before it
                                // asked for permission, so the device connects for the slot of the
                                // job that asked.
                                usbConn(usbDevice, keynumber);
                            }
                        } else {
                            System.out.println("permission denied for device " + usbDevice);
                        }
                        break;

                    }

                case "action_connect_state":
                    // Both extras default to -1 when absent; the id indexes the manager array, the
                    // same index setId fills in the connect paths.
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    Log.e("print", "printkitchen:" + deviceId);
                    // Ids are keynumber plus 10 for USB, 20 for WiFi and 30 for Bluetooth. The
                    // list ignores every id ending in 1, 3 or 4 across those bands, so among those
                    // slots only 12, 22 and 32 (keynumber "2") reach the state handling, along
                    // with any id not listed. For example, WiFi slot 22 goes to default, while 21
                    // returns at once.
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
                            return;
                        default:
                            switch (state) {
                                // Disconnect: forget this manager so the next print call finds no
                                // entry and connects again.
                                case DeviceConnFactoryManager.CONN_STATE_DISCONNECT: {
                                    // drop this device's manager from the connected map
                                    Collection<DeviceConnFactoryManager> collection = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().values();
                                    // values() is a live view of HomeSettleFragment's map, and
                                    // each remove drops one matching entry. Looping until contains
                                    // fails removes every key that shares this manager, such as
                                    // both "usb1" and "usb2" after usbConn stored one device under
                                    // two keys.
                                    while (collection.contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId])) {
                                        collection.remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId]);
                                    }
                                    break;
                                }
                                // A failed connection is cleaned up exactly like a disconnect, so
                                // the next print call starts a fresh attempt.
                                case DeviceConnFactoryManager.CONN_STATE_FAILED: {
                                    Collection<DeviceConnFactoryManager> collection = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().values();
                                    while (collection.contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId])) {
                                        collection.remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId]);
                                    }
                                    break;
                                }
                                // The manager is up, so dispatch by the test flag, then by type
                                // and printtype. Each dispatched method looks its manager up by
                                // its own key, so it prints only if the manager is stored under
                                // that key and reports connected; otherwise it starts another
                                // attempt.
                                case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                                    // connected: run the pending test print or print job
                                    if (ifprinttest) {
                                        // Test prints pair "esc" with keynumber "1" or "2", and
                                        // "tsc" with "3" or "4"; any other pairing prints nothing.
                                        if (type.equals("esc")) {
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
                                        // Replays the stored job with the arguments its print
                                        // method saved. The literals 1, 2, 3 and 6 are the same
                                        // values as printtype_printticket,
                                        // printtype_customerrecharge,
                                        // printtype_customerpointexchange and
                                        // printtype_shiftrecords.
                                        if (type.equals("esc")) {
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
                                            // Label jobs run only when the connection was made for
                                            // "tsc"; a label printtype paired with "esc" falls
                                            // through and prints nothing.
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

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static PrintKitchenUtils getInstance() {
        if (instance == null) {
            synchronized (PrintKitchenUtils.class) {
                if (instance == null) {
                    instance = new PrintKitchenUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Map key of the printer being connected: default_printer plus keynumber, set by case 9,
     * usbConn and connbt. Message 7 and getConnDeviceInfo also look it up.
     */
    private String key = "";
    /**
     * Final job codes; the dispatch chains compare printtype with these or with equal literals.
     */
    private final int printtype_printticket = 1;
    private final int printtype_customerrecharge = 2;
    private final int printtype_customerpointexchange = 3;
    private final int printtype_shiftrecords = 6;
    /**
     * Gates the settle follow-up branches in the handler, usbConn, connbt and the ticket senders;
     * setRetrytimes is its only writer in this class.
     */
    private boolean ifsettle = false;

    /**
     * Appends each of the three permissions not yet granted to per. per is not cleared here, so
     * requestPermission asks for everything gathered so far.
     */
    private void checkPermission() {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(HomeSettleFragment.getInstance().getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                per.add(p);
            }
        }
    }

    /**
     * Asks the activity for whatever per holds, with request code 4, the same value as
     * REQUEST_CODE; an empty list asks for nothing. The answer goes to the activity's permission
     * callback, not to this class.
     */
    private void requestPermission() {
        if (per.size() > 0) {
            String[] p = new String[per.size()];
            ActivityCompat.requestPermissions(HomeSettleFragment.getInstance().getActivity(), per.toArray(p), 4);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the singleton. Print methods post message 9 to it for WiFi, and pool tasks post
     * PRINTER_COMMAND_ERROR.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection closed
                case 7:
                    // Closes the port of the manager stored under the current key, if there is
                    // one; the entry stays in the map.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null)
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).closePort(id);
                    break;
                // printer cannot be used
                case CONN_PRINTER:
                    ToastUtils.showToastShort(StringUtils.getString(R.string.str_cann_printer));
                    break;
                // wrong printer command set
                case PRINTER_COMMAND_ERROR:
                    ToastUtils.showToastShort(StringUtils.getString(R.string.str_choice_printer_command));
                    break;
                // connection failed: retry or give up
                case 9:
                    // Out of attempts: run the settle follow-up prints when ifsettle is set, then
                    // show connectfailed on the main thread and stop without connecting.
                    if (retrytimes == 0) {
                        if (ifsettle) {
                            // For keynumber "1", the kitchen ticket follows when the settle
                            // screen's kitchen switch is checked and visible and the industry
                            // setting is "1003". Otherwise, under the same conditions on the label
                            // switch, the food label follows. Each follow-up resets the budget to
                            // 5 first, so it gets its own attempts.
                            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);

                            } else if ((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                                if (keynumber.equals("1")) {
                                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                    HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin, saleorderitems_origin);

                                } else if (keynumber.equals("2")) {
                                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                    // Keynumber "2" prints saleorderbean and saleorderitems
                                    // instead of the stored job's order.
                                    HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
                                }

                            }
                        }
                        // Observable.create without subscribeOn runs subscribe on this thread, and
                        // observeOn moves onNext to the main thread, so the toast shows there
                        // whichever thread handled the message.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.connectfailed);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    // Each WiFi attempt past the zero check spends one; after setRetrytimes(5,
                    // ...), five attempts run before the branch above reports failure.
                    retrytimes = retrytimes - 1;
                    final String ip = msg.getData().getString("Ip");
                    // An empty or missing Ip ends the attempt with the select-WiFi-printer toast,
                    // and the attempt still counts because retrytimes was already reduced.
                    if (TextUtils.isEmpty(ip)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    final String port = msg.getData().getString("Port");
                    // The print methods leave this out of their bundles, so a job's message resets
                    // the test flag to false; only a bundle carrying true selects the test
                    // branches.
                    ifprinttest = msg.getData().getBoolean("ifprinttest", false);
                    // keynumber and type overwrite the fields the receiver reads later, so the
                    // connect event is matched with this message's printer slot and command set.
                    keynumber = msg.getData().getString("keynumber");
                    type = msg.getData().getString("type");
                    // The key is default_printer plus keynumber; "wifi" and "2" give "wifi2". A
                    // keynumber outside "1" to "4" leaves key at its previous value.
                    if (keynumber.equals("1")) {
                        key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("2")) {
                        key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("3")) {
                        key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("4")) {
                        key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
                    }
                    // When a connected manager is already stored under the key, only the test
                    // print chosen by type and keynumber runs; the stored job is not replayed from
                    // here. printtestif prints only if the test flag is set, while the other three
                    // test methods print regardless.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {
                            if (type.equals("esc")) {
                                if (keynumber.equals("1")) {
                                    printtestif();
                                } else if (keynumber.equals("2")) {
                                    //分单打印
                                    printKitchenTickettest();
                                }
                            } else if (type.equals("tsc")) {
                                if (keynumber.equals("3")) {
                                    printFoodLabeltest();
                                } else if (keynumber.equals("4")) {
                                    printLabeltest();
                                }

                            }
                            return;
                        }
                    }
                    // Otherwise, look for any stored manager with the same IP, such as one opened
                    // for another keynumber, and share it under this key instead of opening a
                    // second socket.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
                        for (Map.Entry<String, DeviceConnFactoryManager> entry : HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet()) {
                            if (entry.getValue().getIp() != null) {
                                if (entry.getValue().getIp().equals(ip)) {
                                    // The for-each returns right after this put, so adding a new
                                    // key while iterating ends the iteration before next() could
                                    // run again.
                                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, entry.getValue());
                                    // Runs the test or job right away without checking
                                    // getConnState on the shared manager; the job's own print
                                    // method checks it and starts another attempt if it is down.
                                    if (ifprinttest) {
                                        if (type.equals("esc")) {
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
                                        // Replaying calls the job's public print method again. If
                                        // the shared manager is not connected, that method sends
                                        // another message 9, which spends another attempt.
                                        if (type.equals("esc")) {
                                            if (printtype == printtype_printticket) {
                                                printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                            } else if (printtype == printtype_customerrecharge) {
                                                printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                            } else if (printtype == printtype_customerpointexchange) {
                                                printTicketCustomerPointExchange(customer, exchangeFragment);
                                            } else if (printtype == printtype_customerrechargetimecard) {
                                                printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                            } else if (printtype == printtype_customertimecardconsumption) {
                                                printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                            } else if (printtype == printtype_shiftrecords) {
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
                                            } else if (printtype == printtype_printkitchenticket) {
                                                //分单打印
                                                printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                            }
                                        } else if (type.equals("tsc")) {
                                            if (printtype == (printtype_printproductslabels)) {
                                                printProductsLabels(selectedListproducts, templatesBean, printnums);
                                            } else if (printtype == (printtype_printfoodlabel)) {
                                                printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                        }

                    }
                    // No reusable manager exists, so build one for WiFi in slot keynumber plus 20.
                    // Port must parse as an int, or parseInt throws here before any connection is
                    // tried.
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp(ip)
                            .setId(Integer.valueOf(keynumber) + 20)
                            .setPort(Integer.parseInt(port))
                            .build();
                    // For keynumber "2" the slot is 22, the same index the receiver uses. The
                    // final copies keep the slot and key for the pool task even if the key field
                    // changes before it runs.
                    final int slot = Integer.valueOf(keynumber) + 20;
                    final String slotkey = key;
                    threadPool = ThreadPool.getInstantiation();
                    // openPort runs on a pool thread, and its result is not checked here; the job
                    // is replayed only from the receiver's CONNECTED case.
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            // build() is read back from getDeviceConnFactoryManagers() at the
                            // slot; if that entry is null, nothing is opened or stored.
                            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[slot] != null) {
                                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[slot].openPort();

                                // Stored right after openPort returns, so a later print call finds
                                // the entry and decides by getConnState.
                                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(slotkey, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[slot]);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the receiver for registration; it acts only on the USB permission action and on
     * action_connect_state.
     */
    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * Builds a fixed sample order and item and sends them through printKitchenTicket, the same
     * path as a real job, so the test also covers connection setup and replaces the stored kitchen
     * order.
     */
    private void printKitchenTickettest() {

        SALEORDERS saleorders = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
        SALEORDERITEMS saleorderitems = GsonUtils.fromJsonString("{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);
        CUSTOMERS customers = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"sample mail.example\",\"customer_id\":1178159,\"customer_name\":\"sample mail.example\",\"customer_pinyin\":\"sample@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13800000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);

        final List<SALEORDERITEMS> list_special = new ArrayList<>();
        list_special.add(saleorderitems);

        // With industry "1003", a second item with parent_seq 1 is added as a child of the first
        // (seq 1). Otherwise the order totals and the single item's price are set to 20.00,
        // matching that item's sale_price.
        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            SALEORDERITEMS saleorderitems2 = GsonUtils.fromJsonString("{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class);
            list_special.add(saleorderitems2);
        } else {
            saleorders.setTotal_amount("20.00");
            saleorders.setTotal_qty("1");
            saleorders.setTotal_points("20.00");
            saleorders.setPay("20.00");
            list_special.get(0).setPrice("20.00");
        }
        printKitchenTicket(saleorders, list_special);

    }

    /**
     * Stores the order for replay, then checks the manager under default_printer plus "2". If it
     * is connected, the ticket is queued to print. If not, printtype_printkitchenticket is
     * recorded and a connection for keynumber "2" with type "esc" is started.
     */
    public void printKitchenTicket(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {
        this.saleorder_origin = saleorderbean;
        this.saleorderitems_origin = saleorderitems;
        //判断打印机是否链接，如果已链接按链接的方式打，如果没有连接先选择打印机连接,连接后打印，此时会传入参数！
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2") == null || !HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getConnState()) {
            printtype = printtype_printkitchenticket;
            // There is no default case: a default_printer other than "wifi", "usb" or "bt" starts
            // nothing, and the job stays pending with no message.
            switch (App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()) {
                case "wifi":
                    String strIp = App.getInstance().getPrinter_kitchenBean().getPrinter().getIp();
                    // Without an IP, no message is sent and no attempt is spent; the toast is
                    // posted to the main thread.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_kitchenBean().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\t" + "strPort --> " + strPort);
                    // An empty port also skips the message, silently, since only the IP check
                    // shows a toast.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message message = Message.obtain();
                        message.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        // Keynumber "2" makes case 9 build the key from the kitchen settings and
                        // use WiFi slot 22.
                        bundle.putString("keynumber", "2");
                        bundle.putString("type", "esc");
                        message.setData(bundle);
                        getmHandler().sendMessage(message);
                    }
                    break;
                case "usb":
                    // A null device from the lookup is handled in usbConnfirststep with a toast.
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_kitchenBean().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "2", "esc");
                    break;
                case "bt":
                    // connbt does the attempt count and MAC check itself, on an io thread.
                    connbt(App.getInstance().getPrinter_kitchenBean().getPrinter().getMac(), "2", "esc");
                    break;
            }
        } else {

            // Already connected, so print on a pool thread after confirming the manager is in ESC
            // mode.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                public void run() {
                    // The manager is read again when the task runs, not when it was queued.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        //打印出票
                        printKitchenTicket_ESC(saleorderbean, saleorderitems);
                    } else {//非ESC指令的打印机交给Handler处理
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Builds the kitchen ESC bytes and sends them once to the keynumber "2" manager; unlike the
     * receipt senders, print_copy is not applied. When ifsettle is set, the same settle follow-up
     * as in the handler runs afterwards.
     */
    private void printKitchenTicket_ESC(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {
        Vector<Byte> datas = EscCommandsUtils_PrintKitchen.getInstance().getEsc_kitchenprintticket(saleorderbean, saleorderitems).getCommand();
        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").sendDataImmediately(datas);
        if (ifsettle) {
            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                HomeSettleFragment.getInstance().printKitchenTicket(saleorderbean, saleorderitems);//去出小票
            } else if ((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);//去出标签
            }
        }
    }

    /**
     * Food-label test: the same sample order and optional child item as printKitchenTickettest,
     * sent through printFoodLabel.
     */
    private void printFoodLabeltest() {

        SALEORDERS saleorders = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
        SALEORDERITEMS saleorderitems = GsonUtils.fromJsonString("{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);
        CUSTOMERS customers = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"sample mail.example\",\"customer_id\":1178159,\"customer_name\":\"sample mail.example\",\"customer_pinyin\":\"sample@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13800000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);

        final List<SALEORDERITEMS> list_special = new ArrayList<>();
        list_special.add(saleorderitems);

        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            SALEORDERITEMS saleorderitems2 = GsonUtils.fromJsonString("{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class);
            list_special.add(saleorderitems2);
        } else {
            saleorders.setTotal_amount("20.00");
            saleorders.setTotal_qty("1");
            saleorders.setTotal_points("20.00");
            saleorders.setPay("20.00");
            list_special.get(0).setPrice("20.00");
        }
        // printFoodLabel connects first when needed and replaces the stored food-label order with
        // this sample.
        printFoodLabel(saleorders, list_special);
    }
    /**
     * 打印美食标签
     * @param saleorderbean
     * @param saleorderitems
     */
    public void printFoodLabel(final SALEORDERS saleorderbean,final List<SALEORDERITEMS> saleorderitems) {
        // Stored so the connect paths can call printFoodLabel again with this order after the port
        // opens.
        saleorder_origin = saleorderbean;
        saleorderitems_origin = saleorderitems;
        // With a connected manager under default_printer plus "3", the label is queued and the
        // method returns; otherwise it falls through to connecting.
        if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3") != null){
            if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3").getConnState()) {
                threadPool = ThreadPool.getInstantiation();
                threadPool.addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Labels need TSC mode; a manager in any other mode gets the command-error
                        // toast, and nothing prints.
                        if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3").getCurrentPrinterCommand() ==PrinterCommand.TSC){
                            printLabelAuto_Food(saleorderbean,saleorderitems);
                            return;
                        }else {
                            mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                            return;
                        }
                    }
                });
                return;
            }
        }
        // Set only when not connected, so the replay after connecting reaches printFoodLabel
        // through the "tsc" dispatch.
        printtype = printtype_printfoodlabel;
        // All three transports behave as in printKitchenTicket, here with keynumber "3" and type
        // "tsc"; a default_printer matching no case starts nothing.
        switch (App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()){
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(),App.getInstance().getPrinter_tagBean().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice,"3","tsc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_tagBean().getPrinter().getIp();
                if(TextUtils.isEmpty(strIp)){
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(Object o) {
                            ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    });
                    return;
                }
                String strPort = App.getInstance().getPrinter_tagBean().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message msg = Message.obtain();
                    msg.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "3");
                    bundle.putString("type","tsc");
                    msg.setData(bundle);
                    getmHandler().sendMessage(msg);
                }
                break;
            case "bt":
                String strMac = App.getInstance().getPrinter_tagBean().getPrinter().getMac();
                connbt(strMac,"3","tsc");
                break;
        }
    }

    /** 打印美食标签 */
    public void printLabelAuto_Food(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitemss) {
        // Keeps only items whose parent_seq is 0. Each of these becomes one label, and items whose
        // parent_seq points at its seq are folded into that label's tastes and price.
        List<SALEORDERITEMS> saleorderitems_nochild = new ArrayList<>();
        for(int i=0;i<saleorderitemss.size();i++){
            if(saleorderitemss.get(i).getParent_seq()==0){
                saleorderitems_nochild.add(saleorderitemss.get(i));
            }
        }
        // Label size, offsets and line layout come from the tag printer settings and are shared by
        // every label in this call.
        PRINTER_TAGBean printer_orderBean = App.getInstance().getPrinter_tagBean();

        String currency = StringUtils.getString(R.string.currency);

        // One LabelCommand is built and sent per top-level item, so three parent items give three
        // labels.
        for(int i=0;i<saleorderitems_nochild.size();i++) {
            SALEORDERITEMS parent_product = saleorderitems_nochild.get(i);
            List<SALEORDERITEMS> child_products = new ArrayList<SALEORDERITEMS>();
            // Objects.equals compares the values and is null-safe. A child whose parent_seq
            // matches no top-level seq appears on no label.
            for(int j=0;j<saleorderitemss.size();j++){
                if(Objects.equals(saleorderitemss.get(j).getParent_seq(), parent_product.getSeq())){
                    child_products.add(saleorderitemss.get(j));
                }
            }
            LabelCommand labelCommand = new LabelCommand();
            // The width and height settings are strings and must parse as integers.
            labelCommand.addSize(Integer.valueOf(printer_orderBean.getLabel_width()), Integer.valueOf(printer_orderBean.getLabel_height()));
            // Fixed header from the printer library; addCls clears the buffer, so each label
            // starts empty.
            labelCommand.addGap(2);
            labelCommand.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            labelCommand.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            labelCommand.addReference(8, 8);
            labelCommand.addTear(EscCommand.ENABLE.ON);
            labelCommand.addCls();
            // 每行可容纳的字符长度，按标签宽度取值
            int lengthtemp = 0;
            // Characters per text line for each supported label width: 30 gives 19, 40 gives 26,
            // 50 gives 32, 60 gives 39, 70 gives 45, 80 gives 52, 90 gives 58 and 100 gives 65.
            // Any other width leaves 0.
            if(printer_orderBean.getLabel_width().equals("30")) {
                lengthtemp=19;
            }else if(printer_orderBean.getLabel_width().equals("40")) {
                lengthtemp=26;
            }else if(printer_orderBean.getLabel_width().equals("50")) {
                lengthtemp=32;
            }else if(printer_orderBean.getLabel_width().equals("60")) {
                lengthtemp=39;
            }else if(printer_orderBean.getLabel_width().equals("70")) {
                lengthtemp=45;
            }else if(printer_orderBean.getLabel_width().equals("80")) {
                lengthtemp=52;
            }else if(printer_orderBean.getLabel_width().equals("90")) {
                lengthtemp=58;
            }else if(printer_orderBean.getLabel_width().equals("100")) {
                lengthtemp=65;
            }
            // Text start point. font_voffset is declared per label and grows by 30 for each
            // printed line, so fields stack downward in the order the settings list them.
            int font_hoffset = Integer.valueOf(printer_orderBean.getH_offset());
            int font_voffset = Integer.valueOf(printer_orderBean.getV_offset());
            // getLines() is a list of rows, each a list of field names. Every name prints on its
            // own line or lines, so a row with two names still takes at least two lines.
            for (int ii = 0; ii < printer_orderBean.getLines().size(); ii++) {
                List<String> tag_line = printer_orderBean.getLines().get(ii);
                for (int j = 0; j < tag_line.size(); j++) {
                    // Field names other than the five cases here are skipped without moving
                    // font_voffset.
                    switch (tag_line.get(j)) {
                        case "product_name": {
                            String label_tag_text = null;
                            if (parent_product.getProduct_name() == null) {
                                label_tag_text = "";
                            } else {
                                label_tag_text = parent_product.getProduct_name();
                            }
                            // Wraps long text: while it measures more than lengthtemp, print the
                            // first lengthtemp-wide piece and strip it from the text. With
                            // lengthtemp 26 and a text measuring 60, pieces print until the rest
                            // measures 26 or less, and each piece adds 30 to font_voffset.
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            // The tail prints only if non-empty, so an empty field takes no
                            // vertical space.
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                        case "desk_no": {
                            String label_tag_text = null;
                            // A null desk number prints nothing; otherwise the desk_no string
                            // resource goes in front of it.
                            if(saleorderbean.getDesk_no()==null){
                                label_tag_text = "";
                            }else{
                                label_tag_text = StringUtils.getString(R.string.desk_no) + saleorderbean.getDesk_no();
                            }
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                        case "sale_date": {
                            String label_tag_text = null;
                            // The date comes from the item, not from the order.
                            if(parent_product.getSale_date()==null){
                                label_tag_text = "";
                            }else{
                                label_tag_text = parent_product.getSale_date();
                            }
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                        case "tastes": {
                            String label_tag_text = null;
                            // Starts from the parent's tastes and appends each child's product
                            // name, comma-separated. Tastes "a,b" with one child named "c" give
                            // "a,b,c"; empty tastes start with the first child's name alone.
                            label_tag_text = parent_product.getTastes() == null ? "" : parent_product.getTastes();
                            for(int k=0;k<child_products.size();k++){
                                if(TextUtils.isEmpty(label_tag_text)){
                                    label_tag_text = child_products.get(k).getProduct_name();
                                }else{
                                    label_tag_text = label_tag_text + ","+child_products.get(k).getProduct_name();
                                }
                            }
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                        case "sale_price": {
                            String label_tag_text = null;
                            // The label price is the parent's sale_price plus every child's, each
                            // parsed with Double.valueOf; 20.00 plus a 3.00 child gives 23.00. A
                            // sale_price that is not a number throws NumberFormatException and
                            // stops the remaining labels.
                            Double total_sale_price = Double.valueOf(parent_product.getSale_price());
                            for(int k=0;k<child_products.size();k++){
                                total_sale_price = CalculationUtils.add(total_sale_price,Double.valueOf(child_products.get(k).getSale_price()));
                            }
                            // round2half_up formats the sum, and the currency string resource goes
                            // in front of it.
                            label_tag_text = currency + NumberUtils.round2half_up(total_sale_price);
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                    }
                }
            }
            // Closing commands from the library, in this order: print, sound, then the cash-drawer
            // command. The product label sender ends each label the same way.
            labelCommand.addPrint(1, 1);
            labelCommand.addSound(2, 100);
            labelCommand.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);

            Vector<Byte> datas = labelCommand.getCommand();

            // Checked for every label: if the manager under default_printer plus "3" is gone, this
            // label and all the ones after it are skipped.
            if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3")==null){return;}
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3").sendDataImmediately(datas);
        }
    }


    // Prints a sample ticket built from fixed data, once per pending test request.
    private void printtestif() {
        // Prints only while a test is pending, and clears the flag first, so the several connect
        // paths that call this print at most one sample per request.
        if (ifprinttest) {
            ifprinttest = false;
            String printjson = "{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}";
            SALEORDERS saleorders = GsonUtils.fromJsonString(printjson, SALEORDERS.class);
            String printjson_saleorderitems= "{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}";
            SALEORDERITEMS saleorderitems = GsonUtils.fromJsonString(printjson_saleorderitems,SALEORDERITEMS.class);
            String printjson_customer = "{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"democustomer mail.example\",\"customer_id\":1178159,\"customer_name\":\"democustomer mail.example\",\"customer_pinyin\":\"democustomer@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13800000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}";
            CUSTOMERS customers = GsonUtils.fromJsonString(printjson_customer,CUSTOMERS.class);
            List<SALEORDERITEMS> list = new ArrayList<>();
            list.add(saleorderitems);

            // The sample depends on the industry setting as in printKitchenTickettest; here the
            // items carry no seq field, only parent_seq.
            if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                String printjson_saleorderitems_gamezhu = "{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}";
                SALEORDERITEMS saleorderitems_gamezhu = GsonUtils.fromJsonString(printjson_saleorderitems_gamezhu,SALEORDERITEMS.class);
                list.add(saleorderitems_gamezhu);
            } else {
                saleorders.setTotal_amount("20.00");
                saleorders.setTotal_qty("1");
                saleorders.setTotal_points("20.00");
                saleorders.setPay("20.00");
                list.get(0).setPrice("20.00");

            }
            // Sends straight to the manager under default_printer plus "1", print_copy times,
            // using whatever timeCardProductsBean field is stored; the connection itself is not
            // checked here.
            printTicketAuto_CustomerTimecardConsumption(saleorders, list, customers, timeCardProductsBean);

        }
    }
    /**
     * Starts a USB connection on an io thread. It checks the device and records keynumber and type
     * for the receiver. Then it connects at once if permission is already held, or asks the user
     * and lets the receiver continue when the answer arrives.
     */
    public void usbConnfirststep(final UsbDevice usbDevice, final String number, final String type) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // io pool threads have no Looper of their own; one is prepared so Looper-bound
                // calls made here can run, and it is drained below.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // A null device ends here with a toast, before any field changes or any attempt is
                // spent; onNext is never emitted on this path.
                if (usbDevice == null) {
                    ToastUtils.showToastShort(R.string.pleaseselectusbprinterfirst);
                    return;
                }
                // Recorded before the permission request, because the receiver receives only the
                // device and needs these to pick the slot and command set.
                PrintKitchenUtils.this.type = type;
                keynumber = number;
                // With permission already held, usbConn runs directly on this io thread.
                if (usbManager.hasPermission(usbDevice)) {
                    usbConn(usbDevice, number);
                } else {
                    // The action must match the receiver's first case. The system shows the
                    // permission dialog and delivers the answer as that broadcast.
                    Intent intent = new Intent("com.android.example.USB_PERMISSION");
                    mPermissionIntent = PendingIntent.getBroadcast(HomeSettleFragment.getInstance().getActivity(), 0, intent, 0);
                    usbManager.requestPermission(usbDevice, mPermissionIntent);
                }
                // quitSafely() lets Looper.loop() deliver the messages already queued on this io
                // thread and then return, so onNext below runs after that.
                Looper.myLooper().quitSafely();
                Looper.loop();
                // Emitted after the loop returns; the observer ignores the value.
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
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

    /**
     * Opens or reuses a USB connection for a slot and prints right away when a usable manager
     * exists. Only number "2" is acted on; any other number returns without doing anything.
     */
    public void usbConn(UsbDevice usbDevice, final String number) {
        if (number.equals("2")) {
            // No retries left: hand over to the settle screen's follow-up prints and report the failure
            if (retrytimes ==0) {
                // With ifsettle set, the follow-up prints run before the failure toast, as in
                // handler case 9.
                if (ifsettle) {
                    if (number.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE) {
                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                            HomeSettleFragment.getInstance().setRetrytimes(5, true);
                            HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin,saleorderitems_origin);
                        }
                    } else if ((number.equals("1") || number.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE) {
                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {

                            if (number.equals("1")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin,saleorderitems_origin);
                            } else if (number.equals("2")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
                            }
                        }
                    }
                }


                // The failure toast is posted to the main thread, since this may run on
                // usbConnfirststep's io thread.
                io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {


                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.connectfailed);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                return;

            }

            // One attempt is spent per call that gets past the zero check.
            retrytimes--;
            // Same key rule as case 9: "usb" plus "2" gives "usb2".
            if (number.equals("1")) {
                key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+number;
            } else if (number.equals("2")) {
                key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + number;
            }else if (number.equals("3")) {
                key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+number;
            }else if (number.equals("4")) {
                key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()+number;
            }
            // Already connected under this key: run the matching test print and stop; the stored
            // job is not replayed from here.
            if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {
                if (type.equals("esc")) {
                    if (number.equals("1")) {
                        printtestif();
                    } else if (number.equals("2")) {
                        printKitchenTickettest();
                    }
                } else if (type.equals("tsc")) {
                    if (number.equals("3")) {
                        printFoodLabeltest();
                    } else if (number.equals("4")) {
                        printLabeltest();
                    }
                }
                return;
            }
            // Reuse an already opened connection to the same USB device under this printer's key
            if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
                // The loop returns right after the put below, so the map is not iterated again
                // once it has been changed.
                Iterator<Map.Entry<String, DeviceConnFactoryManager>> iterator = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, DeviceConnFactoryManager> next = iterator.next();
                    // Devices are matched by device name. The first open manager for the same
                    // device is stored under this key too, so both keys share one connection.
                    if (next.getValue().usbDevice() != null && next.getValue().usbDevice().getDeviceName().equals(usbDevice.getDeviceName())) {


                        // Both keys now point at one manager, and the receiver's disconnect loop
                        // removes them together.
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, next.getValue());
                        // The test or job runs right away without checking getConnState on the
                        // shared manager; the job's print method checks it and reconnects if it is
                        // down.
                        if (ifprinttest) {

                            if (type.equals("esc")) {
                                if (number.equals("1")) {
                                    printtestif();
                                } else if (number.equals("2")) {
                                    printKitchenTickettest();
                                }
                            } else if (type.equals("tsc")) {
                                if (number.equals("3")) {
                                    printFoodLabeltest();
                                } else if (number.equals("4")) {
                                    printLabeltest();
                                }
                            }

                        } else {

                            if (type.equals("esc")) {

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
                                } else if (printtype == printtype_printkitchenticket) {
                                    printKitchenTicket(saleorder_origin,saleorderitems_origin);
                                }

                            } else if (type.equals("tsc")) {
                                if (printtype == printtype_printproductslabels) {
                                    printProductsLabels(selectedListproducts, templatesBean, printnums);
                                } else if (printtype == printtype_printfoodlabel) {
                                    printFoodLabel(saleorder_origin,saleorderitems_origin);
                                }
                            }

                        }
                        return;
                    }
                }
            }


            // No open manager exists for this device, so build one in slot number plus 10; "2"
            // gives 12, the index the receiver reads for this device.
            new DeviceConnFactoryManager.Build()
                    .setId(Integer.valueOf(number) + 10)
                    .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.valueOf("USB"))
                    .setUsbDevice(usbDevice)
                    .setContext(HomeSettleFragment.getInstance().getActivity())
                    .build();
            // openPort is called directly on the current thread, unlike the WiFi path, which
            // queues it on the pool.
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(number) + 10].openPort();
            // Stored under key once openPort returns; the job is replayed later from the
            // receiver's CONNECTED case.
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(number) + 10]);


        }
    }

    /**
     * Describes the manager under key as text: the connection method on one line, then that
     * method's address fields. It returns an empty string when nothing is stored, when the manager
     * is not connected, or for a method not listed.
     */
    private String getConnDeviceInfo() {
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key);
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            // Compares the enum's toString, so the method names must match these literals exactly.
            if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "USB\n";
                str += "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
            } else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "WIFI\n";
                str += "IP: " + deviceConnFactoryManager.getIp() + "\t";
                str += "Port: " + deviceConnFactoryManager.getPort();
            } else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "BLUETOOTH\n";
                str += "MacAddress: " + deviceConnFactoryManager.getMacAddress();
            } else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "SERIAL_PORT\n";
                str += "Path: " + deviceConnFactoryManager.getSerialPortPath() + "\t";
                str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return str;
    }

    /**
     * Bluetooth counterpart of usbConn and case 9, run on an io thread. It spends an attempt, then
     * prints at once if the key is connected, shares a manager already opened for the same MAC, or
     * opens a new one in slot keynumber plus 30.
     */
    public void connbt(String macaddress, String keynumber, String type) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // This runs on an io thread, so it gets its own Looper here. The looper is quit
                // safely at the end, so Looper.loop() returns at once and emitter.onNext runs.
                // The early returns below skip the loop entirely.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                // keynumber and type in this block are the parameters, which shadow the fields of
                // the same names.
                if (retrytimes == 0) {
                    if (ifsettle) {
                        if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                            HomeSettleFragment.getInstance().setRetrytimes(5, true);
                            HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);

                        } else if ((keynumber.equals("1")||keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                            if (keynumber.equals("1")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin, saleorderitems_origin);
                            } else if (keynumber.equals("2")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
                            }
                        }


                    }
                    // The failure toast is moved to the main thread; the return that follows also
                    // skips the Looper drain at the end.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            emitter.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(Object o) {
                            ToastUtils.showToastShort(R.string.connectfailed);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                    return;
                } else {
                    // The attempt is counted before the MAC check, so an empty MAC still uses one.
                    retrytimes--;
                }

                // An empty MAC shows its toast directly on this thread, which has the Looper
                // prepared above.
                if (TextUtils.isEmpty(macaddress)) {
                    ToastUtils.showToastShort(R.string.pleaseselectbtprinterfirst);
                    return;
                } else {
                    // Same key rule as the other transports: "bt" plus "4" gives "bt4".
                    if (keynumber.equals("1")) {
                        key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("2")) {
                        key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("3")) {
                        key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("4")) {
                        key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
                    }
                    // Copies the parameters into the fields the receiver reads after connecting;
                    // PrintKitchenUtils.this is needed because the parameters shadow them.
                    PrintKitchenUtils.this.keynumber = keynumber;
                    PrintKitchenUtils.this.type = type;
                    // When the key is already connected, only the test print for type and
                    // keynumber runs, as in the WiFi and USB paths.
                    if ((HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null
                            && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState())) {//同一种macaddress不用重复连接
                        if (type.equals("esc")) {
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
                    } else {//不同mac地址的蓝牙连接；相同mac地址的现将其他的状态改变,再将该新的添加进去
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
                            for (Map.Entry<String, DeviceConnFactoryManager> entry : HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet()) {
                                if (entry.getValue().getMacAddress() != null && entry.getValue().getMacAddress().equals(macaddress)) {
                                    // The first manager with the same MAC is shared under this
                                    // key, and the pending test or job runs right away; the return
                                    // below ends the iteration after the put.
                                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, entry.getValue());
                                    if (ifprinttest) {
                                        if (type.equals("esc")) {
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
                                            } else if (printtype == printtype_printkitchenticket) {
                                                printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                            }
                                        } else if (type.equals("tsc")) {
                                            if (printtype == printtype_printproductslabels) {
                                                printProductsLabels(selectedListproducts, templatesBean,printnums);
                                            } else if (printtype == printtype_printfoodlabel) {
                                                printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                        }

                        // Slot is keynumber plus 30, so keynumber "3" gives 33.
                        new DeviceConnFactoryManager
                                .Build()
                                .setId(Integer.valueOf(keynumber)+30)
                                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                                .setMacAddress(macaddress)
                                .build();
                        // Opened on this io thread; the map entry is written after openPort
                        // returns, and the job waits for the receiver's CONNECTED case.
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber)+30].openPort();
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber)+30]);
                    }
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object msg) {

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
     * Prints an ESC ticket for an order on the printer from getPrinter_rcp, under key
     * default_printer plus "1". Every argument is stored first, so the connect paths can call this
     * again with the same values once a connection opens.
     */
    public void printTicket(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems,  CUSTOMERS customer, EditText[] editTexts, PaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        this.saleorder_origin = saleorderbean;
        this.saleorderitems_origin = saleorderitems;
        this.customer = customer;
        this.editTexts = editTexts;
        this.paymentAdapter = paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;
        // If connected, build and send on a pool thread. If missing or disconnected, record
        // printtype 1 and connect.
        if ((HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState())) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The mode is checked when the task runs; a manager not in ESC mode gets the
                    // command-error toast, and nothing prints.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto(saleorderbean, saleorderitems,  customer, editTexts, paymentAdapter, save, ifreprint);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            // printtype must be set before connecting, because the receiver and the reuse branches
            // pick the replayed method by it.
            printtype = 1;
            // The transport comes from default_printer; values other than "usb", "wifi" and "bt"
            // leave the job pending without any message.
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()){
                case "usb":
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(),
                            App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;

                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                        return;
                    }

                    // Get port.
                    String strPort =  App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // Both IP and port are needed; an empty port sends nothing and shows nothing.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)){
                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        // Ip, Port, keynumber and type are the keys case 9 reads. ifprinttest is
                        // left out, so case 9 clears the test flag for this job.
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        getmHandler().sendMessage(msg);
                    }
                    break;
                case "bt":
                    // connbt does its own attempt counting and MAC check on an io thread.
                    connbt( App.getInstance().getPrinter_rcp().getPrinter().getMac(),"1","esc");

                    break;
            }
        }
    }


    /**
     * Refund variant of printTicket. The payment adapter is a RefundPaymentAdapter, kept in
     * paymentAdapterrefund, and the replay code is printtype_printticketrefund.
     */
    public void printTicketrefund(final SALEORDERS saleorder, final List<SALEORDERITEMS> saleorderitems, final CUSTOMERS customer, final EditText[] editTexts, final RefundPaymentAdapter paymentAdapter, final String save, final boolean ifreprint) {

        saleorder_origin = saleorder;
        saleorderitems_origin = saleorderitems;
        this.customer = customer;
        this.editTexts = editTexts;
        paymentAdapterrefund = paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;

        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutorefund(saleorder, saleorderitems, customer, editTexts, paymentAdapter, save, ifreprint);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            // Returns after queuing, so the connection code below runs only when not connected.
            return;
        }

        printtype = printtype_printticketrefund;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice, "1", "esc");
                break;
            case "wifi":
                final String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(strIp)) {
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                    return;
                }
                String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                }
                break;
            case "bt":
                String mac = App.getInstance().getPrinter_rcp().getPrinter().getMac();
                connbt(mac, "1", "esc");
                break;
        }

    }

    /**
     * Timecard consumption ticket on the receipt printer. It stores the order, items, customer and
     * timeCardProductsBean, then prints or connects with printtype 5, in the same way as
     * printTicket.
     */
    public void printTicketCustomerTimecardConsumption(final SALEORDERS saleorder, final List<SALEORDERITEMS> saleorderitems, final CUSTOMERS customer, final SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean) {

        saleorder_origin = saleorder;
        saleorderitems_origin = saleorderitems;
        this.customer = customer;
        this.timeCardProductsBean = timeCardProductsBean;

        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto_CustomerTimecardConsumption(saleorder, saleorderitems, customer, timeCardProductsBean);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        }

        printtype = printtype_customertimecardconsumption;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice, "1", "esc");
                break;
            case "wifi":
                final String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(strIp)) {
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                    return;
                }
                String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                }
                break;
            case "bt":
                String mac = App.getInstance().getPrinter_rcp().getPrinter().getMac();
                connbt(mac, "1", "esc");
                break;
        }

    }

    /**
     * Builds the ESC bytes once and sends the same Vector print_copy times; a print_copy of 2
     * prints two identical tickets, and 0 prints none. Runs on the pool thread after the ESC
     * check.
     */
    void printTicketAuto(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts, PaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc(saleorder, saleorderitems, customer, editTexts, paymentAdapter, save, ifreprint).getCommand();

        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            // The manager is looked up again for each copy under default_printer plus "1".
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
        }
        // The settle follow-up tests the keynumber field, which holds the value from the last
        // connection attempt, not one tied to this ticket.
        if (ifsettle) {
            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                HomeSettleFragment.getInstance().printKitchenTicket(saleorder, saleorderitems);
            } else if ((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                HomeSettleFragment.getInstance().printFoodLabel(saleorder, saleorderitems);
            }
        }
    }

    /**
     * Refund counterpart of printTicketAuto, built with getEsc_refund, with the same copy loop and
     * settle follow-up.
     */
    void printTicketAutorefund(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts, RefundPaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_refund(saleorder, saleorderitems, customer, editTexts, paymentAdapter, save, ifreprint).getCommand();

        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
        }
        if (ifsettle) {
            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                HomeSettleFragment.getInstance().printKitchenTicket(saleorder, saleorderitems);
            } else if ((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                HomeSettleFragment.getInstance().printFoodLabel(saleorder, saleorderitems);
            }
        }
    }

    /**
     * Sends print_copy copies of the timecard consumption bytes, with no settle follow-up;
     * printtestif also calls this directly with sample data.
     */
    void printTicketAuto_CustomerTimecardConsumption(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_CustomerTimecardConsumption(saleorder, saleorderitems, customer, timeCardProductsBean).getCommand();

        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
        }

    }


    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Print methods post WiFi attempts (message 9) to the handler through this getter.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Recharge ticket on the receipt printer. It stores customer, fragment and payment for replay,
     * then prints on a pool thread if connected or connects with printtype 2.
     */
    public void printTicketCustomerRecharge(final CUSTOMERS customer, final RechargeFragment rechargeFragment, final String payment) {
        this.customer = customer;
        this.rechargeFragment = rechargeFragment;
        this.payment = payment;

        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutoCustomerRecharge(customer, rechargeFragment, payment);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        }

        // printtype 2 equals printtype_customerrecharge, the code the dispatch chains test with
        // the literal 2.
        printtype = 2;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice, "1", "esc");
                break;
            case "wifi":
                final String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(strIp)) {
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                    return;
                }
                String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                }
                break;
            case "bt":
                String mac = App.getInstance().getPrinter_rcp().getPrinter().getMac();
                connbt(mac, "1", "esc");
                break;
        }
    }

    /**
     * Builds the recharge ESC bytes from the customer, fragment and payment, then sends print_copy
     * copies to the manager under default_printer plus "1".
     */
    private void printTicketAutoCustomerRecharge(CUSTOMERS customer, RechargeFragment rechargeFragment, String payment) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_customerrecharge(customer, rechargeFragment, payment).getCommand();

        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
        }
    }

    /**
     * Points-exchange ticket on the receipt printer; stores the customer and fragment, then prints
     * or connects with printtype 3.
     */
    public void printTicketCustomerPointExchange(CUSTOMERS customer, ExchangeFragment exchangeFragment) {
        this.customer = customer;
        this.exchangeFragment = exchangeFragment;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutoCustomerPointExchange(customer, exchangeFragment);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

            return;
        } else {
            //打印机未连接
            printtype = 3;
            // Unlike printTicket, this switch has a default case, which likewise does nothing.
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Object>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        getmHandler().sendMessage(msg);
                    }
                    break;
                case "bt":
                    //蓝牙连接
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the exchange ESC command's Vector print_copy times to the receipt manager.
     */
    void printTicketAutoCustomerPointExchange(CUSTOMERS customer, ExchangeFragment exchangeFragment) {
        EscCommandsUtils instance = EscCommandsUtils.getInstance();
        Vector rt = instance.getEsc_customerpointexchange(customer, exchangeFragment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(rt);
        }
    }

    /**
     * Timecard recharge ticket. It stores the customer, selected products and payment, then prints
     * or connects with printtype_customerrechargetimecard (4).
     */
    public void printTicketCustomerRechargeTimecard(CUSTOMERS customer, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> src, String payment) {
        this.customer = customer;
        this.selectedList = src;
        this.payment = payment;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutoCustomerRechargeTimecard(customer, src, payment);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

            return;
        } else {
            //打印机未连接
            printtype = printtype_customerrechargetimecard;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Object>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        getmHandler().sendMessage(msg);
                    }
                    break;
                case "bt":
                    //蓝牙连接
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the timecard recharge bytes print_copy times to the receipt manager.
     */
    void printTicketAutoCustomerRechargeTimecard(CUSTOMERS customer, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> src, String payment) {
        EscCommandsUtils instance = EscCommandsUtils.getInstance();
        Vector rt = instance.getEsc_customerrechargetimecard(customer, src, payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(rt);
        }
    }

    /**
     * Shift-record ticket. Only ifreprint is stored, so a replay prints the records that
     * getEsc_shiftrecords builds at replay time.
     */
    public void printShiftRecords(boolean ifreprint) {
        this.ifreprint = ifreprint;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoShiftRecords(ifreprint);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        } else {
            //打印机未连接
            printtype = 6;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Object>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        getmHandler().sendMessage(msg);
                    }
                    break;
                case "bt":
                    //蓝牙连接
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the shift-record bytes print_copy times to the receipt manager.
     */
    void printAutoShiftRecords(boolean ifreprint) {
        EscCommandsUtils instance = EscCommandsUtils.getInstance();
        Vector rt = instance.getEsc_shiftrecords(ifreprint).getCommand();

        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(rt);
        }
    }

    /**
     * Set before a test print so the connect paths take the test branch; printtestif clears it,
     * and case 9 overwrites it from its bundle.
     */
    public void setIfprinttest(boolean ifprinttest) {
        this.ifprinttest = ifprinttest;
    }

    //标签打印测试
    void printLabeltest() {
        // Fixed sample product list for the product-label test.
        String products = "[{\"active\":\"ON\",\"art_no\":\"b9dcd6b1-a566-428b-a4b6-472fb8934327\",\"barcode\":\"6925911521960\",\"brand_id\":0,\"brand_name\":\"NIKE\",\"category_id\":28249,\"category_name\":\"洗涤用品\",\"commission_amount\":\"3.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_prop1\":\"涤纶\",\"cust_prop2\":\"\",\"cust_prop3\":\"\",\"cust_prop4\":\"\",\"cust_prop5\":\"\",\"cust_props\":\"45号\",\"del_flag\":0,\"discount_enabled\":1,\"gift_enabled\":0,\"have_cust_prop\":0,\"item_no\":\"10001\",\"makings\":\"皮革\",\"origin\":\"中国\",\"outlet_id\":100,\"pinyin_code\":\"MMYXSJBJZXYFZF2.16J\",\"point_enabled\":1,\"point_exchange_enabled\":0,\"point_rate\":1,\"price\":\"13.0\",\"product_id\":1821803,\"product_name\":\"妈妈壹选升级版金装洗衣粉皂粉2.16斤\",\"production_date\":\"\",\"scale_flag\":0,\"shared\":0,\"size\":\"加大款\",\"sku\":\"6925911521960\",\"stocks\":[{\"company_id\":100,\"outlet_id\":100,\"product_id\":1821803,\"qty\":\"8.0\",\"stock_id\":2,\"trans_date\":\"2018-12-19T16:19:04\"}],\"supplier_id\":0,\"supplier_name\":\"\",\"supply_price\":\"12.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"wholesale_price\":\"13.0\",\"unit\":\"双\",\"save_days\":\"365\",\"production_date\":\"2019-01-02\"}]";
        // A TypeToken supplies the generic List<PRODUCTS> type to Gson, since a class literal
        // cannot carry the element type.
        Type listType = new TypeToken<List<PRODUCTS>>() {
        }.getType();
        List<PRODUCTS> list = (List<PRODUCTS>) GsonUtils.fromJsonString(products, listType);
        List<Integer> ctn = new ArrayList<>();
        ctn.add(1);
        // A null template makes printAutoProductsLabels use the default template, and the list [1]
        // gives one copy. This sends straight away, with no connection check and no connect step.
        printAutoProductsLabels(list, null, ctn);
    }

    /**
     * 打印批量商品标签
     */
    public void printProductsLabels(List<PRODUCTS> selectedList, PRINTER_LBLBean.TemplatesBean templatesBean, List<Integer> printnums) {
        // Prints product labels on the printer from getPrinter_lblBean, under key default_printer
        // plus "4". It stores products, template and copy counts for replay, then prints in TSC
        // mode on a pool thread or connects with printtype 12.
        this.selectedListproducts = selectedList;
        this.templatesBean = templatesBean;
        this.printnums = printnums;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Product labels need TSC mode; any other mode gets the command-error toast.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        printAutoProductsLabels(selectedList, templatesBean, printnums);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

            return;
        } else {
            //标签打印机未连接
            printtype = printtype_printproductslabels;
            // Connection starts with keynumber "4" and type "tsc"; the default case does nothing.
            switch (App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_lblBean().getPrinter().getVid_pid()), "4", "tsc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_lblBean().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Object>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_lblBean().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "4");
                        bundle.putString("type", "tsc");
                        msg.setData(bundle);
                        getmHandler().sendMessage(msg);
                    }
                    break;
                case "bt":
                    //蓝牙连接
                    connbt(App.getInstance().getPrinter_lblBean().getPrinter().getMac(), "4", "tsc");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 自动打印标签
     */
    void printAutoProductsLabels(List<PRODUCTS> list, PRINTER_LBLBean.TemplatesBean templatesBeans, List<Integer> num) {
        // With no template passed, the loop picks one whose getDefaultX() is 1; it does not stop
        // early, so the last match wins. If none matches, templatesBeans stays null and the
        // currency check dereferences it, so a caller passing null relies on a default template
        // existing.
        if (templatesBeans == null) {
            for (int i = 0; i < App.getInstance().getPrinter_lblBean().getTemplates().size(); i++) {
                if (App.getInstance().getPrinter_lblBean().getTemplates().get(i).getDefaultX() == 1) {
                    templatesBeans = App.getInstance().getPrinter_lblBean().getTemplates().get(i);
                }
            }
        }
        //货币标识
        String CURRENCY_SYMBOL = "";
        // A null currency prints no symbol before the price fields.
        if (templatesBeans.getCurrency() == null) {
            CURRENCY_SYMBOL = "";
        } else {
            CURRENCY_SYMBOL = templatesBeans.getCurrency();
        }
        //逐个商品生成标签
        for (int l = 0; l < list.size(); l++) {
            PRODUCTS products = list.get(l);
            //适用标签纸
            LabelCommand tsc = new LabelCommand();
            // 设置标签尺寸
            tsc.addSize(Integer.valueOf(templatesBeans.getLabel_width()), Integer.valueOf(templatesBeans.getLabel_height()));
            // 设置标签间隙
            tsc.addGap(2);
            // The header matches the food label: size from the template, gap, direction, status
            // response, origin, tear mode and buffer clear, in that order.
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            // 开启带Response的打印,用于连续打印
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            // 设置原点坐标
            tsc.addReference(8, 8);
            // 撕纸模式开启
            tsc.addTear(EscCommand.ENABLE.ON);
            // 清除打印缓冲区
            tsc.addCls();
            //每行可打印的字符宽度
            int nnn = 0;
            // Same width-to-characters table as the food label; a width not listed leaves nnn at
            // 0.
            if (templatesBeans.getLabel_width().equals("30")) {
                nnn = 19;
            } else if (templatesBeans.getLabel_width().equals("40")) {
                nnn = 26;
            } else if (templatesBeans.getLabel_width().equals("50")) {
                nnn = 32;
            } else if (templatesBeans.getLabel_width().equals("60")) {
                nnn = 39;
            } else if (templatesBeans.getLabel_width().equals("70")) {
                nnn = 45;
            } else if (templatesBeans.getLabel_width().equals("80")) {
                nnn = 52;
            } else if (templatesBeans.getLabel_width().equals("90")) {
                nnn = 58;
            } else if (templatesBeans.getLabel_width().equals("100")) {
                nnn = 65;
            }
            //生成文字坐标
            int x = templatesBeans.getH_offset() * 8;
            // Template offsets are multiplied by 8, like the separator's length. h_offset 2 gives
            // x 16, and label_margin_top 1 with v_offset 2 gives y 24. y then grows by each
            // printed line.
            int y = templatesBeans.getLabel_margin_top() * 8 + templatesBeans.getV_offset() * 8;
            //循环所需要打印到的内容
            for (int i = 0; i < templatesBeans.getLines().size(); i++) {
                // Each template line names one field; a non-empty title goes in front of the value
                // as "title:".
                PRINTER_LBLBean.TemplatesBean.LinesBean lines = templatesBeans.getLines().get(i);//(商品名称，固话文本，价格 ，等等)
                // Unknown field names, including "barcode" on its own line, add nothing and leave
                // y unchanged.
                switch (lines.getField()) {
                    // Fixed text is the title plus the text, and either part may be absent; title
                    // "A" with text "B" gives "A:B".
                    case "fixed_text":
                        String fixed_text = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + (lines.getText() == null ? "" : lines.getText());
                        // Null or "left" alignment prints the text as is; only texts measuring
                        // under 26 are padded, whatever nnn is.
                        if (lines.getAlign() != null && !lines.getAlign().equals("left")) {
                            if (lines.getAlign().equals("center")) {
                                if (PrintStringUtils.getStringlength(fixed_text) < 26) {
                                    // Centering pads half the free width: with nnn 32 and a text
                                    // measuring 10, 11 spaces go in front. If the text measures
                                    // more than nnn, the padding is negative and no spaces are
                                    // added.
                                    int padding = (nnn - PrintStringUtils.getStringlength(fixed_text)) / 2;
                                    for (int j = 0; j < padding; j++) {
                                        fixed_text = " " + fixed_text;
                                    }
                                }
                            } else if (lines.getAlign().equals("right") && PrintStringUtils.getStringlength(fixed_text) < 26) {
                                // Right alignment pads the full free width: with nnn 32 and a text
                                // measuring 10, 22 spaces go in front.
                                int padding = nnn - PrintStringUtils.getStringlength(fixed_text);
                                for (int j = 0; j < padding; j++) {
                                    fixed_text = " " + fixed_text;
                                }
                            }
                        }
                        // Fixed text prints as a single line with no wrapping, even when longer
                        // than nnn.
                        tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, fixed_text);
                        y = y + 30;
                        break;
                    // The product name is wrapped to nnn per line the same way as the food label,
                    // each line adding 30 to y.
                    case "product_name":
                        String product_name = products.getProduct_name() == null ? "" : products.getProduct_name();
                        product_name = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + product_name;
                        while (PrintStringUtils.getStringlength(product_name) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(product_name, nnn));
                            product_name = product_name.replace(PrintStringUtils.subTextStringforlabelprint(product_name, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(product_name) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, product_name);
                            y = y + 30;
                        }
                        break;
                    // The price is rounded by round2half_up and prefixed with the title and
                    // currency; a null price prints only those prefixes.
                    case "price":
                        String price = products.getPrice() == null ? "" : NumberUtils.round2half_up(products.getPrice());
                        price = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + CURRENCY_SYMBOL + price;
                        while (PrintStringUtils.getStringlength(price) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(price, nnn));
                            price = price.replace(PrintStringUtils.subTextStringforlabelprint(price, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(price) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, price);
                            y = y + 30;
                        }
                        break;
                    // "color" reads getCust_props, the same source as "size" and "color_size", so
                    // all three print the same value under different titles.
                    case "color":
                        String color = products.getCust_props() == null ? "" : products.getCust_props();
                        color = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + color;
                        while (PrintStringUtils.getStringlength(color) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(color, nnn));
                            color = color.replace(PrintStringUtils.subTextStringforlabelprint(color, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(color) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, color);
                            y = y + 30;
                        }
                        break;
                    // "size" also prints getCust_props; the product's getSize value is printed by
                    // "standard".
                    case "size":
                        String size = products.getCust_props() == null ? "" : products.getCust_props();
                        size = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + size;
                        while (PrintStringUtils.getStringlength(size) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(size, nnn));
                            size = size.replace(PrintStringUtils.subTextStringforlabelprint(size, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(size) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, size);
                            y = y + 30;
                        }
                        break;
                    // "standard" prints getSize with the usual title prefix and wrapping.
                    case "standard":
                        String standard = products.getSize() == null ? "" : products.getSize();
                        standard = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + standard;
                        while (PrintStringUtils.getStringlength(standard) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(standard, nnn));
                            standard = standard.replace(PrintStringUtils.subTextStringforlabelprint(standard, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(standard) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, standard);
                            y = y + 30;
                        }
                        break;
                    // The unit is printed as stored, with title and wrapping.
                    case "unit":
                        String unit = products.getUnit() == null ? "" : products.getUnit();
                        unit = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + unit;
                        while (PrintStringUtils.getStringlength(unit) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(unit, nnn));
                            unit = unit.replace(PrintStringUtils.subTextStringforlabelprint(unit, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(unit) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, unit);
                            y = y + 30;
                        }
                        break;
                    // Makings text, with title and wrapping.
                    case "makings":
                        String makings = products.getMakings() == null ? "" : products.getMakings();
                        makings = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + makings;
                        while (PrintStringUtils.getStringlength(makings) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(makings, nnn));
                            makings = makings.replace(PrintStringUtils.subTextStringforlabelprint(makings, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(makings) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, makings);
                            y = y + 30;
                        }
                        break;
                    // The VIP price is rounded like the price and gets the same currency prefix.
                    case "vip_price":
                        String vip_price = products.getVip_price() == null ? "" : NumberUtils.round2half_up(products.getVip_price());
                        vip_price = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + CURRENCY_SYMBOL + vip_price;
                        while (PrintStringUtils.getStringlength(vip_price) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(vip_price, nnn));
                            vip_price = vip_price.replace(PrintStringUtils.subTextStringforlabelprint(vip_price, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(vip_price) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, vip_price);
                            y = y + 30;
                        }
                        break;
                    // The wholesale price is rounded and prefixed in the same way as the price.
                    case "wholesale_price":
                        String wholesale_price = products.getWholesale_price() == null ? "" : NumberUtils.round2half_up(products.getWholesale_price());
                        wholesale_price = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + CURRENCY_SYMBOL + wholesale_price;
                        while (PrintStringUtils.getStringlength(wholesale_price) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(wholesale_price, nnn));
                            wholesale_price = wholesale_price.replace(PrintStringUtils.subTextStringforlabelprint(wholesale_price, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(wholesale_price) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, wholesale_price);
                            y = y + 30;
                        }
                        break;
                    // The item number is printed as stored.
                    case "item_no":
                        String item_no = products.getItem_no() == null ? "" : products.getItem_no();
                        item_no = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + item_no;
                        while (PrintStringUtils.getStringlength(item_no) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(item_no, nnn));
                            item_no = item_no.replace(PrintStringUtils.subTextStringforlabelprint(item_no, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(item_no) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, item_no);
                            y = y + 30;
                        }
                        break;
                    // save_days is printed as the stored string, with no unit added.
                    case "save_days":
                        String save_days = products.getSave_days() == null ? "" : products.getSave_days();
                        save_days = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + save_days;
                        while (PrintStringUtils.getStringlength(save_days) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(save_days, nnn));
                            save_days = save_days.replace(PrintStringUtils.subTextStringforlabelprint(save_days, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(save_days) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, save_days);
                            y = y + 30;
                        }
                        break;
                    // Brand comes from getBrand_name.
                    case "brand":
                        String brand = products.getBrand_name() == null ? "" : products.getBrand_name();
                        brand = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + brand;
                        while (PrintStringUtils.getStringlength(brand) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(brand, nnn));
                            brand = brand.replace(PrintStringUtils.subTextStringforlabelprint(brand, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(brand) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, brand);
                            y = y + 30;
                        }
                        break;
                    // Origin is printed as stored, with title and wrapping.
                    case "origin":
                        String origin = products.getOrigin() == null ? "" : products.getOrigin();
                        origin = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + origin;
                        while (PrintStringUtils.getStringlength(origin) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(origin, nnn));
                            origin = origin.replace(PrintStringUtils.subTextStringforlabelprint(origin, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(origin) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, origin);
                            y = y + 30;
                        }
                        break;
                    // Only cust_prop1 has a field case; the other custom property fields print
                    // nothing.
                    case "cust_prop1":
                        String cust_prop1 = products.getCust_prop1() == null ? "" : products.getCust_prop1();
                        cust_prop1 = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + cust_prop1;
                        while (PrintStringUtils.getStringlength(cust_prop1) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(cust_prop1, nnn));
                            cust_prop1 = cust_prop1.replace(PrintStringUtils.subTextStringforlabelprint(cust_prop1, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(cust_prop1) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, cust_prop1);
                            y = y + 30;
                        }
                        break;
                    // The production date is printed as the stored string.
                    case "production_date":
                        String production_date = products.getProduction_date() == null ? "" : products.getProduction_date();
                        production_date = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + production_date;
                        while (PrintStringUtils.getStringlength(production_date) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(production_date, nnn));
                            production_date = production_date.replace(PrintStringUtils.subTextStringforlabelprint(production_date, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(production_date) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, production_date);
                            y = y + 30;
                        }
                        break;
                    // The template type selects the symbology: "code128", "ean13" or "code39". Any
                    // other value leaves barcodetype null for add1DBarcode.
                    case "barcode-img":
                        LabelCommand.BARCODETYPE barcodetype = null;
                        if (templatesBeans.getType().equals("code128")) {
                            barcodetype = LabelCommand.BARCODETYPE.CODE128;
                        } else if (templatesBeans.getType().equals("ean13")) {//“ean13”13位条码
                            barcodetype = LabelCommand.BARCODETYPE.EAN13;
                        } else if (templatesBeans.getType().equals("code39")) {//code39条码
                            barcodetype = LabelCommand.BARCODETYPE.CODE39;
                        }
                        // The human-readable digits are printed only when the next template line
                        // is "barcode"; that line itself adds nothing later.
                        if (templatesBeans.getLines().size() > i + 1 && templatesBeans.getLines().get(i + 1).getField().equals("barcode")) {
                            // Bar height in dots is label_height times bar_height / 100 * 8, using
                            // integer division. A label height of 40 with bar_height 30 gives 1200
                            // / 100 = 12, times 8 is 96; bar_height 33 truncates to 13, giving
                            // 104.
                            tsc.add1DBarcode(x, y, barcodetype, Integer.valueOf(templatesBeans.getLabel_height()) * templatesBeans.getBar_height() / 100 * 8, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, products.getBarcode() == null ? "" : products.getBarcode());
                            // Adds the bar height plus 30 more to y, leaving room for the digits
                            // printed under the bars.
                            y = y + Integer.valueOf(templatesBeans.getLabel_height()) * templatesBeans.getBar_height() / 100 * 8 + 30;
                        } else {
                            tsc.add1DBarcode(x, y, barcodetype, Integer.valueOf(templatesBeans.getLabel_height()) * templatesBeans.getBar_height() / 100 * 8, LabelCommand.READABEL.DISABLE, LabelCommand.ROTATION.ROTATION_0, products.getBarcode() == null ? "" : products.getBarcode());
                            // Without digits, y moves down by the bar height only.
                            y = y + Integer.valueOf(templatesBeans.getLabel_height()) * templatesBeans.getBar_height() / 100 * 8;
                        }
                        break;
                    case "seperator":
                        // The bar length is the label_width value scaled by 8 into dots, and the
                        // bar is one dot thick. y then moves down only 10 dots, less than a text row.
                        tsc.addBar(x, y, Integer.valueOf(templatesBeans.getLabel_width()) * 8, 1);
                        y = y + 10;
                        break;
                    // color_size prints getCust_props, like "color" and "size".
                    case "color_size":
                        String color_size = products.getCust_props() == null ? "" : products.getCust_props();
                        color_size = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + color_size;
                        while (PrintStringUtils.getStringlength(color_size) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(color_size, nnn));
                            color_size = color_size.replace(PrintStringUtils.subTextStringforlabelprint(color_size, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(color_size) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, color_size);
                            y = y + 30;
                        }
                        break;
                }
            }
            // Trailer: print, sound, and cash-drawer command, as on the food label.
            tsc.addPrint(1, 1);
            // 打印标签后 蜂鸣器响
            tsc.addSound(2, 100);
            //设置此条指令后，同时指定打印机开钱箱
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);

            // The bytes are built once per product and reused for every copy of it.
            Vector<Byte> datas = tsc.getCommand();

            // num must have an entry for every product index; num.get(l) copies are sent for
            // product l, and 0 skips it.
            for (int i = 0; i < num.get(l); i++) {
                // If the label manager is missing, the whole method returns, skipping this
                // product's remaining copies and all later products.
                if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") == null) {
                    return;
                }
                //发送打印数据
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").sendDataImmediately(datas);
            }
        }

    }

    /**
     * Timecard refund ticket. It stores the customer, refund amount and payment, then prints on a
     * pool thread if connected, or connects with printtype 8.
     */
    public void printticketCustomerRefundTimecard(final CUSTOMERS customer, final String refundamount, final String payment) {
        this.customer = customer;
        this.refundamount = refundamount;
        this.payment = payment;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoCustomerRefundTimecard(customer, refundamount, payment);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            // Not connected: record the refund-timecard code and connect with keynumber "1"; a
            // default_printer matching no case does nothing.
            printtype = printtype_customerrefundtimecard;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if(TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\t" + "strPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msgWiFi = Message.obtain();
                        msgWiFi.what = 9;
                        Bundle bundleWiFi = new Bundle();
                        bundleWiFi.putString("Ip", strIp);
                        bundleWiFi.putString("Port", strPort);
                        bundleWiFi.putString("keynumber", "1");
                        bundleWiFi.putString("type", "esc");
                        msgWiFi.setData(bundleWiFi);
                        getmHandler().sendMessage(msgWiFi);
                    }
                    break;
                case "bt":
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
            }
        }
    }

    /**
     * Builds the refund-timecard ESC command and sends it print_copy times to the receipt manager.
     */
    private void printAutoCustomerRefundTimecard(CUSTOMERS customer, String refundamount, String payment) {
        EscCommand esc = EscCommandsUtils.getInstance().getEsc_CustomerRefundTimecard(customer, refundamount, payment);
        Vector<Byte> data = esc.getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Sets the attempt budget that case 9, usbConn and connbt count down; the settle follow-ups
     * pass 5.
     */
    public void setRetrytimes(int retrytime, boolean ifsettle) {
        this.retrytimes = retrytime;
        this.ifsettle = false;
    }

    /**
     * Mailing ticket. It stores the products, mailing numbers and customer, then prints if
     * connected or connects with printtype 9.
     */
    public void printTicketMailing(final List<PRODUCTS> products, final List<Integer> mailingnumbers, final CUSTOMERS customer) {
        this.getproducts = products;
        this.mailingnumberslist = mailingnumbers;
        this.customer = customer;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoTicketMailing(products, mailingnumbers, customer);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            // Not connected: record the mailing code so the replay calls printTicketMailing with
            // the stored lists.
            printtype = printtype_mail;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if(TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\t" + "strPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msgWiFi = Message.obtain();
                        msgWiFi.what = 9;
                        Bundle bundleWiFi = new Bundle();
                        bundleWiFi.putString("Ip", strIp);
                        bundleWiFi.putString("Port", strPort);
                        bundleWiFi.putString("keynumber", "1");
                        bundleWiFi.putString("type", "esc");
                        msgWiFi.setData(bundleWiFi);
                        getmHandler().sendMessage(msgWiFi);
                    }
                    break;
                case "bt":
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
            }
        }
    }

    /**
     * Builds the mailing ESC bytes from the products, customer and mailing numbers, then sends
     * them print_copy times.
     */
    private void printAutoTicketMailing(List<PRODUCTS> products, List<Integer> mailingnumbers, CUSTOMERS customer) {
        EscCommand esc = EscCommandsUtils.getInstance().getEsc_customermail(products, customer, mailingnumbers);
        Vector<Byte> data = esc.getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Pickup ticket for deposit products. It stores the products and customer, then prints if
     * connected or connects with printtype 10.
     */
    public void printTicketPickupparts(final List<GetDepositProductsModel.DataBean.TimeCardProductsBean> products, final CUSTOMERS customer) {
        this.pickuppartsproducts = products;
        this.customer = customer;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoTicketPickupparts(products, customer);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            // Not connected: record the pickup code so the replay calls printTicketPickupparts
            // with the stored products.
            printtype = printtype_pickupparts;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if(TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\t" + "strPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msgWiFi = Message.obtain();
                        msgWiFi.what = 9;
                        Bundle bundleWiFi = new Bundle();
                        bundleWiFi.putString("Ip", strIp);
                        bundleWiFi.putString("Port", strPort);
                        bundleWiFi.putString("keynumber", "1");
                        bundleWiFi.putString("type", "esc");
                        msgWiFi.setData(bundleWiFi);
                        getmHandler().sendMessage(msgWiFi);
                    }
                    break;
                case "bt":
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
            }
        }
    }

    /**
     * Builds the pickup ESC bytes and sends them print_copy times to the receipt manager.
     */
    private void printAutoTicketPickupparts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> products, CUSTOMERS customer) {
        EscCommand esc = EscCommandsUtils.getInstance().getEsc_customerpickupparts(products, customer);
        Vector<Byte> data = esc.getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }
    /**
     * Sends the cash-box command through the receipt printer. Nothing is stored because the job
     * has no arguments; when not connected, printtype 1000 makes the replay call this again.
     */
    public void printTicketpopcashbox() {
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutopopcashbox();
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            // Not connected: record the cash-box code and connect with keynumber "1" and type
            // "esc".
            printtype = printtype_popcashbox;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if(TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\t" + "strPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msgWiFi = Message.obtain();
                        msgWiFi.what = 9;
                        Bundle bundleWiFi = new Bundle();
                        bundleWiFi.putString("Ip", strIp);
                        bundleWiFi.putString("Port", strPort);
                        bundleWiFi.putString("keynumber", "1");
                        bundleWiFi.putString("type", "esc");
                        msgWiFi.setData(bundleWiFi);
                        getmHandler().sendMessage(msgWiFi);
                    }
                    break;
                case "bt":
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
            }
        }
    }

    /**
     * Sends the getEsc_popcashbox command print_copy times, so a print_copy of 2 sends it twice.
     */
    private void printAutopopcashbox() {
        EscCommand esc = EscCommandsUtils.getInstance().getEsc_popcashbox();
        Vector<Byte> data = esc.getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

}
