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

import java.util.List;

/**
 * Single-choice list of strings drawn as buttons; the selected row is checked. Subclasses may
 * override onBindViewHolder, call super and restyle the SettingsInterfaceViewHolder.
 */
public class SettingsInterfaceAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> list;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no row is selected.
     */
    private int selected = -1;

    public SettingsInterfaceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and keeps the selection.
     */
    public void updateData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_settingsradio, viewGroup, false);
        return new SettingsInterfaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SettingsInterfaceViewHolder settingsInterfaceViewHolder = (SettingsInterfaceViewHolder) holder;
        settingsInterfaceViewHolder.b_payment.setText(list.get(position));
        // The button covers the row, so it takes the tap. The tapped row is selected before the
        // listener runs, so getSelected already returns it there.
        settingsInterfaceViewHolder.b_payment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        boolean isSelected = position == selected;
        settingsInterfaceViewHolder.iv_checked.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(isSelected);
        settingsInterfaceViewHolder.b_payment.setSelected(isSelected);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<String> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    public void setSelection(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * Stores the index without redrawing; safe to call while binding.
     */
    public void setSelectionwithoutnotify(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    public class SettingsInterfaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.b_payment)
        public Button b_payment;
        @BindView(R.id.iv_checked)
        public ImageView iv_checked;

        SettingsInterfaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
