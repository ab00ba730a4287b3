/*
 * Connects Login_WholeActivity's five view fields to views under a source view. The constructor
 * keeps the activity and fills each field from its id. unbind() empties the same fields and then
 * drops the activity. The stored target is the only state, and it also records whether unbind()
 * has already run.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the @BindView fields of Login_WholeActivity to the views of its layout by id. Every lookup
 * is required and typed; unbind() clears the fields and may run only once.
 */
public class Login_WholeActivity_ViewBinding<T extends Login_WholeActivity> implements Unbinder {
  /**
   * Becomes null once unbind() has run; unbind() checks this before it clears anything.
   */
  protected T target;

  @UiThread
  public Login_WholeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an error naming the quoted field when the id is not under source or the
    // view is of another class. A layout that loses or retypes one of these ids therefore fails
    // here, when the activity binds.
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.b_loginwhole = Utils.findRequiredViewAsType(source, R.id.b_loginwhole, "field 'b_loginwhole'", Button.class);
    target.tv_forgetpassword = Utils.findRequiredViewAsType(source, R.id.tv_forgetpassword, "field 'tv_forgetpassword'", TextView.class);
    target.pb_loginwhole = Utils.findRequiredViewAsType(source, R.id.pb_loginwhole, "field 'pb_loginwhole'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_account = null;
    target.et_password = null;
    target.b_loginwhole = null;
    target.tv_forgetpassword = null;
    target.pb_loginwhole = null;

    this.target = null;
  }
}
