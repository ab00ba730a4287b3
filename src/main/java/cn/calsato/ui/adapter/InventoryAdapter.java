/*
 * Shows a stock-take list from two parallel lists: products, and the counted quantity as text in
 * changelist. Each row shows a 1-based number, name, barcode, unit and the first stock entry's
 * quantity, with the counted text on a button. Tapping the button opens
 * Editquantity_inventoryPopupWindow, which is given the current text, this adapter and the row
 * position. The getters return the live lists, so callers read the counts as they stand.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.widget.popupwindow.Editquantity_inventoryPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock-take list: the products being counted and, at the same index of changelist, the counted
 * quantity as text. The count button opens Editquantity_inventoryPopupWindow for that row.
 */
public class InventoryAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Row i uses products.get(i) and changelist.get(i), so changelist must be at least as long as
     * products.
     */
    private List<PRODUCTS> products = new ArrayList<>();
    private List<String> changelist = new ArrayList<>();

    public InventoryAdapter(Context context) {
        this.context = context;
    }

    public List<PRODUCTS> getproducts() {
        return products;
    }

    public List<String> getChangelist() {
        return changelist;
    }

    /**
     * Both lists are stored by reference, not copied, so the caller and the popup share them with
     * this adapter.
     */
    public void updateView(List<PRODUCTS> products, List<String> changelist) {
        this.products = products;
        this.changelist = changelist;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inventory, parent, false);
        return new InventoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        InventoryViewHolder viewHolder = (InventoryViewHolder) holder;
        PRODUCTS product = products.get(position);
        // Rows are numbered from 1: position 0 shows "1".
        viewHolder.tv_number.setText(position + 1 + "");
        viewHolder.tv_product.setText(product.getProduct_name());
        viewHolder.tv_barcode.setText(product.getBarcode());
        viewHolder.tv_unit.setText(product.getUnit());
        // Only the first stock entry counts. A null or empty stock list, or an empty qty, shows
        // "0"; otherwise the text is parsed as a double and formatted by
        // NumberUtils.formatTotalqty.
        String stock = product.getStocks() == null || product.getStocks().size() == 0 || TextUtils.isEmpty(product.getStocks().get(0).getQty())
                ? "0" : NumberUtils.formatTotalqty(Double.valueOf(product.getStocks().get(0).getQty()));
        viewHolder.tv_stock.setText(stock);
        viewHolder.b_quantity.setText(changelist.get(position));
        viewHolder.b_quantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Uses the position captured at bind time and the counted text read at click time.
                new Editquantity_inventoryPopupWindow(context, changelist.get(position), InventoryAdapter.this, position).showPopupWindow();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null product list gives no rows.
        return products == null ? 0 : products.size();
    }

    class InventoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_product)
        TextView tv_product;
        @BindView(R.id.tv_barcode)
        TextView tv_barcode;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_stock)
        TextView tv_stock;
        @BindView(R.id.b_quantity)
        Button b_quantity;

        InventoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
