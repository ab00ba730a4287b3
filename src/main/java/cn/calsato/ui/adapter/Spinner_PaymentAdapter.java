/*
 * Shows payment method codes in a spinner, translating each one through the
 * DictionaryConstants.payment lookup. Rows match list indexes, so getmList().get(row) gives back
 * the code rather than the displayed name.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.constants.DictionaryConstants;

import java.util.List;

/**
 * Payment codes shown by their DictionaryConstants.payment name; row n is mList.get(n).
 */
public class Spinner_PaymentAdapter extends BaseAdapter {
    private Context context;
    private List<String> mList;

    public Spinner_PaymentAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty spinner.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
        // A code missing from the lookup yields null and falls back to the raw code below, so an
        // unknown payment still gets a visible label instead of an empty row.
        String payment = DictionaryConstants.payment.get(mList.get(position));
        tv_name.setText(payment == null ? mList.get(position) : payment);
        return convertView;
    }

    public List<String> getmList() {
        return mList;
    }
}
