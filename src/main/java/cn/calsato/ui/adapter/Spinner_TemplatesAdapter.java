/*
 * Fills a spinner with printer label templates, one row per template at the same list index,
 * showing its temp_name. getmList gives the caller the list behind the rows, so a selection maps
 * to its template object.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.bean.PRINTER_LBLBean;

import java.util.List;

/**
 * Barcode label templates by name; row n is mList.get(n).
 */
public class Spinner_TemplatesAdapter extends BaseAdapter {
    private Context context;
    private List<PRINTER_LBLBean.TemplatesBean> mList;

    public Spinner_TemplatesAdapter(Context context, List<PRINTER_LBLBean.TemplatesBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Zero rows for a null list keeps getItem and getView, which read mList without checks,
        // from running.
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
            // The item_spinner row is inflated only when there is no view to recycle; a recycled
            // row keeps its layout and just gets new text.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(mList.get(position).getTemp_name());
        return convertView;
    }

    public List<PRINTER_LBLBean.TemplatesBean> getmList() {
        return mList;
    }
}
