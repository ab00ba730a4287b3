/*
 * Feeds an employee spinner whose first row stands for no employee, so every other row is offset
 * by one against the list. getCount, getItem and getView each apply that offset. A caller reading
 * getmList directly must subtract one from the selected row itself.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.entity.EMPLOYEES;

import java.util.List;

/**
 * Employees with a leading "none" row: row 0 is no employee and row n (n > 0) is mList.get(n - 1).
 */
public class Spinner_EmployeesAdapter extends BaseAdapter {
    private Context context;
    private List<EMPLOYEES> mList;

    public Spinner_EmployeesAdapter(Context context, List<EMPLOYEES> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list still shows the none row; two employees give three rows.
        return mList == null ? 1 : mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns null rather than an employee, so callers must handle null for the none
        // choice.
        return position == 0 ? null : mList.get(position - 1);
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
            tv_name.setText(R.string.none);
        } else {
            tv_name.setText(mList.get(position - 1).getEmployee_name());
        }
        return convertView;
    }

    public List<EMPLOYEES> getmList() {
        return mList;
    }
}
