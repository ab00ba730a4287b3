package cn.calsato.conndevices;

import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Builds and sends food-label print jobs to the label printer stored under key number "3". It
 * connects first when that printer is not yet connected.
 */
public class PrintKitchenUtils {
    /** 默认normal*/
    private int printtype = 0;

    /** 打印美食标签 */
    private int printtype_printfoodlabel = 11;

    private ThreadPool threadPool;
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private List<SALEORDERITEMS> saleorderitems;
    /**
     * 打印美食标签
     * @param saleorderbean
     * @param saleorderitems
     */
    public void printFoodLabel(final SALEORDERS saleorderbean,final List<SALEORDERITEMS> saleorderitems) {
        // The order and items are stored before branching, so they are kept whichever path runs
        // below.
        saleorder_origin = saleorderbean;
        saleorderitems_origin = saleorderitems;
        // The connection map is keyed by printer type plus "3", the same key number that the USB,
        // Wi-Fi and Bluetooth connect paths below are given. A manager that is present but
        // disconnected falls through and reconnects.
        if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3") != null){
            if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3").getConnState()) {
                threadPool = ThreadPool.getInstantiation();
                threadPool.addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The command check runs on the pool thread. The early return below skips
                        // setting printtype, so that field only changes on the connect path.
                        if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3").getCurrentPrinterCommand() ==PrinterCommand.TSC){
                            printLabelAuto_Food(saleorderbean,saleorderitems);
                            return;
                        }else {
                            // Only TSC-command printers can print labels. Any other command set is
                            // reported to the handler as message 8 instead of printing.
                            mHandler.obtainMessage(8).sendToTarget();
                            return;
                        }
                    }
                });
                return;
            }
        }
        // Set only when a connection has to be made first.
        printtype = printtype_printfoodlabel;
        // There is no default branch, so an unrecognised printer type does nothing.
        switch (App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()){
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(),App.getInstance().getPrinter_tagBean().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice,"3","tsc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_tagBean().getPrinter().getIp();
                if(TextUtils.isEmpty(strIp)){
                    // The toast is delivered through observeOn(mainThread), so it reaches the UI
                    // thread whichever thread called this method. The method then returns without
                    // trying to connect.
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
                String strPort = App.getInstance().getPrinter_tagBean().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                // If the port is empty, nothing is sent and no message is shown.
                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message msg = Message.obtain();
                    msg.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "3");
                    bundle.putString("type","tsc");
                    msg.setData(bundle);
                    getmHandler().sendMessage(msg);
                }
                break;
            case "bt":
                String strMac = App.getInstance().getPrinter_tagBean().getPrinter().getMac();
                connbt(strMac,"3","tsc");
                break;
        }
    }

    /** 打印美食标签 */
    public void printLabelAuto_Food(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitemss) {
        // Only items with parent_seq 0 get a label of their own. Items whose parent_seq equals a
        // top-level item's seq are folded into that item's tastes and price.
        List<SALEORDERITEMS> saleorderitems_nochild = new ArrayList<>();
        for(int i=0;i<saleorderitemss.size();i++){
            if(saleorderitemss.get(i).getParent_seq()==0){
                saleorderitems_nochild.add(saleorderitemss.get(i));
            }
        }
        PRINTER_TAGBean printer_orderBean = App.getInstance().getPrinter_tagBean();

        String currency = StringUtils.getString(R.string.currency);

        for(int i=0;i<saleorderitems_nochild.size();i++) {
            SALEORDERITEMS parent_product = saleorderitems_nochild.get(i);
            List<SALEORDERITEMS> child_products = new ArrayList<SALEORDERITEMS>();
            for(int j=0;j<saleorderitemss.size();j++){
                // Objects.equals compares the values, so a boxed parent_seq still matches seq.
                if(Objects.equals(saleorderitemss.get(j).getParent_seq(), parent_product.getSeq())){
                    child_products.add(saleorderitemss.get(j));
                }
            }
            LabelCommand labelCommand = new LabelCommand();
            // Width, height and both offsets are parsed with Integer.valueOf. A non-numeric
            // setting throws NumberFormatException before anything is sent.
            labelCommand.addSize(Integer.valueOf(printer_orderBean.getLabel_width()), Integer.valueOf(printer_orderBean.getLabel_height()));
            labelCommand.addGap(2);
            labelCommand.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            labelCommand.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            labelCommand.addReference(8, 8);
            labelCommand.addTear(EscCommand.ENABLE.ON);
            // The image buffer is cleared before any text is added, so content left from a
            // previous label is not printed again.
            labelCommand.addCls();
            // 每行可容纳的字符长度，按标签宽度取值
            int lengthtemp = 0;
            if(printer_orderBean.getLabel_width().equals("30")) {
                lengthtemp=19;
            }else if(printer_orderBean.getLabel_width().equals("40")) {
                lengthtemp=26;
            }else if(printer_orderBean.getLabel_width().equals("50")) {
                lengthtemp=32;
            }else if(printer_orderBean.getLabel_width().equals("60")) {
                lengthtemp=39;
            }else if(printer_orderBean.getLabel_width().equals("70")) {
                lengthtemp=45;
            }else if(printer_orderBean.getLabel_width().equals("80")) {
                lengthtemp=52;
            }else if(printer_orderBean.getLabel_width().equals("90")) {
                lengthtemp=58;
            }else if(printer_orderBean.getLabel_width().equals("100")) {
                lengthtemp=65;
            }
            // font_voffset is shared by every field and is reset for each label. Fields stack in
            // the order of getLines(), even when several fields share one configured line. For
            // example, with v_offset 10, a name that wraps to two rows prints at 10 and 40, and
            // the next field prints at 70.
            int font_hoffset = Integer.valueOf(printer_orderBean.getH_offset());
            int font_voffset = Integer.valueOf(printer_orderBean.getV_offset());
            for (int ii = 0; ii < printer_orderBean.getLines().size(); ii++) {
                List<String> tag_line = printer_orderBean.getLines().get(ii);
                for (int j = 0; j < tag_line.size(); j++) {
                    switch (tag_line.get(j)) {
                        case "product_name": {
                            String label_tag_text = null;
                            if (parent_product.getProduct_name() == null) {
                                label_tag_text = "";
                            } else {
                                label_tag_text = parent_product.getProduct_name();
                            }
                            // Each pass prints the leading chunk that fits in lengthtemp, removes
                            // it from the text and moves down 30 dots. Text longer than one row
                            // therefore wraps onto as many rows as it needs.
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                        case "desk_no": {
                            String label_tag_text = null;
                            // A missing desk number leaves the text empty, so no row is printed
                            // and the vertical offset does not move.
                            if(saleorderbean.getDesk_no()==null){
                                label_tag_text = "";
                            }else{
                                label_tag_text = StringUtils.getString(R.string.desk_no) + saleorderbean.getDesk_no();
                            }
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                        case "sale_date": {
                            String label_tag_text = null;
                            if(parent_product.getSale_date()==null){
                                label_tag_text = "";
                            }else{
                                label_tag_text = parent_product.getSale_date();
                            }
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                        case "tastes": {
                            String label_tag_text = null;
                            // The parent's tastes come first, followed by the child product names,
                            // joined with commas. For example, tastes "spicy" with children "egg"
                            // and "rice" gives "spicy,egg,rice". With no tastes, the first child
                            // name starts the text without a leading comma.
                            label_tag_text = parent_product.getTastes() == null ? "" : parent_product.getTastes();
                            for(int k=0;k<child_products.size();k++){
                                if(TextUtils.isEmpty(label_tag_text)){
                                    label_tag_text = child_products.get(k).getProduct_name();
                                }else{
                                    label_tag_text = label_tag_text + ","+child_products.get(k).getProduct_name();
                                }
                            }
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                        case "sale_price": {
                            String label_tag_text = null;
                            // The price is the parent's sale price plus every child's. For
                            // example, 12.5 + 3 + 1.25 gives 16.75, which is rounded with
                            // round2half_up and prefixed with the currency string.
                            Double total_sale_price = Double.valueOf(parent_product.getSale_price());
                            for(int k=0;k<child_products.size();k++){
                                total_sale_price = CalculationUtils.add(total_sale_price,Double.valueOf(child_products.get(k).getSale_price()));
                            }
                            label_tag_text = currency + NumberUtils.round2half_up(total_sale_price);
                            while (PrintStringUtils.getStringlength(label_tag_text) > lengthtemp) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp));
                                label_tag_text = label_tag_text.replace(PrintStringUtils.subTextStringforlabelprint(label_tag_text, lengthtemp), "");
                                font_voffset = font_voffset + 30;
                            }
                            if (PrintStringUtils.getStringlength(label_tag_text) != 0) {
                                labelCommand.addText(font_hoffset, font_voffset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, label_tag_text);
                                font_voffset = font_voffset + 30;
                            }
                            break;
                        }
                    }
                }
            }
            // This prints one set with one copy per top-level item, and each label is sent as soon
            // as it is built.
            labelCommand.addPrint(1, 1);
            labelCommand.addSound(2, 100);
            labelCommand.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);

            Vector<Byte> datas = labelCommand.getCommand();

            // The connection is looked up again for every label. If it is gone, this label and all
            // the remaining ones are dropped.
            if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3")==null){return;}
            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+ "3").sendDataImmediately(datas);
        }
    }

}
