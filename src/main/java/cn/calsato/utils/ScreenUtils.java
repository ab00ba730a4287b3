package cn.calsato.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * dp to pixels on the device's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
