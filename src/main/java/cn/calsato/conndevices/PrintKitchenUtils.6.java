package cn.calsato.conndevices;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.poscat.lite.R;
import cn.calsato.App;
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
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.Map;

public class PrintKitchenUtils {
    private SALEORDERS saleorderbean;
    private List<SALEORDERITEMS> saleorderitems;
    private CUSTOMERS  customer;
    private PaymentAdapter paymentAdapter;
    private RechargeFragment rechargeFragment;
    private EditText[] editTexts;
    private String save;
    private ExchangeFragment exchangeFragment;
    private String payment;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private List<Integer> printnums;
    private List<PRODUCTS> getproducts;
    private List<Integer> mailingnumberslist;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;
    private boolean ifreprint;
    private boolean ifprinttest;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String refundamount;
    private int retrytimes;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private ThreadPool threadPool;
    /**
     * These are print-type codes compared against printtype in connbt. 1, 2, 3 and 6 are used
     * there as literals, so a new code must not reuse them.
     */
    private int printtype_printkitchenticket = 13;
    private int printtype_printfoodlabel = 11;
    private String key = "";
    private String keynumber = "";
    private String type = "";
    private int printtype = 0;
    private int printtype_printticketrefund;
    private int printtype_customertimecardconsumption;
    private int printtype_customerrechargetimecard;
    private int printtype_printproductslabels;
    private int printtype_customerrefundtimecard;
    private boolean ifsettle;
    private int printtype_mail;
    private int printtype_pickupparts;
    private int printtype_popcashbox;

    public void connbt(String macaddress, String keynumber, String type) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // This runs on an io thread, so it gets its own Looper here. Looper.loop() at the
                // end blocks this thread until that looper quits, and only then does
                // emitter.onNext run. The early returns below skip the loop entirely.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                // retrytimes is the number of attempts left, and 0 means give up. After a settle,
                // a receipt failure ("1") hands off to the kitchen ticket or food label with 5
                // fresh retries. A kitchen failure ("2") hands off to the food label. Either way
                // the connect-failed toast is shown, and nothing here connects.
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
                    // The toast is posted to the main thread because this code runs on an io
                    // thread.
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
                    // Each call that gets past the check above uses up one attempt, even when it
                    // then stops on an empty MAC.
                    retrytimes--;
                }

                // An empty or null MAC stops the attempt with a prompt to choose a Bluetooth
                // printer.
                if (TextUtils.isEmpty(macaddress)) {
                    ToastUtils.showToastShort(R.string.pleaseselectbtprinterfirst);
                    return;
                } else {
                    if (keynumber.equals("1")) {
                        // The map key is the default printer kind plus the slot number, for
                        // example "bt" + "1" → "bt1". Any keynumber outside "1" to "4" leaves key
                        // with its previous value.
                        key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("2")) {
                        key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("3")) {
                        key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("4")) {
                        key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
                    }
                    // The parameters shadow these fields, so they are copied explicitly for later
                    // prints to read.
                    PrintKitchenUtils.this.keynumber = keynumber;
                    PrintKitchenUtils.this.type = type;
                    // When the slot is already connected, only the test print for that slot runs
                    // here. The pending printtype is not replayed.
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
                                    // This registers the already-open manager under the new key
                                    // instead of opening a second connection to the same MAC. The
                                    // return right after keeps the loop from advancing over the
                                    // map it has just changed.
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
                                        // This replays the print that was requested before the
                                        // connection existed. printtype and the stored order,
                                        // customer and adapter fields must have been set by that
                                        // print call first.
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

                        // The manager id is keynumber + 30, for example "2" → 32. The slot opened
                        // and stored just below uses the same index. A non-numeric keynumber
                        // throws NumberFormatException here.
                        new DeviceConnFactoryManager
                                .Build()
                                .setId(Integer.valueOf(keynumber)+30)
                                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                                .setMacAddress(macaddress)
                                .build();
                        // openPort is started here. The pending print does not run in this method
                        // once the port opens.
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber)+30].openPort();
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber)+30]);
                    }
                }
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

    public void printTicket(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems,  CUSTOMERS customer, EditText[] editTexts, PaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        // The arguments are kept in fields so connbt can replay this print with the same data once
        // a connection comes up.
        this.saleorder_origin = saleorderbean;
        this.saleorderitems_origin = saleorderitems;
        this.customer = customer;
        this.editTexts = editTexts;
        this.paymentAdapter = paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;
        // The receipt printer is stored under its default printer kind + "1". A live, connected
        // manager prints right away, and anything else goes through the connect path below.
        if ((HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState())) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Only an ESC printer gets the receipt. Any other command set sends message 8
                    // to mHandler instead.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto(saleorderbean, saleorderitems,  customer, editTexts, paymentAdapter, save, ifreprint);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
            // printtype must be 1 before connecting, so that connbt's dispatch reprints the
            // receipt once the slot is available.
            printtype = 1;
            // A default printer kind other than "usb", "wifi" or "bt" matches no case, so nothing
            // happens.
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()){
                case "usb":
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(),
                            App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;

                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    // With no IP, the prompt is shown on the main thread and nothing is sent.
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
                    // If the port is empty, nothing is sent and no prompt is shown.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)){
                        // Message 9 carries everything the handler needs to open the network
                        // connection for slot "1" with ESC commands.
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
                    connbt( App.getInstance().getPrinter_rcp().getPrinter().getMac(),"1","esc");

                    break;
            }
        }
    }

}
