package cn.calsato.utils;

import cn.poscat.lite.R;

public class DictionaryUtils {

    /**
     * Label of an order's price type: 0 retail, 1 wholesale; other values give "".
     */
    public static String getSalemode(int price_type) {
        switch (price_type) {
            case 0:
                return StringUtils.getString(R.string.retail);
            case 1:
                return StringUtils.getString(R.string.wholesale);
            default:
                return "";
        }
    }
}
