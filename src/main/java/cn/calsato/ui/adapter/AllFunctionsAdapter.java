/*
 * Shows a list of strings, one item_allfunctions cell per entry, and reports taps to one optional
 * listener. The list is kept by reference: updataView swaps it and redraws everything, and getList
 * hands back that same list, so the position given to the listener indexes straight into it. Each
 * bind attaches a fresh click listener that captures the position the cell was bound at.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.List;

/**
 * Grid of function titles (entrance screen, all-functions dialog). Callers match a tap by the
 * title text or by the position in the list they passed in.
 */
public class AllFunctionsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> list;
    private OnItemClickListener mOnItemClickListener;

    public AllFunctionsAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void updataView(List<String> list) {
        this.list = list;
        // Rebinds every cell, which also replaces the positions captured by the click listeners.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_allfunctions, parent, false);
        return new AllFunctionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Replacing the listener on every bind makes a recycled cell report its newest position,
        // not the one from its previous use.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The listener is optional; with none set, a tap does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        ((AllFunctionsViewHolder) holder).tv_function.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells instead of throwing.
        return list == null ? 0 : list.size();
    }

    public List<String> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    class AllFunctionsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_function)
        TextView tv_function;

        AllFunctionsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
