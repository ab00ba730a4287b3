/*
 * Supplies Settings_PrintBaseFragment with the kitchen printer bean. initBean builds a
 * PRINTER_RCPBean from the App's one. The getters and setters map the base class's connection and
 * print switch onto its PrinterBean and its print_enabled flag, and saveBean hands the bean to
 * SETTINGSDBUtils.
 */
package cn.calsato.ui.fragment;

import cn.calsato.App;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.utils.GsonUtils;

/**
 * 厨房打印设置 (kitchen ticket printer, slot 2): the connection of the printer in printer_kitchenBean (see Settings_PrintBaseFragment).
 */
public class Settings_KitchenPrintFragment extends Settings_PrintBaseFragment {
    /**
     * Working copy of the stored setting; the connection pages change and save it.
     */
    public PRINTER_RCPBean printer_kitchenBean;

    @Override
    protected void initBean() {
        // With no App bean a new empty one is used; otherwise the App's bean goes through a JSON
        // round trip into a PRINTER_RCPBean.
        printer_kitchenBean = App.getInstance().getPrinter_kitchenBean() == null ? new PRINTER_RCPBean()
                : GsonUtils.fromJsonString(GsonUtils.toJsonString(App.getInstance().getPrinter_kitchenBean()), PRINTER_RCPBean.class);
        // Guarantees a non-null PrinterBean, which every getter and setter below dereferences
        // without checking.
        if (printer_kitchenBean.getPrinter() == null) {
            printer_kitchenBean.setPrinter(new PRINTER_RCPBean.PrinterBean());
        }
    }

    @Override
    protected String getDefault_printer() {
        return printer_kitchenBean.getPrinter().getDefault_printer();
    }

    @Override
    protected void setDefault_printer(String default_printer) {
        printer_kitchenBean.getPrinter().setDefault_printer(default_printer);
    }

    @Override
    protected String getVid_pid() {
        return printer_kitchenBean.getPrinter().getVid_pid();
    }

    @Override
    protected String getMac() {
        return printer_kitchenBean.getPrinter().getMac();
    }

    @Override
    protected String getIp() {
        return printer_kitchenBean.getPrinter().getIp();
    }

    @Override
    protected void saveBean() {
        SETTINGSDBUtils.getInstance().savePrinter_KITCHEN(printer_kitchenBean, this);
    }

    @Override
    protected boolean hasPrintEnabled() {
        // Returning true makes the base page show the print switch and route its changes to the
        // two methods below.
        return true;
    }

    @Override
    protected boolean isPrint_enabled() {
        return printer_kitchenBean.isPrint_enabled();
    }

    @Override
    protected void setPrint_enabled(boolean print_enabled) {
        printer_kitchenBean.setPrint_enabled(print_enabled);
    }
}
