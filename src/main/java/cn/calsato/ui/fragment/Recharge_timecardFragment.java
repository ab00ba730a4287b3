/*
 * Loads the time cards on sale, using only the login token, and shows them in
 * Recharge_timecardAdapter, where one card is chosen. The buy button lives in the host activity,
 * so initListeners fetches it there and routes it to CustomerActivity.rechargetimecard once a card
 * is chosen. rechargesuccessfully resets the choice after a sale. Both public methods and the
 * getter rely on initData having built the adapter.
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
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.adapter.Recharge_timecardAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Buy page of TimecardFragment: the time cards the outlet sells; the chosen one is sold with the
 * host's b_recharge_timecard.
 */
public class Recharge_timecardFragment extends XFragment {
    @BindView(R.id.rv_timecard)
    RecyclerView rv_timecard;

    private Recharge_timecardAdapter recharge_timecardAdapter;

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
        recharge_timecardAdapter = new Recharge_timecardAdapter(getActivity());
        rv_timecard.setAdapter(recharge_timecardAdapter);
        rv_timecard.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        // Listeners are set before the load starts, so the button works at once and reports an
        // empty choice until cards arrive.
        initListeners();
        getTimecardProductSetting();
    }

    /**
     * (Re)attaches the host's buy button: one card must be chosen.
     */
    public void initListeners() {
        // Looked up in the host's view tree, not this fragment's layout. Without that id in the
        // host, findViewById returns null and the next line throws.
        View b_recharge_timecard = getActivity().findViewById(R.id.b_recharge_timecard);
        b_recharge_timecard.setEnabled(true);
        // Setting a listener replaces any earlier one on the host's button, so calling this again
        // points it back at this page's adapter.
        b_recharge_timecard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With nothing chosen only a toast appears. The cast below needs the host to be a
                // CustomerActivity.
                if (recharge_timecardAdapter.getSelectedList().size() == 0) {
                    ToastUtils.showToastShort(R.string.pleaseselectatleastoneset);
                } else {
                    ((CustomerActivity) getActivity()).rechargetimecard();
                }
            }
        });
    }

    /**
     * After a sale no card stays chosen.
     */
    public void rechargesuccessfully() {
        recharge_timecardAdapter.setSelection(-1);
    }

    private void getTimecardProductSetting() {
        Map<String, Object> params = new HashMap<>();
        // Only the token is sent; unlike the pick-up list, no customer is needed.
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        // The request is dropped when the fragment is destroyed, so a late reply does not reach
        // the adapter.
        Api.getCustomerService().getTimecardProductSetting(params)
                .compose(XApi.<GetTimecardProductSettingModel>getApiTransformer())
                .compose(XApi.<GetTimecardProductSettingModel>getScheduler())
                .compose(this.<GetTimecardProductSettingModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetTimecardProductSettingModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failure only shows a toast and keeps the current list.
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetTimecardProductSettingModel model) {
                        // Other codes are ignored; missing data or a missing product list shows an
                        // empty list.
                        if (model.getCode() == 200) {
                            recharge_timecardAdapter.updateView(model.getData() == null || model.getData().getTime_card_products() == null
                                    ? new ArrayList<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean>() : model.getData().getTime_card_products());
                        }
                    }
                });
    }

    public Recharge_timecardAdapter getRecharge_timecardAdapter() {
        return recharge_timecardAdapter;
    }
}
