/*
 * Shows a customer's sale orders from local SALEORDERS entities, one row per entry, with order
 * number, amount, payment, cashier and sale date. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills it from the list entry at that position. It also attaches click and
 * long-click handlers that report the holder and position to listeners the caller registers. A
 * click first records the position through setSelection, which redraws every row, and only then
 * calls the click listener. The list is held by reference and may be null, which shows no rows.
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
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.List;

public class Saleorders_CustomerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SALEORDERS> list;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Index of the last clicked row. It starts at 0, so row 0 counts as selected before any click.
     */
    private int selected=0;
    public Saleorders_CustomerHistoryAdapter(Context context, List<SALEORDERS> list) {
        this.context = context;
        this.list = list;
    }

    public void updateView(List<SALEORDERS> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public Context getContext(){
        return context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_saleorder_salehistory_customerhistory, parent, false);
        return new SaleordersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Handlers are set on every bind because holders are reused for other rows. Each bind
        // replaces the old handler, so the captured position is the row now shown.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no click listener registered, a click changes nothing, not even the
                // selection.
                if (mOnItemClickListener != null) {
                    setSelection(position);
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
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // The cast holds because onCreateViewHolder creates only SaleordersViewHolder instances.
        SaleordersViewHolder saleordersViewHolder = (SaleordersViewHolder) holder;
        SALEORDERS saleorders=list.get(position);
        saleordersViewHolder.tv_number.setText(saleorders.getSale_order_no());
        saleordersViewHolder.tv_amount.setText(saleorders.getTotal_amount());
        // The stored payment value is not shown directly; the text comes from the
        // DictionaryConstants.payment lookup.
        saleordersViewHolder.tv_payment.setText(DictionaryConstants.payment.get(saleorders.getPayment()));
        saleordersViewHolder.tv_saledate.setText(saleorders.getSale_date());
        saleordersViewHolder.tv_cashier.setText(saleorders.getUsername());
    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return list == null ? 0 : list.size();
    }

    public List<SALEORDERS> getList() {
        return list;
    }

    /**
     * Unlike updateView, this does not notify the RecyclerView, so rows keep their old content
     * until something else rebinds them.
     */
    public void setList(List<SALEORDERS> list) {
        this.list = list;
    }

    /**
     * ButterKnife.bind fills these package-private fields through the matching _ViewBinding class,
     * which assigns them directly.
     */
    class SaleordersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_amount)
        TextView tv_amount;
        @BindView(R.id.tv_payment)
        TextView tv_payment;
        @BindView(R.id.tv_cashier)
        TextView tv_cashier;
        @BindView(R.id.tv_saledate)
        TextView tv_saledate;
        SaleordersViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    public void setOnItemClickListener(Saleorders_CustomerHistoryAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(Saleorders_CustomerHistoryAdapter.OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public interface OnItemClickListener {
        public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }
    public interface OnItemLongClickListener {
        public void onLongClick(RecyclerView.ViewHolder holder, int position);
    }
    /**
     * Stores the position and rebinds all rows. For example, clicking row 3 sets selected to 3
     * before the click listener runs, so that listener can read it through getSelected.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }
    public int getSelected(){
        return selected;
    }
}
