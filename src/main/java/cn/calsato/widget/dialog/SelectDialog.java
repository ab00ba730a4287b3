package cn.calsato.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain dialog that the widget.view spinners fill with their choice list (addContentView) in
 * place of the standard dropdown; the theme (R.style.spinnerdialogstyle) makes it full screen.
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context, int theme) {
        super(context, theme);
    }
}
