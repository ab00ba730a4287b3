package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.ui.fragment.Employee_ThirdWindow_Fragment;

/**
 * Presenter of the employee picker panel; the fragment loads its list through EMPLOYEESDBUtils itself.
 */
public class Employee_ThirdWindow_Presenter extends XPresent<Employee_ThirdWindow_Fragment> {
}
