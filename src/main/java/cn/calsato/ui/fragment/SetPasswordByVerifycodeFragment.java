package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.ui.activity.CustomerActivity;

/**
 * Page of SetPasswordFragment: sets the customer's password with the verification code sent to the
 * customer's phone. The phone number shown here is what CustomerPresenter.changepassword sends.
 */
public class SetPasswordByVerifycodeFragment extends XFragment {
    @BindView(R.id.tv_phonenumber)
    TextView tv_phonenumber;
    @BindView(R.id.et_verifycode)
    EditText et_verifycode;
    @BindView(R.id.et_newpassword)
    EditText et_newpassword;
    @BindView(R.id.et_confirmnewpassword)
    EditText et_confirmnewpassword;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setpasswordbyverifycode;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (CustomerActivity.customer != null) {
            refreshData(CustomerActivity.customer);
        }
    }

    /**
     * Shows the phone number of the customer now on screen.
     */
    public void refreshData(CUSTOMERS customer) {
        tv_phonenumber.setText(customer.getPhone_number());
    }

    public TextView getTv_phonenumber() {
        return tv_phonenumber;
    }

    public EditText getEt_verifycode() {
        return et_verifycode;
    }

    public EditText getEt_newpassword() {
        return et_newpassword;
    }

    public EditText getEt_confirmnewpassword() {
        return et_confirmnewpassword;
    }
}
