package cn.calsato.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

/**
 * The horizontal progress dialog of the app-update download (progress in percent, 0-100).
 */
public class HProgressDialogUtils {

    private static ProgressDialog mProgressDialog;

    /**
     * Shows a new dialog (closing one still open); isShowSize shows the "current/max" numbers
     * under the bar.
     */
    public static void showHorizontalProgressDialog(Activity activity, String msg, boolean isShowSize) {
        cancel();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);
        if (!isShowSize) {
            mProgressDialog.setProgressNumberFormat(null);
        }
        if (!TextUtils.isEmpty(msg)) {
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.show();
    }

    public static void setProgress(long current) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress((int) current);
        }
    }

    public static void cancel() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }
}
