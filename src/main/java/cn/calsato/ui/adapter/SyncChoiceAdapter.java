/*
 * Lists sync choices as toggle rows and collects the ones picked. updateData stores the names and
 * calls init, which builds isSelected with one false entry per index. Each tap on a row's button
 * flips that entry and redraws the row, and getSelectedList and getTables read the flags back in
 * list order. The selected field is kept apart from isSelected and binding does not read it.
 * setList replaces the names without rebuilding isSelected, so binding relies on updateData having
 * run for the current list.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncChoiceAdapter extends RecyclerView.Adapter {
    private List<String> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private int selected = -1;
    /**
     * Maps each list index, from 0 to size minus 1, to whether that choice is picked; init creates
     * it.
     */
    public HashMap<Integer, Boolean> isSelected;

    public SyncChoiceAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<String> list) {
        this.list = list;
        init();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_settingsradio, viewGroup, false);
        return new SyncChoiceAdapter.SettingsInterfaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A click on the whole row does nothing; toggling happens only on the button.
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
                return false;
            }
        });
        SyncChoiceAdapter.SettingsInterfaceViewHolder settingsinterfaceViewHolder = (SyncChoiceAdapter.SettingsInterfaceViewHolder) holder;
        String string = list.get(position);
        settingsinterfaceViewHolder.b_payment.setText(string);
        settingsinterfaceViewHolder.b_payment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Unboxes the map entry, so an entry must exist for position. Tapping an unpicked
                // row stores true and redraws it with the check shown; a second tap stores false.
                if (!isSelected.get(position)) {
                    isSelected.put(position, true);
                    notifyItemChanged(position);
                } else {
                    isSelected.put(position, false);
                    notifyItemChanged(position);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });

        // The check shows only on picked rows, and both the row and the button get the selected
        // state for their drawables.
        if (isSelected.get(position)) {
            settingsinterfaceViewHolder.iv_checked.setVisibility(View.VISIBLE);
        } else {
            settingsinterfaceViewHolder.iv_checked.setVisibility(View.GONE);
        }
        holder.itemView.setSelected(isSelected.get(position));
        settingsinterfaceViewHolder.b_payment.setSelected(isSelected.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<String> getList() {
        return this.list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    //点击事件借口
    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }
    //长按事件
    public interface OnItemLongClickListener {

        void onLongClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Only setSelection redraws; setSelectionposition and setSelectionwithoutnotify store the same
     * value without a redraw.
     */
    public void setSelection(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
    public void setSelectionposition(int selected) {
        this.selected = selected;
    }
    public int getSelected(){
        return selected;
    }

    public void setSelectionwithoutnotify(int selected) {
        this.selected = selected;
    }

    public class SettingsInterfaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.b_payment)
        public Button b_payment;
        @BindView(R.id.iv_checked)
        public ImageView iv_checked;

        SettingsInterfaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //初始化集合
    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
        // Needs list to be non-null; updateData calls this right after storing it.
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    //获取选中item的数据集合
    public List<String> getSelectedList() {
        List<String> list = new ArrayList<>();
        // Keeps list order: with list [A, B, C] and B and C picked, the result is [B, C].
        for (int i = 0; i < this.list.size(); i++) {
            if (isSelected.get(i)) {
                list.add(this.list.get(i));
            }
        }
        return list;
    }
    /**
     * Maps each picked name through DictionaryConstants.syncmodelmap and joins the results with
     * commas; if the two picked names map to "x" and "y", the result is "x,y", and with nothing
     * picked it is "".
     */
    public String getTables() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            if (isSelected.get(i)) {
                list.add(this.list.get(i));
            }
        }
        String tables = "";
        for (int i = 0; i < list.size(); i++) {
            // If a mapped value so far is null or empty, the next one replaces it instead of being
            // added after a comma.
            if (TextUtils.isEmpty(tables)){
                tables = DictionaryConstants.syncmodelmap.get(list.get(i));
            }else{
                tables = tables + "," + DictionaryConstants.syncmodelmap.get(list.get(i));
            }

        }
        return tables;
    }

}
