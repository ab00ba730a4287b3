/*
 * Lists recharge grades in a spinner, one formatted pay-and-gift line per row at the same list
 * index. getmList returns the list the adapter reads, so a caller maps the chosen row straight to
 * its grade.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.net.model.GetSettingModel;

import java.util.List;

/**
 * Recharge grades, e.g. "充100送20"; row n is mList.get(n).
 */
public class Spinner_RechargeSetsAdapter extends BaseAdapter {
    private Context context;
    private List<GetSettingModel.DataBean.RechargeGradeBean> mList;

    public Spinner_RechargeSetsAdapter(Context context, List<GetSettingModel.DataBean.RechargeGradeBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives no rows, so getView is never asked to format one.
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
        GetSettingModel.DataBean.RechargeGradeBean bean = mList.get(position);
        // The pattern receives pay first and gift second as format arguments; a grade with pay 100
        // and gift 20 fills the two placeholders with 100 and 20.
        tv_name.setText(String.format(context.getString(R.string.rechargehowmuchgifthowmuch), bean.getPay(), bean.getGift()));
        return convertView;
    }

    public List<GetSettingModel.DataBean.RechargeGradeBean> getmList() {
        return mList;
    }
}
