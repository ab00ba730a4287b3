/*
 * Turns recognized text made only of digit words into Arabic digits. The words come from ten
 * string resources loaded at class initialization in order from zero to nine, so a list index
 * equals its digit value. convertNumbers strips punctuation and converts when every remaining
 * character is one of those words; otherwise it returns the stripped text.
 */
package cn.calsato.utils;

import android.util.Log;

import cn.poscat.lite.R;

import java.util.ArrayList;
import java.util.List;

public class RecognizeUtils {

    private static List<String> numbers = new ArrayList<>();

    static {
        numbers.add(StringUtils.getString(R.string.zero_ch));
        numbers.add(StringUtils.getString(R.string.one_ch));
        numbers.add(StringUtils.getString(R.string.two_ch));
        numbers.add(StringUtils.getString(R.string.three_ch));
        numbers.add(StringUtils.getString(R.string.four_ch));
        numbers.add(StringUtils.getString(R.string.five_ch));
        numbers.add(StringUtils.getString(R.string.six_ch));
        numbers.add(StringUtils.getString(R.string.seven_ch));
        numbers.add(StringUtils.getString(R.string.eight_ch));
        numbers.add(StringUtils.getString(R.string.nine_ch));

    }
    public static String convertNumbers(String result){
        // Removes Unicode punctuation plus the listed symbols, including their full-width forms.
        String res = result.replaceAll("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×]", "");
        Log.e("convertNumbers",res);
        Log.e("convertNumbers",numbers.toString());
        boolean isNumber = true;
        for(int i = 0; i < res.length(); i++){
            // Each character is compared as a one-character string, so only single-character digit
            // words can match. The loop keeps going after a miss, and empty input still counts as
            // a number.
            if(!numbers.contains(String.valueOf(res.charAt(i)))){
                isNumber = false;
            }
        }
        Log.e("convertNumbers",isNumber+"");
        if(isNumber){
            // replaceAll treats each word as a regex. With the strings for three and five as
            // input, the result is "35".
            res = res.replaceAll(StringUtils.getString(R.string.zero_ch),"0")
                    .replaceAll(StringUtils.getString(R.string.one_ch),"1")
                    .replaceAll(StringUtils.getString(R.string.two_ch),"2")
                    .replaceAll(StringUtils.getString(R.string.three_ch),"3")
                    .replaceAll(StringUtils.getString(R.string.four_ch),"4")
                    .replaceAll(StringUtils.getString(R.string.five_ch),"5")
                    .replaceAll(StringUtils.getString(R.string.six_ch),"6")
                    .replaceAll(StringUtils.getString(R.string.seven_ch),"7")
                    .replaceAll(StringUtils.getString(R.string.eight_ch),"8")
                    .replaceAll(StringUtils.getString(R.string.nine_ch),"9");
        }
        return res;
    }


}
