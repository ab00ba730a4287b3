package cn.calsato.utils;

import android.content.DialogInterface;
import android.os.SystemClock;

/**
 * Dialog button listener that ignores a click coming within MIN_CLICK_DELAY_TIME ms of the last
 * one it accepted. Each listener keeps its own time.
 */
public abstract class NoDoubleDialogClickListener implements DialogInterface.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME - 1;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(dialog, which);
        }
    }

    public abstract void onNoDoubleClick(DialogInterface dialog, int which);
}
