package cn.calsato.presenter;

import android.app.Activity;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.fragment.Settings_PrintTicket_BTFragment;
import cn.calsato.utils.FragmentUtils;

/**
 * Presenter of the Bluetooth printer page, a child page of the printer settings (ticket, kitchen,
 * label, goods barcode).
 */
public class Settings_PrintTicket_BTPresenter extends XPresent<Settings_PrintTicket_BTFragment> {

    /**
     * Back to the printer settings page. The page took over the activity's back button, so the
     * activity gets its own back handling again once the page is removed.
     */
    public void goback() {
        Activity activity = getV().getActivity();
        FragmentUtils.remove(getV());
        if (activity instanceof SettingsDataSyncActivity) {
            ((SettingsDataSyncActivity) activity).initListeners();
        }
    }
}
