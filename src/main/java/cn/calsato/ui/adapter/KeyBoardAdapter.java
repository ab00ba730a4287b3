package cn.calsato.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.poscat.lite.R;

import java.util.List;
import java.util.Map;

/**
 * Keys of the virtual keyboards (widget.view.VirtualKeyboardView*). Each key is a map: "name" is
 * the character the key types (what callers append), "label" the text shown when it differs
 * (clear, delete), "settle" marks a key that only the settle layout shows. A key with neither
 * name nor label is an empty, unclickable cell.
 */
public class KeyBoardAdapter extends BaseAdapter {
    public static final String KEY_NAME = "name";
    public static final String KEY_LABEL = "label";
    public static final String KEY_SETTLE = "settle";

    private Context context;
    private List<Map<String, String>> valueList;
    private boolean ifsettle;

    public KeyBoardAdapter(Context context, List<Map<String, String>> valueList) {
        this.context = context;
        this.valueList = valueList;
    }

    /**
     * Settle layout: the keys marked "settle" (the clear key of the top row) are shown and
     * clickable. Without it they are blank.
     */
    public void setIfsettle(boolean ifsettle) {
        this.ifsettle = ifsettle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return valueList == null ? 0 : valueList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Map<String, String> key = valueList.get(position);
        if (key.containsKey(KEY_SETTLE) && !ifsettle) {
            return false;
        }
        return !TextUtils.isEmpty(getLabel(key));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_key = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_virtualkeyboard, parent, false));
        // Blank cells stay in the grid (empty text), so the positions callers rely on stay fixed.
        tv_key.setText(isEnabled(position) ? getLabel(valueList.get(position)) : "");
        return tv_key;
    }

    private String getLabel(Map<String, String> key) {
        String label = key.get(KEY_LABEL);
        return label != null ? label : key.get(KEY_NAME);
    }
}
