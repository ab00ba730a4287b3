/*
 * Stores MailingFragment's barcode field, query and add buttons and product list from its view,
 * and clears them on unbind. Each lookup throws on a missing id or a wrong type, so binding stops
 * at the first failure.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the barcode field, buttons and list of MailingFragment; a missing or mistyped view throws at bind time.
 */
public class MailingFragment_ViewBinding<T extends MailingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MailingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The fragment sets listeners on these views in initData, so binding has to finish before that
    // runs.
    target.et_barcode = Utils.findRequiredViewAsType(source, R.id.et_barcode, "field 'et_barcode'", EditText.class);
    target.b_query = Utils.findRequiredViewAsType(source, R.id.b_query, "field 'b_query'", Button.class);
    target.b_addgood = Utils.findRequiredViewAsType(source, R.id.b_addgood, "field 'b_addgood'", Button.class);
    target.rv_mailing = Utils.findRequiredViewAsType(source, R.id.rv_mailing, "field 'rv_mailing'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_barcode = null;
    target.b_query = null;
    target.b_addgood = null;
    target.rv_mailing = null;

    this.target = null;
  }
}
