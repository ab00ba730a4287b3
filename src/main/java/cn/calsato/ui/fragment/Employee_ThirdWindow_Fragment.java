/*
 * Lets the user search for and pick an employee inside a SecondWindowFragment parent. initViews
 * fills the list from EMPLOYEESDBUtils using the search field's current text, and every later edit
 * queries again, with the adapter passed as the target. Picking a row writes the name into the
 * EditText given through setData, hands the employee to the parent and asks the parent to close
 * this fragment. The close button only closes. setData must be called before a row is picked.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.db.EMPLOYEESDBUtils;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.presenter.Employee_ThirdWindow_Presenter;
import cn.calsato.ui.adapter.ChooseEmployeeAdapter;
import cn.calsato.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class Employee_ThirdWindow_Fragment extends XFragment<Employee_ThirdWindow_Presenter> {
    /**
     * The parent's field that receives the picked name; null until setData runs.
     */
    private EditText et_employee;
    private SHOPPINGCARTS shoppingcart;
    @BindView(R.id.et_searchemployee)
    EditText et_searchemployee;
    @BindView(R.id.rv_employees)
    RecyclerView rv_employees;

    private ChooseEmployeeAdapter chooseEmployeeAdapter;
    @BindView(R.id.b_close)
    Button b_close;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initViews must run first because initListeners registers on chooseEmployeeAdapter, which
        // initViews creates.
        initViews();
        initListeners();
    }

    private void initListeners() {
        et_searchemployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit with the whole current text, including when the field has
                // just been emptied.
                EMPLOYEESDBUtils.getInstance().getEmployees(editable.toString(), chooseEmployeeAdapter, null);
            }
        });
        chooseEmployeeAdapter.setOnItemClickListener(new ChooseEmployeeAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // The row is read from the adapter's list by position, so that list must match
                // what is on screen.
                et_employee.setText(chooseEmployeeAdapter.getList().get(position).getEmployee_name());
                ((SecondWindowFragment) getParentFragment()).setEmployee(chooseEmployeeAdapter.getList().get(position));
                ((SecondWindowFragment) getParentFragment()).closeEmployee_ThirdWindow_Fragment();
            }
        });
        b_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ((SecondWindowFragment) getParentFragment()).closeEmployee_ThirdWindow_Fragment();
            }
        });
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_employees.setLayoutManager(manager);
        // Starts with an empty list; the query below supplies the rows through the adapter.
        chooseEmployeeAdapter = new ChooseEmployeeAdapter(context, new ArrayList<EMPLOYEES>());
        rv_employees.setAdapter(chooseEmployeeAdapter);
        // Initial load with whatever text the search field holds when the views are set up.
        EMPLOYEESDBUtils.getInstance().getEmployees(et_searchemployee.getText().toString(), chooseEmployeeAdapter, null);
    }

    @Override
    public Employee_ThirdWindow_Presenter newP() {
        return new Employee_ThirdWindow_Presenter();
    }

    /**
     * Called by the parent to hand over the cart and the EditText to fill before the user picks.
     */
    public void setData(SHOPPINGCARTS shoppingcart, EditText et_employee) {
        this.shoppingcart = shoppingcart;
        this.et_employee = et_employee;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_employee_secondwindow;
    }
}
