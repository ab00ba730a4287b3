/*
 * Lets the user pick a payment method from a list and writes the choice back into the
 * RechargeFragment instance. The list comes from that fragment and the result goes back to it, so
 * both ends work on the one instance that getInstance returns. The back arrow closes the screen
 * with no change.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.ui.adapter.Spinner_PaymentAdapter;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.utils.NoDoubleClickListener;

public class ChoosePaymentActivity extends XActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.lv_chooserechargesets)
    ListView lv_chooserechargesets;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        //初始化数据
        final Spinner_PaymentAdapter spinner_paymentAdapter = new Spinner_PaymentAdapter(context, RechargeFragment.getInstance().getPaymentlist());
        lv_chooserechargesets.setAdapter(spinner_paymentAdapter);
        lv_chooserechargesets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored when the adapter holds no list, and the screen then stays open.
                if (spinner_paymentAdapter.getmList() != null) {
                    // The tapped key is stored on the fragment before its label is updated.
                    RechargeFragment.getInstance().setPayment(spinner_paymentAdapter.getmList().get(i));
                    // The label shows the DictionaryConstants.payment entry for the chosen key,
                    // not the key itself.
                    RechargeFragment.getInstance().getS_payment().setText(DictionaryConstants.payment.get(spinner_paymentAdapter.getmList().get(i)));
                    finish();
                }

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choosepayment;
    }
}
