/*
 * Lists the goods deposited for CustomerActivity's current customer, loaded from the
 * deposit-products service into Pickupparts_timecardAdapter and reloaded through the public
 * getDepositProducts. Each row's pick-up count is seeded while loading. A long press narrows the
 * adapter's static isSelected map to that one row before PickuppartsPopupWindow opens for it.
 * initData must run first, since it builds the adapter that the loader, the long-press handler and
 * the host's getter all use.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.adapter.Pickupparts_timecardAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.GoodDialog;
import cn.calsato.widget.popupwindow.PickuppartsPopupWindow;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pick-up page of DepositFragment: the goods the customer has deposited, with the count to take
 * per row. The host's b_pickupparts takes the checked rows; a long press takes one row through
 * PickuppartsPopupWindow; b_addgood deposits one more product.
 */
public class PickuppartsFragment extends XFragment {
    @BindView(R.id.rv_pickupparts)
    RecyclerView rv_pickupparts;
    @BindView(R.id.b_addgood)
    Button b_addgood;

    private Pickupparts_timecardAdapter pickupparts_timecardAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pickupparts;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        rv_pickupparts.setLayoutManager(new LinearLayoutManager(getActivity()));
        pickupparts_timecardAdapter = new Pickupparts_timecardAdapter(getActivity());
        // Starts the adapter on an empty list, so it has rows to count and show before the first
        // reply arrives.
        pickupparts_timecardAdapter.updateView(new ArrayList<GetDepositProductsModel.DataBean.TimeCardProductsBean>());
        rv_pickupparts.setAdapter(pickupparts_timecardAdapter);
        rv_pickupparts.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        pickupparts_timecardAdapter.setOnItemLongClickListener(new Pickupparts_timecardAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {
                // the popup saves through the adapter's selection, so only this row is checked
                for (int i = 0; i < pickupparts_timecardAdapter.gettimeCardProductsBeans().size(); i++) {
                    // isSelected is static, so it is shared by every adapter instance. With 3 rows
                    // and a press on position 1 it ends as 0 false, 1 true, 2 false.
                    Pickupparts_timecardAdapter.isSelected.put(i, i == position);
                }
                // Redraws every row so the single checked row shows before the popup covers the
                // list.
                pickupparts_timecardAdapter.notifyDataSetChanged();
                new PickuppartsPopupWindow(getActivity(), PickuppartsFragment.this, position).showPopupWindow();
            }
        });
        // one more product deposited for the customer: chosen in the goods dialog, its count in MailingPopupWindow
        b_addgood.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                GoodDialog.showAddGoodDialogCustomerPickupparts(getActivity(), PickuppartsFragment.this);
            }
        });
        // First load, right after the adapter is attached.
        getDepositProducts();
    }

    /**
     * Loads the customer's deposited goods again (also after every mailing or pick-up); each row
     * starts with one piece to take, or none when nothing is left.
     */
    public void getDepositProducts() {
        // With no customer chosen nothing is requested and the rows stay as they were, which is
        // empty on the first run.
        if (CustomerActivity.customer == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        // Appending "" sends the customer id as text, like the token.
        params.put("customer_id", CustomerActivity.customer.getCustomer_id() + "");
        // bindUntilEvent(DESTROY) ends the request when the fragment is destroyed, so a late reply
        // is dropped instead of reaching the adapter.
        Api.getCustomerService().getDepositProducts(params)
                .compose(XApi.<GetDepositProductsModel>getApiTransformer())
                .compose(XApi.<GetDepositProductsModel>getScheduler())
                .compose(this.<GetDepositProductsModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetDepositProductsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failure only shows a toast; the current rows are left in place.
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetDepositProductsModel model) {
                        // Any other code is ignored without a message, keeping the old rows.
                        if (model.getCode() == 200) {
                            // Missing data or a missing product list becomes an empty list, which
                            // clears the rows.
                            List<GetDepositProductsModel.DataBean.TimeCardProductsBean> list = model.getData() == null || model.getData().getTime_card_products() == null
                                    ? new ArrayList<GetDepositProductsModel.DataBean.TimeCardProductsBean>() : model.getData().getTime_card_products();
                            for (GetDepositProductsModel.DataBean.TimeCardProductsBean bean : list) {
                                // Only rows without a count get one, so a count already present in
                                // the reply is kept. times 5 with used_times 3 leaves 2 and gives
                                // 1, while times 4 with used_times 4 gives 0.
                                if (bean.getPickuppartsnumbers() == null) {
                                    bean.setPickuppartsnumbers(bean.getTimes() - bean.getUsed_times() > 0 ? 1 : 0);
                                }
                            }
                            pickupparts_timecardAdapter.updateView(list);
                        }
                    }
                });
    }

    public Pickupparts_timecardAdapter getPickupparts_timecardAdapter() {
        return pickupparts_timecardAdapter;
    }
}
