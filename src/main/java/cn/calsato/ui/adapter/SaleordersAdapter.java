/*
 * Lists sale orders from SALEORDERS records in a RecyclerView and keeps one of them selected. A
 * tap on a row first stores its position through setSelection, which redraws every row, and then
 * hands the holder and position to the registered listener. Each bind fills the number, total,
 * payment name, date and cashier, and marks the itemView selected when its position matches.
 * Loading a new list through updateView resets the selection to position 0.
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

/**
 * Sale orders of the sale history screens; the selected order is highlighted.
 */
public class SaleordersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SALEORDERS> list;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the highlighted row. It starts at 0, so the first order is highlighted before
     * any tap.
     */
    private int selected = 0;

    public SaleordersAdapter(Context context, List<SALEORDERS> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A new list selects its first order again, the one the screens show in detail.
     */
    public void updateView(List<SALEORDERS> list) {
        this.list = list;
        this.selected = 0;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_saleorder_salehistory_customerhistory, parent, false);
        return new SaleordersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The tapped order is selected before the listener runs, so getSelected returns it there.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // position is captured when the row is bound; the redraw this triggers rebinds
                // every row with a fresh listener.
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        SaleordersViewHolder saleordersViewHolder = (SaleordersViewHolder) holder;
        SALEORDERS saleorders = list.get(position);
        saleordersViewHolder.tv_number.setText(saleorders.getSale_order_no());
        saleordersViewHolder.tv_amount.setText(context.getString(R.string.currencysymbol_rmb) + SaleorderitemsAdapter.money(saleorders.getTotal_amount()));
        // The payment code is translated into display text through DictionaryConstants.payment.
        saleordersViewHolder.tv_payment.setText(DictionaryConstants.payment.get(saleorders.getPayment()));
        saleordersViewHolder.tv_saledate.setText(saleorders.getSale_date());
        saleordersViewHolder.tv_cashier.setText(saleorders.getUsername());
        // Set on every bind, not only for the selected row, so a recycled holder does not keep a
        // stale highlight.
        holder.itemView.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<SALEORDERS> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the holder and its bound position after the selection has already moved to that
     * position.
     */
    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Stores any int without a range check. notifyDataSetChanged rebinds all rows, so both the old
     * and the new row update their highlight.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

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
}
