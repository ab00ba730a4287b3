/*
 * Popup, pinned top-centre and not full screen, in which the user types an amount under the
 * backupcash title. Confirming pads a leading decimal point and passes the amount, with the popup
 * itself, to PAYRECORDSDBUtils. The other two buttons close the popup or ask HomeSettleFragment to
 * open the cash box.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class SavenonoperatingcashreceiptsandexpendituresPopupWindow extends BasePopupWindow {


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_savenonoperatingcashreceiptsandexpenditures);
    }

    public SavenonoperatingcashreceiptsandexpendituresPopupWindow (Context context) {
        super(context);
        setPopupWindowFullScreen(false);
        setPopupGravity(Gravity.CENTER | Gravity.TOP);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.backupcash);
        final EditText et_addbackupcash = (EditText) findViewById(R.id.et_addbackupcash);
        Button b_confirm = (Button) findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Empty input only raises a toast; nothing is saved and the popup stays open.
                if (TextUtils.isEmpty(et_addbackupcash.getText().toString())) {
                    ToastUtils.showToastShort( R.string.pleaseinputbackupcash);
                } else {
                    String value = et_addbackupcash.getText().toString();
                    // A leading point gets a zero in front: "." becomes "0" and ".5" becomes
                    // "0.5", while text such as "12." is passed unchanged.
                    if (value.equals(".")) {
                        value = "0";
                    } else if (value.startsWith(".")) {
                        value = "0" + value;
                    }
                    // The popup instance goes along as the last argument; this listener does not
                    // dismiss it itself.
                    PAYRECORDSDBUtils.getInstance().savenonoperatingcashreceiptsandexpenditures(20, value, StringUtils.getString(R.string.backupcash), SavenonoperatingcashreceiptsandexpendituresPopupWindow.this);
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.b_popcashbox).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the cash box through the fragment singleton without saving anything or
                // closing the popup.
                HomeSettleFragment.getInstance().printTicketpopcashbox();
            }
        });
    }

    /**
     * Returning null supplies no dismiss animation for the popup.
     */
    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }
}
