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
 * Builds one label job per product from the template, drawing each template line from top to
 * bottom, then sends the job to the default label printer once per requested copy.
 */
public class PrintFoodLabelUtils {

    /**
     * 按标签模板为每个商品生成食品标签指令，并按对应数量发送到默认标签打印机
     *
     * 模板为空时使用默认模板
     */
    void printAutoProductsLabels(List<PRODUCTS> products, PRINTER_LBLBean.TemplatesBean templatesBean, List<Integer> default_quantitys) {

        // When no template is passed in, the list is scanned for a template with defaultX 1. The
        // scan does not stop at a match, so the last such template wins. A non-null argument is
        // used as is, without this search.
        if(templatesBean==null){
            for (int i = 0; i < App.getInstance().getPrinter_lblBean().getTemplates().size(); i++) {
                if(App.getInstance().getPrinter_lblBean().getTemplates().get(i).getDefaultX()==1){
                    templatesBean = App.getInstance().getPrinter_lblBean().getTemplates().get(i);
                }
            }
        }

        // A null currency becomes an empty prefix, so prices then print as bare numbers after the
        // title.
        String currency = templatesBean.getCurrency() == null ? "" : templatesBean.getCurrency();

         //每行最多可打印的字符宽度
        int maxItemLength;

        // default_quantitys is read with the same index j, so it must hold at least as many
        // entries as products. Each product is built and sent in full before the next one starts.
        for (int j = 0; j < products.size(); j++) {

            PRODUCTS productsBean = products.get(j);

            String currentcha_item = "";

            // A new command object is created for each product, so one product's drawing never
            // carries over into the next product's job.
            LabelCommand tsc = new LabelCommand();
            // label_width and label_height are strings. Integer.valueOf throws
            // NumberFormatException if either is not a plain integer.
            tsc.addSize(Integer.valueOf( templatesBean.getLabel_width()), Integer.valueOf(templatesBean.getLabel_height()));
            tsc.addGap(2);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            tsc.addReference(8 , 8);
            tsc.addTear(EscCommand.ENABLE.ON);
            // The size, gap, direction, reference and tear settings come before CLS. CLS comes
            // before any text, barcode or bar is drawn, so the image buffer is empty when drawing
            // starts.
            tsc.addCls();


            // This maps the label width to how wide one printed line may be, in the units measured
            // by PrintStringUtils.getStringlength. For example, a width of "40" allows 26 per
            // line. Widths outside 30 to 100 in steps of 10 get 0.
            if(templatesBean.getLabel_width().equals("30")){
                maxItemLength=19;
            }else if(templatesBean.getLabel_width().equals("40")){
                maxItemLength=26;
            }else if(templatesBean.getLabel_width().equals("50")){
                maxItemLength=32;
            }else if(templatesBean.getLabel_width().equals("60")){
                maxItemLength=39;
            }else if(templatesBean.getLabel_width().equals("70")){
                maxItemLength=45;
            }else if(templatesBean.getLabel_width().equals("80")){
                maxItemLength=52;
            }else if(templatesBean.getLabel_width().equals("90")){
                maxItemLength=58;
            } else if (templatesBean.getLabel_width().equals("100")) {
                maxItemLength=65;
            } else {
                maxItemLength=0;
            }


            // The cursor starts again for every product. Offsets and the top margin are scaled by
            // 8 into dot coordinates. For example, h_offset 2, v_offset 1 and margin 3 start
            // drawing at x 16, y 32. The x position never changes after this, and every line
            // advances only y.
            int currentHPostion = templatesBean.getH_offset()*8;
            int currentVPostition = templatesBean.getV_offset()*8 + templatesBean.getLabel_margin_top()*8;

            for (int i = 0; i < templatesBean.getLines().size(); i++) {

                PRINTER_LBLBean.TemplatesBean.LinesBean linesBean = templatesBean.getLines().get(i);

                // Template lines are drawn in list order. A field with no case here draws nothing
                // and does not move the cursor.
                switch (linesBean.getField()) {
                    case "product_name":

                        //先打印标题前缀 再打印商品名称
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getProduct_name() == null ? "" : productsBean.getProduct_name());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;

                        }

                        // The leftover text is printed as one more line. When nothing is left, no
                        // text is added and y does not move, so an empty field with no title uses
                        // no vertical space.
                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;

                        }


                        break;
                    case "barcode-img":

                        // Only code128, ean13 and code39 are mapped. Any other template type
                        // leaves codetype null when it reaches add1DBarcode.
                        LabelCommand.BARCODETYPE codetype = null;
                        if (templatesBean.getType().equals("code128")) {
                            codetype= LabelCommand.BARCODETYPE.CODE128;

                        } else {
                           if(templatesBean.getType().equals("ean13")){
                               codetype = LabelCommand.BARCODETYPE.EAN13;

                            }else if(templatesBean.getType().equals("code39")){
                               codetype = LabelCommand.BARCODETYPE.CODE39;

                           }
                        }

                        //下一行为条码时，条码文字随条码图一起打印
                        if(templatesBean.getLines().size()>i+1&&templatesBean.getLines().get(i+1).getField().equals("barcode")){
                            // The barcode height is label_height times bar_height percent, then
                            // times 8. Integer division happens before the multiply. For example,
                            // 40 by 30% gives 1200/100 = 12, so 96 dots. 30 by 25% gives 750/100 =
                            // 7, so 56 dots.
                            tsc.add1DBarcode(currentHPostion, currentVPostition,codetype,Integer.valueOf(templatesBean.getLabel_height())*templatesBean.getBar_height()/100*8,
                                    LabelCommand.READABEL.EANBEL,LabelCommand.ROTATION.ROTATION_0,  productsBean.getBarcode() == null ? "" : productsBean.getBarcode());
                            // With readable text the cursor moves down by the bar height plus 30
                            // more dots, leaving room for the digits below the bars.
                            currentVPostition+=(Integer.valueOf(templatesBean.getLabel_height())*templatesBean.getBar_height()/100*8+30);
                        }else{
                            tsc.add1DBarcode(currentHPostion, currentVPostition,codetype,Integer.valueOf(templatesBean.getLabel_height())*templatesBean.getBar_height()/100*8,
                                    LabelCommand.READABEL.DISABLE,LabelCommand.ROTATION.ROTATION_0,  productsBean.getBarcode() == null ? "" : productsBean.getBarcode());
                            // Without readable text the cursor moves down only by the bar height.
                            currentVPostition+=Integer.valueOf(templatesBean.getLabel_height())*templatesBean.getBar_height()/100*8;
                        }



                        break;
                    case "brand":

                        //先打印标题前缀 再打印品牌名称
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getBrand_name() == null ? "" : productsBean.getBrand_name());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");


                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;

                        }

                        break;

                    case "origin":

                        //产地
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getOrigin() == null ? "" : productsBean.getOrigin());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;

                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;

                        }

                        break;
                    case "standard":

                        //规格
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getSize() == null ? "" : productsBean.getSize());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;

                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;

                        }

                        break;
                    case "item_no":

                        //商品编号
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getItem_no() == null ? "" : productsBean.getItem_no());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;


                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;
                        }
                        break;
                    case "unit":

                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getUnit() == null ? "" : productsBean.getUnit());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));

                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);

                            currentVPostition+=30;
                        }
                        break;
                    case "makings":

                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getMakings() == null ? "" : productsBean.getMakings());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }
                        break;
                    case "production_date":


                        //生产日期
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getProduction_date() == null ? "" : productsBean.getProduction_date());
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");

                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }
                        break;
                    case "save_days":

                        //保质期
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getSave_days() == null ? "" : productsBean.getSave_days());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;


                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }


                        break;


                    case "price":


                        //售价
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") +currency+(productsBean.getPrice() == null ? "" : NumberUtils.round2half_up(productsBean.getPrice()));
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;

                    case "vip_price":

                        //会员价
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") +currency+(productsBean.getVip_price() == null ? "" : NumberUtils.round2half_up(productsBean.getVip_price()));
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;

                    case "wholesale_price":
                        //批发价
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") +currency+(productsBean.getWholesale_price() == null ? "" :NumberUtils.round2half_up( productsBean.getWholesale_price()));
                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {

                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;
                    case "seperator":

                        // The separator is one dot high. Its width is the template's label_width
                        // value, passed without the 8 times scaling used for positions.
                        tsc.addBar(currentHPostion, currentVPostition, Integer.valueOf(templatesBean.getLabel_width()), 1);
                        // A separator advances only 10 dots, less than the 30 used for a text
                        // line.
                        currentVPostition+=10;
                        break;


                    case "fixed_text":

                        //先打印标题前缀 再打印固定文字
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (linesBean.getText() == null ? "" : linesBean.getText());

                        // Padding is added only for center or right alignment. A null or "left"
                        // alignment prints the text unchanged.
                        if (linesBean.getAlign() != null && !linesBean.getAlign().equals("left")) {
                            if (linesBean.getAlign().equals("center")) {
                                // Leading spaces are added only when the unpadded text measures
                                // under 26. Longer text prints as is.
                                if (PrintStringUtils.getStringlength((TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (linesBean.getText() == null ? "" : linesBean.getText())) < 26) {
                                    // The loop limit is recalculated after each added space,
                                    // because currentcha_item grows by one each time.
                                    for (int b = 0; b < (maxItemLength - PrintStringUtils.getStringlength(currentcha_item))/2; b++) {
                                        currentcha_item = " " + currentcha_item;
                                    }
                                }

                            } else if (linesBean.getAlign().equals("right")) {
                                if (PrintStringUtils.getStringlength((TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (linesBean.getText() == null ? "" : linesBean.getText())) < 26) {
                                    // The loop limit is recalculated after each added space,
                                    // because currentcha_item grows by one each time.
                                    for (int k = 0; k < maxItemLength - PrintStringUtils.getStringlength(currentcha_item); k++) {
                                        currentcha_item = " " + currentcha_item;
                                    }
                                }
                            }
                        }



                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;

                        break;

                    // color, color_size and size all print the product's cust_props with their own
                    // titles.
                    case "color":

                        //自定义属性
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getCust_props() == null ? "" : productsBean.getCust_props());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;
                    case "color_size":

                        //自定义属性
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getCust_props() == null ? "" : productsBean.getCust_props());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;
                    case "size":

                        //自定义属性
                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getCust_props() == null ? "" : productsBean.getCust_props());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;

                    // Only cust_prop1 has its own field. Other custom values reach the label only
                    // through cust_props.
                    case "cust_prop1":

                        currentcha_item
                                = (TextUtils.isEmpty(linesBean.getTitle()) ? "" : linesBean.getTitle() + ":") + (productsBean.getCust_prop1() == null ? "" : productsBean.getCust_prop1());

                        while (PrintStringUtils.getStringlength(currentcha_item) > maxItemLength) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength));
                            currentcha_item = currentcha_item.replace(PrintStringUtils.subTextStringforlabelprint(currentcha_item, maxItemLength), "");
                            currentVPostition+=30;
                        }

                        if (PrintStringUtils.getStringlength(currentcha_item) != 0) {
                            tsc.addText(currentHPostion,currentVPostition, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                    LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                                    LabelCommand.FONTMUL.MUL_1, currentcha_item);
                            currentVPostition+=30;
                        }

                        break;
                }
            }

            // The job prints one set of one copy. Further copies come from sending the same bytes
            // again in the loop below.
            tsc.addPrint(1, 1);
            // The job sounds the buzzer.
            tsc.addSound(2, 100);

            //打开钱箱
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);

            // The command bytes are built once per product and reused unchanged for all of that
            // product's copies.
            Vector<Byte> commandsbytes_receipt_lbl_btec_food = tsc.getCommand();

            // A quantity of 0 or less for this product sends nothing, and the loop moves on to the
            // next product.
            for (int i = 0; i < default_quantitys.get(j); i++) {
                // Connections are looked up by the default printer name followed by "4". The
                // lookup runs again before every copy.
                if(HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().
                        getPrinter_lblBean().getPrinter().getDefault_printer()+ "4")==null){
                    //标签打印机连接不上了
                    return;
                }
                // Each copy is sent right away, one after another, in product order.
                HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().
                        getPrinter_lblBean().getPrinter().getDefault_printer()+ "4").sendDataImmediately(commandsbytes_receipt_lbl_btec_food);
            }

        }
    }


}
