/*
 * Lists express companies as plain text, one row per string of the given list. Each row's click,
 * filtered by NoDoubleClickListener, goes to the optional listener with the holder and the
 * position it was bound at. The adapter keeps no selection of its own; the listener decides what a
 * chosen position means. A null list shows no rows.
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
 * Express companies to choose from; the listener receives the tapped position.
 */
public class NetListExpressAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied; the adapter never changes it.
     */
    private List<String> list;
    private OnItemClickListener mOnItemClickListener;

    public NetListExpressAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_netlistexpress, parent, false);
        return new NetListExpressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position passed on is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Without a listener, taps are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        ((NetListExpressViewHolder) holder).tv_express.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    class NetListExpressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_express)
        TextView tv_express;

        /**
         * ButterKnife.bind fills tv_express from the row's view.
         */
        NetListExpressViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
