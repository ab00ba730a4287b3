/*
 * Shows EMPLOYEES rows, each with its code and name, inflated from item_chooseemployee. The list
 * is held by reference and replaced wholesale by updateView. getList returns that same list, so
 * the position the listener receives indexes directly into it. Taps reach the optional listener
 * with the position captured when the row was bound.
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
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.List;

/**
 * Employees to pick from (code and name); the listener receives the tapped position.
 */
public class ChooseEmployeeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<EMPLOYEES> list;
    private OnItemClickListener mOnItemClickListener;

    public ChooseEmployeeAdapter(Context context, List<EMPLOYEES> list) {
        this.context = context;
        this.list = list;
    }

    public void updateView(List<EMPLOYEES> list) {
        this.list = list;
        // Rebinds every row, refreshing both texts and the positions captured by the click
        // listeners.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chooseemployee, parent, false);
        return new ChooseEmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A new listener on each bind captures this row's current position and replaces any
        // listener left from the holder's earlier use.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no listener registered, taps are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        ChooseEmployeeViewHolder chooseEmployeeViewHolder = (ChooseEmployeeViewHolder) holder;
        // Unlike getItemCount, this assumes the list is not null; it only runs for positions below
        // a non-zero count.
        EMPLOYEES employee = list.get(position);
        chooseEmployeeViewHolder.tv_employeecode.setText(employee.getEmployee_code());
        chooseEmployeeViewHolder.tv_employeename.setText(employee.getEmployee_name());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public List<EMPLOYEES> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    class ChooseEmployeeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_employeecode)
        TextView tv_employeecode;
        @BindView(R.id.tv_employeename)
        TextView tv_employeename;

        ChooseEmployeeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
