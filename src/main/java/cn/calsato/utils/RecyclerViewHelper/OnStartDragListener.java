package cn.calsato.utils.RecyclerViewHelper;

import android.support.v7.widget.RecyclerView;

/**
 * Asks the host of an ItemTouchHelper to start dragging a row (e.g. from a drag handle).
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
