package cn.calsato.conndevices;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.ui.fragment.ExchangeFragment;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.GsonUtils;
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
import java.util.List;
import java.util.Vector;

/**
 * Sends receipts, shift records and product labels to the configured printers. Receipt jobs use
 * the receipt printer's map slot with suffix "1" and ESC commands; label jobs use the label
 * printer's slot with suffix "4" and TSC commands.
 */
public class PrintFoodLabelUtils {

    /**
     * Set to a job-specific value just before a connection attempt, so the job type is stored on
     * the instance when no connected printer was found.
     */
    private int printtype = 0;


    private int printtype_customerrechargetimecard;
    private CUSTOMERS customer;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private String payment;

    /**
     * Kept on the instance with printtype; the already-connected path passes the parameter
     * straight through and never reads this field.
     */
    private boolean ifreprint;

    private ThreadPool threadPool;

    /**
     * Only stored here; nothing in this class reads it.
     */
    private boolean ifprinttest;

    private int printtype_printproductslabels;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<Integer> printnums;
    private ExchangeFragment exchangeFragment;

    /**
     * Prints at once on a background task if the receipt printer in slot "1" is connected.
     * Otherwise it records printtype 3 and starts a connection by the configured link type.
     */
    public void printTicketCustomerPointExchange(CUSTOMERS customers, ExchangeFragment exchangeFragment) {
        customer = customers;
        this.exchangeFragment = exchangeFragment;
        //判断是否连接 有则使用已连接的打印机 未连接则使用默认打印机
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            // Printing goes through the shared pool so byte sending stays off the caller's thread.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The map entry is fetched again inside the task, so it must still exist when
                    // the task runs. A printer that is connected but not in ESC mode gets message
                    // 8 and prints nothing.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        //打印部分
                        printTicketAutoCustomerPointExchange(customers, exchangeFragment);
                    } else {
                        // 指令不匹配
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
            // Set before connecting, whichever link type follows.
            printtype = 3;
            // A link type other than usb, wifi or bt falls through and does nothing, with no
            // message to the user.
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi": {
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    // The toast is posted to the Android main thread, so this check gives the same
                    // feedback from any calling thread.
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
                        // An empty IP stops here, and no connection message is sent.
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // An IP with an empty port passes the check above but fails here, so nothing
                    // is sent and no toast is shown.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        // Message 9 hands the wifi connect to the handler. The bundle keys "Ip",
                        // "Port", "keynumber" and "type" must match what that handler reads.
                        Message message = Message.obtain();
                        message.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        // "1" is the same suffix used above to look up the receipt printer in the
                        // connection map, and "esc" matches the PrinterCommand.ESC check.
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
     * Builds the command bytes once and sends the same vector once per configured copy. A copy
     * count of 0 or less sends nothing. Runs inside the pool task, and the slot "1" entry must
     * still be in the map.
     */
    void printTicketAutoCustomerPointExchange(CUSTOMERS customers, ExchangeFragment exchangeFragment) {
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_customerpointexchange(customers, exchangeFragment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Same flow as the point-exchange receipt, but it stores the time-card list and payment text
     * and sets printtype from printtype_customerrechargetimecard.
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
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
            // That field is never assigned in this class, so it keeps the int default of 0.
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
     * Same copy loop as the point-exchange receipt. Each copy sends the same byte vector built
     * from the recharge data.
     */
    void printTicketAutoCustomerRechargeTimecard(CUSTOMERS customers, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> timecardProducts, String paymentstr) {
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_customerrechargetimecard(customers, timecardProducts, paymentstr).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * Same flow as the other receipt jobs, with printtype 6. The reprint flag is passed through to
     * the ESC builder.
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
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
            // Set before connecting, whichever link type follows.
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
     * Builds the shift-record bytes once and sends them print_copy times to the slot "1" printer.
     */
    void printAutoShiftRecords(boolean reprint) {
        Vector<Byte> data = EscCommandsUtils.getInstance().getEsc_shiftrecords(reprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    public void setIfprinttest(boolean ifprinttest) {
        this.ifprinttest = ifprinttest;
    }

    /**
     * Prints one label from a fixed sample product, with no template and one copy. This runs on
     * the caller's thread and checks no connection first.
     */
    void printLabeltest() {
        String testmsg = "[{\"active\":\"ON\",\"art_no\":\"b9dcd6b1-a566-428b-a4b6-472fb8934327\",\"barcode\":\"6925911521960\",\"brand_id\":0,\"brand_name\":\"NIKE\",\"category_id\":28249,\"category_name\":\"洗涤用品\",\"commission_amount\":\"3.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_prop1\":\"涤纶\",\"cust_prop2\":\"\",\"cust_prop3\":\"\",\"cust_prop4\":\"\",\"cust_prop5\":\"\",\"cust_props\":\"45号\",\"del_flag\":0,\"discount_enabled\":1,\"gift_enabled\":0,\"have_cust_prop\":0,\"item_no\":\"10001\",\"makings\":\"皮革\",\"origin\":\"中国\",\"outlet_id\":100,\"pinyin_code\":\"MMYXSJBJZXYFZF2.16J\",\"point_enabled\":1,\"point_exchange_enabled\":0,\"point_rate\":1,\"price\":\"13.0\",\"product_id\":1821803,\"product_name\":\"妈妈壹选升级版金装洗衣粉皂粉2.16斤\",\"production_date\":\"\",\"scale_flag\":0,\"shared\":0,\"size\":\"加大款\",\"sku\":\"6925911521960\",\"stocks\":[{\"company_id\":100,\"outlet_id\":100,\"product_id\":1821803,\"qty\":\"8.0\",\"stock_id\":2,\"trans_date\":\"2018-12-19T16:19:04\"}],\"supplier_id\":0,\"supplier_name\":\"\",\"supply_price\":\"12.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"wholesale_price\":\"13.0\",\"unit\":\"双\",\"save_days\":\"365\",\"production_date\":\"2019-01-02\"}]";
        // The sample JSON has "production_date" twice. Gson's handling of the repeated key decides
        // which value reaches the product.
        List<PRODUCTS> products = (List<PRODUCTS>) GsonUtils.fromJsonString(testmsg, new TypeToken<List<PRODUCTS>>() {
        }.getType());
        // One entry per product: the sample list has one product, so it gets one count.
        List<Integer> printnums = new ArrayList<>();
        printnums.add(1);
        // The template argument is null here, so the label path must accept a missing template.
        printAutoProductsLabels(products, null, printnums);
    }

    /**
     * Label counterpart of the receipt jobs. It reads the label printer settings, uses slot "4",
     * and needs a printer in TSC mode. The product list, template and per-product counts are
     * stored before any connection attempt.
     */
    public void printProductsLabels(List<PRODUCTS> selectedList, PRINTER_LBLBean.TemplatesBean templatesBean, List<Integer> printnums) {
        selectedListproducts = selectedList;
        this.templatesBean = templatesBean;
        this.printnums = printnums;
        //判断是否连接 有则使用已连接的打印机 未连接则使用默认打印机
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
            // The task uses the method parameters, not the fields just assigned, so a later call
            // cannot change what this task prints.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // A connected label printer that is not in TSC mode reports message 8, the
                    // same as a receipt printer that is not in ESC mode.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        //打印部分
                        printAutoProductsLabels(selectedList, templatesBean, printnums);
                    } else {
                        // 指令不匹配
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        } else {
            // printtype_printproductslabels is never assigned in this class, so this sets
            // printtype to 0.
            printtype = printtype_printproductslabels;
            switch (App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()) {
                case "usb":
                    // The vid/pid is read from the label printer settings, not the receipt
                    // printer, and the device goes into slot "4" with TSC.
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
                        // "4" and "tsc" must match the suffix and PrinterCommand.TSC used above,
                        // or the connected printer is not found on the next call.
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
}
