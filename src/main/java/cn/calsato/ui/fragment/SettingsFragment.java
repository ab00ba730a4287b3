package cn.calsato.ui.fragment;

import android.os.Bundle;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;

/**
 * Page for a settings title that has no page of its own (the settings screens put one at that
 * title's index); it has nothing to set.
 */
public class SettingsFragment extends XFragment {
    private int position;

    /**
     * Keeps the title index and returns this fragment, so it can be added in one expression.
     */
    public SettingsFragment setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_empty;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }
}
