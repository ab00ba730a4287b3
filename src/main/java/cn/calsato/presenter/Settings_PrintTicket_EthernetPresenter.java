package cn.calsato.presenter;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.fragment.Settings_PrintBaseFragment;
import cn.calsato.ui.fragment.Settings_PrintTicket_EthernetFragment;
import cn.calsato.utils.FragmentUtils;

/**
 * Presenter of the network printer page, a child page of the printer settings (ticket, kitchen,
 * label, goods barcode).
 */
public class Settings_PrintTicket_EthernetPresenter extends XPresent<Settings_PrintTicket_EthernetFragment> {

    /**
     * Back to the printer settings page, which removes this page and gives the activity's back
     * button (taken over by this page) its own job again.
     */
    public void goback() {
        Fragment parent = getV().getParentFragment();
        if (parent instanceof Settings_PrintBaseFragment) {
            ((Settings_PrintBaseFragment) parent).closeChildFragment();
        } else {
            Activity activity = getV().getActivity();
            FragmentUtils.remove(getV());
            if (activity instanceof SettingsDataSyncActivity) {
                ((SettingsDataSyncActivity) activity).initListeners();
            }
        }
    }
}
