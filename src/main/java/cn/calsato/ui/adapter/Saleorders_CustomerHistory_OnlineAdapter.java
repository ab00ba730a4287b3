/*
 * Lists a customer's sale orders taken from a server response model, using the same row layout as
 * the local history list. Each row shows sale date, order number, amount, payment and cashier for
 * the ListBean at that position. Binding also installs click and long-click handlers. A click
 * stores the position with setSelection, which redraws all rows, and then passes the holder and
 * position to the registered listener. The list reference comes from the constructor, updateView
 * or setList, and a null list gives an empty view.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.net.model.GetSaleOrdersModel;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.List;

public class Saleorders_CustomerHistory_OnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean> list;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Last clicked position, initially 0, so the first row is reported as selected before any
     * click.
     */
    private int selected=0;
    public Saleorders_CustomerHistory_OnlineAdapter(Context context, List<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void updateView(List<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public Context getContext(){
        return context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_saleorder_salehistory_customerhistory, parent, false);
        return new SaleordersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The handlers are reinstalled on each bind because a recycled holder may now show a
        // different row. Reinstalling keeps the captured position equal to the row being
        // displayed.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Without a registered click listener, the click neither moves the selection nor
                // redraws.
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
                // The long press is reported but not consumed, since false is returned.
                return false;
            }
        });
        // Safe to cast, because this adapter only ever creates SaleordersViewHolder.
        SaleordersViewHolder saleordersViewHolder = (SaleordersViewHolder) holder;
        GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean listBean=list.get(position);
        saleordersViewHolder.tv_saledate.setText(listBean.getSale_date());
        saleordersViewHolder.tv_number.setText(listBean.getSale_order_no());
        // Concatenating with "" turns the amount into a String, so setText shows it as text
        // whatever its numeric type.
        saleordersViewHolder.tv_amount.setText(listBean.getTotal_amount()+"");
        // The payment code is translated through DictionaryConstants.payment before display.
        saleordersViewHolder.tv_payment.setText(DictionaryConstants.payment.get(listBean.getPayment()));
        saleordersViewHolder.tv_cashier.setText(listBean.getUsername());

    }



    @Override
    public int getItemCount() {
        // Treats a null list as empty, so no row is ever bound against it.
        return list == null ? 0 : list.size();
    }

    public List<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean> getList() {
        return list;
    }

    /**
     * Replaces the list without notifying, so the display changes only on the next rebind or
     * notify call.
     */
    public void setList(List<GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean> list) {
        this.list = list;
    }

    /**
     * The fields stay package-private so the ButterKnife binding class found by ButterKnife.bind
     * can set them.
     */
    class SaleordersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_saledate)
        TextView tv_saledate;
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_amount)
        TextView tv_amount;
        @BindView(R.id.tv_payment)
        TextView tv_payment;
        @BindView(R.id.tv_cashier)
        TextView tv_cashier;
        SaleordersViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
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
     * For example, a click on row 5 makes selected 5 and rebinds every row, before the click
     * listener sees position 5.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }
    public int getSelected(){
        return selected;
    }
}
