/*
 * Keeps three lists that must stay the same length: products, their quantities in numbers, and
 * their checkbox states in checked. updateView and addProduct are the only paths that add entries,
 * and both append to all three together. Row listeners change numbers or checked at the holder's
 * current position and rebind that row. Quantities start at 1 and the minus button never takes
 * them below 1. getSelectedList and getMailingnumberslist filter by checked with the same loop, so
 * their results pair up by index.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Products to deposit (mail) for a customer, each with a checkbox and a quantity changed with
 * minus/plus. getSelectedList and getMailingnumberslist run in parallel over the checked rows.
 */
public class Mailing_timecardAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Index i of products, numbers and checked describe the same row.
     */
    private List<PRODUCTS> products = new ArrayList<>();
    private List<Integer> numbers = new ArrayList<>();
    private List<Boolean> checked = new ArrayList<>();

    public Mailing_timecardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows these products, each checked with quantity 1.
     */
    public void updateView(List<PRODUCTS> products) {
        // Copied, so addProduct later appends to this adapter's own list and not the caller's.
        this.products = new ArrayList<>(products);
        numbers = new ArrayList<>();
        checked = new ArrayList<>();
        // One quantity of 1 and one checked state per product.
        for (int i = 0; i < this.products.size(); i++) {
            numbers.add(1);
            checked.add(true);
        }
        notifyDataSetChanged();
    }

    /**
     * A product already in the list gets one more and is checked again; a new one is appended with
     * quantity 1.
     */
    public void addProduct(PRODUCTS product) {
        // Products match by product_id. A row whose id is null never matches, so such a product is
        // always appended.
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getProduct_id() != null && products.get(i).getProduct_id().equals(product.getProduct_id())) {
                // For example, a row with id 3, quantity 2 and unchecked becomes quantity 3 and
                // checked.
                numbers.set(i, numbers.get(i) + 1);
                checked.set(i, true);
                notifyItemChanged(i);
                return;
            }
        }
        // All three lists grow together, keeping their lengths equal.
        products.add(product);
        numbers.add(1);
        checked.add(true);
        notifyItemInserted(products.size() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Mailing_timecardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mailing_timecard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Mailing_timecardViewHolder viewHolder = (Mailing_timecardViewHolder) holder;
        PRODUCTS product = products.get(position);
        // Set before the listener is replaced; it is a click listener, so this call does not fire
        // it.
        viewHolder.cb_mailing.setChecked(checked.get(position));
        viewHolder.cb_mailing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since rows inserted by addProduct or others can shift the
                // position.
                int pos = viewHolder.getAdapterPosition();
                // Stores the box's new state, then rebinds the row from the lists.
                checked.set(pos, viewHolder.cb_mailing.isChecked());
                notifyItemChanged(pos);
            }
        });
        viewHolder.tv_name.setText(product.getProduct_name());
        viewHolder.tv_barcode.setText(product.getBarcode());
        viewHolder.tv_price.setText(product.getPrice());
        // The quantity is shown as plain digits.
        viewHolder.tv_mailingnumbers.setText(numbers.get(position) + "");
        viewHolder.b_subquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                // The quantity stays at least 1: a minus tap at 1 does nothing.
                if (numbers.get(pos) > 1) {
                    numbers.set(pos, numbers.get(pos) - 1);
                    notifyItemChanged(pos);
                }
            }
        });
        viewHolder.b_addquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                // Plus has no upper limit.
                numbers.set(pos, numbers.get(pos) + 1);
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Checked products, in list order.
     */
    public List<PRODUCTS> getSelectedList() {
        List<PRODUCTS> selectedList = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            if (checked.get(i)) {
                selectedList.add(products.get(i));
            }
        }
        return selectedList;
    }

    /**
     * The quantities of the checked rows, in the order of getSelectedList.
     */
    public List<Integer> getMailingnumberslist() {
        // For example, checked [true,false,true] and numbers [2,5,1] give [2,1], which pairs with
        // products 0 and 2.
        List<Integer> mailingnumberslist = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            if (checked.get(i)) {
                mailingnumberslist.add(numbers.get(i));
            }
        }
        return mailingnumberslist;
    }

    class Mailing_timecardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_mailing)
        CheckBox cb_mailing;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_barcode)
        TextView tv_barcode;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.b_subquantity)
        Button b_subquantity;
        @BindView(R.id.tv_mailingnumbers)
        TextView tv_mailingnumbers;
        @BindView(R.id.b_addquantity)
        Button b_addquantity;

        /**
         * ButterKnife.bind fills the seven fields from the row's view.
         */
        Mailing_timecardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
