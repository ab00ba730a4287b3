package cn.calsato.ui.fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.conndevices.ThreadPool;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.utils.PrinterUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.variables.PrintVars;
import cn.calsato.widget.dialog.RemarkDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {
    /**
     * getInstance returns whatever is stored here, including null.
     */
    private static HomeSettleFragment instance;
    /**
     * This maps a printer key (default printer + role digit) to its connection. Several keys can
     * share one manager when their IPs match.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();
    private ThreadPool threadPool;

    private static Context context;
    /**
     * These codes are compared against printtype in the dispatch chain and must stay distinct. The
     * first matching branch wins.
     */
    private final int printtype_printticket = 1;
    private int printtype_printticketrefund = 7;
    private int printtype_printkitchenticket = 13;
    private int printtype_printfoodlabel = 11;
    private int printtype_customertimecardconsumption = 5;
    private final int printtype_customerrecharge = 2;
    private final int printtype_customerpointexchange = 3;
    private int printtype_customerrechargetimecard = 4;
    private final int printtype_shiftrecords = 6;
    private int printtype_printproductslabels = 12;
    private int printtype_customerrefundtimecard = 8;
    private int printtype_mail = 9;
    private int printtype_pickupparts = 10;
    /**
     * This code is far outside the ticket range and opens the cash drawer instead of printing a
     * receipt.
     */
    private int printtype_popcashbox = 1000;
    private boolean ifprinttest = false;
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    private EditText[] editTexts;
    private PaymentAdapter paymentAdapter;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String save;
    private boolean ifreprint;
    private RechargeFragment rechargeFragment;
    private ExchangeFragment exchangeFragment;
    private String payment;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<Integer> printnums;
    private String refundamount;
    private List<Integer> mailingnumberslist;
    private List<PRODUCTS> getproducts;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    /**
     * This is the number of connect attempts left. Each connect message lowers it by one, and at 0
     * the failure path runs instead.
     */
    private int retrytimes;
    /**
     * This is passed to closePort when a connection is torn down.
     */
    private int id = 0;
    // Routes printer connection events: reuses or opens a network printer connection and dispatches the pending print job
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This closes the connection for the key set by the most recent connect message.
                // Before any such message, key is "" and nothing is found.
                case 7:
                    if (deviceConnFactoryManagerMap.get(key) != null) {
                        deviceConnFactoryManagerMap.get(key).closePort(id);
                    }
                    break;
                case 8:
                    ToastUtils.showToastShort(getString(R.string.str_choice_printer_command));
                    break;
                case 18:
                    ToastUtils.showToastShort(getString(R.string.str_cann_printer));
                    break;
                case 9:
                    if (retrytimes == 0) {
                        // && binds tighter than ||, so this is two alternative groups. Mode 1
                        // reads the settle-screen switch and mode 2 reads the RemarkDialog switch.
                        // Both also require industry "1003" and a receipt printer shared with the
                        // kitchen printer.
                        if (PrintVars.ifcontinuousprinting == 1 && getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked()
                                && getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE
                                && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")
                                && PrinterUtils.ifTICKETANDKITCHENSamePrinter()
                                || PrintVars.ifcontinuousprinting == 2 && RemarkDialog.s_printreceiptekitchenaftersettle != null
                                && RemarkDialog.s_printreceiptekitchenaftersettle.isChecked()
                                && RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE
                                && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")
                                && PrinterUtils.ifTICKETANDKITCHENSamePrinter()) {
                            // This resets to 0 before printing, so a later exhausted retry cycle
                            // does not print the kitchen ticket a second time.
                            PrintVars.ifcontinuousprinting = 0;
                            // This gives the kitchen print helper its own budget of 5 retries.
                            PrintKitchenUtils.getInstance().setRetrytimes(5, true);
                            PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
                        }
                        // The Observable emits on the calling thread, and observeOn moves the
                        // toast onto the main thread, whichever looper this Handler is bound to.
                        Observable.create(new ObservableOnSubscribe<Object>() {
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
                        // Once the retry budget is used up, handling stops here and no connection
                        // is attempted.
                        return;
                    }
                    // The counter drops before the IP check, so a message without an IP still uses
                    // up one retry.
                    retrytimes--;
                    String ip = msg.getData().getString("Ip");
                    // A null or empty IP shows a prompt and ends handling.
                    if (TextUtils.isEmpty(ip)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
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
                    String port = msg.getData().getString("Port");
                    ifprinttest = msg.getData().getBoolean("ifprinttest", false);
                    keynumber = msg.getData().getString("keynumber");
                    type = msg.getData().getString("type");
                    // The key is the role's default printer plus the role digit ("1" receipt, "2"
                    // kitchen, "3" tag, "4" label), so a printer name "P" with role "2" gives
                    // "P2". Any other digit leaves key unchanged from the previous message.
                    // keynumber must be present, or equals throws.
                    if (keynumber.equals("1")) {
                        key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("2")) {
                        key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("3")) {
                        key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("4")) {
                        key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
                    }
                    //如果map里面有就打印
                    if (deviceConnFactoryManagerMap.get(key) != null && deviceConnFactoryManagerMap.get(key).getConnState()) {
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
                        break;
                    }
                    //如果不一样就循环对比ip
                    if (deviceConnFactoryManagerMap != null) {
                        Iterator iterator = deviceConnFactoryManagerMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            // Entries without an IP are skipped, so only network connections can
                            // be reused.
                            if (((DeviceConnFactoryManager) entry.getValue()).getIp() != null)
                                if (((DeviceConnFactoryManager) entry.getValue()).getIp().equals(ip)) {

                                    // The iterator is not advanced again after this put, because
                                    // the return below ends the scan. A put under a new key
                                    // changes the map's structure, so calling next() afterwards
                                    // would throw ConcurrentModificationException. Keep the return
                                    // directly after this block.
                                    deviceConnFactoryManagerMap.put(key, (DeviceConnFactoryManager) entry.getValue());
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
                                        // printtype picks the pending job, whose data sits in the
                                        // fields set for that job. "esc" jobs are receipt-style
                                        // and "tsc" jobs are labels. A printtype that matches none
                                        // of these prints nothing.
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
                                                printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                            }
                                        } else if (type.equals("tsc")) {
                                            if (printtype == printtype_printproductslabels) {
                                                printProductsLabels(selectedListproducts, templatesBean, printnums);
                                            } else if (printtype == printtype_printfoodlabel) {
                                                printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                    }
                                    return;
                                }
                        }
                    }

                    //都不匹配就新增一个
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp(ip)
                            .setId(Integer.valueOf(keynumber) + 20)
                            .setPort(Integer.parseInt(port))
                            .build();
                    // openPort runs on the pool thread, and the map entry is added only after it
                    // returns. A message arriving before then finds no entry and builds another
                    // connection for the same slot.
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            // keynumber and key are read from the fields when the pool task runs,
                            // not when it is queued, so they reflect whichever message set them
                            // last.
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber) + 20].openPort();
                            deviceConnFactoryManagerMap.put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(keynumber) + 20]);
                        }
                    });
                    break;
            }
        }
    };
    /**
     * These fields are declared after the handler, but they are initialised before any message can
     * arrive. Each connect message overwrites them.
     */
    private String key = "";
    private String keynumber = "";
    private String type = "";
    private int printtype = 0;

    public static Context getSettleContext() {
        return context;
    }

    public static HomeSettleFragment getInstance() {
        return instance;
    }

}
