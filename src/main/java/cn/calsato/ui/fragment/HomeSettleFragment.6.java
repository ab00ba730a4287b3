package cn.calsato.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.db.UploadDBUtils;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.adapter.CategoryAdapter;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.AllDiscountDialog;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.widget.dialog.Desk_noDialog;
import cn.calsato.widget.dialog.GoodDialog;
import cn.calsato.widget.dialog.RemarkDialog;
import cn.calsato.widget.dialog.WithdrawalDialog;
import cn.calsato.widget.popupwindow.AccountPopupWindow;
import cn.calsato.widget.popupwindow.CargoflowShoporderPopupWindow;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银首页：类别快捷键、购物车、顾客、员工与结算区域。
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {

    private CategoryAdapter categoryAdapter;
    /**
     * Category quick keys. iv_down reads their count as the total number of grid items when
     * paging.
     */
    private List<ShopWindowSettingBean.QuickkeysBean> categoryInfos = new ArrayList<>();
    @BindView(R.id.iv_allfunctions)
    ImageView iv_allfunctions;
    @BindView(R.id.iv_up)
    ImageView iv_up;
    @BindView(R.id.iv_down)
    ImageView iv_down;
    @BindView(R.id.rv_category)
    RecyclerView rv_category;
    /**
     * This is a static context shared by every dialog and popup opened from these handlers. It
     * must be set before any listener fires.
     */
    private static Context context;

    /**
     * These are the child fragments currently shown in fl_secondwindow. The click handlers replace
     * the whole list, so after each one it holds at most one entry.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Reset each time a cart item editor is opened.
     */
    private boolean ifdatachanged = false;
    /**
     * Public flag. The quick-add button sets it to false before opening the add-customer dialog.
     */
    public boolean ifclickcustomer=false;
    private int id = 0;

    @BindView(R.id.b_discount)
    Button b_discount;
    @BindView(R.id.b_customer_add)
    Button b_customer_add;
    @BindView(R.id.b_empty)
    Button b_empty;
    @BindView(R.id.b_nobarcode)
    ImageButton b_nobarcode;
    @BindView(R.id.b_register)
    Button b_register;
    @BindView(R.id.b_register_shopwindow)
    Button b_register_shopwindow;
    @BindView(R.id.b_scanbarcode)
    ImageButton b_scanbarcode;
    @BindView(R.id.b_settle_shopwindow)
    Button b_settle_shopwindow;
    @BindView(R.id.b_shopcart)
    Button b_shopcart;
    @BindView(R.id.b_shopwindow)
    ImageView b_shopwindow;
    @BindView(R.id.dl_main)
    public DrawerLayout dl_main;
    @BindView(R.id.fl_secondwindow)
    FrameLayout fl_secondwindow;
    @BindView(R.id.iv_account)
    ImageView iv_account;
    @BindView(R.id.iv_addcustomer)
    ImageView iv_addcustomer;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_background)
    ImageView iv_background;
    @BindView(R.id.iv_close_closerightdrawer)
    ImageView iv_close;
    @BindView(R.id.iv_closeshoppingcart)
    ImageView iv_closeshoppingcart;
    @BindView(R.id.iv_customer)
    ImageView iv_customer;
    @BindView(R.id.iv_customer_top)
    ImageView iv_customer_top;
    @BindView(R.id.iv_customerquery)
    ImageView iv_customerquery;
    @BindView(R.id.iv_customerservice)
    ImageView iv_customerservice;
    @BindView(R.id.iv_deskno)
    ImageView iv_deskno;
    @BindView(R.id.iv_deskno_search)
    ImageView iv_deskno_search;
    @BindView(R.id.iv_employee_search)
    ImageView iv_employee_search;
    @BindView(R.id.iv_employee_top)
    ImageView iv_employee_top;
    @BindView(R.id.iv_moremenu)
    ImageView iv_moremenu;
    @BindView(R.id.iv_searchgoods)
    ImageView iv_searchgoods;
    @BindView(R.id.iv_sync)
    ImageView iv_sync;
    @BindView(R.id.ll_callshoppingcart)
    LinearLayout ll_callshoppingcart;
    @BindView(R.id.ll_customerfragment)
    LinearLayout ll_customerfragment;
    @BindView(R.id.ll_settle)
    RelativeLayout ll_settle;
    @BindView(R.id.ll_shopcart)
    LinearLayout ll_shopcart;
    @BindView(R.id.ll_shopcart_outside)
    LinearLayout ll_shopcart_outside;
    @BindView(R.id.ll_shoppingcart)
    public LinearLayout ll_shoppingcart;
    /**
     * This is the item editor last opened in fl_secondwindow. It is replaced on every cart item
     * click.
     */
    private SecondWindowFragment secondWindowFragment;
    /**
     * This is the settlement page last opened in fl_secondwindow. It is replaced on each settle
     * click.
     */
    private SettleFragment settleFragment;
    private ShopCartAdapter shopCartAdapter;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.tv_customernamebalance)
    TextView tv_customernamebalance;
    @BindView(R.id.tv_deskno)
    TextView tv_deskno;
    @BindView(R.id.tv_employeecode)
    TextView tv_employeecode;
    @BindView(R.id.tv_employeename)
    TextView tv_employeename;
    @BindView(R.id.tv_freightflow)
    ImageView tv_freightflow;
    @BindView(R.id.tv_freightflowcount)
    TextView tv_freightflowcount;
    @BindView(R.id.tv_helpcenter)
    TextView tv_helpcenter;
    @BindView(R.id.tv_notification)
    ImageView tv_notification;
    @BindView(R.id.tv_refund)
    ImageView tv_refund;
    @BindView(R.id.tv_salehistory)
    ImageView tv_salehistory;
    @BindView(R.id.tv_searchgoods)
    TextView tv_searchgoods;
    @BindView(R.id.tv_shoporder)
    ImageView tv_shoporder;
    @BindView(R.id.tv_shopordercount)
    TextView tv_shopordercount;
    @BindView(R.id.tv_taobaoshop)
    TextView tv_taobaoshop;
    @BindView(R.id.tv_withdrawal)
    ImageView tv_withdrawal;

    /**
     * Attaches every click handler on this screen. This must run after the views are bound and
     * after categoryAdapter and shopCartAdapter exist, since both adapters are used here directly.
     */
    public void initListeners() {
        //顾客快速添加
        b_customer_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The public flag is cleared before the add-customer dialog opens from this
                // button.
                ifclickcustomer=false;
                CustomerDialog.showAddCustomerDialog(context);
            }
        });
        //类别列表向上翻页
        iv_up.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                GridLayoutManager layoutManager = (GridLayoutManager) rv_category.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                // Paging treats a row as 5 items and a page as two rows (10 items). For example,
                // first = 23 gives 23 / 5 - 2 = 2 > 0, so the list scrolls to 13. With first = 12,
                // 12 / 5 - 2 = 0, so the list snaps to 0 instead of going to 2.
                if ((first / 5) - 2 > 0) {
                    rv_category.scrollToPosition(first - 10);
                } else {
                    rv_category.scrollToPosition(0);
                }
            }
        });
        //类别列表向下翻页
        iv_down.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                GridLayoutManager layoutManager = (GridLayoutManager) rv_category.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                // The total comes from categoryInfos, not from the adapter, so this list has to
                // hold the same items the grid shows. If it does not, the last-page jump lands in
                // the wrong place.
                int total = categoryInfos.size();
                // This is the near-end test. For example, total = 23 gives 23 / 5 - 2 = 2, so any
                // first of 15 or more counts as near the end. The list then jumps to (23 - 5) / 5
                // * 5 = 15, the start of the last full row. Otherwise it moves down 10 items,
                // which is two rows of 5.
                if ((first / 5) > (total / 5) - 2) {
                    rv_category.scrollToPosition((total - 5) / 5 * 5);
                } else {
                    rv_category.scrollToPosition(first + 10);
                }
            }
        });

        iv_allfunctions.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().showAllFunctionsDialog();
            }
        });
        //点击类别条目进入商品区域
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // Positions below the list size are real categories. The position equal to the
                // size is the extra settings key shown after them. Any position past that is
                // ignored.
                if (position < categoryAdapter.getList().size()) {
                    showHide(position);
                } else if (position == categoryAdapter.getList().size()) {
                    //如果点击是的设置键则跳转到设置页面的货源配置
                    Intent intent = new Intent(context, SettingsDataSyncActivity.class);
                    // The extra key and the settings page title are what SettingsDataSyncActivity
                    // reads to open its shop-window section. Changing either string here without
                    // changing the reader sends the user to the wrong page. The request code 1 is
                    // what the result handler sees.
                    intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT", StringUtils.getString(R.string.settings_shopwindow));
                    startActivityForResult(intent, 1);
                }
            }
        });
        //员工选择
        iv_employee_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().showSearchEmployeeDialog();
            }
        });
        iv_employee_top.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                    getP().showSearchEmployeeDialog();
            }
        });
        tv_employeename.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().showSearchEmployeeDialog();
            }
        });
        tv_employeecode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().showSearchEmployeeDialog();
            }
        });
        iv_customerquery.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Customer lookup needs the network. The flag is read on each click, so going
                // offline takes effect on the next tap.
                if(XApi.ifusenetwork) {
                    ll_customerfragment.setVisibility(View.VISIBLE);
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        iv_customer_top.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(XApi.ifusenetwork) {
                    ll_customerfragment.setVisibility(View.VISIBLE);
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        iv_addcustomer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(XApi.ifusenetwork) {
                    getP().showAddCustomerDialog();
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        //点击购物车条目，在第二个窗口中打开该条目的编辑页面
        shopCartAdapter.setOnItemClickListener(new ShopCartAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                fl_secondwindow.setVisibility(View.VISIBLE);
                // Only one child fragment lives in fl_secondwindow at a time. Every fragment shown
                // before is removed and its teardown callbacks run by hand before the list is
                // cleared. Skipping this stacks several fragments in the same container.
                if (fragments.size() > 0) {
                    for (int i = 0; i < fragments.size(); i++) {
                        FragmentUtils.remove(fragments.get(i));
                        fragments.get(i).onDestroyView();
                        fragments.get(i).onDestroy();
                        fragments.get(i).onDetach();
                    }
                    fragments.clear();
                }
                // Cleared before the new edit page opens, so a change flag left over from an
                // earlier item does not carry into this one.
                ifdatachanged = false;
                secondWindowFragment = new SecondWindowFragment();
                secondWindowFragment.shopCartAdapter = shopCartAdapter;
                secondWindowFragment.position = position;
                // The row object is cast to SHOPPINGCARTS. The adapter list must hold only that
                // type at this position, or the cast throws.
                secondWindowFragment.shoppingcart = (SHOPPINGCARTS) shopCartAdapter.getShoppingcarts().get(position);
                fragments.add(secondWindowFragment);
                FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
            }
        });
        //为结算按键设置监听
        b_register.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Settling needs a cart that is non-null and non-empty. Otherwise only a toast is
                // shown.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    // Both after-settle print choices are static and outlive one sale. They are
                    // reset to null here, before the remark dialog or register() runs, so an
                    // answer from the previous sale is not reused.
                    RemarkDialog.s_printlabelaftersettle=null;
                    RemarkDialog.s_printreceiptekitchenaftersettle=null;
                    // The remark dialog is shown when park printing is on, when park remarks are
                    // on, or when a kitchen or tag printer is enabled and the industry setting is
                    // "1003". Each setting is compared as a string. In every other case the sale
                    // goes straight to register().
                    if(App.getInstance().getGetSettingModel().getData().getPark_print_enabled().equals("1")||App.getInstance().getGetSettingModel().getData().getPark_remark().equals("1")||((App.getInstance().getPrinter_kitchenBean().isPrint_enabled()||App.getInstance().getPrinter_tagBean().isPrint_enabled())&&App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003"))){
                        //启动结算前的填写备注的Dialog
                        RemarkDialog.showRemarkDialog(context);
                    }else {
                        //如果都没有启动备注功能，则直接进入结算界面。
                        String s_remark="";//备注信息
                        // With no dialog, the remark is empty and both print choices stay null,
                        // matching the reset above.
                        register(s_remark,null,null);
                    }
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });
        //为结算按键设置监听,在展示区
        b_register_shopwindow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    // This mirrors b_register for the shop-window button. Keep the two conditions
                    // identical, or the same cart settles differently depending on which button
                    // was pressed.
                    RemarkDialog.s_printlabelaftersettle=null;
                    RemarkDialog.s_printreceiptekitchenaftersettle=null;
                    if(App.getInstance().getGetSettingModel().getData().getPark_print_enabled().equals("1")||App.getInstance().getGetSettingModel().getData().getPark_remark().equals("1")||((App.getInstance().getPrinter_kitchenBean().isPrint_enabled()||App.getInstance().getPrinter_tagBean().isPrint_enabled())&&App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003"))){
                        //启动结算前的填写备注的Dialog
                        RemarkDialog.showRemarkDialog(context);
                    }else {
                        //如果都没有启动备注功能，则直接进入结算界面。
                        String s_remark="";//备注信息
                        register(s_remark,null,null);
                    }
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });

        //为领款按键设置监听
        tv_withdrawal.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                WithdrawalDialog.showWithdrawalDialog(context);
            }
        });
        //为整单折扣按键设置监听
        b_discount.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // A whole-order discount is offered only when the cart has items.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    AllDiscountDialog.showAllDiscountDialog(context);
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });
        //为结算区域设置监听
        ll_settle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The settlement page opens only for a non-empty cart.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    fl_secondwindow.setVisibility(View.VISIBLE);
                    // This uses the same single-fragment teardown as the cart item click. The
                    // settlement page replaces any open item editor, and the reverse is also true.
                    if (fragments.size() > 0) {
                        for (int i = 0; i < fragments.size(); i++) {
                            FragmentUtils.remove(fragments.get(i));
                            fragments.get(i).onDestroyView();
                            fragments.get(i).onDestroy();
                            fragments.get(i).onDetach();
                        }
                        fragments.clear();
                    }
                    settleFragment = new SettleFragment();
                    fragments.add(settleFragment);
                    FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });
        //为结算区域设置监听，在展示区
        b_settle_shopwindow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    fl_secondwindow.setVisibility(View.VISIBLE);
                    // This is the same teardown and settlement page as ll_settle, reached from the
                    // shop-window area.
                    if (fragments.size() > 0) {
                        for (int i = 0; i < fragments.size(); i++) {
                            FragmentUtils.remove(fragments.get(i));
                            fragments.get(i).onDestroyView();
                            fragments.get(i).onDestroy();
                            fragments.get(i).onDetach();
                        }
                        fragments.clear();
                    }
                    settleFragment = new SettleFragment();
                    fragments.add(settleFragment);
                    FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });
        //为清空区域设置监听
        b_empty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Clearing asks for confirmation first. An already-empty cart gets a different
                // toast instead.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    DialogUtils.showConfirmDialog(context, StringUtils.getString(R.string.tip), StringUtils.getString(R.string.areyousuretoclearshoppingcarts));
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.shoppingcartsisalreadyempty);
                }
            }
        });
        //为历史销售区域设置监听
        tv_salehistory.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().tohistoryactivity();
            }
        });
        //为退货区域设置监听
        tv_refund.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().showRefundDialog();
            }
        });
        rv_category.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The arrow buttons are enabled or disabled only when the list scrolls. At the
                // top, iv_up is disabled, and at the bottom, iv_down is disabled.
                if (!rv_category.canScrollVertically(-1)) {
                    iv_up.setEnabled(false);
                } else if (rv_category.canScrollVertically(-1)) {
                    iv_up.setEnabled(true);
                }
                if (!rv_category.canScrollVertically(+1)) {
                    iv_down.setEnabled(false);
                } else if (rv_category.canScrollVertically(+1)) {
                    iv_down.setEnabled(true);
                }
            }
        });
        //为顾客区域设置监听
        iv_customer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (XApi.ifusenetwork){
                    getP().gotoCustomerActivity();
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        tv_customernamebalance.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (XApi.ifusenetwork) {
                    getP().gotoCustomerActivity();
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        tv_balance.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (XApi.ifusenetwork) {
                    getP().gotoCustomerActivity();
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });

        //为账号区域设置监听
        iv_account.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                AccountPopupWindow accountPopupWindow=new AccountPopupWindow(context);
                accountPopupWindow.showPopupWindow(view);

            }
        });
        //为无条形码设置点击事件
        b_nobarcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                GoodDialog.addnobarcodegoodDialog(context);
            }
        });
        //为搜索商品设置点击事件
        tv_searchgoods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                GoodDialog.getInstance().showAddGoodtoShoppingcartDialog(context);
            }
        });
        iv_searchgoods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                GoodDialog.getInstance().showAddGoodtoShoppingcartDialog(context);
            }
        });

        //为侧拉抽屉设置监听
        iv_customerservice.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dl_main.openDrawer(Gravity.RIGHT);
            }
        });
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dl_main.closeDrawer(Gravity.RIGHT);
            }
        });
        iv_background.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().gotobackground();
            }
        });
        tv_helpcenter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().gotohelpcenter();
            }
        });
        //货流管理进入监听
        tv_freightflow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //判断是否有网络
                if (!XApi.ifusenetwork) {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                } else {
                    // An empty badge is treated as "0". Any other text must parse as an integer,
                    // because Integer.valueOf throws on anything else. A count of zero only shows
                    // a toast and does not open the management page.
                    if (Integer.valueOf(TextUtils.isEmpty( tv_freightflowcount.getText().toString()) ? "0" : tv_freightflowcount.getText().toString()) == 0) {
                        ToastUtils.showToastShort(R.string.nofreightflowtodealwith);
                    }else{
                        getP().starttoCargoflowmanagementActivity();
                    }
                }
            }
        });

        //为订单监听
        tv_shoporder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //判断是否有网络
                if (!XApi.ifusenetwork) {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                } else {
                    // This follows the same rule as the freight-flow badge: empty counts as zero,
                    // and any other text must be an integer.
                    if (Integer.valueOf(TextUtils.isEmpty(  tv_shopordercount.getText().toString()) ? "0" : tv_shopordercount.getText().toString()) == 0) {
                        ToastUtils.showToastShort(R.string.noshoporderstodealwith);
                    }else {
                        getP().starttoShoporderActivity();
                    }
                }
            }
        });
        //为货流与订单提醒区域设置监听，弹出提醒列表
        tv_notification.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //判断是否有网络
                if (!XApi.ifusenetwork) {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                } else {
                    CargoflowShoporderPopupWindow accountPopupWindow = new CargoflowShoporderPopupWindow(context);
                    accountPopupWindow.showPopupWindow(view);
                }
            }
        });
        //为手动上传数据进行监听
        iv_sync.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                UploadDBUtils.uploadData(context);
            }
        });
        //淘宝网店
        tv_taobaoshop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().starttoTaobaoWebActivity();
            }
        });
        //为购物车列表的展开与收起设置点击事件
        b_shopcart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Toggles the cart list between shown and gone on each press.
                if (ll_shopcart.getVisibility() == View.GONE) {
                    ll_shopcart.setVisibility(View.VISIBLE);
                } else {
                    ll_shopcart.setVisibility(View.GONE);
                }
            }
        });
        //为扫描条形码设置点击事件
        b_scanbarcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                checkCameraPermissions();
            }
        });
        //为更多功能设置点击事件
        iv_moremenu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().showAllFunctionsDialog();
            }
        });
        //为购物车设置点击事件
        ll_callshoppingcart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Unlike iv_back, this opens the cart panel only when the cart has items.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    ll_shoppingcart.setVisibility(View.VISIBLE);
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }

        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Reopens the cart panel with no check on whether the cart is empty.
                ll_shoppingcart.setVisibility(View.VISIBLE);
            }
        });
        //收起购物车
        b_shopwindow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ll_shoppingcart.setVisibility(View.GONE);
            }
        });
        ll_shopcart_outside.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ll_shoppingcart.setVisibility(View.GONE);
            }
        });
        iv_closeshoppingcart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ll_shoppingcart.setVisibility(View.GONE);
            }
        });
        //为桌号设置点击事件
        iv_deskno_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Desk_noDialog.showDesk_noDialog(context);
            }
        });
        tv_deskno.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Desk_noDialog.showDesk_noDialog(context);
            }
        });
        iv_deskno.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Desk_noDialog.showDesk_noDialog(context);
            }
        });
    }
}
