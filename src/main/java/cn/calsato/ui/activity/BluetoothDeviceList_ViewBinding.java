/*
 * Connects the view fields of BluetoothDeviceList to its layout. The constructor looks up each id
 * under source and assigns the result, and unbind sets every field back to null.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

/**
 * Binds the @BindView fields of BluetoothDeviceList to the views of its layout by id. Every lookup
 * is required and typed; unbind() clears the fields and may run only once.
 */
public class BluetoothDeviceList_ViewBinding<T extends BluetoothDeviceList> implements Unbinder {
  protected T target;

  @UiThread
  public BluetoothDeviceList_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or has another view type, and names the
    // quoted field in its message.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.b_scan = Utils.findRequiredViewAsType(source, R.id.b_scan, "field 'b_scan'", Button.class);
    target.b_connecttest = Utils.findRequiredViewAsType(source, R.id.b_connecttest, "field 'b_connecttest'", Button.class);
    target.tv_currentdevice = Utils.findRequiredViewAsType(source, R.id.tv_currentdevice, "field 'tv_currentdevice'", TextView.class);
    target.lv_paireddevices = Utils.findRequiredViewAsType(source, R.id.lv_paireddevices, "field 'lv_paireddevices'", ListView.class);
    target.tv_newdevices = Utils.findRequiredViewAsType(source, R.id.tv_newdevices, "field 'tv_newdevices'", TextView.class);
    target.lv_newdevices = Utils.findRequiredViewAsType(source, R.id.lv_newdevices, "field 'lv_newdevices'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.b_scan = null;
    target.b_connecttest = null;
    target.tv_currentdevice = null;
    target.lv_paireddevices = null;
    target.tv_newdevices = null;
    target.lv_newdevices = null;

    // Clearing target is what makes a second unbind throw.
    this.target = null;
  }
}
