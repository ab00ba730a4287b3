// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.mvp.XActivity, the activity base.
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;
import cn.droidlover.xdroidmvp.helper.ScanGunKeyEventHelper;

public abstract class XActivity<P> extends RxAppCompatActivity implements ScanGunKeyEventHelper.OnScanSuccessListener {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    protected Activity context;
    protected ScanGunKeyEventHelper mScanGunKeyEventHelper;
    /** While true, a touch outside the focused EditText clears its focus and hides the soft keyboard. */
    public boolean ifclearetfocus = true;
    private P p;

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract P newP();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mScanGunKeyEventHelper = new ScanGunKeyEventHelper(this);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }
        clearnavigationbar();
        getP();
        initData(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    public P getP() {
        if (p == null) {
            p = newP();
            if (p instanceof XPresent) {
                ((XPresent<Object>) p).attachV(this);
            }
        }
        return p;
    }

    @Override
    public void onScanSuccess(String barcode) {
    }

    /** Hides the navigation bar (sticky immersive), as the POS screens run full screen. */
    public void clearnavigationbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ifclearetfocus && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focused = getCurrentFocus();
            if (focused instanceof EditText) {
                int[] loc = new int[2];
                focused.getLocationOnScreen(loc);
                float x = ev.getRawX();
                float y = ev.getRawY();
                if (x < loc[0] || x > loc[0] + focused.getWidth() || y < loc[1] || y > loc[1] + focused.getHeight()) {
                    focused.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = new WeakReference<Activity>(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p instanceof XPresent) {
            ((XPresent<?>) p).detachV();
        }
        p = null;
        if (resumed.get() == this) {
            resumed.clear();
        }
    }

    /** The XActivity last resumed and not yet destroyed, or null. */
    public static Activity getResumedActivity() {
        return resumed.get();
    }
}
