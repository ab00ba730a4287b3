/*
 * Shows the sale-order items chosen for refund, pairing each item with the refund edit bean at the
 * same position. Product name, barcode and sale price come from the item. The quantity and amount
 * to refund come from the bean, so changing a bean and rebinding updates that row. Both lists are
 * kept by reference.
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
import cn.calsato.bean.RefundbysaleordernoEditBean;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.utils.NumberUtils;

import java.util.List;

/**
 * The sale-order items being refunded, each with the quantity and amount to refund from the edit
 * bean at the same index.
 */
public class RefundShopcartAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SALEORDERITEMS> saleorderitems;
    /**
     * Must hold at least as many beans as saleorderitems, because the row count comes from
     * saleorderitems and every bind reads the bean at the same index.
     */
    private List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans;

    public RefundShopcartAdapter(Context context, List<SALEORDERITEMS> saleorderitems, List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans) {
        this.context = context;
        this.saleorderitems = saleorderitems;
        this.refundbysaleordernoEditBeans = refundbysaleordernoEditBeans;
    }

    public List<SALEORDERITEMS> getSaleorderitems() {
        // Returns the same list object given to the constructor.
        return saleorderitems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_refundshopcart, parent, false);
        return new RefundShopcartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RefundShopcartViewHolder viewHolder = (RefundShopcartViewHolder) holder;
        SALEORDERITEMS saleorderitem = saleorderitems.get(position);
        RefundbysaleordernoEditBean bean = refundbysaleordernoEditBeans.get(position);
        // Integer addition runs before joining with "", so position 0 shows "1", not "01".
        viewHolder.tv_number.setText(position + 1 + "");
        // Without a barcode only the name is shown; with one, the barcode goes on a second line
        // under the name.
        viewHolder.tv_product.setText(TextUtils.isEmpty(saleorderitem.getBarcode())
                ? saleorderitem.getProduct_name() : saleorderitem.getProduct_name() + "\n" + saleorderitem.getBarcode());
        viewHolder.tv_price.setText(TextUtils.isEmpty(saleorderitem.getSale_price()) ? "0.00" : NumberUtils.round2half_up(saleorderitem.getSale_price()));
        // An empty refund quantity shows "0"; otherwise the item is passed along with it to
        // NumberUtils.getQuantity for formatting.
        viewHolder.tv_quantity.setText(TextUtils.isEmpty(bean.getQuantity()) ? "0" : NumberUtils.getQuantity(saleorderitem, bean.getQuantity()));
        // An empty refund amount shows "0.00" without calling NumberUtils.
        viewHolder.tv_amount.setText(TextUtils.isEmpty(bean.getAmount()) ? "0.00" : NumberUtils.round2half_up(bean.getAmount()));
    }

    @Override
    public int getItemCount() {
        return saleorderitems == null ? 0 : saleorderitems.size();
    }

    class RefundShopcartViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_product)
        TextView tv_product;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_quantity)
        TextView tv_quantity;
        @BindView(R.id.tv_amount)
        TextView tv_amount;

        RefundShopcartViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
