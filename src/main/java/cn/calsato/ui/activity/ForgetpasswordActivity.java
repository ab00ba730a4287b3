package cn.calsato.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.net.model.GenImgValidcodeModel;
import cn.calsato.presenter.ForgetpasswordPresenter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

/**
 * First step of the company password reset: the account, the way the code is sent (SMS or e-mail)
 * and the image captcha. The presenter checks the account and the captcha, sends the code and then
 * calls starttogetpasswordactivity.
 */
public class ForgetpasswordActivity extends XActivity<ForgetpasswordPresenter> {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rb_sms)
    RadioButton rb_sms;
    @BindView(R.id.et_userid)
    EditText et_userid;
    @BindView(R.id.et_captcha)
    EditText et_captcha;
    @BindView(R.id.iv_captcha)
    ImageView iv_captcha;
    @BindView(R.id.b_nextstep)
    Button b_nextstep;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        iv_captcha.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().generateimageverifycode(iv_captcha);
            }
        });
        b_nextstep.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_userid.getText().toString().trim())) {
                    ToastUtils.showToastShort(R.string.accountcannotbenull);
                } else if (TextUtils.isEmpty(et_captcha.getText().toString().trim())) {
                    ToastUtils.showToastShort(R.string.verifycodecannotbenull);
                } else {
                    getP().checkImgValidCode(getType(), et_userid.getText().toString().trim(), et_captcha.getText().toString().trim());
                }
            }
        });
        getP().generateimageverifycode(iv_captcha);
    }

    /** "sms" or "email", the two ways the presenter knows. */
    private String getType() {
        return rb_sms.isChecked() ? "sms" : "email";
    }

    /** Shows the captcha picture (base64 PNG, with or without a data: prefix). */
    public void generateimageverifycode(GenImgValidcodeModel genImgValidcodeModel) {
        String img = genImgValidcodeModel.getData() == null ? null : genImgValidcodeModel.getData().getImg();
        if (TextUtils.isEmpty(img)) {
            iv_captcha.setImageBitmap(null);
            return;
        }
        if (img.startsWith("data:") && img.contains(",")) {
            img = img.substring(img.indexOf(',') + 1);
        }
        try {
            byte[] bytes = Base64.decode(img, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            iv_captcha.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            iv_captcha.setImageBitmap(null);
        }
    }

    /** A wrong captcha: a new picture is fetched and the field cleared. */
    public void checkImgValidCodeError() {
        ToastUtils.showToastShort(R.string.captchaerror);
        et_captcha.setText("");
        getP().generateimageverifycode(iv_captcha);
    }

    /** The code has been sent: the next step sets the new password with it. */
    public void starttogetpasswordactivity(String type) {
        ToastUtils.showToastShort(R.string.verifycodesent);
        Intent intent = new Intent(context, GetpasswordbyPhoneActivity.class);
        intent.putExtra(IntentConstants.TYPE_REGISTERWAY, type);
        intent.putExtra(IntentConstants.VALUE_USERID, et_userid.getText().toString().trim());
        startActivityForResult(intent, IntentConstants.REQUEST_CODE_STARTTORESETPASSWORD);
    }

    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful reset ends the whole flow; the account goes back to the company login.
        if (requestCode == IntentConstants.REQUEST_CODE_STARTTORESETPASSWORD
                && resultCode == IntentConstants.RESULT_CODE_RESETPASSWORDSUCCESSFULLY) {
            setResult(IntentConstants.RESULT_CODE_RESETPASSWORDSUCCESSFULLY, data);
            finish();
        }
    }

    @Override
    public ForgetpasswordPresenter newP() {
        return new ForgetpasswordPresenter();
    }
}
