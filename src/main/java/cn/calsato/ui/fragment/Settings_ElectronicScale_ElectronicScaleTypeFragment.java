/*
 * Lists the scale types from the settings_electronicscaletypes string array in a RecyclerView. It
 * highlights the type the presenter reports and sends a tapped type back to the presenter. The
 * back icon asks the presenter to go back.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.presenter.Settings_ElectronicScale_ElectronicScaleTypePresenter;
import cn.calsato.ui.adapter.SettingsInterfaceAdapter;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电子秤类型
 */
public class Settings_ElectronicScale_ElectronicScaleTypeFragment extends XFragment<Settings_ElectronicScale_ElectronicScaleTypePresenter> {

    @BindView(R.id.rv_electronicscaletype)
    RecyclerView rv_electronicscaletype;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    private SettingsInterfaceAdapter settingstypeAdapter;
    /**
     * Filled once in initData from the string array; list positions match the adapter rows, so a
     * position maps straight back to a type string.
     */
    private List<String> typelist = new ArrayList<>();

    @Override
    public Settings_ElectronicScale_ElectronicScaleTypePresenter newP() {
        return new Settings_ElectronicScale_ElectronicScaleTypePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_electronicscale_electronicscaletype;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Data comes first because initViews hands typelist to the adapter. initViews must come
        // before initListeners and updateSettings, because the adapter is created there and would
        // still be null.
        initData();
        initViews();
        initListeners();
        updateSettings();
    }

    public void updateSettings() {
        // indexOf matches the stored type against the array strings. It gives -1 when the
        // presenter's type is not one of them, for example after the array has been edited.
        settingstypeAdapter.setSelection(typelist.indexOf(getP().gettype()));
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().goback();
            }
        });
        settingstypeAdapter.setOnItemClickListener(new SettingsInterfaceAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // The type's string is passed instead of its row number, so the stored value is
                // the array text itself.
                getP().choosetype(typelist.get(position));
            }
        });
    }

    private void initViews() {
        LinearLayoutManager manager_settingstype = new LinearLayoutManager(getActivity());
        rv_electronicscaletype.setLayoutManager(manager_settingstype);
        settingstypeAdapter = new SettingsInterfaceAdapter(getActivity());
        rv_electronicscaletype.setAdapter(settingstypeAdapter);

        settingstypeAdapter.updateData(typelist);
    }

    private void initData() {
        // Uses addAll on a list created with the field, so each call appends the array again
        // rather than replacing it.
        typelist.addAll(Arrays.asList(getResources().getStringArray(R.array.settings_electronicscaletypes)));
    }
}
