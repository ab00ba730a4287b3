/*
 * Takes the company account and password and posts them to getPassport. A reply with code 200 and
 * a logged-in outlet is stored, and the screen moves on to the employee login and closes itself.
 * setLogining switches the button and the progress bar while a request is in flight, and each
 * outcome switches them back. The forgotten-password link opens the two-step reset, whose success
 * comes back through onActivityResult with the account to fill in.
 */
package cn.calsato.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.HawkConstants;
import cn.calsato.constants.IntentConstants;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetPassportModel;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Company ("passport") login. The answer (company and its outlets) is kept in Hawk under
 * HAWK_LOGINWHOLEDATA and in App, where the employee login (Login_UserActivity) reads it.
 */
public class Login_WholeActivity extends XActivity {
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.b_loginwhole)
    Button b_loginwhole;
    @BindView(R.id.tv_forgetpassword)
    TextView tv_forgetpassword;
    @BindView(R.id.pb_loginwhole)
    ProgressBar pb_loginwhole;

    @Override
    public int getLayoutId() {
        return R.layout.activity_loginwhole;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        b_loginwhole.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String account = et_account.getText().toString().trim();
                // The account is trimmed but the password is not, so a password of only spaces
                // passes the empty check.
                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToastShort(R.string.accountcannotbenull);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                } else {
                    KeyboardUtils.hideSoftInput(context);
                    login(account, password);
                }
            }
        });
        tv_forgetpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, ForgetpasswordActivity.class);
                startActivityForResult(intent, IntentConstants.REQUEST_CODE_STARTTORESETPASSWORD);
            }
        });
    }

    private void login(String account, String password) {
        // Disables the button until onFail or onNext calls setLogining(false).
        setLogining(true);
        Map<String, Object> map = new HashMap<>();
        map.put("userid", account);
        map.put("password", password);
        Api.getUserService().getPassport(map)
                .compose(XApi.<GetPassportModel>getApiTransformer())
                .compose(XApi.<GetPassportModel>getScheduler())
                .compose(this.<GetPassportModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetPassportModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        setLogining(false);
                        showError(error);
                    }

                    @Override
                    public void onNext(GetPassportModel model) {
                        setLogining(false);
                        // All three conditions are needed because loginsuccessfully reads
                        // getLogined_outlet() without a null check. A 200 reply with no data or no
                        // outlet is therefore treated as a failure and shows the message or
                        // loginwhole_failed.
                        if (model.getCode() == 200 && model.getData() != null && model.getData().getLogined_outlet() != null) {
                            loginsuccessfully(model);
                        } else if (!TextUtils.isEmpty(model.getMessage())) {
                            ToastUtils.showToastShort(model.getMessage());
                        } else {
                            ToastUtils.showToastShort(R.string.loginwhole_failed);
                        }
                    }
                });
    }

    /**
     * Keeps the passport, and the main-shop flag and outlet of the outlet it logged into, which the
     * employee login uses to offer outlets (until the first sale screen stores its own values).
     */
    private void loginsuccessfully(GetPassportModel model) {
        // Hawk keeps the passport in persistent storage across restarts, while App holds the same
        // object in memory for this run.
        Hawk.put(HawkConstants.HAWK_LOGINWHOLEDATA, model);
        App.getInstance().setGetPassportModel(model);
        GetPassportModel.DataBean.LoginedOutletBean loginedOutlet = model.getData().getLogined_outlet();
        List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outlets = loginedOutlet.getOutlets();
        if (outlets != null) {
            // Every outlet flagged is_current_outlet "1" writes both keys: with several matches
            // the last one wins, and with none the keys keep whatever they held before. The
            // main-shop flag comes from the matched entry, but the stored outlet id is the
            // logged-in outlet's own id, the same for every match.
            for (int i = 0; i < outlets.size(); i++) {
                if ("1".equals(outlets.get(i).getIs_current_outlet())) {
                    Hawk.put(HawkConstants.HAWK_KEY_IS_MAINSHOP, outlets.get(i).getIs_mainshop());
                    Hawk.put(HawkConstants.HAWK_KEY_OUTLETID, loginedOutlet.getOutlet_id());
                }
            }
        }
        // Finishing after the start means back from the employee login does not return to this
        // screen.
        startActivity(new Intent(this, Login_UserActivity.class));
        finish();
    }

    private void setLogining(boolean logining) {
        b_loginwhole.setEnabled(!logining);
        // The text and the bar follow one flag. True shows the logining text and the bar; false
        // restores the userlogin text and hides the bar with GONE, so it takes no space.
        b_loginwhole.setText(logining ? R.string.logining : R.string.userlogin);
        pb_loginwhole.setVisibility(logining ? View.VISIBLE : View.GONE);
    }

    /**
     * Every failure kind shows the same neterror toast.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a reset the account it was made for is filled in, so only the new password is
        // left to type.
        if (requestCode == IntentConstants.REQUEST_CODE_STARTTORESETPASSWORD
                && resultCode == IntentConstants.RESULT_CODE_RESETPASSWORDSUCCESSFULLY && data != null) {
            // The userid arrives as GetpasswordbyPhoneActivity put it, passed on unchanged by
            // ForgetpasswordActivity. An empty one leaves both fields as they were.
            String userid = data.getStringExtra(IntentConstants.VALUE_USERID);
            if (!TextUtils.isEmpty(userid)) {
                et_account.setText(userid);
                et_password.setText("");
            }
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}
