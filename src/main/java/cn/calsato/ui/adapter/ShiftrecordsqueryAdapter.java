/*
 * Lists saved shift records, one item_shiftrecordsquery row each, with no row selected at first.
 * Each bind writes the shift number, the person, the start–end interval and two amounts through
 * string resources. It highlights the row whose position equals the selected index. A tap stores
 * the position via setSelection, which redraws all rows, before the registered listener gets the
 * holder and position. updateView swaps the list by reference and keeps the selected index.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.entity.SHIFTRECORDS;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.List;

/**
 * Saved shifts of the shift query screen; the selected shift is highlighted.
 */
public class ShiftrecordsqueryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SHIFTRECORDS> list;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no shift is selected.
     */
    private int selected = -1;

    /**
     * list may be null, in which case getItemCount reports zero rows.
     */
    public ShiftrecordsqueryAdapter(Context context, List<SHIFTRECORDS> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The selection is not reset, so after a refresh the same position stays highlighted even when
     * it now holds another shift.
     */
    public void updateView(List<SHIFTRECORDS> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shiftrecordsquery, parent, false);
        return new ShiftrecordsqueryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        ShiftrecordsqueryViewHolder shiftrecordsqueryViewHolder = (ShiftrecordsqueryViewHolder) holder;
        SHIFTRECORDS shiftrecord = list.get(position);
        shiftrecordsqueryViewHolder.tv_shiftno.setText(shiftrecord.getShift_no());
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // login username.
        shiftrecordsqueryViewHolder.tv_username.setText(TextUtils.isEmpty(shiftrecord.getName()) ? shiftrecord.getUsername() : shiftrecord.getName());
        // Start and end are joined as "start ~ end", and that whole string fills the single
        // placeholder of the time-interval resource.
        shiftrecordsqueryViewHolder.tv_time.setText(String.format(context.getString(R.string.shiftrecords_timeinterval),
                shiftrecord.getStart_time() + " ~ " + shiftrecord.getEnd_time()));
        // The amount is first formatted by SaleorderitemsAdapter.money and then placed in the
        // resource's format string; total cash below follows the same path.
        shiftrecordsqueryViewHolder.tv_saleamount.setText(String.format(context.getString(R.string.shiftrecords_saleamount),
                SaleorderitemsAdapter.money(shiftrecord.getSale_amount())));
        shiftrecordsqueryViewHolder.tv_totalcash.setText(String.format(context.getString(R.string.shiftrecords_totalcash),
                SaleorderitemsAdapter.money(shiftrecord.getTotal_cash())));
        // Set on every bind so recycled holders lose an old highlight. While selected is -1, no
        // position matches.
        holder.itemView.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<SHIFTRECORDS> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Stores any int; passing -1 clears the highlight.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    class ShiftrecordsqueryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_shiftno)
        TextView tv_shiftno;
        @BindView(R.id.tv_username)
        TextView tv_username;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_saleamount)
        TextView tv_saleamount;
        @BindView(R.id.tv_totalcash)
        TextView tv_totalcash;

        ShiftrecordsqueryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
