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

/**
 * Drives printing over Wi-Fi connections kept in the map owned by HomeSettleFragment, keyed by
 * default printer plus printer slot, and replays the pending print job once a connection is ready.
 */
public class PrintKitchenUtils {
    private static PrintKitchenUtils instance = null;

    /**
     * Lazily creates one shared instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static PrintKitchenUtils getInstance() {
        if (instance == null) {
            synchronized (PrintKitchenUtils.class) {
                if (instance == null) {
                    instance = new PrintKitchenUtils();
                }
            }
        }
        return instance;
    }


    private String key = "";
    /**
     * Printer slot from the last message: "1" and "2" take the esc branches, "3" and "4" the tsc
     * ones; it is also part of key.
     */
    private String keynumber = "";
    private String type = "";
    /**
     * Passed to closePort when case 7 closes the connection stored under key.
     */
    private int id = 0;

    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    private EditText[] editTexts;
    private PaymentAdapter paymentAdapter;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String save;
    private boolean ifreprint;


    private String payment;
    private RechargeFragment rechargeFragment;
    private ExchangeFragment exchangeFragment;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private String refundamount;
    private List<PRODUCTS> getproducts;
    private List<Integer> mailingnumberslist;

    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private boolean ifprinttest;
    private List<Integer> printnums;

    private SALEORDERS saleorderbean;
    private List<SALEORDERITEMS> saleorderitems;
    private ThreadPool threadPool;
    private int retrytimes;

    /**
     * Selects which pending job the handler replays once the connection is ready; compared against
     * the printtype_ codes below.
     */
    private int printtype = 0;
    private final int printtype_printticket = 1;
    private int printtype_printticketrefund = 7;
    private int printtype_customertimecardconsumption = 5;
    private final int printtype_customerrecharge = 2;
    private final int printtype_customerpointexchange = 3;
    private int printtype_customerrechargetimecard = 4;
    private final int printtype_shiftrecords = 6;
    private int printtype_printproductslabels = 12;
    private int printtype_printfoodlabel = 11;
    private int printtype_printkitchenticket = 13;
    private int printtype_customerrefundtimecard = 8;
    private boolean ifsettle = false;
    private int printtype_mail = 9;
    private int printtype_pickupparts = 10;
    private int printtype_popcashbox = 1000;

    /**
     * Collects permissions not yet granted; checkPermission only adds to it and nothing here
     * removes entries.
     */
    ArrayList<String> per = new ArrayList<>();
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH};

    /**
     * Needs HomeSettleFragment to be attached to an activity, because its activity is the context
     * for the checks.
     */
    private void checkPermission() {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(HomeSettleFragment.getInstance().getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                per.add(p);
            }
        }
    }

    /**
     * Does nothing when every permission was already granted.
     */
    private void requestPermission() {
        if (per.size() > 0) {
            String[] p = new String[per.size()];
            // Request code 4 is what the permission result callback receives for this request.
            ActivityCompat.requestPermissions(HomeSettleFragment.getInstance().getActivity(), per.toArray(p), 4);
        }
    }

    /**
     * Handles connection events by msg.what; only case 9 reads the message data.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection closed
                case 7:
                    // The lookup uses key and id from earlier messages, so it closes whatever
                    // connection was last stored under that key.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null)
                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).closePort(id);
                    break;
                // printer cannot be used
                case 18:
                    ToastUtils.showToastShort(StringUtils.getString(R.string.str_cann_printer));
                    break;
                // wrong printer command set
                case 8:
                    ToastUtils.showToastShort(StringUtils.getString(R.string.str_choice_printer_command));
                    break;
                // connection failed: retry or give up
                case 9:
                    // Retries are exhausted. keynumber, saleorder_origin and the other fields
                    // still hold values from the previous attempt, because this branch returns
                    // before the message data is read.
                    if (retrytimes == 0) {
                        if (ifsettle) {
                            // After settlement the next print job still runs when the current
                            // printer fails: the kitchen ticket when slot "1" failed, otherwise a
                            // food label, each only if its switch is checked and visible and the
                            // industry is "1003".
                            if (keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                                // Gives the chained job a fresh budget of 5 retries before it
                                // starts printing.
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);

                            } else if ((keynumber.equals("1") || keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                                if (keynumber.equals("1")) {
                                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                    HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin, saleorderitems_origin);

                                } else if (keynumber.equals("2")) {
                                    HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                    HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
                                }

                            }
                        }
                        // The toast is posted through the main thread scheduler so it is shown on
                        // the UI thread.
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
                        // No new connection is attempted once the retries are used up.
                        return;
                    }
                    // A retry is used even when the message then turns out to have no IP.
                    retrytimes = retrytimes - 1;
                    final String ip = msg.getData().getString("Ip");
                    if (TextUtils.isEmpty(ip)) {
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
                        return;
                    }
                    final String port = msg.getData().getString("Port");
                    // The message must carry "keynumber" and "type"; if either is missing, equals
                    // below throws NullPointerException.
                    ifprinttest = msg.getData().getBoolean("ifprinttest", false);
                    keynumber = msg.getData().getString("keynumber");
                    type = msg.getData().getString("type");
                    // Key is the default printer of that slot with the slot appended, so if the
                    // default printer is "0" and the slot is "2", key is "02". Any other slot
                    // keeps the key from the previous message.
                    if (keynumber.equals("1")) {
                        key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("2")) {
                        key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("3")) {
                        key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("4")) {
                        key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
                    }
                    // A connected manager already stored under key runs the test print for its
                    // slot and type, and the handler stops there.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null) {
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {
                            if (type.equals("esc")) {
                                if (keynumber.equals("1")) {
                                    printtestif();
                                } else if (keynumber.equals("2")) {
                                    //分单打印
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
                    }
                    // Another key may already hold an open connection to the same IP. Reusing it
                    // lets one printer serve several slots without opening a second socket.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
                        for (Map.Entry<String, DeviceConnFactoryManager> entry : HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet()) {
                            if (entry.getValue().getIp() != null) {
                                if (entry.getValue().getIp().equals(ip)) {
                                    // Stores the shared manager under this key as well, so the
                                    // next lookup by key finds it directly.
                                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, entry.getValue());
                                    // A test print goes by slot. Otherwise the job saved in
                                    // printtype is replayed with the arguments kept in the fields.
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
                                        // Ticket jobs run only on an esc printer. A printtype with
                                        // no matching branch prints nothing.
                                        if (type.equals("esc")) {
                                            if (printtype == printtype_printticket) {
                                                printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                            } else if (printtype == printtype_customerrecharge) {
                                                printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                            } else if (printtype == printtype_customerpointexchange) {
                                                printTicketCustomerPointExchange(customer, exchangeFragment);
                                            } else if (printtype == printtype_customerrechargetimecard) {
                                                printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                            } else if (printtype == printtype_customertimecardconsumption) {
                                                printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                            } else if (printtype == printtype_shiftrecords) {
                                                printShiftRecords(ifreprint);
                                            } else if (printtype == printtype_printticketrefund) {
                                                printTicketrefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapterrefund, save, ifreprint);

                                            } else if (printtype == printtype_customerrefundtimecard) {
                                                printticketCustomerRefundTimecard(customer, refundamount, payment);
                                            } else if (printtype == printtype_mail) {
                                                printTicketMailing(getproducts, mailingnumberslist, customer);
                                            } else if (printtype == printtype_pickupparts) {
                                                printTicketPickupparts(pickuppartsproducts, customer);
                                            } else if (printtype == printtype_popcashbox) {
                                                printTicketpopcashbox();
                                            } else if (printtype == printtype_printkitchenticket) {
                                                //分单打印
                                                printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                            }
                                        } else if (type.equals("tsc")) {
                                            // Product labels and food labels run only on a tsc
                                            // printer.
                                            if (printtype == (printtype_printproductslabels)) {
                                                printProductsLabels(selectedListproducts, templatesBean, printnums);
                                            } else if (printtype == (printtype_printfoodlabel)) {
                                                printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                        }

                    }
                    // Slot id is the slot plus 20, so slot "2" uses index 22 in the static manager
                    // array. Port must be numeric, or parseInt throws NumberFormatException.
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp(ip)
                            .setId(Integer.valueOf(keynumber) + 20)
                            .setPort(Integer.parseInt(port))
                            .build();
                    // Opening the socket does network I/O, so it runs on the thread pool and not
                    // on the thread handling this message.
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the slot when no manager was built at that index.
                            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber) + 20] != null) {
                                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber) + 20].openPort();

                                // The manager is stored under key only after openPort returns. A
                                // message that arrives earlier still finds no connected manager
                                // and opens another connection.
                                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber) + 20]);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    public BroadcastReceiver getReceiver() {
        return receiver;
    }




}
