/*
 * Lists the time cards of CustomerActivity's current customer for withdrawal and wires the host's
 * refund button to CustomerActivity.refundtimecard. initData sets up the list, then initViews
 * clears the checks and starts the request, and initListeners takes over the host button. These
 * methods are public, so the host can repeat either step. Rows arrive later from the subscription
 * in getTimecardProducts, which stops when the fragment is destroyed.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import cn.calsato.ui.adapter.Withdraw_timecardAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Withdraw page of TimecardFragment: the customer's time cards; the checked ones are refunded with
 * the host's b_refundsettlement.
 */
public class Withdraw_timeCardFragment extends XFragment {
    @BindView(R.id.rv_timecard)
    RecyclerView rv_timecard;

    /**
     * Created in initData. Every public method here uses it, so none may run before initData.
     */
    private Withdraw_timecardAdapter withdraw_timecardAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timecard_list;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        rv_timecard.setLayoutManager(new LinearLayoutManager(getActivity()));
        withdraw_timecardAdapter = new Withdraw_timecardAdapter(getActivity());
        rv_timecard.setAdapter(withdraw_timecardAdapter);
        rv_timecard.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        // initViews runs first, so the adapter is reset and the request is sent before the host
        // button is wired.
        initViews();
        initListeners();
    }

    /**
     * Clears the checks; getTimecardProducts reloads the rows.
     */
    public void initViews() {
        // The list is redrawn at once, before the reload returns, so old checks are not shown
        // while the request runs.
        withdraw_timecardAdapter.init();
        withdraw_timecardAdapter.notifyDataSetChanged();
        getTimecardProducts();
    }

    /**
     * (Re)attaches the host's withdraw button: at least one card must be checked.
     */
    public void initListeners() {
        // The button belongs to the host's layout. Setting a listener here replaces any listener
        // set on it before.
        View b_refundsettlement = getActivity().findViewById(R.id.b_refundsettlement);
        // Enabled each time, whatever state it was in before.
        b_refundsettlement.setEnabled(true);
        b_refundsettlement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With nothing checked the refund is not started, only a toast is shown.
                if (withdraw_timecardAdapter.getSelectedList().size() == 0) {
                    ToastUtils.showToastShort(R.string.pleaseselectatleastoneset);
                } else {
                    ((CustomerActivity) getActivity()).refundtimecard();
                }
            }
        });
    }

    /**
     * Loads the customer's time cards.
     */
    public void getTimecardProducts() {
        // Without a current customer no request is sent, and the list keeps what initViews left in
        // it.
        if (CustomerActivity.customer == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Needs a logged-in session: getLoginModel() and getData() are used without null checks.
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        // The customer id is sent as a string.
        params.put("customer_id", CustomerActivity.customer.getCustomer_id() + "");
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
                        // Any other code leaves the list as it is and shows no message.
                        if (model.getCode() == 200) {
                            // A missing data block or card list shows an empty list.
                            withdraw_timecardAdapter.updateView(model.getData() == null || model.getData().getTime_card_products() == null
                                    ? new ArrayList<GetTimecardProductsModel.DataBean.TimeCardProductsBean>() : model.getData().getTime_card_products());
                        }
                    }
                });
    }

    /**
     * Gives the host the adapter, for example to read getSelectedList.
     */
    public Withdraw_timecardAdapter getWithdraw_timecardAdapter() {
        return withdraw_timecardAdapter;
    }
}
