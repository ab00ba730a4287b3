/*
 * Shows the items of one stock change as list rows and, while the change is editable, lets the
 * user edit each item's quantity in place. updateView swaps in the bean and redraws.
 * onBindViewHolder reads items by position from that bean, and in editable mode a TextWatcher
 * writes each edited quantity back onto the item object. A status of 1 draws the quantity flat,
 * with zero margins and padding, and hides delete and the steppers. Any other status shows the
 * input field, the steppers and the delete button. The selected index only sets each row's
 * selected state.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;

import java.util.List;

public class StockChangesItemsAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Starts as a fresh bean so calls made before updateView have an object to read; getItemCount
     * treats a null item list as empty.
     */
    private GetStockChangesModel.DataBean.StockChangesBean stockChangesBean = new GetStockChangesModel.DataBean.StockChangesBean();
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int selected = -1;

    public StockChangesItemsAdapter(Context context) {
        this.context = context;
    }

    public void updateView(GetStockChangesModel.DataBean.StockChangesBean stockChangesBean) {
        this.stockChangesBean = stockChangesBean;
        notifyDataSetChanged();
    }

    /**
     * Reads the items from whatever bean is current; the rows edit quantities on item objects from
     * this getter and delete through it too.
     */
    public List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> getstockChangeItemsBeans(){
        return stockChangesBean.getStock_change_items();
    }

    /**
     * Replaces the bean without notifying, so rows already shown keep the old data until the next
     * notify.
     */
    public void setShoppingcarts(GetStockChangesModel.DataBean.StockChangesBean stockChangesBean){
        this.stockChangesBean = stockChangesBean;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_stockchangeitems, viewGroup, false);
        return new StockChangesItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are set on every bind and capture this bind's position; the row callbacks run
        // only once a listener has been set.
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
                // Returning false leaves the long press unconsumed, so normal handling continues.
                return false;
            }
        });
        final StockChangesItemsViewHolder stockChangesItemsViewHolder = (StockChangesItemsViewHolder) holder;
        // Throws if position is outside the item list; getItemCount keeps positions within its
        // size.
        final GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = stockChangesBean.getStock_change_items().get(position);
        if(selected == position){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
        }
        // Row numbers are 1-based: position 0 shows "1".
        stockChangesItemsViewHolder.tv_number.setText(position+1+"");
        stockChangesItemsViewHolder.tv_category.setText(stockChangeItemsBean.getCategory_name());
        // Example: product "Cola" with cpvs "500ml" shows "Cola(500ml)"; a null or empty cpvs adds
        // nothing.
        String cpvsname = (null!=stockChangeItemsBean.getCpvs()&&!stockChangeItemsBean.getCpvs().equals(""))? "(" + stockChangeItemsBean.getCpvs() + ")" : "";
        String product_name = stockChangeItemsBean.getProduct_name()+cpvsname;
        stockChangesItemsViewHolder.tv_name.setText(product_name);
        stockChangesItemsViewHolder.tv_barcode.setText(stockChangeItemsBean.getBarcode());
        stockChangesItemsViewHolder.tv_unit.setText(stockChangeItemsBean.getUnit());
        // book_qty is parsed from its string with Double.valueOf, which throws on non-numeric
        // text, and is then formatted.
        stockChangesItemsViewHolder.tv_currentstock.setText(NumberUtils.formatTotalqty(Double.valueOf(stockChangeItemsBean.getBook_qty()))+"");
        // Status 1 shows the row without editing: the field loses its input background and
        // spacing, and its watcher and listeners are removed.
        if(stockChangesBean.getStatus()==1){
            stockChangesItemsViewHolder.tv_quantity.setBackground(null);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stockChangesItemsViewHolder.tv_quantity.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dip2px(context, 0);
            layoutParams.topMargin = ScreenUtils.dip2px(context, 0);
            layoutParams.leftMargin = ScreenUtils.dip2px(context, 0);
            layoutParams.rightMargin = ScreenUtils.dip2px(context, 0);
            stockChangesItemsViewHolder.tv_quantity.setLayoutParams(layoutParams);
            stockChangesItemsViewHolder.tv_quantity.setPadding(ScreenUtils.dip2px(context, 0),ScreenUtils.dip2px(context, 0), ScreenUtils.dip2px(context, 0), ScreenUtils.dip2px(context, 0));
            stockChangesItemsViewHolder.tv_delete.setVisibility(View.INVISIBLE);

            // Holders are reused, so a watcher left by an earlier editable bind is removed before
            // setText below; otherwise it would fire and write this text into that earlier row's
            // item.
            if (stockChangesItemsViewHolder.tv_quantity.getTag() != null && stockChangesItemsViewHolder.tv_quantity.getTag() instanceof TextWatcher)
            {
                stockChangesItemsViewHolder.tv_quantity.removeTextChangedListener((TextWatcher) stockChangesItemsViewHolder.tv_quantity.getTag());
            }
            // Clears the delete and touch listeners a previous editable bind of this holder may
            // have set.
            stockChangesItemsViewHolder.tv_delete.setOnClickListener(null);
            stockChangesItemsViewHolder.tv_quantity.setOnTouchListener(null);
            stockChangesItemsViewHolder.tv_quantity.setText(NumberUtils.formatTotalqty(Double.valueOf(stockChangeItemsBean.getQty())) + "");


            stockChangesItemsViewHolder.tv_subquantity.setVisibility(View.GONE);
            stockChangesItemsViewHolder.tv_addquantity.setVisibility(View.GONE);
        }else{
            // Editable mode restores the input background, 5dp margins and 10dp padding that
            // status 1 sets to zero.
            stockChangesItemsViewHolder.tv_quantity.setBackgroundResource(R.drawable.drawable_selector_button_bg_function_input);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stockChangesItemsViewHolder.tv_quantity.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dip2px(context, 5);
            layoutParams.topMargin = ScreenUtils.dip2px(context, 5);
            layoutParams.leftMargin = ScreenUtils.dip2px(context, 5);
            layoutParams.rightMargin = ScreenUtils.dip2px(context, 5);
            stockChangesItemsViewHolder.tv_quantity.setLayoutParams(layoutParams);
            stockChangesItemsViewHolder.tv_quantity.setPadding(ScreenUtils.dip2px(context, 10),ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 10));

            stockChangesItemsViewHolder.tv_delete.setVisibility(View.VISIBLE);
            stockChangesItemsViewHolder.tv_subquantity.setVisibility(View.VISIBLE);
            stockChangesItemsViewHolder.tv_addquantity.setVisibility(View.VISIBLE);
            // The local product record decides whether decimals are allowed; with no record,
            // scale_flag stays 0.
            PRODUCTS product = PRODUCTSDBUtils.getInstance().getProductbyproduct_id(stockChangeItemsBean.getProduct_id()+"");
            int scale_flag = 0;
            if(null!=product){
                scale_flag = product.getScale_flag();
            }

            // This has to run before the setText below; otherwise the old watcher would overwrite
            // its own item's qty with this row's value.
            if (stockChangesItemsViewHolder.tv_quantity.getTag() != null && stockChangesItemsViewHolder.tv_quantity.getTag() instanceof TextWatcher) {
                stockChangesItemsViewHolder.tv_quantity.removeTextChangedListener((TextWatcher) stockChangesItemsViewHolder.tv_quantity.getTag());
            }

            // scale_flag 1 or 2 picks one input type and 0 picks another; any other value leaves
            // whatever input type the last bind set.
            if(scale_flag==1||scale_flag==2){
                //带小数点
                stockChangesItemsViewHolder.tv_quantity.setInputType(8194);
            }else if(scale_flag==0){
                //不带小数点
                stockChangesItemsViewHolder.tv_quantity.setInputType(2);
            }

            // Set before the new watcher is attached, so filling in the stored value does not
            // trigger it.
            stockChangesItemsViewHolder.tv_quantity.setText(NumberUtils.formatTotalqty(Double.valueOf(stockChangeItemsBean.getQty())) + "");
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    // Keeps the text from before each edit so that a rejected value can be put
                    // back.
                    stockChangesItemsViewHolder.before = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text stores "0" and puts the formatted zero back in the field, and
                    // that setText re-enters this watcher with non-empty text. Focus is then
                    // cleared and regained and all text is selected, so the next keystroke
                    // replaces it.
                    if (TextUtils.isEmpty(s.toString())) {
                        stockChangeItemsBean.setQty("0");
                        stockChangesItemsViewHolder.tv_quantity.clearFocus();
                        stockChangesItemsViewHolder.tv_quantity.setText(NumberUtils.formatTotalqty(Double.valueOf("0")));
                        EditTextUtils.requestFocus(stockChangesItemsViewHolder.tv_quantity);
                        stockChangesItemsViewHolder.tv_quantity.selectAll();
                    } else {
                        double value;
                        try {
                            value = Double.valueOf(s.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The raw bits are below zero only when the sign bit is set, so negatives,
                        // including -0.0, are caught. For example, typing "-2" after "3" stores
                        // and shows "3" again and shows a toast; that setText re-enters the
                        // watcher with the old value.
                        if(Double.doubleToLongBits(value)<0){
                            stockChangeItemsBean.setQty(stockChangesItemsViewHolder.before);
                            stockChangesItemsViewHolder.tv_quantity.clearFocus();
                            stockChangesItemsViewHolder.tv_quantity.setText(stockChangesItemsViewHolder.before);
                            EditTextUtils.requestFocus(stockChangesItemsViewHolder.tv_quantity);
                            stockChangesItemsViewHolder.tv_quantity.selectAll();
                            ToastUtils.showToastShort(R.string.quantitycannotbelessequalzero);
                        }else{
                            // Stores the raw text rather than a formatted number, so "2.50" is
                            // kept as typed.
                            stockChangeItemsBean.setQty(s.toString());
                        }

                    }
                }
            };
            stockChangesItemsViewHolder.tv_quantity.addTextChangedListener(watcher);
            // The tag is how the next bind of this holder finds this watcher and removes it.
            stockChangesItemsViewHolder.tv_quantity.setTag(watcher);

            // The steppers start from the stored quantity (the field may hold a lone point) and
            // change only the field text; the watcher then checks and stores the new quantity,
            // e.g. "3" becomes "2" here.
            stockChangesItemsViewHolder.tv_subquantity.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    stockChangesItemsViewHolder.tv_quantity.setText(NumberUtils.formatTotalqty(Double.valueOf(CalculationUtils.sub(Double.valueOf(stockChangeItemsBean.getQty()), 1))));
                }
            });
            stockChangesItemsViewHolder.tv_addquantity.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    stockChangesItemsViewHolder.tv_quantity.setText(NumberUtils.formatTotalqty(Double.valueOf(CalculationUtils.add(Double.valueOf(stockChangeItemsBean.getQty()), 1))));
                }
            });

            stockChangesItemsViewHolder.tv_delete.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Removes by the position captured at bind time, then redraws all rows so the
                    // numbers and captured positions are refreshed.
                    stockChangesBean.getStock_change_items().remove(position);
                    notifyDataSetChanged();
                }
            });
            // Lifting a finger clears and requests focus and selects all text, so typing replaces
            // the quantity; returning false lets the EditText still handle the touch.
            stockChangesItemsViewHolder.tv_quantity.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        stockChangesItemsViewHolder.tv_quantity.clearFocus();
                        EditTextUtils.requestFocus(stockChangesItemsViewHolder.tv_quantity);
                        stockChangesItemsViewHolder.tv_quantity.selectAll();
                    }
                    return false;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null item list counts as zero rows.
        return stockChangesBean.getStock_change_items() == null ? 0 : stockChangesBean.getStock_change_items().size();

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Its fields are filled by the generated ViewBinding class through ButterKnife.bind in the
     * constructor.
     */
    class StockChangesItemsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_barcode)
        TextView tv_barcode;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_currentstock)
        TextView tv_currentstock;
        @BindView(R.id.tv_quantity)
        EditText tv_quantity;
        @BindView(R.id.tv_delete)
        ImageButton tv_delete;
        @BindView(R.id.tv_addquantity)
        TextView tv_addquantity;
        @BindView(R.id.tv_subquantity)
        TextView tv_subquantity;
        /**
         * Text from before the latest edit; beforeTextChanged writes it and the watcher reads it
         * when it rejects a negative value.
         */
        String before;

        public StockChangesItemsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Redraws every row so that both the old and the new selected rows update.
     */
    public void setSelection(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
    public int getSelected(){
        return selected;
    }

}
