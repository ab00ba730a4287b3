package cn.calsato.presenter;

import android.support.v4.app.Fragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.bean.CUSTOMER_DISPLAYBean;
import cn.calsato.bean.ELECTRONIC_SCALEBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.ui.fragment.Settings_ElectronicScaleFragment;
import cn.calsato.ui.fragment.Settings_GuestDisplayFragment;
import cn.calsato.ui.fragment.Settings_GuestDisplay_PortFragment;
import cn.calsato.utils.FragmentUtils;

/**
 * Presenter of the port list, a child page of the customer display and of the electronic scale
 * settings.
 */
public class Settings_GuestDisplay_PortPresenter extends XPresent<Settings_GuestDisplay_PortFragment> {

    /**
     * Back to the parent settings page: this child leaves the parent's list of children and its
     * container.
     */
    public void goback() {
        Fragment parent = getV().getParentFragment();
        if (parent instanceof Settings_GuestDisplayFragment) {
            ((Settings_GuestDisplayFragment) parent).fragments.remove(getV());
        } else if (parent instanceof Settings_ElectronicScaleFragment) {
            ((Settings_ElectronicScaleFragment) parent).fragments.remove(getV());
        }
        FragmentUtils.remove(getV());
    }

    /**
     * The port and baud rate the parent page keeps, checked in the lists.
     */
    public String[] getport() {
        Fragment parent = getV().getParentFragment();
        if (parent instanceof Settings_GuestDisplayFragment) {
            CUSTOMER_DISPLAYBean bean = ((Settings_GuestDisplayFragment) parent).getCustomer_displayBean();
            return new String[]{bean.getPortName(), bean.getBaudRate()};
        }
        ELECTRONIC_SCALEBean bean = ((Settings_ElectronicScaleFragment) parent).getElectronic_scaleBean();
        return new String[]{bean.getPort(), bean.getOption() == null ? null : String.valueOf(bean.getOption().getBaudrate())};
    }

    /**
     * Keeps the chosen port or baud rate (null leaves it as it is) in the parent page's setting.
     */
    public void chooseport(String port, String baudrate) {
        Fragment parent = getV().getParentFragment();
        if (parent instanceof Settings_GuestDisplayFragment) {
            CUSTOMER_DISPLAYBean bean = ((Settings_GuestDisplayFragment) parent).getCustomer_displayBean();
            bean.setPortName(port != null ? port : bean.getPortName());
            bean.setBaudRate(baudrate != null ? baudrate : bean.getBaudRate());
            SETTINGSDBUtils.getInstance().saveCUSTOMER_DISPLAY(bean, (Settings_GuestDisplayFragment) parent);
        } else if (parent instanceof Settings_ElectronicScaleFragment) {
            ELECTRONIC_SCALEBean bean = ((Settings_ElectronicScaleFragment) parent).getElectronic_scaleBean();
            bean.setPort(port != null ? port : bean.getPort());
            if (baudrate != null) {
                bean.setOption(bean.getOption() != null ? bean.getOption() : new ELECTRONIC_SCALEBean.OptionBean());
                bean.getOption().setBaudrate(Integer.parseInt(baudrate));
            }
            SETTINGSDBUtils.getInstance().saveELECTRONIC_SCALE(bean, (Settings_ElectronicScaleFragment) parent);
        }
    }
}
