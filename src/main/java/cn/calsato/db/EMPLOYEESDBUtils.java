/*
 * Loads selectable employees from the local greenDAO database and binds them to several employee
 * pickers. Every list method runs the same two-step query. It first takes the enabled, non-deleted
 * employees of the company and outlet held in SettingsConstants. Then, inside an Rx map step, it
 * appends the enabled, non-deleted employees of that company's other outlets whose Shared flag is
 * 1. The merged list is delivered on the Android main thread, where each method binds it to its
 * own adapter and selection listener; those listeners write the choice into RechargeFragment,
 * TimeCardDialog or CustomerDialog. getEmployeeSync is the only blocking call and looks up a
 * single employee by id.
 */
package cn.calsato.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.entity.EMPLOYEESDao;
import cn.calsato.ui.activity.ChooseEmployeeActivity;
import cn.calsato.ui.activity.ChooseEmployee_AddCustomerActivity;
import cn.calsato.ui.adapter.ChooseEmployeeAdapter;
import cn.calsato.ui.adapter.Spinner_EmployeesAdapter;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.utils.StringUtils;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.widget.dialog.TimeCardDialog;
import cn.calsato.widget.view.EmployeeSpinner;

import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

import org.greenrobot.greendao.rx.RxDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class EMPLOYEESDBUtils {
    /**
     * Every query in this class is built from this DAO, including the blocking queries that run
     * inside the Rx map steps.
     */
    private EMPLOYEESDao employeesDao;
    private RxDao<EMPLOYEES, Long> rxemployeesDao;

    private static EMPLOYEESDBUtils instance = null;

    /**
     * Creates the shared instance on first use, checking twice, the second time inside a lock on
     * the class. The constructor reads the DAO from App's DaoSession, so App must already hold a
     * session before the first call.
     */
    public static EMPLOYEESDBUtils getInstance() {
        if (instance == null) {
            synchronized (EMPLOYEESDBUtils.class) {
                if (instance == null) {
                    instance = new EMPLOYEESDBUtils();
                }
            }
        }
        return instance;
    }

    public EMPLOYEESDBUtils() {
        employeesDao = App.getInstance().getDaoSession().getEMPLOYEESDao();
        rxemployeesDao = employeesDao.rx();
    }

    /**
     * Fills chooseEmployeeAdapter with the merged local-plus-shared list, then shows dialogPlus if
     * one was passed; a null dialogPlus only refreshes the adapter. The work is asynchronous, so
     * the adapter has not yet changed when this method returns.
     */
    public void getEmployees(final String filterString, final ChooseEmployeeAdapter chooseEmployeeAdapter, final DialogPlus dialogPlus){

        // TextUtils.isEmpty treats both null and an empty string as no filter, so either one lists
        // every eligible employee.
        if(TextUtils.isEmpty(filterString)){
            employeesDao.queryBuilder().
                    where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id)
                            ,EMPLOYEESDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1)).rx()
                    .list().map(new Func1<List<EMPLOYEES>, List<EMPLOYEES>>() {
                // Runs before observeOn, so this second, blocking query executes on the query's Rx
                // scheduler rather than after the switch to the main thread. addAll appends the
                // shared employees, so the outlet's own staff come first in the list.
                @Override
                public List<EMPLOYEES> call(List<EMPLOYEES> employees) {
                    //追加其他门店共享的职员
                    List<EMPLOYEES> employeesother = employeesDao.queryBuilder()
                            .where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id),
                                    EMPLOYEESDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1),EMPLOYEESDao.Properties.Shared.eq(1)).list();
                    if (employeesother != null) {
                        employees.addAll(employeesother);
                    }
                    return employees;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EMPLOYEES>>() {
                        // Delivered on the main thread, where the adapter and dialog can be
                        // touched.
                        @Override
                        public void call(List<EMPLOYEES> employees) {
                            chooseEmployeeAdapter.updateView(employees);
                            if (dialogPlus != null) dialogPlus.show();
                            Log.e("EMPLOYEESDBUtils", "getEmployees");
                        }
                    });

        }else{
            // The conditions given to where() are ANDed with the single OR group from whereOr(),
            // so a row must be eligible and contain filterString in its name or its code; e.g. the
            // filter 07 matches code E07 as well as any name containing 07.
            employeesDao.queryBuilder()
                    .where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id)
                            ,EMPLOYEESDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1))
                    .whereOr(EMPLOYEESDao.Properties.Employee_name.like("%"+ filterString + "%"), EMPLOYEESDao.Properties.Employee_code.like("%"+ filterString + "%"))
                    .rx().list().map(new Func1<List<EMPLOYEES>, List<EMPLOYEES>>() {
                @Override
                public List<EMPLOYEES> call(List<EMPLOYEES> employees) {
                    // The shared-employee query applies the same name-or-code filter, so a search
                    // does not pull in non-matching staff from other outlets.
                    List<EMPLOYEES> employeesother = employeesDao.queryBuilder()
                            .where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id),
                                    EMPLOYEESDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1),EMPLOYEESDao.Properties.Shared.eq(1))
                            .whereOr(EMPLOYEESDao.Properties.Employee_name.like("%"+ filterString + "%"), EMPLOYEESDao.Properties.Employee_code.like("%"+ filterString + "%")).list();
                    if (employeesother != null) {
                        employees.addAll(employeesother);
                    }
                    return employees;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EMPLOYEES>>() {
                        @Override
                        public void call(List<EMPLOYEES> employees) {
                            chooseEmployeeAdapter.updateView(employees);
                            if (dialogPlus != null) dialogPlus.show();
                            Log.e("EMPLOYEESDBUtils", "getEmployees");
                        }
                    });
        }
    }

    /**
     * Blocking lookup on the caller's thread by employee id. It is limited to enabled, non-deleted
     * rows but not to the current company or outlet. unique() returns null when nothing matches,
     * so callers must handle a missing employee.
     */
    public EMPLOYEES getEmployeeSync(final Long employeeid){
        return employeesDao.queryBuilder()
                .where(EMPLOYEESDao.Properties.Employee_id.eq(employeeid),EMPLOYEESDao.Properties.Enabled.eq(1),EMPLOYEESDao.Properties.Del_flag.eq(0)).unique();
    }

    /**
     * Binds the merged list to a plain Spinner in the recharge fragment, and each selection is
     * passed to fragment.setEmployee.
     */
    public void getEmployeesforrecharge(final RechargeFragment fragment, final Spinner s_employee){
        employeesDao.queryBuilder().
                where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id)
                        ,EMPLOYEESDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1)).rx()
                .list().map(new Func1<List<EMPLOYEES>, List<EMPLOYEES>>() {
            @Override
            public List<EMPLOYEES> call(List<EMPLOYEES> employeesfromdb) {
                List<EMPLOYEES> employeesother = employeesDao.queryBuilder()
                        .where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id),
                                EMPLOYEESDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1),EMPLOYEESDao.Properties.Shared.eq(1)).list();
                if (employeesother != null) {
                    employeesfromdb.addAll(employeesother);
                }
                return employeesfromdb;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<EMPLOYEES>>() {
                    // Each load builds a fresh adapter and sets the listener again, which replaces
                    // the spinner's previous listener instead of adding a second one.
                    @Override
                    public void call(List<EMPLOYEES> employees) {
                        final Spinner_EmployeesAdapter spinner_rechargeSetsAdapter = new Spinner_EmployeesAdapter(fragment.getActivity(), employees);
                        s_employee.setAdapter(spinner_rechargeSetsAdapter);
                        s_employee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The position is used as the list index without a shift, unlike
                                // the pickers below that keep row 0 for no employee, so here row 0
                                // picks the first employee.
                                if(spinner_rechargeSetsAdapter.getmList()!=null) {

                                    EMPLOYEES selectedEMPLOYEES = spinner_rechargeSetsAdapter.getmList().get(position);
                                    fragment.setEmployee(selectedEMPLOYEES);

                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                });
    }

    /**
     * Overload for the full-screen chooser. The merged list goes into a ListView, and a tap writes
     * the choice into the RechargeFragment singleton rather than into this activity, then closes
     * the chooser.
     */
    public void getEmployeesforrecharge(final ChooseEmployeeActivity activity, final ListView s_employee){
        employeesDao.queryBuilder().
                where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id)
                        ,EMPLOYEESDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1)).rx()
                .list().map(new Func1<List<EMPLOYEES>, List<EMPLOYEES>>() {
            @Override
            public List<EMPLOYEES> call(List<EMPLOYEES> employeesfromdb) {
                List<EMPLOYEES> employeesother = employeesDao.queryBuilder()
                        .where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id),
                                EMPLOYEESDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1),EMPLOYEESDao.Properties.Shared.eq(1)).list();
                if (employeesother != null) {
                    employeesfromdb.addAll(employeesother);
                }
                return employeesfromdb;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<EMPLOYEES>>() {
                    @Override
                    public void call(List<EMPLOYEES> employees) {
                        final Spinner_EmployeesAdapter spinner_rechargeSetsAdapter = new Spinner_EmployeesAdapter(activity, employees);
                        s_employee.setAdapter(spinner_rechargeSetsAdapter);
                        s_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                if(spinner_rechargeSetsAdapter.getmList()!=null) {
                                    // Row 0 stands for no employee, so the fragment's employee is
                                    // cleared and its field shows the none string.
                                    if (position == 0) {
                                        //选择None Employee
                                        RechargeFragment.getInstance().setEmployee(null);
                                        RechargeFragment.getInstance().getS_employee().setText
                                                (StringUtils.getString(R.string.none));

                                    } else {
                                        // Rows after the first are shifted by one to reach the
                                        // list, e.g. tapping row 3 selects getmList().get(2).
                                        int listposition = position - 1;
                                        EMPLOYEES selectedEMPLOYEES = spinner_rechargeSetsAdapter.getmList().get(listposition);
                                        RechargeFragment.getInstance().setEmployee(selectedEMPLOYEES);
                                        RechargeFragment.getInstance().getS_employee().setText(selectedEMPLOYEES.getEmployee_name());
                                    }
                                    // The activity finishes only after the fragment has been
                                    // updated, so the selection is in place when the chooser
                                    // closes; if the adapter's list is null the tap does nothing
                                    // and the chooser stays open.
                                    activity.finish();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Time-card variant. It binds the merged list to an EmployeeSpinner and reports each selection
     * through the static TimeCardDialog.setEmployee rather than through a dialog instance.
     */
    public void getEmployeesforrechargetimecard(final Context activity, final EmployeeSpinner s_employee){
        employeesDao.queryBuilder().
                where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id)
                        ,EMPLOYEESDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1)).rx()
                .list().map(new Func1<List<EMPLOYEES>, List<EMPLOYEES>>() {
            @Override
            public List<EMPLOYEES> call(List<EMPLOYEES> employeesfromdb) {
                List<EMPLOYEES> employeesother = employeesDao.queryBuilder()
                        .where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id),
                                EMPLOYEESDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1),EMPLOYEESDao.Properties.Shared.eq(1)).list();
                if (employeesother != null) {
                    employeesfromdb.addAll(employeesother);
                }
                return employeesfromdb;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<EMPLOYEES>>() {
                    @Override
                    public void call(List<EMPLOYEES> employees) {
                        final Spinner_EmployeesAdapter spinner_rechargeSetsAdapter = new Spinner_EmployeesAdapter(activity, employees);
                        s_employee.setAdapter(spinner_rechargeSetsAdapter);
                        s_employee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if(spinner_rechargeSetsAdapter.getmList()!=null) {
                                    // Same row-0 rule as the list pickers: position 0 clears the
                                    // employee, and position n selects list index n - 1.
                                    if (position == 0) {
                                        TimeCardDialog.setEmployee(null);
                                    } else {
                                        int listchooseposition = position - 1;
                                        EMPLOYEES selectedEMPLOYEES = spinner_rechargeSetsAdapter.getmList().get(listchooseposition);
                                        TimeCardDialog.setEmployee(selectedEMPLOYEES);
                                    }
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // The spinner is also given the same merged list, after its adapter and
                        // listener are set.
                        s_employee.setList(employees);
                    }
                });
    }

    /**
     * Add-customer chooser. It uses the same query and row rule as the recharge ListView picker,
     * but writes the result into CustomerDialog's static employees_addcustomer field and its
     * static s_employee view.
     */
    public void getEmployeesforaddcustomer(final ChooseEmployee_AddCustomerActivity activity, final ListView s_employee){
        employeesDao.queryBuilder().
                where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id)
                        ,EMPLOYEESDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1)).rx()
                .list().map(new Func1<List<EMPLOYEES>, List<EMPLOYEES>>() {
            @Override
            public List<EMPLOYEES> call(List<EMPLOYEES> employeesfromdb) {
                List<EMPLOYEES> employeesother = employeesDao.queryBuilder()
                        .where(EMPLOYEESDao.Properties.Del_flag.eq(0), EMPLOYEESDao.Properties.Company_id.eq(SettingsConstants.company_id),
                                EMPLOYEESDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id), EMPLOYEESDao.Properties.Enabled.eq(1),EMPLOYEESDao.Properties.Shared.eq(1)).list();
                if (employeesother != null) {
                    employeesfromdb.addAll(employeesother);
                }
                return employeesfromdb;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<EMPLOYEES>>() {
                    @Override
                    public void call(List<EMPLOYEES> employees) {
                        final Spinner_EmployeesAdapter spinner_rechargeSetsAdapter = new Spinner_EmployeesAdapter(activity, employees);
                        s_employee.setAdapter(spinner_rechargeSetsAdapter);
                        s_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                if(spinner_rechargeSetsAdapter.getmList()!=null) {
                                    // Position 0 sets employees_addcustomer to null and shows the
                                    // none string in the dialog's field.
                                    if (position == 0) {
                                        //选择None Employee
                                        CustomerDialog.employees_addcustomer = null;
                                        CustomerDialog.s_employee.setText
                                                (StringUtils.getString(R.string.none));
                                    } else {
                                        // E.g. tapping row 1 stores the first merged employee,
                                        // getmList().get(0), and shows that employee's name in
                                        // CustomerDialog.s_employee.
                                        int listposition = position - 1;
                                        EMPLOYEES selectedEMPLOYEES = spinner_rechargeSetsAdapter.getmList().get(listposition);
                                        CustomerDialog.employees_addcustomer = selectedEMPLOYEES;
                                        CustomerDialog.s_employee.setText(selectedEMPLOYEES.getEmployee_name());
                                    }
                                    // Finishes the chooser only after both static fields are set,
                                    // so the screen that opened it sees the new choice; a null
                                    // adapter list leaves the chooser open.
                                    activity.finish();
                                }
                            }
                        });
                    }
                });
    }
}
