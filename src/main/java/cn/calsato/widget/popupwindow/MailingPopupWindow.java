/*
 * Lets a member deposit a quantity of one product. It shows the product name, a plus/minus
 * quantity field and a print switch whose last setting is remembered. Confirm only checks that the
 * quantity is non-empty and not zero. It then passes the switch, the button, the product, the
 * quantity text, this popup and the given dialog to the hosting CustomerActivity's mailing method.
 * The context is cast to both CustomerActivity and XActivity, so it must be usable as both.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.hawk.Hawk;

import razerdp.basepopup.BasePopupWindow;

/**
 * 寄存商品弹出的窗口
 */

public class MailingPopupWindow extends BasePopupWindow {
    private String before;

    public MailingPopupWindow(final Context context, final PRODUCTS products, final DialogPlus dialog) {
        super(context);
        setPopupWindowFullScreen(false);
        // Hides the soft keyboard on every dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput((XActivity)context);
            }
        });

        final Switch s_ifprint=(Switch)findViewById(R.id.s_ifprint);

        //根据上次设置选中打印
        s_ifprint.setChecked(Hawk.get("HAWK_KEY_CUSTOMER52",true));
        // HAWK_KEY_CUSTOMER52 defaults to true, and every toggle is written back to it at once, so
        // each new popup starts in the last chosen state, on by default.
        s_ifprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("HAWK_KEY_CUSTOMER52", isChecked);
            }
        });

        final EditText et_quantity=(EditText)findViewById(R.id.et_quantity);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.mailing);
        ((TextView)findViewById(R.id.et_product)).setText(products.getProduct_name());
        final TextView et_left=(TextView)findViewById(R.id.et_left);

        //监听关闭按钮被点击
        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });

        //监听确定按钮被点击
        findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                // Empty text, or any value parsing to positive zero, is refused; no upper bound is
                // checked here.
                if (TextUtils.isEmpty(et_quantity.getText().toString())||Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString()))==Double.doubleToLongBits(0)){
                    ToastUtils.showToastShort(R.string.refund_tip_quantitycannotbezero);
                    return;
                }
                ((CustomerActivity)context).mailing(s_ifprint,v,products,et_quantity.getText().toString(),MailingPopupWindow.this, dialog);
            }
        });

        Button b_subquantity=(Button)findViewById(R.id.b_subquantity);
        Button b_addquantity=(Button)findViewById(R.id.b_addquantity);
        //监听减商品数量的按钮
        b_subquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(TextUtils.isEmpty(et_quantity.getText().toString())){
                    et_quantity.setText("0");
                }
                // Decrements only while the value is above 1, so 2 becomes 1 and 1 stays 1; empty
                // text becomes 0 and stays 0.
                if(Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString()))>Double.doubleToLongBits(1)){
                    et_quantity.setText(NumberUtils.formatTotalqty(CalculationUtils.sub(Double.valueOf(et_quantity.getText().toString()),1)));
                }
            }
        });
        //监听加商品数量的按钮
        b_addquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_quantity.getText().toString())) {
                    et_quantity.setText("0");
                }
                // Empty text is treated as 0 before adding 1, so the first press gives 1.
                et_quantity.setText(NumberUtils.formatTotalqty(CalculationUtils.add(Double.valueOf(et_quantity.getText().toString()),1)));
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_mailing);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returning null gives the popup no dismiss animation.
        return null;
    }
}
