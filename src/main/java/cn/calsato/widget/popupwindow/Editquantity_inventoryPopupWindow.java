/*
 * Edits the counted quantity of one row in an inventory list, in a popup 420dp wide pinned to the
 * top centre of the screen. Input comes from an on-screen keypad grid and from hardware key
 * events, which edit the same EditText and share the ifallselected flag. While that flag is set,
 * the first keypad press replaces the preset quantity instead of appending to it. A TextWatcher
 * rolls back any text that parses to a negative number. Confirm rejects empty text, a lone "." and
 * zero, then writes the raw text into the adapter's change list at the row position, refreshes the
 * adapter and dismisses.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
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
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.adapter.InventoryAdapter;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.VirtualKeyboardView_fixed;

import java.util.ArrayList;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * 用于编辑盘点商品的数量WindowPopup
 */
public class Editquantity_inventoryPopupWindow extends BasePopupWindow {
    /**
     * Points to the most recently constructed instance; the constructor assigns it and nothing
     * here clears it, so it keeps referring to a dismissed popup until another one is built.
     */
    public static Editquantity_inventoryPopupWindow editquantityPopupWindow;
    /* 文本改变前的内容，输入非法时用于恢复 */
    private String before;
    /* 用于显示编辑窗口的商品数量的EditText */
    private EditText et_refund_quantity;
    private Animation enterAnim, exitAnim;

    /* 存储虚拟键盘键值的List */
    private ArrayList<Map<String, String>> valueList;

    /**
     * Alias of et_refund_quantity that the keypad, clear and hardware-key handlers all edit; the
     * keypad handler returns early while it is null.
     */
    private EditText editText;

    /* 要编辑的是第几项 */
    private int position;
    /* 标记编辑文本框的内容是否全选状态 */
    private boolean ifallselected;

    /**
     * @param context         应用程序上下文
     * @param original_price  初始数量
     * @param inventoryAdapter  用于显示库存的适配器
     * @param position        要编辑的是第几项
     */
    public Editquantity_inventoryPopupWindow(final Context context, String original_price, final InventoryAdapter inventoryAdapter, final int position) {
        // Width is 420dp converted to pixels for this device and height wraps the content; the
        // findViewById calls below look up views in the layout returned by onCreateContentView.
        super(context, ScreenUtils.dip2px(context,420),ViewGroup.LayoutParams.WRAP_CONTENT);
        editquantityPopupWindow=this;
        //窗口出现在屏幕顶部
        setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.position = position;
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.refund_editquantity);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        et_refund_quantity = (EditText) findViewById(R.id.et_refund_quantity);
        EditTextUtils.setNotShowSoftInputOnFocus(et_refund_quantity);
        editText=et_refund_quantity;
        enterAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        VirtualKeyboardView_fixed vkv=(VirtualKeyboardView_fixed) findViewById(R.id.vkv);
        // valueList is indexed by grid position, and each entry's "name" value is the text that
        // key contributes.
        valueList = vkv.getValueList();
        Button b_confirm = (Button) findViewById(R.id.b_confirm);
        Button b_clear= (Button)findViewById(R.id.b_clear);
        et_refund_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot is taken before every change, including the setText calls made by
                // this class, so afterTextChanged can restore whatever the field held just before.
                Editquantity_inventoryPopupWindow.this.before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and text that does not parse as a number, such as a lone ".", are
                // left alone because they are intermediate states while typing.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                double value;
                try {
                    value = Double.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // doubleToLongBits is negative exactly when the sign bit is set, so this catches
                // any negative value, including -0.0. The field is restored to the pre-change
                // text, and that setText runs this watcher again with the restored text.
                if (Double.doubleToLongBits(value)<0) {
                    et_refund_quantity.setText(before);
                    ToastUtils.showToastShort(R.string.quantitycannotbelessequalzero);
                    return;
                }
            }
        });


        //创建一个监听器监听虚拟键盘被点击
        vkv.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if(editText == null){
                    return;
                }

                // Grid indexes 0 to 10, except 9, are ordinary keys. When ifallselected is set,
                // the key's value replaces the whole field; otherwise it is appended to the
                // trimmed text. Example: if the field shows 2 and the key's value is 5, the result
                // is 5 in the first case and 25 in the second. Either way the flag is then
                // cleared, so later presses append.
                if(index<11&&index!=9&&index>-1){
                    String temp = ifallselected?valueList.get(index).get("name"):editText.getText().toString().trim() + valueList.get(index).get("name");
                    editText.setText(temp);
                    //将文本光标定位到上次输入文字的后面
                    Editable et = editText.getText();
                    editText.setSelection(et.length());
                    ifallselected = false;
                }else if(index>-1){
                    // The index-9 key appends its value only while the field is not all-selected
                    // and holds no "." yet. Pressed while all-selected, it does nothing and the
                    // flag stays set.
                    if(index==9&&!ifallselected){
                        String temp = editText.getText().toString().trim();
                        //输入的.数量不能多余1
                        if(!temp.contains(".")) {
                            temp += valueList.get(index).get("name");
                            editText.setText(temp);
                            //将文本光标定位到上次输入文字的后面
                            Editable et = editText.getText();
                            editText.setSelection(et.length());
                        }
                    }
                    // Index 11 deletes. When all-selected it empties the field; otherwise it drops
                    // the last character of the trimmed text, so 3.5 becomes "3.", and on empty
                    // text it does nothing. The flag is cleared in every case.
                    if(index==11){
                        if(ifallselected){
                            editText.setText("");
                        }else{
                            String temp = editText.getText().toString().trim();
                            if(temp.length()>0){
                                String mnumber = temp.substring(0,temp.length()-1);
                                editText.setText(mnumber);
                                //将文本光标定位到上次输入文字的后面
                                Editable et = editText.getText();
                                editText.setSelection(et.length());
                            }
                        }
                        ifallselected = false;
                    }
                }
            }
        });
        //监听确认按钮被点击
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // A lone "." is refused here because the parse below could not read it as a
                // number.
                if (TextUtils.isEmpty(et_refund_quantity.getText().toString()) || ".".equals(et_refund_quantity.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_pleaseinputquantity);
                    return;
                }
                // Comparing bit patterns with those of +0.0 catches any text that parses to
                // positive zero, such as 0, 0.0 or 00.
                if (Double.doubleToLongBits(Double.valueOf(et_refund_quantity.getText().toString())) == Double.doubleToLongBits(0)) {
                    ToastUtils.showToastShort(R.string.refund_tip_quantitycannotbezero);
                    return;
                }
                // The raw field text, not a reformatted number, is stored in this row's slot of
                // the change list, which must already have an entry at position. updateView then
                // redraws from the adapter's own product list and that change list.
                inventoryAdapter.getChangelist().set(position, et_refund_quantity.getText().toString());
                inventoryAdapter.updateView(inventoryAdapter.getproducts(), inventoryAdapter.getChangelist());
                dismiss();
            }
        });
        //监听x被点击
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dismiss();
            }
        });
        //监听清空按钮被点击
        b_clear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Clearing leaves ifallselected unchanged, so if the flag is still set the next
                // keypad press again replaces rather than appends.
                editText.setText("");
            }
        });
        // The field is preset with the formatted starting quantity, which fires the TextWatcher
        // like any other change; original_price has to parse as a double.
        et_refund_quantity.setText(NumberUtils.formatTotalqty(Double.valueOf(original_price)));
        // Products whose scale flag is null or 0 start all-selected, so the first keypad press
        // replaces the preset quantity; products with any other scale flag start in append mode.
        if(inventoryAdapter.getproducts().get(position).getScale_flag()!=null&&inventoryAdapter.getproducts().get(position).getScale_flag()!=0){
            ifallselected=false;
        }else{
            ifallselected=true;
        }
    }
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_editquantity);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returning null gives the popup no dismiss animation.
        return null;
    }

    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        // Events with device id -1 go straight to the superclass. For other devices only key-down
        // events are handled here, and key-up events also reach the superclass.
        if (event.getDeviceId()!=-1) {
            boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
            int keyCode=event.getKeyCode();
            if(down){
                switch (keyCode) {
                    // Both Enter keys click the confirm button, so the same validation and save
                    // path runs.
                    case KeyEvent.KEYCODE_ENTER:
                        findViewById(R.id.b_confirm).performClick();
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        findViewById(R.id.b_confirm).performClick();
                        return true;
                    // Follows the same delete rule as keypad index 11, including clearing the
                    // flag.
                    case KeyEvent.KEYCODE_DEL://backspace
                        if(ifallselected){
                            editText.setText("");
                        }else{
                            String temp = editText.getText().toString().trim();
                            if(temp.length()>0){
                                String mnumber = temp.substring(0,temp.length()-1);
                                editText.setText(mnumber);
                                //将文本光标定位到上次输入文字的后面
                                Editable et = editText.getText();
                                editText.setSelection(et.length());
                            }
                        }
                        ifallselected = false;
                        return true;
                    // Like keypad index 9, a "." is appended only when the field is not
                    // all-selected and holds no "." yet.
                    case KeyEvent.KEYCODE_NUMPAD_DOT:
                    case KeyEvent.KEYCODE_PERIOD:
                        if(!ifallselected){
                            String temp = editText.getText().toString().trim();
                            //输入的.数量不能多余1
                            if(!temp.contains(".")) {
                                temp += ".";
                                editText.setText(temp);
                                //将文本光标定位到上次输入文字的后面
                                Editable et = editText.getText();
                                editText.setSelection(et.length());
                            }
                        }
                        return true;
                    // Digit keys from the top row and the numeric pad append at the end regardless
                    // of ifallselected and leave the flag unchanged. Keypad presses differ: they
                    // replace the text while the flag is set.
                    case KeyEvent.KEYCODE_0:
                        editText.append("0");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_0:
                        editText.append("0");
                        return true;
                    case KeyEvent.KEYCODE_1:
                        editText.append("1");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_1:
                        editText.append("1");
                        return true;
                    case KeyEvent.KEYCODE_2:
                        editText.append("2");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_2:
                        editText.append("2");
                        return true;
                    case KeyEvent.KEYCODE_3:
                        editText.append("3");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_3:
                        editText.append("3");
                        return true;
                    case KeyEvent.KEYCODE_4:
                        editText.append("4");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_4:
                        editText.append("4");
                        return true;
                    case KeyEvent.KEYCODE_5:
                        editText.append("5");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_5:
                        editText.append("5");
                        return true;
                    case KeyEvent.KEYCODE_6:
                        editText.append("6");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_6:
                        editText.append("6");
                        return true;
                    case KeyEvent.KEYCODE_7:
                        editText.append("7");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_7:
                        editText.append("7");
                        return true;
                    case KeyEvent.KEYCODE_8:
                        editText.append("8");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_8:
                        editText.append("8");
                        return true;
                    case KeyEvent.KEYCODE_9:
                        editText.append("9");
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_9:
                        editText.append("9");
                        return true;
                    // Any other key-down is left to the superclass.
                    default:
                        return super.onDispatchKeyEvent(event);
                }
            }
        }
        return super.onDispatchKeyEvent(event);
    }
}
