/*
 * Lets the customer request a verification code before setting a new password. initData shows the
 * current customer's phone number and wires the send button. sendValidcode posts that number to
 * the user service and reports the reply by toast. The code and the two new password fields are
 * only exposed through getters, and nothing in this class reads or checks them.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.net.Api;
import cn.calsato.net.model.SendValidcodeModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;
import java.util.Map;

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
    @BindView(R.id.b_sendverifycode)
    Button b_sendverifycode;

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
        // With no current customer the phone number keeps the text the layout gives it, and
        // sendValidcode does nothing while that text is empty.
        if (CustomerActivity.customer != null) {
            refreshData(CustomerActivity.customer);
        }
        // The button is also disabled while a request is in flight (see sendValidcode), so one
        // send cannot overlap another.
        b_sendverifycode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                sendValidcode();
            }
        });
    }

    /**
     * Sends the verification code by SMS (send_type "1") to the phone number shown.
     */
    private void sendValidcode() {
        if (TextUtils.isEmpty(tv_phonenumber.getText().toString())) {
            return;
        }
        // Disabled before the request and re-enabled in both onFail and onNext, so a failed
        // request and an answered one both free the button again.
        b_sendverifycode.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("send_type", "1");
        map.put("userid", tv_phonenumber.getText().toString());
        // The chain ends with bindUntilEvent(DESTROY), which ends the subscription when the
        // fragment is destroyed, so the callbacks below stop touching its views after that.
        Api.getUserService().sendValidcode(map)
                .compose(XApi.<SendValidcodeModel>getApiTransformer())
                .compose(XApi.<SendValidcodeModel>getScheduler())
                .compose(this.<SendValidcodeModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<SendValidcodeModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        b_sendverifycode.setEnabled(true);
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(SendValidcodeModel model) {
                        b_sendverifycode.setEnabled(true);
                        // Code 200 shows the sent message. Any other code shows the server's
                        // message, or nothing at all when that message is empty.
                        if (model.getCode() == 200) {
                            ToastUtils.showToastShort(R.string.verifycodesent);
                        } else if (!TextUtils.isEmpty(model.getMessage())) {
                            ToastUtils.showToastShort(model.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows the phone number of the customer now on screen.
     */
    public void refreshData(CUSTOMERS customer) {
        // customer must be non-null; initData checks this before calling.
        tv_phonenumber.setText(customer.getPhone_number());
    }

    /**
     * These getters return null before the views are bound and after unbind clears them.
     */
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
