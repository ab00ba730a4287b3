/*
 * Feeds a spinner with stock change type codes and shows each known code as a localized label.
 * getView inflates the shared item_spinner row only when there is no view to reuse, then rewrites
 * its text, so every branch of the switch sets the text and a reused row never keeps an old label.
 * getmList returns the same list the adapter reads, so a caller maps a selected row back to its
 * code with getmList().get(row).
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.poscat.lite.R;

import java.util.List;

/**
 * Stock change types ("all", "8001", "8006", "8012", "8011") shown by name; row n is mList.get(n).
 */
public class Spinner_CargoTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> mList;

    public Spinner_CargoTypeAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the spinner shows nothing.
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
        // The code "all" maps to the catch-all label, and a code outside the five cases reaches
        // default and is shown as its own text.
        String type = mList.get(position);
        switch (type) {
            case "8001":
                tv_name.setText(R.string.Purchaseandwarehousing);
                break;
            case "8006":
                tv_name.setText(R.string.Allocationandwarehousing);
                break;
            case "8012":
                tv_name.setText(R.string.Distributionwarehousingbranchonly);
                break;
            case "8011":
                tv_name.setText(R.string.Requestlistbranchonly);
                break;
            case "all":
                tv_name.setText(R.string.cargotype_all);
                break;
            default:
                tv_name.setText(type);
                break;
        }
        return convertView;
    }

    public List<String> getmList() {
        return mList;
    }
}
