package cn.calsato.conndevices;
import android.bluetooth.BluetoothAdapter;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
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
import java.util.List;
import java.util.Vector;

/**
 * Sends receipts for refunds, time-card consumption and customer recharge to the default receipt
 * printer. The request's data is kept in fields so the connection path can use it after the call
 * returns.
 */
public class PrintKitchenUtils {
    private boolean ifreprint;//是否重印
    /**
     * printTicketAuto and printTicketAutorefund print a follow-up kitchen ticket only when this is
     * "1", and a food label only when it is "1" or "2". While it holds neither value, no follow-up
     * is printed.
     */
    private String keynumber = "";

    private CUSTOMERS customer;
    private EditText[] editTexts;
    private BluetoothAdapter mBluetoothAdapter;
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private String payment;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String save;
    private ThreadPool threadPool;
    /**
     * Set just before a connection is started, so it records which kind of ticket the pending
     * request wants.
     */
    private int printtype = 0;
    private int printtype_printticketrefund;
    private int printtype_customertimecardconsumption;
    private RechargeFragment rechargeFragment;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private boolean ifsettle;


    /**
     * Prints a refund receipt. If the default printer is already connected, it prints on the
     * thread pool. Otherwise it stores the request and starts a connection for the configured
     * interface.
     */
    public void printTicketrefund(final SALEORDERS saleorder, final List<SALEORDERITEMS> saleorderitems, final CUSTOMERS customer, final EditText[] editTexts, final RefundPaymentAdapter paymentAdapter, final String save, final boolean ifreprint) {

        // These are stored before any branch is taken. The connection calls below receive only the
        // device and "1"/"esc", so the receipt data has to be in fields already.
        saleorder_origin = saleorder;
        saleorderitems_origin = saleorderitems;
        this.customer = customer;
        this.editTexts = editTexts;
        paymentAdapterrefund = paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;

        // The connection map key is the default printer type plus "1", for example "usb1", "wifi1"
        // or "bt1". The fast path needs an entry that exists and reports itself connected.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            // The printing runs on the pool thread, not on the caller's thread.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The manager is looked up again when the task runs. Only ESC printers get the
                    // receipt; any other command set posts message 8 to mHandler instead.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutorefund(saleorder, saleorderitems, customer, editTexts, paymentAdapter, save, ifreprint);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            // Returning here skips the reconnect below, so an open connection is reused rather
            // than opened a second time.
            return;
        }

        printtype = printtype_printticketrefund;
        // Only "usb", "wifi" and "bt" are handled. Any other value leaves printtype set but prints
        // nothing and shows no message.
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice, "1", "esc");
                break;
            case "wifi":
                final String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(strIp)) {
                    // The toast goes through an Observable observed on the main thread, so it is
                    // shown on the UI thread whatever thread called this method.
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

                    // Without an IP, no connection is attempted.
                    return;
                }
                String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                // Writes the printer address to standard output.
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                // If the IP is set but the port is empty, no message is sent and no toast is
                // shown.
                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    // Message 9 carries the address in the bundle keys "Ip" and "Port", plus
                    // "keynumber" = "1" and "type" = "esc".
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
     * Same flow as printTicketrefund, but for a time-card consumption receipt; the time-card
     * product is kept for the connection path.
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
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            return;
        }

        // Recorded before connecting, just like the refund path.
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
     * Builds the ESC bytes once and sends the same buffer for each copy. After a settle it may
     * chain a kitchen ticket or a food label.
     */
    void printTicketAuto(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts, PaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc(saleorder, saleorderitems, customer, editTexts, paymentAdapter, save, ifreprint).getCommand();

        // Sends the data print_copy times; for example, 2 prints the receipt twice. A value of 0
        // or less sends nothing.
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
        }
        // Follow-up prints happen only for a settle, and only after every receipt copy has been
        // handed to the printer.
        if (ifsettle) {
            // A kitchen ticket needs keynumber "1", the after-settle kitchen switch both checked
            // and visible, and industry "1003".
            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                HomeSettleFragment.getInstance().printKitchenTicket(saleorder, saleorderitems);
            } else if ((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                // The retry count is set to 5 before each follow-up print is started.
                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                HomeSettleFragment.getInstance().printFoodLabel(saleorder, saleorderitems);
            }
        }
    }

    /**
     * Refund variant of printTicketAuto. It builds its bytes with getEsc_refund and follows the
     * same copy and follow-up rules.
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
     * Sends the time-card consumption receipt print_copy times. No kitchen ticket or label follows
     * it.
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
     * Message 9 starts a network connection; message 8 is sent when the connected printer is not
     * using ESC commands.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Prints a customer recharge receipt through the same connected/not-connected split as the
     * other entry points.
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
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            return;
        }

        // The recharge path marks its pending request with the literal 2.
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
     * Recharge receipts are only sent to the printer; nothing is chained after them.
     */
    private void printTicketAutoCustomerRecharge(CUSTOMERS customer, RechargeFragment rechargeFragment, String payment) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_customerrecharge(customer, rechargeFragment, payment).getCommand();

        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
        }
    }
}
