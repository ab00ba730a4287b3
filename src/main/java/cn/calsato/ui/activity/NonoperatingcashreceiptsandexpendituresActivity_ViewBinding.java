/*
 * Connects ten view fields of NonoperatingcashreceiptsandexpendituresActivity to views under a
 * source view. The constructor keeps the activity and fills each field from its id. unbind() sets
 * the same ten fields to null and then forgets the activity. The stored target is the only state,
 * and it also shows whether unbind() has already happened.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the @BindView fields of NonoperatingcashreceiptsandexpendituresActivity to the views of
 * its layout by id. Every lookup is required and typed; unbind() clears the fields and may run
 * only once.
 */
public class NonoperatingcashreceiptsandexpendituresActivity_ViewBinding<T extends NonoperatingcashreceiptsandexpendituresActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind(); a second unbind() finds it null and
   * throws.
   */
  protected T target;

  @UiThread
  public NonoperatingcashreceiptsandexpendituresActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an error naming the quoted field when the id is missing under source or
    // the view has a different class. The activity's initData uses these fields at once, so a
    // failure here stops the screen before any of them could be null.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.b_startdate = Utils.findRequiredViewAsType(source, R.id.b_startdate, "field 'b_startdate'", Button.class);
    target.b_enddate = Utils.findRequiredViewAsType(source, R.id.b_enddate, "field 'b_enddate'", Button.class);
    target.b_search = Utils.findRequiredViewAsType(source, R.id.b_search, "field 'b_search'", Button.class);
    target.rv_payrecords = Utils.findRequiredViewAsType(source, R.id.rv_payrecords, "field 'rv_payrecords'", RecyclerView.class);
    target.et_amount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'et_amount'", EditText.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    target.b_income = Utils.findRequiredViewAsType(source, R.id.b_income, "field 'b_income'", Button.class);
    target.b_expenditure = Utils.findRequiredViewAsType(source, R.id.b_expenditure, "field 'b_expenditure'", Button.class);
    target.b_backupcash = Utils.findRequiredViewAsType(source, R.id.b_backupcash, "field 'b_backupcash'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The local copy is read first so that the null check and the clearing both act on the same
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.b_startdate = null;
    target.b_enddate = null;
    target.b_search = null;
    target.rv_payrecords = null;
    target.et_amount = null;
    target.et_remark = null;
    target.b_income = null;
    target.b_expenditure = null;
    target.b_backupcash = null;

    // Dropping the reference last means that a failure partway through leaves target set.
    this.target = null;
  }
}
