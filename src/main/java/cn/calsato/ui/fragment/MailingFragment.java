/*
 * Keeps a list of products to deposit. A barcode typed or scanned into et_barcode is looked up
 * through PRODUCTSDBUtils with this fragment passed along, and GoodDialog gets the same fragment
 * for picking by hand. Both paths feed the adapter, which addData fills and which the host reads
 * through getMailing_timecardAdapter. The adapter exists only after initData, so addData and the
 * getter must not be used before it runs.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.adapter.Mailing_timecardAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.widget.dialog.GoodDialog;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * Mailing page of DepositFragment: the products a customer deposits, added by barcode or picked
 * in the goods dialog. The host's b_mailing sends the checked rows (CustomerPresenter).
 */
public class MailingFragment extends XFragment {
    @BindView(R.id.et_barcode)
    EditText et_barcode;
    @BindView(R.id.b_query)
    Button b_query;
    @BindView(R.id.b_addgood)
    Button b_addgood;
    @BindView(R.id.rv_mailing)
    RecyclerView rv_mailing;

    /**
     * Null until initData creates it, so calling addData earlier throws a NullPointerException.
     */
    private Mailing_timecardAdapter mailing_timecardAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mailing;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        rv_mailing.setLayoutManager(new LinearLayoutManager(getActivity()));
        mailing_timecardAdapter = new Mailing_timecardAdapter(getActivity());
        rv_mailing.setAdapter(mailing_timecardAdapter);
        rv_mailing.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        b_query.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                addbybarcode();
            }
        });
        et_barcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the soft keyboard's Done or Search action, or a hardware Enter key. Only
                // Enter's ACTION_DOWN counts, so one press adds the barcode once rather than on
                // both down and up. The event may be null for editor actions, hence the null
                // check.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    addbybarcode();
                    // Returning true consumes the action, so the editor's default handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });
        b_addgood.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                GoodDialog.showAddGoodDialogCustomer(getActivity(), MailingFragment.this);
            }
        });
    }

    private void addbybarcode() {
        // Trimming makes whitespace-only input count as empty: "  " becomes "" and nothing is
        // looked up.
        String barcode = et_barcode.getText().toString().trim();
        if (TextUtils.isEmpty(barcode)) {
            return;
        }
        PRODUCTSDBUtils.getInstance().addProduct(this, barcode);
        // Cleared unconditionally once the lookup call returns, ready for the next scan.
        et_barcode.setText("");
    }

    /**
     * Adds one product to the list (one more when it is there already).
     */
    public void addData(PRODUCTS product) {
        mailing_timecardAdapter.addProduct(product);
    }

    public Mailing_timecardAdapter getMailing_timecardAdapter() {
        return mailing_timecardAdapter;
    }
}
