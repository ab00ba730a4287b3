/*
 * Collects the code and the new password and posts them through the user service itself, with no
 * presenter. The two extras read in initData fill type and userid, which both requests reuse, and
 * putSendType turns type into send_type. Each request disables its button until an answer or a
 * failure arrives, and its subscription ends when the activity is destroyed. Only a reset reply
 * with code 200 sets the success result, which carries the userid, and closes the screen.
 */
package cn.calsato.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.net.Api;
import cn.calsato.net.model.BaseModel;
import cn.calsato.net.model.SendValidcodeModel;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Second step of the company password reset: the code sent by SMS or e-mail and the new password
 * twice. The way ("sms"/"email") and the account come from ForgetpasswordActivity as the extras
 * TYPE_REGISTERWAY and VALUE_USERID. Success answers RESULT_CODE_RESETPASSWORDSUCCESSFULLY.
 */
public class GetpasswordbyPhoneActivity extends XActivity {
    @BindView(R.id.b_laststep)
    Button b_laststep;
    @BindView(R.id.b_resetpassword)
    Button b_resetpassword;
    @BindView(R.id.et_verifycode)
    EditText et_verifycode;
    @BindView(R.id.et_inputnewpassword)
    EditText et_inputnewpassword;
    @BindView(R.id.et_inputnewpasswordagain)
    EditText et_inputnewpasswordagain;
    @BindView(R.id.b_resendverifycode)
    Button b_resendverifycode;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * The way the code was sent, "sms" or "email", as chosen on ForgetpasswordActivity. It is null
     * if the extra is absent.
     */
    private String type;
    /**
     * The account the code was sent for. It goes with both requests and is handed back in the
     * success result.
     */
    private String userid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_getpasswordbyphone;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getIntent().getStringExtra(IntentConstants.TYPE_REGISTERWAY);
        userid = getIntent().getStringExtra(IntentConstants.VALUE_USERID);
        // One listener serves both the back arrow and the previous-step button. Closing without a
        // result leaves ForgetpasswordActivity open, because its onActivityResult acts only on the
        // success code.
        NoDoubleClickListener back = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        };
        iv_back.setOnClickListener(back);
        b_laststep.setOnClickListener(back);
        b_resendverifycode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                sendValidcode();
            }
        });
        b_resetpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The password is not trimmed, unlike the code, so spaces count and must match in
                // both fields. For example, "abc " and "abc" fail the comparison below.
                String password = et_inputnewpassword.getText().toString();
                if (TextUtils.isEmpty(et_verifycode.getText().toString().trim())) {
                    ToastUtils.showToastShort(R.string.verifycodecannotbenull);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                } else if (!password.equals(et_inputnewpasswordagain.getText().toString())) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordmustbesame);
                } else {
                    resetPassword(et_verifycode.getText().toString().trim(), password);
                }
            }
        });
    }

    /** send_type as ForgetpasswordPresenter.sendValidcode numbers it: sms "1", e-mail "2". */
    private void putSendType(Map<String, Object> map) {
        // Any other value, null included, leaves send_type out of the map entirely.
        if ("email".equals(type)) {
            map.put("send_type", "2");
        } else if ("sms".equals(type)) {
            map.put("send_type", "1");
        }
    }

    private void sendValidcode() {
        // The button is disabled before the request so repeated taps cannot send several codes.
        // Both onFail and onNext enable it again.
        b_resendverifycode.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        putSendType(map);
        map.put("userid", userid);
        Api.getUserService().sendValidcode(map)
                .compose(XApi.<SendValidcodeModel>getApiTransformer())
                .compose(XApi.<SendValidcodeModel>getScheduler())
                .compose(this.<SendValidcodeModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<SendValidcodeModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        b_resendverifycode.setEnabled(true);
                        showError(error);
                    }

                    @Override
                    public void onNext(SendValidcodeModel sendValidcodeModel) {
                        b_resendverifycode.setEnabled(true);
                        // Here a sent code is marked by the message "success", not by the code
                        // field. Any other non-empty message is shown as it is, and an empty one
                        // shows nothing.
                        if ("success".equals(sendValidcodeModel.getMessage())) {
                            ToastUtils.showToastShort(R.string.verifycodesent);
                        } else if (!TextUtils.isEmpty(sendValidcodeModel.getMessage())) {
                            ToastUtils.showToastShort(sendValidcodeModel.getMessage());
                        }
                    }
                });
    }

    private void resetPassword(String validcode, String password) {
        b_resetpassword.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userid);
        putSendType(map);
        map.put("valid_code", validcode);
        map.put("new_password", password);
        Api.getUserService().resetPasswordByValidcode(map)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(this.<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        b_resetpassword.setEnabled(true);
                        showError(error);
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        b_resetpassword.setEnabled(true);
                        // Success is judged by code 200 alone. The result goes to
                        // ForgetpasswordActivity, which passes it on with the same data to its own
                        // caller.
                        if (model.getCode() == 200) {
                            ToastUtils.showToastShort(R.string.tip_getpasswordbacksuccessfully);
                            Intent data = new Intent();
                            data.putExtra(IntentConstants.VALUE_USERID, userid);
                            setResult(IntentConstants.RESULT_CODE_RESETPASSWORDSUCCESSFULLY, data);
                            finish();
                        } else if (!TextUtils.isEmpty(model.getMessage())) {
                            ToastUtils.showToastShort(model.getMessage());
                        } else {
                            ToastUtils.showToastShort(R.string.resetpasswordfailed);
                        }
                    }
                });
    }

    /**
     * Every network failure shows the same neterror toast, whatever kind of NetError it is.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    @Override
    public Object newP() {
        return null;
    }
}
