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

    /**
     * Keeps the arguments of the last print request so the connection broadcast can replay the job
     * once the printer reports state 1152.
     */
    public class PrintFoodLabelUtils {
        private static PrintFoodLabelUtils instance = null;

        private SALEORDERS saleorderbean;
        private List<SALEORDERITEMS> saleorderitems;
        private CUSTOMERS customer;


        /**
         * Selects which job the 1152 branch replays. The default 0 is not one of the literal codes
         * 1, 2, 3 or 6.
         */
        private int printtype = 0;

        //打印标签
        private int printtype_printproductslabels;
        private PRINTER_LBLBean.TemplatesBean templatesBean;
        private List<Integer> printnums;
        private List<PRODUCTS> selectedListproducts;



        private boolean ifreprint;

        private boolean ifprinttest;

        private int retrytimes;

        private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;

        private int printtype_customertimecardconsumption;

        private SALEORDERS saleorder_origin;
        private List<SALEORDERITEMS> saleorderitems_origin;
        private PaymentAdapter paymentAdapter;
        private RefundPaymentAdapter paymentAdapterrefund;
        private int printtype_printticketrefund;
        /**
         * Code for a kitchen ticket; it must differ from every other code checked in the "esc"
         * chain.
         */
        private int printtype_printkitchenticket = 13;

            private String save;

            private RechargeFragment rechargeFragment;
            private String payment;
            private int printtype_customerrechargetimecard;

            private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean>selectedList;

            private String refundamount;

            private int printtype_customerrefundtimecard;

            private ExchangeFragment exchangeFragment;

        private List<PRODUCTS> getproducts;
        private List<Integer> mailingnumberslist;
        private int printtype_mail;

        private List<GetDepositProductsModel.DataBean.TimeCardProductsBean>pickuppartsproducts;
        private int printtype_pickupparts;

        private int printtype_popcashbox;

        /**
         * Code for a food label; it must differ from printtype_printproductslabels, which is
         * checked first in the "tsc" chain.
         */
        private int printtype_printfoodlabel = 11;
        private EditText[] editTexts;

        private BluetoothAdapter mBluetoothAdapter;

        // 使用打印机指令错误
        private static final int PRINTER_COMMAND_ERROR = 8;

        private ThreadPool threadPool;

        /**
         * Starting these at "" lets the equals() checks run without a null check, and no branch
         * matches until they are set.
         */
        private String keynumber = "";
        private String type = "";
        /**
         * This is read while the object is built, so HomeSettleFragment must already have an
         * activity at that point.
         */
        private UsbManager usbManager = (UsbManager) HomeSettleFragment.getInstance().getActivity().getSystemService(Context.USB_SERVICE);
        private PendingIntent mPermissionIntent;
        private int id = 0;
        private static final int CONN_PRINTER = 18;

        ArrayList<String>per = new ArrayList<>();

        private static final int REQUEST_CODE = 4;
        private String[] permissions = new String[]
                {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH};
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Switching on a String throws NullPointerException if the intent carries no
                // action, so only intents with an action may reach this receiver.
                switch (action) {
                    case "com.android.example.USB_PERMISSION":
                        // This locks the receiver object itself, not the enclosing
                        // PrintFoodLabelUtils.
                        synchronized (this) {
                            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (device != null) {
                                    //call method to set up device communication
                                    System.out.println("permission ok for device " + device);
                                    // The device is opened with whatever keynumber holds when the
                                    // grant arrives, so keynumber must not change between the
                                    // permission request and this callback.
                                    usbConn(device, keynumber);
                                }
                            } else {
                                System.out.println("permission denied for device " + device);
                            }
                        }
                        break;
                    case "action_connect_state":

                        int state = intent.getIntExtra("state", -1);
                        // This local id hides the field of the same name; the field is not touched
                        // here.
                        int id = intent.getIntExtra("id", -1);
                        Log.e("print","printkitchen:"+id);
                        // connection events of these printer ids are not handled here
                        if(!(id == 1 || id == 11 || id == 21 || id == 31 || id == 4 || id == 14 || id == 24 || id == 34 || id == 2 || id == 12 || id == 22 || id == 32)){
                            switch (state) {
                                case 144:
                                    Collection<DeviceConnFactoryManager> collection = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().values();
                                    // Removing through values() also removes the map entry. The
                                    // loop repeats because several keys may point to the same
                                    // manager, and each remove drops only one of them.
                                    while(collection.contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id])){
                                        collection.remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]);
                                    }
                                    break;
                                // On state 1152 the pending job is replayed from the fields saved
                                // when it was requested, so those fields must be set before the
                                // connection is started.
                                case 1152:
                                    // Test prints are chosen by type together with keynumber: "1"
                                    // and "2" only under "esc", "3" and "4" only under "tsc". Any
                                    // other pairing prints nothing.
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
                                        if(type.equals("esc")){
                                            // The first matching branch wins. The literal codes 1,
                                            // 2, 3 and 6 are checked before the printtype_*
                                            // fields, so a field holding one of those values is
                                            // shadowed by the earlier branch.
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
                                            if(printtype ==printtype_printproductslabels){
                                                printProductsLabels(selectedListproducts,templatesBean,printnums);
                                            }else if(printtype ==printtype_printfoodlabel){
                                                printFoodLabel(saleorder_origin,saleorderitems_origin);
                                            }

                                        }
                                    }
                                    break;
                                // State 576 does the same removal as state 144.
                                case 576:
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

    }
