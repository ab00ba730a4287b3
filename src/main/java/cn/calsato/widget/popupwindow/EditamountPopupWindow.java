/*
 * Popup for entering a refund amount for one order line with an on-screen keypad instead of the
 * system keyboard. The constructor wires three parts. A TextWatcher rolls the field back to its
 * previous text whenever the value is below zero or above the refundable maximum. The keypad grid
 * listener builds the text one key at a time. The confirm button writes the accepted amount to the
 * caller's amount TextView and to the bean at the given position in the caller's list, then
 * dismisses. The last text (before) and the ifallselected flag are the state these parts share.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.bean.RefundbysaleordernoEditBean;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.VirtualKeyboardView_fixed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

public class EditamountPopupWindow extends BasePopupWindow {

    private Animation enterAnim;
    private Animation exitAnim;
    private EditText editText;
    private EditText et_refund_amount;
    private boolean ifallselected; //是否全选
    private ArrayList<Map<String, String>> valueList; //键盘按键集合
    /**
     * Text as it stood just before the latest change; afterTextChanged puts it back when the new
     * value is out of range.
     */
    private String before;
    private TextView tv_refundquantity, tv_refundamount; //数量， 金额
    private List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans;
    private int position;
    private SALEORDERITEMS saleorderitem;
    /**
     * Upper limit for the amount; it is passed through NumberUtils.round2half_up before the
     * comparison.
     */
    private double canberefundamountmax;

    public EditamountPopupWindow(Context context,TextView tv_refundquantity,TextView tv_refundamount,List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans
            ,int position,SALEORDERITEMS saleorderitem,double canberefundamountmax) {
        // Width is 420 dp converted to pixels; the height wraps the content.
        super(context, ScreenUtils.dip2px(context, 420), ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindowFullScreen(false);
        setPopupGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        this.tv_refundquantity= tv_refundquantity;
        this.tv_refundamount= tv_refundamount;
        this.refundbysaleordernoEditBeans=refundbysaleordernoEditBeans;
        this.position=position;
        this.saleorderitem=saleorderitem;
        this.canberefundamountmax=canberefundamountmax;
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.refund_editamount);

        ImageView iv_close = findViewById(R.id.iv_close);

        et_refund_amount = findViewById(R.id.et_refund_amount);

        // Keeps the system keyboard from showing, so input comes only from the keypad.
        EditTextUtils.setNotShowSoftInputOnFocus(et_refund_amount);

        // The keypad listener writes through editText, which refers to the same field as
        // et_refund_amount.
        editText=et_refund_amount;
        enterAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);

        VirtualKeyboardView_fixed virtualKeyboardView = findViewById(R.id.vkv);

        // Key labels indexed by grid position; a key press appends the "name" entry of the pressed
        // key.
        valueList= virtualKeyboardView.getValueList();

        et_refund_amount.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        before=s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        // Empty text is accepted, so clearing or deleting every character never
                        // causes a rollback.
                        if (TextUtils.isEmpty(s.toString())) {
                            return;
                        }
                        // Comparing bit patterns works here because every negative double,
                        // including -0.0, has its sign bit set and so gives a negative long, below
                        // the bits of 0, which are 0. setText(before) runs this watcher again with
                        // the old text, and that text passes the checks.
                        if (Double.doubleToLongBits(Double.valueOf(s.toString()))< Double.doubleToLongBits(0)) {
                            et_refund_amount.setText(before);
                            ToastUtils.showToastShort(R.string.amountcannotbelessequalzero);
                            return;
                        }
                        // For two non-negative doubles the bit patterns sort the same way as the
                        // values, so this acts as a plain greater-than. With a maximum of 50,
                        // pressing 5, 0 and 1 gives "501", which is rolled back to "50" with a
                        // toast.
                        if (Double.doubleToLongBits(Double.valueOf(s.toString()))>Double.doubleToLongBits(Double.valueOf(NumberUtils.round2half_up(canberefundamountmax)))) {
                            et_refund_amount.setText(before);
                            ToastUtils.showToastShort(R.string.refundsamountcannotbegreaterthansettleamount);
                            return;
                        }
                    }
                }
        );

        virtualKeyboardView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editText != null) {
                    String strnum = "";
                    // Positions 0 to 8 and 10 are treated as digit keys; 9 is the decimal point
                    // and 11 is backspace.
                    if (position < 11 && position != 9 && position > -1) { // 0-9按键

                        if (ifallselected) {    //重新选择，直接覆盖
                            strnum = valueList.get(position).get("name");
                        } else {
                            // Otherwise the key's label is appended to the current trimmed text,
                            // and the cursor is then moved to the end.
                            strnum = editText.getText().toString().trim();
                            strnum = strnum + valueList.get(position).get("name");
                        }

                        editText.setText(strnum);
                        Editable ea = editText.getText();
                        editText.setSelection(ea.length());
                        ifallselected = false;

                    } else {

                        if (position > -1) { // 点击.或退格键

                            if (position == 9) {    // 点击.
                                if (!ifallselected) {
                                    strnum = editText.getText().toString().trim();
                                    // Only one decimal point is allowed; pressing it a second time
                                    // does nothing.
                                    if (strnum.contains(".")) {
                                        return;
                                    }
                                    // A point typed into empty text becomes "0.", which
                                    // Double.valueOf in the watcher parses as 0.0.
                                    if (strnum.length() == 0) {
                                        strnum = "0";
                                    }
                                    strnum = strnum + valueList.get(position).get("name");
                                    editText.setText(strnum);
                                    Editable ea = editText.getText();
                                    editText.setSelection(ea.length());

                                }
                            }
                            if (position == 11) { // 点击退格键
                                if (ifallselected) {    //重新选择，直接覆盖
                                    strnum = "";
                                    editText.setText(strnum);
                                } else {
                                    strnum = editText.getText().toString().trim();
                                    if (strnum.length() > 0) {
                                        // Removes the last character; when the text is empty
                                        // nothing changes.
                                        strnum = strnum.substring(0, strnum.length() - 1);
                                        editText.setText(strnum);
                                        Editable ea = editText.getText();
                                        editText.setSelection(ea.length());
                                    }
                                }

                                ifallselected = false;
                            }

                        }
                    }


                }
            }
        });

        Button b_confirm= findViewById(R.id.b_confirm);

        Button b_clear= findViewById(R.id.b_clear);


        b_confirm.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Empty input is refused with a toast, and the popup stays open.
                if (TextUtils.isEmpty(et_refund_amount.getText().toString())) {

                    ToastUtils.showToastShort(R.string.refund_tip_pleaseinputamount);
                    return;
                }
                // The TextView shows the rounded value, while the bean keeps the text exactly as
                // it was typed.
                tv_refundamount.setText(NumberUtils.round2half_up(Double.valueOf(et_refund_amount.getText().toString())) + "");
                refundbysaleordernoEditBeans.get(position).setAmount(et_refund_amount.getText().toString());
                dismiss();
            }

        });
        iv_close.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }

        });
        b_clear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                editText.setText("");
            }
        });
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_editamount);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returns null, so no dismiss animation is supplied.
        return null;
    }

}
