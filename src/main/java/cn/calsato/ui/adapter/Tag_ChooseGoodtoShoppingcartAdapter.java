/*
 * Shows a set of text chips in a RecyclerView with at most one checked, drawn as a selected button
 * plus a visible check icon. A tap records its position through setSelection, which rebinds every
 * chip, and only then tells the listener. updateData replaces the labels but keeps the selected
 * index. Each bind first restores the chip to enabled, so a subclass's later change applies only
 * to that bind.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice chips (size, color or free-form properties of a product). Subclasses may override
 * onBindViewHolder, call super, then disable or uncheck a SettingsradioViewHolder.
 */
public class Tag_ChooseGoodtoShoppingcartAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty; updateData may set null, which getItemCount reads as zero chips.
     */
    private List<String> list = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no chip is chosen.
     */
    private int selected = -1;

    public Tag_ChooseGoodtoShoppingcartAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_choosegood, viewGroup, false);
        return new SettingsradioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SettingsradioViewHolder settingsradioViewHolder = (SettingsradioViewHolder) holder;
        settingsradioViewHolder.b_payment.setText(list.get(position));
        // Re-enabled on every bind, since a recycled chip may have been disabled by a subclass.
        settingsradioViewHolder.b_payment.setEnabled(true);
        // The tapped chip is selected before the listener runs; the listener may undo it with
        // setSelection(-1).
        settingsradioViewHolder.b_payment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        // A selection of -1, or any index past the list, matches no chip, so every icon is hidden
        // and no button is selected.
        boolean isSelected = position == selected;
        settingsradioViewHolder.iv_checked.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        settingsradioViewHolder.b_payment.setSelected(isSelected);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Any index is stored as given: -1 clears the choice, and 2 checks the third chip after the
     * redraw.
     */
    public void setSelection(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * Public with public fields so subclasses can reach b_payment and iv_checked after calling
     * super.onBindViewHolder.
     */
    public class SettingsradioViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.b_payment)
        public Button b_payment;
        @BindView(R.id.iv_checked)
        public ImageView iv_checked;

        SettingsradioViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
