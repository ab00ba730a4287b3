package cn.calsato.ui.fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.text.TextUtils;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.PrintStringUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fragment that prints food labels and receipts through connected printers and opens USB printer
 * connections off the main thread.
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {
    private boolean ifprinttest = false;

    /**
     * Prints one label per top-level item (parent_seq == 0). Items whose parent_seq equals that
     * item's seq are treated as its add-ons: their names are added to the tastes line and their
     * prices to the price line. Fields are printed in the order given by
     * printer_tagBean.getLines().
     */
    public void printLabelAuto_Food(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems) {
        List<SALEORDERITEMS> saleorderitemsnew = new ArrayList<>();

        for (int i = 0; i < saleorderitems.size(); i++) {
            if (saleorderitems.get(i).getParent_seq() == 0) {
                saleorderitemsnew.add(saleorderitems.get(i));
            }
        }
        PRINTER_TAGBean printer_tagBean = App.getInstance().getPrinter_tagBean();
        String currency = StringUtils.getString(R.string.currency);

        for (int i = 0; i < saleorderitemsnew.size(); i++) {
            SALEORDERITEMS saleorderitem = saleorderitemsnew.get(i);
            List<SALEORDERITEMS> childsaleorderitems = new ArrayList<>();
            // Children are collected from the full input list, not the filtered one, so add-ons
            // never get labels of their own.
            for (int j = 0; j < saleorderitems.size(); j++) {
                if (saleorderitems.get(j).getParent_seq() == saleorderitem.getSeq()) {
                    childsaleorderitems.add(saleorderitems.get(j));
                }
            }

            String label_width = printer_tagBean.getLabel_width();
            String label_height = printer_tagBean.getLabel_height();

            LabelCommand tsc = new LabelCommand();
            // Width and height must be integer strings; Integer.valueOf throws otherwise.
            tsc.addSize(Integer.valueOf(label_width), Integer.valueOf(label_height));
            tsc.addGap(2);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            tsc.addReference(8, 8);
            tsc.addTear(EscCommand.ENABLE.ON);
            tsc.addCls();

            // Converts the label width setting into the length limit per printed line, as measured
            // by PrintStringUtils.getStringlength. For example, a width of "50" allows 32 and
            // "100" allows 65.
            int str_length = 0;
            if (printer_tagBean.getLabel_width().equals("30")) {
                str_length = 19;
            } else if (printer_tagBean.getLabel_width().equals("40")) {
                str_length = 26;
            } else if (printer_tagBean.getLabel_width().equals("50")) {
                str_length = 32;
            } else if (printer_tagBean.getLabel_width().equals("60")) {
                str_length = 39;
            } else if (printer_tagBean.getLabel_width().equals("70")) {
                str_length = 45;
            } else if (printer_tagBean.getLabel_width().equals("80")) {
                str_length = 52;
            } else if (printer_tagBean.getLabel_width().equals("90")) {
                str_length = 58;
            } else if (printer_tagBean.getLabel_width().equals("100")) {
                str_length = 65;
            }
            // Both offsets are parsed from strings, so a non-numeric value throws
            // NumberFormatException. v_offsetset is never reset between fields: each printed line
            // moves it down 30, so fields stack in configuration order.
            int h_offsetset = Integer.valueOf(printer_tagBean.getH_offset());
            int v_offsetset = Integer.valueOf(printer_tagBean.getV_offset());
            // Each entry of getLines() is itself a list of field keys. Keys not matched by the
            // switch are skipped and take no vertical space.
            for (int lineset = 0; lineset < printer_tagBean.getLines().size(); lineset++) {
                List<String> linessub = (List<String>) printer_tagBean.getLines().get(lineset);
                for (int linesubindex = 0; linesubindex < linessub.size(); linesubindex++) {//线
                    switch (linessub.get(linesubindex)) {
                        case "desk_no":
                            String desk_nosub;
                            // A missing desk number becomes an empty string, which prints nothing
                            // and leaves v_offsetset unchanged.
                            if (saleorder.getDesk_no() == null) {
                                desk_nosub = "";
                            } else {
                                desk_nosub = StringUtils.getString(R.string.desk_no) + saleorder.getDesk_no();
                            }
                            // Long text is wrapped. While it is over the limit, the leading slice
                            // is printed and removed, and the y position advances. Any remainder
                            // is printed on a final line.
                            while (PrintStringUtils.getStringlength(desk_nosub) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(desk_nosub, str_length));
                                desk_nosub = desk_nosub.replace(PrintStringUtils.subTextStringforlabelprint(desk_nosub, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(desk_nosub) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        desk_nosub);

                                v_offsetset += 30;
                            }
                            break;
                        case "product_name":
                            String product_name;
                            if (saleorderitem.getProduct_name() == null) {
                                product_name = "";
                            } else {
                                product_name = saleorderitem.getProduct_name();
                            }
                            while (PrintStringUtils.getStringlength(product_name) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(product_name, str_length));
                                product_name = product_name.replace(PrintStringUtils.subTextStringforlabelprint(product_name, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(product_name) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        product_name);

                                v_offsetset += 30;
                            }
                            break;
                        case "tastes":
                            String taste;
                            if (saleorderitem.getTastes() == null) {
                                taste = "";
                            } else {
                                taste = saleorderitem.getTastes();
                            }
                            // Add-on names are appended after the item's own tastes, separated by
                            // commas. For example, tastes "A,B" with one child "C" gives "A,B,C".
                            // With no tastes, the first child name starts the list.
                            for (int i1 = 0; i1 < childsaleorderitems.size(); i1++) {
                                if (TextUtils.isEmpty(taste)) {
                                    taste = childsaleorderitems.get(i1).getProduct_name();
                                } else {
                                    taste = taste + "," + childsaleorderitems.get(i1).getProduct_name();
                                }
                            }

                            while (PrintStringUtils.getStringlength(taste) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(taste, str_length));
                                taste = taste.replace(PrintStringUtils.subTextStringforlabelprint(taste, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(taste) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        taste);

                                v_offsetset += 30;
                            }
                            break;
                        case "sale_price":
                            // The printed price is the item's sale_price plus every child's
                            // sale_price, rounded half-up. For example, 20.00 + 3.00 prints as
                            // currency + 23.00. A null or non-numeric sale_price throws here.
                            double r = Double.valueOf(saleorderitem.getSale_price());
                            for (int k = 0; k < childsaleorderitems.size(); k++) {
                                r = CalculationUtils.add(r, Double.valueOf(childsaleorderitems.get(k).getSale_price()));
                            }
                            String sale_price = currency + NumberUtils.round2half_up(r);
                            while (PrintStringUtils.getStringlength(sale_price) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(sale_price, str_length));
                                sale_price = sale_price.replace(PrintStringUtils.subTextStringforlabelprint(sale_price, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(sale_price) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        sale_price);

                                v_offsetset += 30;
                            }
                            break;
                        case "sale_date":
                            String sale_date;
                            if (saleorderitem.getSale_date() == null) {
                                sale_date = "";
                            } else {
                                sale_date = saleorderitem.getSale_date();
                            }

                            while (PrintStringUtils.getStringlength(sale_date) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(sale_date, str_length));
                                sale_date = sale_date.replace(PrintStringUtils.subTextStringforlabelprint(sale_date, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(sale_date) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        sale_date);

                                v_offsetset += 30;
                            }
                            break;
                    }
                }
            }


            // The print, sound and cash-drawer commands close this item's buffer. The whole buffer
            // is sent as one block, once per label.
            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
            Vector<Byte> datas = tsc.getCommand();
            // The label printer connection is looked up under the default printer id plus "3". If
            // there is no entry, the method returns at once, so no label for this item or any
            // later item is sent.
            if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") == null) {
                return;
            }
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").sendDataImmediately(datas);
        }
    }

    /**
     * Test print that runs once. The flag is cleared before anything else, so a failure below does
     * not make it repeat. It builds a sample order, item and customer from JSON and sends them to
     * the timecard consumption receipt.
     */
    private void printtestif() {
        if (ifprinttest) {//todo 测试环境
            ifprinttest = false;
            SALEORDERS saleorder = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
            SALEORDERITEMS saleorderitem = GsonUtils.fromJsonString("{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);

            CUSTOMERS customer = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"sample mail.example\",\"customer_id\":1178159,\"customer_name\":\"sample mail.example\",\"customer_pinyin\":\"sample@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);

            //todo 显示内容调整
            List<SALEORDERITEMS> saleorderitems_t = new ArrayList<>();
            saleorderitems_t.add(saleorderitem);
            // Only for industry "1003" is a second item with parent_seq 1 added, which exercises
            // the add-on path. Otherwise the order totals and item price are rewritten to match a
            // single 20.00 item.
            if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                saleorderitems_t.add(GsonUtils.fromJsonString("{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class));
            } else {
                saleorder.setTotal_amount("20.00");
                saleorder.setTotal_qty("1");
                saleorder.setTotal_points("20.00");
                saleorder.setPay("20.00");
                saleorderitems_t.get(0).setPrice("20.00");
            }
            printTicketAuto_CustomerTimecardConsumption(saleorder, saleorderitems_t, customer, timeCardProductsBean);
        }
    }

    private UsbManager usbManager; // 所有设备管理对象
    private PendingIntent mPermissionIntent;
    private static Context context;


    public void usbConnfirststep(UsbDevice usbDevice, String size, String type) {
        Observable.create(new ObservableOnSubscribe<Object>() {//开启子线程进行连接
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // The io thread has no Looper by default. One is prepared here so the toast and
                // other Looper-bound calls below can run on this thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (usbDevice == null) {
                    ToastUtils.showToastShort(R.string.pleaseselectusbprinterfirst);//请先选择打印机
                    return;
                } else {
                    // The size and type are stored on the fragment before the permission check, so
                    // both are set whether the connection starts now or only after permission is
                    // granted.
                    keynumber = size;
                    HomeSettleFragment.this.type = type;
                    if (usbManager.hasPermission(usbDevice)) {
                        usbConn(usbDevice, size);
                    } else {
                        // The permission result comes back as a broadcast with this action, so the
                        // receiver must filter on exactly this string.
                        Intent intent = new Intent("com.android.example.USB_PERMISSION");
                        mPermissionIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                        usbManager.requestPermission(usbDevice, mPermissionIntent);
                    }
                }
                // Looper.loop() blocks this io thread, so e.onNext only runs after the loop quits.
                // The null-device path returns before reaching the loop.
                Looper.loop();
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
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
     * Printer connections are keyed by printer id plus a type suffix, for example default printer
     * + "3" for the label printer. LinkedHashMap keeps insertion order.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();
    private String keynumber = "";
    private String type = "";
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private List<SALEORDERITEMS> saleorderitems;

}
