/*
 * Lists flavor strings as buttons in a RecyclerView. A title view and two divider views supplied
 * by the caller are kept visible only while the list has entries. updateData sets the list and
 * toggles those views. Tapping a flavor button removes that entry, toggles the views again,
 * redraws, then calls the click listener with the holder and the removed position. Long presses on
 * a row go to the long-click listener, and the selected index is only stored and returned.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class FlavorsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> list = new ArrayList<>();
    /**
     * Starts at row 0; setSelectionwithoutnotify changes it without a redraw, setSelection with
     * one.
     */
    private int selected = 0;
    /**
     * Header and divider views belong to the caller's layout; this adapter only changes their
     * visibility.
     */
    private TextView tv_flavors_title;
    private View v_flavors_bottom;
    private View v_flavors_top;

    public FlavorsAdapter(Context context, TextView tv_flavors_title, View v_flavors_bottom, View v_flavors_top) {
        this.context = context;
        this.tv_flavors_title = tv_flavors_title;
        this.v_flavors_bottom = v_flavors_bottom;
        this.v_flavors_top = v_flavors_top;
    }

    public void updateData(List<String> list){
        this.list = list;
        // Null and empty are treated alike: all three views are hidden and getItemCount returns 0.
        if (list == null || list.size() == 0) {
            tv_flavors_title.setVisibility(View.GONE);
            v_flavors_bottom.setVisibility(View.GONE);
            v_flavors_top.setVisibility(View.GONE);
        } else {
            if (list.size() > 0) {
                tv_flavors_title.setVisibility(View.VISIBLE);
                v_flavors_bottom.setVisibility(View.VISIBLE);
                v_flavors_top.setVisibility(View.VISIBLE);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_flavors, viewGroup,false);
        return new SettingsradioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Clicks on the row area do nothing; removal is handled by the button's listener below.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onLongClick(holder, position);
                }
                // Returning false leaves the long press unconsumed, so default long-press handling
                // still runs.
                return false;
            }
        });
        SettingsradioViewHolder settingsradioViewHolder = (SettingsradioViewHolder) holder;
        String product_id = list.get(position);
        settingsradioViewHolder.b_payment.setText(product_id);
        // tapping a flavor removes it from the list
        settingsradioViewHolder.b_payment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Removes by the position captured at bind time from the list given to updateData,
                // so the caller's list shrinks too. The redraw rebinds every row so each button
                // captures its new index; e.g. removing index 1 of three flavors leaves two rows
                // bound to 0 and 1.
                list.remove(position);
                if (list == null || list.size() == 0) {
                    tv_flavors_title.setVisibility(View.GONE);
                    v_flavors_bottom.setVisibility(View.GONE);
                    v_flavors_top.setVisibility(View.GONE);
                } else {
                    if (list.size() > 0) {
                        tv_flavors_title.setVisibility(View.VISIBLE);
                        v_flavors_bottom.setVisibility(View.VISIBLE);
                        v_flavors_top.setVisibility(View.VISIBLE);
                    }
                }
                notifyDataSetChanged();
                // The listener runs after removal, so position is the index the entry had, not a
                // row that still shows it.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    /**
     * The class and b_payment are public, so code outside the adapter can reach the button through
     * a holder.
     */
    public class SettingsradioViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.b_payment)
        public Button b_payment;
        @BindView(R.id.iv_checked)
        ImageView iv_checked;

        SettingsradioViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public List<String> getList() {
        return list;
    }

    /**
     * Unlike updateData, this changes no visibility and does not redraw.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setSelection(int position){
        this.selected = position;
        notifyDataSetChanged();
    }

    public void setSelectionwithoutnotify(int position){
        this.selected = position;
    }

    public int getSelected(){
        return selected;
    }
}
