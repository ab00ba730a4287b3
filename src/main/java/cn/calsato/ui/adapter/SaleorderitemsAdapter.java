/*
 * Shows the lines of one sale order: name, options, unit price, quantity, subtotal and, when not
 * zero, the quantity refunded. Values arrive as text, so the static helpers money and number turn
 * them into display text and doubles, treating empty text as zero. joinProps merges custom
 * properties and tastes into one line. The host replaces the list through updateView.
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
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.utils.NumberUtils;

import java.util.List;

/**
 * Lines of one sale order. Add-on lines (parent_seq set) are shown as "+ name" under their line.
 */
public class SaleorderitemsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SALEORDERITEMS> list;

    public SaleorderitemsAdapter(Context context, List<SALEORDERITEMS> list) {
        this.context = context;
        this.list = list;
    }

    public void updateView(List<SALEORDERITEMS> list) {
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
        SALEORDERITEMS item = list.get(position);
        // Top-level lines have parent_seq null or 0; any other value, e.g. 3, marks an add-on, so
        // "Ice" shows as "+ Ice".
        boolean isChild = item.getParent_seq() != null && item.getParent_seq() != 0;
        saleorderitemsViewHolder.tv_productname.setText(isChild ? "+ " + item.getProduct_name() : item.getProduct_name());
        saleorderitemsViewHolder.tv_props.setText(joinProps(item.getCust_props(), item.getTastes()));
        // Price and subtotal are prefixed with the currency-symbol string, so an empty price shows
        // that symbol followed by "0.00".
        saleorderitemsViewHolder.tv_price.setText(context.getString(R.string.currencysymbol_rmb) + money(item.getSale_price()));
        // The quantity is parsed to a double first, so empty or non-numeric text is formatted as
        // 0.
        saleorderitemsViewHolder.tv_qty.setText("x" + NumberUtils.formatTotalqty(number(item.getQty())));
        saleorderitemsViewHolder.tv_subtotal.setText(context.getString(R.string.currencysymbol_rmb) + money(item.getSubtotal_price()));
        double refundQty = number(item.getRefund_qty());
        // The refund line appears only for a non-zero refund quantity, negative values included.
        // It is hidden otherwise so a recycled row does not keep an old refund.
        if (refundQty != 0) {
            saleorderitemsViewHolder.tv_refundqty.setVisibility(View.VISIBLE);
            // The resource string is a format template that receives the formatted refund
            // quantity.
            saleorderitemsViewHolder.tv_refundqty.setText(String.format(context.getString(R.string.saleorderitems_refundqty), NumberUtils.formatTotalqty(refundQty)));
        } else {
            saleorderitemsViewHolder.tv_refundqty.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<SALEORDERITEMS> getList() {
        return list;
    }

    /**
     * Non-empty parts joined by a space, e.g. "红,M" and "少冰" give "红,M 少冰".
     */
    static String joinProps(String... parts) {
        StringBuilder props = new StringBuilder();
        for (String part : parts) {
            // Both empty text and the literal text "null" are skipped, so "null" and "少冰" give
            // just "少冰" with no leading space.
            if (!TextUtils.isEmpty(part) && !"null".equals(part)) {
                // A space goes only between parts, never before the first one.
                if (props.length() > 0) {
                    props.append(' ');
                }
                props.append(part);
            }
        }
        return props.toString();
    }

    /**
     * Two decimals; an empty value gives "0.00" and text that is not a number is shown as it is.
     */
    static String money(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0.00";
        }
        try {
            return NumberUtils.round2half_up(value);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * The value of a numeric text field; empty or not a number counts as 0.
     */
    static double number(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0d;
        }
        try {
            // Surrounding spaces are trimmed before parsing, so " 2 " reads as 2.0; parseDouble
            // also accepts forms such as "1e2".
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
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

        SaleorderitemsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
