/*
 * Lists time-card products, each row showing name, barcode, unit, price, total times, used times
 * and the remainder, with a checkbox and a button that opens a quantity editor popup. Checked rows
 * live in the static isSelected map keyed by position; updateView swaps in a new list, resets the
 * map through init and redraws. Tapping a row checks it alone and calls the click listener,
 * tapping its checkbox toggles just that row, and getSelectedList gathers the checked products.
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
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.widget.popupwindow.EditquantityPickupparts_timecardPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Pickupparts_timecardAdapter extends RecyclerView.Adapter {
    private Context           context;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Static, so all instances share it; init rebuilds it with a false entry for each index of the
     * current list.
     */
    public static HashMap<Integer, Boolean> isSelected;

    public Pickupparts_timecardAdapter(Context context) {
        this.context = context;
    }

    public List<GetDepositProductsModel.DataBean.TimeCardProductsBean> gettimeCardProductsBeans() {
        return timeCardProductsBeans;
    }

    /**
     * Sets the data without init or a redraw; binding rows reads isSelected entries for them,
     * which updateView creates.
     */
    public void setProducts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans) {
        this.timeCardProductsBeans = timeCardProductsBeans;
    }

    public void updateView(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans) {
        this.timeCardProductsBeans = timeCardProductsBeans;
        init();
        notifyDataSetChanged();
    }

    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View                            view   = LayoutInflater.from(context).inflate(R.layout.item_pickupparts_timecard, parent, false);
        return new Pickupparts_timecardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The tapped row becomes the only checked one: the loop walks keys 0 to size minus
                // one made by init, and the full redraw refreshes every checkbox.
                isSelected.put(position, true);
                for (int i = 0; i < isSelected.size(); i++) {
                    if (i != position) {
                        isSelected.put(i, false);
                    }
                }
                notifyDataSetChanged();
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
                return false;
            }
        });

        final Pickupparts_timecardViewHolder viewHolder = (Pickupparts_timecardViewHolder) holder;
        final GetDepositProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean = timeCardProductsBeans.get(position);

        // A click listener rather than a checked-change listener, so the setChecked call during
        // binding does not flip the flag; each tap toggles only this row and redraws it.
        viewHolder.cb_pickupparts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSelected.get(position))
                {
                    isSelected.put(position,true);
                    notifyItemChanged(position);
                }
                else{
                    isSelected.put(position,false);
                    notifyItemChanged(position);
                }
            }
        });
        viewHolder.cb_pickupparts.setChecked(isSelected.get(position));


        viewHolder.tv_name.setText(timeCardProductsBean.getProduct_name());
        viewHolder.tv_barcode.setText(timeCardProductsBean.getBarcode());
        viewHolder.tv_unit.setText(timeCardProductsBean.getUnit());
        viewHolder.tv_price.setText(timeCardProductsBean.getPrice());
        viewHolder.tv_mailingnumbers.setText(timeCardProductsBean.getTimes()+"");
        viewHolder.tv_alreadypickupparts.setText(timeCardProductsBean.getUsed_times()+"");
        // Subtraction runs before concatenation because these operators group left to right, so
        // times 10 and used times 3 show 7.
        viewHolder.tv_left.setText(timeCardProductsBean.getTimes()-timeCardProductsBean.getUsed_times()+"");
        viewHolder.tv_pickuppartsnumbers.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The popup receives this product and the adapter; the button text below reads
                // getPickuppartsnumbers from the same product object on every bind.
                new EditquantityPickupparts_timecardPopupWindow(context,timeCardProductsBean,Pickupparts_timecardAdapter.this).showPopupWindow();
            }
        });
        viewHolder.tv_pickuppartsnumbers.setText(timeCardProductsBean.getPickuppartsnumbers()+"");
    }

    @Override
    public int getItemCount() {
        return timeCardProductsBeans == null ? 0 : timeCardProductsBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * Returns the checked products in list order; it reads a flag for every index, so init must
     * have built isSelected for this list.
     */
    public List<GetDepositProductsModel.DataBean.TimeCardProductsBean> getSelectedList() {
        List<GetDepositProductsModel.DataBean.TimeCardProductsBean> selectedList = new ArrayList<>();
        for (int i = 0; i < timeCardProductsBeans.size(); i++) {
            if (isSelected.get(i)) {
                selectedList.add(timeCardProductsBeans.get(i));
            }
        }
        return selectedList;
    }

    /**
     * Filled by the generated Pickupparts_timecardViewHolder_ViewBinding when ButterKnife.bind
     * runs in the constructor.
     */
    class Pickupparts_timecardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_pickupparts)
        CheckBox cb_pickupparts;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_barcode)
        TextView tv_barcode;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_mailingnumbers)
        TextView tv_mailingnumbers;
        @BindView(R.id.tv_alreadypickupparts)
        TextView tv_alreadypickupparts;
        @BindView(R.id.tv_left)
        TextView tv_left;
        @BindView(R.id.tv_pickuppartsnumbers)
        Button tv_pickuppartsnumbers;

        Pickupparts_timecardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
