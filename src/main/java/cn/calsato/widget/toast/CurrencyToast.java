/*
 * Wraps an Android Toast whose content is a custom inflated layout, so text goes to the layout's
 * TextView rather than to the Toast itself. The constructor builds the Toast, inflates the view
 * and keeps the TextView that setText writes to. makeText chains construction, text and duration,
 * and the caller then calls show.
 */
package cn.calsato.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.poscat.lite.R;

public class CurrencyToast {
    /**
     * Same values as Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so either can be passed straight to
     * setDuration.
     */
    public static final int LENGTH_SHORT = 0;

    public static final int LENGTH_LONG = 1;

    Toast toast;
    Context context;
    TextView tvToastText;

    public CurrencyToast(Context context){
        this.context=context;
        toast=new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_currencytoast, null);
        tvToastText=(TextView) view.findViewById(R.id.tv_toast_text);
        toast.setView(view);
    }

    public void setDuration(int duration){
        toast.setDuration(duration);
    }

    public void setText(CharSequence s) {
        tvToastText.setText(s);
    }

    /**
     * Gravity is always CENTER, so the two offsets are measured from the centre of the screen
     * rather than from an edge.
     */
    public void setGravity(int xOffset, int yOffset){
        toast.setGravity(Gravity.CENTER,xOffset,yOffset);
    }

    public static CurrencyToast makeText(Context context, CharSequence text, int duration, int xOffset, int yOffset) {
        CurrencyToast result = new CurrencyToast(context);
        result.setText(text);
        result.setDuration(duration);
        //自行处理位置
        return result;
    }

    public void show() {
        toast.show();
    }
}
