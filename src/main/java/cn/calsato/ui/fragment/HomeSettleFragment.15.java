package cn.calsato.ui.fragment;
import android.text.TextUtils;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.PrintStringUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fragment driven by MainPresenter that implements OnStartDragListener. The shown method turns
 * product data and a label template into label printer commands.
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {

    /**
     * Printer connections keyed by printer name plus a suffix. LinkedHashMap keeps insertion
     * order, and printing reads only the "4" entry for the default printer.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();

    /**
     * 自动打印商品标签
     */
    void printAutoProductsLabels(List<PRODUCTS> getProducts, PRINTER_LBLBean.TemplatesBean smLblTemplate,List<Integer> numbers) {
        // With no template passed in, the loop scans every template without breaking, so the last
        // one with getDefaultX()==1 wins. Every step below reads smLblTemplate, so one must be
        // found.
        if (smLblTemplate ==null){
            for (int i=0;i<App.getInstance().getPrinter_lblBean().getTemplates().size();i++){
                if (App.getInstance().getPrinter_lblBean().getTemplates().get(i).getDefaultX()==1){
                    smLblTemplate=App.getInstance().getPrinter_lblBean().getTemplates().get(i);
                }
            }
        }
        // The currency prefix is used only by the three price cases. A null currency becomes
        // empty, so prices then print without a prefix.
        String lbl_currency=smLblTemplate.getCurrency()==null?"":smLblTemplate.getCurrency();
        for (int t =0;t<getProducts.size();t++) {
            PRODUCTS products = getProducts.get(t);
            // A fresh command buffer is built for each product, so layout state such as
            // start_point_y never carries over between labels.
            LabelCommand tsc = new LabelCommand();
            // Label width and height are stored as strings and parsed here. A non-numeric value
            // throws NumberFormatException before anything is sent.
            tsc.addSize(Integer.valueOf(smLblTemplate.getLabel_width()), Integer.valueOf(smLblTemplate.getLabel_height()));
            tsc.addGap(2);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            tsc.addReference(8, 8);
            tsc.addTear(EscCommand.ENABLE.ON);
            // addCls clears the image buffer, so it must come after the setup commands and before
            // any text, bar or barcode is added.
            tsc.addCls();
            /* 按标签纸宽度确定每行可打印的字符数 */
            int lbl_left_char_size=0;
            // Characters per text line depend on the label width string. Only these ten exact
            // values are recognised; any other width, such as "35" or " 40", leaves
            // lbl_left_char_size at 0.
            if (smLblTemplate.getLabel_width().equals("30")){
                lbl_left_char_size=19;
            }else if (smLblTemplate.getLabel_width().equals("40")){
                lbl_left_char_size=26;
            }else if (smLblTemplate.getLabel_width().equals("50")){
                lbl_left_char_size=32;
            }else if (smLblTemplate.getLabel_width().equals("60")){
                lbl_left_char_size=39;
            }else if (smLblTemplate.getLabel_width().equals("70")){
                lbl_left_char_size=45;
            }else if (smLblTemplate.getLabel_width().equals("80")){
                lbl_left_char_size=52;
            }else if (smLblTemplate.getLabel_width().equals("90")){
                lbl_left_char_size=58;
            }else if (smLblTemplate.getLabel_width().equals("100")){
                lbl_left_char_size=65;
            }
            // Offsets and top margin are scaled by 8 into printer coordinates. For example,
            // h_offset 2 gives x = 16, and v_offset 1 with label_margin_top 2 gives y = 8 + 16 =
            // 24.
            int start_point_x = smLblTemplate.getH_offset()*8;
            int start_point_y = smLblTemplate.getV_offset()*8+smLblTemplate.getLabel_margin_top()*8;
            // Template lines are drawn in list order, and each case advances start_point_y.
            // Reordering the lines therefore moves every element below the change.
            for (int s1= 0;s1<smLblTemplate.getLines().size();s1++){
                PRINTER_LBLBean.TemplatesBean.LinesBean item=smLblTemplate.getLines().get(s1);
                // item.getField() must be non-null, since a switch on a null String throws. Field
                // names with no case here add nothing to the label.
                switch (item.getField()) {
                    case "product_name":
                        // An empty or null title adds no prefix. Otherwise the title and a colon
                        // go in front of the value, and they count toward the wrap width.
                        String sulPrintDataPName = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getProduct_name()==null?"":products.getProduct_name());
                        // Long text is split into chunks of lbl_left_char_size, one text command
                        // per chunk, each 30 below the last. With width "40" (26 per line), a
                        // value measuring 60 prints as 26, 26 and 8, and y advances by 90.
                        while (PrintStringUtils.getStringlength(sulPrintDataPName) > lbl_left_char_size) {
                            /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                            tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataPName, lbl_left_char_size));
                            sulPrintDataPName = sulPrintDataPName.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataPName, lbl_left_char_size), "");
                            start_point_y += 30;
                        }
                        /* 打印剩余不足一行的部分 */
                        if (PrintStringUtils.getStringlength(sulPrintDataPName) != 0) {
                            tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataPName);
                            start_point_y += 30;
                        }
                    break;

                        case "color":
                            // Color is blank when cpv1_id is null or 0. Otherwise it is the first
                            // comma-separated part of cust_props, or the whole string when there
                            // is no comma.
                            String sulPrintDataC = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getCpv1_id() == null || products.getCpv1_id() == 0 ? "" :
                                    (products.getCust_props()==null?"":products.getCust_props().contains(",") ?products.getCust_props().split(",")[0]:products.getCust_props()));
                            while (PrintStringUtils.getStringlength(sulPrintDataC) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataC, lbl_left_char_size));
                                sulPrintDataC = sulPrintDataC.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataC, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataC) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataC);
                                start_point_y += 30;
                            }
                         break;

                        case "size":
                            // Size is blank only when cpv2_id is null or 0 and cust_props is
                            // non-null. Otherwise it is the second comma-separated part of
                            // cust_props, or the whole string when there is no comma. A null
                            // cust_props gives an empty value.
                            String sulPrintDataS = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + ((products.getCpv2_id() == null || products.getCpv2_id() == 0)&&products.getCust_props()!=null ? "" :
                                    (products.getCust_props()==null?"":products.getCust_props().contains(",") ?products.getCust_props().split(",")[1]:products.getCust_props()));
                            while (PrintStringUtils.getStringlength(sulPrintDataS) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataS, lbl_left_char_size));
                                sulPrintDataS = sulPrintDataS.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataS, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataS) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataS);
                                start_point_y += 30;
                            }
                         break;

                        case "color_size":
                            // color_size prints cust_props exactly as stored, commas included,
                            // with no dependence on cpv1_id or cpv2_id.
                            String sulPrintDataCS = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getCust_props()==null ? "" :products.getCust_props());
                            while (PrintStringUtils.getStringlength(sulPrintDataCS) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataCS, lbl_left_char_size));
                                sulPrintDataCS = sulPrintDataCS.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataCS, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataCS) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataCS);
                                start_point_y += 30;
                            }
                          break;

                        case "seperator":
                            // The separator bar's length is the raw label width value, not scaled
                            // by 8 like the offsets. It is 1 high and moves the next element down
                            // by only 10.
                            tsc.addBar(start_point_x, start_point_y, Integer.valueOf(smLblTemplate.getLabel_width()), 1);
                            start_point_y += 10;
                        break;

                        case "fixed_text":
                            // fixed_text is always drawn as a single line with no wrapping.
                            // Alignment "left", null or any unrecognised value prints it unpadded.
                            String sulPrintDataT = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (item.getText()==null?"":item.getText());
                            if (item.getAlign() != null && !item.getAlign().equals("left")) {
                                if (item.getAlign().equals("center")) {
                                    // split_items is built the same way as sulPrintDataT before
                                    // padding, so the length check sees the unpadded text.
                                    String split_items = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (item.getText()==null ? "" : item.getText());
                                    // Alignment padding applies only when the text measures under
                                    // 26. This limit is fixed and does not follow
                                    // lbl_left_char_size, so on wider labels longer text is left
                                    // unpadded.
                                    if (PrintStringUtils.getStringlength(split_items) < 26) {
                                        // The loop bound is re-read after each space is prepended.
                                        // The padding is therefore measured against the growing
                                        // string, not against the text as it was before padding.
                                        for (int space = 0; space < (lbl_left_char_size - PrintStringUtils.getStringlength(sulPrintDataT)) / 2; space++) {//对齐用的空格前缀
                                            String before = " ";
                                            sulPrintDataT = before + sulPrintDataT;
                                        }
                                    }
                                } else if (item.getAlign().equals("right")) {
                                    String split_items = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (item.getText()==null ? "" : item.getText());
                                    if (PrintStringUtils.getStringlength(split_items) < 26) {
                                        // Right alignment uses the same re-read bound, with no
                                        // halving.
                                        for (int space = 0; space < lbl_left_char_size - PrintStringUtils.getStringlength(sulPrintDataT); space++) {//对齐用的空格前缀
                                            String before = " ";
                                            sulPrintDataT = before + sulPrintDataT;
                                        }
                                    }
                                }
                            }
                            tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataT);
                            start_point_y += 30;
                        break;

                        case "barcode-img":
                            /* 条码参数 */
                            LabelCommand.BARCODETYPE codeType =null;
                            // Only "code128", "ean13" and "code39" map to a barcode type; any
                            // other template type leaves codeType null. The comparison throws if
                            // getType() is null.
                            if (smLblTemplate.getType().equals("code128")) {
                                codeType = LabelCommand.BARCODETYPE.CODE128;
                            }else if (smLblTemplate.getType().equals("ean13")){
                                codeType = LabelCommand.BARCODETYPE.EAN13;
                            }else if(smLblTemplate.getType().equals("code39")){
                                codeType = LabelCommand.BARCODETYPE.CODE39;
                            }

                            // A barcode is printed as plain text only when print_bar is explicitly
                            // false. Null or true draws a real barcode.
                            if (smLblTemplate.getLines().get(s1).getPrint_bar() != null && smLblTemplate.getLines().get(s1).getPrint_bar() == false) {
                                // A null barcode prints as an empty text line but still advances y
                                // by 30.
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, products.getBarcode() == null ? "" : products.getBarcode());
                                start_point_y += 30;
                            } else {
                                // A following template line with field "barcode" only switches on
                                // the human-readable digits under this barcode, and adds 30 to y
                                // for them. The switch has no "barcode" case, so that line prints
                                // nothing by itself.
                                if (smLblTemplate.getLines().size()>s1+1&&smLblTemplate.getLines().get(s1+1).getField().equals("barcode")) {
                                    // Barcode height is label_height * bar_height / 100 * 8 in
                                    // integer arithmetic, truncated before the final multiply. For
                                    // example, height "40" with bar_height 50 gives 2000 / 100 =
                                    // 20, times 8 = 160. Height "30" with bar_height 35 gives 1050
                                    // / 100 = 10, times 8 = 80.
                                    tsc.add1DBarcode(start_point_x, start_point_y, codeType, Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, products.getBarcode() == null ? "" : products.getBarcode());
                                    start_point_y += Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8 + 30;
                                } else {
                                    // Without a following "barcode" line, the digits are not
                                    // printed, and y advances only by the bar height.
                                    tsc.add1DBarcode(start_point_x, start_point_y, codeType, Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8, LabelCommand.READABEL.DISABLE, LabelCommand.ROTATION.ROTATION_0, products.getBarcode() == null ? "" : products.getBarcode());
                                    start_point_y += Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8;
                                }
                            }
                        break;

                        // Same type mapping as barcode-img, written as a chained conditional.
                        // Unknown types give null.
                        case "item_no":
                            /* 条码参数 */
                            LabelCommand.BARCODETYPE itemNoCodeType = smLblTemplate.getType().equals("code128") ? LabelCommand.BARCODETYPE.CODE128
                                    : smLblTemplate.getType().equals("ean13") ? LabelCommand.BARCODETYPE.EAN13
                                    : smLblTemplate.getType().equals("code39") ? LabelCommand.BARCODETYPE.CODE39 : null;
                            String sulPrintDataI = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getItem_no()==null ? "" : products.getItem_no());
                            // The default here is the opposite of barcode-img: a barcode is
                            // printed only when print_bar is explicitly true, and null falls back
                            // to text. The barcode encodes sulPrintDataI, so a non-empty title and
                            // its colon are encoded too.
                            if (smLblTemplate.getLines().get(s1).getPrint_bar() != null && smLblTemplate.getLines().get(s1).getPrint_bar()) {
                                tsc.add1DBarcode(start_point_x, start_point_y, itemNoCodeType, Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, sulPrintDataI);
                                start_point_y += Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8 + 30;
                                // This break leaves the switch, so the text-wrapping code below
                                // never runs once the barcode is drawn. The barcode always shows
                                // readable text, hence the extra 30.
                                break;
                            }
                            while (PrintStringUtils.getStringlength(sulPrintDataI) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataI, lbl_left_char_size));
                                sulPrintDataI = sulPrintDataI.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataI, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataI) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataI);
                                start_point_y += 30;
                            }
                        break;

                        case "price":
                            // A null price still prints the title and currency with no amount.
                            // Otherwise the amount goes through NumberUtils.round2half_up before
                            // being joined.
                            String sulPrintDataPr = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + lbl_currency + (products.getPrice()==null ? "" : NumberUtils.round2half_up(products.getPrice()));
                            while (PrintStringUtils.getStringlength(sulPrintDataPr) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataPr, lbl_left_char_size));
                                sulPrintDataPr = sulPrintDataPr.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataPr, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataPr) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataPr);
                                start_point_y += 30;
                            }
                        break;

                        case "vip_price":
                            String sulPrintDataV = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + lbl_currency + (products.getVip_price()==null ? "" : NumberUtils.round2half_up(products.getVip_price()));
                            while (PrintStringUtils.getStringlength(sulPrintDataV) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataV, lbl_left_char_size));
                                sulPrintDataV = sulPrintDataV.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataV, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataV) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataV);
                                start_point_y += 30;
                            }
                            break;

                        case "wholesale_price":
                            String sulPrintDataW = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + lbl_currency + (products.getWholesale_price()==null ? "" : NumberUtils.round2half_up(products.getWholesale_price()));
                            while (PrintStringUtils.getStringlength(sulPrintDataW) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataW, lbl_left_char_size));
                                sulPrintDataW = sulPrintDataW.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataW, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataW) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataW);
                                start_point_y += 30;
                            }
                        break;

                        case "save_days":
                            // Save days are appended as they are. A null value leaves only the
                            // title.
                            String sulPrintDataSd = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getSave_days()==null ? "" : products.getSave_days());
                            while (PrintStringUtils.getStringlength(sulPrintDataSd) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataSd, lbl_left_char_size));
                                sulPrintDataSd = sulPrintDataSd.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataSd, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataSd) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataSd);
                                start_point_y += 30;
                            }
                        break;

                        case "unit":
                            String sulPrintDataU = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getUnit()==null ? "" : products.getUnit());
                            while (PrintStringUtils.getStringlength(sulPrintDataU) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataU, lbl_left_char_size));
                                sulPrintDataU = sulPrintDataU.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataU, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataU) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataU);
                                start_point_y += 30;
                            }
                        break;

                        case "production_date":
                            String sulPrintDataPD = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getProduction_date()==null ? "" : products.getProduction_date());
                            while (PrintStringUtils.getStringlength(sulPrintDataPD) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataPD, lbl_left_char_size));
                                sulPrintDataPD = sulPrintDataPD.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataPD, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataPD) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataPD);
                                start_point_y += 30;
                            }
                        break;

                        case "cust_prop1":
                            String sulPrintDataCR = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getCust_prop1()==null ? "" : products.getCust_prop1());
                            while (PrintStringUtils.getStringlength(sulPrintDataCR) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataCR, lbl_left_char_size));
                                sulPrintDataCR = sulPrintDataCR.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataCR, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataCR) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataCR);
                                start_point_y += 30;
                            }
                        break;

                        case "origin":
                            String sulPrintDataO = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getOrigin()==null ? "" : products.getOrigin());
                            while (PrintStringUtils.getStringlength(sulPrintDataO) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataO, lbl_left_char_size));
                                sulPrintDataO = sulPrintDataO.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataO, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataO) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataO);
                                start_point_y += 30;
                            }
                        break;

                        case "makings":
                            String sulPrintDataM = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getMakings()==null ? "" : products.getMakings());
                            while (PrintStringUtils.getStringlength(sulPrintDataM) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataM, lbl_left_char_size));
                                sulPrintDataM = sulPrintDataM.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataM, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataM) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataM);
                                start_point_y += 30;
                            }
                        break;

                        case "brand":
                            String sulPrintDataB = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getBrand_name()==null ? "" : products.getBrand_name());
                            while (PrintStringUtils.getStringlength(sulPrintDataB) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataB, lbl_left_char_size));
                                sulPrintDataB = sulPrintDataB.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataB, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataB) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataB);
                                start_point_y += 30;
                            }
                        break;

                        case "standard":
                            String sulPrintDataSt = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getSize()==null ? "" : products.getSize());
                            while (PrintStringUtils.getStringlength(sulPrintDataSt) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataSt, lbl_left_char_size));
                                sulPrintDataSt = sulPrintDataSt.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataSt, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataSt) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataSt);
                                start_point_y += 30;
                            }
                        break;
                }
            }

            // One label set with one copy per command. Extra copies come from resending the bytes
            // in the loop below, not from this count.
            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
            // The command bytes are taken once per product and reused for every copy of it.
            Vector<Byte> datas = tsc.getCommand();
            // numbers is matched to getProducts by index and must have at least as many entries.
            // Each copy resends the same command bytes, and a count of zero or less sends nothing
            // for that product.
            for (int k=0;k<numbers.get(t);k++){
                // The connection is looked up under the default printer name plus "4" before every
                // copy. If it is missing, return ends the whole method, so no later copies or
                // products are sent.
                if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()+"4")==null){
                    return;
                }
                deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()+"4").sendDataImmediately(datas);
            }
        }
    }

}
