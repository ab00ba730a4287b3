/*
 * Binds the six views that ForgetpasswordActivity declares with @BindView onto the activity when
 * it is created, and clears them again on unbind. The activity's click handlers can rely on those
 * fields only between the two calls.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the @BindView fields of ForgetpasswordActivity to the views of its layout by id. Every
 * lookup is required and typed; unbind() clears the fields and may run only once.
 */
public class ForgetpasswordActivity_ViewBinding<T extends ForgetpasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ForgetpasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is by id under the source view. A missing view makes the constructor throw
    // rather than leave the field null, so layout ids and field types must match these lines.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rb_sms = Utils.findRequiredViewAsType(source, R.id.rb_sms, "field 'rb_sms'", RadioButton.class);
    target.et_userid = Utils.findRequiredViewAsType(source, R.id.et_userid, "field 'et_userid'", EditText.class);
    target.et_captcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'et_captcha'", EditText.class);
    target.iv_captcha = Utils.findRequiredViewAsType(source, R.id.iv_captcha, "field 'iv_captcha'", ImageView.class);
    target.b_nextstep = Utils.findRequiredViewAsType(source, R.id.b_nextstep, "field 'b_nextstep'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.rb_sms = null;
    target.et_userid = null;
    target.et_captcha = null;
    target.iv_captcha = null;
    target.b_nextstep = null;

    // Clearing target here is what makes a second unbind() throw the IllegalStateException above.
    this.target = null;
  }
}
