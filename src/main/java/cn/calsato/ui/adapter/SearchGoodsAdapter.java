/*
 * Shows search results as a list of PRODUCTS and marks at most one of them as chosen with a check
 * image. onBindViewHolder hands each product to PRODUCTSDBUtils together with the row's text view,
 * then shows or hides the check mark by comparing the row position with selected. A click, when a
 * click listener is set, moves selected to that row through setSelection, and the resulting full
 * redraw clears the mark from the old row. No row is marked until the first click, because
 * selected starts at -1.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.List;

public class SearchGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PRODUCTS> list;

    public SearchGoodsAdapter(Context context,List<PRODUCTS> list){
        this.context=context;
        this.list=list;
    }
    public void updateView(List<PRODUCTS> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_searchgoods,parent,false);
        return new ChooseEmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Set again on every bind so that a recycled holder reports its current position, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // If no click listener is registered, clicking does not change which row is
                // checked.
                if (mOnItemClickListener != null) {
                    setSelection(position);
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
                // False leaves the long press unconsumed.
                return false;
            }
        });
        ChooseEmployeeViewHolder chooseEmployeeViewHolder= (ChooseEmployeeViewHolder) holder;
        PRODUCTS products=list.get(position);
        // This call is the only step in onBindViewHolder that writes tv_goodsinfo; the row passes
        // its own text view so PRODUCTSDBUtils can fill it for this product.
        PRODUCTSDBUtils.getInstance().getCountperbarcode(
                products,
                chooseEmployeeViewHolder.tv_goodsinfo);

        //判断是否是被选择的，如果是，显示YES这个标志，并将该holder.itemView设为被选择的状态,否则设为未选择的状态
        if (selected == position) {
            chooseEmployeeViewHolder.iv_checked.setVisibility(View.VISIBLE);
            // The selected state is set on the row view itself as well as through the image, so
            // both must be reset in the other branch for recycled holders.
            holder.itemView.setSelected(true);
        } else {
            // GONE rather than INVISIBLE, so the hidden check mark takes no layout space.
            chooseEmployeeViewHolder.iv_checked.setVisibility(View.GONE);
            holder.itemView.setSelected(false);
        }
    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows, which keeps onBindViewHolder from reading it.
        return list==null ? 0 : list.size();
    }

    public List<PRODUCTS> getList() {
        return list;
    }

    /**
     * Swaps the list without notify, unlike updateView.
     */
    public void setList(List<PRODUCTS> list) {
        this.list = list;
    }

    class ChooseEmployeeViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_goodsinfo)
        TextView tv_goodsinfo;
        @BindView(R.id.iv_checked)
        ImageView iv_checked;
        ChooseEmployeeViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * -1 matches no position, since positions start at 0, so no row shows the check mark at first.
     */
    private int selected=-1;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public interface OnItemClickListener {
        public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }
    public interface OnItemLongClickListener {
        public void onLongClick(RecyclerView.ViewHolder holder, int position);
    }
    /**
     * For example, with row 2 checked, clicking row 4 sets selected to 4 and rebinds all rows, so
     * row 2 loses its mark and row 4 gains it.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }
    public int getSelected(){
        return selected;
    }
}
