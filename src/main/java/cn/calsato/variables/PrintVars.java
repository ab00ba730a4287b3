package cn.calsato.variables;

/**
 * Print state shared by the settle screen and the print helpers.
 */
public class PrintVars {
    /**
     * The receipt and then the kitchen ticket print back to back on the same printer: 0 no,
     * 1 yes, started by settling an order, 2 yes, started by registering (holding) an order.
     */
    public static int ifcontinuousprinting = 0;
    /**
     * True while the receipt printer is a USB printer of vendor id 1171.
     */
    public static boolean ifzijiang = false;
}
