/*
 * Shows the payment types a checkout can use as a list of buttons and tracks which of them are
 * chosen, in one of two modes. In single mode the chosen row is the int selected; in combined mode
 * the static isSelected map flags rows and checkedrecords holds the checked positions, oldest
 * first. A button tap and performitemclick both run availability and network checks, update
 * whichever mode is active, then call the item click listener. setIfcombinepay converts the state
 * from one mode to the other and reports dropped positions to the SettleFragment.
 */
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
import cn.calsato.App;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.ui.fragment.SettleFragment;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter {

    /**
     * Payment type codes; a row's position here is also its key in isSelected, its value in
     * checkedrecords and selected, and the number looked up in App's payments.
     */
    private List<String>                   list;
    private OnItemClickListener            mOnItemClickListener;
    private OnItemLongClickListener        mOnItemLongClickListener;
    /**
     * False means one payment row is chosen at a time; true lets up to two rows be checked
     * together.
     */
    private boolean ifcombinepay=false;
    /**
     * Checked positions in the order they were checked; setrecord never grows it past two entries,
     * and init appends 0 so the first row starts recorded.
     */
    private List<Integer> checkedrecords=new ArrayList<>();
    private Context        context;
    /**
     * Row drawn as chosen in single mode; it starts at 0, the first row.
     */
    private int selected=0;
    /**
     * Static, so every adapter instance shares one map and each call to init replaces it; keys run
     * from 0 to the list size minus one.
     */
    public static HashMap<Integer, Boolean> isSelected;
    public List<Integer> getCheckedrecords() {
        return checkedrecords;
    }

    public void setCheckedrecords(List<Integer> checkedrecords) {
        this.checkedrecords = checkedrecords;
    }
    private SettleFragment settleFragment;
    private String hackWebpayName;
    public boolean isIfcombinepay() {
        return ifcombinepay;
    }

    /**
     * Switching off keeps the first checked position as selected and empties checkedrecords, e.g.
     * records [0, 3] make the fragment get updatenotcombinepayed(3) and setLastClicked(-1),
     * leaving selected 0. Switching on turns the single choice into the one combined record:
     * records [2] with selected 2 become [2] again, now with isSelected[2] true.
     */
    public void setIfcombinepay(boolean ifcombinepay) {
        this.ifcombinepay = ifcombinepay;
        if (ifcombinepay == false) {
            if (checkedrecords.size() != 0) {
                if (checkedrecords.size() == 1) {
                    selected = checkedrecords.get(0);
                    isSelected.put(checkedrecords.get(0), false);
                    checkedrecords.remove(0);
                    if (settleFragment!=null) {
                        settleFragment.setLastClicked(-1);
                    }
                } else if (checkedrecords.size() == 2) {
                    // The second record is cleared and reported before it is removed, so index 1
                    // still refers to it at this point.
                    isSelected.put(checkedrecords.get(1), false);
                    if (settleFragment!=null) {
                        settleFragment.updatenotcombinepayed(checkedrecords.get(1));
                    }
                    checkedrecords.remove(1);
                    selected = checkedrecords.get(0);
                    isSelected.put(checkedrecords.get(0), false);
                    checkedrecords.remove(0);
                    if (settleFragment!=null) {
                        settleFragment.setLastClicked(-1);
                    }
                }
            }
            notifyDataSetChanged();
        }
        else{
            // The flag was stored first, so setrecord below takes its combined path and re-adds
            // selected as the only record.
            if(checkedrecords.size()!=0){
                checkedrecords.remove(0);
            }
            isSelected.put(selected,true);
            setrecord(selected,true);
        }

    }

    public PaymentAdapter(Context context, SettleFragment settleFragment) {
        this.context = context;
        this.settleFragment=settleFragment;
        list = new ArrayList<>();
        list.add("CASH");
        list.add("CARD");
        list.add("COUPON");
        // BALANCE is present only when App reports customers enabled, so every later row shifts by
        // one, e.g. WEBPAY sits at position 4 with it and 3 without.
        if (App.getInstance().isIfcustomerenabled()) {
            list.add("BALANCE");
        }

        // With ALIPAY_1 or WEIXIN_1 among the configured payments, one WEBPAY row stands in for
        // separate ALIPAY and WEIXIN rows; init then sizes isSelected to the finished list.
        if(App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1")||App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")){
            list.add("WEBPAY");
        }else{
            list.add("ALIPAY");
            list.add("WEIXIN");
        }
        init();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View             view   = LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });
        // Long clicks go to the listener, and returning false leaves the event unconsumed for the
        // view.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onLongClick(holder, position);
                }
                return false;
            }
        });

        final   PaymentViewHolder viewHolder = (PaymentViewHolder) holder;
        String  name        = list.get(position);
        viewHolder.b_payment.setText(DictionaryConstants.payment.get(name));
        viewHolder.b_payment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Rows whose position is missing from App's payments only show a toast; the check
                // is by position, so it depends on the row order built in the constructor.
                if(!App.getInstance().getPayments().contains(position))
                {
                    ToastUtils.showToastShort(R.string.paymentunavailable);
                    return;
                }
                // BALANCE and WEBPAY need the network, so they are refused while XApi.ifusenetwork
                // is false.
                if((list.get(position).equals("BALANCE")||list.get(position).equals("WEBPAY"))&&!XApi.ifusenetwork){
                    ToastUtils.showToastShort(R.string.balancealipayweixinofflinedisabledneedonline);
                    return;
                }
                // In combined mode a tap on an already checked row changes nothing, yet the click
                // listener below is still called.
                if(ifcombinepay) {
                    if (!isSelected.get(position)) {
                        if (list.get(position).equals("BALANCE")) {
                            multiset(position, true);
                        } else {
                            multiset(position, true);
                        }
                    }
                }
                else {
                    // Single mode moves the selection and redraws every row, then replaces
                    // checkedrecords with just this position.
                    if (list.get(position).equals("BALANCE")) {
                        setSelection(position);
                        setrecord(position, true);
                    } else {
                            setSelection(position);
                            setrecord(position, true);
                        }
                    }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }

            }
        });

        // Combined mode draws check mark and selected state from the isSelected flags, single mode
        // from the selected field.
        if (ifcombinepay) {
            holder.itemView.setSelected(isSelected.get(position));
            if(isSelected.get(position)){
                viewHolder.iv_checked.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.iv_checked.setVisibility(View.GONE);
            }
            viewHolder.b_payment.setSelected(isSelected.get(position));
        } else {
            if (selected == position) {
                holder.itemView.setSelected(true);
                viewHolder.iv_checked.setVisibility(View.VISIBLE);
                viewHolder.b_payment.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
                viewHolder.iv_checked.setVisibility(View.GONE);
                viewHolder.b_payment.setSelected(false);
            }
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
     * Replaces the rows without rebuilding isSelected, so the map keeps the keys init made for the
     * earlier list.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }
    /**
     * Only moves the single-mode choice and redraws; checkedrecords is updated separately through
     * setrecord.
     */
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }
    public int getSelected() {
        return selected;
    }
    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * Its fields are filled by PaymentAdapter$PaymentViewHolder_ViewBinding when ButterKnife.bind
     * runs in the constructor.
     */
    class PaymentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_checked)
        ImageView      iv_checked;
        @BindView(R.id.b_payment)
        Button         b_payment;

        PaymentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Sets a false flag for each row and appends 0 to checkedrecords rather than resetting it; it
     * needs the list already built.
     */
    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
        checkedrecords.add(0);
    }
    /**
     * Checking while two records exist unflags the oldest, so at most two rows stay flagged:
     * records [0, 2] and a tap on 4 flag 4 and unflag 0, then setrecord calls setLastClicked(0)
     * and leaves [2, 4]. Unchecking only clears the flag and redraws that row.
     */
    public void multiset(int position, boolean checked) {
        if (checked) {
            //如果checked为true则说明被选中
            if (checkedrecords.size()>1) {
                isSelected.put(checkedrecords.get(0), false);
                isSelected.put(position, true);
            } else {
                isSelected.put(position, true);
            }
            notifyDataSetChanged();
            setrecord(position, checked);
        } else {
            isSelected.put(position, false);
            notifyItemChanged(position);
            setrecord(position, checked);
        }
    }
    /**
     * Combined mode appends while fewer than two records exist, otherwise drops the oldest and
     * reports it to the fragment as last clicked; single mode replaces all records with position.
     */
    public void setrecord(int position, boolean checked) {
        if(ifcombinepay) {
            if (checked) {
                //从无到有
                if (checkedrecords.size() == 0) {
                    checkedrecords.add(position);
                } else if (checkedrecords.size() == 1) {
                    checkedrecords.add(position);
                }//多个选中取消多余的
                else if (checkedrecords.size() == 2) {
                    if (settleFragment!=null) {
                        settleFragment.setLastClicked(checkedrecords.get(0));
                    }
                    checkedrecords.remove(0);
                    checkedrecords.add(position);
                }
            } else {
                // This alias is the same list, not a copy; remove receives an Integer, so it
                // removes that value rather than the element at that index.
                List<Integer> checkedrecords_ = checkedrecords;
                for (int i = 0; i < checkedrecords_.size(); i++) {
                    if (checkedrecords_.get(i) == position) {
                        checkedrecords.remove(checkedrecords_.get(i));
                    }
                }

            }
        }else{
            if(checkedrecords.size()==0){
                checkedrecords.add(position);
            }else if(checkedrecords.size()==1){
                checkedrecords.remove(0);
                checkedrecords.add(position);
            }
            else if(checkedrecords.size()==2){
                checkedrecords.remove(0);
                checkedrecords.remove(0);
                checkedrecords.add(position);
            }
        }
    }

    /**
     * Applies the same checks and state changes as a button tap without a touch, but passes a null
     * view holder, so click listeners must not depend on it.
     */
    public void performitemclick(int position) {
        if(!App.getInstance().getPayments().contains(position))
        {
            ToastUtils.showToastShort(R.string.paymentunavailable);
            return;
        }
        if((list.get(position).equals("BALANCE")||list.get(position).equals("WEBPAY"))&&!XApi.ifusenetwork){
            ToastUtils.showToastShort(R.string.balancealipayweixinofflinedisabledneedonline);
            return;
        }
        if(ifcombinepay) {
            if (!isSelected.get(position)) {
                if (list.get(position).equals("BALANCE")) {
                    multiset(position, true);
                } else {
                    multiset(position, true);
                }
            }
        }
        else {
            if (list.get(position).equals("BALANCE")) {
                setSelection(position);
                setrecord(position, true);
            } else {
                setSelection(position);
                setrecord(position, true);
            }
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onNoDoubleClick(null, position);
        }
    }

    public String getHackWebpayName() {
        return hackWebpayName;
    }

    public void setHackWebpayName(String hackWebpayName) {
        this.hackWebpayName = hackWebpayName;
    }
}
