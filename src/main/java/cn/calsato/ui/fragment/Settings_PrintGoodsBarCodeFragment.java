/*
 * Supplies Settings_PrintBaseFragment with the goods barcode printer bean, a PRINTER_LBLBean.
 * initBean builds it from the App's bean, and the getters and setters map the connection onto its
 * PrinterBean. It overrides none of the print switch methods, so the base hides the switch and
 * isPrint_enabled stays true.
 */
package cn.calsato.ui.fragment;

import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.utils.GsonUtils;

/**
 * 商品条码打印设置 (goods barcode label printer, slot 4): the connection of the printer in printer_lblBean (see Settings_PrintBaseFragment).
 */
public class Settings_PrintGoodsBarCodeFragment extends Settings_PrintBaseFragment {
    /**
     * Working copy of the stored setting; the connection pages change and save it.
     */
    public PRINTER_LBLBean printer_lblBean;

    @Override
    protected void initBean() {
        // A JSON round trip of the App's bean, or a fresh bean when the App has none.
        printer_lblBean = App.getInstance().getPrinter_lblBean() == null ? new PRINTER_LBLBean()
                : GsonUtils.fromJsonString(GsonUtils.toJsonString(App.getInstance().getPrinter_lblBean()), PRINTER_LBLBean.class);
        // A null PrinterBean is replaced so the getters below can dereference it unchecked.
        if (printer_lblBean.getPrinter() == null) {
            printer_lblBean.setPrinter(new PRINTER_LBLBean.PrinterBean());
        }
    }

    @Override
    protected String getDefault_printer() {
        return printer_lblBean.getPrinter().getDefault_printer();
    }

    @Override
    protected void setDefault_printer(String default_printer) {
        printer_lblBean.getPrinter().setDefault_printer(default_printer);
    }

    @Override
    protected String getVid_pid() {
        return printer_lblBean.getPrinter().getVid_pid();
    }

    @Override
    protected String getMac() {
        return printer_lblBean.getPrinter().getMac();
    }

    @Override
    protected String getIp() {
        return printer_lblBean.getPrinter().getIp();
    }

    @Override
    protected void saveBean() {
        SETTINGSDBUtils.getInstance().savePrinter_LBL(printer_lblBean);
    }
}
