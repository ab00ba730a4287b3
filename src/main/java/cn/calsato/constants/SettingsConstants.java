package cn.calsato.constants;

/**
 * Session values of the logged-in shop. company_id and outlet_id are null until the outlet is
 * chosen at login; they then scope every local query and Hawk key. TextOrImage is the shop-window
 * cell mode of the QUICKKEYS setting ("1" product image, "0" barcode text).
 */
public class SettingsConstants {
    public static Long company_id;
    public static Long outlet_id;
    public static String TextOrImage = "1";
}
