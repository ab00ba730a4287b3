/*
 * Builds an always-shown 12-key pad. It inflates its layout, fills key maps for 1-9, "." and "0"
 * plus a labelled delete through VirtualKeyboardView.key, and gives them to a KeyBoardAdapter on
 * the grid. Callers read positions from getValueList and handle presses on getGridView themselves.
 */
package cn.calsato.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.poscat.lite.R;
import cn.calsato.ui.adapter.KeyBoardAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Always visible keypad of the edit popups (R.id.vkv). Key positions: 0-8 the digits 1-9,
 * 9 ".", 10 "0", 11 delete. Callers attach their OnItemClickListener to getGridView().
 */
public class VirtualKeyboardView_fixed extends LinearLayout {
    private ArrayList<Map<String, String>> valueList = new ArrayList<>();
    private GridView gridView;

    public VirtualKeyboardView_fixed(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView_fixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_virtualkeyboard_fixed, this, true);
        gridView = (GridView) findViewById(R.id.gv_keyboard);
        for (int i = 1; i <= 9; i++) {
            valueList.add(VirtualKeyboardView.key(String.valueOf(i), null));
        }
        valueList.add(VirtualKeyboardView.key(".", null));
        valueList.add(VirtualKeyboardView.key("0", null));
        // Delete has an empty name and only a label, so key handlers test its position, not its
        // text.
        valueList.add(VirtualKeyboardView.key("", context.getString(R.string.keyboard_delete)));
        gridView.setAdapter(new KeyBoardAdapter(context, valueList));
        // 12 keys in 3 columns make 4 rows: the height is 4 key heights of 56 dp plus 3 dp of
        // gaps.
        VirtualKeyboardView.fitGridHeight(context, gridView, valueList.size());
    }

    public ArrayList<Map<String, String>> getValueList() {
        // Returns the field itself, not a copy.
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }
}
