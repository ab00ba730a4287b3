package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.view.Display;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.utils.DisplayUtils;

/**
 * 副屏广告: shows whether a secondary (customer-facing) display is connected, and which, since the
 * advertising runs there.
 */
public class Settings_ViceScreenAdFragment extends XFragment {
    @BindView(R.id.tv_vicescreen)
    TextView tv_vicescreen;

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
        Display[] displays = DisplayUtils.getPresentationDisplays();
        if (displays == null || displays.length == 0) {
            tv_vicescreen.setText(R.string.uifrag_novicescreen);
        } else {
            StringBuilder names = new StringBuilder();
            for (Display display : displays) {
                names.append(names.length() == 0 ? "" : "\n").append(display.getName());
            }
            tv_vicescreen.setText(getString(R.string.uifrag_vicescreen, names.toString()));
        }
    }
}
