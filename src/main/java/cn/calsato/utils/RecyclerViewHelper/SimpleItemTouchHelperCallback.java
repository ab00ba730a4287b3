package cn.calsato.utils.RecyclerViewHelper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.HapticFeedbackConstants;

/**
 * Drag-to-reorder for a list or grid. Dragging starts only through OnStartDragListener (no long
 * press, no swipe); each step of the drag is passed to the adapter, which moves the item in its
 * data and keeps or refuses the move.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Implemented by the adapter whose items can be reordered.
     */
    public interface ItemTouchHelperAdapter {
        /**
         * Moves the item at fromPosition to toPosition (data and notifyItemMoved); false refuses
         * the move, e.g. onto a cell that is not an item.
         */
        boolean onItemMove(int fromPosition, int toPosition);

        /**
         * Called once when the dragged item is dropped, to keep the new order.
         */
        void onItemMoveFinished();
    }

    private static final float DRAG_ALPHA = 0.7f;

    private final RecyclerView.Adapter adapter;

    public SimpleItemTouchHelperCallback(RecyclerView.Adapter adapter, Context context) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(adapter instanceof ItemTouchHelperAdapter)) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return adapter instanceof ItemTouchHelperAdapter
                && ((ItemTouchHelperAdapter) adapter).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setAlpha(DRAG_ALPHA);
            viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
        if (adapter instanceof ItemTouchHelperAdapter) {
            ((ItemTouchHelperAdapter) adapter).onItemMoveFinished();
        }
    }
}
