/*
 * Provides a number pad popup for setting how many pieces of a time-card product are picked up.
 * left is computed once from the bean. The field starts at the current count. A TextWatcher puts
 * any edit that is not an integer, or is above left, back to the text before the edit and shows a
 * toast. The grid keyboard appends digits, with the first key replacing the shown text, and
 * handles backspace. Confirm checks the final text again, reads empty as 0, writes the count into
 * the bean, refreshes the adapter and closes.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.ui.adapter.Pickupparts_timecardAdapter;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.VirtualKeyboardView_fixed;

import java.util.ArrayList;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * Edits how many pieces of a deposited (time-card) product are picked up now: a whole number from
 * 0 to what is left (times - used_times).
 */
public class EditquantityPickupparts_timecardPopupWindow extends BasePopupWindow {

    private EditText et_refund_quantity;
    private boolean ifallselected = true; //是否全选: the first key replaces the shown number
    private ArrayList<Map<String, String>> valueList; //键盘按键集合
    /**
     * Snapshot taken in beforeTextChanged and used to undo a rejected edit.
     */
    private String before;

    public EditquantityPickupparts_timecardPopupWindow(Context context, final GetDepositProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean, final Pickupparts_timecardAdapter pickupparts_timecardAdapter) {
        super(context, ScreenUtils.dip2px(context, 420), ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindowFullScreen(false);
        setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.editpickupparts_title);
        // For example, times 10 and used_times 3 give left 7, so 8 is rejected.
        final int left = timeCardProductsBean.getTimes() - timeCardProductsBean.getUsed_times();

        et_refund_quantity = (EditText) findViewById(R.id.et_refund_quantity);
        EditTextUtils.setNotShowSoftInputOnFocus(et_refund_quantity);
        Integer current = timeCardProductsBean.getPickuppartsnumbers();
        // A null count is shown as 0.
        et_refund_quantity.setText(String.valueOf(current == null ? 0 : current));
        et_refund_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // setText also fires this callback, so reverting to before runs the check again on
                // text that was already accepted.
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is allowed while typing; confirm reads it as 0.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                // Out-of-range text is put back to the last accepted one.
                Integer quantity = parse(s.toString());
                // parse returns null on non-digits, and also on overflow such as "99999999999",
                // which is beyond int range.
                if (quantity == null) {
                    et_refund_quantity.setText(before);
                    ToastUtils.showToastShort(R.string.refund_tip_pleaseinputquantity);
                } else if (quantity > left) {
                    et_refund_quantity.setText(before);
                    ToastUtils.showToastShort(R.string.pickuppartsquantitycannotbegreaterthanleftquantity);
                }
            }
        });

        VirtualKeyboardView_fixed vkv = (VirtualKeyboardView_fixed) findViewById(R.id.vkv);
        valueList = vkv.getValueList();
        vkv.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0-8 and 10 are digits, 11 is backspace; the point (9) is ignored, counts are whole.
                if (position < 11 && position != 9 && position > -1) {
                    // If "3" is shown, pressing 5 gives "5"; pressing 2 after that gives "52",
                    // which the watcher undoes back to "5" when left is 7.
                    String text = ifallselected ? valueList.get(position).get("name")
                            : et_refund_quantity.getText().toString().trim() + valueList.get(position).get("name");
                    ifallselected = false;
                    et_refund_quantity.setText(text);
                    // The cursor is kept at the end so the next digit appends there.
                    et_refund_quantity.setSelection(et_refund_quantity.getText().length());
                } else if (position == 11) {
                    String text = et_refund_quantity.getText().toString().trim();
                    // The first key being backspace clears the whole field instead of one digit.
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
                // Empty text means none are picked up.
                Integer quantity = TextUtils.isEmpty(text) ? Integer.valueOf(0) : parse(text);
                if (quantity == null) {
                    ToastUtils.showToastShort(R.string.refund_tip_pleaseinputquantity);
                    return;
                }
                // The check is repeated on the final text before it is stored.
                if (quantity > left) {
                    ToastUtils.showToastShort(R.string.pickuppartsquantitycannotbegreaterthanleftquantity);
                    return;
                }
                // The count is written into the bean the adapter shows, and notifyDataSetChanged
                // redraws the list.
                timeCardProductsBean.setPickuppartsnumbers(quantity);
                pickupparts_timecardAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.b_clear).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_refund_quantity.setText("");
                // With the field empty, the next digit builds the same text whether it replaces or
                // appends.
                ifallselected = false;
            }
        });
    }

    private static Integer parse(String text) {
        try {
            // Integer.valueOf throws on text that is not a valid int; null tells callers the text
            // was rejected.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_editquantity);
    }
}
