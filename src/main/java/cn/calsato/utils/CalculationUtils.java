package cn.calsato.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles (each operand taken through its decimal text, so
 * 0.1 + 0.2 gives 0.3).
 */
public class CalculationUtils {

    /**
     * Decimal places kept by a division before it is turned back into a double.
     */
    private static final int DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * v2 is decimal text such as a quantity "1.5" from a server model.
     */
    public static double add(double v1, String v2) {
        return BigDecimal.valueOf(v1).add(new BigDecimal(v2.trim())).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * v1 / v2 rounded HALF_UP to 10 decimals; v2 must not be 0.
     */
    public static double div(double v1, double v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
