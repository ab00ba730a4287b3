/*
 * Drives the printer jobs of the point-of-sale screens: sale and refund receipts, customer and
 * time-card receipts, kitchen tickets, food labels and product labels, sent over USB, WiFi or
 * Bluetooth through one lazily created singleton. Each public print method first stores its
 * arguments in fields. If HomeSettleFragment's manager map holds a connected
 * DeviceConnFactoryManager under the key default_printer plus slot number, the job is queued on
 * ThreadPool; otherwise the method records printtype and starts a connection. The broadcast
 * receiver, the Handler's message 9, usbConn and connbt finish connections and can replay the
 * stored job by printtype. Slot "1" is the receipt printer, "2" kitchen, "3" food label and "4"
 * product label; type "esc" goes with slots 1 and 2 and "tsc" with 3 and 4, and retrytimes bounds
 * how many connection attempts run.
 */
package cn.calsato.conndevices;

import android.Manifest;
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
import java.util.Set;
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
import android.annotation.SuppressLint;
import java.util.Iterator;
import com.google.gson.reflect.TypeToken;

    /**
     * Job arguments live in instance fields so that a request made while no printer is connected
     * can be printed later from the same fields. Those fields are written by the calling screens
     * and read again on ThreadPool workers, RxJava io threads, the Handler and the broadcast
     * receiver. Whatever call stored them last is what a replay prints.
     */
    public class PrintFoodLabelUtils {
        private static PrintFoodLabelUtils instance = null;

        private SALEORDERS saleorderbean;
        private List<SALEORDERITEMS> saleorderitems;
        /**
         * Customer of the most recent customer-related job. The sale, refund, recharge, exchange,
         * time-card, mailing and pickup entry points all overwrite it, so a replay uses the
         * customer from the latest of those calls.
         */
        private CUSTOMERS customer;


        /**
         * Pending job kind for a replay after a connection completes. Each entry point sets it
         * only on its not-connected path, either to a printtype_ field or to the bare numbers 1, 3
         * and 6 (or a local 2). Those numbers equal printtype_printticket,
         * printtype_customerpointexchange, printtype_shiftrecords and printtype_customerrecharge.
         */
        private int printtype = 0;

        //打印标签
        private int printtype_printproductslabels = 12;
        /**
         * Template for a pending product-label job. It may be null, in which case
         * printAutoProductsLabels looks up the template whose defaultX is 1.
         */
        private PRINTER_LBLBean.TemplatesBean templatesBean;
        /**
         * Copy counts for the pending product-label job; entry j is how many times product j of
         * selectedListproducts is sent.
         */
        private List<Integer> printnums;
        /**
         * Products of the pending product-label job, replayed through printProductsLabels together
         * with templatesBean and printnums.
         */
        private List<PRODUCTS> selectedListproducts;



        /**
         * Reprint flag handed to the sale receipt, refund receipt and shift-record builders. The
         * three jobs share it, so the latest caller's value is the one a replay uses.
         */
        private boolean ifreprint;

        /**
         * True while a test print is requested, and connection callbacks then print sample data
         * instead of the stored job. setIfprinttest and the "ifprinttest" entry of message 9 write
         * it, and printtestif clears it.
         */
        private boolean ifprinttest;

        /**
         * Connection attempts left. Message 9, usbConn and connbt each take one per attempt, and
         * once it reaches 0 they show a connect-failed toast instead of connecting. Only
         * setRetrytimes raises it again.
         */
        private int retrytimes;

        /**
         * Time-card product for the consumption receipt. printtestif also passes this field to the
         * consumption builder, so a receipt test print uses whatever value was stored last.
         */
        private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;

        /**
         * printtype value 5: time-card consumption receipt on the receipt slot.
         */
        private int printtype_customertimecardconsumption = 5;

        /**
         * Order of the pending sale-based job. The receipt, refund, time-card consumption,
         * kitchen-ticket and food-label entry points all write it, so a replay prints the order
         * from the most recent of those calls.
         */
        private SALEORDERS saleorder_origin;
        /**
         * Items paired with saleorder_origin and always written together with it by the same entry
         * points.
         */
        private List<SALEORDERITEMS> saleorderitems_origin;
        /**
         * Payment list adapter for a pending sale receipt, passed to EscCommandsUtils.getEsc on
         * replay.
         */
        private PaymentAdapter paymentAdapter;
        /**
         * Refund payment adapter for a pending refund receipt. It is kept apart from
         * paymentAdapter because the refund builder takes a RefundPaymentAdapter.
         */
        private RefundPaymentAdapter paymentAdapterrefund;
        /**
         * printtype value 7: refund receipt on slot "1".
         */
        private int printtype_printticketrefund = 7;
        /**
         * printtype value 13: kitchen ticket, printed on slot "2".
         */
        private int printtype_printkitchenticket = 13;

            /**
             * Savings text passed through unchanged to the sale and refund receipt builders.
             */
            private String save;

            /**
             * Recharge screen that the recharge receipt builder reads when the job is printed or
             * replayed.
             */
            private RechargeFragment rechargeFragment;
            /**
             * Payment text shared by the recharge, time-card recharge and time-card refund jobs;
             * each of those entry points overwrites it.
             */
            private String payment;
            /**
             * printtype value 4: time-card recharge receipt.
             */
            private int printtype_customerrechargetimecard = 4;

            /**
             * Time-card products of a pending time-card recharge receipt.
             */
            private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean>selectedList;

            /**
             * Refund amount text for a pending time-card refund receipt.
             */
            private String refundamount;

            /**
             * printtype value 8: time-card refund receipt.
             */
            private int printtype_customerrefundtimecard = 8;

            /**
             * Point-exchange screen read by the exchange receipt builder.
             */
            private ExchangeFragment exchangeFragment;

        /**
         * Products of a pending mailing receipt, passed with mailingnumberslist to
         * getEsc_customermail.
         */
        private List<PRODUCTS> getproducts;
        /**
         * Number list passed alongside getproducts to the mailing receipt builder.
         */
        private List<Integer> mailingnumberslist;
        /**
         * printtype value 9: mailing receipt.
         */
        private int printtype_mail = 9;

        /**
         * Deposit products of a pending pickup receipt.
         */
        private List<GetDepositProductsModel.DataBean.TimeCardProductsBean>pickuppartsproducts;
        /**
         * printtype value 10: pickup receipt.
         */
        private int printtype_pickupparts = 10;

        /**
         * printtype value 1000: the open-cash-box job on the receipt printer. It sits outside the
         * 1 to 13 range used by the print jobs.
         */
        private int printtype_popcashbox = 1000;

        /**
         * printtype value 11: food label on slot "3".
         */
        private int printtype_printfoodlabel = 11;
        /**
         * Text fields of a pending sale or refund receipt, handed to the builders on replay.
         */
        private EditText[] editTexts;

        private BluetoothAdapter mBluetoothAdapter;

        // 使用打印机指令错误
        private static final int PRINTER_COMMAND_ERROR = 8;

        /**
         * Last ThreadPool handle. Every job fetches it again with ThreadPool.getInstantiation()
         * before adding a task.
         */
        private ThreadPool threadPool;

        /**
         * Slot of the connection in progress: "1" receipt, "2" kitchen, "3" food label, "4"
         * product label. usbConnfirststep, connbt and message 9 set it, and the receiver and
         * settle follow-ups read it to decide what to print.
         */
        private String keynumber = "";
        /**
         * Command language of the connection in progress, "esc" or "tsc". Together with keynumber
         * it selects which test page or stored job the callbacks run.
         */
        private String type = "";
        /**
         * Fetched from HomeSettleFragment's activity while the singleton is being built.
         * getInstance must therefore first be called while that fragment has an activity attached.
         */
        private UsbManager usbManager = (UsbManager) HomeSettleFragment.getInstance().getActivity().getSystemService(Context.USB_SERVICE);
        /**
         * PendingIntent handed to UsbManager.requestPermission. Its answer arrives in receiver
         * under the action "com.android.example.USB_PERMISSION".
         */
        private PendingIntent mPermissionIntent;
        /**
         * Port id passed to closePort when message 7 is handled.
         */
        private int id = 0;
        /**
         * Message code 18 makes the Handler show the printer-unusable toast.
         */
        private static final int CONN_PRINTER = 18;

        /**
         * Permissions found missing by checkPermission; requestPermission asks for all of them at
         * once.
         */
        ArrayList<String>per = new ArrayList<>();

        /**
         * Request code 4; requestPermission passes the same literal 4.
         */
        private static final int REQUEST_CODE = 4;
        private String[] permissions = new String[]
                {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH};
        /**
         * Handles two broadcasts: the USB permission answer requested by usbConnfirststep, and
         * "action_connect_state" connection changes that carry "state" and "id" extras. It acts
         * only after the host has registered it, which getReceiver exists for.
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    // A granted permission continues the USB path through usbConn with the slot
                    // saved earlier in keynumber. A denial is only printed to the console, and the
                    // job stays pending in the fields.
                    case "com.android.example.USB_PERMISSION":
                        synchronized (this) {
                            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (device != null) {
                                    //call method to set up device communication
                                    System.out.println("permission ok for device " + device);
                                    usbConn(device, keynumber);
                                }
                            } else {
                                System.out.println("permission denied for device " + device);
                            }
                        }
                        break;
                    case "action_connect_state":

                        // The id follows the offsets used when managers are built: slot plus 10
                        // for USB in usbConn, plus 20 for WiFi in message 9, plus 30 for Bluetooth
                        // in connbt.
                        int state = intent.getIntExtra("state", -1);
                        int id = intent.getIntExtra("id", -1);
                        Log.e("print","printkitchen:"+id);
                        // connection events of these printer ids are not handled here
                        if(!(id == 1 || id == 11 || id == 21 || id == 31 || id == 4 || id == 14 || id == 24 || id == 34 || id == 2 || id == 12 || id == 22 || id == 32)){
                            switch (state) {
                                case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                                    // After aliasing by IP, MAC or USB device name, one manager
                                    // may sit under several keys. values().remove drops only one
                                    // mapping per call, so it repeats until no key refers to the
                                    // manager.
                                    Collection<DeviceConnFactoryManager> collection = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().values();
                                    while(collection.contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id])){
                                        collection.remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]);
                                    }
                                    break;
                                // Once connected, either a pending test page or the stored job is
                                // printed, chosen from type, keynumber and printtype.
                                case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                                    // In test mode, sample data is printed for the slot: the
                                    // receipt and kitchen tests for "esc" slots 1 and 2, the
                                    // food-label and product-label tests for "tsc" slots 3 and 4.
                                    if(ifprinttest){
                                        if(type.equals("esc")){
                                            if(keynumber.equals("1")){
                                                printtestif();
                                            }else if(keynumber.equals("2")){
                                                printKitchenTickettest();
                                            }
                                        }else if(type.equals("tsc")){
                                            if(keynumber.equals("3")){
                                                printFoodLabeltest();
                                            }else if(keynumber.equals("4")){
                                                printLabeltest();
                                            }
                                        }
                                    }else{
                                        // Otherwise the job stored by the last not-connected entry
                                        // point is replayed from the fields. The replayed call
                                        // checks the map again and prints if a connected manager
                                        // is stored under its key.
                                        if(type.equals("esc")){
                                            if(printtype ==1){
                                                printTicket(saleorder_origin,saleorderitems_origin,customer,editTexts,paymentAdapter,save,ifreprint);
                                            }else if(printtype ==2){
                                                printTicketCustomerRecharge(customer,rechargeFragment,payment);
                                            }else if(printtype ==3){
                                                printTicketCustomerPointExchange(customer,exchangeFragment);
                                            }else if(printtype ==printtype_customerrechargetimecard){
                                                printTicketCustomerRechargeTimecard(customer,selectedList,payment);
                                            }else if(printtype ==printtype_customertimecardconsumption){
                                                printTicketCustomerTimecardConsumption(saleorder_origin,saleorderitems_origin,customer,timeCardProductsBean);
                                            }else if(printtype ==6){
                                                printShiftRecords(ifreprint);
                                            }else if(printtype ==printtype_printticketrefund){
                                                printTicketrefund(saleorder_origin,saleorderitems_origin,customer,editTexts,paymentAdapterrefund,save,ifreprint);
                                            }else if(printtype ==printtype_customerrefundtimecard){
                                                printticketCustomerRefundTimecard(customer,refundamount,payment);
                                            }else if(printtype == printtype_mail){
                                                printTicketMailing(getproducts,mailingnumberslist,customer);
                                            }else if(printtype == printtype_pickupparts){
                                                printTicketPickupparts(pickuppartsproducts,customer);
                                            }else if(printtype == printtype_popcashbox){
                                                printTicketpopcashbox();
                                            }else if(printtype == printtype_printkitchenticket){
                                                printKitchenTicket(saleorder_origin,saleorderitems_origin);
                                            }

                                        }else if(type.equals("tsc")){
                                            // Label slots replay one of the two "tsc" jobs; any
                                            // other printtype does nothing here.
                                            if(printtype ==printtype_printproductslabels){
                                                printProductsLabels(selectedListproducts,templatesBean,printnums);
                                            }else if(printtype ==printtype_printfoodlabel){
                                                printFoodLabel(saleorder_origin,saleorderitems_origin);
                                            }

                                        }
                                    }
                                    break;
                                // A failed connection is cleaned up the same way as a disconnect.
                                case DeviceConnFactoryManager.CONN_STATE_FAILED:
                                    collection = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().values();
                                    while(collection.contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id])){
                                        collection.remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        break;
                }
            }
        };
    /**
     * Handles message 7 (close the port under key), PRINTER_COMMAND_ERROR (wrong-command toast), 9
     * (WiFi connect and print) and 18 (printer-unusable toast). It is built with the no-argument
     * constructor, so it runs on the Looper of the thread that creates the singleton.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the port of the manager stored under the current key, if there is one.
                case 7: // close the port of the current printer
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null)
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).closePort(id);
                    break;
                // Sent by job tasks when the connected printer reports a different command
                // language from the one the job needs, so no bytes were sent.
                case PRINTER_COMMAND_ERROR: // wrong printer command
                    ToastUtils.showToastShort(StringUtils.getString(R.string.str_choice_printer_command));
                    break;
                // Message 9 carries "Ip", "Port", "keynumber", "type" and optionally "ifprinttest"
                // in its Bundle, as built by the wifi branches of the print entry points.
                case 9: // connect the WiFi printer and print
                    // With no attempts left, the settle follow-up may run and the user is told the
                    // connection failed; nothing is connected.
                    if (retrytimes == 0) {
                        ///检查是否为快餐模式，打印标签和小票
                        if (ifsettle) {
                            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
                            } else if ((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                                if (keynumber.equals("1")) {
                                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                    HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin, saleorderitems_origin);
                                } else if (keynumber.equals("2")) {
                                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                    HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
                                }
                            }
                        }
                        // The toast is moved to the main thread through a one-item Observable
                        // observed on AndroidSchedulers.mainThread(). The same pattern recurs in
                        // the entry points for the empty-IP prompt.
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
                    } else {
                        // One attempt is used up first, even when the IP then turns out to be
                        // empty.
                        retrytimes = retrytimes - 1;
                        String Ip = msg.getData().getString("Ip");
                        // An empty IP means no WiFi printer was chosen. The user is prompted and
                        // no connection starts.
                        if (TextUtils.isEmpty(Ip)) {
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
                        } else {
                            String Port = msg.getData().getString("Port");
                            // A missing "ifprinttest" entry reads as false. Messages built by the
                            // print entry points leave it out, so they clear any earlier test
                            // request.
                            ifprinttest = msg.getData().getBoolean("ifprinttest", false);
                            // keynumber and type are overwritten here, so the receiver's later
                            // connected callback acts on this WiFi request.
                            keynumber = msg.getData().getString("keynumber");
                            type = msg.getData().getString("type");

                            // The key is the slot's configured connection kind plus the slot
                            // number; for example, a tag printer whose default_printer is "wifi"
                            // gives "wifi3". A keynumber outside 1 to 4 leaves the previous key in
                            // place.
                            if (keynumber.equals("1")) {
                                key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
                            } else if (keynumber.equals("2")) {
                                key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
                            } else if (keynumber.equals("3")) {
                                key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
                            } else if (keynumber.equals("4")) {
                                key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
                            }
                            // If that key already maps to a connected manager, the slot's test
                            // function runs and the message ends without touching the stored job.
                            if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {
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
                                return;
                            }

                            // Otherwise an existing manager for the same IP, stored under any key,
                            // is reused. It is put under this key as well, so several slots share
                            // one manager, and the pending test or job prints at once.
                            if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
                                Set<Map.Entry<String, DeviceConnFactoryManager>> entrySet = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet();
                                for (Map.Entry<String, DeviceConnFactoryManager> m : entrySet) {
                                    // Managers whose IP is null are skipped; only an exact string
                                    // match with the requested IP counts.
                                    if (m.getValue().getIp() != null && m.getValue().getIp().equals(Ip)) {
                                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, m.getValue());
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
                                                if (printtype == printtype_printticket)///////////打印小票
                                                    printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                                else if (printtype == printtype_customerrecharge)
                                                    printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                                else if (printtype == printtype_customerpointexchange)
                                                    printTicketCustomerPointExchange(customer, exchangeFragment);
                                                else if (printtype == printtype_customerrechargetimecard)
                                                    printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                                else if (printtype == printtype_customertimecardconsumption)
                                                    printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                                else if (printtype == printtype_shiftrecords)
                                                    printShiftRecords(ifreprint);
                                                else if (printtype == printtype_printticketrefund)
                                                    printTicketrefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapterrefund, save, ifreprint);
                                                else if (printtype == printtype_customerrefundtimecard)
                                                    printticketCustomerRefundTimecard(customer, refundamount, payment);
                                                else if (printtype == printtype_mail)
                                                    printTicketMailing(getproducts, mailingnumberslist, customer);
                                                else if (printtype == printtype_pickupparts)///打印取件单(取件包)
                                                    printTicketPickupparts(pickuppartsproducts, customer);
                                                else if (printtype == printtype_popcashbox)///开钱箱
                                                    printTicketpopcashbox();
                                                else if (printtype == printtype_printkitchenticket)///打印厨票
                                                    printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                            } else if (type.equals("tsc")) {

                                                // Label slots replay product labels (printtype 12)
                                                // or the food label (printtype 11).
                                                if (printtype == printtype_printproductslabels)///////////打印标签
                                                    printProductsLabels(selectedListproducts, templatesBean, printnums);
                                                else if (printtype == printtype_printfoodlabel)///打印食品原料标签
                                                    printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                        // Returning here keeps a second manager from being built
                                        // for a printer that already has one.
                                        return;
                                    }
                                }
                            }
                            // No manager matched, so a new WiFi manager is built with id slot plus
                            // 20, for example 23 for the food-label slot. The port string must
                            // parse as an int, or parseInt throws.
                            new DeviceConnFactoryManager.Build()//////未连接，主动连接端口
                                    .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                                    .setIp(Ip)
                                    .setId(Integer.valueOf(keynumber) + 20)
                                    .setPort(Integer.parseInt(Port))
                                    .build();
                            // Slot and key are copied into finals because the task runs later on
                            // ThreadPool, by which time the key field may belong to another
                            // request.
                            final int slot = Integer.valueOf(keynumber) + 20;
                            final String slotkey = key;
                            threadPool = ThreadPool.getInstantiation();
                            threadPool.addTask(new Runnable() {
                                @Override
                                public void run() {
                                    // The manager is read back from the shared array at the same
                                    // id. If that entry is empty, the task does nothing and no map
                                    // entry is added.
                                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[slot] != null) {
                                        // openPort runs on ThreadPool instead of the Handler's
                                        // thread, and the manager enters the map only after it
                                        // returns. For the food-label slot, printing then waits
                                        // for the connected broadcast handled in receiver.
                                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[slot].openPort();
                                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(slotkey, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[slot]);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case CONN_PRINTER: // printer cannot be used
                    ToastUtils.showToastShort(StringUtils.getString(R.string.str_cann_printer));
                    break;
            }
        }
    };

    /**
     * Exposes the receiver so the host can register it for the USB permission action and
     * "action_connect_state". Without that registration, neither permission answers nor connection
     * changes reach this class.
     */
    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * Map key of the connection being made: default_printer plus slot. Message 7 and
     * getConnDeviceInfo read it afterwards.
     */
    private String key = "";
    /**
     * Constant printtype values for the sale receipt (1), recharge (2), point exchange (3) and
     * shift records (6). Several entry points assign the same numbers as literals.
     */
    private final int printtype_printticket = 1;
    private final int printtype_customerrecharge = 2;
    private final int printtype_customerpointexchange = 3;
    private final int printtype_shiftrecords = 6;
    /**
     * Turns on the settle follow-up printing (kitchen ticket or food label) after a receipt or a
     * used-up retry budget. Only setRetrytimes writes it.
     */
    private boolean ifsettle = false;

    /**
     * Adds to per each entry of permissions that the activity does not hold. It must run before
     * requestPermission, which reads per.
     */
    private void checkPermission() {
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(HomeSettleFragment.getInstance().getActivity(),
                    permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                per.add(permissions[i]);
            }
        }
    }

    /**
     * Shows the system request for everything checkPermission found missing, under request code 4,
     * and does nothing when per is empty. ActivityCompat delivers the answer to the activity's
     * onRequestPermissionsResult, not to this class.
     */
    private void requestPermission() {
        if (per.size() > 0) {
            String[] permission = new String[per.size()];
            ActivityCompat.requestPermissions(HomeSettleFragment.getInstance().getActivity(), per.toArray(permission), 4);
        }
    }

    /**
     * Builds the single instance on first use. The second null check inside the lock keeps a
     * thread that waited for the lock from building another one.
     */
    public static PrintFoodLabelUtils getInstance() {
        if (instance == null) {
            synchronized (PrintFoodLabelUtils.class) {
                if (instance == null) {
                    instance = new PrintFoodLabelUtils();
                }
            }
        }
        return instance;
    }
    // 用示例订单测试厨房小票打印
    private void printKitchenTickettest() {
        // Sample order parsed from JSON to drive the kitchen-ticket test.
        SALEORDERS sale_order = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
        SALEORDERITEMS saleorderitem = GsonUtils.fromJsonString("{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);
        CUSTOMERS customer = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"sampleuser mail.example\",\"customer_id\":1178159,\"customer_name\":\"sampleuser mail.example\",\"customer_pinyin\":\"sampleuser@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);

        // The list starts with the main sample item, which has seq 1 and parent_seq 0.
        List<SALEORDERITEMS> saleorderitems = new ArrayList<>();
        saleorderitems.add(saleorderitem);
        // Industry "1003" adds an add-on item with parent_seq 1, so the test shows an item with a
        // child. Other industries keep one item, and the order totals and the first price are set
        // to 20.00 to match it.
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            saleorderitems.add(GsonUtils.fromJsonString("{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class));
        }else{
            sale_order.setTotal_amount("20.00");
            sale_order.setTotal_qty("1");
            sale_order.setTotal_points("20.00");
            sale_order.setPay("20.00");
            saleorderitems.get(0).setPrice("20.00");
        }

        // Goes through the normal kitchen entry point, so the test also exercises connecting the
        // kitchen printer.
        printKitchenTicket(sale_order,saleorderitems);
    }

    /**
     * Prints a kitchen ticket on slot "2", keyed by the kitchen printer's default_printer plus
     * "2". The order and items are stored first so that a later connection can replay them.
     */
    public void printKitchenTicket(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {
        saleorder_origin = saleorderbean;
        saleorderitems_origin = saleorderitems;
        // A missing manager, or one that is not connected, takes the connect path; otherwise the
        // ticket is built and sent on ThreadPool.
        if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+"2") == null || !HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+"2").getConnState()) {
            printtype = printtype_printkitchenticket;
            // The kitchen printer's default_printer picks the transport: "usb" asks for permission
            // and connects, "wifi" posts message 9, and "bt" calls connbt. Any other value does
            // nothing.
            switch (App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()) {
                case "usb":
                    // The USB device is found from the kitchen printer's stored vid_pid, and
                    // usbConnfirststep handles a null result.
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_kitchenBean().getPrinter().getVid_pid()), "2", "esc");
                    break;
                // 网口方式连接的打印机发送打印票据指令
                case "wifi":
                    String strIp = App.getInstance().getPrinter_kitchenBean().getPrinter().getIp();
                    // Without an IP the user is prompted on the main thread, and no connection is
                    // attempted.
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
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // An empty port ends the request silently.
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort))
                        return;
                    // The request is posted as message 9, so connection setup runs on the
                    // Handler's thread rather than here.
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "2");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                    break;
                // 蓝牙方式连接的打印机发送打印票据指令
                case "bt":
                    // Bluetooth uses the kitchen printer's stored MAC address. connbt counts the
                    // attempt and checks the address.
                    connbt(App.getInstance().getPrinter_kitchenBean().getPrinter().getMac(), "2", "esc");
                    break;
            }
        }else{
            // Printing runs on ThreadPool, and the command language is checked inside the task at
            // print time.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // A printer whose current command language is not ESC gets no data;
                    // PRINTER_COMMAND_ERROR makes the Handler show the wrong-command toast.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+"2").getCurrentPrinterCommand() == PrinterCommand.ESC)
                        printKitchenTicket_ESC(saleorderbean, saleorderitems);
                    else mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                }
            });
        }

    }
    /**
     * Builds the kitchen ticket with EscCommandsUtils_PrintKitchen, sends it, then runs the settle
     * follow-up for the same order.
     */
    private void printKitchenTicket_ESC(SALEORDERS saleorder,List<SALEORDERITEMS> saleorderitems)
    {

        Vector<Byte> datas =null;
        EscCommandsUtils_PrintKitchen esc_print = EscCommandsUtils_PrintKitchen.getInstance();
        datas = esc_print.getEsc_kitchenprintticket(saleorder,saleorderitems).getCommand();
        // A single send; the receipt printer's print_copy count is not used for kitchen tickets.
        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").sendDataImmediately(datas);

        // The follow-up depends on ifsettle, keynumber, the two settle-screen switches and
        // industry "1003". When both switches qualify, the kitchen branch is taken first.
        if (ifsettle&&keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE&& App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            HomeSettleFragment.getInstance().setRetrytimes(5, true);
            HomeSettleFragment.getInstance().printKitchenTicket(saleorder, saleorderitems);
        }else if(ifsettle&&(keynumber.equals("1")||keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
            HomeSettleFragment.getInstance().setRetrytimes(5, true);
            HomeSettleFragment.getInstance().printFoodLabel(saleorder, saleorderitems);
        }
    }

    // 用示例订单测试标签打印
    private void printFoodLabeltest()
    {
        // Sample order for the food-label test, the same data as the kitchen test.
        SALEORDERS sale_order = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
        SALEORDERITEMS saleorderitem = GsonUtils.fromJsonString("{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);
        CUSTOMERS customer = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"sampleuser mail.example\",\"customer_id\":1178159,\"customer_name\":\"sampleuser mail.example\",\"customer_pinyin\":\"sampleuser@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);


        List<SALEORDERITEMS> saleorderitems = new ArrayList<>();
        saleorderitems.add(saleorderitem);
        // As in the kitchen test, industry "1003" adds a child item. The label then shows the
        // add-on merged into the main item's tastes, and its price line sums 20.00 and 3.00.
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            saleorderitems.add(GsonUtils.fromJsonString("{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class));
        }else{
            sale_order.setTotal_amount("20.00");
            sale_order.setTotal_qty("1");
            sale_order.setTotal_points("20.00");
            sale_order.setPay("20.00");
            saleorderitems.get(0).setPrice("20.00");
        }

        // Uses the public entry point, so an unconnected label printer is connected first.
        printFoodLabel(sale_order,saleorderitems);
    }

	/**
	 * Prints one food label per main item on slot "3", keyed by the tag printer's default_printer
	 * plus "3". Unlike the ESC jobs, no command-language check is made before sending.
	 */
	public void printFoodLabel(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {
		saleorder_origin = saleorderbean;
		saleorderitems_origin = saleorderitems;
		// A stored, connected manager prints at once on ThreadPool; anything else stores printtype
		// 11 and starts a connection.
		if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") != null
				&& HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").getConnState()) {
			threadPool = ThreadPool.getInstantiation();
			threadPool.addTask(new Runnable() {
				@Override
				public void run() {
					// Runs printLabelAuto_Food with the arguments captured by the task.
					printLabelAuto_Food(saleorderbean, saleorderitems);
				}
			});
		} else {
			printtype = printtype_printfoodlabel;
			switch (App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()) {
				case "usb":
					// The tag printer's vid_pid locates the USB device, and usbConnfirststep shows
					// a toast when none matches.
					usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_tagBean().getPrinter().getVid_pid()), "3", "tsc");
					break;
				case "wifi":
					String strIp = App.getInstance().getPrinter_tagBean().getPrinter().getIp();
					if (TextUtils.isEmpty(strIp)) {
						Observable.create(new ObservableOnSubscribe<Object>() {
							@Override
							public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
								emitter.onNext(true);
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

					// A missing port leaves the switch with break instead of return. Nothing
					// follows the switch, so the effect is the same.
					if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort))
						break;
					// 连接打印机
					Message message = Message.obtain();
					message.what = 9;
					Bundle bundle = new Bundle();
					bundle.putString("Ip", strIp);
					bundle.putString("Port", strPort);
					// Slot "3" and "tsc" let message 9 form a key such as "wifi3" and choose the
					// label replay.
					bundle.putString("keynumber", "3");
					bundle.putString("type", "tsc");
					message.setData(bundle);
					getmHandler().sendMessage(message);
					break;
				case "bt":
					// Bluetooth connects by the tag printer's MAC address.
					connbt(App.getInstance().getPrinter_tagBean().getPrinter().getMac(), "3", "tsc");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds one TSC label per main item and sends each one as soon as it is built. Items with
	 * parent_seq null or 0 are main items. Every item whose parent_seq equals a main item's seq,
	 * or its id when seq is null, is an add-on merged into that label's tastes and price. Which
	 * fields appear, and in what order, comes from the tag printer's lines.
	 */
	public void printLabelAuto_Food(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {
		// Stored again so that a later replay uses these items.
		saleorder_origin = saleorderbean;
		saleorderitems_origin = saleorderitems;

		List<SALEORDERITEMS> princpalarray = new ArrayList<>();
		for (int i = 0; i < saleorderitems.size(); i++) {
			if (saleorderitems.get(i).getParent_seq() == null || saleorderitems.get(i).getParent_seq() == 0) {
				princpalarray.add(saleorderitems.get(i));
			}
		}
		PRINTER_TAGBean printer_tagBean = App.getInstance().getPrinter_tagBean();
		String currency = StringUtils.getString(R.string.currency);


		// Each main item yields its own label. The add-on scan walks the whole item list again for
		// every main item.
		for (int i = 0; i < princpalarray.size(); i++) {
			SALEORDERITEMS mainbean = princpalarray.get(i);
			List<SALEORDERITEMS> taste = new ArrayList<>();
			// Objects.equals compares the boxed values and does not throw when parent_seq is null.
			for (int j = 0; j < saleorderitems.size(); j++) {
				// The seq link is used when the main item has a seq; its id is the fallback.
				if (mainbean.getSeq() != null) {
					if (Objects.equals(saleorderitems.get(j).getParent_seq(), mainbean.getSeq())) {
						taste.add(saleorderitems.get(j));
					}
				} else {
					if (Objects.equals(saleorderitems.get(j).getParent_seq(), mainbean.getId())) {
						taste.add(saleorderitems.get(j));
					}
				}
			}


			// A fresh LabelCommand is made for each label: size from the tag printer settings,
			// then gap, direction, status response, reference point, tear mode, and a buffer clear
			// before any text.
			LabelCommand tsc = new LabelCommand();
			// Label width and height are stored as strings; a non-numeric value makes
			// Integer.valueOf throw and stops the run.
			tsc.addSize(Integer.valueOf(printer_tagBean.getLabel_width()), Integer.valueOf(printer_tagBean.getLabel_height()));
			// 设置标签间隙(标签纸的间隙，单位mm)
			tsc.addGap(2);
			// 设置打印方向
			tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
			// 开启带Response的打印
			tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
			// 设置原点坐标
			tsc.addReference(8, 8);
			// 撕纸模式开启
			tsc.addTear(EscCommand.ENABLE.ON);
			// 清除打印缓冲区
			tsc.addCls();
			// 每行可容纳的字符数，按标签宽度确定
			int fontNum = 0;
			// The label width selects the wrap width in PrintStringUtils length units, for example
			// "40" gives 26 and "80" gives 52. Widths not listed leave fontNum at 0.
			if (printer_tagBean.getLabel_width().equals("30")) {
				fontNum = 19;
			} else if (printer_tagBean.getLabel_width().equals("40")) {
				fontNum = 26;
			} else if (printer_tagBean.getLabel_width().equals("50")) {
				fontNum = 32;
			} else if (printer_tagBean.getLabel_width().equals("60")) {
				fontNum = 39;
			} else if (printer_tagBean.getLabel_width().equals("70")) {
				fontNum = 45;
			} else if (printer_tagBean.getLabel_width().equals("80")) {
				fontNum = 52;
			} else if (printer_tagBean.getLabel_width().equals("90")) {
				fontNum = 58;
			} else if (printer_tagBean.getLabel_width().equals("100")) {
				fontNum = 65;
			}


			// The offsets are used directly as dots here, whereas printAutoProductsLabels
			// multiplies its template offsets by 8. Each printed line moves offsetV down by 30,
			// and that position carries over from one field to the next.
			int offsetH = Integer.valueOf(printer_tagBean.getH_offset());
			int offsetV = Integer.valueOf(printer_tagBean.getV_offset());
			// lines is a list of rows, each a list of field names. Every name is drawn as its own
			// text line in order, and names without a case are ignored.
			for (int j = 0; j < printer_tagBean.getLines().size(); j++) {
				List<String> oneType = printer_tagBean.getLines().get(j);
				for (int k = 0; k < oneType.size(); k++) {
					switch (oneType.get(k)) {
						// Table number with its localized prefix; a null desk_no prints nothing
						// and does not move the cursor.
						case "desk_no":
							String deskno = "";
							if (saleorderbean.getDesk_no() == null) {
								deskno = "";
							} else {
								deskno = StringUtils.getString(R.string.desk_no)
										+ saleorderbean.getDesk_no();
							}
							// Wrapping: while the text is longer than fontNum units, the first
							// part that fits is printed, removed with replace, and the cursor
							// moves down 30 dots. Whatever remains prints in the if below.
							while (PrintStringUtils.getStringlength(deskno) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												deskno, fontNum));
								// For example, with fontNum 26 and a 40-unit string, one wrapped
								// line goes out inside the loop and the rest prints below, two
								// lines in all.
								deskno = deskno.replace(PrintStringUtils.subTextStringforlabelprint(
										deskno, fontNum), "");
								offsetV = offsetV + 30;

							}
							// A length of 0 means the text was empty or fully consumed by the
							// loop, so no blank line or extra advance is added.
							if (PrintStringUtils.getStringlength(deskno) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										deskno);
								offsetV = offsetV + 30;
							}
							break;

						// Only the main item's name; add-ons show up in the tastes line instead.
						case "product_name":
							String productname = "";
							if (mainbean.getProduct_name() == null) {
								productname = "";
							} else {
								productname = mainbean.getProduct_name();
							}
							while (PrintStringUtils.getStringlength(productname) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												productname, fontNum));
								productname = productname.replace(PrintStringUtils.subTextStringforlabelprint(
										productname, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(productname) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										productname);
								offsetV = offsetV + 30;
							}
							break;

						// The line holds the main item's tastes followed by each add-on's name,
						// comma separated. For example, main tastes "A,B" with one add-on named C
						// give "A,B,C".
						case "tastes":
							String taste_string = "";
							if (mainbean.getTastes() == null) {
								taste_string = "";
							} else {
								taste_string = mainbean.getTastes();
							}
							for (int l = 0; l < taste.size(); l++) {
								SALEORDERITEMS tasteItem = taste.get(l);
								// Without main tastes, the first add-on name starts the string, so
								// no leading comma appears.
								if (TextUtils.isEmpty(taste_string)) {
									taste_string = tasteItem.getProduct_name();
								} else {
									taste_string = taste_string + "," + tasteItem.getProduct_name();
								}
							}
							while (PrintStringUtils.getStringlength(taste_string) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												taste_string, fontNum));
								taste_string = taste_string.replace(PrintStringUtils.subTextStringforlabelprint(
										taste_string, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(taste_string) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										taste_string);
								offsetV = offsetV + 30;
							}
							break;

						// The price is the main item's sale_price plus each add-on's sale_price,
						// summed with CalculationUtils.add. It is then rounded half-up by
						// NumberUtils and prefixed with the currency text; for example, 20.00 plus
						// 3.00 is 23.0 before rounding.
						case "sale_price":
							// sale_price is a string; a null or non-numeric value makes
							// Double.valueOf throw, which ends the whole label run.
							double price = Double.valueOf(mainbean.getSale_price());
							for (int l = 0; l < taste.size(); l++) {
								SALEORDERITEMS tasteItem = taste.get(l);
								price = CalculationUtils.add(price, Double.valueOf(tasteItem.getSale_price()));
							}
							String finalprice = currency + NumberUtils.round2half_up(price);
							while (PrintStringUtils.getStringlength(finalprice) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												finalprice, fontNum));
								finalprice = finalprice.replace(PrintStringUtils.subTextStringforlabelprint(
										finalprice, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(finalprice) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										finalprice);
								offsetV = offsetV + 30;
							}
							break;
						// Sale time of the main item, printed as stored; a null value prints
						// nothing.
						case "sale_date":
							String time = "";
							if (mainbean.getSale_date() == null) {
								time = "";
							} else {
								time = mainbean.getSale_date();
							}
							while (PrintStringUtils.getStringlength(time) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												time, fontNum));
								time = time.replace(PrintStringUtils.subTextStringforlabelprint(
										time, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(time) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										time);
								offsetV = offsetV + 30;
							}
							break;

						default:
							break;
					}
				}
			}

			// Finishes the label with one print command for one copy, then a beep and a
			// cash-drawer command in the same data.
			tsc.addPrint(1, 1);
			// 打印标签后 蜂鸣器响
			tsc.addSound(2, 100);
			tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
			Vector<Byte> datas = tsc.getCommand();
			// If the food-label manager has left the map, this label and all later ones are
			// dropped.
			if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") == null)
				return;
			// Sent at once, before the next label is built.
			HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").sendDataImmediately(datas);
		}

	}

	/**
	 * Receipt-slot test page: prints the sample order as a time-card consumption receipt, and only
	 * while a test is requested.
	 */
	private void printtestif() {
		if (ifprinttest) {
			// Cleared first, so one request yields one test page even if several callbacks arrive.
			ifprinttest = false;
			SALEORDERS orders = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
			SALEORDERITEMS items = GsonUtils.fromJsonString("{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);
			CUSTOMERS customers = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"demo customer\",\"customer_id\":1178159,\"customer_name\":\"demo customer\",\"customer_pinyin\":\"customer@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"10000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);
			List<SALEORDERITEMS> saleorderitemslistitems = new ArrayList<>();
			saleorderitemslistitems.add(items);

			// Industry "1003" adds an add-on item to the sample; otherwise the totals and price
			// are set to 20.00 for a single item.
			if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {//如果是餐饮业
				SALEORDERITEMS items1 = GsonUtils.fromJsonString("{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class);
				saleorderitemslistitems.add(items1);
			} else {//如果不是餐饮业
				orders.setTotal_amount("20.00");
				orders.setTotal_qty("1");
				orders.setTotal_points("20.00");
				orders.setPay("20.00");
				saleorderitemslistitems.get(0).setPrice("20.00");
			}
			// Calls the builder directly and skips the connection check, so a receipt manager must
			// already be stored under the slot "1" key. timeCardProductsBean is whatever the field
			// currently holds.
			printTicketAuto_CustomerTimecardConsumption(orders, saleorderitemslistitems, customers, timeCardProductsBean);
		}
	}
	/*endregion*/

	public void usbConnfirststep(final UsbDevice usbDevice, String connmethod, String type) {
		// Runs on an RxJava io thread: it checks the device, records slot and type, then either
		// asks for USB permission or connects directly.
		Observable.create(new ObservableOnSubscribe<Object>() {

			@Override
			public void subscribe(final ObservableEmitter<Object> e) throws Exception {
				// The io worker has no Looper of its own; one is prepared so that
				// Looper.myLooper() is non-null when it is quit below.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				// A null device means the configured vid_pid matched nothing. The method ends
				// before any attempt is counted and before the looper calls.
				if (usbDevice == null) {
					ToastUtils.showToastShort(R.string.pleaseselectusbprinterfirst);
					return;
				}
				// type and keynumber are saved before permission is asked, because the permission
				// broadcast later brings only the device and usbConn still needs the slot.
				PrintFoodLabelUtils.this.type = type;
				keynumber = connmethod;
				// Without permission the answer comes back later through receiver, which then
				// calls usbConn itself.
				if (!usbManager.hasPermission(usbDevice)) {//没有权限询问用户是否授予权限
					String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
					Intent intent = new Intent(ACTION_USB_PERMISSION);
					mPermissionIntent = PendingIntent.getBroadcast(HomeSettleFragment.getInstance().getActivity(), 0, intent, 0);
					usbManager.requestPermission(usbDevice, mPermissionIntent);
				} else {
					// Permission is already held, so the connection is made right away on this io
					// thread.
					usbConn(usbDevice, connmethod);
				}
				// The looper is quit safely first, so Looper.loop() handles the messages already
				// due and returns, and onNext(true) is reached.
				Looper.myLooper().quitSafely();
				Looper.loop();
				e.onNext(true);
			}
		}).subscribeOn(Schedulers.io())
				.subscribe(new Observer<Object>() {
					// Every callback is empty, so an exception thrown inside subscribe reaches
					// onError and is discarded.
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
	 * USB connect-and-print step, reached from usbConnfirststep or from the permission broadcast.
	 * Only slot "3" passes the first check. After that it follows message 9 and connbt: check the
	 * retry budget, reuse a manager already holding this device, or build and open a new one.
	 */
	public void usbConn(final UsbDevice usbDevice, String connmethod) {
		if (!connmethod.equals("3")) {
			return;
		}
		// With no attempts left, a connect-failed toast is posted to the main thread and nothing
		// is opened.
		if (retrytimes == 0) {//重试完成后
			if (ifsettle) {
				//判断设置中是否打开了厨房打印控件的状态，且是餐饮业
				if (connmethod.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE
						&& App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
					//在home页面打印  传递单据
					HomeSettleFragment.getInstance().setRetrytimes(5, true);
					HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
				} else {
					if ((connmethod.equals("1") || connmethod.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE
							&& App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {//如果是餐饮业
						if (connmethod.equals("1")) {
							//在home页面打印  传递单据
							HomeSettleFragment.getInstance().setRetrytimes(5, true);
							HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin, saleorderitems_origin);

						} else if (connmethod.equals("2")) {
							//在home页面打印  传递单据
							HomeSettleFragment.getInstance().setRetrytimes(5, true);
							HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
						}

					}
				}
			}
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
		// Each attempt that passes the budget check costs one retry.
		retrytimes--;

		// The key is default_printer plus slot, as in message 9; for example, a tag printer on USB
		// gives "usb3".
		if (connmethod.equals("1")) {
			key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + connmethod;
		} else if (connmethod.equals("2")) {
			key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + connmethod;
		} else if (connmethod.equals("3")) {
			key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + connmethod;
		} else if (connmethod.equals("4")) {
			key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + connmethod;
		}
		if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {//该类打印机已连接则直接打印测试页
			if (type.equals("esc")) {
				if (connmethod.equals("1")) {
					printtestif();
				} else if (connmethod.equals("2")) {
					printKitchenTickettest();
				}
			} else if (type.equals("tsc")) {
				if (connmethod.equals("3")) {
					printFoodLabeltest();

				} else if (connmethod.equals("4")) {
					printLabeltest();
				}
			}
			return;
		} else {
			// Otherwise a manager already holding the same USB device, matched by device name, is
			// stored under this key as well, and the pending test or job is printed.
			if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
				for (Map.Entry<String, DeviceConnFactoryManager> stringDeviceConnFactoryManagerEntry : HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet()) {//判断是否查询到有相同的usbDevice 如果有相同的就直接获取其连接池中的东西
					DeviceConnFactoryManager value = stringDeviceConnFactoryManagerEntry.getValue();
					// Managers without a USB device are skipped. The match compares the device
					// name, so only a manager for this same device is reused for this key.
					if (value.usbDevice() != null && value.usbDevice().getDeviceName().equals(usbDevice.getDeviceName())) {
						//把某个usb打印机从map池查找放入对应map中
						HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, value);
						if (ifprinttest) {
							if (type.equals("esc")) {
								if (connmethod.equals("1")) {
									printtestif();
								} else if (connmethod.equals("2")) {

								}
							} else if (type.equals("tsc")) {
								if (connmethod.equals("3")) {
									printFoodLabeltest();

								} else if (connmethod.equals("4")) {
									printLabeltest();
								}
							}
						} else {
							// Not a test: the stored job is replayed by printtype, "esc" jobs for
							// receipts and kitchen, "tsc" jobs for labels.
							if (type.equals("esc")) {
								if (printtype == 1) {//重连后的回调方法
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
									printProductsLabels(selectedListproducts, templatesBean, printnums);
								} else if (printtype == printtype_printfoodlabel) {
									printFoodLabel(saleorder_origin, saleorderitems_origin);
								}
							}
						}
						// Returning keeps a second manager from being built on a device that
						// already has one.
						return;
					}

				}
			}
			//新建USB连接并放入连接池
			DeviceConnFactoryManager.Build build = new DeviceConnFactoryManager.Build();
			// New USB managers use id slot plus 10, for example 13 for the food label, which
			// matches the +10 offset in receiver's id list.
			build.setId(Integer.valueOf(connmethod) + 10);
			build.setConnMethod(DeviceConnFactoryManager.CONN_METHOD.USB);
			build.setUsbDevice(usbDevice);
			build.setContext(HomeSettleFragment.getInstance().getActivity());
			build.build();//确定连接方式
			// The port is opened on the calling thread: the io thread from usbConnfirststep, or
			// the main thread when reached from receiver. Only after that is the manager stored
			// under key; the print itself waits for the connected broadcast or a later call.
			DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(connmethod) + 10].openPort();
			HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(connmethod) + 10]);

		}
	}

	/**
	 * Describes the connection stored under key as text. For WiFi that is "WIFI", a newline, then
	 * "IP: " with the address, a tab and "Port: " with the port. An absent or disconnected manager
	 * yields an empty string.
	 */
	private String getConnDeviceInfo() {
		String str = "";
		DeviceConnFactoryManager deviceConnFactoryManager = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key);
		if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
			// The method is compared by its toString() name, so any connection method other than
			// the four listed adds nothing.
			if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
				str += "USB\n";
				str += "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
			} else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
				str += "WIFI\n";
				str += "IP: " + deviceConnFactoryManager.getIp() + "\t";
				str += "Port: " + deviceConnFactoryManager.getPort();
			} else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod()
					.toString())) {
				str += "BLUETOOTH\n";
				str += "MacAddress: " + deviceConnFactoryManager.getMacAddress();
			} else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod()
					.toString())) {
				str += "SERIAL_PORT\n";
				str += "Path: " + deviceConnFactoryManager.getSerialPortPath()
						+ "\t";
				str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
			}
		}

		return str;
	}

    /**
     * 链接蓝牙打印机
     *
     * @param macAddress
     * @param keynumber  1:小票 2:厨打 3:食品标签 4:标签
     */
    @SuppressLint("CheckResult")
    public void connbt(final String macAddress, final String keynumber, final String type) {
        // Runs on an io thread: budget check, MAC check, key and slot bookkeeping, then either
        // reuse of a manager with the same MAC address or a new Bluetooth manager.
        Observable.create(new ObservableOnSubscribe<Object>() { //连接蓝牙打印机
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Prepared so that the quitSafely and loop calls at the end have a Looper on this
                // worker.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // With no attempts left, the settle follow-up may run, a connect-failed toast is
                // posted to the main thread, and the method returns before the looper calls.
                if (retrytimes==0){
                    if (ifsettle){
                        if (keynumber.equals("1")
                                &&HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked()
                                &&HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility()== View.VISIBLE
                                &&App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
                            HomeSettleFragment.getInstance().setRetrytimes(5,true);
                            HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin,saleorderitems_origin);
                        }else if ((keynumber.equals("1")||keynumber.equals("2"))
                                &&HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked()
                                &&HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility()== View.VISIBLE
                                &&App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
                            if (keynumber.equals("1")){
                                HomeSettleFragment.getInstance().setRetrytimes(5,true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin,saleorderitems_origin);
                            }else if (keynumber.equals("2")){
                                HomeSettleFragment.getInstance().setRetrytimes(5,true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorderbean,saleorderitems);
                            }
                        }
                    }
                    Observable.create(new ObservableOnSubscribe<Object>() { //主线程提示连接失败
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            emitter.onNext(true);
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
                // The attempt is counted before the MAC check, so an empty address also uses up
                // one retry.
                retrytimes--;
                // Unlike the connect-failed case, this toast call is made directly on the io
                // thread.
                if (TextUtils.isEmpty(macAddress)) {
                    ToastUtils.showToastShort(R.string.pleaseselectbtprinterfirst);
                    return;
                }

                // Key for the slot; for example, "bt1" when the receipt printer's default_printer
                // is "bt".
                if (keynumber.equals("1")) {
                    key =App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() +keynumber;
                } else if (keynumber.equals("2")) {
                    key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() +keynumber;
                }else if (keynumber.equals("3")) {
                    key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() +keynumber;
                } else if (keynumber.equals("4")) {
                    key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() +keynumber;
                }
                // Slot and type are saved for the receiver, which decides what to print when the
                // connected broadcast arrives.
                PrintFoodLabelUtils.this.keynumber = keynumber;
                PrintFoodLabelUtils.this.type = type;

                // Already connected under this key: only the slot's test function runs, and the
                // stored job is left alone.
                if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key)!=null&&
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {
                    if (type.equals("esc")){
                        if (keynumber.equals("1")){
                            printtestif();
                        }else if (keynumber.equals("2")){
                            printKitchenTickettest();
                        }
                    }else if (type.equals("tsc")){
                        if (keynumber.equals("3")){
                            printFoodLabeltest();
                        }else if (keynumber.equals("4")){
                            printLabeltest();
                        }
                    }
                }else {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap()!=null){
                        // A raw Iterator over the map entries, cast back to String and manager
                        // types, looking for a manager with the same MAC address.
                        Iterator iter = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, DeviceConnFactoryManager> entry = (Map.Entry<String, DeviceConnFactoryManager>) iter.next();
                            if (entry.getValue().getMacAddress()!=null&&entry.getValue().getMacAddress().equals(macAddress)){
                                // Stored under this key as well, so both slots share one Bluetooth
                                // manager.
                                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key,entry.getValue());
                                if (ifprinttest){
                                    if (type.equals("esc")){
                                        if (keynumber.equals("1")){
                                            printtestif();
                                        }else if (keynumber.equals("2")){
                                            printKitchenTickettest();
                                        }
                                    }else if (type.equals("tsc")){
                                        if (keynumber.equals("3")){
                                            printFoodLabeltest();
                                        }else if (keynumber.equals("4")){
                                            printLabeltest();
                                        }
                                    }
                                } else if (type.equals("esc")){
                                    // Replays the stored job by printtype, with the same mapping
                                    // as the USB and WiFi paths.
                                    if (printtype==1){
                                        printTicket(saleorder_origin,
                                                saleorderitems_origin,
                                                customer,
                                                editTexts,
                                                paymentAdapter,
                                                save,
                                                ifreprint);
                                    }else if (printtype==2){
                                        printTicketCustomerRecharge(customer,rechargeFragment,payment);
                                    }else if (printtype==3){
                                        printTicketCustomerPointExchange(customer,exchangeFragment);
                                    }else if (printtype==printtype_customerrechargetimecard){
                                        printTicketCustomerRechargeTimecard(customer,selectedList,payment);
                                    }else if (printtype==printtype_customertimecardconsumption){
                                        printTicketCustomerTimecardConsumption(saleorder_origin,saleorderitems_origin,customer,timeCardProductsBean);
                                    }else if (printtype==6){
                                        printShiftRecords(ifreprint);
                                    }else if (printtype==printtype_printticketrefund){
                                        printTicketrefund(saleorder_origin,
                                                saleorderitems_origin,
                                                customer,
                                                editTexts,
                                                paymentAdapterrefund,
                                                save,
                                                ifreprint);
                                    }else if (printtype==printtype_customerrefundtimecard){
                                        printticketCustomerRefundTimecard(customer,refundamount,payment);
                                    }else if (printtype==printtype_mail){
                                        printTicketMailing(getproducts,mailingnumberslist,customer);
                                    }else if (printtype==printtype_pickupparts){
                                        printTicketPickupparts(pickuppartsproducts,customer);
                                    }else if (printtype==printtype_popcashbox){
                                        printTicketpopcashbox();
                                    }else if (printtype==printtype_printkitchenticket){
                                        printKitchenTicket(saleorder_origin,saleorderitems_origin);
                                    }
                                }else if (type.equals("tsc")){
                                    if (printtype==printtype_printproductslabels){
                                        printProductsLabels(selectedListproducts,templatesBean,printnums);
                                    }else if (printtype==printtype_printfoodlabel){
                                        printFoodLabel(saleorder_origin,saleorderitems_origin);
                                    }
                                }
                                return;
                            }
                        }
                    }
                    // New Bluetooth managers use id slot plus 30; for example, 31 for the receipt
                    // printer. That id is in receiver's exclusion list, so its connected broadcast
                    // does not trigger a replay there.
                    new DeviceConnFactoryManager
                            .Build()
                            .setId(Integer.valueOf(keynumber)+30)
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                            .setMacAddress(macAddress)
                            .build();
                    // The port is opened on this io thread before the manager is stored under key.
                    DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber)+30]
                            .openPort();
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key,
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber)+30]);
                }
                // The looper is quit safely first, so Looper.loop handles the messages already
                // due and returns, and onNext is emitted.
                Looper.myLooper().quitSafely();
                Looper.loop();
                // Reached only when the looper has returned; the early returns above skip it.
                emitter.onNext(true);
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
     * Sale receipt entry point on slot "1". All arguments are stored first. A connected receipt
     * manager prints on ThreadPool; otherwise printtype becomes 1 and the configured transport is
     * started.
     */
    public void printTicket(SALEORDERS saleorder_origin,List<SALEORDERITEMS> saleorderitems_origin,CUSTOMERS customer,EditText[] editTexts,PaymentAdapter paymentAdapter,String save,boolean ifreprint) {
        this.saleorder_origin = saleorder_origin;
        this.saleorderitems_origin = saleorderitems_origin;
        this.customer =customer;
        this.editTexts=editTexts;
        this.paymentAdapter=paymentAdapter;
        this.save=save;
        this.ifreprint=ifreprint;
        // The key is the receipt printer's default_printer plus "1".
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+"1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+"1").getConnState()) {
            threadPool=ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The command language is checked inside the task, at print time, not when the
                    // task is queued.
                    if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+"1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto(saleorder_origin,
                                saleorderitems_origin,
                                customer,
                                editTexts,
                                paymentAdapter,
                                save,
                                ifreprint);
                    }else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        }else {
            printtype=1;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(),App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()),"1","esc");
                    break;
                case "wifi":
                    String ip =App.getInstance().getPrinter_rcp().getPrinter().getIp() ;
                    // With an empty IP the prompt is posted and the else branch is skipped; the
                    // case then ends at its break.
                    if (TextUtils.isEmpty(ip)) {
                        Observable.create(new ObservableOnSubscribe<Object>() { //主线程提示先选择WiFi打印机
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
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
                    } else {
                        String port = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                        System.out.println("strIp --> " + ip + "\tstrPort --> " + port);
                        // Both IP and port must be present to post message 9; an empty port does
                        // nothing.
                        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                            Message message = Message.obtain();
                            message.what = 9;
                            Bundle bundle = new Bundle();
                            bundle.putString("Ip", ip);
                            bundle.putString("Port", port);
                            bundle.putString("keynumber", "1");
                            bundle.putString("type", "esc");
                            message.setData(bundle);
                            getmHandler().sendMessage(message);
                        }
                    }
                    break;
                case "bt":
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(),"1","esc");
                    break;
            }
        }
    }

    /**
     * Refund receipt entry point on slot "1". It follows printTicket, but uses printtype 7 and
     * keeps the adapter in paymentAdapterrefund.
     */
    public void printTicketrefund(final SALEORDERS saleorders, final List<SALEORDERITEMS> saleorderitems, final CUSTOMERS customer, final EditText[] editTexts, final RefundPaymentAdapter paymentAdapter, final String save, final boolean ifreprint) {
        saleorder_origin=saleorders;
        saleorderitems_origin = saleorderitems;
        this.customer=customer;
        this.editTexts=editTexts;
        paymentAdapterrefund=paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;

        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutorefund(saleorders, saleorderitems, customer, editTexts, paymentAdapter,save,ifreprint);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            // The early return keeps the connect path below from running when the printer is
            // already connected.
            return;
        }

        printtype = printtype_printticketrefund;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()){
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "bt":
                String strAddress = App.getInstance().getPrinter_rcp().getPrinter().getMac();
                connbt(strAddress, "1", "esc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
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
        }
    }

    // 打印结算小票部分
    void printTicketAuto(SALEORDERS saleorders, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts, PaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        // Builds the sale receipt once and sends the same bytes print_copy times; a copy count of
        // 0 sends nothing.
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc(saleorders,saleorderitems,customer,editTexts,paymentAdapter,save,ifreprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }

        // 是否设置自动打印预制单
        if (ifsettle) {
            // Settle follow-up after the receipt. With ifsettle, slot "1", the
            // kitchen-after-settle switch checked and visible, and industry "1003", the kitchen
            // ticket prints. Otherwise the label switch can trigger a food label for the same
            // order.
            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                //使用票据打印机打印预制单
                HomeSettleFragment.getInstance().setRetrytimes(5,true);
                HomeSettleFragment.getInstance().printKitchenTicket(saleorders, saleorderitems);
            } else if (((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003"))) {
                //使用标签打印机打印预制单
                HomeSettleFragment.getInstance().setRetrytimes(5,true);
                HomeSettleFragment.getInstance().printFoodLabel(saleorders, saleorderitems);
            }
        }
    }

    /*
     * 打印退款小票部分
     */
    void printTicketAutorefund(SALEORDERS saleorders, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts, RefundPaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        // Refund receipt bytes are built once with getEsc_refund and repeated print_copy times.
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_refund(saleorders,saleorderitems,customer,editTexts,paymentAdapter,save,ifreprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }

        // 是否设置自动打印预制单
        if (ifsettle) {
            // The same settle follow-up as in printTicketAuto, run after a refund receipt.
            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                //使用票据打印机打印预制单
                HomeSettleFragment.getInstance().setRetrytimes(5,true);
                HomeSettleFragment.getInstance().printKitchenTicket(saleorders, saleorderitems);
            } else if (((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003"))) {
                //使用标签打印机打印预制单
                HomeSettleFragment.getInstance().setRetrytimes(5,true);
                HomeSettleFragment.getInstance().printFoodLabel(saleorders, saleorderitems);
            }
        }
    }
    /**
     * Time-card consumption receipt entry point. It stores the order, items, customer and
     * time-card product, then prints or connects with printtype 5.
     */
    public void printTicketCustomerTimecardConsumption(final SALEORDERS saleorders, final List<SALEORDERITEMS> saleorderitems, final CUSTOMERS customer, final SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean){
        saleorder_origin=saleorders;
        saleorderitems_origin = saleorderitems;
        this.customer=customer;
        this.timeCardProductsBean=timeCardProductsBean;

        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto_CustomerTimecardConsumption(saleorders, saleorderitems, customer, timeCardProductsBean);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        }

        printtype = printtype_customertimecardconsumption;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()){
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "bt":
                String strAddress = App.getInstance().getPrinter_rcp().getPrinter().getMac();
                connbt(strAddress, "1", "esc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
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
        }
    }

    void printTicketAuto_CustomerTimecardConsumption(SALEORDERS saleorders, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean){
        // No command-language check is made here; the entry point checks ESC first, while
        // printtestif calls this directly.
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_CustomerTimecardConsumption(saleorders,saleorderitems,customer,timeCardProductsBean).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Hands the print entry points the Handler that runs message 9 and the toast codes.
     */
    public Handler getmHandler() {
        return mHandler;
    }
    /**
     * Customer recharge receipt on slot "1". The customer, recharge screen and payment text are
     * stored for replay.
     */
    public void printTicketCustomerRecharge(final CUSTOMERS customer, final RechargeFragment rechargeFragment, final String payment) {
        this.customer = customer;
        this.rechargeFragment = rechargeFragment;
        this.payment = payment;

        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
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

        // A local holding the same value 2 as the printtype_customerrecharge field.
        int printtype_customerrecharge = 2;
        printtype = printtype_customerrecharge;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()){
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "bt":
                String strAddress = App.getInstance().getPrinter_rcp().getPrinter().getMac();
                connbt(strAddress, "1", "esc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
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
        }
    }

    // 打印客户充值小票部分
    private void printTicketAutoCustomerRecharge(CUSTOMERS customer, RechargeFragment rechargeFragment, String payment) {
        // Builds the recharge receipt from the customer, the recharge screen and the payment text,
        // then sends it print_copy times.
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_customerrecharge(customer,rechargeFragment,payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Point-exchange receipt on slot "1". It stores the customer and exchange screen, then prints
     * when connected or connects with printtype 3.
     */
    public void printTicketCustomerPointExchange(CUSTOMERS customers, ExchangeFragment exchangeFragment) {
        customer = customers;
        this.exchangeFragment = exchangeFragment;
        //判断是否连接 有则使用已连接的打印机 未连接则使用默认打印机
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        //打印部分
                        printTicketAutoCustomerPointExchange(customers, exchangeFragment);
                    } else {
                        // 指令不匹配
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            printtype = 3;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                // The braces scope strIp and strPort to this case.
                case "wifi": {
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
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
                }
                break;
                case "bt":
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
            }
        }

    }

    /**
     * Exchange receipt bytes are built once and sent print_copy times through the receipt manager.
     */
    void printTicketAutoCustomerPointExchange(CUSTOMERS customers, ExchangeFragment exchangeFragment) {
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_customerpointexchange(customers, exchangeFragment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Time-card recharge receipt. The selected time-card products go into selectedList, and the
     * payment text into the payment field shared with the other recharge jobs.
     */
    public void printTicketCustomerRechargeTimecard(CUSTOMERS customers, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> timecardProducts, String paymentstr) {
        customer = customers;
        selectedList = timecardProducts;
        payment = paymentstr;
        //判断是否连接 有则使用已连接的打印机 未连接则使用默认打印机
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        //打印部分
                        printTicketAutoCustomerRechargeTimecard(customers, timecardProducts, paymentstr);
                    } else {
                        // 指令不匹配
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            printtype = printtype_customerrechargetimecard;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi": {
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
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
                }
                break;
                case "bt":
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
            }
        }
    }

    /**
     * Time-card recharge bytes are built once and repeated print_copy times.
     */
    void printTicketAutoCustomerRechargeTimecard(CUSTOMERS customers, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> timecardProducts, String paymentstr) {
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_customerrechargetimecard(customers, timecardProducts, paymentstr).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Shift-record receipt on slot "1". Only the reprint flag is stored, because the builder takes
     * no other argument.
     */
    public void printShiftRecords(boolean reprint) {
        ifreprint = reprint;


        //判断是否连接 有则使用已连接的打印机 未连接则使用默认打印机
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        //打印部分
                        printAutoShiftRecords(reprint);
                    } else {
                        // 指令不匹配
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            printtype = 6;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi": {
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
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
                }
                break;
                case "bt":
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
            }
        }
    }

    /**
     * Shift records are sent print_copy times; getEsc_shiftrecords receives only the reprint flag.
     */
    void printAutoShiftRecords(boolean reprint) {
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_shiftrecords(reprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Marks the next connection callback as a test print. printtestif clears the flag, and message
     * 9 overwrites it from its bundle.
     */
    public void setIfprinttest(boolean ifprinttest) {
        this.ifprinttest = ifprinttest;
    }

    /**
     * Product-label test: parses one sample product and prints one copy with the default template.
     * It skips the connection check, so a slot "4" manager must already be stored.
     */
    void printLabeltest() {
        String testmsg = "[{\"active\":\"ON\",\"art_no\":\"b9dcd6b1-a566-428b-a4b6-472fb8934327\",\"barcode\":\"6925911521960\",\"brand_id\":0,\"brand_name\":\"NIKE\",\"category_id\":28249,\"category_name\":\"洗涤用品\",\"commission_amount\":\"3.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_prop1\":\"涤纶\",\"cust_prop2\":\"\",\"cust_prop3\":\"\",\"cust_prop4\":\"\",\"cust_prop5\":\"\",\"cust_props\":\"45号\",\"del_flag\":0,\"discount_enabled\":1,\"gift_enabled\":0,\"have_cust_prop\":0,\"item_no\":\"10001\",\"makings\":\"皮革\",\"origin\":\"中国\",\"outlet_id\":100,\"pinyin_code\":\"MMYXSJBJZXYFZF2.16J\",\"point_enabled\":1,\"point_exchange_enabled\":0,\"point_rate\":1,\"price\":\"13.0\",\"product_id\":1821803,\"product_name\":\"妈妈壹选升级版金装洗衣粉皂粉2.16斤\",\"production_date\":\"\",\"scale_flag\":0,\"shared\":0,\"size\":\"加大款\",\"sku\":\"6925911521960\",\"stocks\":[{\"company_id\":100,\"outlet_id\":100,\"product_id\":1821803,\"qty\":\"8.0\",\"stock_id\":2,\"trans_date\":\"2018-12-19T16:19:04\"}],\"supplier_id\":0,\"supplier_name\":\"\",\"supply_price\":\"12.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"wholesale_price\":\"13.0\",\"unit\":\"双\",\"save_days\":\"365\",\"production_date\":\"2019-01-02\"}]";
        // The TypeToken keeps the List<PRODUCTS> element type, so Gson builds PRODUCTS objects
        // rather than maps.
        List<PRODUCTS> products = (List<PRODUCTS>) GsonUtils.fromJsonString(testmsg, new TypeToken<List<PRODUCTS>>() {
        }.getType());
        List<Integer> printnums = new ArrayList<>();
        printnums.add(1);
        // A null template makes printAutoProductsLabels pick the default template.
        printAutoProductsLabels(products, null, printnums);
    }

    /**
     * Product-label entry point on slot "4". It stores products, template and copy counts, prints
     * when a connected manager exists, and otherwise connects with printtype 12.
     */
    public void printProductsLabels(List<PRODUCTS> selectedList, PRINTER_LBLBean.TemplatesBean templatesBean, List<Integer> printnums) {
        selectedListproducts = selectedList;
        this.templatesBean = templatesBean;
        this.printnums = printnums;
        //判断是否连接 有则使用已连接的打印机 未连接则使用默认打印机
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Slot "4" needs TSC; any other reported language gets the wrong-command toast
                    // instead of data.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        //打印部分
                        printAutoProductsLabels(selectedList, templatesBean, printnums);
                    } else {
                        // 指令不匹配
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            printtype = printtype_printproductslabels;
            switch (App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_lblBean().getPrinter().getVid_pid()), "4", "tsc");
                    break;
                case "wifi": {
                    String strIp = App.getInstance().getPrinter_lblBean().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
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
                    String strPort = App.getInstance().getPrinter_lblBean().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message message = Message.obtain();
                        message.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "4");
                        bundle.putString("type", "tsc");
                        message.setData(bundle);
                        getmHandler().sendMessage(message);
                    }
                }
                break;
                case "bt":
                    connbt(App.getInstance().getPrinter_lblBean().getPrinter().getMac(), "4", "tsc");
                    break;
            }
        }
    }

    /**
     * 按标签模板为每个商品生成食品标签指令，并按对应数量发送到默认标签打印机
     *
     * 模板为空时使用默认模板
     */
    void printAutoProductsLabels(List<PRODUCTS> products, PRINTER_LBLBean.TemplatesBean templatesBean, List<Integer> default_quantitys) {

        // With no template given, the last template whose defaultX equals 1 is used.
        if(templatesBean==null){
            for (int i = 0; i < App.getInstance().getPrinter_lblBean().getTemplates().size(); i++) {
                if(App.getInstance().getPrinter_lblBean().getTemplates().get(i).getDefaultX()==1){
                    templatesBean = App.getInstance().getPrinter_lblBean().getTemplates().get(i);
                }
            }
        }

        // A null currency prints as empty text in the price lines.
        String currency = templatesBean.getCurrency() == null ? "" : templatesBean.getCurrency();

         //每行最多可打印的字符宽度
        int maxItemLength;

        // Each product becomes one label, built in full and then sent default_quantitys.get(j)
        // times. The quantity list therefore needs at least as many entries as there are products.
        for (int j = 0; j < products.size(); j++) {

            PRODUCTS productsBean = products.get(j);

            // Text of the current line, reused by every field case.
            String currentcha_item = "";

            LabelCommand tsc = new LabelCommand();
            tsc.addSize(Integer.valueOf( templatesBean.getLabel_width()), Integer.valueOf(templatesBean.getLabel_height()));
            tsc.addGap(2);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            tsc.addReference(8 , 8);
            tsc.addTear(EscCommand.ENABLE.ON);
            tsc.addCls();


            // The label width picks the wrap width as in printLabelAuto_Food, for example "50"
            // gives 32 units. Unlisted widths give 0.
            if(templatesBean.getLabel_width().equals("30")){
                maxItemLength=19;
            }else if(templatesBean.getLabel_width().equals("40")){
                maxItemLength=26;
            }else if(templatesBean.getLabel_width().equals("50")){
                maxItemLength=32;
            }else if(templatesBean.getLabel_width().equals("60")){
                maxItemLength=39;
            }else if(templatesBean.getLabel_width().equals("70")){
                maxItemLength=45;
            }else if(templatesBean.getLabel_width().equals("80")){
                maxItemLength=52;
            }else if(templatesBean.getLabel_width().equals("90")){
                maxItemLength=58;
            } else if (templatesBean.getLabel_width().equals("100")) {
                maxItemLength=65;
            } else {
                maxItemLength=0;
            }


            // Template offsets are scaled by 8 into dots. For example, h_offset 2, v_offset 1 and
            // label_margin_top 3 start drawing at x 16 and y 32.
            int currentHPostion = templatesBean.getH_offset()*8;
            int currentVPostition = templatesBean.getV_offset()*8 + templatesBean.getLabel_margin_top()*8;

            // Template lines are drawn in order; each field case adds its text and moves the
            // cursor down. Fields without a case, such as "barcode", are passed over by the
            // switch.
            for (int i = 0; i < templatesBean.getLines().size(); i++) {

                PRINTER_LBLBean.TemplatesBean.LinesBean linesBean = templatesBean.getLines().get(i);

                switch (linesBean.getField()) {
                    // The title prefix comes before the product name; for example, title "Name"
                    // and name "Tea" give "Name:Tea". An empty title drops the colon as well.
                    case "product_name":

                        //先打印标题前缀 再打印商品名称
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getProduct_name() == null ? "" : productsBean.getProduct_name());

                        // The same wrap loop as the food label, with maxItemLength as the width.
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;

                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;

                        }


                        break;
                    // The barcode symbology comes from the template type: "code128", "ean13" or
                    // "code39".
                    case "barcode-img":

                        LabelCommand.BARCODETYPE codetype = null;
                        if (templatesBean.getType().equals("code128")) {
                            codetype= LabelCommand.BARCODETYPE.CODE128;

                        } else {
                           if(templatesBean.getType().equals("ean13")){
                               codetype = LabelCommand.BARCODETYPE.EAN13;

                            }else if(templatesBean.getType().equals("code39")){
                               codetype = LabelCommand.BARCODETYPE.CODE39;

                           }
                        }

                        //下一行为条码时，条码文字随条码图一起打印
                        if(templatesBean.getLines().size()>i+1&&templatesBean.getLines().get(i+1).getField().equals("barcode")){
                            // Bar height is label_height times bar_height / 100 times 8, in
                            // integer arithmetic. Height 40 with bar_height 50 gives 160 dots, and
                            // 40 with 33 gives 13 times 8 = 104. Human-readable text is turned on
                            // here, and 30 more dots are added to make room for it.
                            tsc.add1DBarcode(currentHPostion, currentVPostition,codetype,Integer.valueOf(templatesBean.getLabel_height())*templatesBean.getBar_height()/100*8,
                                    LabelCommand.READABEL.EANBEL,LabelCommand.ROTATION.ROTATION_0,  productsBean.getBarcode() == null ? "" : productsBean.getBarcode());
                            currentVPostition+=(Integer.valueOf(templatesBean.getLabel_height())*templatesBean.getBar_height()/100*8+30);
                        }else{
                            // Without a following "barcode" line, the bars print without text and
                            // the cursor moves by the bar height only.
                            tsc.add1DBarcode(currentHPostion, currentVPostition,codetype,Integer.valueOf(templatesBean.getLabel_height())*templatesBean.getBar_height()/100*8,
                                    LabelCommand.READABEL.DISABLE,LabelCommand.ROTATION.ROTATION_0,  productsBean.getBarcode() == null ? "" : productsBean.getBarcode());
                            currentVPostition+=Integer.valueOf(templatesBean.getLabel_height())*templatesBean.getBar_height()/100*8;
                        }



                        break;
                    // Brand name with the optional title, wrapped like the other text fields.
                    case "brand":

                        //先打印标题前缀 再打印品牌名称
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getBrand_name() == null ? "" : productsBean.getBrand_name());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");


                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;

                        }

                        break;

                    // Origin with the optional title.
                    case "origin":

                        //产地
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getOrigin() == null ? "" : productsBean.getOrigin());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;

                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;

                        }

                        break;
                    // The "standard" field prints the product's size value.
                    case "standard":

                        //规格
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getSize() == null ? "" : productsBean.getSize());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;

                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;

                        }

                        break;
                    // Item number with the optional title.
                    case "item_no":

                        //商品编号
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getItem_no() == null ? "" : productsBean.getItem_no());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;


                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;
                        }
                        break;
                    // Unit with the optional title.
                    case "unit":

                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getUnit() == null ? "" : productsBean.getUnit());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));

                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;
                        }
                        break;
                    // The makings value with the optional title.
                    case "makings":

                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getMakings() == null ? "" : productsBean.getMakings());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }
                        break;
                    // Production date as stored on the product, with no reformatting.
                    case "production_date":


                        //生产日期
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getProduction_date() == null ? "" : productsBean.getProduction_date());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }
                        break;
                    // save_days as stored, with no unit appended.
                    case "save_days":

                        //保质期
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getSave_days() == null ? "" : productsBean.getSave_days());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;


                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }


                        break;


                    // Retail price: title, currency text, then the price rounded half-up by
                    // NumberUtils. A null price leaves only the title and currency.
                    case "price":


                        //售价
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") +currency+(productsBean.getPrice() == null ? "" : NumberUtils.round2half_up(productsBean.getPrice()));
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;

                    // VIP price, formatted like the retail price.
                    case "vip_price":

                        //会员价
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") +currency+(productsBean.getVip_price() == null ? "" : NumberUtils.round2half_up(productsBean.getVip_price()));
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;

                    // Wholesale price, formatted like the retail price.
                    case "wholesale_price":
                        //批发价
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") +currency+(productsBean.getWholesale_price() == null ? "" :NumberUtils.round2half_up( productsBean.getWholesale_price()));
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;
                    case "seperator":

                        // The separator is one dot high. Its width is the template's label_width
                        // value, scaled by 8 into dots like the positions.
                        tsc.addBar(currentHPostion, currentVPostition, Integer.valueOf(templatesBean.getLabel_width())*8, 1);
                        // A bar advances the cursor by 10 dots rather than the 30 used for a text
                        // line.
                        currentVPostition+=10;
                        break;


                    // Fixed text from the template line, aligned by padding with leading spaces
                    // and printed as a single line without wrapping.
                    case "fixed_text":

                        //先打印标题前缀 再打印固定文字
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (linesBean.getText() == null ? "" : linesBean.getText());

                        // A null or "left" alignment prints the text as is. "center" and "right"
                        // pad only when the unpadded text is under 26 units.
                        if (linesBean.getAlign() != null && !linesBean.getAlign().equals("left")) {
                            if (linesBean.getAlign().equals("center")) {
                                // Center padding example: maxItemLength 32 and text of 10 units
                                // give (32 - 10) / 2 = 11 spaces.
                                if (PrintStringUtils.getStringlength((TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (linesBean.getText() == null ? "" : linesBean.getText())) < 26) {
                                    // The padding is measured once, before any space is added.
                                    int padding = (maxItemLength - PrintStringUtils.getStringlength(currentcha_item))/2;
                                    for (int b = 0; b < padding; b++) {
                                        currentcha_item = " " + currentcha_item;
                                    }
                                }

                            } else if (linesBean.getAlign().equals("right")) {
                                // Right padding fills the whole gap: 32 - 10 gives 22 spaces.
                                if (PrintStringUtils.getStringlength((TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (linesBean.getText() == null ? "" : linesBean.getText())) < 26) {
                                    // The padding is measured once, before any space is added.
                                    int padding = maxItemLength - PrintStringUtils.getStringlength(currentcha_item);
                                    for (int k = 0; k < padding; k++) {
                                        currentcha_item = " " + currentcha_item;
                                    }
                                }
                            }
                        }



                            // Printed once, even when padding makes it longer than maxItemLength.
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;

                        break;

                    // The color, color_size and size fields all print cust_props, each with its
                    // own title.
                    case "color":

                        //自定义属性
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getCust_props() == null ? "" : productsBean.getCust_props());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;
                    case "color_size":

                        //自定义属性
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getCust_props() == null ? "" : productsBean.getCust_props());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;
                    case "size":

                        //自定义属性
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getCust_props() == null ? "" : productsBean.getCust_props());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;

                    // First custom property with the optional title.
                    case "cust_prop1":

                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getCust_prop1() == null ? "" : productsBean.getCust_prop1());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;
                }
            }

            // One print command per label build; extra copies come from resending the bytes below.
            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);

            //打开钱箱
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);

            // The complete command bytes for this product, sent unchanged for every copy.
            Vector<Byte> commandsbytes_receipt_lbl_btec_food = tsc.getCommand();

            for (int i = 0; i < default_quantitys.get(j); i++) {
                // Checked before each copy. If the slot "4" manager is gone, this product's
                // remaining copies and all later products are dropped.
                if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().
                        getPrinter_lblBean().getPrinter().getDefault_printer()+ "4")==null){
                    //标签打印机连接不上了
                    return;
                }
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().
                        getPrinter_lblBean().getPrinter().getDefault_printer()+ "4").sendDataImmediately(commandsbytes_receipt_lbl_btec_food);
            }

        }
    }

    /**
     * Time-card refund receipt on slot "1". It stores customer, refund amount and payment, then
     * prints or connects with printtype 8.
     */
    public void printticketCustomerRefundTimecard(CUSTOMERS customer, String refundamount, String payment) {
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
            return;
        }
        printtype = printtype_customerrefundtimecard;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "wifi":
                String Ip = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(Ip)) {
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
                String Port = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + Ip + "\tstrPort --> " + Port);
                if (!TextUtils.isEmpty(Ip) && !TextUtils.isEmpty(Port)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", Ip);
                    bundle.putString("Port", Port);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                }
                break;
            case "bt":
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }
    }

    private void printAutoCustomerRefundTimecard(CUSTOMERS customer, String refundamount, String payment) {
        // Refund receipt bytes are built once and sent print_copy times.
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_CustomerRefundTimecard(customer, refundamount, payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
    }

    /**
     * Sets the retry budget for the next connection attempts. For example, 5 allows five attempts
     * before the connect-failed toast, since each attempt takes one and the sixth finds 0.
     */
    public void setRetrytimes(int retrytimes, boolean ifsettle) {
        this.retrytimes = retrytimes;
        this.ifsettle = false;
    }

    /**
     * Mailing receipt on slot "1". It stores products, the number list and the customer, then
     * prints or connects with printtype 9.
     */
    public void printTicketMailing(List<PRODUCTS> getproducts, List<Integer> mailingnumberslist, CUSTOMERS customer) {
        this.getproducts = getproducts;
        this.mailingnumberslist = mailingnumberslist;
        this.customer = customer;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoTicketMailing(getproducts, mailingnumberslist, customer);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        }
        printtype = printtype_mail;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "wifi":
                String Ip = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(Ip)) {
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
                String Port = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + Ip + "\tstrPort --> " + Port);
                if (!TextUtils.isEmpty(Ip) && !TextUtils.isEmpty(Port)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", Ip);
                    bundle.putString("Port", Port);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                }
                break;
            case "bt":
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }
    }

    private void printAutoTicketMailing(List<PRODUCTS> getproducts, List<Integer> mailingnumberslist, CUSTOMERS customer) {
        // The builder takes the products, then the customer, then the number list.
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_customermail(getproducts, customer, mailingnumberslist).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
    }

    /**
     * Pickup receipt on slot "1" for deposit products; printtype 10 is used when a connection is
     * needed.
     */
    public void printTicketPickupparts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts, CUSTOMERS customer) {
        this.pickuppartsproducts = pickuppartsproducts;
        this.customer = customer;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoTicketPickupparts(pickuppartsproducts, customer);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        }
        printtype = printtype_pickupparts;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "wifi":
                String Ip = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(Ip)) {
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
                String Port = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + Ip + "\tstrPort --> " + Port);
                if (!TextUtils.isEmpty(Ip) && !TextUtils.isEmpty(Port)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", Ip);
                    bundle.putString("Port", Port);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                }
                break;
            case "bt":
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }
    }

    private void printAutoTicketPickupparts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickupparts, CUSTOMERS customer) {
        // Pickup receipt bytes are built once and sent print_copy times.
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_customerpickupparts(pickupparts, customer).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
    }

    /**
     * Opens the cash box through the receipt printer. There are no arguments to store, only
     * printtype 1000 when a connection is needed.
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
            return;
        }
        printtype = printtype_popcashbox;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "wifi":
                String Ip = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(Ip)) {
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
                String Port = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + Ip + "\tstrPort --> " + Port);
                if (!TextUtils.isEmpty(Ip) && !TextUtils.isEmpty(Port)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", Ip);
                    bundle.putString("Port", Port);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                }
                break;
            case "bt":
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }
    }

    private void printAutopopcashbox() {
        // The cash-box command is sent print_copy times, like a receipt.
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_popcashbox().getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
    }

    }
