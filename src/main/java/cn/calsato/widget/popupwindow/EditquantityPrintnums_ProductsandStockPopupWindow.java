/*
 * Edits the print count of one row of the products-and-stock adapter. The constructor copies the
 * adapter's printnums at the given position into the field, and the fixed keypad's grid clicks
 * rewrite that text. The first key replaces the shown number and later keys append to it. Confirm
 * parses the text, stores the int back at the same position, redraws that row and dismisses. Close
 * leaves the adapter untouched. The keypad listener and the clear button share the ifallselected
 * flag, so either one can end the replace-on-first-key mode.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.ui.adapter.ProductsandStock_ProductsAdapter;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.VirtualKeyboardView_fixed;

import java.util.ArrayList;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * Edits how many labels to print for one product row of the products-and-stock list (the
 * adapter's printnums at that position, a whole number, 0 = none).
 */
public class EditquantityPrintnums_ProductsandStockPopupWindow extends BasePopupWindow {

    /**
     * The count being edited, held as text; setNotShowSoftInputOnFocus keeps the system keyboard
     * away, so changes come from the keypad and the clear button.
     */
    private EditText et_refund_quantity;
    /**
     * Starts true and is set false by any keypad key or by clear; nothing sets it true again, so
     * replacement happens at most once per popup.
     */
    private boolean ifallselected = true; //是否全选: the first key replaces the shown number
    /**
     * Same list the keypad built, so a grid index picks the key map at that position; digits are
     * read from its "name" entry.
     */
    private ArrayList<Map<String, String>> valueList; //键盘按键集合

    /**
     * position must be a valid index into getPrintnums(), since the constructor reads it at once
     * and confirm writes it back.
     */
    public EditquantityPrintnums_ProductsandStockPopupWindow(Context context, final ProductsandStock_ProductsAdapter productsandStock_productsAdapter, final int position) {
        super(context, ScreenUtils.dip2px(context, 420), ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindowFullScreen(false);
        setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.editprintnums_title);

        et_refund_quantity = (EditText) findViewById(R.id.et_refund_quantity);
        EditTextUtils.setNotShowSoftInputOnFocus(et_refund_quantity);
        et_refund_quantity.setText(String.valueOf(productsandStock_productsAdapter.getPrintnums().get(position)));

        VirtualKeyboardView_fixed vkv = (VirtualKeyboardView_fixed) findViewById(R.id.vkv);
        valueList = vkv.getValueList();
        vkv.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // 0-8 and 10 are digits, 11 is backspace; the point (9) is ignored, counts are whole.
                if (index < 11 && index != 9 && index > -1) {
                    // Example with "3" shown: index 4 (key "5") gives "5" on the first press;
                    // index 10 (key "0") next gives "50".
                    String text = ifallselected ? valueList.get(index).get("name")
                            : et_refund_quantity.getText().toString().trim() + valueList.get(index).get("name");
                    ifallselected = false;
                    et_refund_quantity.setText(text);
                    // Keeps the cursor after the last digit, where the next key is appended.
                    et_refund_quantity.setSelection(et_refund_quantity.getText().length());
                } else if (index == 11) {
                    String text = et_refund_quantity.getText().toString().trim();
                    // While still in replace mode, backspace empties the whole field ("3" to "");
                    // otherwise it drops one character ("50" to "5"), and on an empty field it
                    // does nothing.
                    if (ifallselected) {
                        et_refund_quantity.setText("");
                    } else if (text.length() > 0) {
                        et_refund_quantity.setText(text.substring(0, text.length() - 1));
                        et_refund_quantity.setSelection(et_refund_quantity.getText().length());
                    }
                    ifallselected = false;
                }
            }
        });

        findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String text = et_refund_quantity.getText().toString().trim();
                int printnums;
                try {
                    // An empty field saves 0; text outside the int range, such as eleven nines,
                    // throws, shows the toast and returns with the popup open and nothing written.
                    printnums = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    ToastUtils.showToastShort(R.string.refund_tip_pleaseinputquantity);
                    return;
                }
                // The value is set before the notify so that the rebound row reads the new count;
                // only this position is redrawn.
                productsandStock_productsAdapter.getPrintnums().set(position, printnums);
                productsandStock_productsAdapter.notifyItemChanged(position);
                dismiss();
            }
        });
        // Dismisses without saving, so the adapter keeps its old count.
        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.b_clear).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // After clear the field is empty and the flag false, so the next digit appends to
                // nothing, which has the same effect as replacing.
                et_refund_quantity.setText("");
                ifallselected = false;
            }
        });
    }

    @Override
    public View onCreateContentView() {
        // The layout must hold every id the constructor looks up (tv_title, et_refund_quantity,
        // vkv, b_confirm, iv_close, b_clear).
        return createPopupById(R.layout.popupwindow_editquantity);
    }
}
