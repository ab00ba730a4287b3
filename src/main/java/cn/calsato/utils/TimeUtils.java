package cn.calsato.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the formats the local tables store. Order, pay-record, shift and settings dates
 * use "yyyy-MM-dd HH:mm:ss"; customer, stock and promotion dates use the server's
 * "yyyy-MM-dd'T'HH:mm:ss". Both sort as text in time order. Local time zone.
 */
public class TimeUtils {

    private static final String PATTERN_SALEORDERS = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_PROMOTIONS = "yyyy-MM-dd'T'HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static String date2SALEORDERSString(Date date) {
        return format(PATTERN_SALEORDERS).format(date);
    }

    /**
     * Shopping-cart dates, "yyyy-MM-dd HH:mm:ss".
     */
    public static String date2String(Date date) {
        return format(PATTERN_SALEORDERS).format(date);
    }

    public static String date2PROMOTIONSString(Date date) {
        return format(PATTERN_PROMOTIONS).format(date);
    }

    public static String millis2StringPROMOTIONS(Long millis) {
        return format(PATTERN_PROMOTIONS).format(new Date(millis));
    }

    /**
     * Milliseconds of a date in "yyyy-MM-dd'T'HH:mm:ss"; "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" and a
     * plain millisecond number are accepted as well. Text that fits none gives -1.
     */
    public static long string2Millis_PROMOTIONS(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String text = time.trim();
        if (TextUtils.isDigitsOnly(text)) {
            return Long.parseLong(text);
        }
        String[] patterns = {PATTERN_PROMOTIONS, PATTERN_SALEORDERS, "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return format(pattern).parse(text).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        return -1;
    }
}
