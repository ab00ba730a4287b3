package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;

/**
 * Page of SetPasswordFragment: the customer's current password and the new one twice.
 * CustomerPresenter.changepassword checks the old password on the server, then sets the new one.
 */
public class SetPasswordByOldPasswordFragment extends XFragment {
    @BindView(R.id.et_oldpassword)
    EditText et_oldpassword;
    @BindView(R.id.et_newpassword)
    EditText et_newpassword;
    @BindView(R.id.et_confirmnewpassword)
    EditText et_confirmnewpassword;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setpasswordbyoldpassword;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    public EditText getEt_oldpassword() {
        return et_oldpassword;
    }

    public EditText getEt_newpassword() {
        return et_newpassword;
    }

    public EditText getEt_confirmnewpassword() {
        return et_confirmnewpassword;
    }
}
