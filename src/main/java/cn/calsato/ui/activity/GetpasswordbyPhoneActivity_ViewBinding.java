/*
 * Looks up seven required views of the password-reset-by-phone screen in the source view and
 * assigns each to the matching field of the target activity. The constructor fills the fields and
 * unbind() sets them back to null. unbind() can run only once for each binding.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class GetpasswordbyPhoneActivity_ViewBinding<T extends GetpasswordbyPhoneActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GetpasswordbyPhoneActivity_ViewBinding(T target, View source) {
    // The target is kept so that unbind() can later clear the same object's fields.
    this.target = target;

    // findRequiredViewAsType fails at once if an id is missing or has the wrong view type, so a
    // layout that doesn't match shows up when the binding is built rather than on first use.
    target.b_laststep = Utils.findRequiredViewAsType(source, R.id.b_laststep, "field 'b_laststep'", Button.class);
    target.b_resetpassword = Utils.findRequiredViewAsType(source, R.id.b_resetpassword, "field 'b_resetpassword'", Button.class);
    target.et_verifycode = Utils.findRequiredViewAsType(source, R.id.et_verifycode, "field 'et_verifycode'", EditText.class);
    target.et_inputnewpassword = Utils.findRequiredViewAsType(source, R.id.et_inputnewpassword, "field 'et_inputnewpassword'", EditText.class);
    target.et_inputnewpasswordagain = Utils.findRequiredViewAsType(source, R.id.et_inputnewpasswordagain, "field 'et_inputnewpasswordagain'", EditText.class);
    target.b_resendverifycode = Utils.findRequiredViewAsType(source, R.id.b_resendverifycode, "field 'b_resendverifycode'", Button.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.b_laststep = null;
    target.b_resetpassword = null;
    target.et_verifycode = null;
    target.et_inputnewpassword = null;
    target.et_inputnewpasswordagain = null;
    target.b_resendverifycode = null;
    target.iv_back = null;

    // Dropping the reference releases the activity, and it also serves as the "already unbound"
    // marker checked above.
    this.target = null;
  }
}
