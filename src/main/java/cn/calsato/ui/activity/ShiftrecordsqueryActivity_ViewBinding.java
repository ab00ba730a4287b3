/*
 * Fills the five view fields of ShiftrecordsqueryActivity from its layout and clears them again on
 * unbind. If any id is missing or has the wrong class, binding throws at once. After unbind the
 * binding holds no activity, and a second unbind throws.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the @BindView fields of ShiftrecordsqueryActivity to the views of its layout by id. Every
 * lookup is required and typed; unbind() clears the fields and may run only once.
 */
public class ShiftrecordsqueryActivity_ViewBinding<T extends ShiftrecordsqueryActivity> implements Unbinder {
  /**
   * The bound activity. It is null once unbind has run, which the guard in unbind checks.
   */
  protected T target;

  @UiThread
  public ShiftrecordsqueryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each call throws IllegalStateException, naming the quoted field, if the id is missing or the
    // view is not of the class given.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.b_startdate = Utils.findRequiredViewAsType(source, R.id.b_startdate, "field 'b_startdate'", Button.class);
    target.b_enddate = Utils.findRequiredViewAsType(source, R.id.b_enddate, "field 'b_enddate'", Button.class);
    target.b_search = Utils.findRequiredViewAsType(source, R.id.b_search, "field 'b_search'", Button.class);
    target.rv_shiftrecords = Utils.findRequiredViewAsType(source, R.id.rv_shiftrecords, "field 'rv_shiftrecords'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, because the activity reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.b_startdate = null;
    target.b_enddate = null;
    target.b_search = null;
    target.rv_shiftrecords = null;

    this.target = null;
  }
}
