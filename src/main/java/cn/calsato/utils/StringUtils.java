/*
 * Reads a string resource through the application context, so no Activity is needed.
 */
package cn.calsato.utils;

import cn.calsato.App;

public class StringUtils {
    public static String getString(int resId){
        return App.getContext().getResources().getString(resId);
    }
}
