// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout): pull down to refresh, pull up to load more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Wraps one scrolling child. Dragging it down from its top past a threshold calls onRefresh,
 * dragging it up from its end calls onLoadMore; the child stays pulled out until
 * finishRefreshing()/finishLoadmore(). With auto load more, reaching the end of a RecyclerView
 * calls onLoadMore without a pull.
 */
public class TwinklingRefreshLayout extends RelativeLayout {
    private static final float DRAG_RATE = 0.5f;

    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final float holdDistance;
    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 none
    private RecyclerView scrollWatched;

    private final RecyclerView.OnScrollListener autoLoadListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore(false);
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        holdDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        watchTarget();
    }

    public void finishRefreshing() {
        refreshing = false;
        settle();
    }

    public void finishLoadmore() {
        loadingMore = false;
        settle();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView || child.canScrollVertically(1) || child.canScrollVertically(-1)) {
                return child;
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void watchTarget() {
        View t = target();
        if (t instanceof RecyclerView && t != scrollWatched) {
            if (scrollWatched != null) {
                scrollWatched.removeOnScrollListener(autoLoadListener);
            }
            scrollWatched = (RecyclerView) t;
            scrollWatched.addOnScrollListener(autoLoadListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchTarget();
    }

    private void startRefresh() {
        if (refreshing || loadingMore || !enableRefresh) {
            settle();
            return;
        }
        refreshing = true;
        holdAt(holdDistance);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore(boolean pulled) {
        if (refreshing || loadingMore || !enableLoadmore) {
            settle();
            return;
        }
        loadingMore = true;
        if (pulled) {
            holdAt(-holdDistance);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /**
     * Only the scrolling child is moved here, and nothing is drawn in the gap it opens; the
     * library shows its header and footer views in that space while refreshing or loading more.
     */
    private void holdAt(float translation) {
        View t = target();
        if (t != null) {
            t.animate().translationY(translation).setDuration(150).start();
        }
    }

    private void settle() {
        if (!refreshing && !loadingMore) {
            holdAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View t = target();
        if (t == null || refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !t.canScrollVertically(-1)) {
                    dragDirection = 1;
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && !t.canScrollVertically(1)) {
                    dragDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View t = target();
        if (dragDirection == 0 || t == null) {
            return super.onTouchEvent(ev);
        }
        float pulled = (ev.getY() - downY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                t.setTranslationY(dragDirection > 0 ? Math.max(0, pulled) : Math.min(0, pulled));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                boolean far = Math.abs(pulled) >= holdDistance && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (far && direction > 0 && pulled > 0) {
                    startRefresh();
                } else if (far && direction < 0 && pulled < 0) {
                    startLoadMore(true);
                } else {
                    settle();
                }
                return true;
            default:
                return true;
        }
    }
}
