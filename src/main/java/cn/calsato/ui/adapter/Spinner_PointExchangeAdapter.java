/*
 * Lists point exchange grades in a spinner behind a leading prompt row, so each list entry sits
 * one row below its index. getView formats each grade from the pointhowmuchexchangeamounthowmuch
 * pattern with its point count and amount. getItem returns null for the prompt, so a caller can
 * tell no choice apart from a grade.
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
 * Point exchange grades with a leading prompt row: row 0 is no grade and row n (n > 0) is
 * mList.get(n - 1).
 */
public class Spinner_PointExchangeAdapter extends BaseAdapter {
    private Context context;
    private List<GetSettingModel.DataBean.PointExchangeGradeBean> mList;

    public Spinner_PointExchangeAdapter(Context context, List<GetSettingModel.DataBean.PointExchangeGradeBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list still yields the prompt row; three grades give four rows.
        return mList == null ? 1 : mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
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
            tv_name.setText(R.string.chooseset);
        } else {
            GetSettingModel.DataBean.PointExchangeGradeBean bean = mList.get(position - 1);
            // Unless the pattern uses explicit argument positions, its first placeholder receives
            // the point count and its second the amount.
            tv_name.setText(String.format(context.getString(R.string.pointhowmuchexchangeamounthowmuch), bean.getPoint(), bean.getAmount()));
        }
        return convertView;
    }

    public List<GetSettingModel.DataBean.PointExchangeGradeBean> getmList() {
        return mList;
    }
}
