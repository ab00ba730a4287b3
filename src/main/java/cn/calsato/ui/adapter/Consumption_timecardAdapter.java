/*
 * Lists a customer's time-card products so the cashier can pick one card and set how many times to
 * deduct from it. updateView fills in missing deduction times, computes each amount and resets the
 * choices. Choices live in the static isSelected map, keyed by adapter position, so the map must
 * be rebuilt whenever the list changes. Row taps and checkbox taps go through choose, which allows
 * at most one true entry. The deduction-times button opens the edit popup with the bean and this
 * adapter, and getSelectedList hands the chosen card back with its amount recomputed.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.net.model.GetTimecardProductsModel;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.widget.popupwindow.EditquantityConsumption_timecardPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The customer's time-card products to consume. One card at a time is chosen (flag in the static
 * isSelected, keyed by position); its deduction times are edited with
 * EditquantityConsumption_timecardPopupWindow, and deduction_amount follows as unit price x times.
 */
public class Consumption_timecardAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty and is never null afterwards, because updateView swaps a null argument for a
     * new empty list.
     */
    private List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Static, so every instance of this adapter shares one map. Positions with no entry count as
     * unchosen in isChecked.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public Consumption_timecardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list, not a copy, so any change the caller makes shows on the next
     * bind.
     */
    public List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> gettimeCardProductsBeans() {
        return timeCardProductsBeans;
    }

    /**
     * A card without deduction times starts at 1 time (0 when none are left).
     */
    public void updateView(List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans) {
        this.timeCardProductsBeans = timeCardProductsBeans == null ? new ArrayList<GetTimecardProductsModel.DataBean.TimeCardProductsBean>() : timeCardProductsBeans;
        for (GetTimecardProductsModel.DataBean.TimeCardProductsBean bean : this.timeCardProductsBeans) {
            if (bean.getDeduction_times() == null) {
                // A bean with 5 times left gets 1, and one with 0 or null times gets 0. This keeps
                // the button text and the amount from starting at null.
                bean.setDeduction_times(bean.getTimes() != null && bean.getTimes() > 0 ? 1 : 0);
            }
            // The amount is computed here so each bean carries one before its first bind or any
            // getSelectedList call.
            updateDeductionAmount(bean);
        }
        // Runs after the list is replaced, so the map has exactly one false entry per new position
        // and any old choice is dropped.
        init();
        notifyDataSetChanged();
    }

    /**
     * Clears every choice.
     */
    public void init() {
        // The static field is assigned a new map rather than cleared, so the reset applies to
        // every instance at once.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            isSelected.put(i, false);
        }
    }

    private void updateDeductionAmount(GetTimecardProductsModel.DataBean.TimeCardProductsBean bean) {
        // A null unit price or null deduction times counts as 0, so the amount becomes 0 instead
        // of failing on unboxing.
        double unitprice = bean.getUnit_price() == null ? 0 : bean.getUnit_price();
        int times = bean.getDeduction_times() == null ? 0 : bean.getDeduction_times();
        // Example: unit price 12.5 and 3 times give 37.5 from CalculationUtils.mul.
        // NumberUtils.round2half_up turns that into a string, which Double.valueOf parses back
        // into the stored amount.
        bean.setDeduction_amount(Double.valueOf(NumberUtils.round2half_up(CalculationUtils.mul(unitprice, times))));
    }

    private boolean isChecked(int position) {
        Boolean checked = isSelected.get(position);
        // A missing key and an explicit false both read as unchosen, so the unboxing never meets
        // null.
        return checked != null && checked;
    }

    /**
     * Makes position the only chosen card, or clears it when it already was.
     */
    private void choose(int position) {
        // The new state is read before the loop clears every entry. Without that order, tapping
        // the chosen card would always select it again instead of clearing it.
        boolean checked = !isChecked(position);
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            isSelected.put(i, false);
        }
        // Example: card 2 is chosen. Tapping 2 stores false, so nothing is chosen. Tapping 0
        // stores true for 0 and false everywhere else.
        isSelected.put(position, checked);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_consumption_timecard, parent, false);
        return new Consumption_timecardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are reattached on every bind and capture this bind's position. choose runs
        // before the outside listener, so the listener already sees the new selection.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                choose(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        final Consumption_timecardViewHolder viewHolder = (Consumption_timecardViewHolder) holder;
        final GetTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean = timeCardProductsBeans.get(position);
        // The checkbox toggles itself when clicked, then choose rebinds every row. The rebind
        // resets the box from isSelected, which keeps the two in step. Unlike a row tap, this path
        // does not call the outside listener.
        viewHolder.cb_consumption.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                choose(position);
            }
        });
        viewHolder.cb_consumption.setChecked(isChecked(position));
        // Recomputed on each bind so any change to the bean's deduction times since the last bind
        // shows in the amount below.
        updateDeductionAmount(timeCardProductsBean);
        viewHolder.tv_name.setText(timeCardProductsBean.getName());
        viewHolder.tv_product.setText(timeCardProductsBean.getProduct_name());
        viewHolder.tv_unit.setText(timeCardProductsBean.getUnit());
        viewHolder.tv_unitprice.setText(NumberUtils.round2half_up(timeCardProductsBean.getUnit_price() == null ? 0 : timeCardProductsBean.getUnit_price()));
        viewHolder.tv_times.setText((timeCardProductsBean.getTimes() == null ? 0 : timeCardProductsBean.getTimes()) + "");
        // After updateView each bean has non-null deduction times, so this shows a number rather
        // than "null".
        viewHolder.b_deductiontimes.setText(timeCardProductsBean.getDeduction_times() + "");
        viewHolder.b_deductiontimes.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The popup receives the bean itself and this adapter, so it works on the same
                // object the row shows.
                new EditquantityConsumption_timecardPopupWindow(context, timeCardProductsBean, Consumption_timecardAdapter.this).showPopupWindow();
            }
        });
        viewHolder.tv_deductionamount.setText(NumberUtils.round2half_up(timeCardProductsBean.getDeduction_amount()));
    }

    @Override
    public int getItemCount() {
        return timeCardProductsBeans == null ? 0 : timeCardProductsBeans.size();
    }

    /**
     * The chosen cards in list order (at most one).
     */
    public List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> getSelectedList() {
        List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> selectedList = new ArrayList<>();
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            if (isChecked(i)) {
                // Recomputed so the returned bean carries the amount for its current deduction
                // times, even if the row was never rebound after an edit.
                updateDeductionAmount(timeCardProductsBeans.get(i));
                selectedList.add(timeCardProductsBeans.get(i));
            }
        }
        return selectedList;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    class Consumption_timecardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_consumption)
        CheckBox cb_consumption;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_product)
        TextView tv_product;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_unitprice)
        TextView tv_unitprice;
        @BindView(R.id.tv_times)
        TextView tv_times;
        @BindView(R.id.b_deductiontimes)
        Button b_deductiontimes;
        @BindView(R.id.tv_deductionamount)
        TextView tv_deductionamount;

        Consumption_timecardViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated binding class that ButterKnife
            // looks up by this holder's name.
            ButterKnife.bind(this, view);
        }
    }
}
