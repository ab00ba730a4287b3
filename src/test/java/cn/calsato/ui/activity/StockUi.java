package cn.calsato.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import cn.calsato.AppStart;
import cn.calsato.widget.dialog.AllFunctionsDialog;
import cn.poscat.lite.R;

/** Screen helpers shared by the products/stock, cargo-flow and settings job tests. */
final class StockUi {

    private StockUi() {
    }

    /** Lets NoDoubleClickListener accept the next click (it ignores clicks within 1 s). */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Idles the main looper for a while of real time (io work comes back through it). */
    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void tap(View v) {
        assertNotNull(v);
        later();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Drags a row of a RecyclerView onto another by a long press and finger moves, then lets it drop. */
    static void drag(RecyclerView rv, View from, View to) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f;
        float y0 = from.getTop() + from.getHeight() / 2f;
        float y1 = to.getTop() + to.getHeight() / 2f;
        y1 += Math.signum(y1 - y0) * (from.getHeight() / 2f + 5); // past the target's edge, where a swap happens
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        from.performLongClick();
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the home screen's function list and picks the entry with that title. */
    static void allFunction(HomeActivity home, int title) throws Exception {
        tap(home, R.id.iv_allfunctions);
        RecyclerView rv = (RecyclerView) AllFunctionsDialog.dialogallfunctions.findViewById(R.id.rv_allfunctions);
        tap(row(rv, home.getString(title)));
    }

    /** The (laid out) row of a RecyclerView that shows the text. */
    static View row(RecyclerView rv, String text) throws Exception {
        AppStart.idleUntil("row " + text, () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1280, rv.getMeasuredHeight());
            return find(rv, text) != null;
        }, 10000);
        View v = find(rv, text);
        while (v.getParent() != rv) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the nearest view holding a click listener around the text shown under the activity. */
    static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The shown views with that id under the activity's window, in drawing order (dialogs last). */
    static <T extends View> List<T> shown(Activity a, int id) {
        List<T> out = new ArrayList<>();
        collectShown(a.getWindow().getDecorView(), id, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collectShown(View v, int id, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectShown(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The first visible TextView under v showing exactly the text, or null. */
    static TextView find(View v, String text) {
        return AppStart.find(v, text);
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Texts of all visible TextViews under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
