package cn.calsato.ui.fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.EscCommandsUtils;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.conndevices.PrinterCommand;
import cn.calsato.conndevices.ThreadPool;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.utils.PrinterUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;
import cn.calsato.variables.PrintVars;
import cn.calsato.widget.dialog.RemarkDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Settle screen that prints sale, refund, time-card and recharge receipts. It prints directly on
 * an already connected default printer, otherwise it starts a USB, Wi-Fi or Bluetooth connection.
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {

    /**
     * Static, and used for USB device lookup when no printer is connected yet.
     */
    private static Context context;

    /**
     * Keyed by printer type plus slot number, for example "wifi1". Insertion order is kept.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();

    //打印
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    private EditText[] editTexts;
    private PaymentAdapter paymentAdapter;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String payment;
    private String save;
    private boolean ifreprint;

    private RechargeFragment rechargeFragment;

    private int printtype_printticketrefund;
    private int printtype_customertimecardconsumption;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;

    void printTicketAuto(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts,
                                 PaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        //打印小票
        Vector<Byte> vector = EscCommandsUtils.getInstance().getEsc(saleorder, saleorderitems, customer, editTexts,
                paymentAdapter, save, ifreprint).getCommand();
        // Sends the same command vector once per configured copy, so a copy count of 0 or less
        // prints nothing. The map must hold an entry for the default printer type plus "1", for
        // example "usb1". The public print methods check this before they queue the task.
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(vector);

        //连续打印并且开启“立即结算后打印小票和厨房单”时,行业为1003且小票与厨房单为同一打印机的时候。
        if ((PrintVars.ifcontinuousprinting == 1
                && getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE
                && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")
                && PrinterUtils.ifTICKETANDKITCHENSamePrinter())
                ||
                (PrintVars.ifcontinuousprinting == 2
                        && RemarkDialog.s_printreceiptekitchenaftersettle != null && RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() && RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE
                        && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")
                        && PrinterUtils.ifTICKETANDKITCHENSamePrinter())) {
            // Reached only when the receipt and kitchen tickets share one printer and industry is
            // "1003". ifcontinuousprinting 1 uses the settle switch and 2 uses RemarkDialog's
            // static switch, which may be null. Resetting it to 0 first stops the next receipt
            // from printing a second kitchen ticket.
            PrintVars.ifcontinuousprinting = 0;
            PrintKitchenUtils.getInstance().setRetrytimes(5, true);
            PrintKitchenUtils.getInstance().printKitchenTicket(saleorder, saleorderitems);
        }
    }

    /**
     * Refund receipt: the same copy loop as a sale, with no kitchen follow-up. It does not update
     * ifzijiang, so it prints with whatever value the last sale receipt left.
     */
    void printTicketAutorefund(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts,
                               RefundPaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        //打印小票
        Vector<Byte> vector = EscCommandsUtils.getInstance().getEsc_refund(saleorder, saleorderitems, customer, editTexts,
                paymentAdapter, save, ifreprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(vector);

    }

    /**
     * Time-card consumption receipt: one command vector built from the time-card product, sent
     * once per configured copy.
     */
    void printTicketAuto_CustomerTimecardConsumption(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean) {
        //打印小票
        Vector<Byte> vector = EscCommandsUtils.getInstance().getEsc_CustomerTimecardConsumption(saleorder, saleorderitems, customer, timeCardProductsBean).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(vector);

    }

    public void printTicket(final SALEORDERS saleorder_origin, final List<SALEORDERITEMS> saleorderitems_origin, final CUSTOMERS customer, final EditText[] editTexts,
                            final PaymentAdapter paymentAdapter, final String save, final boolean ifreprint) {
        // Slot "1" is the receipt printer. It matches the "1" suffix on the map key and the "1"
        // passed to every connection call below. Only this method sets keynumber; the other print
        // methods leave it as it is.
        keynumber = "1";
        // Keeps the arguments in fields. The direct-print task below uses the final parameters,
        // not these fields.
        this.saleorder_origin = saleorder_origin;
        this.saleorderitems_origin = saleorderitems_origin;
        this.customer = customer;
        this.editTexts = editTexts;
        this.paymentAdapter = paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;

        //默认打印机已连接时直接打印
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            // Print work is queued on ThreadPool instead of running on the calling thread.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    //判断是什么指令
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {


                        //mUsbDevice是否为空--做一次赋值
                        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice != null) {

                            Log.e("xdroid", "usbvid" + deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice.getVendorId());
                            // Only a USB printer with vendor ID 1171 sets PrintVars.ifzijiang. Any
                            // other vendor, or a connection whose mUsbDevice is null, clears it,
                            // so a value left by an earlier printer does not carry over.
                            if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice.getVendorId() == 1171) {
                                PrintVars.ifzijiang = true;
                            } else {
                                PrintVars.ifzijiang = false;
                            }

                        } else {
                            PrintVars.ifzijiang = false;
                        }

                        // The flag is set before the receipt is built and sent, so it matches the
                        // printer this receipt goes to.
                        printTicketAuto(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);

                    } else {
                        // A printer on a command set other than ESC gets nothing printed. Message
                        // 8 goes to mHandler instead.
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {//第一次连接
            // With no connected printer, printtype records which print was asked for (1 here, 2
            // for recharge) before a connection is started.
            printtype = 1;
            String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            // Switching on a null type throws. Any value other than "usb", "wifi" or "bt" starts
            // no connection and prints nothing.
            switch (type) {
                case "usb": {//USB接口
                    // Finds the attached USB device matching the saved vid_pid and starts the
                    // first connection step on slot "1" with ESC commands.
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                }
                case "wifi": {////WIFI的ip与端口号
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    // An empty IP shows a toast and stops. The toast is emitted through an
                    // Observable observed on the main thread, so this branch works from any
                    // calling thread.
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
                    final String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();

                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // The IP is already known to be non-empty here, so this return covers an empty
                    // port. It stops without a toast.
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort)) {
                        return;
                    }
                    // Message 9 carries the IP, port, slot "1" and command type "esc" to the
                    // handler returned by getInstance().getmHandler().
                    int m = 9;
                    Message msg = Message.obtain();
                    msg.what = m;
                    Bundle data = new Bundle();
                    data.putString("Ip", strIp);
                    data.putString("Port", strPort);
                    data.putString("keynumber", "1");
                    data.putString("type", "esc");
                    msg.setData(data);
                    getInstance().getmHandler().sendMessage(msg);
                    break;
                }
                case "bt": {//蓝牙地址
                    // Connects to the saved Bluetooth MAC on slot "1" with ESC commands.
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                }
            }
        }
    }

    //退款
    public void printTicketrefund(final SALEORDERS saleorder_origin, final List<SALEORDERITEMS> saleorderitems_origin, final CUSTOMERS customer, final EditText[] editTexts,
                                  final RefundPaymentAdapter paymentAdapter, final String save, final boolean ifreprint) {
        // Stores the refund adapter in paymentAdapterrefund; paymentAdapter is left unchanged.
        this.saleorder_origin = saleorder_origin;
        this.saleorderitems_origin = saleorderitems_origin;
        this.customer = customer;
        this.editTexts = editTexts;
        this.paymentAdapterrefund = paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;

        //默认打印机已连接时直接打印
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    //判断是什么指令
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutorefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {//第一次连接
            // The connection path uses printtype_printticketrefund for printtype, not a literal as
            // the sale and recharge paths do.
            printtype = printtype_printticketrefund;
            String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            switch (type) {
                case "usb": {//USB接口
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                }
                case "wifi": {////WIFI的ip与端口号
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
                    final String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();

                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort)) {
                        return;
                    }
                    int m = 9;
                    Message msg = Message.obtain();
                    msg.what = m;
                    Bundle data = new Bundle();
                    data.putString("Ip", strIp);
                    data.putString("Port", strPort);
                    data.putString("keynumber", "1");
                    data.putString("type", "esc");
                    msg.setData(data);
                    getInstance().getmHandler().sendMessage(msg);
                    break;
                }
                case "bt": {//蓝牙地址
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                }
            }
        }
    }

    //客户时间卡打印
    public void printTicketCustomerTimecardConsumption(final SALEORDERS saleorder_origin, final List<SALEORDERITEMS> saleorderitems_origin, final CUSTOMERS customer,
                                                       final SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean) {
        // Only the order, items, customer and time-card product are stored. The edit fields,
        // adapters and save text keep their earlier values.
        this.saleorder_origin = saleorder_origin;
        this.saleorderitems_origin = saleorderitems_origin;
        this.customer = customer;
        this.timeCardProductsBean = timeCardProductsBean;

        //默认打印机已连接时直接打印
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    //判断是什么指令
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto_CustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {//第一次连接
            // The connection path uses printtype_customertimecardconsumption for printtype.
            printtype = printtype_customertimecardconsumption;
            String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            switch (type) {
                case "usb": {//USB接口
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                }
                case "wifi": {////WIFI的ip与端口号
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
                    final String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();

                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort)) {
                        return;
                    }
                    int m = 9;
                    Message msg = Message.obtain();
                    msg.what = m;
                    Bundle data = new Bundle();
                    data.putString("Ip", strIp);
                    data.putString("Port", strPort);
                    data.putString("keynumber", "1");
                    data.putString("type", "esc");
                    msg.setData(data);
                    getInstance().getmHandler().sendMessage(msg);
                    break;
                }
                case "bt": {//蓝牙地址
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                }
            }
        }
    }

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * A null adapter means the device has no Bluetooth, and only a toast is shown. A disabled
     * adapter starts the system enable request with request code 2.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            ToastUtils.showToastShort(R.string.Bluetoothisnotsupportedbythedevice);
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            }
        }
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    private ThreadPool threadPool;
@BindView(R.id.tv_save) TextView tv_save;
    public String getSave(){
        // The save text is kept in the view tag. A tag that is not a String throws
        // ClassCastException, and a missing tag returns null.
        return (String)tv_save.getTag();
    }

    /**
     * Empty until printTicket sets it to "1".
     */
    private String keynumber="";

    /**
     * Stays 0 until a print request finds no connected printer.
     */
    private int printtype = 0;

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Recharge receipt. It follows the same connect-or-print flow as a sale, with printtype 2 on
     * the connection path.
     */
    public void printTicketCustomerRecharge(final CUSTOMERS customer, final RechargeFragment rechargeFragment, final String payment) {
        this.customer = customer;
        this.rechargeFragment = rechargeFragment;
        this.payment = payment;

        //默认打印机已连接时直接打印
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    //判断是什么指令
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {

                        // Prints with the final parameters, not the customer, rechargeFragment and
                        // payment fields set above.
                        printTicketAutoCustomerRecharge(customer, rechargeFragment, payment);

                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {//第一次连接
            printtype = 2;
            String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            switch (type) {
                case "usb": {//USB接口
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                }
                case "wifi": {////WIFI的ip与端口号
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
                    final String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();

                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort)) {
                        return;
                    }
                    int m = 9;
                    Message msg = Message.obtain();
                    msg.what = m;
                    Bundle data = new Bundle();
                    data.putString("Ip", strIp);
                    data.putString("Port", strPort);
                    data.putString("keynumber", "1");
                    data.putString("type", "esc");
                    msg.setData(data);
                    getInstance().getmHandler().sendMessage(msg);
                    break;
                }
                case "bt": {//蓝牙地址
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                }
            }
        }
    }

}
