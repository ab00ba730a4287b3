/*
 * Shows the current customer's time card balance and lists that customer's time cards, reading the
 * customer from the shared static CustomerActivity.customer. initData attaches a
 * Consumption_timecardAdapter, then initViews writes the balance and requests the cards, and
 * initListeners hooks the host activity's b_debitsettlement button. The network result is
 * normalized so each card has a deduction count before it reaches the adapter. The debit button
 * checks the adapter's selection before handing off to CustomerActivity.consumption().
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetTimecardProductsModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.adapter.Consumption_timecardAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Consume page of TimecardFragment: the customer's time card balance and time cards; the chosen
 * cards are settled with the host's b_debitsettlement.
 */
public class Consumption_timecardFragment extends XFragment {
    @BindView(R.id.tv_tcbalance)
    TextView tv_tcbalance;
    @BindView(R.id.rv_timecard)
    RecyclerView rv_timecard;

    /**
     * Created in initData; the debit click handler and getConsumption_timecardAdapter read it, so
     * both depend on initData having run.
     */
    private Consumption_timecardAdapter consumption_timecardAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timecard_list;
    }

    @Override
    public Object newP() {
        // No presenter: the fragment calls the API directly in getTimecardProducts.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter must exist before initViews, since the load started there hands its list to
        // it.
        rv_timecard.setLayoutManager(new LinearLayoutManager(getActivity()));
        consumption_timecardAdapter = new Consumption_timecardAdapter(getActivity());
        rv_timecard.setAdapter(consumption_timecardAdapter);
        rv_timecard.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        tv_tcbalance.setVisibility(View.VISIBLE);
        initViews();
        initListeners();
    }

    /**
     * Shows the customer's time card balance and loads the cards again (after every time card
     * transaction).
     */
    public void initViews() {
        // Without a customer nothing is shown or loaded; getTimecardProducts reads customer_id
        // without its own check, so this guard keeps a missing customer from reaching it on this
        // path.
        if (CustomerActivity.customer == null) {
            return;
        }
        String tc_balance = CustomerActivity.customer.getTc_balance();
        // An empty or null balance string is treated as "0"; a value such as "12.345" is parsed to
        // 12.345, passed through NumberUtils.round2half_up and formatted with uifrag_tcbalance.
        tv_tcbalance.setText(getString(R.string.uifrag_tcbalance, NumberUtils.round2half_up(Double.valueOf(TextUtils.isEmpty(tc_balance) ? "0" : tc_balance))));
        getTimecardProducts();
    }

    /**
     * (Re)attaches the host's debit button: the first chosen card must have a non-zero count.
     */
    public void initListeners() {
        // The button belongs to the host activity's layout, not this fragment's;
        // setOnClickListener replaces any listener set on it before, so calling this again
        // re-attaches this page's handler.
        View b_debitsettlement = getActivity().findViewById(R.id.b_debitsettlement);
        b_debitsettlement.setEnabled(true);
        b_debitsettlement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> selectedList = consumption_timecardAdapter.getSelectedList();
                // Checks run in order: an empty selection first, then only the first selected
                // card's deduction count, where null and 0 are both rejected.
                if (selectedList.size() == 0) {
                    ToastUtils.showToastShort(R.string.pleaseselectatleastoneset);
                } else if (selectedList.get(0).getDeduction_times() == null || selectedList.get(0).getDeduction_times() == 0) {
                    ToastUtils.showToastShort(R.string.deducttimescannotbezero);
                } else {
                    ((CustomerActivity) getActivity()).consumption();
                }
            }
        });
    }

    /**
     * Loads the customer's time cards; a card without a count to deduct starts at 1.
     */
    public void getTimecardProducts() {
        Map<String, Object> params = new HashMap<>();
        // Needs a logged-in model and a current customer; the customer id is sent as a string.
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("customer_id", CustomerActivity.customer.getCustomer_id() + "");
        // The stream is bound to the fragment's DESTROY event, so onNext and onFail no longer run
        // once the fragment is destroyed.
        Api.getCustomerService().getTimecardProducts(params)
                .compose(XApi.<GetTimecardProductsModel>getApiTransformer())
                .compose(XApi.<GetTimecardProductsModel>getScheduler())
                .compose(this.<GetTimecardProductsModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetTimecardProductsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetTimecardProductsModel model) {
                        // Only code 200 updates the list; any other code leaves the current rows
                        // in place and shows no message.
                        if (model.getCode() == 200) {
                            // A null data object or null card list becomes an empty list, which
                            // empties the adapter.
                            List<GetTimecardProductsModel.DataBean.TimeCardProductsBean> list = model.getData() == null || model.getData().getTime_card_products() == null
                                    ? new ArrayList<GetTimecardProductsModel.DataBean.TimeCardProductsBean>() : model.getData().getTime_card_products();
                            for (GetTimecardProductsModel.DataBean.TimeCardProductsBean bean : list) {
                                // A card with no deduction count starts at 1, so it passes the
                                // debit check by default; a card sent with 0 keeps 0 and is
                                // rejected by the debit button.
                                if (bean.getDeduction_times() == null) {
                                    bean.setDeduction_times(1);
                                }
                            }
                            consumption_timecardAdapter.updateView(list);
                        }
                    }
                });
    }

    /**
     * Returns the adapter created in initData; it is null before initData runs.
     */
    public Consumption_timecardAdapter getConsumption_timecardAdapter() {
        return consumption_timecardAdapter;
    }
}
