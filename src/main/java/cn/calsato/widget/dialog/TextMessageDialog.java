package cn.calsato.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.poscat.lite.R;
import cn.calsato.constants.HawkConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.utils.NoDoubleClickListener;

import com.orhanobut.hawk.Hawk;

/**
 * First-run notice of the sell screen: the shop prints receipts or labels but no Bluetooth printer
 * has been set up yet. Three buttons: never ask again (per company and outlet, the same Hawk key
 * BluetoothDeviceList clears once a printer is chosen), ask next time, and go to the setup
 * (listener.okBtn()).
 */
public class TextMessageDialog extends Dialog {

    public interface OnClickDialogListener {
        void okBtn();
    }

    private Button b_nomoretip;
    private Button b_next;
    private Button b_enter;

    public TextMessageDialog(Activity activity, final OnClickDialogListener listener) {
        super(activity, R.style.datepickerdialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_textmessage);
        setCancelable(false);
        b_nomoretip = (Button) findViewById(R.id.b_nomoretip);
        b_next = (Button) findViewById(R.id.b_next);
        b_enter = (Button) findViewById(R.id.b_enter);
        b_nomoretip.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Hawk.put(HawkConstants.HAWK_IFFIRSTTIMEINSTALLTOSETBTDEVICE + SettingsConstants.company_id + SettingsConstants.outlet_id, false);
                dismiss();
            }
        });
        b_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        b_enter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.okBtn();
                }
            }
        });
    }

    /**
     * Texts of the never-again, next-time and go-to-setup buttons.
     */
    public void setButtonText(String nomoretip, String next, String enter) {
        b_nomoretip.setText(nomoretip);
        b_next.setText(next);
        b_enter.setText(enter);
    }
}
