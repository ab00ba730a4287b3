package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.EscCommandsUtils_PrintKitchen;
import cn.calsato.conndevices.PrinterCommand;
import cn.calsato.conndevices.ThreadPool;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;
import cn.calsato.variables.PrintVars;

import io.reactivex.Observable;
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
 * Settlement screen fragment. This part holds the automatic kitchen-ticket and food-label
 * printing, routed by each printer's configured connection type.
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {




    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private boolean ifsettle;



    /*****************************************************************************************************************************************************
     *
     *
     *
     *
     *
     *
     *            打印  区域
     *
     *
     *
     *
     *
     *****************************************************************************************************************************************************/
    private ThreadPool threadPool;
    private int printtype_printkitchenticket = 13;
    private int printtype_printfoodlabel = 11;
    /**
     * Keyed by connection type plus printer slot, e.g. default_printer "wifi" with slot "2" gives
     * "wifi2". Slot "1" is the receipt printer, "2" the kitchen printer and "3" the label printer.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();
    /**
     * Holds the slot of the last print request. It decides which follow-up step runs after a
     * kitchen ticket prints. While it is still empty, no follow-up runs.
     */
    private String keynumber = "";
    private int printtype = 0;


    /**
     * 自动打印厨房小票
     */
    public void printKitchenTicket(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {

        // Set before anything else so the settle follow-up sees slot "2". From here only the
        // food-label step can follow, because the kitchen-ticket step needs "1".
        keynumber = "2";
        this.saleorder_origin = saleorderbean;
        this.saleorderitems_origin = saleorderitems;

        //厨房打印机已连接时直接打印
        if ((deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+"2") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getConnState())) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Only ESC mode prints here. Any other command mode skips printing and posts
                    // message 8 to mHandler instead.
                    if (    deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getCurrentPrinterCommand() == PrinterCommand.ESC) {

                        //先查询收银打印机的USB厂商ID
                        if(deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice!=null){
                            Log.e("xdroid","usbvid"+
                                    deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice.getVendorId());
                            if( deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice.getVendorId()==1171) {
                                PrintVars.ifzijiang = true;
                            }
                            else{
                                PrintVars.ifzijiang = false;
                            }
                        }
                        else {
                            PrintVars.ifzijiang = false;
                        }

                        printKitchenTicket_ESC(saleorderbean, saleorderitems);

                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });

        } else {//其他打印

            // Set before the connection attempt. This branch itself prints nothing; it only starts
            // connecting.
            printtype = printtype_printkitchenticket;
            switch (App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()) {
                case "usb":
                    // The USB device is looked up from the stored vid_pid and opened as slot "2"
                    // with ESC commands.
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(getActivity(), App.getInstance().getPrinter_kitchenBean().getPrinter().getVid_pid()), "2", "esc");
                    break;

                case "wifi":

                    final String wifi_kitchenip = App.getInstance().getPrinter_kitchenBean().getPrinter().getIp();
                    // With no IP the method returns without connecting, and the ticket is not
                    // printed. The toast goes through an Observable on the main thread because
                    // this method can be reached from a pool thread via the settle follow-up.
                    if (TextUtils.isEmpty(wifi_kitchenip)) {
                        //未设置IP时提示
                        Observable.create((ObservableOnSubscribe<Object>) emitter -> emitter.onNext(true)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }
                        });
                        return;
                    }
                    String wifi_kitchenport = App.getInstance().getPrinter_kitchenBean().getPrinter().getPort();
                    System.out.println("strIp --> " + wifi_kitchenip + "\tstrPort --> " + wifi_kitchenport);
                    // An empty port sends nothing and shows no message, so the request is dropped
                    // silently.
                    if (!TextUtils.isEmpty(wifi_kitchenip) && !TextUtils.isEmpty(wifi_kitchenport)) {
                        // Message 9 carries Ip, Port, slot "2" and type "esc" to the handler of
                        // getInstance(), not to this fragment's mHandler.
                        Message message = Message.obtain();
                        message.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", wifi_kitchenip);
                        bundle.putString("Port", wifi_kitchenport);
                        bundle.putString("keynumber", "2");
                        bundle.putString("type", "esc");
                        message.setData(bundle);
                        getInstance().getmHandler().sendMessage(message);
                    }
                    break;

                case "bt":
                    // Bluetooth connects by the stored MAC address as slot "2" with ESC commands.
                    connbt(App.getInstance().getPrinter_kitchenBean().getPrinter().getMac(), "2", "esc");
                    break;
            }

        }


    }

    /**
     * Runs on a ThreadPool thread. It sends the whole ESC ticket in one sendDataImmediately call,
     * then may chain another print.
     */
    private void printKitchenTicket_ESC(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {


        Vector<Byte> devicecommand;
            devicecommand = EscCommandsUtils_PrintKitchen.getInstance().getEsc_kitchenprintticket(saleorderbean, saleorderitems).getCommand();
        deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").sendDataImmediately(devicecommand);


        //结算后才会触发下面的步骤
        if (ifsettle) {
            if (keynumber.equals("1") && getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                //结算后打印厨房小票：先设置重试次数，再打印
                getInstance().setRetrytimes(5, true);
                getInstance().printKitchenTicket(saleorderbean, saleorderitems);

            } else if ((keynumber.equals("1") || keynumber.equals("2")) && getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                getInstance().setRetrytimes(5, true);
                getInstance().printFoodLabel(saleorderbean, saleorderitems);
            }
        }


}


    /**
     * Prints a fixed sample order built from JSON to exercise label printing. The CUSTOMERS object
     * is parsed but never passed on.
     */
    private void printFoodLabeltest() {


        SALEORDERS  saleorderbean;

        SALEORDERITEMS  saleorderitems_item1;

        CUSTOMERS customers;

        List<SALEORDERITEMS>  saleorderitems=new ArrayList<SALEORDERITEMS>();



        String jso=  "{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}";
        saleorderbean=(SALEORDERS) GsonUtils.fromJsonString(jso,SALEORDERS.class);
        jso="{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}";
        saleorderitems_item1=(SALEORDERITEMS) GsonUtils.fromJsonString(jso,SALEORDERITEMS.class);
        jso="{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"testuser example\",\"customer_id\":1178159,\"customer_name\":\"testuser example\",\"customer_pinyin\":\"testuser@example.com\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"10000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}";
        customers=(CUSTOMERS) GsonUtils.fromJsonString(jso,CUSTOMERS.class);
        saleorderitems.add(saleorderitems_item1);

        // For industry "1003" a second item with parent_seq 1 is attached under the first item
        // (seq 1), giving two labelled lines.
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
            jso="{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}";
            SALEORDERITEMS   saleorderitems_item2=(SALEORDERITEMS) GsonUtils.fromJsonString(jso,SALEORDERITEMS.class);
            saleorderitems.add(saleorderitems_item2);

        }
        else{
            // Otherwise the order is cut down to the single item. Totals, qty, points and pay are
            // set to that item's 20.00 subtotal, replacing the sample's 23.00 and qty 2.
            saleorderbean.setTotal_amount("20.00");
            saleorderbean.setTotal_qty("1");
            saleorderbean.setTotal_points("20.00");
            saleorderbean.setPay("20.00");
            saleorderitems.get(0).setPrice("20.00");
        }
        printFoodLabel(saleorderbean, saleorderitems);

    }


    /**
     * 自动打印方法打印标签
     *
     * @param saleorderbean       当前订单
     * @param saleorderitems   当前订单商品
     */
    public void printFoodLabel( SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {

        keynumber = "3";
        this.saleorder_origin = saleorderbean;
        this.saleorderitems_origin = saleorderitems;

        // Connected check uses the label printer's connection type plus "3".
        if ((deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+"3") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").getConnState())) {// 标签打印机已连接
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {

                @Override
                public void run() {
                    // Unlike the kitchen path, there is no command-mode check here; a connected
                    // label printer always goes to printLabelAuto_Food.
                    printLabelAuto_Food( saleorderbean, saleorderitems);


                }
            });

        } else {// 其他打印


            // As with the kitchen path, this branch only starts a connection and records the
            // requested job type.
            printtype = printtype_printfoodlabel;
            switch (App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(getActivity(), App.getInstance().getPrinter_tagBean().getPrinter().getVid_pid()), "3", "tsc");
                    break;

                case "wifi":
                    final String wifi_tagip = App.getInstance().getPrinter_tagBean().getPrinter().getIp();
                    // An empty IP shows the toast on the main thread and returns; the label is not
                    // printed.
                    if (TextUtils.isEmpty(wifi_tagip)) {
                        //未设置IP时提示
                        Observable.create((ObservableOnSubscribe<Object>) emitter -> emitter.onNext(true)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }
                        });
                        return;
                    }
                    String wifi_tagport = App.getInstance().getPrinter_tagBean().getPrinter().getPort();
                    System.out.println("strIp --> " + wifi_tagip + "\tstrPort --> " + wifi_tagport);
                    // An empty port drops the request without any message.
                    if (!TextUtils.isEmpty(wifi_tagip) && !TextUtils.isEmpty(wifi_tagport)) {
                        Message message = Message.obtain();
                        // Same message 9 as the kitchen path, but with slot "3" and type "tsc".
                        message.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", wifi_tagip);
                        bundle.putString("Port", wifi_tagport);
                        bundle.putString("keynumber", "3");
                        bundle.putString("type", "tsc");
                        message.setData(bundle);
                        getInstance().getmHandler().sendMessage(message);
                    }
                    break;

                case "bt":
                    connbt(App.getInstance().getPrinter_tagBean().getPrinter().getMac(), "3", "tsc");
                    break;
            }

        }

    }



}
