/*
 * Shows the electronic scale options: two switches, plus two rows that open child screens for the
 * scale type and the port. A working ELECTRONIC_SCALEBean is built from App's bean in initData and
 * then shown on the switches. Every switch toggle writes into that bean and saves the whole bean
 * through SETTINGSDBUtils. Both rows swap the child shown in fl_settings_electronicscale. The
 * public fragments list holds whatever child is currently added, so each new child first removes
 * the one before it.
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
import cn.calsato.bean.ELECTRONIC_SCALEBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.presenter.Settings_ElectronicScalePresenter;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子秤
 */
public class Settings_ElectronicScaleFragment extends XFragment<Settings_ElectronicScalePresenter> {


    @BindView(R.id.b_save)
    Button b_save;
    @BindView(R.id.s_enabled)
    Switch s_enabled;
    @BindView(R.id.s_enableautoscale)
    Switch s_enableautoscale;

    @BindView(R.id.ll_electronictype)
    LinearLayout ll_electronictype;
    @BindView(R.id.ll_port)
    LinearLayout ll_port;

    /**
     * The working bean that both switch listeners edit and save; getElectronic_scaleBean returns
     * this same instance.
     */
    private ELECTRONIC_SCALEBean electronic_scaleBean;

    //用来存放添加的子fragment
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    public Settings_ElectronicScalePresenter newP() {
        return new Settings_ElectronicScalePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_electronicscale;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Data first, because updateSettings reads the bean, and listeners before updateSettings.
        // So any setChecked there that changes a switch from its layout state also runs that
        // switch's save.
        initData();
        initListeners();
        updateSettings();
    }

    private void updateSettings() {
        // There is no first-time guard here. If the stored value differs from the layout default,
        // this call triggers saveELECTRONIC_SCALE with the value just loaded.
        s_enabled.setChecked(electronic_scaleBean.isIsOpen());
        s_enableautoscale.setChecked(electronic_scaleBean.isAutoScale());
    }

    private void initListeners() {
        // Updates the bean, then saves it, passing this fragment to the save call.
        s_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //先更新缓存
                    electronic_scaleBean.setIsOpen(isChecked);
                    //再更新数据库
                    SETTINGSDBUtils.getInstance().saveELECTRONIC_SCALE(electronic_scaleBean, Settings_ElectronicScaleFragment.this);
            }
        });

        b_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });
        // Works the same way as the enable switch, but for the auto-scale flag; both switches
        // write into the same bean object.
        s_enableautoscale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //先更新缓存
                electronic_scaleBean.setAutoScale(isChecked);
                //再更新数据库
                SETTINGSDBUtils.getInstance().saveELECTRONIC_SCALE(electronic_scaleBean, Settings_ElectronicScaleFragment.this);
            }
        });
        // Opens the scale type list in place of any child shown before it.
        ll_electronictype.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //去设置电子秤类型

                if(fragments.size()>0){
                    // Removes each child that was added earlier, so that repeated taps do not
                    // stack screens. The list is cleared afterwards so that it holds only the new
                    // child.
                    for (int i = 0; i < fragments.size(); i++) {
                        //清除之前创建的fragment
                        FragmentUtils.remove(fragments.get(i));
                    }
                    //清空之前添加的界面
                    fragments.clear();
                }
                //add又关注父fragment，就是这个fragments，所以将fragments传递给父add填充
                fragments.add(new Settings_ElectronicScale_ElectronicScaleTypeFragment());
                //将fragment添加到界面
                FragmentUtils.add(Settings_ElectronicScaleFragment.this.getChildFragmentManager(), fragments, R.id.fl_settings_electronicscale, 0);
            }
        });
        // Opens Settings_GuestDisplay_PortFragment in this fragment's own container, following the
        // same remove, clear and add steps as the type row.
        ll_port.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //去设置串口

                if(fragments.size()>0){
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
                FragmentUtils.add(Settings_ElectronicScaleFragment.this.getChildFragmentManager(), fragments, R.id.fl_settings_electronicscale, 0);
            }
        });
    }

    /**
     * Returns the working bean that the switch listeners edit and save.
     */
    public ELECTRONIC_SCALEBean getElectronic_scaleBean() {
        return electronic_scaleBean;
    }

    /**
     * Rebuilds the bean by serializing App's bean to JSON and parsing it back as
     * ELECTRONIC_SCALEBean.
     */
    private void initData() {
        electronic_scaleBean = GsonUtils.fromJsonString(GsonUtils.toJsonString(App.getInstance().getElectronic_scaleBean()), ELECTRONIC_SCALEBean.class);
    }
}
