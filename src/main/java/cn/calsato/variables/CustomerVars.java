package cn.calsato.variables;

import cn.calsato.entity.CUSTOMERS;

/**
 * Customer record of the consumption being processed (set by CUSTOMERSDBUtils).
 */
public class CustomerVars {
    public static CUSTOMERS customer_consumption;
}
