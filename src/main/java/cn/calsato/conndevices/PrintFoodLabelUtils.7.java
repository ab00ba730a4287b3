package cn.calsato.conndevices;
import android.bluetooth.BluetoothAdapter;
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
 * Sends refund, time-card consumption and customer recharge receipts to the default printer. Every
 * path uses the connection stored under the default printer type plus "1", for example "usb1",
 * "bt1" or "wifi1". If that connection exists and is connected, the receipt is built and sent on
 * the thread pool. Otherwise a new connection is started with key number "1" in "esc" mode.
 */
public class PrintFoodLabelUtils {
    private BluetoothAdapter mBluetoothAdapter;
    private ThreadPool threadPool;

    // 枚举 判断 将要执行 什么操作
    private int printtype = 0;

    private String keynumber = "";
    private boolean ifsettle;

    /*
     * 打印退款小票部分
     */
    private int printtype_printticketrefund;
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    private EditText[] editTexts;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String save;
    private boolean ifreprint;

    /**
     * The arguments are copied into fields before any printing starts. The pool task uses the
     * final parameters it captured, not these fields, so a later call cannot change a task that is
     * already queued.
     */
    public void printTicketrefund(final SALEORDERS saleorders, final List<SALEORDERITEMS> saleorderitems, final CUSTOMERS customer, final EditText[] editTexts, final RefundPaymentAdapter paymentAdapter, final String save, final boolean ifreprint) {
        saleorder_origin=saleorders;
        saleorderitems_origin = saleorderitems;
        this.customer=customer;
        this.editTexts=editTexts;
        paymentAdapterrefund=paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;

        // Both conditions are needed. The null check guards the cast and the getConnState call on
        // the right side of the &&, and a connection that exists but is not connected falls
        // through to reconnecting.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && ((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The command mode is read when the task runs, not when it is queued. Only an
                    // ESC printer gets the receipt; any other mode posts message 8 to mHandler and
                    // prints nothing.
                    if (((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutorefund(saleorders, saleorderitems, customer, editTexts, paymentAdapter,save,ifreprint);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            // Returning here keeps an already connected printer from also being reconnected below.
            return;
        }

        // printtype is set before the connection starts, so it is already in place when any
        // connection step runs.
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
                // With no IP saved, the toast is raised through an Observable observed on the main
                // thread, because Android shows toasts only from the UI thread. Nothing is
                // connected or printed.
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

                // An empty port sends no message and shows no toast, so the call ends without
                // printing.
                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    // The handler gets the connection details only through these bundle keys:
                    // "Ip", "Port", "keynumber" and "type". Renaming a key here breaks the
                    // handoff.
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
        // The ESC command is built once and the same bytes are sent print_copy times; for example,
        // 2 gives two identical receipts. A value of 0 or less sends nothing and skips no later
        // step.
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc(saleorders,saleorderitems,customer,editTexts,paymentAdapter,save,ifreprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            ((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).sendDataImmediately(data);
        }

        // 是否设置自动打印预制单
        if (ifsettle) {
            // Only one follow-up print runs, and the kitchen ticket comes first. It needs key
            // number "1", the kitchen switch checked and visible, and industry "1003". The label
            // branch also accepts key number "2". Retry times are set just before each follow-up
            // print.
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
        // This matches printTicketAuto except for the refund command builder, so both copies of
        // the follow-up logic must be changed together.
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_refund(saleorders,saleorderitems,customer,editTexts,paymentAdapter,save,ifreprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            ((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).sendDataImmediately(data);
        }

        // 是否设置自动打印预制单
        if (ifsettle) {
            // The same precedence applies here: the kitchen ticket needs key number "1", the label
            // accepts "1" or "2", and both need industry "1003" and a checked, visible switch.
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
     * 打印客户timecard消耗小票
     */

    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private int printtype_customertimecardconsumption;
    /**
     * Same connect-or-print flow as the refund receipt. It also keeps the time-card product so the
     * receipt can list what was consumed.
     */
    public void printTicketCustomerTimecardConsumption(final SALEORDERS saleorders, final List<SALEORDERITEMS> saleorderitems, final CUSTOMERS customer, final SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean){
        saleorder_origin=saleorders;
        saleorderitems_origin = saleorderitems;
        this.customer=customer;
        this.timeCardProductsBean=timeCardProductsBean;

        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && ((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto_CustomerTimecardConsumption(saleorders, saleorderitems, customer, timeCardProductsBean);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            return;
        }

        // printtype is recorded before connecting, as in the refund flow.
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

    /**
     * Unlike the settle and refund prints, this sends only the receipt copies and never triggers a
     * kitchen ticket or food label.
     */
    void printTicketAuto_CustomerTimecardConsumption(SALEORDERS saleorders, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean){
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_CustomerTimecardConsumption(saleorders,saleorderitems,customer,timeCardProductsBean).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            ((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).sendDataImmediately(data);
        }
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /*
    *
    * 客户充值
    */
    private String payment;
    private RechargeFragment rechargeFragment;
    /**
     * Same connect-or-print flow, but the receipt is built from the customer, the recharge screen
     * and the payment string, with no order items.
     */
    public void printTicketCustomerRecharge(final CUSTOMERS customer, final RechargeFragment rechargeFragment, final String payment) {
        this.customer = customer;
        this.rechargeFragment = rechargeFragment;
        this.payment = payment;

        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && ((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutoCustomerRecharge(customer, rechargeFragment, payment);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            return;
        }

        // The recharge flow stores 2 in printtype before starting the connection.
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
                // With no IP saved, the toast is shown on the main thread and the method returns
                // without connecting.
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
        // This is only called from the pool task once the cached connection is confirmed to be in
        // ESC mode. The copy count is read on every loop check, so a change to print_copy during
        // sending affects the remaining copies.
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_customerrecharge(customer,rechargeFragment,payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            ((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1")).sendDataImmediately(data);
        }
    }
}
