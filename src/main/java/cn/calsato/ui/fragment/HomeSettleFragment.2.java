package cn.calsato.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.EditText;
import cn.droidlover.xdroidmvp.mvp.XFragment;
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
import cn.calsato.variables.PrintVars;
import cn.calsato.widget.dialog.RemarkDialog;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener  {


    /**
     * When true, a connect event prints a test page instead of the captured job.
     */
    private boolean ifprinttest=false;
    /**
     * Keeps insertion order. Several keys may hold the same manager; the failure and disconnect
     * cases remove all of them.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();

    /**
     * Empty by default, so the equals checks in the receiver never see null; an empty value
     * matches no branch.
     */
    private String keynumber="";
    private String type="";

    private int printtype=0;
    private int printtype_printticketrefund;
    private int printtype_customertimecardconsumption;
    private int printtype_customerrechargetimecard;
    private int printtype_printproductslabels;
    private int printtype_customerrefundtimecard;
    private int printtype_mail;
    private int printtype_pickupparts;
    private int printtype_popcashbox;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A switch on a String throws NullPointerException when the action is null.
            switch (action) {
                case "com.android.example.USB_PERMISSION":
                    // Locks the anonymous receiver instance, not the fragment.
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // The connection is opened only when permission was granted and the intent
                        // carries a device. keynumber is read at that moment, not when permission
                        // was requested.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbDevice != null) {
                                System.out.println("permission ok for device " + usbDevice);
                                usbConn(usbDevice, keynumber);
                            }
                        } else {
                            System.out.println("permission denied for device " + usbDevice);
                        }
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    // A USB detach and a Bluetooth ACL disconnect are both reported to the handler
                    // as message 7.
                    mHandler.obtainMessage(7).sendToTarget();
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    mHandler.obtainMessage(7).sendToTarget();
                    break;
                case "action_connect_state":
                    //蓝牙接口回调
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    // these connection ids are not handled by this receiver
                    if (deviceId == 2 || deviceId == 12 || deviceId == 22 || deviceId == 32 ||
                            deviceId == 3 || deviceId == 13 || deviceId == 23 || deviceId == 33) {
                        // Returning here ends onReceive, so none of the state cases below run for
                        // these ids.
                        return;
                    }
                    switch (state) {
                        // connection failed
                        case 576:
                            // values().remove drops only one entry per call, so the loop repeats
                            // until no key still maps to this id's manager. Removing through the
                            // values view also removes the key from the map.
                            while (deviceConnFactoryManagerMap.values().contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId])){
                                deviceConnFactoryManagerMap.values().remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId]);
                            }

                            // Retries the kitchen ticket only in continuous-printing mode 1
                            // (switch on the settle fragment) or mode 2 (switch on RemarkDialog).
                            // That switch must be checked and visible, the industry must be
                            // "1003", and ticket and kitchen must share one printer.
                            if (( PrintVars. ifcontinuousprinting==1&&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked()&&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility()== View.VISIBLE&&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")&&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter())
                                    ||(PrintVars. ifcontinuousprinting==2 && RemarkDialog. s_printreceiptekitchenaftersettle!=null&&
                                    RemarkDialog.s_printreceiptekitchenaftersettle.isChecked()&&
                                    RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility()== View.VISIBLE&&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")&&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter())){
                                // Cleared before the retry, so a later failure or disconnect
                                // broadcast does not start the kitchen print again.
                                PrintVars. ifcontinuousprinting=0;
                                PrintKitchenUtils.getInstance().setRetrytimes(5,true);
                                PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin,saleorderitems_origin);
                            }
                            break;
                        // connecting
                        case 288:
                            break;
                        // disconnected
                        case 144:
                            // Same cleanup as the failure case: every key mapped to this id's
                            // manager is removed.
                            while (deviceConnFactoryManagerMap.values().contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId])){
                                deviceConnFactoryManagerMap.values().remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId]);
                            }

                            // Same retry rule as the failure case; the two blocks must be changed
                            // together.
                            if (( PrintVars. ifcontinuousprinting==1&&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked()&&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility()== View.VISIBLE&&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")&&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter())
                                    ||(PrintVars. ifcontinuousprinting==2 && RemarkDialog. s_printreceiptekitchenaftersettle!=null&&
                                    RemarkDialog.s_printreceiptekitchenaftersettle.isChecked()&&
                                    RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility()== View.VISIBLE&&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")&&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter())){
                                PrintVars. ifcontinuousprinting=0;
                                PrintKitchenUtils.getInstance().setRetrytimes(5,true);
                                PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin,saleorderitems_origin);
                            }
                            break;
                        // connected
                        case 1152:
                            // Test prints are picked by type and keynumber: "esc" with "1" or "2",
                            // "tsc" with "3" or "4". Any other pair prints nothing.
                            if (ifprinttest){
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
                            }else {
                                // The job is printed from the fields captured before the
                                // connection was opened; printtype decides which of them are read.
                                if (type.equals("esc")) {
                                    //打印收据
                                    if (printtype==1){
                                        printTicket(saleorder_origin,saleorderitems_origin,customer,editTexts,paymentAdapter,save,ifreprint);
                                    }else if (printtype==2){
                                        printTicketCustomerRecharge(customer,rechargeFragment,payment);
                                    }else if (printtype==3){
                                        printTicketCustomerPointExchange(customer,exchangeFragment);
                                    }else if (printtype==printtype_customerrechargetimecard){
                                        //打印时效次卡充值
                                        printTicketCustomerRechargeTimecard(customer,selectedList,payment);
                                        //打印时效次卡消费
                                    }else if (printtype==printtype_customertimecardconsumption){
                                        printTicketCustomerTimecardConsumption(saleorder_origin,saleorderitems_origin,customer,timeCardProductsBean);
                                    }else if (printtype==6){
                                        printShiftRecords(ifreprint);
                                    }else if (printtype==printtype_printticketrefund){
                                        printTicketrefund(saleorder_origin,saleorderitems_origin,customer,editTexts,paymentAdapterrefund,save,ifreprint);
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
                                } else if (type.equals("tsc")) {
                                    if (printtype==printtype_printproductslabels){
                                        printProductsLabels(selectedListproducts,templatesBean,printnums);
                                    }else if (printtype==printtype_printfoodlabel){
                                        printFoodLabel(saleorder_origin,saleorderitems_origin);
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Assigned during construction, before any broadcast can reach the receiver that reads them.
     */
    private int printtype_printkitchenticket=13;
    private int printtype_printfoodlabel=11;
    private int id=0;

    //打印收据
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    private EditText[] editTexts;
    private PaymentAdapter paymentAdapter;
    private String save;
    private boolean ifreprint;

    //打印充值收据
    private RechargeFragment rechargeFragment;
    private String payment;

    //积分兑换
    private ExchangeFragment exchangeFragment;

    //时效次卡购买
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;

    //时效次卡消费
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;

    private RefundPaymentAdapter paymentAdapterrefund;

    //标签
    private List<PRODUCTS> selectedListproducts;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<Integer> printnums;

    //客户退次卡时里面的钱
    private String refundamount;

    //打印邮寄单
    private List<PRODUCTS> getproducts;
    private List<Integer> mailingnumberslist;

    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;

}
