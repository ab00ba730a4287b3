/*
 * Shows customer groups in a spinner as the group name followed by its discount, with the number
 * placed between two string resources. Rows match list indexes one to one. getmList hands back the
 * list the adapter reads, so a caller can map the chosen row to its group.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.net.model.GetCustomerGroupsModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * Customer groups with their discount, e.g. "VIP（折扣90%）"; row n is mList.get(n).
 */
public class Spinner_CustomerGroupsAdapter extends BaseAdapter {
    private Context context;
    private List<GetCustomerGroupsModel.DataBean.CustomerGroupListBean> mList;

    public Spinner_CustomerGroupsAdapter(Context context, List<GetCustomerGroupsModel.DataBean.CustomerGroupListBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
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
        // stripTrailingZeros with toPlainString drops trailing zeros without switching to
        // scientific notation: a discount of 90.0 prints as 90, and 100 is held as 1E+2 after
        // stripping but still prints as 100.
        GetCustomerGroupsModel.DataBean.CustomerGroupListBean group = mList.get(position);
        // same text the pickers put on the chosen group
        tv_name.setText(group.getGroup_name() + context.getString(R.string.customergroup_discount)
                + BigDecimal.valueOf(group.getGroup_discount()).stripTrailingZeros().toPlainString() + context.getString(R.string.customergroup_discount_tail));
        return convertView;
    }

    public List<GetCustomerGroupsModel.DataBean.CustomerGroupListBean> getmList() {
        return mList;
    }
}
