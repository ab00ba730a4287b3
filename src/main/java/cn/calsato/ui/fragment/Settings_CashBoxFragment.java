/*
 * Shows the cash box option as one switch and saves each manual toggle of it. initData(Bundle)
 * first builds a working CASHBOX_OPTIONBean from App's bean, then attaches the switch listener,
 * then sets the switch from the stored value. The iffirsttime flag is shared by updateSettings and
 * the listener. It stops the setChecked made while loading from being written back to the
 * database.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.CASHBOX_OPTIONBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.presenter.Settings_CashBoxPresenter;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;

/**
 * 钱箱
 */
public class Settings_CashBoxFragment extends XFragment<Settings_CashBoxPresenter> {

    /**
     * Bound by Settings_CashBoxFragment_ViewBinding, so this field and the switch below must stay
     * non-private.
     */
    @BindView(R.id.b_save)
    Button b_save;
    @BindView(R.id.sb_settings_cashbox_getcashboxaftercashbalance)
    Switch sb_settings_cashbox_getcashboxaftercashbalance;
    /**
     * A working bean built in initData by serializing App's bean to JSON and parsing it back; the
     * listener edits and saves this instance.
     */
    private CASHBOX_OPTIONBean cashbox_optionBean;
    /**
     * Stays true until updateSettings has applied the stored value, so the listener can tell
     * loading apart from a user toggle.
     */
    private boolean iffirsttime = true;

    @Override
    public Settings_CashBoxPresenter newP() {
        return new Settings_CashBoxPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_cashbox;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This order is required: the bean must exist before updateSettings reads it, and the
        // listener must be attached before updateSettings so the flag check below takes effect.
        initData();
        initListeners();
        updateSettings();
    }

    private void updateSettings() {
        // Only 0 and 1 are mapped; any other stored value leaves the switch in its layout state.
        if(cashbox_optionBean.getCashbox() == 0){
            sb_settings_cashbox_getcashboxaftercashbalance.setChecked(false);
        }else if(cashbox_optionBean.getCashbox() == 1){
            sb_settings_cashbox_getcashboxaftercashbalance.setChecked(true);
        }
        // Cleared after setChecked because setChecked fires the listener synchronously when the
        // state changes; from here on every change counts as manual.
        iffirsttime = false;
    }

    private void initListeners() {
        sb_settings_cashbox_getcashboxaftercashbalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                //如果是第一次setChecked就不往下走了，只有在手动切换时才会执行
                if (iffirsttime) {

                } else {
                    //如果是手动切换的状态
                    //先更新缓存
                    cashbox_optionBean.setCashbox(checked?1:0);
                    //再更新数据库
                    SETTINGSDBUtils.getInstance().saveCASHBOX_OPTION(cashbox_optionBean,Settings_CashBoxFragment.this);
                }
            }
        });
        b_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });
    }

    private void initData() {
        // Serializing to JSON and parsing back yields a CASHBOX_OPTIONBean object built by
        // GsonUtils.fromJsonString, held here instead of App's reference.
        cashbox_optionBean = GsonUtils.fromJsonString(GsonUtils.toJsonString(App.getInstance().getCashbox_optionBean()), CASHBOX_OPTIONBean.class);
    }
}
