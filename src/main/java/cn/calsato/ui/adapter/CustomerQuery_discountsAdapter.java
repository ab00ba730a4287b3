/*
 * Backs a list widget of discount tiers. Row 0 is an aggregate row over the whole customer list,
 * and row i (i ≥ 1) shows the customer at list index i-1 with its discount rate followed by "%".
 * Count text for each row is read from customerquantitylist, which setCustomerquantity fills. When
 * a row's entry is still empty, getView asks CUSTOMERSDBUtils for the count, handing it the row's
 * TextView, this adapter and the row index. updateView swaps the list, discards that cache and
 * redraws. setSelection marks one row, which gets a selected background and white text.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.entity.CUSTOMERS;

import java.util.List;

public class CustomerQuery_discountsAdapter extends BaseAdapter {
    private Context context;
    private List<CUSTOMERS> list;
    /**
     * Count-text cache indexed by row position, so it holds one slot more than the list has
     * customers; updateView replaces it with a fresh array of nulls.
     */
    private String[] customerquantitylist = new String[1];
    /**
     * Row drawn as selected; -1 matches no row index, so nothing is highlighted until setSelection
     * is called.
     */
    private int selected = -1;

    public CustomerQuery_discountsAdapter(Context context,List<CUSTOMERS> list) {
        this.context = context;
        this.list = list;
        // Sized list.size()+1 so index 0 covers the aggregate row; a null list here throws
        // NullPointerException.
        customerquantitylist = new String[list.size()+1];
    }

    public void updateView(List<CUSTOMERS> list){
        this.list = list;
        // A null list still leaves one slot, matching getCount's single aggregate row; e.g. 3
        // customers give 4 slots, indices 0 to 3.
        customerquantitylist = new String[list!=null ? list.size()+1 : 1];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // one extra leading row for "all discounts"
        if(list!=null){
            return list.size()+1;
        }else{
            return 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled row view reuses the holder stored in its tag, so the findViewById lookups run
        // only when a row view is first inflated.
        CustomerQuery_discountsViewHolder customerQuery_discountsViewHolder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customerquery_discounts,viewGroup,false);
            customerQuery_discountsViewHolder = new CustomerQuery_discountsViewHolder();
            customerQuery_discountsViewHolder.ll_item = convertView.findViewById(R.id.ll_item);
            customerQuery_discountsViewHolder.tv_customerquantity = convertView.findViewById(R.id.tv_customerquantity);
            customerQuery_discountsViewHolder.tv_discounts = convertView.findViewById(R.id.tv_discounts);
            convertView.setTag(customerQuery_discountsViewHolder);
        }else{
            customerQuery_discountsViewHolder = (CustomerQuery_discountsViewHolder) convertView.getTag();
        }
        // Both branches set background state and colors explicitly, because a recycled view may
        // still carry the look of the row it showed before.
        if(selected==i){
            customerQuery_discountsViewHolder.ll_item.setSelected(true);
            customerQuery_discountsViewHolder.tv_customerquantity.setTextColor(context.getResources().getColor(R.color.white_background));
            customerQuery_discountsViewHolder.tv_discounts.setTextColor(context.getResources().getColor(R.color.white_background));
        }else{
            customerQuery_discountsViewHolder.ll_item.setSelected(false);
            customerQuery_discountsViewHolder.tv_customerquantity.setTextColor(context.getResources().getColor(R.color.black));
            customerQuery_discountsViewHolder.tv_discounts.setTextColor(context.getResources().getColor(R.color.black));
        }
        // quantities are loaded once from the database and then cached per row
        if(i>0){
            // Row i maps to list index i-1 because row 0 is the aggregate; e.g. row 2 shows the
            // second customer.
            CUSTOMERS customers = list.get(i-1);
            customerQuery_discountsViewHolder.tv_discounts.setText(customers.getDiscount_rate()+"%");
            // A null or empty cache entry starts a lookup that targets this row's TextView; a
            // non-empty entry is shown without touching the database helper.
            if(!TextUtils.isEmpty(customerquantitylist[i])){
                customerQuery_discountsViewHolder.tv_customerquantity.setText(customerquantitylist[i]);
            }else{
                CUSTOMERSDBUtils.getInstance().getCustomerQuantity(customers,customerQuery_discountsViewHolder.tv_customerquantity,this,i);
            }
        }else if(i==0){
            customerQuery_discountsViewHolder.tv_discounts.setText(R.string.customerquery_alldiscounts);
            if(!TextUtils.isEmpty(customerquantitylist[i])){
                customerQuery_discountsViewHolder.tv_customerquantity.setText(customerquantitylist[i]);
            }else{
                // The aggregate row passes the whole list to getCustomerQuantityAll rather than a
                // single customer.
                CUSTOMERSDBUtils.getInstance().getCustomerQuantityAll(list,customerQuery_discountsViewHolder.tv_customerquantity,this,i);
            }
        }
        return convertView;
    }

    class CustomerQuery_discountsViewHolder {
        LinearLayout ll_item;
        TextView tv_customerquantity;
        TextView tv_discounts;
    }

    public List<CUSTOMERS> getList() {
        return list;
    }

    /**
     * Unlike updateView, this neither resizes the count cache nor tells the widget to redraw.
     */
    public void setList(List<CUSTOMERS> list) {
        this.list = list;
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Stores the highlighted row and redraws, so getView repaints every row with selected or
     * unselected colors.
     */
    public void setSelection(int position){
        this.selected = position;
        notifyDataSetChanged();
    }

    public int getSelected(){
        return selected;
    }

    /**
     * Caches count text for row i. i must be below the array length set by the constructor or updateView, and
     * 0 is the aggregate row.
     */
    public void setCustomerquantity(String s, int i) {
        customerquantitylist[i] = s;
    }
}
