/*
 * Shows the lines of one sale order fetched from the server in a RecyclerView, one
 * item_saleorderitems row per ItemsBean. updateView swaps the list and redraws every row, and
 * getItemCount treats a null list as empty. Each bind writes the name, props, unit price, quantity
 * and subtotal into the holder's views. It marks add-on lines with a "+ " prefix and shows a
 * refund count only for lines that have one. Props and money are formatted by static helpers of
 * SaleorderitemsAdapter.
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
import cn.calsato.net.model.GetSaleOrderDetailsModel;
import cn.calsato.utils.NumberUtils;

import java.util.List;

/**
 * Lines of one sale order as loaded from the server; same rows as SaleorderitemsAdapter.
 */
public class Saleorderitems_OnlineAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied. It may be null, in which case the list shows no rows.
     */
    private List<GetSaleOrderDetailsModel.DataBean.ItemsBean> list;

    public Saleorderitems_OnlineAdapter(Context context, List<GetSaleOrderDetailsModel.DataBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list and redraws every row with no item-level diff, so each position is simply
     * read again from the new list.
     */
    public void updateView(List<GetSaleOrderDetailsModel.DataBean.ItemsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_saleorderitems, parent, false);
        return new SaleorderitemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SaleorderitemsViewHolder saleorderitemsViewHolder = (SaleorderitemsViewHolder) holder;
        GetSaleOrderDetailsModel.DataBean.ItemsBean item = list.get(position);
        // A line counts as a child when parent_seq is set and nonzero, while null and 0 both mean
        // top-level. For example, parent_seq 3 shows "+ Milk" and null shows "Milk".
        boolean isChild = item.getParent_seq() != null && item.getParent_seq() != 0;
        saleorderitemsViewHolder.tv_productname.setText(isChild ? "+ " + item.getProduct_name() : item.getProduct_name());
        saleorderitemsViewHolder.tv_props.setText(SaleorderitemsAdapter.joinProps(item.getCust_props()));
        saleorderitemsViewHolder.tv_price.setText(context.getString(R.string.currencysymbol_rmb) + SaleorderitemsAdapter.money(item.getSale_price()));
        saleorderitemsViewHolder.tv_qty.setText("x" + NumberUtils.formatTotalqty(item.getQty()));
        saleorderitemsViewHolder.tv_subtotal.setText(context.getString(R.string.currencysymbol_rmb) + SaleorderitemsAdapter.money(item.getSubtotal_price()));
        // Any nonzero refund quantity shows the label and zero hides it with GONE. Both branches
        // set visibility because holders are recycled; without the else, a row reused from a
        // refunded line would keep its label.
        if (item.getRefund_qty() != 0) {
            saleorderitemsViewHolder.tv_refundqty.setVisibility(View.VISIBLE);
            saleorderitemsViewHolder.tv_refundqty.setText(String.format(context.getString(R.string.saleorderitems_refundqty), NumberUtils.formatTotalqty(item.getRefund_qty())));
        } else {
            saleorderitemsViewHolder.tv_refundqty.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<GetSaleOrderDetailsModel.DataBean.ItemsBean> getList() {
        return list;
    }

    class SaleorderitemsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_productname)
        TextView tv_productname;
        @BindView(R.id.tv_subtotal)
        TextView tv_subtotal;
        @BindView(R.id.tv_props)
        TextView tv_props;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_qty)
        TextView tv_qty;
        @BindView(R.id.tv_refundqty)
        TextView tv_refundqty;

        /**
         * ButterKnife fills the six required TextViews by id, so a layout missing any of them
         * fails when the holder is created.
         */
        SaleorderitemsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
