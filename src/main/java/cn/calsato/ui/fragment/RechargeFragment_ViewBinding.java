/*
 * Connects RechargeFragment's nine view fields to views in an inflated layout by resource id, and
 * clears them again on unbind; after that, the fragment's view getters return null.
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

public class RechargeFragment_ViewBinding<T extends RechargeFragment> implements Unbinder {
    /**
     * Holds the bound fragment until unbind; null afterward marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public RechargeFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once when the id is missing from source or the view is not of the
        // requested type; s_rechargesets, s_payment and s_employee are bound as plain TextViews.
        target.tv_current_balance = Utils.findRequiredViewAsType(source, R.id.tv_current_balance, "field 'tv_current_balance'", TextView.class);
        target.s_rechargesets = Utils.findRequiredViewAsType(source, R.id.s_rechargesets, "field 's_rechargesets'", TextView.class);
        target.et_rechargemoney = Utils.findRequiredViewAsType(source, R.id.et_rechargemoney, "field 'et_rechargemoney'", EditText.class);
        target.et_givemoney = Utils.findRequiredViewAsType(source, R.id.et_givemoney, "field 'et_givemoney'", EditText.class);
        target.tv_additionalmoney = Utils.findRequiredViewAsType(source, R.id.tv_additionalmoney, "field 'tv_additionalmoney'", TextView.class);
        target.et_givepoint = Utils.findRequiredViewAsType(source, R.id.et_givepoint, "field 'et_givepoint'", EditText.class);
        target.s_payment = Utils.findRequiredViewAsType(source, R.id.s_payment, "field 's_payment'", TextView.class);
        target.s_employee = Utils.findRequiredViewAsType(source, R.id.s_employee, "field 's_employee'", TextView.class);
        target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears all nine fields, dropping the fragment's references to the views.
        target.tv_current_balance = null;
        target.s_rechargesets = null;
        target.et_rechargemoney = null;
        target.et_givemoney = null;
        target.tv_additionalmoney = null;
        target.et_givepoint = null;
        target.s_payment = null;
        target.s_employee = null;
        target.et_remark = null;

        this.target = null;
    }
}
