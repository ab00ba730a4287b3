/*
 * Feeds a list view of product categories that opens with an extra all-categories row, so row p
 * above 0 shows list.get(p - 1) and getCount is list size plus one. Each row's stock text is
 * cached in stocklist by row index. getView shows a cached value, or when the slot is empty it
 * passes the row's TextView, this adapter and its index to PRODUCTSDBUtils; setStock is how a
 * value gets into the cache. setSelection stores one highlighted row and redraws the list.
 * Replacing the list through updateView or setList rebuilds the cache empty.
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
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.entity.PRODUCTS;

import java.util.List;

public class ProductsandStock_CategoriesAdapter extends BaseAdapter {
    private Context context;
    private List<PRODUCTS> list;

    public ProductsandStock_CategoriesAdapter(Context context, List<PRODUCTS> list) {
        this.context = context;
        this.list = list;
        // One slot per row including row 0, so 3 categories give slots 0 to 3, matching getCount.
        stocklist = new String[list.size() + 1];
    }

    public void updateView(List<PRODUCTS> list) {
        this.list = list;
        // A null list still gets one slot, for the lone all-categories row.
        stocklist = new String[list != null ? list.size() + 1 : 1];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductsandStock_CategoriesViewHolder mViewHolder;
        if (convertView == null) {
            // The holder is kept as the view's tag so a recycled convertView skips the
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_productsandstock_categories, parent, false);
            mViewHolder = new ProductsandStock_CategoriesViewHolder();
            mViewHolder.ll_item = convertView.findViewById(R.id.ll_item);
            mViewHolder.tv_categoryname = convertView.findViewById(R.id.tv_categoryname);
            mViewHolder.tv_stockquantity = convertView.findViewById(R.id.tv_stockquantity);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ProductsandStock_CategoriesViewHolder) convertView.getTag();
        }

        // Both branches set state and colour because a recycled view may still carry another row's
        // look.
        if (selected == position) {
            mViewHolder.ll_item.setSelected(true);
            mViewHolder.tv_categoryname.setTextColor(context.getResources().getColor(R.color.white_background));
            mViewHolder.tv_stockquantity.setTextColor(context.getResources().getColor(R.color.white_background));
        } else {
            mViewHolder.ll_item.setSelected(false);
            mViewHolder.tv_categoryname.setTextColor(context.getResources().getColor(R.color.black));
            mViewHolder.tv_stockquantity.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Bind the data efficiently with the holder.
        if (position > 0) {
            //需要从-1开始
            PRODUCTS product = list.get(position-1);
            //名称
            mViewHolder.tv_categoryname.setText(product.getCategory_name());
            //stock
            if(!TextUtils.isEmpty(stocklist[position])){
                mViewHolder.tv_stockquantity.setText(stocklist[position]);
            }else{
                // With no cached text, the category id is handed to getStock along with the view,
                // this adapter and the index; until setStock fills the slot, each bind of this row
                // calls it again.
                PRODUCTSDBUtils.getInstance().getStock(product.getCategory_id(),mViewHolder.tv_stockquantity,ProductsandStock_CategoriesAdapter.this,position);
            }
        } else if (position == 0) {
            mViewHolder.tv_categoryname.setText(R.string.all_catogories);
            //stock
            if(!TextUtils.isEmpty(stocklist[position])){
                mViewHolder.tv_stockquantity.setText(stocklist[position]);
            }else{
                // Row 0 hands the whole list to getStockAll instead of a single category id.
                PRODUCTSDBUtils.getInstance().getStockAll(list, mViewHolder.tv_stockquantity,ProductsandStock_CategoriesAdapter.this,position);
            }
        }

        return convertView;
    }


    class ProductsandStock_CategoriesViewHolder {
        LinearLayout ll_item;
        TextView tv_categoryname ;
        TextView tv_stockquantity ;
    }

    public List<PRODUCTS> getList() {
        return list;
    }

    public void setList(List<PRODUCTS> list) {
        this.list = list;
        // Same sizing as updateView, but nothing is redrawn until the adapter is notified
        // elsewhere.
        stocklist = new String[list != null ? list.size() + 1 : 1];
    }

    private ProductsandStock_CategoriesAdapter.OnItemClickListener mOnItemClickListener;
    private ProductsandStock_CategoriesAdapter.OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(ProductsandStock_CategoriesAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ProductsandStock_CategoriesAdapter.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder holder, int position);
    }

    public void setSelection(int position) {
        selected = position;
        notifyDataSetChanged();
    }
    /**
     * -1 matches no position, so no row is highlighted until setSelection is called.
     */
    private int selected = -1;
    public int getSelected() {
        return selected;
    }
    /**
     * Stores text for row postion, which must be between 0 and list size; it does not redraw, so
     * the text appears on the next getView for that row.
     */
    public void setStock(String stock,int postion) {
        stocklist[postion] = stock;
    }
    private String[] stocklist = new String[1];

}
