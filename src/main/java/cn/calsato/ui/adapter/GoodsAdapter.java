/*
 * Binds a mutable list of shop-window entries to a grid and adds one more cell after the last
 * entry. Binding a product cell records the product id in its holder and asks
 * PRODUCTSDBUtils.getGood to fill the cell's views; getGood gets this adapter and the position so
 * it can report the drawn row back through setProduct. The `products` map and each holder's
 * `product_id` together decide whether a rebind must blank the cell first. In the settings,
 * onItemMove reorders the list during a drag and sets `moved`; onItemMoveFinished consumes that
 * flag once, at the drop.
 */
package cn.calsato.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.fragment.Settings_ShopWindowFragment;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.RecyclerViewHelper.SimpleItemTouchHelperCallback;
import cn.calsato.widget.dialog.GoodDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Product cells of one shop-window category (product id + background colour), followed by one
 * extra cell at position getList().size() (the "+" key: shop-window settings on the sell screen,
 * add goods in the settings). Each cell is drawn from the PRODUCTS row by PRODUCTSDBUtils.getGood,
 * which hands the row back through setProduct so an unchanged product is not redrawn.
 * from 1 is the sell screen; any other value is the shop-window settings, where a tap on a cell
 * opens its colour/delete dialog and a long press drags it to a new place (saved at the drop).
 */
public class GoodsAdapter extends RecyclerView.Adapter implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {
    /**
     * Value of `from` for the sell screen; every other value makes the grid editable.
     */
    public static final int FROM_SELL = 1;
    /**
     * View type of a product cell, at positions 0 to getListSize() - 1.
     */
    private static final int TYPE_GOOD = 0;
    /**
     * View type of the single trailing cell at position getListSize().
     */
    private static final int TYPE_ADD = 1;

    /**
     * Used to inflate cells, read the default colour resource, and as the host of the
     * colour/delete dialog.
     */
    private Activity activity;
    /**
     * Held by reference, so addData and onItemMove change the caller's list as well, and getList
     * hands back this same object.
     */
    private List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> list;
    private int from;
    /**
     * Receives drag starts, is passed to the colour dialog, and its parent fragment decides where
     * a finished drag is saved.
     */
    private OnStartDragListener mDragStartListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Last PRODUCTS row drawn for each product id.
     */
    private HashMap<String, PRODUCTS> products = new HashMap<>();
    /**
     * Set by each accepted onItemMove and cleared by onItemMoveFinished, so a drop with no real
     * move saves nothing.
     */
    private boolean moved = false;

    /**
     * A null list counts as empty, so the grid then shows only the trailing cell.
     */
    public GoodsAdapter(Activity activity, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> list, int from, OnStartDragListener dragStartListener) {
        this.activity = activity;
        this.list = list;
        this.from = from;
        this.mDragStartListener = dragStartListener;
    }

    /**
     * For example, from = 0 or 2 gives true, and from = 1 gives false.
     */
    private boolean isEditable() {
        return from != FROM_SELL;
    }

    /**
     * The cache of drawn rows is kept, so a product id that appears again can reuse its cached
     * row.
     */
    public void updateView(List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends the products not yet in this category, with the default background colour.
     */
    public void addData(List<PRODUCTS> productsToAdd) {
        // The duplicate check runs against the growing list, so repeats inside one call are caught
        // too. For example, with list ["5"], adding products 5, 7, 7 appends only "7" at index 1
        // and reports an insert at 1, which pushes the trailing cell to 2.
        for (PRODUCTS product : productsToAdd) {
            // Concatenating with "" turns the id into text so it compares with the stored string
            // ids.
            String product_id = product.getProduct_id() + "";
            boolean exists = false;
            for (int i = 0; i < list.size(); i++) {
                if (product_id.equals(list.get(i).getProduct_id())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                ShopWindowSettingBean.QuickkeysBean.CategoryBean categoryBean = new ShopWindowSettingBean.QuickkeysBean.CategoryBean();
                categoryBean.setProduct_id(product_id);
                categoryBean.setBg_color(activity.getResources().getString(R.string.color_default));
                list.add(categoryBean);
                notifyItemInserted(list.size() - 1);
            }
        }
    }

    /**
     * Keeps the row just drawn at position i (ignored when the cell changed meanwhile).
     */
    public void setProduct(int i, PRODUCTS product) {
        // The row is ignored if it is missing or the index is no longer inside the list, for
        // example after the list shrank.
        if (product == null || i < 0 || i >= getListSize()) {
            return;
        }
        String product_id = product.getProduct_id() + "";
        // Only cached when the cell at i still holds this product. If a drag has put another
        // product at i, the row is dropped.
        if (product_id.equals(list.get(i).getProduct_id())) {
            products.put(product_id, product);
        }
    }

    private int getListSize() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty or null list, position 0 is the trailing cell.
        return position == getListSize() ? TYPE_ADD : TYPE_GOOD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_goods_add, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.item_goods, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Set on both cell types. The position is read at click time because drags and inserts can
        // change it after binding.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to a list entry, so the click is
                // ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The outer listener gets every click, including the trailing cell, before any
                // dialog opens.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, adapterPosition);
                }
                // The trailing cell's position equals getListSize(), so only product cells open
                // the colour/delete dialog.
                if (isEditable() && adapterPosition < getListSize()) {
                    GoodDialog.changedGoodBgColorDialog(activity, mDragStartListener, adapterPosition);
                }
            }
        });
        // The trailing cell gets no long-press handler, so it can never start a drag.
        if (!(holder instanceof GoodsViewHolder)) {
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unhandled on the sell screen or when no
                // drag listener was given.
                if (!isEditable() || mDragStartListener == null) {
                    return false;
                }
                mDragStartListener.onStartDrag(holder);
                return true;
            }
        });
        GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
        // Safe to index here, because the trailing cell has already returned above.
        ShopWindowSettingBean.QuickkeysBean.CategoryBean categoryBean = list.get(position);
        goodsViewHolder.ll_good.setBackgroundColor(parseColor(categoryBean.getBg_color()));
        // The image is shown only when the setting is the text "1"; any other value hides it.
        goodsViewHolder.iv_good.setVisibility("1".equals(SettingsConstants.TextOrImage) ? View.VISIBLE : View.GONE);

        String product_id = categoryBean.getProduct_id();
        PRODUCTS cached = products.get(product_id);
        // An entry without a product id draws as a blank coloured cell. Nulling the holder's id
        // forces a full redraw on its next bind.
        if (TextUtils.isEmpty(product_id)) {
            clear(goodsViewHolder);
            goodsViewHolder.product_id = null;
            return;
        }
        // A holder still showing this product only needs a redraw when the product changed.
        if (!product_id.equals(goodsViewHolder.product_id) || cached == null || cached.getUpdate_time() == null) {
            clear(goodsViewHolder);
            cached = null;
        }
        // Recorded before getGood runs, so the next bind of this holder can compare against it.
        goodsViewHolder.product_id = product_id;
        // `cached` is non-null only when this holder already shows this product and its cached row
        // has an update time.
        PRODUCTSDBUtils.getInstance().getGood(activity, product_id, goodsViewHolder.iv_good, goodsViewHolder.tv_goodname,
                goodsViewHolder.tv_barcode, goodsViewHolder.tv_price, this, position, cached);
    }

    /**
     * Blanks a recycled cell so it shows nothing of its previous product until getGood fills it
     * again.
     */
    private void clear(GoodsViewHolder goodsViewHolder) {
        goodsViewHolder.iv_good.setImageDrawable(null);
        goodsViewHolder.tv_goodname.setText("");
        goodsViewHolder.tv_barcode.setText("");
        goodsViewHolder.tv_price.setText("");
    }

    /**
     * For example, "#FF0000" gives red, while null, "" or "abc" give Color.WHITE.
     */
    private int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // an unknown colour text falls back to white
            }
        }
        return Color.WHITE;
    }

    @Override
    public int getItemCount() {
        // One more than the entries, for the trailing cell: an empty or null list still gives 1.
        return getListSize() + 1;
    }

    /**
     * The live list, in its current drag order.
     */
    public List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> getList() {
        return list;
    }

    /**
     * Only product cells move, and only in the settings.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both positions must lie in [0, size). With 3 entries, a move from 1 to 3 would target
        // the trailing cell and is refused.
        if (!isEditable() || fromPosition < 0 || toPosition < 0 || fromPosition >= getListSize() || toPosition >= getListSize()) {
            return false;
        }
        // Remove, then insert: [A,B,C] moved 0→2 becomes [B,C] and then [B,C,A], which matches
        // notifyItemMoved(0, 2).
        list.add(toPosition, list.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        moved = true;
        return true;
    }

    /**
     * Saves the new order of the category shown by the shop-window settings (which redraws the
     * page). Posted because the drop may be reported while the list is laid out.
     */
    @Override
    public void onItemMoveFinished() {
        // Also stops a second save if the drop is reported twice.
        if (!moved) {
            return;
        }
        // Cleared before posting, so a new drag can start counting while the save is pending.
        moved = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Saves only when the drag listener is a fragment nested in
                // Settings_ShopWindowFragment; the category name and index come from that parent.
                if (mDragStartListener instanceof Fragment
                        && ((Fragment) mDragStartListener).getParentFragment() instanceof Settings_ShopWindowFragment) {
                    Settings_ShopWindowFragment settings_shopWindowFragment = (Settings_ShopWindowFragment) ((Fragment) mDragStartListener).getParentFragment();
                    SETTINGSDBUtils.getInstance().savegoods(settings_shopWindowFragment.getCurrentCategoryName(),
                            settings_shopWindowFragment.getCurrentCategoryIndex(), list, 1, null, mDragStartListener);
                } else {
                    // With no settings parent to save through, the grid is only redrawn in its new
                    // order.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Called with the holder and its current position for any cell, the trailing one included.
     */
    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Product cell; its views are filled in by ButterKnife.bind in the constructor.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_good)
        LinearLayout ll_good;
        @BindView(R.id.iv_good)
        ImageView iv_good;
        @BindView(R.id.tv_goodname)
        TextView tv_goodname;
        @BindView(R.id.tv_barcode)
        TextView tv_barcode;
        @BindView(R.id.tv_price)
        TextView tv_price;
        /**
         * Product id the cell currently shows.
         */
        String product_id;

        GoodsViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from this cell's view; they are null until this runs.
            ButterKnife.bind(this, view);
        }
    }
}
