/*
 * Supplies Settings_PrintBaseFragment with the cup label printer bean, a PRINTER_TAGBean. initBean
 * builds it from the App's bean, the getters and setters map the connection onto its PrinterBean,
 * and the print switch maps onto its print_enabled flag.
 */
package cn.calsato.ui.fragment;

import cn.calsato.App;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.utils.GsonUtils;

/**
 * 杯贴打印设置 (cup label printer, slot 3): the connection of the printer in printer_tagBean (see Settings_PrintBaseFragment).
 */
public class Settings_PrintLabelFragment extends Settings_PrintBaseFragment {
    /**
     * Working copy of the stored setting; the connection pages change and save it.
     */
    public PRINTER_TAGBean printer_tagBean;

    @Override
    protected void initBean() {
        // A fresh bean if the App has none; otherwise one parsed from the JSON of the App's bean.
        printer_tagBean = App.getInstance().getPrinter_tagBean() == null ? new PRINTER_TAGBean()
                : GsonUtils.fromJsonString(GsonUtils.toJsonString(App.getInstance().getPrinter_tagBean()), PRINTER_TAGBean.class);
        // Must run before any getter below, since each one dereferences getPrinter() unchecked;
        // the base calls initBean first in initData.
        if (printer_tagBean.getPrinter() == null) {
            printer_tagBean.setPrinter(new PRINTER_TAGBean.PrinterBean());
        }
    }

    @Override
    protected String getDefault_printer() {
        return printer_tagBean.getPrinter().getDefault_printer();
    }

    @Override
    protected void setDefault_printer(String default_printer) {
        printer_tagBean.getPrinter().setDefault_printer(default_printer);
    }

    @Override
    protected String getVid_pid() {
        return printer_tagBean.getPrinter().getVid_pid();
    }

    @Override
    protected String getMac() {
        return printer_tagBean.getPrinter().getMac();
    }

    @Override
    protected String getIp() {
        return printer_tagBean.getPrinter().getIp();
    }

    @Override
    protected void saveBean() {
        SETTINGSDBUtils.getInstance().savePrinter_TAG(printer_tagBean, this);
    }

    @Override
    protected boolean hasPrintEnabled() {
        // True shows the print switch. When the switch changes after its first display, the base
        // saves the change through saveBean.
        return true;
    }

    @Override
    protected boolean isPrint_enabled() {
        return printer_tagBean.isPrint_enabled();
    }

    @Override
    protected void setPrint_enabled(boolean print_enabled) {
        printer_tagBean.setPrint_enabled(print_enabled);
    }
}
