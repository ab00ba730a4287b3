/*
 * Shows the presentation displays that are present, then loads the stored SECOND_SCREEN object
 * into a switch and two text fields and writes them back. The same JsonObject is kept for the
 * page's lifetime: save overwrites only three keys and stores the whole object. The switch saves
 * as soon as it changes. The text fields are stored only by the save button or by a later switch
 * change.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.utils.DisplayUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

/**
 * 副屏广告: shows whether a secondary (customer-facing) display is connected, and which, since the
 * advertising runs there; edits the SECOND_SCREEN setting (ads on/off, adTime, freeTime).
 */
public class Settings_ViceScreenAdFragment extends XFragment {
    @BindView(R.id.tv_vicescreen)
    TextView tv_vicescreen;
    @BindView(R.id.s_adenabled)
    Switch s_adenabled;
    @BindView(R.id.et_adtime)
    EditText et_adtime;
    @BindView(R.id.et_freetime)
    EditText et_freetime;
    @BindView(R.id.b_save)
    Button b_save;

    /**
     * The stored SECOND_SCREEN setting; the switch and the save button change its fields and keep
     * it whole (welcomeWord, logoPic, adSlider stay as they are).
     */
    private JsonObject second_screen;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_vicescreenad;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A null result and an empty array are both treated as no secondary display.
        Display[] displays = DisplayUtils.getPresentationDisplays();
        if (displays == null || displays.length == 0) {
            tv_vicescreen.setText(R.string.uifrag_novicescreen);
        } else {
            StringBuilder names = new StringBuilder();
            for (Display display : displays) {
                // Puts one name per line with no newline before the first. Two displays named A
                // and B give "A\nB".
                names.append(names.length() == 0 ? "" : "\n").append(display.getName());
            }
            tv_vicescreen.setText(getString(R.string.uifrag_vicescreen, names.toString()));
        }
        second_screen = SETTINGSDBUtils.getInstance().getSECOND_SCREEN();
        // A missing key falls back to an unchecked switch or an empty field.
        s_adenabled.setChecked(second_screen.has("adEnabled") && second_screen.get("adEnabled").getAsBoolean());
        et_adtime.setText(second_screen.has("adTime") ? second_screen.get("adTime").getAsString() : "");
        et_freetime.setText(second_screen.has("freeTime") ? second_screen.get("freeTime").getAsString() : "");
        // Attached after setChecked, so loading the stored value does not trigger a save.
        s_adenabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save();
            }
        });
        b_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                save();
                // The toast only follows the button. A save from the switch shows nothing.
                ToastUtils.showToastShort(R.string.tip_save_success);
            }
        });
    }

    private void save() {
        // The values are written as they stand. The two times are stored as the typed text, with
        // no check that they are numbers.
        second_screen.addProperty("adEnabled", s_adenabled.isChecked());
        second_screen.addProperty("adTime", et_adtime.getText().toString());
        second_screen.addProperty("freeTime", et_freetime.getText().toString());
        SETTINGSDBUtils.getInstance().saveSECOND_SCREEN(second_screen);
    }
}
