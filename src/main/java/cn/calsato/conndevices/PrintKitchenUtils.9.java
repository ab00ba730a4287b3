package cn.calsato.conndevices;
import android.text.TextUtils;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.NumberUtils;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import java.util.List;
import java.util.Vector;

/**
 * Builds label printer commands from the label template settings and sends them to the connected
 * label printer.
 */
public class PrintKitchenUtils {

    /**
     * 自动打印标签
     */
    void printAutoProductsLabels(List<PRODUCTS> list, PRINTER_LBLBean.TemplatesBean templatesBeans, List<Integer> num) {
        // When no template is passed, the default template is taken from the app's label settings.
        // The loop does not break, so if several templates have defaultX == 1, the last one wins.
        if (templatesBeans == null) {
            for (int i = 0; i < App.getInstance().getPrinter_lblBean().getTemplates().size(); i++) {
                if (App.getInstance().getPrinter_lblBean().getTemplates().get(i).getDefaultX() == 1) {
                    templatesBeans = App.getInstance().getPrinter_lblBean().getTemplates().get(i);
                }
            }
        }
        //货币标识
        String CURRENCY_SYMBOL = "";
        // A template without a currency prints amounts with no symbol.
        if (templatesBeans.getCurrency() == null) {
            CURRENCY_SYMBOL = "";
        } else {
            CURRENCY_SYMBOL = templatesBeans.getCurrency();
        }
        //逐个商品生成标签
        for (int l = 0; l < list.size(); l++) {
            // Each product gets its own fresh command, so settings and content never carry over
            // between products.
            PRODUCTS products = list.get(l);
            //适用标签纸
            LabelCommand tsc = new LabelCommand();
            // 设置标签尺寸
            tsc.addSize(Integer.valueOf(templatesBeans.getLabel_width()), Integer.valueOf(templatesBeans.getLabel_height()));
            // 设置标签间隙
            tsc.addGap(2);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            // 开启带Response的打印,用于连续打印
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            // 设置原点坐标
            tsc.addReference(8, 8);
            // 撕纸模式开启
            tsc.addTear(EscCommand.ENABLE.ON);
            // 清除打印缓冲区
            tsc.addCls();
            //每行可打印的字符宽度
            int nnn = 0;
            // This sets the number of characters per row for each label width, as measured by
            // PrintStringUtils.getStringlength. The width string must match exactly, for example
            // "40" gives 26. Widths not listed leave nnn at 0.
            if (templatesBeans.getLabel_width().equals("30")) {
                nnn = 19;
            } else if (templatesBeans.getLabel_width().equals("40")) {
                nnn = 26;
            } else if (templatesBeans.getLabel_width().equals("50")) {
                nnn = 32;
            } else if (templatesBeans.getLabel_width().equals("60")) {
                nnn = 39;
            } else if (templatesBeans.getLabel_width().equals("70")) {
                nnn = 45;
            } else if (templatesBeans.getLabel_width().equals("80")) {
                nnn = 52;
            } else if (templatesBeans.getLabel_width().equals("90")) {
                nnn = 58;
            } else if (templatesBeans.getLabel_width().equals("100")) {
                nnn = 65;
            }
            //生成文字坐标
            int x = templatesBeans.getH_offset() * 8;
            // Text starts below the top margin plus the vertical offset. Margin 1 and offset 2
            // give y = (1 + 2) * 8 = 24.
            int y = templatesBeans.getLabel_margin_top() * 8 + templatesBeans.getV_offset() * 8;
            //循环所需要打印到的内容
            for (int i = 0; i < templatesBeans.getLines().size(); i++) {
                PRINTER_LBLBean.TemplatesBean.LinesBean lines = templatesBeans.getLines().get(i);//(商品名称，固话文本，价格 ，等等)
                // Field names not listed here are skipped without moving y.
                switch (lines.getField()) {
                    case "fixed_text":
                        // The optional title is followed by ":" and then the fixed text. A null
                        // text prints only the title part.
                        String fixed_text = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + (lines.getText() == null ? "" : lines.getText());
                        // A null align or "left" prints the text unpadded at x. Other alignments
                        // are done by prefixing spaces, not by moving x.
                        if (lines.getAlign() != null && !lines.getAlign().equals("left")) {
                            if (lines.getAlign().equals("center")) {
                                // Centering pads only text that measures under 26, whatever the
                                // label width. With nnn 26 and a 10-character text, (26 - 10) / 2
                                // = 8 spaces are added.
                                if (PrintStringUtils.getStringlength(fixed_text) < 26) {
                                    int padding = (nnn - PrintStringUtils.getStringlength(fixed_text)) / 2;
                                    for (int j = 0; j < padding; j++) {
                                        fixed_text = " " + fixed_text;
                                    }
                                }
                            } else if (lines.getAlign().equals("right") && PrintStringUtils.getStringlength(fixed_text) < 26) {
                                // Right alignment pads to fill the row. With nnn 26 and a
                                // 10-character text, 16 spaces are added. If the text is wider
                                // than nnn, padding is negative and nothing is added.
                                int padding = nnn - PrintStringUtils.getStringlength(fixed_text);
                                for (int j = 0; j < padding; j++) {
                                    fixed_text = " " + fixed_text;
                                }
                            }
                        }
                        tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, fixed_text);
                        // Every printed text row moves y down by 30 dots. Later lines rely on this
                        // to avoid overlapping.
                        y = y + 30;
                        break;
                    case "product_name":
                        String product_name = products.getProduct_name() == null ? "" : products.getProduct_name();
                        // Every field below follows the same pattern. A null value becomes "", and
                        // a non-empty title is prefixed as "title:". With an empty value, only the
                        // title prints.
                        product_name = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + product_name;
                        // Text wider than nnn is printed one nnn-wide chunk per row. Each printed
                        // chunk is then removed from the string, until the rest fits on a single
                        // row.
                        while (PrintStringUtils.getStringlength(product_name) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(product_name, nnn));
                            product_name = product_name.replace(PrintStringUtils.subTextStringforlabelprint(product_name, nnn), "");
                            y = y + 30;
                        }
                        // The remainder is printed only if anything is left, so an empty field
                        // adds no row and does not move y.
                        if (PrintStringUtils.getStringlength(product_name) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, product_name);
                            y = y + 30;
                        }
                        break;
                    case "price":
                        // Prices are rounded with NumberUtils.round2half_up. A null price prints
                        // only the title and currency symbol.
                        String price = products.getPrice() == null ? "" : NumberUtils.round2half_up(products.getPrice());
                        // The currency symbol sits between the title and the amount, as in
                        // "title:" + symbol + amount.
                        price = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + CURRENCY_SYMBOL + price;
                        while (PrintStringUtils.getStringlength(price) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(price, nnn));
                            price = price.replace(PrintStringUtils.subTextStringforlabelprint(price, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(price) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, price);
                            y = y + 30;
                        }
                        break;
                    // The "color", "size" and "color_size" fields all print the product's
                    // cust_props value.
                    case "color":
                        String color = products.getCust_props() == null ? "" : products.getCust_props();
                        color = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + color;
                        while (PrintStringUtils.getStringlength(color) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(color, nnn));
                            color = color.replace(PrintStringUtils.subTextStringforlabelprint(color, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(color) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, color);
                            y = y + 30;
                        }
                        break;
                    case "size":
                        String size = products.getCust_props() == null ? "" : products.getCust_props();
                        size = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + size;
                        while (PrintStringUtils.getStringlength(size) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(size, nnn));
                            size = size.replace(PrintStringUtils.subTextStringforlabelprint(size, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(size) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, size);
                            y = y + 30;
                        }
                        break;
                    // "standard" prints the product's size value.
                    case "standard":
                        String standard = products.getSize() == null ? "" : products.getSize();
                        standard = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + standard;
                        while (PrintStringUtils.getStringlength(standard) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(standard, nnn));
                            standard = standard.replace(PrintStringUtils.subTextStringforlabelprint(standard, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(standard) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, standard);
                            y = y + 30;
                        }
                        break;
                    case "unit":
                        String unit = products.getUnit() == null ? "" : products.getUnit();
                        unit = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + unit;
                        while (PrintStringUtils.getStringlength(unit) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(unit, nnn));
                            unit = unit.replace(PrintStringUtils.subTextStringforlabelprint(unit, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(unit) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, unit);
                            y = y + 30;
                        }
                        break;
                    case "makings":
                        String makings = products.getMakings() == null ? "" : products.getMakings();
                        makings = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + makings;
                        while (PrintStringUtils.getStringlength(makings) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(makings, nnn));
                            makings = makings.replace(PrintStringUtils.subTextStringforlabelprint(makings, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(makings) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, makings);
                            y = y + 30;
                        }
                        break;
                    case "vip_price":
                        // The member price follows the same rounding and currency rules as the
                        // regular price.
                        String vip_price = products.getVip_price() == null ? "" : NumberUtils.round2half_up(products.getVip_price());
                        vip_price = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + CURRENCY_SYMBOL + vip_price;
                        while (PrintStringUtils.getStringlength(vip_price) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(vip_price, nnn));
                            vip_price = vip_price.replace(PrintStringUtils.subTextStringforlabelprint(vip_price, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(vip_price) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, vip_price);
                            y = y + 30;
                        }
                        break;
                    case "wholesale_price":
                        // The wholesale price follows the same rounding and currency rules as the
                        // regular price.
                        String wholesale_price = products.getWholesale_price() == null ? "" : NumberUtils.round2half_up(products.getWholesale_price());
                        wholesale_price = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + CURRENCY_SYMBOL + wholesale_price;
                        while (PrintStringUtils.getStringlength(wholesale_price) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(wholesale_price, nnn));
                            wholesale_price = wholesale_price.replace(PrintStringUtils.subTextStringforlabelprint(wholesale_price, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(wholesale_price) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, wholesale_price);
                            y = y + 30;
                        }
                        break;
                    case "item_no":
                        String item_no = products.getItem_no() == null ? "" : products.getItem_no();
                        item_no = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + item_no;
                        while (PrintStringUtils.getStringlength(item_no) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(item_no, nnn));
                            item_no = item_no.replace(PrintStringUtils.subTextStringforlabelprint(item_no, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(item_no) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, item_no);
                            y = y + 30;
                        }
                        break;
                    case "save_days":
                        String save_days = products.getSave_days() == null ? "" : products.getSave_days();
                        save_days = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + save_days;
                        while (PrintStringUtils.getStringlength(save_days) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(save_days, nnn));
                            save_days = save_days.replace(PrintStringUtils.subTextStringforlabelprint(save_days, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(save_days) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, save_days);
                            y = y + 30;
                        }
                        break;
                    case "brand":
                        String brand = products.getBrand_name() == null ? "" : products.getBrand_name();
                        brand = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + brand;
                        while (PrintStringUtils.getStringlength(brand) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(brand, nnn));
                            brand = brand.replace(PrintStringUtils.subTextStringforlabelprint(brand, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(brand) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, brand);
                            y = y + 30;
                        }
                        break;
                    case "origin":
                        String origin = products.getOrigin() == null ? "" : products.getOrigin();
                        origin = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + origin;
                        while (PrintStringUtils.getStringlength(origin) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(origin, nnn));
                            origin = origin.replace(PrintStringUtils.subTextStringforlabelprint(origin, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(origin) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, origin);
                            y = y + 30;
                        }
                        break;
                    case "cust_prop1":
                        String cust_prop1 = products.getCust_prop1() == null ? "" : products.getCust_prop1();
                        cust_prop1 = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + cust_prop1;
                        while (PrintStringUtils.getStringlength(cust_prop1) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(cust_prop1, nnn));
                            cust_prop1 = cust_prop1.replace(PrintStringUtils.subTextStringforlabelprint(cust_prop1, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(cust_prop1) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, cust_prop1);
                            y = y + 30;
                        }
                        break;
                    case "production_date":
                        String production_date = products.getProduction_date() == null ? "" : products.getProduction_date();
                        production_date = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + production_date;
                        while (PrintStringUtils.getStringlength(production_date) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(production_date, nnn));
                            production_date = production_date.replace(PrintStringUtils.subTextStringforlabelprint(production_date, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(production_date) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, production_date);
                            y = y + 30;
                        }
                        break;
                    case "barcode-img":
                        LabelCommand.BARCODETYPE barcodetype = null;
                        // Only "code128", "ean13" and "code39" are mapped. Any other type leaves
                        // barcodetype null.
                        if (templatesBeans.getType().equals("code128")) {
                            barcodetype = LabelCommand.BARCODETYPE.CODE128;
                        } else if (templatesBeans.getType().equals("ean13")) {//“ean13”13位条码
                            barcodetype = LabelCommand.BARCODETYPE.EAN13;
                        } else if (templatesBeans.getType().equals("code39")) {//code39条码
                            barcodetype = LabelCommand.BARCODETYPE.CODE39;
                        }
                        // The lookahead checks the next index against the line count, so a
                        // "barcode-img" as the last line falls into the bars-only branch.
                        if (templatesBeans.getLines().size() > i + 1 && templatesBeans.getLines().get(i + 1).getField().equals("barcode")) {
                            // A "barcode-img" line followed directly by a "barcode" line prints
                            // the human-readable digits under the bars. y then moves down by the
                            // bar height plus 30 dots to leave room for them. The "barcode" line
                            // itself has no case below, so it adds nothing on its own.
                            tsc.add1DBarcode(x, y, barcodetype, Integer.valueOf(templatesBeans.getLabel_height()) * templatesBeans.getBar_height() / 100 * 8, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, products.getBarcode() == null ? "" : products.getBarcode());
                            // The bar height uses integer arithmetic, truncated before scaling.
                            // Label height 40 with bar_height 30 gives 40*30/100*8 = 96 dots.
                            // Height 30 with bar_height 33 gives 990/100 = 9, times 8 = 72 dots.
                            y = y + Integer.valueOf(templatesBeans.getLabel_height()) * templatesBeans.getBar_height() / 100 * 8 + 30;
                        } else {
                            // Without a following "barcode" line, only the bars are printed and y
                            // moves down by the bar height alone.
                            tsc.add1DBarcode(x, y, barcodetype, Integer.valueOf(templatesBeans.getLabel_height()) * templatesBeans.getBar_height() / 100 * 8, LabelCommand.READABEL.DISABLE, LabelCommand.ROTATION.ROTATION_0, products.getBarcode() == null ? "" : products.getBarcode());
                            y = y + Integer.valueOf(templatesBeans.getLabel_height()) * templatesBeans.getBar_height() / 100 * 8;
                        }
                        break;
                    case "seperator":
                        // The bar length is the label_width value itself, and the bar is one dot
                        // thick. y then moves down only 10 dots, less than a text row.
                        tsc.addBar(x, y, Integer.valueOf(templatesBeans.getLabel_width()), 1);
                        y = y + 10;
                        break;
                    case "color_size":
                        String color_size = products.getCust_props() == null ? "" : products.getCust_props();
                        color_size = (TextUtils.isEmpty(lines.getTitle()) ? "" : lines.getTitle() + ":") + color_size;
                        while (PrintStringUtils.getStringlength(color_size) > nnn) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    PrintStringUtils.subTextStringforlabelprint(color_size, nnn));
                            color_size = color_size.replace(PrintStringUtils.subTextStringforlabelprint(color_size, nnn), "");
                            y = y + 30;
                        }
                        if (PrintStringUtils.getStringlength(color_size) != 0) {
                            tsc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, color_size);
                            y = y + 30;
                        }
                        break;
                }
            }
            // Prints one set of one label per send. Extra copies come from resending the same
            // data, not from this count.
            tsc.addPrint(1, 1);
            // 打印标签后 蜂鸣器响
            tsc.addSound(2, 100);
            //设置此条指令后，同时指定打印机开钱箱
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);

            // The command bytes are built once per product and the same vector is resent for each
            // copy.
            Vector<Byte> datas = tsc.getCommand();

            // num runs parallel to list: num.get(l) is the copy count for list.get(l). Zero copies
            // sends nothing, and num must have at least as many entries as list.
            for (int i = 0; i < num.get(l); i++) {
                // The label printer is looked up under the default printer id with "4" appended.
                // If that entry is missing, the whole method returns, so the current product and
                // every later one go unprinted.
                if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") == null) {
                    return;
                }
                //发送打印数据
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").sendDataImmediately(datas);
            }
        }

    }
}
