package cn.calsato.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.RecyclerViewHelper.SimpleItemTouchHelperCallback;

import java.util.List;

/**
 * Shop-window categories (sell screen and shop-window settings). One row per category (its name
 * is the single key of the category map), followed by one extra "+" row at position
 * getList().size() (the sell screen opens the shop-window settings with it, the settings add a
 * category). Tapping a category selects it; a long press asks the host to start a drag, and a drag
 * moves the category in the list (the host saves the new order).
 */
public class CategoryAdapter extends RecyclerView.Adapter implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {
    private Context context;
    private List<ShopWindowSettingBean.QuickkeysBean> list;
    private OnStartDragListener mDragStartListener;
    private int selected = 0;
    private OnItemClickListener mOnItemClickListener;

    public CategoryAdapter(Context context, List<ShopWindowSettingBean.QuickkeysBean> list, OnStartDragListener dragStartListener) {
        this.context = context;
        this.list = list;
        this.mDragStartListener = dragStartListener;
    }

    public void updateView(List<ShopWindowSettingBean.QuickkeysBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final boolean settingskey = position == getListSize();
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!settingskey) {
                    setSelection(position);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onNoDoubleClick(holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (settingskey || mDragStartListener == null) {
                    return false;
                }
                mDragStartListener.onStartDrag(holder);
                return true;
            }
        });
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        boolean checked = !settingskey && selected == position;
        if (settingskey) {
            categoryViewHolder.tv_category.setText("+");
        } else {
            categoryViewHolder.tv_category.setText(getCategoryName(list.get(position)));
        }
        holder.itemView.setSelected(checked);
        categoryViewHolder.tv_category.setTextColor(context.getResources().getColor(checked ? R.color.white : R.color.black));
    }

    /**
     * The name is the (only) key of the category map; an empty map gives "".
     */
    private String getCategoryName(ShopWindowSettingBean.QuickkeysBean quickkeysBean) {
        if (quickkeysBean == null || quickkeysBean.getCategoryBeanMap() == null || quickkeysBean.getCategoryBeanMap().isEmpty()) {
            return "";
        }
        return quickkeysBean.getCategoryBeanMap().keySet().iterator().next();
    }

    private int getListSize() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemCount() {
        return getListSize() + 1;
    }

    public List<ShopWindowSettingBean.QuickkeysBean> getList() {
        return list;
    }

    public void setSelection(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    /**
     * Moves a category (never the "+" row); the selection moves with the selected category.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= getListSize() || toPosition >= getListSize()) {
            return false;
        }
        list.add(toPosition, list.remove(fromPosition));
        if (selected == fromPosition) {
            selected = toPosition;
        } else if (fromPosition < selected && toPosition >= selected) {
            selected--;
        } else if (fromPosition > selected && toPosition <= selected) {
            selected++;
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Rebinds every row (their click positions changed), posted because the drop may be reported
     * while the list is laid out.
     */
    @Override
    public void onItemMoveFinished() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, int position);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_category)
        TextView tv_category;

        CategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
