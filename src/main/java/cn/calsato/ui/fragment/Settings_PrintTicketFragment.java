/*
 * Feeds the receipt-printer settings page with its data. It holds a copy of the printer_rcp bean
 * stored in App, whose nested printer block has default_printer, vid_pid, mac and ip. The base
 * page reads and changes these through the overridden accessors and stores them with saveBean.
 */
package cn.calsato.ui.fragment;

import cn.calsato.App;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.utils.GsonUtils;

/**
 * 小票打印设置 (receipt printer, slot 1): the connection of the printer in printer_rcp (see Settings_PrintBaseFragment).
 */
public class Settings_PrintTicketFragment extends Settings_PrintBaseFragment {
    /**
     * Working copy of the stored setting; the connection pages change and save it.
     */
    public PRINTER_RCPBean printer_rcp;

    @Override
    protected void initBean() {
        // The Gson round trip builds a new bean, so edits made here do not touch the object App
        // holds until they are saved. With nothing stored, the page starts from an empty bean.
        printer_rcp = App.getInstance().getPrinter_rcp() == null ? new PRINTER_RCPBean()
                : GsonUtils.fromJsonString(GsonUtils.toJsonString(App.getInstance().getPrinter_rcp()), PRINTER_RCPBean.class);
        // Every accessor below calls getPrinter() without a null check, so a bean without a
        // printer block gets an empty one here first.
        if (printer_rcp.getPrinter() == null) {
            printer_rcp.setPrinter(new PRINTER_RCPBean.PrinterBean());
        }
    }

    @Override
    protected String getDefault_printer() {
        return printer_rcp.getPrinter().getDefault_printer();
    }

    @Override
    protected void setDefault_printer(String default_printer) {
        printer_rcp.getPrinter().setDefault_printer(default_printer);
    }

    @Override
    protected String getVid_pid() {
        return printer_rcp.getPrinter().getVid_pid();
    }

    @Override
    protected String getMac() {
        return printer_rcp.getPrinter().getMac();
    }

    @Override
    protected String getIp() {
        return printer_rcp.getPrinter().getIp();
    }

    @Override
    protected void saveBean() {
        // Writes the whole working copy, including the nested printer block.
        SETTINGSDBUtils.getInstance().savePrinter_RCP(printer_rcp);
    }
}
