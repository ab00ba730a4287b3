package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.ui.activity.RefundPreviewActivity;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Payment methods a refund goes back through; the refund twin of PaymentAdapter. The positions
 * are fixed: CASH 0, CARD 1, COUPON 2, BALANCE 3, ALIPAY 4, WEIXIN_1 5 (the refund reprints of
 * the sale history rely on them). For an order with a customer, setonlycustomer() narrows the
 * list to CASH 0, CARD 1, BALANCE 2, the positions RefundPreviewActivity uses then. In single
 * mode the choice is selected; in combine-pay mode up to two positions are kept in
 * checkedrecords, oldest first, and flagged in isSelected.
 */
public class RefundPaymentAdapter extends RecyclerView.Adapter {

    private List<String> list;
    private OnItemClickListener mOnItemClickListener;
    private boolean ifcombinepay = false;
    private List<Integer> checkedrecords = new ArrayList<>();
    private Context context;
    private int selected = 0;
    private HashMap<Integer, Boolean> isSelected;

    /**
     * The list is the same for every order; saleorder (the order being refunded) does not change
     * it, only setonlycustomer() does.
     */
    public RefundPaymentAdapter(Context context, SALEORDERS saleorder) {
        this.context = context;
        list = new ArrayList<>();
        list.add("CASH");
        list.add("CARD");
        list.add("COUPON");
        list.add("BALANCE");
        list.add("ALIPAY");
        list.add("WEIXIN_1");
        init();
    }

    /**
     * The refund of a customer's order goes back as cash, card or to the customer's balance.
     */
    public void setonlycustomer() {
        list = new ArrayList<>();
        list.add("CASH");
        list.add("CARD");
        list.add("BALANCE");
        if (selected >= list.size()) {
            selected = 0;
        }
        List<Integer> records = new ArrayList<>();
        for (Integer record : checkedrecords) {
            if (record < list.size()) {
                records.add(record);
            }
        }
        checkedrecords = records;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, ifcombinepay && checkedrecords.contains(i));
        }
        notifyDataSetChanged();
    }

    public List<Integer> getCheckedrecords() {
        return checkedrecords;
    }

    public void setCheckedrecords(List<Integer> checkedrecords) {
        this.checkedrecords = checkedrecords;
    }

    public boolean isIfcombinepay() {
        return ifcombinepay;
    }

    /**
     * Switching modes converts between the two selection stores, as in PaymentAdapter: leaving
     * combine mode makes the first record the selection, entering it makes the selection the first
     * record.
     */
    public void setIfcombinepay(boolean ifcombinepay) {
        this.ifcombinepay = ifcombinepay;
        if (!ifcombinepay) {
            if (checkedrecords.size() == 1) {
                selected = checkedrecords.get(0);
                isSelected.put(checkedrecords.get(0), false);
                checkedrecords.remove(0);
                setLastClicked(-1);
            } else if (checkedrecords.size() == 2) {
                isSelected.put(checkedrecords.get(1), false);
                updatenotcombinepayed(checkedrecords.get(1));
                checkedrecords.remove(1);
                selected = checkedrecords.get(0);
                isSelected.put(checkedrecords.get(0), false);
                checkedrecords.remove(0);
                setLastClicked(-1);
            }
            notifyDataSetChanged();
        } else {
            if (checkedrecords.size() != 0) {
                checkedrecords.remove(0);
            }
            isSelected.put(selected, true);
            setrecord(selected, true);
            notifyDataSetChanged();
        }
    }

    /**
     * The refund preview keeps the last pushed-out method and hides its field; other hosts have no
     * such fields.
     */
    private void setLastClicked(int position) {
        if (context instanceof RefundPreviewActivity) {
            RefundPreviewActivity.setLastClicked(position);
        }
    }

    private void updatenotcombinepayed(int position) {
        if (context instanceof RefundPreviewActivity) {
            RefundPreviewActivity.updatenotcombinepayed(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false);
        return new RefundPaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RefundPaymentViewHolder viewHolder = (RefundPaymentViewHolder) holder;
        String name = list.get(position);
        String title = DictionaryConstants.payment.get(name);
        viewHolder.b_payment.setText(title == null ? name : title);
        viewHolder.b_payment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (choose(position) && mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        boolean checked = ifcombinepay ? isChecked(position) : selected == position;
        holder.itemView.setSelected(checked);
        viewHolder.b_payment.setSelected(checked);
        viewHolder.iv_checked.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    private boolean isChecked(int position) {
        Boolean checked = isSelected.get(position);
        return checked != null && checked;
    }

    /**
     * Applies a tap on position; false when the method cannot be used (balance needs the network).
     * In combine mode a method already checked stays checked.
     */
    private boolean choose(int position) {
        if (list.get(position).equals("BALANCE") && !XApi.ifusenetwork) {
            ToastUtils.showToastShort(R.string.balancealipayweixinofflinedisabledneedonline);
            return false;
        }
        if (ifcombinepay) {
            if (!isChecked(position)) {
                multiset(position, true);
            }
        } else {
            setSelection(position);
            setrecord(position, true);
        }
        return true;
    }

    /**
     * Same as tapping the method, for selecting by code; the listener gets a null holder.
     */
    public void performitemclick(int position) {
        if (position < 0 || position >= list.size()) {
            return;
        }
        if (choose(position) && mOnItemClickListener != null) {
            mOnItemClickListener.onNoDoubleClick(null, position);
        }
    }

    /**
     * With two records checked, the oldest is unchecked before the new one is added.
     */
    private void multiset(int position, boolean checked) {
        if (checked) {
            if (checkedrecords.size() > 1) {
                isSelected.put(checkedrecords.get(0), false);
            }
            isSelected.put(position, true);
            notifyDataSetChanged();
        } else {
            isSelected.put(position, false);
            notifyItemChanged(position);
        }
        setrecord(position, checked);
    }

    /**
     * Combine mode keeps at most two positions, oldest first; single mode exactly one.
     */
    private void setrecord(int position, boolean checked) {
        if (ifcombinepay) {
            if (checked) {
                if (checkedrecords.size() >= 2) {
                    setLastClicked(checkedrecords.get(0));
                    checkedrecords.remove(0);
                }
                checkedrecords.add(position);
            } else {
                checkedrecords.remove(Integer.valueOf(position));
            }
        } else {
            checkedrecords.clear();
            checkedrecords.add(position);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<String> getList() {
        return list;
    }

    /**
     * Repaints every row so that the previous selection is cleared as well.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * One false flag per method, and checkedrecords seeded with the initial selection 0.
     */
    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
        checkedrecords.add(0);
    }

    class RefundPaymentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.b_payment)
        Button b_payment;
        @BindView(R.id.iv_checked)
        ImageView iv_checked;

        RefundPaymentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
