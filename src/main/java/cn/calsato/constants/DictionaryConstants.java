package cn.calsato.constants;

import cn.calsato.utils.StringUtils;
import cn.poscat.lite.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed dictionaries.
 */
public class DictionaryConstants {

    /**
     * Display name of each payment code stored in orders and pay records. ALIPAY_1 / WEIXIN_1 /
     * UNIPAY_1 are the scan-to-pay (online) variants; WEBPAY is the combined scan-to-pay button;
     * COMP is a combined payment.
     */
    public static final Map<String, String> payment = new HashMap<String, String>();

    /**
     * Sync choice (the label shown in the data-sync settings) to the comma-separated local tables
     * it covers, as passed to SyncDBUtils.cleardownloadtablethenredownload.
     */
    public static final Map<String, String> syncmodelmap = new HashMap<String, String>();

    static {
        payment.put("CASH", "现金");
        payment.put("CARD", "刷卡");
        payment.put("COUPON", "券");
        payment.put("BALANCE", "会员卡");
        payment.put("ALIPAY", "支付宝");
        payment.put("ALIPAY_1", "支付宝");
        payment.put("WEIXIN", "微信支付");
        payment.put("WEIXIN_1", "微信支付");
        payment.put("UNIPAY", "云闪付");
        payment.put("UNIPAY_1", "云闪付");
        payment.put("WEBPAY", "扫码支付");
        payment.put("COMP", "组合付款");

        syncmodelmap.put(StringUtils.getString(R.string.syncdata_productdata), "PRODUCTS,STOCKS,PROMOTIONS");
        syncmodelmap.put(StringUtils.getString(R.string.syncdata_customerdata), "CUSTOMERS");
        syncmodelmap.put(StringUtils.getString(R.string.syncdata_userdata), "EMPLOYEES,USERS");
    }
}
