/*
 * Shows the stock rows passed to updateView, one row each for outlet, product, unit and quantity.
 * The product name gets its custom properties in parentheses when there are any. Nothing is shown
 * until updateView supplies a list, and a null list shows no rows.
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
import cn.calsato.net.model.GetStockByBarcodeModel;

import java.util.List;

/**
 * Stock of one scanned barcode in each outlet (outlet, product with its properties, unit, qty).
 */
public class GetStockByBarcodeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Null until updateView is called, and getItemCount treats that as zero rows.
     */
    private List<GetStockByBarcodeModel.DataBean> list;

    public GetStockByBarcodeAdapter(Context context) {
        this.context = context;
    }

    public void updateView(List<GetStockByBarcodeModel.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_getstockbybarcode, parent, false);
        return new GetStockByBarcodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GetStockByBarcodeViewHolder viewHolder = (GetStockByBarcodeViewHolder) holder;
        GetStockByBarcodeModel.DataBean dataBean = list.get(position);
        viewHolder.tv_outlet.setText(dataBean.getOutlet_name());
        // Example: product "Shirt" with props "Red,L" shows "Shirt(Red,L)". With null or empty
        // props, only the name is shown.
        viewHolder.tv_product.setText(TextUtils.isEmpty(dataBean.getCust_props())
                ? dataBean.getProduct_name() : dataBean.getProduct_name() + "(" + dataBean.getCust_props() + ")");
        viewHolder.tv_unit.setText(dataBean.getUnit());
        viewHolder.tv_qty.setText(dataBean.getQty());
    }

    @Override
    public int getItemCount() {
        // Zero rows while the list is null, so binding never happens before updateView.
        return list == null ? 0 : list.size();
    }

    class GetStockByBarcodeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_outlet)
        TextView tv_outlet;
        @BindView(R.id.tv_product)
        TextView tv_product;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_qty)
        TextView tv_qty;

        GetStockByBarcodeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
