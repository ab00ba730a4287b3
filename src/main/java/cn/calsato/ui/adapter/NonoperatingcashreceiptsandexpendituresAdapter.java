/*
 * Shows a list of PAYRECORDS rows, filling date, kind, amount, cashier and remark for each
 * position from the current list. The host passes the list at construction and can swap it through
 * updateView. The row kind comes from record_type and the sign of the formatted amount.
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
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.utils.NumberUtils;

import java.util.List;

/**
 * Other cash income and expenditure records (PAYRECORDS record_type 20 backup cash, 21 other
 * cash, an expenditure stored as a negative amount): time, kind, amount, cashier and remark.
 */
public class NonoperatingcashreceiptsandexpendituresAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, so changes the caller makes to it show on the next bind; null gives no
     * rows.
     */
    private List<PAYRECORDS> list;

    public NonoperatingcashreceiptsandexpendituresAdapter(Context context, List<PAYRECORDS> list) {
        this.context = context;
        this.list = list;
    }

    public void updateView(List<PAYRECORDS> list) {
        this.list = list;
        // Repaints every row, since the new list may differ in length and content from the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nonoperatingcashreceiptsandexpenditures, parent, false);
        return new NonoperatingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NonoperatingViewHolder viewHolder = (NonoperatingViewHolder) holder;
        PAYRECORDS payrecord = list.get(position);
        // An empty amount becomes "0.00" without calling NumberUtils; this text also decides
        // expenditure below.
        String amount = TextUtils.isEmpty(payrecord.getAmount()) ? "0.00" : NumberUtils.round2half_up(payrecord.getAmount());
        viewHolder.tv_date.setText(payrecord.getUpdate_date());
        // Type 20 is tested first, so a backup-cash record keeps that label even with a negative
        // amount; other types fall to the sign test, e.g. "-50" is expenditure and "0.00" is
        // income.
        if (payrecord.getRecord_type() == 20) {
            viewHolder.tv_type.setText(R.string.backupcash);
        } else if (amount.startsWith("-")) {
            viewHolder.tv_type.setText(R.string.adapters_expenditure);
        } else {
            viewHolder.tv_type.setText(R.string.adapters_income);
        }
        viewHolder.tv_amount.setText(amount);
        viewHolder.tv_cashier.setText(payrecord.getCashier_name());
        viewHolder.tv_remark.setText(payrecord.getRemark());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class NonoperatingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_type)
        TextView tv_type;
        @BindView(R.id.tv_amount)
        TextView tv_amount;
        @BindView(R.id.tv_cashier)
        TextView tv_cashier;
        @BindView(R.id.tv_remark)
        TextView tv_remark;

        NonoperatingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
