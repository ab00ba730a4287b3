/*
 * Shows a list of settings titles, one item_settings row each, and highlights one of them. Taps
 * move the selection through setSelection, which redraws every row before the listener is told.
 * Rows inflated into a horizontal LinearLayoutManager are resized to wrap their text. Titles start
 * as an empty list and are replaced by reference through updateView, which leaves the selected
 * index unchanged.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings section titles; the selected title is highlighted. Works in a vertical or a
 * horizontal list.
 */
public class SettingsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> titles = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted title. It starts at 0 and is not reset when titles change, so after
     * a shorter list it can point past the end, where no row is highlighted.
     */
    private int selected = 0;

    public SettingsAdapter(Context context) {
        this.context = context;
    }

    public void updateView(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_settings, parent, false);
        // In a horizontal list each title is only as wide as its text.
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Edits the params that inflate already created from the parent, so the XML width is
            // overridden only in horizontal lists.
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The tapped title is selected before the listener runs.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        SettingsViewHolder settingsViewHolder = (SettingsViewHolder) holder;
        settingsViewHolder.tv_title.setText(titles.get(position));
        holder.itemView.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        // A null list passed to updateView is shown as no rows.
        return titles == null ? 0 : titles.size();
    }

    /**
     * The titles shown, in row order.
     */
    public List<String> getShoppingcarts() {
        return titles;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * No bounds check; -1 or an index past the end highlights nothing.
     */
    public void setSelection(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    class SettingsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        SettingsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
