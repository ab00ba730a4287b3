package cn.calsato.conndevices;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;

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
 * Sends kitchen tickets to the printer configured in getPrinter_kitchenBean(). It connects first
 * when needed, then prints ESC commands and may chain one follow-up print after settlement. That
 * printer's connection manager is stored under default_printer plus the suffix "2", and "2" is
 * also the keynumber passed to every connect call.
 */
public class PrintFoodLabelUtils {

    /**
     * This is the value stored into printtype before a kitchen-ticket connection attempt.
     */
    private int printtype_printkitchenticket =  13;
    private String keynumber = "";
    private ThreadPool threadPool;
    // 用示例订单测试厨房小票打印
    private void printKitchenTickettest() {
        // Sample data only; the single item in the order JSON is replaced by the list built below.
        SALEORDERS sale_order = (SALEORDERS) GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
        SALEORDERITEMS saleorderitem = (SALEORDERITEMS) GsonUtils.fromJsonString("{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);
        CUSTOMERS customer = (CUSTOMERS) GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"sampleuser mail.example\",\"customer_id\":1178159,\"customer_name\":\"sampleuser mail.example\",\"customer_pinyin\":\"sampleuser@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);

        List<SALEORDERITEMS> saleorderitems = new ArrayList<>();
        saleorderitems.add(saleorderitem);
        // In industry "1003" an add-on line (seq 2, parent_seq 1) is attached to item seq 1, so
        // the stored totals hold: 20.00 + 3.00 = 23.00 over qty 2.
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            saleorderitems.add((SALEORDERITEMS) GsonUtils.fromJsonString("{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class));
        }else{
            // In other industries only the one item stays, so the totals are rewritten to match
            // it: amount, pay and points 20.00, qty 1.
            sale_order.setTotal_amount("20.00");
            sale_order.setTotal_qty("1");
            sale_order.setTotal_points("20.00");
            sale_order.setPay("20.00");
            saleorderitems.get(0).setPrice("20.00");
        }

        printKitchenTicket(sale_order,saleorderitems);
    }
    /**
     * This gates the chained follow-up prints in printKitchenTicket_ESC. While it is false, a
     * kitchen ticket never triggers another print.
     */
    private boolean ifsettle;

    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems;
    private List<SALEORDERITEMS> saleorderitems_origin;

    /**
     * The order is kept in the _origin fields before anything else, because the connect calls
     * below are not passed the order.
     */
    public void printKitchenTicket(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {
        saleorder_origin = saleorderbean;
        saleorderitems_origin = saleorderitems;
        // Connect first when no manager exists for this key or it reports not connected; otherwise
        // print right away. The lookup must use the same key as the one in printKitchenTicket_ESC.
        if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+"2") == null || !HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+"2").getConnState()) {
            printtype = printtype_printkitchenticket;
            // A default_printer value other than usb, wifi or bt matches no case, so nothing is
            // connected or printed.
            switch (App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_kitchenBean().getPrinter().getVid_pid()), "2", "esc");
                    break;
                // 网口方式连接的打印机发送打印票据指令
                case "wifi":
                    String strIp = App.getInstance().getPrinter_kitchenBean().getPrinter().getIp();
                    // A missing IP is reported with a toast. The toast is emitted through an
                    // Observable observed on the Android main thread, so it shows even when this
                    // method runs off that thread.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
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
                    String strPort = App.getInstance().getPrinter_kitchenBean().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // The port is only checked here: an empty port returns without any message to
                    // the user.
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort))
                        return;
                    // The wifi connection is handed to the handler as message 9. The bundle keys
                    // Ip, Port, keynumber and type must match what that handler reads.
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "2");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    getmHandler().sendMessage(message);
                    break;
                // 蓝牙方式连接的打印机发送打印票据指令
                case "bt":
                    connbt(App.getInstance().getPrinter_kitchenBean().getPrinter().getMac(), "2", "esc");
                    break;
            }
        }else{
            // When already connected, printing runs as a pool task instead of on the calling
            // thread.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The manager is looked up again when the task runs. Only an ESC printer is
                    // printed to; any other command type sends message 8 to mHandler instead.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+"2").getCurrentPrinterCommand() == PrinterCommand.ESC)
                        printKitchenTicket_ESC(saleorderbean, saleorderitems);
                    else mHandler.obtainMessage(8).sendToTarget();
                }
            });
        }

    }

    private int printtype = 0;
    /**
     * Builds the kitchen ticket as ESC bytes and sends them at once to the manager keyed
     * default_printer plus "2".
     */
    private void printKitchenTicket_ESC(SALEORDERS saleorder,List<SALEORDERITEMS> saleorderitems)
    {

        Vector<Byte> datas =null;
        EscCommandsUtils_PrintKitchen esc_print = EscCommandsUtils_PrintKitchen.getInstance();
        datas = esc_print.getEsc_kitchenprintticket(saleorder,saleorderitems).getCommand();
        HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").sendDataImmediately(datas);

        // At most one follow-up is chained, and the kitchen-ticket branch wins over the label
        // branch. Both need ifsettle, industry "1003", and a settle switch that is both checked
        // and VISIBLE; a checked but hidden switch does nothing. The kitchen follow-up needs
        // keynumber "1", while the label follow-up accepts "1" or "2".
        if (ifsettle&&keynumber.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE&& App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            // Each follow-up is preceded by the same setRetrytimes(5, true) call on
            // HomeSettleFragment.
            HomeSettleFragment.getInstance().setRetrytimes(5, true);
            HomeSettleFragment.getInstance().printKitchenTicket(saleorder, saleorderitems);
        }else if(ifsettle&&(keynumber.equals("1")||keynumber.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
            HomeSettleFragment.getInstance().setRetrytimes(5, true);
            HomeSettleFragment.getInstance().printFoodLabel(saleorder, saleorderitems);
        }
    }

    // 用示例订单测试标签打印
    private void printFoodLabeltest()
    {
        // Same sample order as the kitchen-ticket test, but it is sent to printFoodLabel.
        SALEORDERS sale_order = (SALEORDERS) GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
        SALEORDERITEMS saleorderitem = (SALEORDERITEMS) GsonUtils.fromJsonString("{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);
        CUSTOMERS customer = (CUSTOMERS) GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"sampleuser mail.example\",\"customer_id\":1178159,\"customer_name\":\"sampleuser mail.example\",\"customer_pinyin\":\"sampleuser@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);


        List<SALEORDERITEMS> saleorderitems = new ArrayList<>();
        saleorderitems.add(saleorderitem);
        // As in the kitchen test, "1003" adds the add-on line so the 23.00 total holds. Other
        // industries rewrite the totals to the single 20.00 item.
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
            saleorderitems.add((SALEORDERITEMS) GsonUtils.fromJsonString("{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class));
        }else{
            sale_order.setTotal_amount("20.00");
            sale_order.setTotal_qty("1");
            sale_order.setTotal_points("20.00");
            sale_order.setPay("20.00");
            saleorderitems.get(0).setPrice("20.00");
        }

        printFoodLabel(sale_order,saleorderitems);
    }


}
