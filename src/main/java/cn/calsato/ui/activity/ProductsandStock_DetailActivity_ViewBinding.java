/*
 * Connects the nine view fields of ProductsandStock_DetailActivity to their layout ids and clears
 * them again on unbind. The constructor looks up each id in source and fails with an exception if
 * a view is absent or of another type. The class sits in the same package because it assigns the
 * activity's package-private fields directly.
 */
package cn.calsato.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.poscat.lite.R;

public class ProductsandStock_DetailActivity_ViewBinding<T extends ProductsandStock_DetailActivity> implements Unbinder {
    /**
     * Null after unbind; this is what makes a second unbind fail.
     */
    protected T target;

    @UiThread
    public ProductsandStock_DetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text names the field in the exception raised when the lookup fails.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.et_product = Utils.findRequiredViewAsType(source, R.id.et_product, "field 'et_product'", TextView.class);
        target.et_barcode = Utils.findRequiredViewAsType(source, R.id.et_barcode, "field 'et_barcode'", TextView.class);
        target.et_colorsize = Utils.findRequiredViewAsType(source, R.id.et_colorsize, "field 'et_colorsize'", TextView.class);
        target.et_unit = Utils.findRequiredViewAsType(source, R.id.et_unit, "field 'et_unit'", TextView.class);
        target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", TextView.class);
        target.et_stock = Utils.findRequiredViewAsType(source, R.id.et_stock, "field 'et_stock'", TextView.class);
        target.b_stock = Utils.findRequiredViewAsType(source, R.id.b_stock, "field 'b_stock'", Button.class);
        target.b_print = Utils.findRequiredViewAsType(source, R.id.b_print, "field 'b_print'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws an exception instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Setting the fields to null stops the activity from keeping the destroyed views
        // reachable.
        target.iv_back = null;
        target.et_product = null;
        target.et_barcode = null;
        target.et_colorsize = null;
        target.et_unit = null;
        target.et_price = null;
        target.et_stock = null;
        target.b_stock = null;
        target.b_print = null;

        this.target = null;
    }
}
