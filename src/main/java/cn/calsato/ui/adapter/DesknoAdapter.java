/*
 * Shows one area's desk numbers as cells, marking the one that matches the desk stored in App.
 * Taps go to an optional listener with the holder and position. The caller handles any change of
 * desk and any refresh, and getList gives back the same list this adapter shows. A null list shows
 * no cells.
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
import cn.calsato.App;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.List;

/**
 * Desk numbers of one area. The desk currently chosen for the order (App deskno) is shown
 * selected.
 */
public class DesknoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Stored by reference from the constructor or updateView, and may be null.
     */
    private List<String> list;
    private OnItemClickListener mOnItemClickListener;

    public DesknoAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void updateView(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_deskno, parent, false);
        return new DesknoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Reattached on every bind with this bind's position. With no listener set, a tap does
        // nothing.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        DesknoViewHolder desknoViewHolder = (DesknoViewHolder) holder;
        String deskno = list.get(position);
        desknoViewHolder.tv_deskno.setText(deskno);
        // Compared with App's current desk on each bind, so the highlight moves only after a
        // rebind. A null entry is never chosen.
        boolean chosen = deskno != null && deskno.equals(App.getInstance().getDeskno());
        // Sets the cell's selected state, which state-list drawables in the layout can use.
        holder.itemView.setSelected(chosen);
        // Both branches set a color, so a recycled cell never keeps white text from an earlier
        // chosen desk.
        desknoViewHolder.tv_deskno.setTextColor(context.getResources().getColor(chosen ? R.color.white : R.color.black));
    }

    @Override
    public int getItemCount() {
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

    class DesknoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_deskno)
        TextView tv_deskno;

        DesknoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
