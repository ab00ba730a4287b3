/*
 * Shows a numbered list of products that can be exchanged for points in a RecyclerView. Each row
 * holds the name, barcode, point cost, a quantity, a point subtotal and the price, with cost and
 * price formatted by NumberUtils. updateView sets the products and resets quantitylist to one "0"
 * per product, so both lists line up by position. setQuantitylist swaps in a caller's list and
 * redraws. Row clicks and long clicks are passed, with holder and position, to listeners
 * registered through the setters.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeForProductsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PRODUCTS> products;
    /**
     * One quantity string per product, parsed as a number for the subtotal; it must have an entry
     * for every product position or onBindViewHolder fails on the missing ones.
     */
    private List<String> quantitylist = new ArrayList<>();
    private int selected = -1;

    public ExchangeForProductsAdapter(Context context) {
        this.context = context;
    }

    public void updateView(List<PRODUCTS> products){
        this.products = products;
        // Clearing before refilling keeps quantitylist exactly as long as the new products list; a
        // null products list throws at the size call.
        quantitylist.clear();
        for(int i=0;i<products.size();i++){
            quantitylist.add("0");
        }
        notifyDataSetChanged();
    }

    public List<PRODUCTS> getProducts() {
        return products;
    }

    /**
     * Replaces products without resetting quantitylist or notifying the adapter.
     */
    public void setShoppingcarts(List<PRODUCTS> products) {
        this.products = products;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exchangeforproducts, viewGroup,false);
        return new ExchangeForProductsAdapter.ExchangeForProductsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are reattached on every bind, so the captured position matches the row this
        // recycled holder now shows.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mOnItemClickListener != null) {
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
                // Returning false leaves the long click unconsumed, so the view's default
                // long-press handling still runs.
                return false;
            }
        });

        ExchangeForProductsAdapter.ExchangeForProductsViewHolder exchangeForProductsViewHolder = (ExchangeForProductsAdapter.ExchangeForProductsViewHolder) holder;
        PRODUCTS product = products.get(position);
        // Row numbers are 1-based; position 0 is shown as 1.
        exchangeForProductsViewHolder.tv_number.setText(""+(position+1));
        exchangeForProductsViewHolder.tv_productname.setText(product.getProduct_name());
        exchangeForProductsViewHolder.tv_barcode.setText(product.getBarcode());
        exchangeForProductsViewHolder.tv_exchangeneedhowmuchpoint.setText(""+ NumberUtils.round3half_up(product.getExchange_point()));
        exchangeForProductsViewHolder.b_exchangequantity.setText(quantitylist.get(position));
        exchangeForProductsViewHolder.b_exchangequantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });
        // Double.valueOf throws NumberFormatException if the quantity string is not numeric.
        // Concatenating the Double result prints a decimal part, e.g. 15.0 rather than 15.
        Double subtotal = CalculationUtils.mul(Double.valueOf(product.getExchange_point()),Double.valueOf(quantitylist.get(position)));
        exchangeForProductsViewHolder.tv_subtotal.setText(""+subtotal );
        exchangeForProductsViewHolder.tv_price.setText(NumberUtils.round2half_up(product.getPrice()));
    }

    @Override
    public int getItemCount() {
        return products ==null?0: products.size();
    }

    /**
     * ButterKnife.bind in the constructor fills each annotated field from the row layout by its
     * id.
     */
    class ExchangeForProductsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_productname)
        TextView tv_productname;
        @BindView(R.id.tv_barcode)
        TextView tv_barcode;
        @BindView(R.id.tv_exchangeneedhowmuchpoint)
        TextView tv_exchangeneedhowmuchpoint;
        @BindView(R.id.b_exchangequantity)
        TextView b_exchangequantity;
        @BindView(R.id.tv_subtotal)
        TextView tv_subtotal;
        @BindView(R.id.tv_price)
        TextView tv_price;

        public ExchangeForProductsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setSelection(int position){
        this.selected = position;
        notifyDataSetChanged();
    }

    public int getSelected(){
        return selected;
    }

    public List<String> getQuantitylist() {
        return quantitylist;
    }

    /**
     * The passed list becomes this adapter's quantitylist, so later edits by the caller show up in
     * the rows at the next redraw.
     */
    public void setQuantitylist(List<String> quantitylist) {
        this.quantitylist = quantitylist;
        notifyDataSetChanged();
    }
}
