package cn.calsato.utils;

import cn.calsato.entity.SALEORDERITEMS;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and formatting of amounts, quantities and points (all HALF_UP, results as text with a
 * fixed number of decimals unless noted). Doubles are taken through their decimal text, so 2.675
 * rounds to 2.68.
 */
public class NumberUtils {

    private static String round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A missing value (a product without price) counts as 0, as the cart treats it.
     */
    private static String round(String value, int scale) {
        return new BigDecimal(value == null || value.trim().isEmpty() ? "0" : value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Money: two decimals, e.g. 3 gives "3.00", 2.675 gives "2.68".
     */
    public static String round2half_up(double value) {
        return round(value, 2);
    }

    public static String round2half_up(String value) {
        return round(value, 2);
    }

    /**
     * Weights and quantities of weighed goods: three decimals, e.g. 1.5 gives "1.500".
     */
    public static String round3half_up(double value) {
        return round(value, 3);
    }

    /**
     * Whole number, e.g. 59.5 gives 60.0 (the discount percentage shown as an int).
     */
    public static double round0half_up(double value) {
        return BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Customer points: two decimals.
     */
    public static String roundCustomerPointhalf_up(double value) {
        return round(value, 2);
    }

    /**
     * Amount receivable for an order subtotal: two decimals.
     */
    public static String roundsubtotal_all(double value) {
        return round(value, 2);
    }

    /**
     * Quantity text without trailing zeros, at most three decimals: 2.0 gives "2", 1.250 gives
     * "1.25".
     */
    public static String formatTotalqty(double value) {
        BigDecimal qty = BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
        if (qty.signum() == 0) {
            return "0";
        }
        return qty.toPlainString();
    }

    /**
     * Rounded whole number as text, e.g. 11.11 gives "11", 66.67 gives "67".
     */
    public static String toroundint(double value) {
        return round(value, 0);
    }

    /**
     * The negated amount, e.g. "12.50" gives "-12.50" and "-3" gives "3".
     */
    public static String getContraryNumber(String number) {
        return new BigDecimal(number.trim()).negate().toPlainString();
    }

    /**
     * Quantity text of a sale line: three decimals for weighed goods (scale_flag 1 or 2), a whole
     * number otherwise.
     */
    public static String getQuantity(SALEORDERITEMS item, String qty) {
        Integer scaleFlag = item.getScale_flag();
        if (scaleFlag != null && (scaleFlag == 1 || scaleFlag == 2)) {
            return round(qty, 3);
        }
        return round(qty, 0);
    }
}
