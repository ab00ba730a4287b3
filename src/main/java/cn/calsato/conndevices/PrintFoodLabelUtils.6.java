package cn.calsato.conndevices;
import android.annotation.SuppressLint;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrintFoodLabelUtils  {
    private int printtype_printkitchenticket=13;
    private int printtype_printfoodlabel=11;

    private CUSTOMERS customer;
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private EditText[] editTexts;
    private ExchangeFragment exchangeFragment;
    private String payment,save,refundamount;
    private RechargeFragment rechargeFragment;
    private PaymentAdapter paymentAdapter;
    private RefundPaymentAdapter paymentAdapterrefund;
    private boolean ifreprint;
    private String key="";
    private String keynumber="";
    private String type="";
    private int printtype = 0;
    private SALEORDERS saleorderbean;
    private List<SALEORDERITEMS> saleorderitems;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private ThreadPool threadPool;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<Integer> printnums;
    private List<Integer> mailingnumberslist;
    private List<PRODUCTS> getproducts;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;
    private boolean ifsettle;
    private int printtype_customertimecardconsumption;
    private int printtype_customerrechargetimecard;
    private int printtype_printproductslabels;
    private int printtype_customerrefundtimecard;
    private int retrytimes;
    private int printtype_printticketrefund;
    private int printtype_pickupparts;
    private int printtype_popcashbox;
    private boolean ifprinttest;
    private int printtype_mail;

    /**
     * 链接蓝牙打印机
     *
     * @param macAddress
     * @param keynumber  1:小票 2:厨打 3:食品标签 4:标签
     */
    @SuppressLint("CheckResult")
    public void connbt(final String macAddress, final String keynumber, final String type) {
        Observable.create(new ObservableOnSubscribe<Object>() { //连接蓝牙打印机
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // io threads are pooled and reused, and Looper.prepare throws if the thread
                // already has a looper, so it is only prepared when none exists. The looper is
                // what lets toasts and handlers work from this thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Once the retry budget reaches zero, this attempt gives up: it may pass the
                // settle print chain on to the next job, shows the failure toast and returns
                // without connecting.
                if (retrytimes==0){
                    if (ifsettle){
                        // The chain continues only if the after-settle switch is both checked and
                        // visible and the industry code is "1003". Retries are reset to 5 so the
                        // next job gets its own attempts, and the failed job does not block what
                        // follows.
                        if (keynumber.equals("1")
                                &&HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked()
                                &&HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility()== View.VISIBLE
                                &&App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
                            HomeSettleFragment.getInstance().setRetrytimes(5,true);
                            HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin,saleorderitems_origin);
                        }else if ((keynumber.equals("1")||keynumber.equals("2"))
                                &&HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked()
                                &&HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility()== View.VISIBLE
                                &&App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
                            // Keynumber "1" prints labels for the original order fields. Keynumber
                            // "2" prints them for saleorderbean and saleorderitems.
                            if (keynumber.equals("1")){
                                HomeSettleFragment.getInstance().setRetrytimes(5,true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin,saleorderitems_origin);
                            }else if (keynumber.equals("2")){
                                HomeSettleFragment.getInstance().setRetrytimes(5,true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorderbean,saleorderitems);
                            }
                        }
                    }
                    // The toast is posted to the main thread through a one-shot observable,
                    // because this code runs on an io thread.
                    Observable.create(new ObservableOnSubscribe<Object>() { //主线程提示连接失败
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            emitter.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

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
                }
                // Each call uses up one attempt, so a job tries to connect at most the number of
                // times retrytimes held when it started.
                retrytimes--;
                if (TextUtils.isEmpty(macAddress)) {
                    ToastUtils.showToastShort(R.string.pleaseselectbtprinterfirst);
                    return;
                }

                // The map key is the default printer kind plus the keynumber, for example "bt" +
                // "1" gives "bt1". Any keynumber other than 1 to 4 leaves key at its previous
                // value.
                if (keynumber.equals("1")) {
                    key =App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() +keynumber;
                } else if (keynumber.equals("2")) {
                    key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() +keynumber;
                }else if (keynumber.equals("3")) {
                    key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() +keynumber;
                } else if (keynumber.equals("4")) {
                    key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() +keynumber;
                }
                PrintFoodLabelUtils.this.keynumber = keynumber;
                PrintFoodLabelUtils.this.type = type;

                // When a live connection is already stored under this key, only the test print for
                // this keynumber and type runs.
                if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key)!=null&&
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {
                    if (type.equals("esc")){
                        if (keynumber.equals("1")){
                            printtestif();
                        }else if (keynumber.equals("2")){
                            printKitchenTickettest();
                        }
                    }else if (type.equals("tsc")){
                        if (keynumber.equals("3")){
                            printFoodLabeltest();
                        }else if (keynumber.equals("4")){
                            printLabeltest();
                        }
                    }
                }else {
                    // No live connection is stored under this key, so look for an existing
                    // connection to the same MAC. If one is found, it is stored under this key
                    // too, and one physical printer then serves several roles.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap()!=null){
                        Iterator iter = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, DeviceConnFactoryManager> entry = (Map.Entry<String, DeviceConnFactoryManager>) iter.next();
                            if (entry.getValue().getMacAddress()!=null&&entry.getValue().getMacAddress().equals(macAddress)){
                                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key,entry.getValue());
                                // After reuse, either the test print runs or the job recorded in
                                // printtype is replayed. printtype is set by the print method that
                                // started the connect.
                                if (ifprinttest){
                                    if (type.equals("esc")){
                                        if (keynumber.equals("1")){
                                            printtestif();
                                        }else if (keynumber.equals("2")){
                                            printKitchenTickettest();
                                        }
                                    }else if (type.equals("tsc")){
                                        if (keynumber.equals("3")){
                                            printFoodLabeltest();
                                        }else if (keynumber.equals("4")){
                                            printLabeltest();
                                        }
                                    }
                                } else if (type.equals("esc")){
                                    if (printtype==1){
                                        printTicket(saleorder_origin,
                                                saleorderitems_origin,
                                                customer,
                                                editTexts,
                                                paymentAdapter,
                                                save,
                                                ifreprint);
                                    }else if (printtype==2){
                                        printTicketCustomerRecharge(customer,rechargeFragment,payment);
                                    }else if (printtype==3){
                                        printTicketCustomerPointExchange(customer,exchangeFragment);
                                    }else if (printtype==printtype_customerrechargetimecard){
                                        printTicketCustomerRechargeTimecard(customer,selectedList,payment);
                                    }else if (printtype==printtype_customertimecardconsumption){
                                        printTicketCustomerTimecardConsumption(saleorder_origin,saleorderitems_origin,customer,timeCardProductsBean);
                                    }else if (printtype==6){
                                        printShiftRecords(ifreprint);
                                    }else if (printtype==printtype_printticketrefund){
                                        printTicketrefund(saleorder_origin,
                                                saleorderitems_origin,
                                                customer,
                                                editTexts,
                                                paymentAdapterrefund,
                                                save,
                                                ifreprint);
                                    }else if (printtype==printtype_customerrefundtimecard){
                                        printticketCustomerRefundTimecard(customer,refundamount,payment);
                                    }else if (printtype==printtype_mail){
                                        printTicketMailing(getproducts,mailingnumberslist,customer);
                                    }else if (printtype==printtype_pickupparts){
                                        printTicketPickupparts(pickuppartsproducts,customer);
                                    }else if (printtype==printtype_popcashbox){
                                        printTicketpopcashbox();
                                    }else if (printtype==printtype_printkitchenticket){
                                        printKitchenTicket(saleorder_origin,saleorderitems_origin);
                                    }
                                }else if (type.equals("tsc")){
                                    if (printtype==printtype_printproductslabels){
                                        printProductsLabels(selectedListproducts,templatesBean,printnums);
                                    }else if (printtype==printtype_printfoodlabel){
                                        printFoodLabel(saleorder_origin,saleorderitems_origin);
                                    }
                                }
                                // Returning here skips opening a new port and skips Looper.loop,
                                // so a reused connection never blocks this thread.
                                return;
                            }
                        }
                    }
                    // The manager slot is keynumber + 30, for example "1" gives 31 and "4" gives
                    // 34. A non-numeric keynumber throws NumberFormatException here.
                    new DeviceConnFactoryManager
                            .Build()
                            .setId(Integer.valueOf(keynumber)+30)
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                            .setMacAddress(macAddress)
                            .build();
                    DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber)+30]
                            .openPort();
                    // The new manager is stored under the key so the connection check in
                    // printTicket and the other print methods finds it on the next call.
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key,
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber)+30]);
                }
                // Looper.loop blocks this io thread until the looper quits, so onNext is only
                // emitted after that.
                Looper.loop();
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The arguments are kept in fields so that connbt can replay this receipt once a connection
     * has been made.
     */
    public void printTicket(SALEORDERS saleorder_origin,List<SALEORDERITEMS> saleorderitems_origin,CUSTOMERS customer,EditText[] editTexts,PaymentAdapter paymentAdapter,String save,boolean ifreprint) {
        this.saleorder_origin = saleorder_origin;
        this.saleorderitems_origin = saleorderitems_origin;
        this.customer =customer;
        this.editTexts=editTexts;
        this.paymentAdapter=paymentAdapter;
        this.save=save;
        this.ifreprint=ifreprint;
        // The receipt printer is looked up under its default printer kind plus "1", for example
        // "wifi1".
        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+"1") != null &&
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+"1").getConnState()) {
            // An existing connection prints on the shared thread pool, off the caller's thread.
            threadPool=ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Receipts are only printed on a connection using the ESC command set. Any
                    // other command set posts message 8 instead.
                    if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+"1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto(saleorder_origin,
                                saleorderitems_origin,
                                customer,
                                editTexts,
                                paymentAdapter,
                                save,
                                ifreprint);
                    }else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
        }else {
            // Marks the pending job as a receipt, so the connect path replays printTicket after
            // connecting.
            printtype=1;
            switch (App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()) {
                case "usb":
                    // For USB, the device is found from the vid_pid string stored in the receipt
                    // printer settings.
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(),App.getInstance().getPrinter_rcp().getPrinter().getVid_pid()),"1","esc");
                    break;
                case "wifi":
                    String ip =App.getInstance().getPrinter_rcp().getPrinter().getIp() ;
                    // With no IP the job is dropped after the toast. No connect is tried.
                    if (TextUtils.isEmpty(ip)) {
                        Observable.create(new ObservableOnSubscribe<Object>() { //主线程提示先选择WiFi打印机
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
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
                    } else {
                        String port = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                        System.out.println("strIp --> " + ip + "\tstrPort --> " + port);
                        // An empty port drops the job without any message.
                        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                            // Message 9 carries the IP, the port, keynumber "1" and type "esc" to
                            // the handler.
                            Message message = Message.obtain();
                            message.what = 9;
                            Bundle bundle = new Bundle();
                            bundle.putString("Ip", ip);
                            bundle.putString("Port", port);
                            bundle.putString("keynumber", "1");
                            bundle.putString("type", "esc");
                            message.setData(bundle);
                            getmHandler().sendMessage(message);
                        }
                    }
                    break;
                case "bt":
                    // For Bluetooth, connbt is called with the stored MAC address, and connbt
                    // shows its own toast when that address is empty.
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(),"1","esc");
                    break;
            }
        }
    }
}
