/*
 * Shows two selectable lists, serial ports and baud rates, both read from string arrays. It
 * highlights the current pair that the presenter reports. A tap in either list sends just that one
 * value to the presenter, with null for the other slot. initData(Bundle) fills the lists, builds
 * the two adapters, attaches the listeners and then applies the selection, in that order.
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
import cn.calsato.presenter.Settings_GuestDisplay_PortPresenter;
import cn.calsato.ui.adapter.SettingsInterfaceAdapter;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Port list screen, opened as a child by both Settings_GuestDisplayFragment and
 * Settings_ElectronicScaleFragment; it shows the strings in portlist and baudratelist.
 */
public class Settings_GuestDisplay_PortFragment extends XFragment<Settings_GuestDisplay_PortPresenter> {

    @BindView(R.id.rv_port)
    RecyclerView rv_port;
    @BindView(R.id.rv_baudrate)
    RecyclerView rv_baudrate;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    private SettingsInterfaceAdapter settingsportAdapter;
    /**
     * Row positions in rv_port match this list, so a tapped position indexes straight into it.
     */
    private List<String> portlist = new ArrayList<>();
    private SettingsInterfaceAdapter settingsbaudrateAdapter;
    /**
     * The same kind of list for rv_baudrate; it is kept separate from portlist so each adapter
     * reports positions within its own list.
     */
    private List<String> baudratelist = new ArrayList<>();

    @Override
    public Settings_GuestDisplay_PortPresenter newP() {
        return new Settings_GuestDisplay_PortPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_guestdisplay_port;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The lists must be filled before initViews hands them to the adapters. The adapters must
        // exist before the listeners and updateSettings use them.
        initData();
        initViews();
        initListeners();
        updateSettings();
    }

    public void updateSettings() {
        // Element 0 is read as the port and element 1 as the baud rate, so getport must return an
        // array with at least two entries.
        String[] port = getP().getport();
        // indexOf gives -1 when the stored port string is not in the settings_serialports array.
        settingsportAdapter.setSelection(portlist.indexOf(port[0]));
        settingsbaudrateAdapter.setSelection(baudratelist.indexOf(port[1]));
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().goback();
            }
        });
        settingsportAdapter.setOnItemClickListener(new SettingsInterfaceAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // A port tap passes null as the baud rate, so only the port slot is supplied to
                // chooseport.
                getP().chooseport(portlist.get(position), null);
            }
        });
        settingsbaudrateAdapter.setOnItemClickListener(new SettingsInterfaceAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // A baud rate tap passes null as the port; the presenter gets one value per tap.
                getP().chooseport(null, baudratelist.get(position));
            }
        });
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager and its own SettingsInterfaceAdapter.
     */
    private void initViews() {
        LinearLayoutManager manager_settingsport = new LinearLayoutManager(getActivity());
        rv_port.setLayoutManager(manager_settingsport);
        settingsportAdapter = new SettingsInterfaceAdapter(getActivity());
        rv_port.setAdapter(settingsportAdapter);

        settingsportAdapter.updateData(portlist);

        rv_baudrate.setLayoutManager(new LinearLayoutManager(getActivity()));
        settingsbaudrateAdapter = new SettingsInterfaceAdapter(getActivity());
        rv_baudrate.setAdapter(settingsbaudrateAdapter);
        settingsbaudrateAdapter.updateData(baudratelist);
    }

    private void initData() {
        // Both lists are appended with addAll; they start empty because each list is created with
        // its field.
        portlist.addAll(Arrays.asList(getResources().getStringArray(R.array.settings_serialports)));
        baudratelist.addAll(Arrays.asList(getResources().getStringArray(R.array.settings_baudrates)));
    }
}
