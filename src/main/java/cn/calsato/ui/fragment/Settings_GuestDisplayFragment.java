/*
 * Shows the customer display option as a switch and a port row. The switch controls whether the
 * ll_guestdisplay section is visible. initData(Bundle) builds a working CUSTOMER_DISPLAYBean from
 * App's bean, attaches the listeners and then applies the stored flag to the switch and the
 * section. Each toggle updates the bean, updates the section's visibility and saves the bean
 * through SETTINGSDBUtils. The port row swaps a Settings_GuestDisplay_PortFragment into
 * fl_settings_guestdisplay, and the public fragments list tracks the child that is currently
 * added.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.CUSTOMER_DISPLAYBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.presenter.Settings_GuestDisplayPresenter;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 客显->（显示器）
 */
public class Settings_GuestDisplayFragment extends XFragment<Settings_GuestDisplayPresenter> {


    @BindView(R.id.b_save)
    Button b_save;
    @BindView(R.id.sb_settings_guestdisplay_enableguestdisplay)
    Switch sb_settings_guestdisplay_enableguestdisplay;
    @BindView(R.id.ll_port)
    LinearLayout ll_port;
    @BindView(R.id.ll_guestdisplay)
    LinearLayout ll_guestdisplay;
    //用来存放添加的子fragment
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * The working bean that the switch listener edits and saves; getCustomer_displayBean returns
     * this same instance.
     */
    private CUSTOMER_DISPLAYBean customer_displayBean;

    @Override
    public Settings_GuestDisplayPresenter newP() {
        return new Settings_GuestDisplayPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_guestdisplay;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Listeners are attached before updateSettings, so a setChecked there that changes the
        // switch state also runs the save with the loaded value.
        initData();
        initListeners();
        updateSettings();
    }

    private void updateSettings() {
        sb_settings_guestdisplay_enableguestdisplay.setChecked(customer_displayBean.isCdEnabled());
        // The section is shown only when the display is enabled, for example false gives GONE. The
        // same expression is used in the listener, so loading and toggling agree.
        ll_guestdisplay.setVisibility(customer_displayBean.isCdEnabled()?View.VISIBLE:View.GONE);
    }

    private void initListeners() {
        //如果切换了状态，就立即去更新切换Switch所在父view的显示和隐藏
        sb_settings_guestdisplay_enableguestdisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //先更新缓存
                customer_displayBean.setCdEnabled(isChecked);
                //更新显示和隐藏，再更新数据库
                ll_guestdisplay.setVisibility(customer_displayBean.isCdEnabled()?View.VISIBLE:View.GONE);
                // The bean is saved after the visibility update; the UI follows the new value even
                // before the save runs.
                SETTINGSDBUtils.getInstance().saveCUSTOMER_DISPLAY(customer_displayBean, Settings_GuestDisplayFragment.this);

            }
        });


        b_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });

        // Each tap removes every child listed in fragments and clears the list. It then adds one
        // fresh port screen into fl_settings_guestdisplay through the child fragment manager.
        ll_port.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //去端口

                if(fragments.size()>0){
                    // Removing before clearing matters: once the list is cleared, the old children
                    // can no longer be reached from here.
                    for (int i = 0; i < fragments.size(); i++) {
                        //清除之前创建的fragment
                        FragmentUtils.remove(fragments.get(i));
                    }
                    //清空之前添加的界面
                    fragments.clear();
                }
                //add又关注父fragment，就是这个fragments，所以将fragments传递给父add填充
                fragments.add(new Settings_GuestDisplay_PortFragment());
                //将fragment添加到界面
                //父Fragment中放入了子Fragment,使用getChildFragmentManager()
                FragmentUtils.add(Settings_GuestDisplayFragment.this.getChildFragmentManager(), fragments, R.id.fl_settings_guestdisplay, 0);
            }
        });
    }

    /**
     * Returns the working bean that the switch listener edits and saves.
     */
    public CUSTOMER_DISPLAYBean getCustomer_displayBean() {
        return customer_displayBean;
    }

    /**
     * Serializes App's bean to JSON and parses it back as CUSTOMER_DISPLAYBean.
     */
    private void initData() {
        customer_displayBean = GsonUtils.fromJsonString(GsonUtils.toJsonString(App.getInstance().getCustomer_displayBean()), CUSTOMER_DISPLAYBean.class);
    }
}
