/*
 * Binds the activity's annotated view fields to views found in the inflated layout, and clears
 * them again on unbind. Each lookup uses findRequiredViewAsType, which throws if a view id is
 * missing or has the wrong class, so the layout must keep every id used here. The target's fields
 * are package-visible, so this class can assign them directly.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;
import cn.calsato.widget.view.ProductandstockSpinner;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class ProductsandStockActivity_ViewBinding<T extends ProductsandStockActivity> implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public ProductsandStockActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each call names its field in the failure message, so an error points at the field that
        // could not be bound.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.rv_categories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'rv_categories'", RecyclerView.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        target.b_search = Utils.findRequiredViewAsType(source, R.id.b_search, "field 'b_search'", Button.class);
        target.rv_products = Utils.findRequiredViewAsType(source, R.id.rv_products, "field 'rv_products'", RecyclerView.class);
        target.cb_products = Utils.findRequiredViewAsType(source, R.id.cb_products, "field 'cb_products'", CheckBox.class);
        target.b_printlabel = Utils.findRequiredViewAsType(source, R.id.b_printlabel, "field 'b_printlabel'", Button.class);
        target.s_templates = Utils.findRequiredViewAsType(source, R.id.s_templates, "field 's_templates'", Spinner.class);
        target.tv_colorsize=Utils.findRequiredViewAsType(source, R.id.tv_colorsize, "field 'tv_colorsize'", TextView.class);
        target.s_productandstock = Utils.findRequiredViewAsType(source, R.id.s_productandstock, "field 's_productandstock'", ProductandstockSpinner.class);
        target.trl_products = Utils.findRequiredViewAsType(source, R.id.trl_products, "field 'trl_products'", TwinklingRefreshLayout.class);
        target.b_scanbarcode = Utils.findRequiredViewAsType(source, R.id.b_scanbarcode, "field 'b_scanbarcode'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the views go; any activity code that runs after this finds them
        // null.
        target.iv_back = null;
        target.rv_categories = null;
        target.et_search = null;
        target.b_search = null;
        target.rv_products = null;
        target.cb_products = null;
        target.b_printlabel = null;
        target.s_templates = null;
        target.tv_colorsize=null;
        target.s_productandstock = null;
        target.trl_products = null;
        target.b_scanbarcode = null;

        this.target = null;
    }
}
