package cn.calsato.ui.fragment;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.PrintKitchenUtils;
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
import io.reactivex.schedulers.Schedulers;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {

    private boolean ifprinttest = false;

    /**
     * These codes are compared with printtype. The kitchen ticket code is checked for esc
     * printers, and the food label code for tsc printers.
     */
    private int printtype_printkitchenticket = 13;

    private int printtype_printfoodlabel = 11;

    private static Context context;

    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();

    private String key = "";

    private String keynumber = "";

    private String type = "";

    private int retrytimes;

    public void usbConn(UsbDevice usbDevice, String keynumber) {
        // Ports 2 and 3 return without any action on the USB path.
        if (keynumber.equals("2") || keynumber.equals("3")) {
        } else {
            // retrytimes counts the remaining attempts and drops by one on each call. At zero the
            // attempt is abandoned and a connect-failed toast is shown.
            if (retrytimes == 0) {
                // Before the failure is reported, a pending continuous print is handed to
                // PrintKitchenUtils with 5 retries. Mode 1 reads the settle screen switch and mode
                // 2 reads the remark dialog switch. This happens only when the ticket and kitchen
                // printers are the same printer. The mode is reset to 0 first, so the kitchen
                // ticket is sent once.
                if (PrintVars.ifcontinuousprinting == 1 &&
                        (getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() &&
                                getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE &&
                                App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") &&
                                PrinterUtils.ifTICKETANDKITCHENSamePrinter()) || (PrintVars.ifcontinuousprinting == 2 && RemarkDialog.s_printreceiptekitchenaftersettle != null &&
                        RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() &&
                        RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE &&
                        App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") &&
                        PrinterUtils.ifTICKETANDKITCHENSamePrinter())) {
                    PrintVars.ifcontinuousprinting = 0;
                    PrintKitchenUtils.getInstance().setRetrytimes(5, true);
                    PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
                }
                // Emits a single item that is delivered on the main thread, where the
                // connect-failed toast is shown.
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
                return;
            }
            retrytimes--;
            //根据端口号赋值
            if (keynumber.equals("1")) {
                // The key is the default printer value followed by the port digit. So one printer
                // used as both port 1 and port 4 gets two map entries. A keynumber outside 1 to 4
                // leaves key as it was.
                key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
            } else if (keynumber.equals("2")) {
                key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
            } else if (keynumber.equals("3")) {
                key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
            } else if (keynumber.equals("4")) {
                key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
            }
            // When the port is already connected, only the test print routines run here. type is
            // the field last assigned in connbt, not a parameter of this method.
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
            } else {  //否则复用同一设备的连接，或新建端口连接
                if (deviceConnFactoryManagerMap != null) {
                    // The loop returns right after put, so the iterator is never advanced once a
                    // new key has been added. Adding a key and then continuing the loop would
                    // throw ConcurrentModificationException.
                    for (Map.Entry<String, DeviceConnFactoryManager> m : deviceConnFactoryManagerMap.entrySet()) {
                        // An existing USB connection is reused when its device has the same vendor
                        // ID. Several ports on one printer then share one manager under different
                        // keys.
                        if (m.getValue().usbDevice() != null && m.getValue().usbDevice().getVendorId() == usbDevice.getVendorId()) {
                            deviceConnFactoryManagerMap.put(key,m.getValue());
                            if (ifprinttest) {
                                if (type.equals("esc")) {
                                    if (keynumber.equals("1")) {
                                        printtestif();
                                    } else if (keynumber.equals("2")) {
                                    }
                                } else if (type.equals("tsc")) {
                                    if (keynumber.equals("3")) {
                                        printFoodLabeltest();
                                    } else if (keynumber.equals("4")) {
                                        printLabeltest();
                                    }
                                }
                            } else {
                                //根据打印动作类型调用不同的打印实现
                                if (type.equals("esc")) {
                                    // The branches are tried in order. If several printtype codes
                                    // hold the same value, the first matching branch wins.
                                    if (printtype == 1) {
                                        printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                    } else if (printtype == 2) {
                                        printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                    } else if (printtype == 3) {
                                        printTicketCustomerPointExchange(customer, exchangeFragment);
                                    } else if (printtype == printtype_customerrechargetimecard) {
                                        printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                    } else if (printtype == printtype_customertimecardconsumption) {
                                        printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                    } else if (printtype == 6) {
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
                                    }else if (printtype == printtype_printfoodlabel) {
                                        printFoodLabel(saleorder_origin, saleorderitems_origin);
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
                // keynumber must be numeric here; any other value throws NumberFormatException.
                int id = Integer.valueOf(keynumber);
                DeviceConnFactoryManager deviceConnFactoryManager = new DeviceConnFactoryManager.Build()
                        .setId(id + 10) //设置端口下标，用于多端口处理
                        .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.USB)//设置连接方式
                        .setUsbDevice(usbDevice)//设置对应的USB设备对象
                        .setContext(context)
                        .build();
                // The port is opened on the array entry at the index passed to setId. That entry,
                // not the builder result, is stored under key.
                deviceConnFactoryManager.getDeviceConnFactoryManagers()[id + 10].openPort();
                deviceConnFactoryManagerMap.put(key, deviceConnFactoryManager.getDeviceConnFactoryManagers()[id + 10]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeSecondWindow();
    }

    /**
     * Describes the connection stored under the current key. It returns an empty string when there
     * is no entry, when the entry is not connected, or when its method is none of the four listed.
     */
    private String getConnDeviceInfo() {
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = deviceConnFactoryManagerMap.get(key);
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "USB\n";
                str += "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
            } else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "WIFI\n";
                str += "IP: " + deviceConnFactoryManager.getIp() + "\t";
                str += "Port: " + deviceConnFactoryManager.getPort();
            } else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "BLUETOOTH\n";
                str += "MacAddress: " + deviceConnFactoryManager.getMacAddress();
            } else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "SERIAL_PORT\n";
                str += "Path: " + deviceConnFactoryManager.getSerialPortPath() + "\t";
                str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return str;
    }

    /**
     * Returns the live map, so changes made by callers affect the connections this fragment
     * reuses.
     */
    public Map<String, DeviceConnFactoryManager> getDeviceConnFactoryManagerMap() {
        return deviceConnFactoryManagerMap;
    }

    private int printtype = 0;
    private int printtype_printticketrefund;
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    private EditText[] editTexts;
    private PaymentAdapter paymentAdapter;
    private String save;
    private boolean ifreprint;
    private RechargeFragment rechargeFragment;
    private String payment;
    private ExchangeFragment exchangeFragment;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private int printtype_customerrechargetimecard;
    private String refundamount;
    private int printtype_customerrefundtimecard;
    private RefundPaymentAdapter paymentAdapterrefund;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private int printtype_customertimecardconsumption;
    private List<PRODUCTS> selectedListproducts;
    private List<Integer> printnums;
    private int printtype_printproductslabels;
    private List<PRODUCTS> getproducts;
    private List<Integer> mailingnumberslist;
    private int printtype_mail;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;
    private int printtype_pickupparts;
    private int printtype_popcashbox;

    private PRINTER_LBLBean.TemplatesBean templatesBean;
    public void connbt(String btaddress, String keynumber, String type) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Looper.prepare throws if the thread already has a Looper. Schedulers.io reuses
                // its threads, so a later call may land on a thread that was prepared before.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (retrytimes == 0) {
                    // This is the same continuous-print handoff as on the USB path, reset to 0
                    // first so it runs once.
                    if (PrintVars.ifcontinuousprinting == 1 &&
                            (getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() &&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE &&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") &&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter()) || (PrintVars.ifcontinuousprinting == 2 && RemarkDialog.s_printreceiptekitchenaftersettle != null &&
                            RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() &&
                            RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE &&
                            App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") &&
                            PrinterUtils.ifTICKETANDKITCHENSamePrinter())) {
                        PrintVars.ifcontinuousprinting = 0;
                        PrintKitchenUtils.getInstance().setRetrytimes(5, true);
                        PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
                    }
                    // connbt runs on an io thread, so the toast is moved to the main thread.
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
                    return;
                }
                // The attempt is counted even when btaddress is empty and no connection is tried.
                retrytimes--;
                if (TextUtils.isEmpty(btaddress)) {
                    ToastUtils.showToastShort(R.string.pleaseselectbtprinterfirst);
                    return;
                } else {
                    //根据端口号赋值
                    if (keynumber.equals("1")) {
                        key=App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+keynumber;
                    } else if (keynumber.equals("2")) {
                        key=App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+keynumber;
                    } else if (keynumber.equals("3")) {
                        key=App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+keynumber;
                    } else if (keynumber.equals("4")) {
                        key=App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()+keynumber;
                    }
                    // The port and type are stored on the fragment, so later calls such as usbConn
                    // read the same port and printer type.
                    HomeSettleFragment.this.keynumber=keynumber;
                    HomeSettleFragment.this.type=type;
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
                    } else {  //否则复用同一蓝牙地址的连接，或新建端口连接
                        if (deviceConnFactoryManagerMap != null) {
                            // The loop returns right after put, so the iterator is never advanced
                            // after the map gains a key. Continuing the loop after such a put
                            // would throw ConcurrentModificationException.
                            for (Map.Entry<String, DeviceConnFactoryManager> m : deviceConnFactoryManagerMap.entrySet()) {
                                // An existing Bluetooth connection is reused when its MAC address
                                // equals btaddress. The new key then points at the same manager.
                                if (m.getValue().getMacAddress() != null && m.getValue().getMacAddress().equals(btaddress)) {
                                    deviceConnFactoryManagerMap.put(key,m.getValue());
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
                                        //根据打印动作类型调用不同的打印实现
                                        if (type.equals("esc")) {
                                            // The branches are tried in order. If several
                                            // printtype codes hold the same value, the first
                                            // matching branch wins.
                                            if (printtype == 1) {
                                                printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                            } else if (printtype == 2) {
                                                printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                            } else if (printtype == 3) {
                                                printTicketCustomerPointExchange(customer, exchangeFragment);
                                            } else if (printtype == printtype_customerrechargetimecard) {
                                                printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                            } else if (printtype == printtype_customertimecardconsumption) {
                                                printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                            } else if (printtype == 6) {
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
                                            }else if (printtype == printtype_printfoodlabel) {
                                                printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                        int id = Integer.valueOf(keynumber);
                        DeviceConnFactoryManager deviceConnFactoryManager = new DeviceConnFactoryManager.Build()
                                .setId(id + 30)//设置端口下标,用于多端口处理
                                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)//设置连接方式
                                .setMacAddress(btaddress)//设置连接的蓝牙mac地址
                                .build();
                        deviceConnFactoryManager.getDeviceConnFactoryManagers()[id + 30].openPort();
                        deviceConnFactoryManagerMap.put(key, deviceConnFactoryManager.getDeviceConnFactoryManagers()[id + 30]);
                    }
                }
                // Looper.loop blocks this io thread until its Looper quits, so onNext below runs
                // only after that. The early returns above leave without ever entering the loop.
                Looper.loop();
                e.onNext(true);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
