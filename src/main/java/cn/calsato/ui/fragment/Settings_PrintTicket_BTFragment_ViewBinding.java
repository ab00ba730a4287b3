/*
 * Links the Bluetooth printer page's fields to their views. The constructor looks up eight views
 * in the inflated layout by id and writes each into the matching fragment field, and unbind sets
 * the same eight fields back to null. The constructor must run before the fragment touches any of
 * these fields, and each binding can be unbound once.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the paired/new device lists and buttons of the Bluetooth printer page; a missing or mistyped view throws at bind time.
 */
public class Settings_PrintTicket_BTFragment_ViewBinding<T extends Settings_PrintTicket_BTFragment> implements Unbinder {
  /**
   * The fragment whose fields were filled. It becomes null after unbind, which marks this binding
   * as spent.
   */
  protected T target;

  @UiThread
  public Settings_PrintTicket_BTFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type. The layout must therefore hold all eight views with the listed types.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tvPairedDevices = Utils.findRequiredViewAsType(source, R.id.tvPairedDevices, "field 'tvPairedDevices'", TextView.class);
    target.rv_PairedDevices = Utils.findRequiredViewAsType(source, R.id.rv_PairedDevices, "field 'rv_PairedDevices'", RecyclerView.class);
    target.tvNewDevices = Utils.findRequiredViewAsType(source, R.id.tvNewDevices, "field 'tvNewDevices'", TextView.class);
    target.rv_NewDevices = Utils.findRequiredViewAsType(source, R.id.rv_NewDevices, "field 'rv_NewDevices'", RecyclerView.class);
    target.btBluetoothScan = Utils.findRequiredViewAsType(source, R.id.btBluetoothScan, "field 'btBluetoothScan'", Button.class);
    target.b_connecttest = Utils.findRequiredViewAsType(source, R.id.b_connecttest, "field 'b_connecttest'", Button.class);
    target.b_refresh = Utils.findRequiredViewAsType(source, R.id.b_refresh, "field 'b_refresh'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tvPairedDevices = null;
    target.rv_PairedDevices = null;
    target.tvNewDevices = null;
    target.rv_NewDevices = null;
    target.btBluetoothScan = null;
    target.b_connecttest = null;
    target.b_refresh = null;

    this.target = null;
  }
}
