// Stand-in for the choices RecyclerView divider library (com.choices.divider.DividerItemDecoration): per-position dividers for grids and lists.
package com.choices.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Each item gets its vertical divider (a line along its right edge) and its horizontal divider (a
 * line along its bottom edge), both taken from the lookup for the item's adapter position.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private DividerLookup dividerLookup = new SimpleDividerLookup();
    private final Paint paint = new Paint();

    public void setDividerLookup(DividerLookup dividerLookup) {
        this.dividerLookup = dividerLookup;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        Divider v = dividerLookup.getVerticalDivider(position);
        Divider h = dividerLookup.getHorizontalDivider(position);
        outRect.set(0, 0, v == null ? 0 : v.size, h == null ? 0 : h.size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            Divider v = dividerLookup.getVerticalDivider(position);
            Divider h = dividerLookup.getHorizontalDivider(position);
            if (v != null && v.size > 0) {
                paint.setColor(v.color);
                c.drawRect(right, top, right + v.size, bottom + (h == null ? 0 : h.size), paint);
            }
            if (h != null && h.size > 0) {
                paint.setColor(h.color);
                c.drawRect(left, bottom, right, bottom + h.size, paint);
            }
        }
    }

    public interface DividerLookup {
        Divider getVerticalDivider(int position);

        Divider getHorizontalDivider(int position);
    }

    /** Lookup returning no dividers; override the side(s) wanted. */
    public static class SimpleDividerLookup implements DividerLookup {
        @Override
        public Divider getVerticalDivider(int position) {
            return null;
        }

        @Override
        public Divider getHorizontalDivider(int position) {
            return null;
        }
    }
}
