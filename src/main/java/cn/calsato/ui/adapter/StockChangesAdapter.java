/*
 * Shows stock change orders in a RecyclerView, one row per order with its number, date, type label
 * and status label, and tracks one selected row. updateView and setShoppingcarts both replace the
 * list and redraw it, leaving the selected index as it was. setSelection and row taps move that
 * index and redraw. A listener is told of a tap only after the selection has moved, and
 * getSelected together with getstockChangesBeans lets a caller fetch the current order.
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
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock change orders (purchase, transfer, distribution, request lists) of the cargo screens; the
 * selected order is the one whose items are shown and edited.
 */
public class StockChangesAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty rather than null; the update methods may install null, which getItemCount
     * treats as zero rows.
     */
    private List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeans = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted row, 0 by default, so the first order appears selected before any
     * tap. Nothing clamps it when the list shrinks, so an index past the end highlights no row.
     */
    private int selected = 0;

    public StockChangesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the selection; callers that need the first order call setSelection(0).
     */
    public void updateView(List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeans) {
        this.stockChangesBeans = stockChangesBeans;
        notifyDataSetChanged();
    }

    /**
     * Does the same as updateView: it swaps the list reference and redraws, keeping the selection.
     */
    public void setShoppingcarts(List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeans) {
        this.stockChangesBeans = stockChangesBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_stockchanges, parent, false);
        return new StockChangesViewHolder(view);
    }

    /**
     * A fresh click listener is set on every bind because it captures this binding's position; a
     * recycled row would otherwise report the order it showed before.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The tapped order is selected before the listener runs, so getSelected returns it there.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSelection(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        StockChangesViewHolder stockChangesViewHolder = (StockChangesViewHolder) holder;
        GetStockChangesModel.DataBean.StockChangesBean bean = stockChangesBeans.get(position);
        stockChangesViewHolder.tv_stockchangeno.setText(bean.getStock_change_no());
        stockChangesViewHolder.tv_transdate.setText(bean.getTrans_date());
        // A null type becomes an empty string, since switching on a null String throws a
        // NullPointerException; it then reaches default and shows an empty label.
        String type = bean.getStock_change_type() == null ? "" : bean.getStock_change_type();
        switch (type) {
            case "8001":
                stockChangesViewHolder.tv_type.setText(R.string.Purchaseandwarehousing);
                break;
            case "8006":
                stockChangesViewHolder.tv_type.setText(R.string.Allocationandwarehousing);
                break;
            case "8012":
                stockChangesViewHolder.tv_type.setText(R.string.Distributionwarehousingbranchonly);
                break;
            case "8011":
                stockChangesViewHolder.tv_type.setText(R.string.Requestlistbranchonly);
                break;
            // Type codes outside the four cases are shown as the raw code text.
            default:
                stockChangesViewHolder.tv_type.setText(type);
                break;
        }
        // 0 and 1 are the audit states of server orders, 2 to 4 the states of local request lists.
        switch (bean.getStatus()) {
            case 0:
                stockChangesViewHolder.tv_status.setText(R.string.Unaudited);
                break;
            case 1:
                stockChangesViewHolder.tv_status.setText(R.string.Audited);
                break;
            case 2:
                stockChangesViewHolder.tv_status.setText(R.string.notsaved);
                break;
            case 3:
                stockChangesViewHolder.tv_status.setText(R.string.notsended);
                break;
            case 4:
                stockChangesViewHolder.tv_status.setText(R.string.sended);
                break;
            // Unknown status values clear the text, so a recycled row does not keep the previous
            // order's status.
            default:
                stockChangesViewHolder.tv_status.setText("");
                break;
        }
        // Because setSelection redraws every row, the previously highlighted row is unselected in
        // the same pass.
        holder.itemView.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return stockChangesBeans == null ? 0 : stockChangesBeans.size();
    }

    public List<GetStockChangesModel.DataBean.StockChangesBean> getstockChangesBeans() {
        return stockChangesBeans;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Moves the highlight and rebinds every row; passing 0 after a reload makes the first order
     * the current one.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    /**
     * Returns only the index; callers resolve the order with
     * getstockChangesBeans().get(getSelected()).
     */
    public int getSelected() {
        return selected;
    }

    /**
     * ButterKnife fills these four text views through the generated view binding when the holder
     * is built.
     */
    class StockChangesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_stockchangeno)
        TextView tv_stockchangeno;
        @BindView(R.id.tv_status)
        TextView tv_status;
        @BindView(R.id.tv_type)
        TextView tv_type;
        @BindView(R.id.tv_transdate)
        TextView tv_transdate;

        StockChangesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
