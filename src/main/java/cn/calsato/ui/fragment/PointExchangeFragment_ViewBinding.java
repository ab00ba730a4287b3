/*
 * Connects PointExchangeFragment's five view fields to views in an inflated layout by resource id,
 * and clears them again on unbind.
 */
package cn.calsato.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;
import cn.calsato.widget.view.PointExchangeSetSpinner;

public class PointExchangeFragment_ViewBinding<T extends PointExchangeFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PointExchangeFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view has another type, and the
        // message names the field.
        target.s_pointexchange = Utils.findRequiredViewAsType(source, R.id.s_pointexchange, "field 's_pointexchange'", PointExchangeSetSpinner.class);
        target.et_exchangepoint = Utils.findRequiredViewAsType(source, R.id.et_exchangepoint, "field 'et_exchangepoint'", EditText.class);
        target.tv_currentpoint = Utils.findRequiredViewAsType(source, R.id.tv_currentpoint, "field 'tv_currentpoint'", TextView.class);
        target.et_exchangemoney = Utils.findRequiredViewAsType(source, R.id.et_exchangemoney, "field 'et_exchangemoney'", EditText.class);
        target.tv_currentbalance = Utils.findRequiredViewAsType(source, R.id.tv_currentbalance, "field 'tv_currentbalance'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the fragment's references to the views; after this, its view
        // fields read null.
        target.s_pointexchange = null;
        target.et_exchangepoint = null;
        target.tv_currentpoint = null;
        target.et_exchangemoney = null;
        target.tv_currentbalance = null;

        this.target = null;
    }
}
