package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Common page of the four printer settings (receipt, kitchen, label, goods barcode): the
 * connection the printer uses (usb / bt / wifi, stored as default_printer) with the device each
 * one has stored, and for kitchen and label the print switch. Tapping a connection makes it the
 * default and opens its page (Settings_PrintTicket_USB/BT/EthernetFragment) as a child in
 * fl_settings_printer; the child stores the device in the subclass's public printer bean and
 * calls updateSettings. closeChildFragment returns to this page.
 */
public abstract class Settings_PrintBaseFragment extends XFragment {
    @BindView(R.id.ll_printenabled)
    LinearLayout ll_printenabled;
    @BindView(R.id.s_printenabled)
    Switch s_printenabled;
    @BindView(R.id.ll_usb)
    LinearLayout ll_usb;
    @BindView(R.id.tv_usb)
    TextView tv_usb;
    @BindView(R.id.iv_usb)
    ImageView iv_usb;
    @BindView(R.id.ll_bt)
    LinearLayout ll_bt;
    @BindView(R.id.tv_bt)
    TextView tv_bt;
    @BindView(R.id.iv_bt)
    ImageView iv_bt;
    @BindView(R.id.ll_wifi)
    LinearLayout ll_wifi;
    @BindView(R.id.tv_wifi)
    TextView tv_wifi;
    @BindView(R.id.iv_wifi)
    ImageView iv_wifi;
    @BindView(R.id.fl_settings_printer)
    FrameLayout fl_settings_printer;

    /**
     * The connection page shown in fl_settings_printer (at most one).
     */
    public List<Fragment> fragments = new ArrayList<>();
    private boolean iffirsttime = true;

    /**
     * Copies the stored bean into the subclass's public field.
     */
    protected abstract void initBean();

    protected abstract String getDefault_printer();

    protected abstract void setDefault_printer(String default_printer);

    protected abstract String getVid_pid();

    protected abstract String getMac();

    protected abstract String getIp();

    /**
     * Writes the bean to SETTINGS (and App).
     */
    protected abstract void saveBean();

    /**
     * Whether the page has a print switch; only kitchen and label printing can be turned off.
     */
    protected boolean hasPrintEnabled() {
        return false;
    }

    protected boolean isPrint_enabled() {
        return true;
    }

    protected void setPrint_enabled(boolean print_enabled) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_printer;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initBean();
        ll_printenabled.setVisibility(hasPrintEnabled() ? View.VISIBLE : View.GONE);
        initListeners();
        updateSettings();
        iffirsttime = false;
    }

    private void initListeners() {
        s_printenabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // the first setChecked only shows the stored value
                if (!iffirsttime && isChecked != isPrint_enabled()) {
                    setPrint_enabled(isChecked);
                    saveBean();
                }
            }
        });
        ll_usb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                choose("usb", new Settings_PrintTicket_USBFragment());
            }
        });
        ll_bt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                choose("bt", new Settings_PrintTicket_BTFragment());
            }
        });
        ll_wifi.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                choose("wifi", new Settings_PrintTicket_EthernetFragment());
            }
        });
    }

    private void choose(String default_printer, Fragment child) {
        if (!default_printer.equals(getDefault_printer())) {
            setDefault_printer(default_printer);
            saveBean();
        }
        updateSettings();
        removeChildren();
        fragments.add(child);
        fl_settings_printer.setVisibility(View.VISIBLE);
        FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_settings_printer, 0);
    }

    private void removeChildren() {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentUtils.remove(fragments.get(i));
        }
        fragments.clear();
    }

    /**
     * Back from a connection page: removes it and gives the screen's back icon its own job again
     * (the child had taken it over).
     */
    public void closeChildFragment() {
        removeChildren();
        fl_settings_printer.setVisibility(View.GONE);
        View iv_back = getActivity().findViewById(R.id.iv_back);
        if (iv_back != null) {
            iv_back.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        updateSettings();
    }

    /**
     * Shows the stored devices and marks the default connection.
     */
    public void updateSettings() {
        String default_printer = getDefault_printer();
        tv_usb.setText(TextUtils.isEmpty(getVid_pid()) ? "" : getVid_pid());
        tv_bt.setText(TextUtils.isEmpty(getMac()) ? "" : getMac());
        tv_wifi.setText(TextUtils.isEmpty(getIp()) ? "" : getIp());
        iv_usb.setVisibility("usb".equals(default_printer) ? View.VISIBLE : View.INVISIBLE);
        iv_bt.setVisibility("bt".equals(default_printer) ? View.VISIBLE : View.INVISIBLE);
        iv_wifi.setVisibility("wifi".equals(default_printer) ? View.VISIBLE : View.INVISIBLE);
        if (hasPrintEnabled()) {
            s_printenabled.setChecked(isPrint_enabled());
        }
    }
}
