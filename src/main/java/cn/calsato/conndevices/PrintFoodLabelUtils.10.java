package cn.calsato.conndevices;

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

/*
 * Ticket printing entry points: each one either queues the job on a worker thread
 * when the default printer is connected, or connects to it by USB, Wi-Fi or Bluetooth first.
 */
public class PrintFoodLabelUtils {
    private int printtype = 0;
    private int printtype_pickupparts;
    private int printtype_mail;
    private int printtype_popcashbox;
    private int printtype_customerrefundtimecard;
    private ThreadPool threadPool;
    private List<PRODUCTS> getproducts;
    private List<Integer> mailingnumberslist;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;
    private CUSTOMERS customer;
    private String refundamount;
    private String payment;
    private int retrytimes;
    private boolean ifsettle;

    /**
     * Prints the customer time-card refund ticket. The arguments are kept in fields as well as
     * handed to the worker, because the connection calls below take no ticket data.
     */
    public void printticketCustomerRefundTimecard(CUSTOMERS customer, String refundamount, String payment) {
        this.customer = customer;
        this.refundamount = refundamount;
        this.payment = payment;
        // The manager key is the default printer type plus "1", for example "wifi" becomes
        // "wifi1"; the same "1" is passed as the key number when connecting. The null test must
        // come first, or getConnState would throw when no manager exists for that key.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            // Sending runs on the pool so the calling thread never waits on printer I/O.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The map is read again on the worker thread, so the manager is looked up at
                    // run time rather than when the task was queued. Only ESC printers get the
                    // ticket bytes.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoCustomerRefundTimecard(customer, refundamount, payment);
                    } else {
                        // Any command set other than ESC gets no data; message 8 is sent to the
                        // handler instead.
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            // Once the job is queued, the connect path below must not run as well.
            return;
        }
        // Records which ticket was asked for before a connection attempt starts.
        printtype = printtype_customerrefundtimecard;
        // Switching on a null String throws NullPointerException. Any value other than usb, wifi
        // or bt matches no case, so nothing is printed and no message is shown.
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                // The USB device is looked up from the stored vid_pid value in the settle screen's
                // activity.
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "wifi":
                String Ip = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                // With no IP there is nothing to connect to, so the user is asked to pick a Wi-Fi
                // printer and the method ends.
                if (TextUtils.isEmpty(Ip)) {
                    // observeOn(mainThread) delivers onNext on the main thread, so the toast
                    // appears there even when this method is called from another thread.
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
                // An empty port also sends nothing, and no toast is shown in that case.
                if (!TextUtils.isEmpty(Ip) && !TextUtils.isEmpty(Port)) {
                    // Message 9 carries the address plus the same key number "1" and type "esc"
                    // that the other two branches pass.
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
                // Bluetooth connects by the stored MAC address, using the same key number and
                // command type.
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }
    }

    /**
     * Builds the ESC bytes once and sends the same vector print_copy times. A copy count of zero
     * or less sends nothing. The manager is expected to exist under the same type + "1" key.
     */
    private void printAutoCustomerRefundTimecard(CUSTOMERS customer, String refundamount, String payment) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_CustomerRefundTimecard(customer, refundamount, payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
    }

    public void setRetrytimes(int retrytimes, boolean ifsettle) {
        this.retrytimes = retrytimes;
        this.ifsettle = false;
    }

    /**
     * Prints the customer mailing ticket. It has the same connect-or-queue flow as the refund
     * ticket, and the products, mailing numbers and customer are kept in fields.
     */
    public void printTicketMailing(List<PRODUCTS> getproducts, List<Integer> mailingnumberslist, CUSTOMERS customer) {
        this.getproducts = getproducts;
        this.mailingnumberslist = mailingnumberslist;
        this.customer = customer;
        // The null test on the manager for the type + "1" key guards the getConnState call.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Only ESC printers get the mailing bytes; others cause message 8.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoTicketMailing(getproducts, mailingnumberslist, customer);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            // Skips the connect path once the job is queued.
            return;
        }
        printtype = printtype_mail;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "wifi":
                String Ip = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                // With no IP set, the method shows the Wi-Fi toast on the main thread and stops.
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
                // A missing port sends no connect message and shows no toast.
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
                // The Bluetooth connection uses key number "1" and type "esc", matching the USB
                // and Wi-Fi paths.
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }
    }

    /**
     * Every one of the print_copy copies gets the same command vector, built once.
     */
    private void printAutoTicketMailing(List<PRODUCTS> getproducts, List<Integer> mailingnumberslist, CUSTOMERS customer) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_customermail(getproducts, customer, mailingnumberslist).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
    }

    /**
     * Prints the pickup-parts ticket for time-card products. The list and customer are kept in
     * fields before connecting.
     */
    public void printTicketPickupparts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts, CUSTOMERS customer) {
        this.pickuppartsproducts = pickuppartsproducts;
        this.customer = customer;
        // The null check must stay ahead of getConnState for the type + "1" key.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Only ESC printers get the ticket; any other command set posts message 8.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoTicketPickupparts(pickuppartsproducts, customer);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            // Skips the connect path once the job is queued.
            return;
        }
        printtype = printtype_pickupparts;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "wifi":
                String Ip = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                // With no IP set, the user is prompted on the main thread and nothing else runs.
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
                // Both IP and port are needed before message 9 is sent.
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

    /**
     * Sends the pickup-parts bytes print_copy times. Zero or fewer copies sends nothing.
     */
    private void printAutoTicketPickupparts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickupparts, CUSTOMERS customer) {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_customerpickupparts(pickupparts, customer).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
    }

    /**
     * Sends the cash-drawer command using the same connect-or-queue flow as the tickets; it needs
     * no ticket data.
     */
    public void printTicketpopcashbox() {
        // The manager for the type + "1" key must exist before getConnState is called.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The drawer command is ESC-only; other command sets post message 8.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutopopcashbox();
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            // Skips the connect path once the job is queued.
            return;
        }
        printtype = printtype_popcashbox;
        switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
            case "usb":
                usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                break;
            case "wifi":
                String Ip = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                // With no IP set, the toast is shown on the main thread and the method returns.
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
                // Without a port, no connect message is sent.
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

    /**
     * The command is sent print_copy times, like the tickets, so a copy count above one sends the
     * drawer command more than once.
     */
    private void printAutopopcashbox() {
        Vector<Byte> datas = EscCommandsUtils.getInstance().getEsc_popcashbox().getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(datas);
    }

}
