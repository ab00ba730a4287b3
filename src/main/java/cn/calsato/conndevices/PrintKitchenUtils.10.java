package cn.calsato.conndevices;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.List;
import java.util.Vector;

/**
 * Prints ESC tickets for a customer time-card refund, a mailing, a pickupparts order, and the cash
 * drawer command. All of them go to the default printer's connection, stored under the default
 * printer type followed by "1".
 */
public class PrintKitchenUtils {

    private ThreadPool threadPool;

    private int printtype = 0;
    private int printtype_customerrefundtimecard;private int printtype_pickupparts;

    private CUSTOMERS customer;
    private String refundamount;
    private String payment;
    private List<PRODUCTS> getproducts;
    private List<Integer> mailingnumberslist;

    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;

    public void printticketCustomerRefundTimecard(final CUSTOMERS customer, final String refundamount, final String payment) {
        // These are kept on the instance before the branch because the disconnected path passes
        // none of them to the connection request. Each call overwrites whatever an earlier call
        // stored.
        this.customer = customer;
        this.refundamount = refundamount;
        this.payment = payment;
        // The lookup key is the default printer type plus "1", so "usb" becomes "usb1". Every
        // connection request below passes "1" as its key number to match it. The ticket is printed
        // only when an entry exists and reports itself connected. Otherwise this call just starts
        // a connection and prints nothing.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The map entry is read again inside the task, after it was queued. Only
                    // printers on the ESC command set get the ticket. Any other command set posts
                    // message 8 to mHandler instead, and nothing is sent.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoCustomerRefundTimecard(customer, refundamount, payment);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
            printtype = printtype_customerrefundtimecard;
            // The switch has no default case. A default printer value other than "usb", "wifi" or
            // "bt" neither prints nor connects, and gives no feedback.
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    // "1" is the key number and "esc" the command type, the same pair the Wi-Fi
                    // bundle carries.
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if(TextUtils.isEmpty(strIp)) {
                        // An empty IP ends the call with a short toast. The toast is emitted
                        // through an Observable observed on the main thread, so it shows on the
                        // main thread whichever thread called this method.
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
                    // An empty port sends no message and shows no toast, so the call ends
                    // silently.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msgWiFi = Message.obtain();
                        // Message 9 carries the Wi-Fi connection parameters under the bundle keys
                        // Ip, Port, keynumber and type. The keynumber "1" is the same suffix used
                        // in the map lookup.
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
     * The command bytes are built once and the same Vector is sent print_copy times. For example,
     * a copy count of 2 prints the ticket twice, and a count of 0 or less sends nothing. Each send
     * looks the connection up again under the default printer + "1" key.
     */
    private void printAutoCustomerRefundTimecard(CUSTOMERS customer, String refundamount, String payment) {
        EscCommand esc = EscCommandsUtils.getInstance().getEsc_CustomerRefundTimecard(customer, refundamount, payment);
        Vector<Byte> data = esc.getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    private boolean ifsettle;

    public void setRetrytimes(int retrytime, boolean ifsettle) {
        this.retrytimes = retrytime;
        this.ifsettle = false;
    }

    private int retrytimes;
    private int printtype_mail;

    /**
     * Same connect-or-print flow as printticketCustomerRefundTimecard, for a mailing ticket built
     * from the products, mailing numbers and customer. The lists are stored as given; they are not
     * copied here.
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
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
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
     * getEsc_customermail takes the customer before the mailing numbers, unlike this method's own
     * parameter order.
     */
    private void printAutoTicketMailing(List<PRODUCTS> products, List<Integer> mailingnumbers, CUSTOMERS customer) {
        EscCommand esc = EscCommandsUtils.getInstance().getEsc_customermail(products, customer, mailingnumbers);
        Vector<Byte> data = esc.getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Same connect-or-print flow, for a pickupparts ticket built from the time-card products and
     * the customer.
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
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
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
     * Like the other ticket senders, this repeats the whole ticket once per print copy.
     */
    private void printAutoTicketPickupparts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> products, CUSTOMERS customer) {
        EscCommand esc = EscCommandsUtils.getInstance().getEsc_customerpickupparts(products, customer);
        Vector<Byte> data = esc.getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    private int printtype_popcashbox;
    /**
     * Same connect-or-print flow, but it takes no input and stores no job data. When the printer
     * is not connected, only the connection request is made.
     */
    public void printTicketpopcashbox() {
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            // The print work is handed to ThreadPool as a task, as in the other senders.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutopopcashbox();
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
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
     * The cash drawer command is sent once per print copy. With a copy count of 3, the open
     * command goes out three times in a row.
     */
    private void printAutopopcashbox() {
        EscCommand esc = EscCommandsUtils.getInstance().getEsc_popcashbox();
        Vector<Byte> data = esc.getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

}
