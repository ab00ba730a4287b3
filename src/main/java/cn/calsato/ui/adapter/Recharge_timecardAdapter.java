/*
 * Shows time card products as RecyclerView rows that act as a single choice held in selected, an
 * index that starts at -1. Clicking a row or its radio button calls setSelection, which stores the
 * position and redraws every row. Each bind checks the radio button only when its position equals
 * selected. getSelectedList turns that index into a list of at most one product. The rows show the
 * name, product, unit, times, expiry and price from each bean.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Recharge_timecardAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives; setProducts swaps the list
     * without init or a redraw.
     */
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> timeCardProductsBeans = new ArrayList<>();

    public List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> gettimeCardProductsBeans() {
        return timeCardProductsBeans;
    }

    public void setProducts(List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> timeCardProductsBeans) {
        this.timeCardProductsBeans = timeCardProductsBeans;
    }

    public void updateView(List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> timeCardProductsBeans) {
        this.timeCardProductsBeans = timeCardProductsBeans;
        // init reads size(), so a null list throws here even though getItemCount tolerates null.
        init();
        notifyDataSetChanged();
    }

    public Recharge_timecardAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false);
        return new Recharge_timecardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Selection is stored before the listener runs, so the listener sees getSelected() equal
        // to this position.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onLongClick(holder, position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        final Recharge_timecardViewHolder mViewHolder = (Recharge_timecardViewHolder) holder;

        final GetTimecardProductSettingModel.DataBean.TimeCardProductsBean timeCardProductsBean = timeCardProductsBeans.get(position);

        // The radio button only selects; it does not call mOnItemClickListener.
        mViewHolder.cb_recharge.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSelection(position);
            }
        });
        // Recomputed on each bind, so after setSelection exactly the selected row is checked, and
        // none while selected is -1 or past the end.
        mViewHolder.cb_recharge.setChecked(position==selected);
        //名称
        mViewHolder.tv_name.setText(timeCardProductsBean.getTime_card_name());
        //项目名称
        mViewHolder.tv_product.setText(timeCardProductsBean.getProduct_name());
        //单位
        mViewHolder.tv_unit.setText(timeCardProductsBean.getUnit());
        //次数
        mViewHolder.tv_times.setText(timeCardProductsBean.getTimes() + "");

        // A null or empty expiry date shows the forever-available text instead.
        if (TextUtils.isEmpty(timeCardProductsBean.getExpiry_date())) {
            mViewHolder.tv_expiredtime.setText(R.string.timecard_expiredtime_foreveravailable);
        } else {
            mViewHolder.tv_expiredtime.setText(timeCardProductsBean.getExpiry_date());
        }
        //充值金额
        mViewHolder.tv_rechargeamount.setText(timeCardProductsBean.getPrice() + "");

    }


    @Override
    public int getItemCount() {
        return timeCardProductsBeans == null ? 0 : timeCardProductsBeans.size();
    }

    class Recharge_timecardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_recharge)
        RadioButton cb_recharge;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_product)
        TextView tv_product;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_times)
        TextView tv_times;
        @BindView(R.id.tv_expiredtime)
        TextView tv_expiredtime;
        @BindView(R.id.tv_rechargeamount)
        TextView tv_rechargeamount;

        Recharge_timecardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private Recharge_timecardAdapter.OnItemClickListener mOnItemClickListener;
    private Recharge_timecardAdapter.OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(Recharge_timecardAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(Recharge_timecardAdapter.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder holder, int position);
    }

    // 用来存储 checkBox是否被选中
    public static HashMap<Integer, Boolean> isSelected;

    public void init() {
        // Fills one false per product in a static map; the selection logic in this class reads
        // selected, not this map.
        isSelected = new HashMap<Integer, Boolean>();
        // 添加数据
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Returns one bean when selected is within the list and an empty list otherwise; updateView
     * does not reset selected, so after switching to a list of 2, a selected of 4 gives an empty
     * list.
     */
    public List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> getSelectedList() {
        List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList = new ArrayList<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean>();
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            if (i==selected) {
                selectedList.add(timeCardProductsBeans.get(i));
            }
        }
        return selectedList;
    }


    public void setSelection(int position) {
        selected = position;
        // The whole list is redrawn because the previously checked row must be unchecked and its
        // position is not kept.
        notifyDataSetChanged();
    }

    private int selected = -1;

    public int getSelected() {
        return selected;
    }

}
