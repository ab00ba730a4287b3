/*
 * Shows the customers passed to updateView in a RecyclerView, with one row each for name, code,
 * phone and birthday. The birthday text is built by the static getBirthday, which the customer
 * query list reuses. A null list shows no rows.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Customers whose birthday is today: name, code, phone and birthday ("公：" solar / "农：" lunar,
 * as on the customer screens).
 */
public class CustomerBirthdayAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CUSTOMERS> list = new ArrayList<>();

    public CustomerBirthdayAdapter(Context context) {
        this.context = context;
    }

    public void updateView(List<CUSTOMERS> list) {
        // The list is stored as given. A null list shows no rows, because getItemCount checks for
        // null.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customerbirthday, parent, false);
        return new CustomerBirthdayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomerBirthdayViewHolder viewHolder = (CustomerBirthdayViewHolder) holder;
        CUSTOMERS customer = list.get(position);
        viewHolder.tv_customername.setText(customer.getCustomer_name());
        viewHolder.tv_customercode.setText(customer.getCustomer_code());
        viewHolder.tv_phonenumber.setText(customer.getPhone_number());
        viewHolder.tv_birthday.setText(getBirthday(customer));
    }

    /**
     * Package-private and static, so CustomerQuery_customersAdapter formats birthdays the same
     * way.
     */
    static String getBirthday(CUSTOMERS customer) {
        if (TextUtils.isEmpty(customer.getBirthday())) {
            // A null or empty birthday gives empty text, with no prefix.
            return "";
        }
        // Only the exact "T00:00:00" suffix is removed. Example: "1990-05-12T00:00:00" becomes
        // "1990-05-12", while any other time part is kept.
        String birthday = customer.getBirthday().replace("T00:00:00", "");
        // The null check comes first so unboxing cannot fail. Type 1 gets the lunar prefix, and
        // null or any other value gets the solar one.
        if (customer.getBirthday_type() != null && customer.getBirthday_type() == 1) {
            return "农：" + birthday;
        }
        return "公：" + birthday;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class CustomerBirthdayViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_customername)
        TextView tv_customername;
        @BindView(R.id.tv_customercode)
        TextView tv_customercode;
        @BindView(R.id.tv_phonenumber)
        TextView tv_phonenumber;
        @BindView(R.id.tv_birthday)
        TextView tv_birthday;

        CustomerBirthdayViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
