/*
 * Backs the category, supplier or brand filter spinner from one list of grouped product rows, and
 * the type passed in picks which field is shown. Rows are offset by one against the list: getCount
 * adds the leading all row and getView reads mList.get(position - 1). getItem instead takes a
 * plain list index, so a spinner selection s maps to getItem(s - 1). With a type outside 1 to 3 no
 * switch branch runs, and a reused row keeps the text it already had.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;

import java.util.List;

/**
 * Category (type 1), supplier (2) or brand (3) picker over one grouped PRODUCTS row each. Row 0
 * is the "all" entry and row n (n > 0) shows list entry n - 1.
 */
public class Spinner_CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<PRODUCTS> mList;
    /**
     * 1 shows category names, 2 supplier names and 3 brand names, and the same value picks the
     * wording of row 0.
     */
    private int type;

    public Spinner_CategoryAdapter(Context context, List<PRODUCTS> mList, int type) {
        this.context = context;
        this.mList = mList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list still gives one row, the all entry, so the spinner always has something to
        // select; three products give four rows.
        return mList == null ? 1 : mList.size() + 1;
    }

    /**
     * Takes a list index, not a row: callers pass the selected row minus 1. Out of range gives
     * null.
     */
    @Override
    public PRODUCTS getItem(int index) {
        // For example, row 0 becomes index -1 and returns null, and row 2 becomes index 1, the
        // second product.
        return mList == null || index < 0 || index >= mList.size() ? null : mList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        if (position == 0) {
            switch (type) {
                case 1:
                    tv_name.setText(R.string.all_catogories);
                    break;
                case 2:
                    tv_name.setText(R.string.all_suppliers);
                    break;
                case 3:
                    tv_name.setText(R.string.all_brands);
                    break;
            }
        } else {
            PRODUCTS product = mList.get(position - 1);
            switch (type) {
                case 1:
                    tv_name.setText(product.getCategory_name());
                    break;
                case 2:
                    tv_name.setText(product.getSupplier_name());
                    break;
                case 3:
                    tv_name.setText(product.getBrand_name());
                    break;
            }
        }
        return convertView;
    }
}
