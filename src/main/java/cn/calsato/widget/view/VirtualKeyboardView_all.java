package cn.calsato.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-width keypad of the settle screen and the printer IP page (R.id.vkv_all). Same keys
 * and members as VirtualKeyboardView.
 */
public class VirtualKeyboardView_all extends VirtualKeyboardView {

    public VirtualKeyboardView_all(Context context) {
        super(context);
    }

    public VirtualKeyboardView_all(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
