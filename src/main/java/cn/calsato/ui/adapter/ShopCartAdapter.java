package cn.calsato.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart of the home screen: one row per top-level SHOPPINGCARTS line (parent_seq null), with
 * the line's add-ons (child rows whose parent_seq is the line's id) listed under it. The selected
 * line is highlighted; tapping a line selects it and opens it through the listener.
 */
public class ShopCartAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SHOPPINGCARTS> shoppingcarts = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int selected = 0;
    /**
     * Add-on rows of each line by position, so a rebind does not query them again. Cleared by
     * updateView, since positions then point at other lines.
     */
    private Map<Integer, List<SHOPPINGCARTS>> chargingsCache = new HashMap<>();

    public ShopCartAdapter(Context context) {
        this.context = context;
    }

    public void updateView(List<SHOPPINGCARTS> shoppingcarts) {
        this.shoppingcarts = shoppingcarts == null ? new ArrayList<SHOPPINGCARTS>() : shoppingcarts;
        chargingsCache.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shopcart, parent, false);
        return new ShopCartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        ShopCartViewHolder shopCartViewHolder = (ShopCartViewHolder) holder;
        SHOPPINGCARTS shoppingcart = shoppingcarts.get(position);
        String rmb = context.getString(R.string.currencysymbol_rmb);

        shopCartViewHolder.tv_productname.setText(shoppingcart.getProduct_name());
        if (shoppingcart.getRefund_flag() == 1) {
            shopCartViewHolder.tv_flag.setVisibility(View.VISIBLE);
            shopCartViewHolder.tv_flag.setText(R.string.shopcart_refund);
        } else if (shoppingcart.getGift_flag() == 1) {
            shopCartViewHolder.tv_flag.setVisibility(View.VISIBLE);
            shopCartViewHolder.tv_flag.setText(R.string.shopcart_gift);
        } else {
            shopCartViewHolder.tv_flag.setVisibility(View.GONE);
        }
        shopCartViewHolder.tv_props.setText(SaleorderitemsAdapter.joinProps(shoppingcart.getCust_props(), shoppingcart.getTastes(), shoppingcart.getRemark()));

        // The list price is shown struck through only when the line sells at another price.
        String salePrice = TextUtils.isEmpty(shoppingcart.getSale_price()) ? shoppingcart.getPrice() : shoppingcart.getSale_price();
        shopCartViewHolder.tv_price.setText(rmb + SaleorderitemsAdapter.money(salePrice));
        if (!TextUtils.isEmpty(shoppingcart.getPrice())
                && SaleorderitemsAdapter.number(shoppingcart.getPrice()) != SaleorderitemsAdapter.number(salePrice)) {
            shopCartViewHolder.tv_originalprice.setVisibility(View.VISIBLE);
            shopCartViewHolder.tv_originalprice.setText(rmb + SaleorderitemsAdapter.money(shoppingcart.getPrice()));
        } else {
            shopCartViewHolder.tv_originalprice.setVisibility(View.GONE);
        }
        shopCartViewHolder.tv_qty.setText("x" + NumberUtils.formatTotalqty(shoppingcart.getQty() == null ? 0d : shoppingcart.getQty()));
        shopCartViewHolder.tv_subtotal.setText(rmb + SaleorderitemsAdapter.money(shoppingcart.getSubtotal()));
        if (TextUtils.isEmpty(shoppingcart.getEmployee_name())) {
            shopCartViewHolder.tv_employee.setVisibility(View.GONE);
        } else {
            shopCartViewHolder.tv_employee.setVisibility(View.VISIBLE);
            shopCartViewHolder.tv_employee.setText(String.format(context.getString(R.string.shopcart_employee), shoppingcart.getEmployee_name()));
        }

        // A fresh add-on adapter per bind: a query still running for the line this holder showed
        // before fills the old, detached adapter instead of this row.
        ChoosenChargingsAdapter choosenChargingsAdapter = new ChoosenChargingsAdapter(context);
        shopCartViewHolder.rv_chargings.setAdapter(choosenChargingsAdapter);
        List<SHOPPINGCARTS> chargings = chargingsCache.get(position);
        if (chargings != null) {
            choosenChargingsAdapter.updateView(chargings);
        } else if (shoppingcart.getId() != null) {
            SHOPPINGCARTSDBUtils.getInstance().getChargingsforEachShoppingcart(shoppingcart, choosenChargingsAdapter, this, position);
        }
        holder.itemView.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return shoppingcarts == null ? 0 : shoppingcarts.size();
    }

    /**
     * The top-level cart lines shown, in row order (never null).
     */
    public List<SHOPPINGCARTS> getShoppingcarts() {
        return shoppingcarts;
    }

    /**
     * Stores the add-on rows loaded for the line at position; does not redraw.
     */
    public void setChargingsCache(int position, List<SHOPPINGCARTS> chargings) {
        chargingsCache.put(position, chargings);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    class ShopCartViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_flag)
        TextView tv_flag;
        @BindView(R.id.tv_productname)
        TextView tv_productname;
        @BindView(R.id.tv_subtotal)
        TextView tv_subtotal;
        @BindView(R.id.tv_props)
        TextView tv_props;
        @BindView(R.id.tv_originalprice)
        TextView tv_originalprice;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_qty)
        TextView tv_qty;
        @BindView(R.id.tv_employee)
        TextView tv_employee;
        @BindView(R.id.rv_chargings)
        RecyclerView rv_chargings;

        ShopCartViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            tv_originalprice.setPaintFlags(tv_originalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            rv_chargings.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // The add-on list never scrolls; its touches go to the row, so tapping it opens the
            // line like tapping anywhere else on the row.
            rv_chargings.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MotionEvent rowEvent = MotionEvent.obtain(event);
                    rowEvent.offsetLocation(v.getLeft(), v.getTop());
                    boolean handled = view.onTouchEvent(rowEvent);
                    rowEvent.recycle();
                    return handled;
                }
            });
        }
    }
}
