/*
 * Shows products as RecyclerView rows, each with a checkbox and a print count, and keeps both
 * values per position outside the holders. init builds isSelected, a static map from position to
 * checked flag, and printnums, a list of counts, with one false and one 0 per product. The
 * constructor and updateView call init, so a list loaded through them starts with no checks and
 * zero counts. Binding reads both structures; toggling a checkbox writes the map and rebinds that
 * row, and the print count button opens a popup given this adapter and the position.
 * getSelectedList and getSelectedprintnumsList walk the positions in the same order, giving two
 * parallel lists.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.STOCKS;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.widget.popupwindow.EditquantityPrintnums_ProductsandStockPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductsandStock_ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PRODUCTS> list;

    public ProductsandStock_ProductsAdapter(Context context, List<PRODUCTS> list) {
        this.context = context;
        this.list = list;
        // init reads list.size(), so it only runs for a non-null list.
        if (list != null) {
            init();
        }
    }

    public void updateView(List<PRODUCTS> list) {
        this.list = list;
        // Unlike the constructor there is no null check here, so a null list throws inside init.
        init();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = LayoutInflater.from(context).inflate(R.layout.item_productsandstock_products, parent, false);
        return new ProductsandStock_ProductsViewHolder(header);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Listeners are recreated on each bind and capture that bind's position.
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
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


        final ProductsandStock_ProductsViewHolder mViewHolder = (ProductsandStock_ProductsViewHolder) holder;
        // Bind the data efficiently with the holder.
        final PRODUCTS product = list.get(position);
        mViewHolder.cb_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get unboxes, so every position needs an entry; init puts one in for each product
                // of the list it saw.
                if(!isSelected.get(position)){
                    isSelected.put(position,true);
                    // Rebinding the row lets setChecked below redraw it from the map.
                    notifyItemChanged(position);
                }else{
                    isSelected.put(position,false);
                    notifyItemChanged(position);
                }
            }
        });
        // The checkbox is driven from the map, not the holder, so a recycled view shows the state
        // of the row it is now bound to.
        mViewHolder.cb_products.setChecked(isSelected.get(position));

        //打印数量
        mViewHolder.b_printquantity.setText(String.valueOf(printnums.get(position)));
        //序号
        mViewHolder.tv_number.setText(String.valueOf(position + 1));
        //商品名称
        mViewHolder.tv_productname.setText(product.getProduct_name());
        //条码
        mViewHolder.tv_barcode.setText(product.getBarcode());
        //颜色尺码
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1001")||App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")){
            // Colour and size text is shown only when the setting's industry equals one of these
            // two codes; otherwise GONE removes its space.
            mViewHolder.tv_colorsize.setVisibility(View.VISIBLE);
            mViewHolder.tv_colorsize.setText(product.getCust_props());
        }else{
            mViewHolder.tv_colorsize.setVisibility(View.GONE);
        }
        //单位
        mViewHolder.tv_unit.setText(product.getUnit());
        //库存
        if (product.getStocks() == null || product.getStocks().size() == 0) {
            // With no stock records the placeholder depends on scale_flag: 1 or 2 gives "0.000", 0
            // gives "0", and any other value sets no text.
            if (product.getScale_flag() == 1 || product.getScale_flag() == 2) {
                mViewHolder.tv_stock.setText("0.000");
            }else if(product.getScale_flag() == 0){
                mViewHolder.tv_stock.setText("0");
            }
        } else {
            if (product.getScale_flag() == 1 || product.getScale_flag() == 2) {
                // Only the first STOCKS entry is read; its qty string is parsed to a double before
                // rounding to three places.
                mViewHolder.tv_stock.setText(NumberUtils.round3half_up(Double.valueOf(product.getStocks().get(0).getQty())));
            }else if(product.getScale_flag() == 0){
                double qtyD = Double.valueOf(product.getStocks().get(0).getQty());
                // The cast drops the fraction toward zero: "12.9" shows 12 and "-1.5" shows -1.
                int qtyI = (int) qtyD;
                mViewHolder.tv_stock.setText(String.valueOf(qtyI));
            }
        }
        //是否称重
        if (product.getScale_flag() == 1 || product.getScale_flag() == 2) {
            mViewHolder.iv_isweighgood.setVisibility(View.VISIBLE);
        }else if(product.getScale_flag() == 0){
            // INVISIBLE, unlike GONE, still reserves the icon's space in the row.
            mViewHolder.iv_isweighgood.setVisibility(View.INVISIBLE);
        }
        //价格
        mViewHolder.tv_price.setText(NumberUtils.round2half_up(product.getPrice()));
        //设置打印数量
        mViewHolder.b_printquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                new EditquantityPrintnums_ProductsandStockPopupWindow(context, ProductsandStock_ProductsAdapter.this,position).showPopupWindow();
            }
        });

    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ProductsandStock_ProductsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cb_products)
        CheckBox cb_products;
        @BindView(R.id.b_printquantity)
        Button b_printquantity;
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_productname)
        TextView tv_productname;
        @BindView(R.id.tv_barcode)
        TextView tv_barcode;
        @BindView(R.id.tv_colorsize)
        TextView tv_colorsize;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_stock)
        TextView tv_stock;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.ll_stockdetail)
        LinearLayout ll_stockdetail;
        @BindView(R.id.iv_isweighgood)
        ImageView iv_isweighgood;

        ProductsandStock_ProductsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public List<PRODUCTS> getList() {
        return list;
    }

    /**
     * Neither init nor a redraw runs here, so isSelected and printnums keep the size of the
     * previous list.
     */
    public void setList(List<PRODUCTS> list) {
        this.list = list;
    }

    private ProductsandStock_ProductsAdapter.OnItemClickListener mOnItemClickListener;
    private ProductsandStock_ProductsAdapter.OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(ProductsandStock_ProductsAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ProductsandStock_ProductsAdapter.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }
    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder holder, int position);
    }

    // 用来存储 checkBox是否被选中
    public static HashMap<Integer,Boolean> isSelected;
    /**
     * Replaces the static map, so every instance shares whichever map was built last.
     */
    public void init(){
        isSelected=new HashMap<Integer, Boolean>();
        // 添加数据
        for(int i=0;i<list.size();i++){
            isSelected.put(i,false);
        }
        // printnums is cleared and refilled so its size equals the list size; index i in
        // printnums, isSelected and list all refer to the same product.
        printnums.clear();
        for(int i=0;i<list.size();i++){
            printnums.add(0);
        }
    }
    public List<PRODUCTS> getSelectedList(){
        List<PRODUCTS> selectedList=new ArrayList<PRODUCTS>();
        for(int i=0;i<list.size();i++){
            if(isSelected.get(i)){
                selectedList.add(list.get(i));
            }
        }
        return  selectedList;
    }
    private List<Integer> printnums = new ArrayList<Integer>();
    /**
     * Pairs with getSelectedList: with rows 0 and 2 checked and printnums [3, 0, 5], that method
     * returns products 0 and 2 and this one returns [3, 5].
     */
    public List<Integer> getSelectedprintnumsList(){
        List<Integer> selectedprintnumsList=new ArrayList<Integer>();
        for(int i=0;i<list.size();i++){
            if(isSelected.get(i)){
                selectedprintnumsList.add(printnums.get(i));
            }
        }
        return  selectedprintnumsList;
    }
    /**
     * Returns the live list, so changes made through it show up on the next bind and in
     * getSelectedprintnumsList.
     */
    public List<Integer> getPrintnums(){
        return  printnums;
    }
}
