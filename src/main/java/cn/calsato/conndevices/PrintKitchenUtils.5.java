package cn.calsato.conndevices;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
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
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the parameters of the pending print job on the instance across the asynchronous USB
 * connect, so the job can run once a port is available.
 */
public class PrintKitchenUtils {
    /**
     * This is the lookup key into HomeSettleFragment's connection map, built as the default
     * printer plus the printer number.
     */
    private String key = "";
    private String keynumber = "";
    private String type = "";
    /**
     * This is the number of connection attempts left in usbConn. At zero it stops trying and
     * reports the failure.
     */
    private int retrytimes;
    private int printtype_popcashbox;

    private EditText[] editTexts = null;
    private PaymentAdapter paymentAdapter = null;
    private String save = null;
    private boolean ifreprint;
    /**
     * Selects which print job runs after connecting. It defaults to 0.
     */
    private int printtype = 0;
    private int printtype_printticketrefund;
    private int printtype_customertimecardconsumption;

    private int printtype_customerrechargetimecard;
    private int printtype_printproductslabels;
    private int printtype_customerrefundtimecard;
    private int printtype_mail;
    private int printtype_pickupparts;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts = null;
    private List<PRODUCTS> getproducts = null;
    private List<Integer> mailingnumberslist = null;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean = null;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList = null;
    private List<Integer> printnums = null;
    private CUSTOMERS customer = null;
    private SALEORDERS saleorder_origin = null;
    private List<SALEORDERITEMS> saleorderitems_origin = null;
    private RechargeFragment rechargeFragment = null;
    private String payment = null;
    private ExchangeFragment exchangeFragment = null;

    private SALEORDERS saleorderbean = null;
    private List<SALEORDERITEMS> saleorderitems = null;
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;

    private RefundPaymentAdapter paymentAdapterrefund = null;
    private String refundamount = null;


    // Prints a sample ticket built from fixed data, once per pending test request.
    private void printtestif() {
        // The flag is cleared before printing, so each request prints the sample at most once.
        if (ifprinttest) {
            ifprinttest = false;
            String printjson = "{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}";
            SALEORDERS saleorders = GsonUtils.fromJsonString(printjson, SALEORDERS.class);
            String printjson_saleorderitems= "{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}";
            SALEORDERITEMS saleorderitems = GsonUtils.fromJsonString(printjson_saleorderitems,SALEORDERITEMS.class);
            String printjson_customer = "{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"democustomer mail.example\",\"customer_id\":1178159,\"customer_name\":\"democustomer mail.example\",\"customer_pinyin\":\"democustomer@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13800000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}";
            CUSTOMERS customers = GsonUtils.fromJsonString(printjson_customer,CUSTOMERS.class);
            List<SALEORDERITEMS> list = new ArrayList<>();
            list.add(saleorderitems);

            // For industry "1003" a second item with parent_seq 1 is added under the first. This
            // matches the sample order's totals: 20.00 + 3.00 = 23.00 and total_qty 2.
            if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                String printjson_saleorderitems_gamezhu = "{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}";
                SALEORDERITEMS saleorderitems_gamezhu = GsonUtils.fromJsonString(printjson_saleorderitems_gamezhu,SALEORDERITEMS.class);
                list.add(saleorderitems_gamezhu);
            } else {
                saleorders.setTotal_amount("20.00");
                saleorders.setTotal_qty("1");
                saleorders.setTotal_points("20.00");
                saleorders.setPay("20.00");
                // list.get(0) is the same object as saleorderitems. Its price is set to match its
                // sale_price of 20.00.
                list.get(0).setPrice("20.00");

            }
            // The current timeCardProductsBean field is passed as it stands, which is null unless
            // it has been assigned.
            printTicketAuto_CustomerTimecardConsumption(saleorders, list, customers, timeCardProductsBean);

        }
    }
    /**
     * Set when a test print is requested. printtestif consumes and clears it.
     */
    private boolean ifprinttest;
    /**
     * Type codes compared against printtype when the pending job is dispatched.
     */
    private int printtype_printfoodlabel = 11;
    private int printtype_printkitchenticket = 13;
    private boolean ifsettle;
    public void usbConnfirststep(final UsbDevice usbDevice, final String number, final String type) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Looper.prepare() throws if the thread already has a looper, so it is only called
                // when myLooper() is null.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // A null device shows a toast and returns without emitting, so Looper.loop() is
                // never reached on this path.
                if (usbDevice == null) {
                    ToastUtils.showToastShort(R.string.pleaseselectusbprinterfirst);
                    return;
                }
                // usbConn reads the printer language ("esc" or "tsc") from this field rather than
                // from a parameter, so it must be set before usbConn runs.
                PrintKitchenUtils.this.type = type;
                keynumber = number;
                // Without permission the connection is not opened here; the answer comes back
                // asynchronously as a broadcast carrying this intent's action.
                if (usbManager.hasPermission(usbDevice)) {
                    usbConn(usbDevice, number);
                } else {
                    Intent intent = new Intent("com.android.example.USB_PERMISSION");
                    mPermissionIntent = PendingIntent.getBroadcast(HomeSettleFragment.getInstance().getActivity(), 0, intent, 0);
                    usbManager.requestPermission(usbDevice, mPermissionIntent);
                }
                // Looper.loop() blocks this io thread and keeps processing its messages until the
                // looper is quit, so onNext below runs only after that.
                Looper.loop();
                e.onNext(true);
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
     * Opens or reuses a USB connection for the printer numbered by number, then prints. Only
     * number "2" does any work in this body. Each call uses up one of retrytimes, and at zero the
     * call gives up with a toast.
     */
    public void usbConn(UsbDevice usbDevice, final String number) {
        if (number.equals("2")) {
            // No retries left: hand over to the settle screen's follow-up prints and report the failure
            if (retrytimes ==0) {
                // In the settle flow, a failed connection hands over to HomeSettleFragment's food
                // label print with 5 retries. This happens only when the label switch is checked
                // and visible and the industry is "1003".
                if (ifsettle) {
                    if (number.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE) {
                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                            HomeSettleFragment.getInstance().setRetrytimes(5, true);
                            HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin,saleorderitems_origin);
                        }
                    } else if ((number.equals("1") || number.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE) {
                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {

                            if (number.equals("1")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin,saleorderitems_origin);
                            } else if (number.equals("2")) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, true);
                                HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
                            }
                        }
                    }
                }


                // No subscribeOn is set, so this emits on the calling thread. observeOn moves the
                // failure toast onto the main thread.
                io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {


                        e.onNext(true);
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

            // Counts attempts down. Once retrytimes is zero, the branch above returns before this
            // line.
            retrytimes--;
            // The key is the chosen printer bean's default printer plus the number. For example, a
            // default printer of "usb" with number "2" gives "usb2". Numbers outside 1 to 4 keep
            // the previous key.
            if (number.equals("1")) {
                key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+number;
            } else if (number.equals("2")) {
                key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + number;
            }else if (number.equals("3")) {
                key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+number;
            }else if (number.equals("4")) {
                key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()+number;
            }
            // If this key already has a connected manager, the test print runs on it directly and
            // no port is opened.
            if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {
                if (type.equals("esc")) {
                    if (number.equals("1")) {
                        printtestif();
                    } else if (number.equals("2")) {
                        printKitchenTickettest();
                    }
                } else if (type.equals("tsc")) {
                    if (number.equals("3")) {
                        printFoodLabeltest();
                    } else if (number.equals("4")) {
                        printLabeltest();
                    }
                }
                return;
            }
            // Reuse an already opened connection to the same USB vendor under this printer's key
            if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
                Iterator<Map.Entry<String, DeviceConnFactoryManager>> iterator = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, DeviceConnFactoryManager> next = iterator.next();
                    // Devices are matched by vendor id only. The first open manager from the same
                    // vendor is stored under this key too, so both keys share one connection.
                    if (next.getValue().usbDevice() != null && next.getValue().usbDevice().getVendorId() == usbDevice.getVendorId()) {


                        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, next.getValue());
                        if (ifprinttest) {

                            if (type.equals("esc")) {
                                if (number.equals("1")) {
                                    printtestif();
                                } else if (number.equals("2")) {
                                }
                            } else if (type.equals("tsc")) {
                                if (number.equals("3")) {
                                    printFoodLabeltest();
                                } else if (number.equals("4")) {
                                    printLabeltest();
                                }
                            }

                        } else {

                            // Resumes the print job recorded before connecting, selected by
                            // printtype. The first branch whose code equals printtype wins.
                            if (type.equals("esc")) {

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
                                    printKitchenTicket(saleorder_origin,saleorderitems_origin);
                                }

                            } else if (type.equals("tsc")) {
                                if (printtype == printtype_printproductslabels) {
                                    printProductsLabels(selectedListproducts, templatesBean, printnums);
                                } else if (printtype == printtype_printfoodlabel) {
                                    printFoodLabel(saleorder_origin,saleorderitems_origin);
                                }
                            }

                        }
                        // Returns after the first vendor match, so the new-port path below is
                        // skipped.
                        return;
                    }
                }
            }


            // The manager slot is number + 10, so "2" gives slot 12. This index must stay the same
            // on the two lines below, which read the manager back from
            // getDeviceConnFactoryManagers().
            new DeviceConnFactoryManager.Build()
                    .setId(Integer.valueOf(number) + 10)
                    .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.valueOf("USB"))
                    .setUsbDevice(usbDevice)
                    .setContext(HomeSettleFragment.getInstance().getActivity())
                    .build();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(number) + 10].openPort();
            // Registering under key lets the next call for this printer take the already-connected
            // path above.
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(number) + 10]);


        }
    }
    private PendingIntent mPermissionIntent;
    /**
     * This is evaluated when the object is constructed, so HomeSettleFragment must already have an
     * attached activity by then. "usb" is the value of Context.USB_SERVICE.
     */
    private UsbManager usbManager = ((UsbManager)HomeSettleFragment.getInstance().getActivity().getSystemService("usb"));

    /**
     * Returns an empty string when no manager is stored under key or it is not connected.
     * Otherwise it returns a line naming the connection method, then that method's details.
     */
    private String getConnDeviceInfo() {
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key);
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            // The connection method is compared by its toString name, so these literals must match
            // the enum constant names.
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
}
