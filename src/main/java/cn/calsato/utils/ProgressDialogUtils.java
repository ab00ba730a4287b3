/*
 * Shows modal loading dialogs over the activity returned by Utils.getTopActivity() and closes them
 * all at once. Each show call builds a new DialogPlus from the dialog_progress layout and records
 * it in a static list. dismissProgressDialog dismisses every recorded dialog that is still showing
 * and then empties the list, so one dismiss clears any number of overlapping show calls.
 */
package cn.calsato.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.poscat.lite.R;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProgressDialogUtils {

    private static DialogPlus progressDialog;
    /**
     * Every dialog shown since the last dismissProgressDialog, so overlapping requests do not
     * leave a dialog open.
     */
    private static List<DialogPlus> progressDialogs = new ArrayList<>();

    public static void showProgressDialog() {
        // Not cancelable, so the back key and outside taps do not close it; only
        // dismissProgressDialog does.
        progressDialog = DialogPlus.newDialog(Utils.getTopActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_progress))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {

                    }
                }).setExpanded(true,LinearLayout.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(R.color.transparent)
                .setCancelable(false)
                .create();
        progressDialogs.add(progressDialog);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        for(int i = 0; i < progressDialogs.size(); i++){
            if(progressDialogs.get(i) != null && progressDialogs.get(i).isShowing()){
                progressDialogs.get(i).dismiss();
            }
        }
        // Clearing after the loop also drops dialogs that were already closed some other way.
        progressDialogs.clear();

    }

    public static void showProgressDialog(String tip) {
        progressDialog = DialogPlus.newDialog(Utils.getTopActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_progress))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {

                    }
                }).setExpanded(true,LinearLayout.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(R.color.transparent)
                .setCancelable(false)
                .create();
        // tv_tip lives in dialog_progress. The plain overload leaves it as the layout defines it,
        // while this one sets its text and makes it visible.
        TextView tvTip = (TextView) progressDialog.findViewById(R.id.tv_tip);
        tvTip.setText(tip);
        tvTip.setVisibility(View.VISIBLE);
        progressDialogs.add(progressDialog);
        progressDialog.show();

    }
}
