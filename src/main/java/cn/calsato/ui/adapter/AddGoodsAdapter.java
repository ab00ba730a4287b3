/*
 * A RecyclerView adapter that shows products with a check box each and tracks which are chosen.
 * Two choice modes keep separate state. Multi-choice reads the per-position flags in isSelected.
 * Single-choice reads selected and ignores the flags. isChecked decides which state is read, for
 * drawing rows and for getSelectedList. updateView swaps the list and resets both states. Clicks
 * are only passed on to the listener, and the caller decides what to change.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Product picker of the add-goods dialogs. Multi-choice by default: the dialog flips the flags in
 * isSelected (one per position, rebuilt by updateView) from the item click listener. With
 * setIfsinglechoose(true) the choice is the one position given to setSelection (-1 = none).
 */
public class AddGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PRODUCTS> products = new ArrayList<>();
    private boolean ifsinglechoose = false;
    /**
     * The single-choice position. -1 means none, and it is reset to -1 by updateView.
     */
    private int selected = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the multi-choice flags by position. It is public because the dialog flips entries from
     * outside. updateView replaces it with a new map, so a reference kept from before goes stale.
     */
    public HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public AddGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * A new result clears every choice.
     */
    public void updateView(List<PRODUCTS> products) {
        // A null list becomes an empty one, so getItemCount and getSelectedList never see null
        // after this.
        this.products = products == null ? new ArrayList<PRODUCTS>() : products;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < this.products.size(); i++) {
            isSelected.put(i, false);
        }
        selected = -1;
        notifyDataSetChanged();
    }

    public List<PRODUCTS> getProducts() {
        return products;
    }

    /**
     * A position missing from the map counts as unchecked, so a flag the dialog never set reads as
     * false.
     */
    private boolean isChecked(int position) {
        if (ifsinglechoose) {
            return selected == position;
        }
        Boolean checked = isSelected.get(position);
        return checked != null && checked;
    }

    /**
     * The chosen products in list order (the single choice in single-choice mode).
     */
    public List<PRODUCTS> getSelectedList() {
        // Walks every position in order. For products [A, B, C], flags {0: true, 2: true} give [A,
        // C]. In single-choice mode, selected = 1 gives [B], and -1 gives an empty list.
        List<PRODUCTS> selectedList = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            if (isChecked(i)) {
                selectedList.add(products.get(i));
            }
        }
        return selectedList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_addgoods, parent, false);
        return new AddGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listener is set on each bind with that bind's position, and the adapter's own state
        // is not touched. The click handler must update isSelected or call setSelection.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        AddGoodsViewHolder viewHolder = (AddGoodsViewHolder) holder;
        PRODUCTS product = products.get(position);
        viewHolder.cb_addgood.setChecked(isChecked(position));
        viewHolder.tv_goodname.setText(product.getProduct_name());
        viewHolder.tv_barcode.setText(product.getBarcode());
        viewHolder.tv_unit.setText(product.getUnit());
        // An empty price shows "0.00". Any other price is passed to NumberUtils.round2half_up for
        // display.
        viewHolder.tv_price.setText(TextUtils.isEmpty(product.getPrice()) ? "0.00" : NumberUtils.round2half_up(product.getPrice()));
        // The row's selected state and the check box come from the same isChecked, so the two
        // always agree.
        holder.itemView.setSelected(isChecked(position));
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public boolean isIfsinglechoose() {
        return ifsinglechoose;
    }

    /**
     * Does not redraw the rows, so switching modes while the list is shown takes effect on the
     * next notify.
     */
    public void setIfsinglechoose(boolean ifsinglechoose) {
        this.ifsinglechoose = ifsinglechoose;
    }

    /**
     * Any int is accepted. A value outside the list simply matches no row, and the whole list is
     * redrawn.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    class AddGoodsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_addgood)
        CheckBox cb_addgood;
        @BindView(R.id.tv_goodname)
        TextView tv_goodname;
        @BindView(R.id.tv_barcode)
        TextView tv_barcode;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_price)
        TextView tv_price;

        AddGoodsViewHolder(View view) {
            super(view);
            // Fills the five annotated fields through the matching
            // AddGoodsAdapter$AddGoodsViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
