/*
 * Displays the customers of the query result, one row each for code, name, phone, discount,
 * balance, points and birthday. The list may be shared with the caller, which can append to it
 * through getList and then refresh. Row taps go to an optional listener with the holder and
 * position. Empty numeric fields fall back to fixed text, and the birthday uses
 * CustomerBirthdayAdapter's format.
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
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;

import java.util.List;

/**
 * Customers found by the customer query (pages are appended by CUSTOMERSDBUtils through
 * getList()). A tap opens the customer's details through the listener.
 */
public class CustomerQuery_customersAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept by reference from the constructor or updateView, so rows the caller adds to this list
     * show after a notify.
     */
    private List<CUSTOMERS> list;
    private OnItemClickListener mOnItemClickListener;

    public CustomerQuery_customersAdapter(Context context, List<CUSTOMERS> list) {
        this.context = context;
        this.list = list;
    }

    public void updateView(List<CUSTOMERS> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customerquery_customers, parent, false);
        return new CustomerQuery_customersViewHolder(view);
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
        CustomerQuery_customersViewHolder viewHolder = (CustomerQuery_customersViewHolder) holder;
        CUSTOMERS customer = list.get(position);
        viewHolder.tv_customercode.setText(customer.getCustomer_code());
        viewHolder.tv_customername.setText(customer.getCustomer_name());
        viewHolder.tv_phonenumber.setText(customer.getPhone_number());
        // Example: "90" shows as "90%", and a null or empty rate leaves the cell blank.
        viewHolder.tv_discount.setText(TextUtils.isEmpty(customer.getDiscount_rate()) ? "" : customer.getDiscount_rate() + "%");
        // Empty or null balance and points show "0.00". Other values go through
        // NumberUtils.round2half_up as strings.
        viewHolder.tv_balance.setText(TextUtils.isEmpty(customer.getBalance()) ? "0.00" : NumberUtils.round2half_up(customer.getBalance()));
        viewHolder.tv_point.setText(TextUtils.isEmpty(customer.getPoint()) ? "0.00" : NumberUtils.round2half_up(customer.getPoint()));
        // Reuses the shared birthday format, so an empty birthday gives a blank cell here too.
        viewHolder.tv_birthday.setText(CustomerBirthdayAdapter.getBirthday(customer));
    }

    @Override
    public int getItemCount() {
        // Safe with a null list, which the constructor or updateView can store.
        return list == null ? 0 : list.size();
    }

    public List<CUSTOMERS> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    class CustomerQuery_customersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_customercode)
        TextView tv_customercode;
        @BindView(R.id.tv_customername)
        TextView tv_customername;
        @BindView(R.id.tv_phonenumber)
        TextView tv_phonenumber;
        @BindView(R.id.tv_discount)
        TextView tv_discount;
        @BindView(R.id.tv_balance)
        TextView tv_balance;
        @BindView(R.id.tv_point)
        TextView tv_point;
        @BindView(R.id.tv_birthday)
        TextView tv_birthday;

        CustomerQuery_customersViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
