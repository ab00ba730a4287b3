/*
 * Opens a non-cancelable dialog that loads a card-payment page in a WebView with JavaScript
 * enabled. The dialog and its close icon are kept in static fields; the public one lets other code
 * reach the dialog currently shown. Each call replaces both fields, and dismissing that same
 * dialog sets them back to null.
 */
package cn.calsato.widget.dialog;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 刷卡付款对话框
 */

public class CreditCardDialog {

  /**
   * Each call overwrites these static fields. They refer to the dialog created most recently
   * until that dialog is dismissed.
   */
  private static ImageView iv_close;
  public static DialogPlus dialog;

  public static void showDialog(final HomeActivity homeActivity, String payurl) {
    dialog = DialogPlus.newDialog(homeActivity)
        .setContentHolder(new ViewHolder(R.layout.dialog_creditcardpay))
        .setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss(DialogPlus dialog) {
            KeyboardUtils.hideSoftInput(homeActivity);
            // The fields are cleared only if they still point at this dialog. If a newer call has
            // replaced them, dismissing an older dialog leaves the newer references in place.
            if (CreditCardDialog.dialog == dialog) {
              CreditCardDialog.dialog = null;
              iv_close = null;
            }
          }
        })
        .setExpanded(true, WindowManager.LayoutParams.WRAP_CONTENT)
        .setGravity(Gravity.TOP)
        .setCancelable(false)
        .setBackgroundColorResId(R.color.transparent)
        .create();
    Log.e("--- devlog->","create credit card dialog");
    TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
    tv_title.setText(R.string.creditcardpay);
    iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
    iv_close.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        dialog.dismiss();
      }
    });
    // JavaScript is switched on before the page loads, so scripts on the payment page can run.
    WebView wv_payurl = (WebView) dialog.findViewById(R.id.wv_payurl);

    wv_payurl.getSettings().setJavaScriptEnabled(true);
    wv_payurl.loadUrl(payurl);
    // A plain WebViewClient keeps links and redirects inside this WebView instead of passing them
    // to an external browser.
    wv_payurl.setWebViewClient(new WebViewClient());
    dialog.show();
  }

}
