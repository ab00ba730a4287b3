/*
 * Popup for choosing how many times to deduct from one time-card product, entered with an
 * on-screen keypad. The constructor wires a TextWatcher that rolls the field back to its previous
 * text when the whole-number value is below zero or above the product's remaining times. It also
 * wires a keypad listener that appends digits or removes the last one. The confirm button stores
 * the count in the bean and refreshes the adapter. The bean and adapter are the caller's own
 * objects, so confirming changes the caller's list directly.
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
import cn.calsato.net.model.GetTimecardProductsModel;
import cn.calsato.ui.adapter.Consumption_timecardAdapter;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.VirtualKeyboardView_fixed;

import java.util.ArrayList;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

public class EditquantityConsumption_timecardPopupWindow extends BasePopupWindow {

    private Animation enterAnim;
    private Animation exitAnim;
    private EditText editText;
    private EditText et_refund_quantity;
    private boolean ifallselected; //是否全选
    private ArrayList<Map<String, String>> valueList; //键盘按键集合
    private GetTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    /**
     * Text from just before the latest change; the watcher restores it when the new count is out
     * of range.
     */
    private String before;
    private Consumption_timecardAdapter consumption_timecardAdapter;

    public EditquantityConsumption_timecardPopupWindow(Context context, GetTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean,Consumption_timecardAdapter consumption_timecardAdapter) {
        // Width is 420 dp converted to pixels; the height wraps the content.
        super(context, ScreenUtils.dip2px(context, 420), ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindowFullScreen(false);
        this.timeCardProductsBean =timeCardProductsBean;
        this.consumption_timecardAdapter=consumption_timecardAdapter;
        setPopupGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.refund_editquantity);

        ImageView iv_close = findViewById(R.id.iv_close);

        et_refund_quantity = findViewById(R.id.et_refund_quantity);

        // Keeps the system keyboard from showing, so digits come only from the keypad.
        EditTextUtils.setNotShowSoftInputOnFocus(et_refund_quantity);


        editText=et_refund_quantity;

        enterAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);

        VirtualKeyboardView_fixed virtualKeyboardView = findViewById(R.id.vkv);

        valueList= virtualKeyboardView.getValueList();

        et_refund_quantity.addTextChangedListener(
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
                    if (TextUtils.isEmpty(s.toString())) {
                        return;
                    }
                    // Parses the text as a whole number; the keypad listener below gives position
                    // 9 no action, so no decimal point is ever added.
                    if (Integer.valueOf(s.toString())<0) {
                        et_refund_quantity.setText(before);
                        ToastUtils.showToastShort(R.string.quantitycannotbelessequalzero);
                        return;
                    }
                    // With 3 times left and "1" in the field, pressing 2 makes "12", which is
                    // rolled back to "1" with a toast.
                    if (Integer.valueOf(s.toString())>timeCardProductsBean.getTimes()) {
                        et_refund_quantity.setText(before);
                        ToastUtils.showToastShort(R.string.deducttimescannotbemorethantimesleft);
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
                    // Positions 0 to 8 and 10 are digit keys whose "name" label is appended, or
                    // replaces the text when ifallselected is set.
                    if (position < 11 && position != 9 && position > -1) { // 0-9按键

                        if (ifallselected) {    //重新选择，直接覆盖
                            strnum = valueList.get(position).get("name");
                        } else {
                            strnum = editText.getText().toString().trim();
                            strnum = strnum + valueList.get(position).get("name");
                        }

                        editText.setText(strnum);
                        Editable ea = editText.getText();
                        editText.setSelection(ea.length());
                        ifallselected = false;

                    } else {

                        // Only backspace at position 11 has an action here; position 9 falls
                        // through and changes nothing.
                        if (position > -1) {

                            if (position == 11) { // 点击退格键
                                if (ifallselected) {	//重新选择，直接覆盖
                                    strnum = "";
                                    editText.setText(strnum);
                                } else {
                                    strnum = editText.getText().toString().trim();
                                    // Removes the last character; when the text is empty nothing
                                    // changes.
                                    if(strnum.length()>0) {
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
                // An empty field is stored as zero deductions rather than being refused.
                if (TextUtils.isEmpty(et_refund_quantity.getText().toString())) {
                    timeCardProductsBean.setDeduction_times(0);
                }else {
                    timeCardProductsBean.setDeduction_times(Integer.valueOf(et_refund_quantity.getText().toString()));
                }
                // Redraws the adapter's list so the new deduction count shows.
                consumption_timecardAdapter.notifyDataSetChanged();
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
        return createPopupById(R.layout.popupwindow_editquantityconsumption_timcard);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returns null, so no dismiss animation is supplied.
        return null;
    }

}
