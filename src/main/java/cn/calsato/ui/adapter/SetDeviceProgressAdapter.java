/*
 * Lists the named steps of a progress sequence and marks which steps have been reached. Row 0
 * never shows an icon and always has black text. Each later row gets the on icon and black text
 * when its position is at or below selected, and the off icon with gray text otherwise. The list
 * arrives through updateData or setList after construction, and until then it is null and no rows
 * appear. setSelection moves the progress point and redraws, while setSelectionwithoutnotify only
 * stores it.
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

import java.util.List;

public class SetDeviceProgressAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> list;

    /**
     * The list is not set here, so getItemCount returns 0 until updateData or setList supplies
     * one.
     */
    public SetDeviceProgressAdapter(Context context){
        this.context=context;
    }
    public void updateData(List<String> settingsInterfaceEntities){
        this.list=settingsInterfaceEntities;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_setdeviceprogress,parent,false);
        return new SettingsInterfaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsInterfaceViewHolder settingsInterfaceViewHolder = (SettingsInterfaceViewHolder) holder;
        // The first step is handled apart from the rest: its icon is hidden and its text is black
        // whatever selected is.
        if(position==0){
            settingsInterfaceViewHolder.iv_progress.setVisibility(View.GONE);
            settingsInterfaceViewHolder.tv_progressname.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            settingsInterfaceViewHolder.iv_progress.setVisibility(View.VISIBLE);
            // With selected = 2, rows 1 and 2 get the on icon and row 3 gets the off icon. With
            // the initial -1, no row after row 0 qualifies.
            if(position<=selected){
                settingsInterfaceViewHolder.iv_progress.setImageResource(R.drawable.icon_progress_on);
                settingsInterfaceViewHolder.tv_progressname.setTextColor(context.getResources().getColor(R.color.black));
            }else{
                settingsInterfaceViewHolder.iv_progress.setImageResource(R.drawable.icon_progress_off);
                settingsInterfaceViewHolder.tv_progressname.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
            }
        }
        // Every path above sets the icon visibility and the text color, so a recycled holder keeps
        // nothing from the row it showed before.
        settingsInterfaceViewHolder.tv_progressname.setText(list.get(position));

    }



    @Override
    public int getItemCount() {
        // A null list means no rows, so onBindViewHolder never reads it.
        return list==null ? 0 : list.size();
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

      public class SettingsInterfaceViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_progress)
          public ImageView iv_progress;
        @BindView(R.id.tv_progressname)
          public TextView tv_progressname;
        SettingsInterfaceViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * The highest reached step. It starts at -1 so that only row 0 looks active at first.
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
    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }
    public int getSelected(){
        return selected;
    }
    /**
     * Changes the reached step without redrawing. Rows change only when they are next bound or
     * when a notify call follows.
     */
    public void setSelectionwithoutnotify(int position) {
        this.selected = position;
    }
}
