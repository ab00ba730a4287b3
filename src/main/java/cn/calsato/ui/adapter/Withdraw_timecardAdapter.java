/*
 * Shows a list of time card beans in a RecyclerView with one checkbox per row, and keeps which
 * rows are checked in a map keyed by position. updateView stores a new list, then calls init to
 * reset every position to unchecked before redrawing. onBindViewHolder wires two click paths: a
 * row click makes the clicked row the only checked one, and a checkbox click flips just its own
 * row. getSelectedList reads the same map back against the list last passed to updateView.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.net.model.GetTimecardProductsModel;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A customer's time cards with a checkbox per row, for the withdraw page. A row click checks only
 * that row; the checkbox toggles its own row.
 */
public class Withdraw_timecardAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as an empty list, so init, getItemCount and getSelectedList work before the first
     * updateView; updateView then holds the caller's list reference itself.
     */
    private List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans = new ArrayList<>();
    /**
     * Checked state per adapter position; a position missing from the map reads as unchecked
     * through isChecked.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public Withdraw_timecardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Order matters: init must run after the new list is stored, so the map gets one false entry
     * per new row (a 3-card list yields 0, 1 and 2 all false) and old checks never carry over to
     * another list.
     */
    public void updateView(List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans) {
        this.timeCardProductsBeans = timeCardProductsBeans;
        init();
        notifyDataSetChanged();
    }

    /**
     * Unchecks every row.
     */
    public void init() {
        // Building a new map also drops entries left over from a longer previous list.
        isSelected = new HashMap<>();
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Withdraw_timecardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_withdraw_timecard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Row click sets every position to false except the clicked one, then redraws all rows,
        // since any previously checked row may change.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                for (int i = 0; i < timeCardProductsBeans.size(); i++) {
                    isSelected.put(i, i == position);
                }
                notifyDataSetChanged();
            }
        });
        Withdraw_timecardViewHolder viewHolder = (Withdraw_timecardViewHolder) holder;
        // Checkbox click flips only this position from its current map value and redraws just this
        // row; other checked rows stay checked, so several cards can be selected this way.
        viewHolder.cb_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected.put(position, !isChecked(position));
                notifyItemChanged(position);
            }
        });
        // Set from the map on every bind, because a recycled holder still shows the checked state
        // of the row it last held.
        viewHolder.cb_withdraw.setChecked(isChecked(position));
        GetTimecardProductsModel.DataBean.TimeCardProductsBean bean = timeCardProductsBeans.get(position);
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_product.setText(bean.getProduct_name());
        // Null counts show as 0; for example, times null and used_times 4 show "0" and "4".
        viewHolder.tv_times.setText((bean.getTimes() == null ? 0 : bean.getTimes()) + "");
        viewHolder.tv_usedtimes.setText((bean.getUsed_times() == null ? 0 : bean.getUsed_times()) + "");
        // A null price leaves the text empty rather than showing 0; otherwise the value goes
        // through NumberUtils.round2half_up.
        viewHolder.tv_price.setText(bean.getPrice() == null ? "" : NumberUtils.round2half_up(bean.getPrice()) + "");
    }

    /**
     * A missing key or a null value both count as unchecked, so positions that never went through
     * init read false.
     */
    private boolean isChecked(int position) {
        Boolean checked = isSelected.get(position);
        return checked != null && checked;
    }

    @Override
    public int getItemCount() {
        return timeCardProductsBeans == null ? 0 : timeCardProductsBeans.size();
    }

    /**
     * The checked cards in list order.
     */
    public List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> getSelectedList() {
        List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> selectedList = new ArrayList<>();
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            if (isChecked(i)) {
                selectedList.add(timeCardProductsBeans.get(i));
            }
        }
        return selectedList;
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor from the item_withdraw_timecard
     * layout.
     */
    class Withdraw_timecardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_withdraw)
        CheckBox cb_withdraw;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_product)
        TextView tv_product;
        @BindView(R.id.tv_times)
        TextView tv_times;
        @BindView(R.id.tv_usedtimes)
        TextView tv_usedtimes;
        @BindView(R.id.tv_price)
        TextView tv_price;

        Withdraw_timecardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
