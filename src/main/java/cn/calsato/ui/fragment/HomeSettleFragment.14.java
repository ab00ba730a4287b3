package cn.calsato.ui.fragment;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.EscCommandsUtils;
import cn.calsato.conndevices.PrinterCommand;
import cn.calsato.conndevices.ThreadPool;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 结账
 */
public class HomeSettleFragment extends XFragment<MainPresenter>
        implements OnStartDragListener {

    /**
     * Static so that every instance and the print paths below use the same Context when resolving
     * a USB printer by its vid/pid.
     */
    private static Context context;



    private ThreadPool threadPool;



    private boolean ifreprint;
    private boolean ifprinttest = false;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<Integer> printnums;

    private String payment;
    private CUSTOMERS customer;
    private List<GetTimecardProductSettingModel.DataBean
            .TimeCardProductsBean> selectedList;

    /**
     * Keys are the default printer's connection type followed by a slot number. Receipt jobs use
     * slot "1" with ESC commands and label jobs use slot "4" with TSC commands, so a Wi-Fi receipt
     * printer is found under "wifi1" and a USB label printer under "usb4". A LinkedHashMap keeps
     * the keys in the order they were added.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();
    /**
     * Set only on the not-yet-connected paths. Point exchange uses 3 and shift records use 6; the
     * time-card and label paths copy printtype_customerrechargetimecard instead.
     */
    private int printtype = 0;
    private int printtype_customerrechargetimecard;

    private ExchangeFragment exchangeFragment;
    /**
     * Sends the recharge receipt once per configured copy. A copy count of zero or less sends
     * nothing.
     */
    private void printTicketAutoCustomerRecharge(CUSTOMERS customer_rc, RechargeFragment rechargeFragment, String payment) {
        Vector<Byte> data= EscCommandsUtils.getInstance().getEsc_customerrecharge
                (customer_rc,rechargeFragment,payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            // Appending the int 1 builds the same key as appending "1" elsewhere, for example "bt"
            // gives "bt1".
            deviceConnFactoryManagerMap.get(App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer()+1).sendDataImmediately(data);
        }
    }

    /**
     * Prints a point-exchange receipt. If slot 1 is already connected, it queues the job on the
     * thread pool. Otherwise it records printtype 3 and starts a connection for the default
     * printer type.
     */
    public void printTicketCustomerPointExchange(final CUSTOMERS customer,
                                           final ExchangeFragment exchangeFragment) {

        // These fields hold only the latest request, and each call overwrites them.
        this.customer = customer;
        this.exchangeFragment = exchangeFragment;
        // Both the null check and getConnState() must pass. A manager that exists but is
        // disconnected falls through to the connect path.
        if (deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            // The ESC data is built and sent on a pool thread, not on the calling thread.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    PrinterCommand command = deviceConnFactoryManagerMap.get(App.getInstance()
                            .getPrinter_rcp().getPrinter()
                            .getDefault_printer() + "1").getCurrentPrinterCommand();
                    // Only ESC data is sent to a receipt slot. Any other command set posts message
                    // 8 to mHandler, and nothing is printed.
                    if (command == PrinterCommand.ESC) {
                        printTicketAutoCustomerPointExchange(customer, exchangeFragment);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });

        } else {
            printtype = 3;

            String defaultprintertype = App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer();
            // Only "usb", "wifi" and "bt" have a branch, so any other type does nothing. Because
            // this is a switch on a String, a null type throws NullPointerException.
            switch (defaultprintertype) {
                case "usb":
                    UsbDevice usbdefaultprinter = USBUtils.getUsbDeviceFromName(context,
                            App.getInstance()
                                    .getPrinter_rcp().getPrinter().getVid_pid());
                    // The "1" and "esc" values choose the receipt slot and its command set for the
                    // new connection.
                    usbConnfirststep(usbdefaultprinter, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance()
                            .getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        // The toast is emitted through an Observable observed on the main thread,
                        // so it is shown on the UI thread whichever thread calls this method.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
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
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        // Without an IP address, no connection message is sent.
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // If the port is empty, the method falls through silently with no toast and no
                    // connection attempt.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {

                        // Message 9 carries the connection details in a Bundle under the keys
                        // "Ip", "Port", "keynumber" and "type". It is posted through the handler
                        // from getInstance(), not through this object's own mHandler field.
                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(msg);

                    }
                    break;
                case "bt":
                    String defaultBTprinterIp = App.getInstance()
                            .getPrinter_rcp().getPrinter().getMac();
                    // Despite the variable's name, the value passed here is the printer's MAC
                    // address.
                    connbt(defaultBTprinterIp, "1", "esc");
                    break;

            }

        }

    }
    /**
     * Builds the point-exchange ESC data once and sends that same Vector for each copy. It assumes
     * the slot-1 manager is present in the map.
     */
    void printTicketAutoCustomerPointExchange(CUSTOMERS customers,
                                              ExchangeFragment exchangeFragment) {
        Vector<Byte> data = EscCommandsUtils.getInstance().
                getEsc_customerpointexchange(customers, exchangeFragment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * 打印会员充值条目卡
     */
    public void printTicketCustomerRechargeTimecard(final CUSTOMERS currentCustomer,
                                                    final List<GetTimecardProductSettingModel.DataBean
                                                            .TimeCardProductsBean> timeCardProductsList,
                                                    String payment) {

        this.customer = currentCustomer;
        this.selectedList = timeCardProductsList;
        this.payment = payment;
        // The key is the default receipt printer type followed by "1", matching the key that the
        // send loop looks up.
        if (deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    PrinterCommand command = deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter()
                            .getDefault_printer() + "1").getCurrentPrinterCommand();
                    // Only ESC data is sent to this slot. Any other command set posts message 8.
                    if (command == PrinterCommand.ESC) {
                        printTicketAutoCustomerRechargeTimecard(currentCustomer, timeCardProductsList, payment);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });

        } else {
            printtype = printtype_customerrechargetimecard;
            String defaultprintertype = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            switch (defaultprintertype) {
                case "usb":
                    UsbDevice usbdefaultprinter = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbdefaultprinter, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    // An empty IP address shows the toast on the main thread and returns before
                    // any connection is attempted.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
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
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // A message is posted only when both the IP address and the port are
                    // non-empty.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {

                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(msg);

                    }
                    break;
                case "bt":
                    String defaultBTprinterIp = App.getInstance().getPrinter_rcp()
                            .getPrinter().getMac();
                    connbt(defaultBTprinterIp, "1", "esc");
                    break;

            }
        }
    }
    /**
     * Builds the time-card ESC data once and sends that same Vector for each copy. A copy count of
     * zero or less sends nothing.
     */
    void printTicketAutoCustomerRechargeTimecard(CUSTOMERS currentCustomer,
                                                           List<GetTimecardProductSettingModel.DataBean
                                                                   .TimeCardProductsBean> selectedList,
                                                           String payment) {
        Vector<Byte> data = EscCommandsUtils.getInstance().
                getEsc_customerrechargetimecard(currentCustomer,selectedList,payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }
    /**
     * 打印交班记录
     */
    public void printShiftRecords(boolean ifreprint) {

        // Stored so that the flag outlives this call. The flag is also passed directly to the pool
        // task.
        this.ifreprint = ifreprint;
        if (deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    PrinterCommand command = deviceConnFactoryManagerMap.get(App.getInstance()
                            .getPrinter_rcp().getPrinter()
                            .getDefault_printer() + "1").getCurrentPrinterCommand();
                    // Only ESC data is sent to this slot. Any other command set posts message 8,
                    // and no shift record is printed.
                    if (command == PrinterCommand.ESC) {
                        printAutoShiftRecords(ifreprint);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });

        } else {
            // Shift records use printtype 6 on the path that still has to connect.
            printtype = 6;

            String defaultprintertype = App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer();
            switch (defaultprintertype) {
                case "usb":
                    UsbDevice usbdefaultprinter = USBUtils.getUsbDeviceFromName(context,
                            App.getInstance()
                                    .getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbdefaultprinter, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance()
                            .getPrinter_rcp().getPrinter().getIp();
                    // An empty IP address shows the toast on the main thread and returns before
                    // any connection is attempted.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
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
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // A message is posted only when both the IP address and the port are
                    // non-empty.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {

                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(msg);

                    }
                    break;
                case "bt":
                    String defaultBTprinterIp = App.getInstance()
                            .getPrinter_rcp().getPrinter().getMac();
                    connbt(defaultBTprinterIp, "1", "esc");
                    break;

            }

        }
    }

    /**
     * Passes the reprint flag to the ESC builder and sends the resulting command Vector once per
     * configured copy.
     */
    void printAutoShiftRecords(boolean ifreprint) {
        Vector db = EscCommandsUtils.getInstance().getEsc_shiftrecords(ifreprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(db);
        }
    }

    public void setIfprinttest(boolean ifprinttest) {
        this.ifprinttest = ifprinttest;
    }

    /**
     * Prints a single label for a fixed sample product parsed from inline JSON. It passes a null
     * template and one count of 1.
     */
    void printLabeltest() {

        List<PRODUCTS> test = GsonUtils.fromJsonString(
                "[{\"active\":\"ON\",\"art_no\":\"b9dcd6b1-a566-428b-a4b6-472fb8934327\",\"barcode\":\"6925911521960\",\"brand_id\":0,\"brand_name\":\"NIKE\",\"category_id\":28249,\"category_name\":\"洗涤用品\",\"commission_amount\":\"3.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_prop1\":\"涤纶\",\"cust_prop2\":\"\",\"cust_prop3\":\"\",\"cust_prop4\":\"\",\"cust_prop5\":\"\",\"cust_props\":\"45号\",\"del_flag\":0,\"discount_enabled\":1,\"gift_enabled\":0,\"have_cust_prop\":0,\"item_no\":\"10001\",\"makings\":\"皮革\",\"origin\":\"中国\",\"outlet_id\":100,\"pinyin_code\":\"MMYXSJBJZXYFZF2.16J\",\"point_enabled\":1,\"point_exchange_enabled\":0,\"point_rate\":1,\"price\":\"13.0\",\"product_id\":1821803,\"product_name\":\"妈妈壹选升级版金装洗衣粉皂粉2.16斤\",\"production_date\":\"\",\"scale_flag\":0,\"shared\":0,\"size\":\"加大款\",\"sku\":\"6925911521960\",\"stocks\":[{\"company_id\":100,\"outlet_id\":100,\"product_id\":1821803,\"qty\":\"8.0\",\"stock_id\":2,\"trans_date\":\"2018-12-19T16:19:04\"}],\"supplier_id\":0,\"supplier_name\":\"\",\"supply_price\":\"12.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"wholesale_price\":\"13.0\",\"unit\":\"双\",\"save_days\":\"365\",\"production_date\":\"2019-01-02\"}]",
                new TypeToken<List<PRODUCTS>>() {
                }.getType());
        // This local list shadows the printnums field, so the field is left unchanged.
        List<Integer> printnums  = new ArrayList<>();
        printnums.add(1);
        printAutoProductsLabels(test,null, printnums);

    }
    /**
     * 打印商品标签
     */
    public void printProductsLabels(final List<PRODUCTS> selectedList,
                                    final PRINTER_LBLBean.TemplatesBean templatesBean,
                                    final List<Integer> printnums) {
        // These fields hold only the latest label request, and each call overwrites them.
        this.selectedListproducts = selectedList;
        this.templatesBean = templatesBean;
        this.printnums = printnums;
        // Label jobs read the label printer's settings and use slot "4", not the receipt printer's
        // slot "1".
        if (deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null && deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Unlike the receipt paths, this task does not check the printer's command set
                    // before printing.
                    printAutoProductsLabels(selectedList, templatesBean, printnums);
                }
            });

        } else {
            // The printtype value is copied from printtype_customerrechargetimecard, the same
            // field used by the time-card path.
            printtype = printtype_customerrechargetimecard;
            String defaultprintertype = App.getInstance()
                    .getPrinter_lblBean().getPrinter().getDefault_printer();
            switch (defaultprintertype) {
                case "usb":
                    UsbDevice usbdefaultprinter = USBUtils.getUsbDeviceFromName(context,
                            App.getInstance()
                                    .getPrinter_lblBean().getPrinter().getVid_pid());
                    // The "4" and "tsc" values choose the label slot and its command set for the
                    // new connection.
                    usbConnfirststep(usbdefaultprinter, "4", "tsc");
                    break;
                case "wifi":
                    String strIp = App.getInstance()
                            .getPrinter_lblBean().getPrinter().getIp();
                    // An empty label-printer IP address shows the toast on the main thread and
                    // returns before any connection is attempted.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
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
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return;
                    }
                    String strPort = App.getInstance()
                            .getPrinter_lblBean().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // A message is posted only when both label-printer values are non-empty. It
                    // carries keynumber "4" and type "tsc".
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {

                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "4");
                        bundle.putString("type", "tsc");
                        msg.setData(bundle);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(msg);

                    }
                    break;
                case "bt":
                    String defaultBTprinterIp = App.getInstance()
                            .getPrinter_lblBean().getPrinter().getMac();
                    // Despite the variable's name, the value passed here is the label printer's
                    // MAC address.
                    connbt(defaultBTprinterIp, "4", "tsc");
                    break;

            }

        }
    }

}
