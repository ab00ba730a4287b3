/*
 * Builds the label-print dialog of the product detail screen: it reads the label templates from
 * the app's label printer settings, preselects the default template, reads a copy count, then
 * hands the products, the chosen template and the count to the sell screen's print code. Nothing
 * opens when no template exists.
 */
package cn.calsato.widget.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.activity.ProductsandStock_DetailActivity;
import cn.calsato.ui.adapter.Spinner_TemplatesAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.BarcodeTemplatesSpinner;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 打印商品标签 of the product detail screen: picks a label template (the default one first) and
 * the number of copies, then prints through the label printer of the sell screen
 * (HomeSettleFragment.printProductsLabels).
 */
public class PrintDialog {

    public static void showPrintDialog(final ProductsandStock_DetailActivity activity) {
        final List<PRINTER_LBLBean.TemplatesBean> templates = App.getInstance().getPrinter_lblBean() == null
                ? null : App.getInstance().getPrinter_lblBean().getTemplates();
        // A missing printer bean or an empty template list only shows a toast; the dialog is never
        // created.
        if (templates == null || templates.size() == 0) {
            ToastUtils.showToastShort(R.string.printdialog_notemplates);
            return;
        }
        final DialogPlus dialog = DialogPlus.newDialog(activity).setContentHolder(new ViewHolder(R.layout.dialog_print))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Hides the soft keyboard that the count box may have opened.
                        KeyboardUtils.hideSoftInput(activity);
                    }
                }).setExpanded(true, WRAP_CONTENT).setGravity(Gravity.TOP).setCancelable(false)
                .setBackgroundColorResId(R.color.transparent).create();
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.printdialog_title);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        final List<PRODUCTS> products = activity.getProducts();
        // Only the first product names the dialog, so the activity must return at least one
        // product; the whole list is still printed.
        PRODUCTS product = products.get(0);
        ((TextView) dialog.findViewById(R.id.tv_productname)).setText(product.getProduct_name()
                + (TextUtils.isEmpty(product.getCust_props()) ? "" : "(" + product.getCust_props() + ")"));

        final BarcodeTemplatesSpinner s_templates = (BarcodeTemplatesSpinner) dialog.findViewById(R.id.s_templates);
        s_templates.setList(templates);
        s_templates.setAdapter(new Spinner_TemplatesAdapter(activity, templates));
        int defaultposition = 0;
        // The first template with defaultX 1 wins, else the first one: for defaults 0, 1, 1 the
        // position is 1.
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).getDefaultX() == 1) {
                defaultposition = i;
                break;
            }
        }
        s_templates.setSelection(defaultposition);
        s_templates.setText(templates.get(defaultposition).getTemp_name());

        final EditText et_printnums = (EditText) dialog.findViewById(R.id.et_printnums);
        dialog.findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int printnums;
                try {
                    // Empty or non-numeric input becomes 0, so it and any negative count end at
                    // the toast below; "3 " trims to 3.
                    printnums = Integer.parseInt(et_printnums.getText().toString().trim());
                } catch (NumberFormatException e) {
                    printnums = 0;
                }
                if (printnums <= 0) {
                    ToastUtils.showToastShort(R.string.printdialog_pleaseinputprintnums);
                    return;
                }
                int position = s_templates.getSelectedItemPosition();
                // A negative position, meaning nothing is selected, falls back to the first
                // template.
                PRINTER_LBLBean.TemplatesBean template = templates.get(position < 0 ? 0 : position);
                // The single count is wrapped in a list, the form printProductsLabels takes.
                List<Integer> nums = new ArrayList<>();
                nums.add(printnums);
                // The sell screen's retry setting is set to 5 before each print starts.
                HomeSettleFragment.getInstance().setRetrytimes(5, false);
                HomeSettleFragment.getInstance().printProductsLabels(products, template, nums);
                // The dialog closes right after printProductsLabels returns, whatever the outcome
                // of the print.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
