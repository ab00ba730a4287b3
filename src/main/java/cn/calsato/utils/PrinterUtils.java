package cn.calsato.utils;

import android.text.TextUtils;

import cn.calsato.App;

/**
 * Printer setting comparisons.
 */
public class PrinterUtils {

    /**
     * True when the receipt printer (slot 1) and the kitchen printer (slot 2) are set to the same
     * device: the same connection type and the same USB vid_pid, Ethernet IP and port, or
     * Bluetooth MAC. Then a receipt and its kitchen ticket are printed one after the other on it.
     */
    public static boolean ifTICKETANDKITCHENSamePrinter() {
        if (App.getInstance().getPrinter_rcp() == null || App.getInstance().getPrinter_kitchenBean() == null
                || App.getInstance().getPrinter_rcp().getPrinter() == null || App.getInstance().getPrinter_kitchenBean().getPrinter() == null) {
            return false;
        }
        String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
        if (type == null || !type.equals(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer())) {
            return false;
        }
        switch (type) {
            case "usb":
                return same(App.getInstance().getPrinter_rcp().getPrinter().getVid_pid(), App.getInstance().getPrinter_kitchenBean().getPrinter().getVid_pid());
            case "wifi":
                return same(App.getInstance().getPrinter_rcp().getPrinter().getIp(), App.getInstance().getPrinter_kitchenBean().getPrinter().getIp())
                        && TextUtils.equals(App.getInstance().getPrinter_rcp().getPrinter().getPort(), App.getInstance().getPrinter_kitchenBean().getPrinter().getPort());
            case "bt":
                return same(App.getInstance().getPrinter_rcp().getPrinter().getMac(), App.getInstance().getPrinter_kitchenBean().getPrinter().getMac());
            default:
                return false;
        }
    }

    private static boolean same(String a, String b) {
        return !TextUtils.isEmpty(a) && a.equalsIgnoreCase(b);
    }
}
