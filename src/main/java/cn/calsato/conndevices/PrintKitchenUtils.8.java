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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Sends receipt and label jobs to the printer connections held in HomeSettleFragment's map. Each
 * public entry point either queues the job when the printer is connected, or starts a connection
 * for the configured transport ("usb", "wifi" or "bt") without printing anything.
 */
public class PrintKitchenUtils {

    private boolean ifreprint;
    private boolean ifprinttest;
    private ThreadPool threadPool;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private CUSTOMERS customer;
    private String payment;
    private ExchangeFragment exchangeFragment;

    /**
     * Set just before a connection attempt to mark which job it was started for. For example, 3
     * marks the point-exchange receipt and 6 marks shift records.
     */
    private int printtype = 0;
    private int printtype_customerrechargetimecard;
    private int printtype_printproductslabels;
    private List<Integer> printnums;

    /**
     * Prints the point-exchange receipt on the receipt printer. The map key is the default
     * transport plus "1", so "wifi" looks up "wifi1". The label printer uses the suffix "4"
     * instead.
     */
    public void printTicketCustomerPointExchange(CUSTOMERS customer, ExchangeFragment exchangeFragment) {
        this.customer = customer;
        this.exchangeFragment = exchangeFragment;
        // A missing map entry and an entry whose getConnState() is false both fall through to the
        // connection branch.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            // The job runs on a pool thread, so this method returns before anything is sent. The
            // task uses the parameters captured here, not the fields set above.
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The entry is looked up again on the pool thread. Only a printer using the
                    // ESC command set gets the job. Any other command set posts message 8 instead.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutoCustomerPointExchange(customer, exchangeFragment);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });

            return;
        } else {
            //打印机未连接
            printtype = 3;
            // A null transport name throws NullPointerException from the string switch. Any value
            // other than the three cases only sets printtype.
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    // Receipt-printer connection requests always pass key "1" and command set
                    // "esc", matching the "1" suffix of the map key.
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        // The toast is posted through an observable observed on the main thread.
                        // This way it is shown on a thread with a Looper, whatever thread calls
                        // this method.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Object>() {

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
                        // With no IP, the port is never read and no connection is attempted.
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // An empty port ends this branch with no message and no toast.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msg = Message.obtain();
                        // Message 9 carries Ip, Port, keynumber and type in its bundle. keynumber
                        // is the same suffix used for the map key.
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
                    //蓝牙连接
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the ESC command once and sends the same vector getPrint_copy() times. A count of 0 or
     * less sends nothing. The map entry must exist here, which the caller's connection check
     * ensures.
     */
    void printTicketAutoCustomerPointExchange(CUSTOMERS customer, ExchangeFragment exchangeFragment) {
        EscCommandsUtils instance = EscCommandsUtils.getInstance();
        Vector rt = instance.getEsc_customerpointexchange(customer, exchangeFragment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(rt);
        }
    }

    /**
     * Same flow as printTicketCustomerPointExchange, for a time-card recharge receipt. src and
     * payment are passed unchanged to the ESC builder.
     */
    public void printTicketCustomerRechargeTimecard(CUSTOMERS customer, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> src, String payment) {
        this.customer = customer;
        this.selectedList = src;
        this.payment = payment;
        // Same "1"-suffixed key as the other receipt jobs; a missing or disconnected entry leads
        // to a connection attempt instead of printing.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutoCustomerRechargeTimecard(customer, src, payment);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });

            return;
        } else {
            //打印机未连接
            printtype = printtype_customerrechargetimecard;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Object>() {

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
                    //蓝牙连接
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the recharge receipt getPrint_copy() times, with the same copy rule and map-entry
     * precondition as printTicketAutoCustomerPointExchange.
     */
    void printTicketAutoCustomerRechargeTimecard(CUSTOMERS customer, List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> src, String payment) {
        EscCommandsUtils instance = EscCommandsUtils.getInstance();
        Vector rt = instance.getEsc_customerrechargetimecard(customer, src, payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(rt);
        }
    }

    /**
     * Same flow for shift records. ifreprint is stored and passed through to the ESC builder.
     */
    public void printShiftRecords(boolean ifreprint) {
        this.ifreprint = ifreprint;
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoShiftRecords(ifreprint);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            return;
        } else {
            //打印机未连接
            printtype = 6;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()), "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Object>() {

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
                    //蓝牙连接
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the shift-record command getPrint_copy() times. It requires the "1"-suffixed map entry
     * to be present.
     */
    void printAutoShiftRecords(boolean ifreprint) {
        EscCommandsUtils instance = EscCommandsUtils.getInstance();
        Vector rt = instance.getEsc_shiftrecords(ifreprint).getCommand();

        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(rt);
        }
    }

    public void setIfprinttest(boolean ifprinttest) {
        this.ifprinttest = ifprinttest;
    }

    //标签打印测试
    void printLabeltest() {
        // Prints one label for a fixed sample product, with a null template. Unlike
        // printProductsLabels, it makes no connection check before calling
        // printAutoProductsLabels.
        String products = "[{\"active\":\"ON\",\"art_no\":\"b9dcd6b1-a566-428b-a4b6-472fb8934327\",\"barcode\":\"6925911521960\",\"brand_id\":0,\"brand_name\":\"NIKE\",\"category_id\":28249,\"category_name\":\"洗涤用品\",\"commission_amount\":\"3.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_prop1\":\"涤纶\",\"cust_prop2\":\"\",\"cust_prop3\":\"\",\"cust_prop4\":\"\",\"cust_prop5\":\"\",\"cust_props\":\"45号\",\"del_flag\":0,\"discount_enabled\":1,\"gift_enabled\":0,\"have_cust_prop\":0,\"item_no\":\"10001\",\"makings\":\"皮革\",\"origin\":\"中国\",\"outlet_id\":100,\"pinyin_code\":\"MMYXSJBJZXYFZF2.16J\",\"point_enabled\":1,\"point_exchange_enabled\":0,\"point_rate\":1,\"price\":\"13.0\",\"product_id\":1821803,\"product_name\":\"妈妈壹选升级版金装洗衣粉皂粉2.16斤\",\"production_date\":\"\",\"scale_flag\":0,\"shared\":0,\"size\":\"加大款\",\"sku\":\"6925911521960\",\"stocks\":[{\"company_id\":100,\"outlet_id\":100,\"product_id\":1821803,\"qty\":\"8.0\",\"stock_id\":2,\"trans_date\":\"2018-12-19T16:19:04\"}],\"supplier_id\":0,\"supplier_name\":\"\",\"supply_price\":\"12.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"wholesale_price\":\"13.0\",\"unit\":\"双\",\"save_days\":\"365\",\"production_date\":\"2019-01-02\"}]";
        // The anonymous TypeToken subclass keeps the generic List<PRODUCTS> type, so Gson builds
        // PRODUCTS elements rather than generic maps.
        Type listType = new TypeToken<List<PRODUCTS>>() {
        }.getType();
        List<PRODUCTS> list = (List<PRODUCTS>) GsonUtils.fromJsonString(products, listType);
        // A single count of 1, alongside the single sample product.
        List<Integer> ctn = new ArrayList<>();
        ctn.add(1);
        printAutoProductsLabels(list, null, ctn);
    }

    /**
     * 打印批量商品标签
     */
    public void printProductsLabels(List<PRODUCTS> selectedList, PRINTER_LBLBean.TemplatesBean templatesBean, List<Integer> printnums) {
        // Label jobs read the label printer settings (getPrinter_lblBean) and use the map key
        // suffix "4". A connected entry must use the TSC command set, otherwise message 8 is
        // posted.
        this.selectedListproducts = selectedList;
        this.templatesBean = templatesBean;
        this.printnums = printnums;
        // Both lookups use the label printer's default transport, which can differ from the
        // receipt printer's.
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        printAutoProductsLabels(selectedList, templatesBean, printnums);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });

            return;
        } else {
            //标签打印机未连接
            printtype = printtype_printproductslabels;
            switch (App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()) {
                case "usb":
                    // Label-printer connection requests pass key "4" and command set "tsc". The
                    // wifi branch below puts the same values in its bundle.
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_lblBean().getPrinter().getVid_pid()), "4", "tsc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_lblBean().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Object>() {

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
                    String strPort = App.getInstance().getPrinter_lblBean().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "4");
                        bundle.putString("type", "tsc");
                        msg.setData(bundle);
                        getmHandler().sendMessage(msg);
                    }
                    break;
                case "bt":
                    //蓝牙连接
                    connbt(App.getInstance().getPrinter_lblBean().getPrinter().getMac(), "4", "tsc");
                    break;
                default:
                    break;
            }
        }
    }
}
