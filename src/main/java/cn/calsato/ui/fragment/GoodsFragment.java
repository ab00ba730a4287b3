/*
 * Shows one category page of shop-window products in a two-column grid with drag reordering. It
 * routes taps to the cart, the settings screen or an add dialog, depending on the host activity.
 * The category position and source flag come from the arguments set by newInstance. The page at
 * position 0 builds its grid, listeners and bus subscriptions in initData, while other pages wait
 * until onHiddenChanged first shows them. Bus events then remove or refresh matching items, or
 * hand new products to SETTINGSDBUtils. A hidden page defers the redraw and reloads through the
 * presenter when shown again.
 */
package cn.calsato.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.event.AddGoodBySyncEvent;
import cn.calsato.event.RefreshShopwindowEvent;
import cn.calsato.presenter.GoodsPresenter;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.adapter.GoodsAdapter;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.RecyclerViewHelper.SimpleItemTouchHelperCallback;
import cn.calsato.utils.StringUtils;
import cn.calsato.widget.dialog.GoodDialog;

import com.blankj.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends XFragment<GoodsPresenter> implements OnStartDragListener {

    @BindView(R.id.rv_goods)
    RecyclerView rv_goods;
    /**
     * Category index of this page, read from the arguments; 0 marks the page that sets itself up
     * eagerly.
     */
    private int position;
    private List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goodInfos = new ArrayList<>();
    private GoodsAdapter goodsAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Source flag that is passed through unchanged to GoodsAdapter.
     */
    private int from;

    public static GoodsFragment newInstance(List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goodInfos, int from, int position) {
        GoodsFragment goodsFragment = new GoodsFragment();
        Bundle args = new Bundle();
        // Only position and from go into the arguments, and initData reads them back by these same
        // keys.
        args.putInt("FragmentConstant_CATEGORY_POSITION", position);
        args.putInt("FragmentConstant_FROM", from);
        goodsFragment.setArguments(args);
        return goodsFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initData();
        // Everything that uses goodsAdapter waits for initGoodsRecyclerView, so pages other than 0
        // have a null adapter and no bus subscriptions until they are first shown.
        if (position == 0 && iffirsttime) {
            iffirsttime = false;
            initGoodsRecyclerView();
            initListeners();
            initEvents();
        }
    }

    private void initEvents() {
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefreshShopwindowEvent>() {
            @Override
            public void onEvent(final RefreshShopwindowEvent refreshShopwindowEvent) {
                // Emits once so that, through observeOn, the update below runs on the main thread
                // whichever thread posted the event.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                Long timestart = System.currentTimeMillis();
                                List<PRODUCTS> products = refreshShopwindowEvent.getProducts();
                                for (int i = 0; i < products.size(); i++) {
                                    // Each incoming product is compared with every adapter item by
                                    // id, turning the product's id into a string to match the
                                    // item's id.
                                    for (int j = 0; j < goodsAdapter.getList().size(); j++) {
                                        if ((products.get(i).getProduct_id() + "").equals(goodsAdapter.getList().get(j).getProduct_id())) {//相同的
                                            // A del_flag of 1 or an active value of OFF removes
                                            // the item, while a del_flag of 0 only marks it
                                            // changed.
                                            if (products.get(i).getDel_flag() == 1 || products.get(i).getActive().equals("OFF")) {//删除
                                                goodsAdapter.getList().remove(j);
                                                // A hidden page skips the notification and sets
                                                // ifdatachanged, so onHiddenChanged reloads the
                                                // whole category when the page is shown.
                                                if (GoodsFragment.this.isVisible()) {
                                                    goodsAdapter.notifyItemRemoved(j);
                                                } else {
                                                    ifdatachanged = true;
                                                }
                                            } else if (products.get(i).getDel_flag() == 0) {//更改若商品数据更改
                                                if (GoodsFragment.this.isVisible()) {
                                                    goodsAdapter.notifyItemChanged(j);
                                                } else {
                                                    ifdatachanged = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                Log.e("RefreshShopwindowEvent", "refresh-----" + (System.currentTimeMillis() - timestart) + "ms");
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<AddGoodBySyncEvent>() {
            @Override
            public void onEvent(AddGoodBySyncEvent addGoodBySyncEvent) {
                // SETTINGSDBUtils decides placement from this page's position and the product's
                // category name.
                SETTINGSDBUtils.getInstance().judgewhichcategory(position, GoodsFragment.this, addGoodBySyncEvent.getProduct().getCategory_name(), addGoodBySyncEvent.getProduct());
            }
        });
    }

    public void insertGoods(List<PRODUCTS> products) {
        // goodsAdapter must already exist, which means the page must have been set up first.
        goodsAdapter.addData(products);
    }

    /**
     * Set when a bus event changed data while the page was hidden, and cleared by the next show,
     * which triggers a reload.
     */
    private boolean ifdatachanged = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Guards the one-time setup so that initData and onHiddenChanged together run it at most once.
     */
    private boolean iffirsttime = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // First-time setup for pages other than 0, which initData skipped.
        if (!hidden && iffirsttime) {
            iffirsttime = false;
            initGoodsRecyclerView();
            initListeners();
            initEvents();
        }
        if (this.position != 0) {
            this.ifneedinit = true;
        }
        // A full reload stands in for the item notifications that were skipped while the page was
        // hidden.
        if (!hidden && ifdatachanged) {
            ifdatachanged = false;
            getP().getGoods(this.position);
        }
    }

    private boolean ifneedinit = false;

    private void initListeners() {
        // A position equal to the list size is the cell after the last product. From HomeActivity
        // it opens the shop-window settings, and from SettingsDataSyncActivity it opens the
        // add-good dialog. Other positions add that product to the cart.
        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                //点击整个视图
                if (position == goodsAdapter.getList().size()) {
                    if (getActivity() instanceof HomeActivity) {
                        // The activity is started from homeSettleFragment, so that fragment
                        // receives the result for REQUESTCODE_TOSETTINGSACTIVITY.
                        Intent intent = new Intent(getActivity(), SettingsDataSyncActivity.class);
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT", StringUtils.getString(R.string.settings_shopwindow));
                        ((HomeActivity) getActivity()).homeSettleFragment.startActivityForResult(intent, HomeSettleFragment.REQUESTCODE_TOSETTINGSACTIVITY);
                    } else if (getActivity() instanceof SettingsDataSyncActivity) {
                        GoodDialog.showAddGoodDialog(getActivity(), GoodsFragment.this);
                    }
                } else {
                    if (getActivity() instanceof HomeActivity) {
                        // Without settle permission, product taps on the home screen do nothing.
                        if (!App.getInstance().getClientPermissionsBean().isSettleEnabled()) {
                            return;
                        }
                        ((HomeActivity) getActivity()).homeSettleFragment.addGoodtoShoppingcart(goodsAdapter.getList().get(position).getProduct_id());
                    }
                }
            }
        });
    }

    private void initData() {
        position = getArguments().getInt("FragmentConstant_CATEGORY_POSITION");
        from = getArguments().getInt("FragmentConstant_FROM");
    }

    @Override
    public GoodsPresenter newP() {
        return new GoodsPresenter();
    }

    private void initGoodsRecyclerView() {
        rv_goods.setHasFixedSize(true);
        goodsAdapter = new GoodsAdapter(getActivity(), goodInfos, from, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv_goods.setLayoutManager(gridLayoutManager);
        rv_goods.setAdapter(goodsAdapter);

        // The callback drives item touch handling on the adapter, and onStartDrag below starts a
        // drag for a given holder.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(goodsAdapter, getActivity());
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rv_goods);

        // The load starts only after the adapter exists, since updateGoods writes into
        // goodsAdapter.
        getP().getGoods(position);
    }

    public void updateGoods(List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goodInfos) {
        goodsAdapter.updateView(goodInfos);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> getGoodInfos() {
        // Returns the adapter's live list rather than goodInfos, so it reflects removals made by
        // bus events.
        return goodsAdapter.getList();
    }

    @Override
    public void onDestroy() {
        // Unregisters both bus subscriptions so that events stop reaching a destroyed fragment.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
