/*
 * Lists sale orders with number, total, payment name, cashier and sale date, and keeps one tapped
 * position in selected. A tap stores the position and repaints every row so only that one is
 * highlighted, then hands the holder and position to the listener. updateView swaps the list and
 * resets selected to -1, meaning no row.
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
 * Sale orders found for a refund (by order number, product barcode or customer). The tapped order
 * is marked selected; a new list clears the mark.
 */
public class RefundbybarcodeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SALEORDERS> list;
    /**
     * -1 matches no position, so nothing is highlighted until a tap or setSelection.
     */
    private int selected = -1;
    private OnItemClickListener mOnItemClickListener;

    public RefundbybarcodeAdapter(Context context, List<SALEORDERS> list) {
        this.context = context;
        this.list = list;
    }

    public void updateView(List<SALEORDERS> list) {
        this.list = list;
        this.selected = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_saleorder_salehistory_customerhistory, parent, false);
        return new RefundbybarcodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A new listener is attached on every bind, so the position it captures is the one this
        // holder now shows.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Selection is stored before the listener runs, so a listener that calls
                // getSelected already sees this position.
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        RefundbybarcodeViewHolder viewHolder = (RefundbybarcodeViewHolder) holder;
        SALEORDERS saleorder = list.get(position);
        viewHolder.tv_number.setText(saleorder.getSale_order_no());
        // The total is shown as stored, with no rounding or empty check.
        viewHolder.tv_amount.setText(saleorder.getTotal_amount());
        // A payment code with no entry in DictionaryConstants.payment is shown as the raw code.
        String payment = DictionaryConstants.payment.get(saleorder.getPayment());
        viewHolder.tv_payment.setText(payment == null ? saleorder.getPayment() : payment);
        viewHolder.tv_saledate.setText(saleorder.getSale_date());
        viewHolder.tv_cashier.setText(saleorder.getUsername());
        // Set on every bind so a recycled holder does not keep the highlight of the row it showed
        // before.
        holder.itemView.setSelected(selected == position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<SALEORDERS> getList() {
        return list;
    }

    public void setSelection(int position) {
        this.selected = position;
        // Every row is repainted because the previously selected row must lose its highlight too.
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

    class RefundbybarcodeViewHolder extends RecyclerView.ViewHolder {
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

        RefundbybarcodeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
