/*
 * Fills the kitchen template from one order: order-level values go into one map and each top-level
 * line into its own item map, with keys that match the template's placeholders. Any child lines
 * are folded into their parent's taste text rather than printed as rows of their own.
 * TicketRenderer then lays out the chosen template and ends the ticket with a feed and, if the
 * kitchen printer's settings ask for it, a cut. Both the paper width and the cut come from App's
 * kitchen printer bean.
 */
package cn.calsato.conndevices;

import android.text.TextUtils;

import cn.calsato.App;
import cn.calsato.constants.PrinterTicketTemplate;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;

import com.gprinter.command.EscCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Builds the kitchen ticket (printer slot 2) from printerKitchenTemplate_58_1 / _80_1, chosen by the
 * kitchen printer's paper width. Each top-level item prints as "qty x name" with its tastes and
 * the names of its child items (parent_seq = its seq) on the line below.
 */
public class EscCommandsUtils_PrintKitchen {

    private static EscCommandsUtils_PrintKitchen instance;

    /**
     * Lazily creates the single instance; the class keeps no other state, so every ticket is built
     * fresh on each call.
     */
    public static synchronized EscCommandsUtils_PrintKitchen getInstance() {
        if (instance == null) {
            instance = new EscCommandsUtils_PrintKitchen();
        }
        return instance;
    }

    public EscCommand getEsc_kitchenprintticket(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems) {
        // A missing receipt template passes null, which paperWidth turns into "null", fails to
        // parse, and so falls back to 58.
        int paperWidth = TicketRenderer.paperWidth(App.getInstance().getPrinter_kitchenBean().getReceipt_template() == null ? null
                : App.getInstance().getPrinter_kitchenBean().getReceipt_template().getWidth());
        Map<String, String> values = new HashMap<>();
        // A missing desk number stays null, so a template line whose only placeholder is the desk
        // number is not printed at all.
        values.put("桌号k", saleorder.getDesk_no() == null ? null : String.valueOf(saleorder.getDesk_no()));
        values.put("单号k", saleorder.getSale_order_no());
        values.put("下单时间k", saleorder.getSale_date());
        // An empty remark is put as null so the remark line is dropped; otherwise the value
        // already carries its "备注:" label.
        values.put("备注", TextUtils.isEmpty(saleorder.getRemark()) ? null : "备注:" + saleorder.getRemark());
        List<Map<String, String>> items = new ArrayList<>();
        for (SALEORDERITEMS parent : saleorderitems) {
            // seq() gives 0 for a null or non-numeric parent_seq, so such lines are also treated
            // as top-level; every other line appears only as part of its parent.
            if (TicketRenderer.seq(parent.getParent_seq()) != 0) {
                continue;
            }
            String tastes = parent.getTastes() == null ? "" : parent.getTastes();
            for (SALEORDERITEMS child : saleorderitems) {
                // The identity check keeps a line from being listed under itself when its
                // parent_seq equals its own seq. For example, tastes "少辣" with children "米饭" and
                // "可乐" become "少辣,米饭,可乐".
                if (child != parent && Objects.equals(child.getParent_seq(), parent.getSeq())) {
                    tastes = tastes.isEmpty() ? child.getProduct_name() : tastes + "," + child.getProduct_name();
                }
            }
            Map<String, String> item = new HashMap<>();
            // quantity() trims trailing zeros, so "2.000" prints as "2".
            item.put("数量k", TicketRenderer.quantity(parent.getQty()));
            item.put("品名k", parent.getProduct_name());
            item.put("口味k", tastes);
            items.add(item);
        }
        String template = paperWidth >= 80 ? PrinterTicketTemplate.printerKitchenTemplate_80_1 : PrinterTicketTemplate.printerKitchenTemplate_58_1;
        return new TicketRenderer(paperWidth)
                .template(template, values, items)
                .finish(App.getInstance().getPrinter_kitchenBean().getPrinter().isPaper_cut());
    }
}
