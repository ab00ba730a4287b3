package cn.calsato.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.calsato.App;

/**
 * Short toasts on the application context. A new toast replaces the one still showing, and calls
 * from a background thread are moved to the main thread.
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showToastShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    public static void showToastShort(int resId) {
        showToastShort(App.getContext().getResources().getText(resId));
    }

    private static void show(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
