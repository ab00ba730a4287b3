// Stand-in for razerdp BasePopupWindow 2.1-2.2 (razerdp.basepopup.BasePopupWindow, support-library flavour).
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A full-window android.widget.PopupWindow holding a dimmed background and the content from
 * onCreateContentView(). Without an anchor the content sits at the popup gravity (default centre);
 * with an anchor its top-left starts at the anchor's top-left, moved by the offsets and kept inside
 * the window. A touch outside the content or Back dismisses it. Key events reach
 * onDispatchKeyEvent first. Show and dismiss animations run on the content; the window closes when
 * the dismiss animation's time is up.
 */
public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    private static final int DEFAULT_DURATION = 300;
    private static final int UNSET = Integer.MIN_VALUE;

    private final Context context;
    private final PopupWindow popupWindow;
    private final Container container;
    private final View maskView;
    private final View contentView;
    private final int width;
    private final int height;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int popupGravity = Gravity.CENTER;
    private int offsetX;
    private int offsetY;
    private boolean alignBackground = true;
    private View anchor;
    private boolean dismissing;
    private OnDismissListener onDismissListener;

    private final Runnable dismissNow = new Runnable() {
        @Override
        public void run() {
            popupWindow.dismiss();
        }
    };

    public BasePopupWindow(Context context) {
        this(context, UNSET, UNSET);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        container = new Container(context);
        maskView = new View(context);
        maskView.setBackgroundColor(0x8f000000);
        container.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView = onCreateContentView();
        if (contentView != null) {
            ViewGroup.LayoutParams xml = contentView.getLayoutParams();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    width != UNSET ? width : xml != null ? xml.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    height != UNSET ? height : xml != null ? xml.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(contentView, lp);
        }
        container.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(this);
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Sees every key event of the popup before its views; true consumes it. */
    public boolean onDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public View createPopupById(int layoutId) {
        // A throw-away parent keeps the layout's own layout_width/height.
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public void showPopupWindow() {
        show(null);
    }

    public void showPopupWindow(View anchorView) {
        show(anchorView);
    }

    private void show(View anchorView) {
        if (dismissing) {
            handler.removeCallbacks(dismissNow);
            popupWindow.dismiss();
        }
        if (popupWindow.isShowing()) {
            return;
        }
        anchor = anchorView;
        if (contentView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.gravity = anchorView == null ? popupGravity : Gravity.TOP | Gravity.START;
            contentView.setLayoutParams(lp);
            contentView.setTranslationX(anchorView == null ? offsetX : 0);
            contentView.setTranslationY(anchorView == null ? offsetY : 0);
        }
        View parent = anchorView != null ? anchorView.getRootView() : activity().getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        if (container.findFocus() == null) {
            container.requestFocus();
        }
        Animation show = onCreateShowAnimation();
        if (show != null && contentView != null) {
            contentView.startAnimation(show);
        }
    }

    public void dismiss() {
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        Animation exit = onCreateDismissAnimation();
        if (exit == null || contentView == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        exit.setFillAfter(true);
        contentView.startAnimation(exit);
        handler.postDelayed(dismissNow, Math.max(exit.computeDurationHint(), 0));
    }

    /** PopupWindow's own callback: the window is gone (dismiss(), Back or an outside touch). */
    @Override
    public void onDismiss() {
        handler.removeCallbacks(dismissNow);
        dismissing = false;
        if (contentView != null) {
            contentView.clearAnimation();
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /** False from the moment dismiss() starts the dismiss animation. */
    public boolean isShowing() {
        return popupWindow.isShowing() && !dismissing;
    }

    /** The content width: as set, or as measured. */
    public int getWidth() {
        if (contentView == null) {
            return 0;
        }
        if (contentView.getWidth() > 0) {
            return contentView.getWidth();
        }
        if (width > 0) {
            return width;
        }
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return contentView.getMeasuredWidth();
    }

    /** Full screen lets the popup cover the status bar. */
    public void setPopupWindowFullScreen(boolean fullScreen) {
        popupWindow.setClippingEnabled(!fullScreen);
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    /** With an anchor, true starts the dimmed background below the anchor; false dims the whole window. */
    public void setAlignBackground(boolean alignBackground) {
        this.alignBackground = alignBackground;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        ScaleAnimation scale = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        scale.setDuration(DEFAULT_DURATION);
        scale.setFillAfter(true);
        return scale;
    }

    protected Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    protected Animation getDefaultAlphaAnimation(boolean in) {
        AlphaAnimation alpha = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        alpha.setDuration(DEFAULT_DURATION);
        alpha.setFillAfter(true);
        return alpha;
    }

    private Activity activity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalStateException("BasePopupWindow needs an Activity context to show");
    }

    private void onOutsideTouch() {
        if (popupWindow.isFocusable() || popupWindow.isOutsideTouchable()) {
            dismiss();
        }
    }

    /** Root view of the popup: routes keys to onDispatchKeyEvent, outside touches to dismiss, places the content by the anchor. */
    private final class Container extends FrameLayout {
        private boolean outsideDown;

        Container(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return onDispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                outsideDown = !insideContent(ev);
            }
            if (outsideDown) {
                if (action == MotionEvent.ACTION_UP) {
                    outsideDown = false;
                    onOutsideTouch();
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    outsideDown = false;
                }
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }

        private boolean insideContent(MotionEvent ev) {
            if (contentView == null) {
                return false;
            }
            float x = ev.getX() - contentView.getTranslationX();
            float y = ev.getY() - contentView.getTranslationY();
            return x >= contentView.getLeft() && x < contentView.getRight() && y >= contentView.getTop() && y < contentView.getBottom();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (anchor == null || contentView == null) {
                return;
            }
            int[] a = new int[2];
            int[] me = new int[2];
            anchor.getLocationOnScreen(a);
            getLocationOnScreen(me);
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            int x = Math.max(0, Math.min(a[0] - me[0] + offsetX, getWidth() - w));
            int y = Math.max(0, Math.min(a[1] - me[1] + offsetY, getHeight() - h));
            contentView.layout(x, y, x + w, y + h);
            int maskTop = alignBackground ? Math.max(0, a[1] - me[1] + anchor.getHeight()) : 0;
            maskView.layout(0, maskTop, getWidth(), getHeight());
        }
    }

    /**
     * Only the plain onDismiss callback exists here, so dismiss() never asks the listener first;
     * razerdp's listener also has onBeforeDismiss, which is consulted before dismissing and can
     * stop it by returning false.
     */
    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
