package cn.calsato.utils;

import android.widget.EditText;

/**
 * Focus handling for fields typed on the app's own on-screen keypads.
 */
public class EditTextUtils {

    /**
     * Makes the field focusable and gives it the focus, with the cursor at the end.
     */
    public static void requestFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * The field keeps its cursor when focused but no longer opens the system keyboard.
     */
    public static void setNotShowSoftInputOnFocus(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }
}
