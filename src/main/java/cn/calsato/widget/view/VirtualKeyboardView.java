package cn.calsato.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.poscat.lite.R;
import cn.calsato.ui.adapter.KeyBoardAdapter;
import cn.calsato.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Numeric keypad that slides in under an amount field. Callers take the key list (getValueList),
 * attach their own OnItemClickListener to getGridView() and write the pressed key into their
 * EditText, and hide the view from getLayoutBack(). Key positions:
 * 0 blank, 1 clear (settle layout), 2 blank, 3-11 the digits 1-9, 12 ".", 13 "0", 14 delete.
 */
public class VirtualKeyboardView extends LinearLayout {
    private static final int COLUMNS = 3;
    private static final int KEY_HEIGHT_DP = 56;

    private ArrayList<Map<String, String>> valueList = new ArrayList<>();
    private GridView gridView;
    private View layoutBack;
    private KeyBoardAdapter keyBoardAdapter;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_virtualkeyboard, this, true);
        layoutBack = findViewById(R.id.layoutBack);
        gridView = (GridView) findViewById(R.id.gv_keyboard);

        valueList.add(key("", null));
        Map<String, String> clear = key("", context.getString(R.string.keyboard_clear));
        clear.put(KeyBoardAdapter.KEY_SETTLE, "1");
        valueList.add(clear);
        valueList.add(key("", null));
        for (int i = 1; i <= 9; i++) {
            valueList.add(key(String.valueOf(i), null));
        }
        valueList.add(key(".", null));
        valueList.add(key("0", null));
        valueList.add(key("", context.getString(R.string.keyboard_delete)));

        keyBoardAdapter = new KeyBoardAdapter(context, valueList);
        gridView.setAdapter(keyBoardAdapter);
        fitGridHeight(context, gridView, valueList.size());
    }

    static Map<String, String> key(String name, String label) {
        Map<String, String> key = new HashMap<>();
        key.put(KeyBoardAdapter.KEY_NAME, name);
        if (label != null) {
            key.put(KeyBoardAdapter.KEY_LABEL, label);
        }
        return key;
    }

    /**
     * A GridView measured without a height limit shows only one row, so its height is fixed to
     * all rows of keys.
     */
    static void fitGridHeight(Context context, GridView gridView, int keys) {
        int rows = (keys + COLUMNS - 1) / COLUMNS;
        LayoutParams lp = (LayoutParams) gridView.getLayoutParams();
        lp.height = rows * ScreenUtils.dip2px(context, KEY_HEIGHT_DP) + (rows - 1) * ScreenUtils.dip2px(context, 1);
        gridView.setLayoutParams(lp);
    }

    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

    public View getLayoutBack() {
        return layoutBack;
    }

    public KeyBoardAdapter getKeyBoardAdapter() {
        return keyBoardAdapter;
    }
}
