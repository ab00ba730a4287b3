/*
 * Shows the child SHOPPINGCARTS rows with name, price and quantity, and lets each row be removed
 * in place. After construction or updateView the list is never null. Removals edit that same list,
 * so getShoppingcarts returns whatever is left. Row taps go to the optional listener with the
 * position captured at bind time, while the delete mark reads the holder's adapter position when
 * it is tapped.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Child rows (tastes / charged add-ons, parent_seq = the cart row's id) of the cart row being
 * edited. The delete mark removes a row from the list; SHOPPINGCARTSDBUtils.saveShoppingcarts
 * replaces the stored children with getShoppingcarts().
 */
public class ChooseTasteAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SHOPPINGCARTS> shoppingcarts;
    private OnItemClickListener mOnItemClickListener;

    public ChooseTasteAdapter(Context context, List<SHOPPINGCARTS> shoppingcarts) {
        this.context = context;
        // Null becomes an empty list, so binding and removal always have a list to work on.
        this.shoppingcarts = shoppingcarts == null ? new ArrayList<SHOPPINGCARTS>() : shoppingcarts;
    }

    public void updateView(List<SHOPPINGCARTS> shoppingcarts) {
        this.shoppingcarts = shoppingcarts == null ? new ArrayList<SHOPPINGCARTS>() : shoppingcarts;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which reflects every removal made through the delete mark.
     */
    public List<SHOPPINGCARTS> getShoppingcarts() {
        return shoppingcarts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choosetaste, parent, false);
        return new ChooseTasteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Captures the bind-time position for the row tap; only the delete mark looks up the
        // current position.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        ChooseTasteViewHolder chooseTasteViewHolder = (ChooseTasteViewHolder) holder;
        SHOPPINGCARTS shoppingcart = shoppingcarts.get(position);
        chooseTasteViewHolder.tv_name.setText(shoppingcart.getProduct_name());
        // The text comes from getPrice: with an empty sale price and a price of "8", the list
        // price "8" is used.
        chooseTasteViewHolder.tv_price.setText("￥" + getPrice(shoppingcart));
        // A null qty is shown as 0 instead of failing when it is unboxed.
        chooseTasteViewHolder.tv_quantity.setText("x" + NumberUtils.formatTotalqty(shoppingcart.getQty() == null ? 0 : shoppingcart.getQty()));
        chooseTasteViewHolder.iv_delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The position is read at tap time, because a removal shifts the rows below it:
                // after row 0 is deleted, the row first bound at 2 sits at 1.
                int adapterPosition = holder.getAdapterPosition();
                // RecyclerView reports NO_POSITION while a full rebind is pending, so a quick
                // second tap on a row being redrawn removes nothing; the size check guards against
                // an index the list no longer has.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < shoppingcarts.size()) {
                    shoppingcarts.remove(adapterPosition);
                    // Redraws every row, which also refreshes the positions captured by the
                    // row-tap listeners.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sale price (falling back to the list price) with two decimals; none gives "0.00".
     */
    private String getPrice(SHOPPINGCARTS shoppingcart) {
        // TextUtils.isEmpty treats null and "" alike, so either sale price value falls back to
        // price.
        String price = TextUtils.isEmpty(shoppingcart.getSale_price()) ? shoppingcart.getPrice() : shoppingcart.getSale_price();
        // If both prices are empty, the result is "0.00"; only a non-empty value is passed on to
        // be rounded.
        return TextUtils.isEmpty(price) ? "0.00" : NumberUtils.round2half_up(price);
    }

    @Override
    public int getItemCount() {
        // The list is never null here, so this check is only a guard.
        return shoppingcarts == null ? 0 : shoppingcarts.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    class ChooseTasteViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_quantity)
        TextView tv_quantity;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;

        ChooseTasteViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
