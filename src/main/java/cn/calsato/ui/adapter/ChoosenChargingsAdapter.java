/*
 * Renders each child SHOPPINGCARTS as its name plus one text combining price and quantity. It
 * starts with an empty list and takes whole new lists through updateView, which swaps null for an
 * empty list. There is no click handling; the list is only displayed.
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
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of the chosen add-ons (child cart rows) shown under one cart row; filled by
 * SHOPPINGCARTSDBUtils.getChargingsforEachShoppingcart.
 */
public class ChoosenChargingsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty, so the adapter can be shown before updateView is called.
     */
    private List<SHOPPINGCARTS> shoppingcarts = new ArrayList<>();

    public ChoosenChargingsAdapter(Context context) {
        this.context = context;
    }

    public void updateView(List<SHOPPINGCARTS> shoppingcarts) {
        // Null becomes an empty list, so onBindViewHolder never indexes into null.
        this.shoppingcarts = shoppingcarts == null ? new ArrayList<SHOPPINGCARTS>() : shoppingcarts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choosenchargings, parent, false);
        return new ChoosenChargingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChoosenChargingsViewHolder choosenChargingsViewHolder = (ChoosenChargingsViewHolder) holder;
        SHOPPINGCARTS shoppingcart = shoppingcarts.get(position);
        choosenChargingsViewHolder.tv_name.setText(shoppingcart.getProduct_name());
        // For example, a sale price of "3" with qty 2 gives "￥" + getPrice + " x" + the formatted
        // 2; a null qty is formatted as 0.
        choosenChargingsViewHolder.tv_price.setText("￥" + getPrice(shoppingcart)
                + " x" + NumberUtils.formatTotalqty(shoppingcart.getQty() == null ? 0 : shoppingcart.getQty()));
    }

    /**
     * Sale price (falling back to the list price) with two decimals; none gives "0.00".
     */
    private String getPrice(SHOPPINGCARTS shoppingcart) {
        // An empty or null sale price falls back to the list price.
        String price = TextUtils.isEmpty(shoppingcart.getSale_price()) ? shoppingcart.getPrice() : shoppingcart.getSale_price();
        // If neither price is set, the text is "0.00" and no rounding is done.
        return TextUtils.isEmpty(price) ? "0.00" : NumberUtils.round2half_up(price);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, matching the other adapters.
        return shoppingcarts == null ? 0 : shoppingcarts.size();
    }

    class ChoosenChargingsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_price)
        TextView tv_price;

        ChoosenChargingsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
