/*
 * Assigns CustomerHistoryFragment's two date buttons, search field, query button, refresh layout,
 * order list and no-data text from the inflated view, and sets them back to null on unbind.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import cn.poscat.lite.R;

/**
 * Binds the date range, search field and order list of CustomerHistoryFragment; a missing or mistyped view throws at bind time.
 */
public class CustomerHistoryFragment_ViewBinding<T extends CustomerHistoryFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is what makes a second unbind throw.
   */
  protected T target;

  @UiThread
  public CustomerHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is found by id and cast to the stated class; the quoted field name appears in the
    // exception if either step fails.
    target.b_startdate = Utils.findRequiredViewAsType(source, R.id.b_startdate, "field 'b_startdate'", Button.class);
    target.b_enddate = Utils.findRequiredViewAsType(source, R.id.b_enddate, "field 'b_enddate'", Button.class);
    target.et_searchsalesbarcode = Utils.findRequiredViewAsType(source, R.id.et_searchsalesbarcode, "field 'et_searchsalesbarcode'", EditText.class);
    target.b_query = Utils.findRequiredViewAsType(source, R.id.b_query, "field 'b_query'", Button.class);
    target.trl_saleorders = Utils.findRequiredViewAsType(source, R.id.trl_saleorders, "field 'trl_saleorders'", TwinklingRefreshLayout.class);
    target.rv_saleorders = Utils.findRequiredViewAsType(source, R.id.rv_saleorders, "field 'rv_saleorders'", RecyclerView.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment's handlers such as query, load or setDate would read null fields,
    // so they must not run after unbind.
    target.b_startdate = null;
    target.b_enddate = null;
    target.et_searchsalesbarcode = null;
    target.b_query = null;
    target.trl_saleorders = null;
    target.rv_saleorders = null;
    target.tv_nodata = null;

    this.target = null;
  }
}
