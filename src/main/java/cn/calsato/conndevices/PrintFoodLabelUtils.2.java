package cn.calsato.conndevices;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrintFoodLabelUtils {


    private static PrintFoodLabelUtils instance;
    private ThreadPool threadPool;
    ArrayList<String> per = new ArrayList<>();
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH,
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are handled on the looper of the thread that created this instance, because
            // the Handler is built with no looper argument.
            switch (msg.what) {
                case 7: // close the port of the current printer
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null)
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).closePort(id);
                    break;
                case 8: // wrong printer command
                    ToastUtils.showToastShort(StringUtils.getString(R.string.str_choice_printer_command));
                    break;
                case 9: // connect the WiFi printer and print
                    // Each message 9 that arrives with retrytimes above zero uses up one try. A
                    // message that arrives at zero reports the connection failure instead of
                    // connecting again.
                    if (retrytimes == 0) {
                        ///检查是否为快餐模式，打印标签和小票
                        if (ifsettle) {
                            // The kitchen ticket is chained only for keynumber "1", when the
                            // settle switch is both checked and visible, and only for industry
                            // code "1003".
                            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
                            } else if ((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                                if (keynumber.equals("1")) {
                                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                    HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin, saleorderitems_origin);
                                } else if (keynumber.equals("2")) {
                                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                    // For keynumber "2" the label uses saleorderbean and
                                    // saleorderitems, not the saleorder_origin pair used
                                    // elsewhere.
                                    HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
                                }
                            }
                        }
                        // The toast goes through an Observable that observes on the main thread,
                        // so it is always shown from the UI thread.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.connectfailed);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        retrytimes = retrytimes - 1;
                        String Ip = msg.getData().getString("Ip");
                        // A null or empty Ip cannot be connected, so the user is asked to pick a
                        // WiFi printer. This try has already been counted.
                        if (TextUtils.isEmpty(Ip)) {
                            Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                    e.onNext(true);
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
                        } else {
                            String Port = msg.getData().getString("Port");
                            ifprinttest = msg.getData().getBoolean("ifprinttest", false);
                            // keynumber selects one of the four printer settings below. It must be
                            // "1" to "4" and non-null, or equals and Integer.valueOf below will
                            // throw.
                            keynumber = msg.getData().getString("keynumber");
                            type = msg.getData().getString("type");

                            // key is the default printer value followed by keynumber. If the
                            // default printer value is "P", keynumber "3" gives "P3". Any other
                            // keynumber leaves key at its previous value.
                            if (keynumber.equals("1")) {
                                key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
                            } else if (keynumber.equals("2")) {
                                key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
                            } else if (keynumber.equals("3")) {
                                key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
                            } else if (keynumber.equals("4")) {
                                key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
                            }
                            // A manager that is already stored under this key and connected is
                            // used as is, and no new port is opened.
                            if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {
                                // "esc" covers keynumbers 1 and 2 and "tsc" covers 3 and 4. A
                                // mismatched pair prints nothing.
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
                                return;
                            }

                            // Reuses any manager already connected to the same Ip and registers it
                            // under this key as well. One physical printer can then serve several
                            // roles without opening a second socket.
                            if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
                                Set<Map.Entry<String, DeviceConnFactoryManager>> entrySet = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet();
                                for (Map.Entry<String, DeviceConnFactoryManager> m : entrySet) {
                                    if (m.getValue().getIp() != null && m.getValue().getIp().equals(Ip)) {
                                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, m.getValue());
                                        // ifprinttest defaults to false, so a message that does
                                        // not set it goes to the printtype dispatch.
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
                                            // printtype picks the job from the fields set
                                            // beforehand. A printtype that matches no constant,
                                            // such as the initial 0, prints nothing.
                                            if (type.equals("esc")) {
                                                if (printtype == printtype_printticket)///////////打印小票
                                                    printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                                else if (printtype == printtype_customerrecharge)
                                                    printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                                else if (printtype == printtype_customerpointexchange)
                                                    printTicketCustomerPointExchange(customer, exchangeFragment);
                                                else if (printtype == printtype_customerrechargetimecard)
                                                    printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                                else if (printtype == printtype_customertimecardconsumption)
                                                    printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                                else if (printtype == printtype_shiftrecords)
                                                    printShiftRecords(ifreprint);
                                                else if (printtype == printtype_printticketrefund)
                                                    printTicketrefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapterrefund, save, ifreprint);
                                                else if (printtype == printtype_customerrefundtimecard)
                                                    printticketCustomerRefundTimecard(customer, refundamount, payment);
                                                else if (printtype == printtype_mail)
                                                    printTicketMailing(getproducts, mailingnumberslist, customer);
                                                else if (printtype == printtype_pickupparts)///打印取件单(取件包)
                                                    printTicketPickupparts(pickuppartsproducts, customer);
                                                else if (printtype == printtype_popcashbox)///开钱箱
                                                    printTicketpopcashbox();
                                                else if (printtype == printtype_printkitchenticket)///打印厨票
                                                    printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                            } else if (type.equals("tsc")) {

                                                // Label jobs are sent only over "tsc", and ticket
                                                // jobs only over "esc".
                                                if (printtype == printtype_printproductslabels)///////////打印标签
                                                    printProductsLabels(selectedListproducts, templatesBean, printnums);
                                                else if (printtype == printtype_printfoodlabel)///打印食品原料标签
                                                    printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                        return;
                                    }
                                }
                            }
                            // The manager slot is keynumber + 20, so keynumber "4" uses slot 24.
                            // Port must be a numeric string, or parseInt throws before any
                            // connection is attempted.
                            new DeviceConnFactoryManager.Build()//////未连接，主动连接端口
                                    .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                                    .setIp(Ip)
                                    .setId(Integer.valueOf(keynumber) + 20)
                                    .setPort(Integer.parseInt(Port))
                                    .build();
                            // openPort does network I/O, so it runs on a pool thread and not on
                            // the handler's thread.
                            threadPool = ThreadPool.getInstantiation();
                            threadPool.addTask(new Runnable() {
                                @Override
                                public void run() {
                                    // The slot is read again inside the task because build() fills
                                    // it in the static array. The manager is added to the map only
                                    // after openPort has returned, and that happens on the pool
                                    // thread.
                                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber) + 20] != null) {
                                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber) + 20].openPort();
                                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber) + 20]);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 18: // printer cannot be used
                    ToastUtils.showToastShort(StringUtils.getString(R.string.str_cann_printer));
                    break;
            }
        }
    };

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * Connection and print state is shared by every request through the single instance. Each
     * message 9 overwrites keynumber, type and key.
     */
    private String key = "";
    private String keynumber = "";
    private String type = "";
    private int id = 0;
    private EditText[] editTexts;
    private PaymentAdapter paymentAdapter;
    private String save;
    /**
     * The printtype_* values are distinct codes that choose a print job in the handler. 0 selects
     * none of them.
     */
    private int printtype = 0;
    private final int printtype_printticket = 1;
    private int printtype_printticketrefund = 7;
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private int printtype_customertimecardconsumption = 5;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private CUSTOMERS customer;
    private RechargeFragment rechargeFragment;
    private String payment;
    private final int printtype_customerrecharge = 2;
    private ExchangeFragment exchangeFragment;
    private final int printtype_customerpointexchange = 3;
    private int printtype_customerrechargetimecard = 4;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private final int printtype_shiftrecords = 6;
    private int printtype_printproductslabels = 12;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<Integer> printnums;
    private SALEORDERS saleorderbean;
    private List<SALEORDERITEMS> saleorderitems;
    private int printtype_printkitchenticket = 13;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String refundamount;
    private int printtype_customerrefundtimecard = 8;
    private int printtype_printfoodlabel = 11;
    private boolean ifsettle = false;
    private List<PRODUCTS> getproducts;
    private List<Integer> mailingnumberslist;
    private int printtype_mail = 9;
    private boolean ifreprint;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;
    private int printtype_pickupparts = 10;
    private int printtype_popcashbox = 1000;
    private int retrytimes;
    private boolean ifprinttest;

    /**
     * Adds every permission not yet granted to per. Nothing here clears per, so calling this again
     * appends the missing permissions again. The HomeSettleFragment instance must be attached to
     * an activity.
     */
    private void checkPermission() {
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(HomeSettleFragment.getInstance().getActivity(),
                    permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                per.add(permissions[i]);
            }
        }
    }

    /**
     * Sends a request only when at least one permission is missing, using request code 4 for the
     * result callback.
     */
    private void requestPermission() {
        if (per.size() > 0) {
            String[] permission = new String[per.size()];
            ActivityCompat.requestPermissions(HomeSettleFragment.getInstance().getActivity(), per.toArray(permission), 4);
        }
    }

    /**
     * Creates the instance lazily, with a second check under the class lock so that two threads do
     * not each create one.
     */
    public static PrintFoodLabelUtils getInstance() {
        if (instance == null) {
            synchronized (PrintFoodLabelUtils.class) {
                if (instance == null) {
                    instance = new PrintFoodLabelUtils();
                }
            }
        }
        return instance;
    }

}
