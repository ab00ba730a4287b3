/*
 * Runs the stock-change screen. A spinner picks a type code. For "8011" the list comes from drafts
 * kept in Hawk under a key built from the company and outlet ids; any other type is loaded through
 * the presenter's getStockChanges. Tapping a row fills the detail pane and sets buttons by the
 * row's status code (0 to 4), and ll_list and ll_detail swap visibility to move between list and
 * detail. A new order starts at status 2 and becomes 3 once stored locally; sending is left to the
 * presenter. updateButtons and updateButtonswithoutselected are the shared refresh path: both
 * replace stockChangesBeanList, reset button visibility and refilter by cargotype, and differ only
 * in whether the selection jumps to the first row.
 */
package cn.calsato.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.net.model.GetStockChangesModel.DataBean.StockChangesBean;
import cn.calsato.presenter.OrderGoodsPresenter;
import cn.calsato.ui.adapter.Spinner_CargoTypeAdapter;
import cn.calsato.ui.adapter.StockChangesAdapter;
import cn.calsato.ui.adapter.StockChangesItemsAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NoDoubleDialogClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.StockChangesDialog;

import com.blankj.rxbus.RxBus;
import com.orhanobut.hawk.Hawk;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class OrderGoodsActivity extends XActivity<OrderGoodsPresenter> {
    /**
     * Back arrow. Its handler repeats the onBackPressed decision but closes with finish() instead
     * of super.onBackPressed().
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.b_add)
    Button b_add;
    @BindView(R.id.b_temporarystorage_order)
    Button b_temporarystorage_order;
    @BindView(R.id.b_add_order)
    Button b_add_order;
    @BindView(R.id.b_delete_order)
    Button b_delete_order;
    /**
     * Barcode input for b_add, which passes the raw text to the presenter's addproduct.
     */
    @BindView(R.id.et_barcode)
    EditText et_barcode;
    /**
     * Barcode input for b_add_order, handled the same way as et_barcode.
     */
    @BindView(R.id.et_barcode_order)
    EditText et_barcode_order;
    @BindView(R.id.b_send_order)
    Button b_send_order;
    /**
     * Shown when the spinner's type is not "8011" and hidden for "8011"; ll_order is the opposite.
     */
    @BindView(R.id.ll_cargo)
    LinearLayout ll_cargo;
    @BindView(R.id.ll_order)
    LinearLayout ll_order;

    @BindView(R.id.s_type)
    Spinner s_type;
    /**
     * ll_list and ll_detail are switched as a pair. ll_list being GONE is how both back paths tell
     * that the detail pane is open.
     */
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;
    @BindView(R.id.rv_stockchanges)
    RecyclerView rv_stockchanges;
    @BindView(R.id.rv_stockChangeItems)
    RecyclerView rv_stockChangeItems;
    @BindView(R.id.tv_saleorderno_detail)
    TextView tv_saleorderno_detail;
    @BindView(R.id.tv_storehouse)
    TextView tv_storehouse;
    @BindView(R.id.tv_totalquantity_detail)
    TextView tv_totalquantity_detail;
    @BindView(R.id.tv_status_detail)
    TextView tv_status_detail;
    @BindView(R.id.tv_warehouses)
    TextView tv_warehouses;
    @BindView(R.id.tv_updatedate)
    TextView tv_updatedate;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_supplier)
    TextView tv_supplier;
    /**
     * Starts visible for status 0 and invisible for status 1; clicking hands the selected order to
     * the presenter's checkStockChanges.
     */
    @BindView(R.id.b_examine)
    Button b_examine;
    @BindView(R.id.b_batchadd)
    Button b_batchadd;
    @BindView(R.id.b_batchadd_order)
    Button b_batchadd_order;
    /**
     * Disabled while the selected order has status 2, so only one unsaved new order is created at
     * a time. It is enabled again for statuses 3 and 4, for an empty list, or after the unsaved
     * order is discarded.
     */
    @BindView(R.id.b_new_order)
    Button b_new_order;

    /**
     * Full, unfiltered list for the current type. updateButtons replaces it, and both filter
     * methods read it to build the rows the adapter shows.
     */
    private List<StockChangesBean> stockChangesBeanList = new ArrayList<>();
    private StockChangesAdapter stockChangesAdapter;
    private StockChangesItemsAdapter stockChangesItemsAdapter;
    /**
     * Backing list of the type spinner; the spinner position passed to onItemSelected indexes
     * straight into it, so the order of entries matters.
     */
    private List<String> cargotypelist = new ArrayList<>();
    /**
     * Currently selected type code. It decides which filter the list uses and whether back
     * handling may prompt; it starts at the first spinner entry.
     */
    private String cargotype = "8011";
    /**
     * The order of these calls matters. initData loads the stored list, initViews creates the two
     * adapters, and initListeners and updateButtons both call methods on those adapters, so
     * running either before initViews would act on null adapters.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initData();
        initViews();
        initListeners();
        updateButtons(stockChangesBeanList);
        initEvents();
    }
    /**
     * Listens on the RxBus "clientpermissions" tag for as long as the activity is registered;
     * onDestroy removes the registration.
     */
    private void initEvents()
    {
        RxBus.getDefault().subscribe(this,"clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer clientpermissionsChanged) {
                // Only an event carrying 28 triggers the check; the screen closes itself if the
                // client permission for making cargo-flow orders is now off.
                if(clientpermissionsChanged==28)
                {
                    if(!App.getInstance().getClientPermissionsBean().isCargoflowMakeOrderEnabled())
                    {
                        finish();
                    }
                }
            }
        });
    }
    /**
     * Unregisters from RxBus so permission events stop reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
    /**
     * Runs before the views exist, so it only fills fields. updateButtons later pushes
     * stockChangesBeanList into the adapter.
     */
    private void initData()
    {
        // The key joins the company and outlet ids, so each company and outlet keeps its own draft
        // list. A missing entry comes back null and is replaced below so that size() calls work.
        stockChangesBeanList= Hawk.get("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id);
        if (stockChangesBeanList == null) {
            stockChangesBeanList = new ArrayList<>();
        }
        // the type spinner's entries, the request lists ("8011") first as cargotype starts there
        cargotypelist.addAll(java.util.Arrays.asList("8011", "8012", "8006", "8001"));
    }
    /**
     * Any network failure reported to the activity ends in the same short toast; the error details
     * are not shown.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }
    /**
     * Wires every button, the list row click and the two back paths. All handlers act on the row
     * at stockChangesAdapter.getSelected(), so that index must point into the adapter's current
     * list.
     */
    private void initListeners()
    {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // From the list pane the arrow closes the screen at once. The prompt below applies
                // only while the detail pane is open.
                if(ll_list.getVisibility()==View.GONE) {
                    //先取缓存，缓存中没这个同时hash值不一致才提示，否则直接退出
                    List<StockChangesBean> storageList = Hawk.get("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id);
                    if (storageList == null) {
                        storageList = new ArrayList<>();
                    }
                    // flag stays true, meaning ask before leaving, unless a stored order with the
                    // same number serializes to identical JSON, the order is already sent
                    // (status 4), or the list is a server-fetched type.
                    boolean flag = true;
                    for (int i = 0; i < storageList.size(); i++) {
                        // Drafts are matched by order number. The JSON comparison on the next line
                        // then decides whether the on-screen copy differs from the stored one in
                        // any field.
                        if (storageList.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())) {
                            if (GsonUtils.toJsonString(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected())).equals(GsonUtils.toJsonString(storageList.get(i)))) {
                                flag = false;
                            }
                        }
                    }
                    if (!cargotype.equals("8011") || stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus() == 4) {
                        flag = false;
                    }
                    if (flag) {
                        // The positive button saves the order as status 3 and returns to the list;
                        // the negative button discards an unsaved order. Neither button closes the
                        // screen.
                        DialogUtils.showConfirmDialog(OrderGoodsActivity.this, StringUtils.getString(R.string.tip), StringUtils.getString(R.string.transferoutofstockchangedwillyousaveit), new NoDoubleDialogClickListener() {
                            @Override
                            public void onNoDoubleClick(DialogInterface dialog, int which) {
                                //处理新建订单逻辑
                                if (stockChangesItemsAdapter.getstockChangeItemsBeans() == null || stockChangesItemsAdapter.getstockChangeItemsBeans().size() == 0) {
                                    // With no items the order is not stored and the detail pane
                                    // stays open, so the user can add goods or press back again.
                                    ToastUtils.showToastShort(R.string.notaddgoodsyet);
                                } else {
                                    List<StockChangesBean> storageList = Hawk.get("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id);
                                    if (storageList == null) {
                                        storageList = new ArrayList<>();
                                    }
                                    // An existing draft is overwritten at its own position, so its
                                    // place in the stored list does not change.
                                    for (int i = 0; i < storageList.size(); i++) {
                                        if (storageList.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())) {
                                            //这里暂时以订单号一致认为是同一笔订单
                                            stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                                            storageList.set(i, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
                                            Hawk.put("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id, storageList);
                                            // updateButtons refilters and selects the first row.
                                            // The pane switch that follows then hides the detail
                                            // it just filled.
                                            updateButtons(storageList);
                                            ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                                            ll_list.setVisibility(View.VISIBLE);
                                            ll_detail.setVisibility(View.GONE);
                                            return;
                                        }
                                    }
                                    // An order with no stored match is new. It is put at index 0
                                    // so the newest draft is listed first.
                                    stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                                    storageList.add(0, (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected())));
                                    Hawk.put("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id, storageList);
                                    updateButtons(storageList);
                                    ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                                    ll_list.setVisibility(View.VISIBLE);
                                    ll_detail.setVisibility(View.GONE);
                                }
                            }
                        }, new NoDoubleDialogClickListener() {
                            @Override
                            public void onNoDoubleClick(DialogInterface dialog, int which) {
                                // Only a status 2 order, which was never stored, is removed from
                                // the adapter's list. Orders with other statuses are left in place
                                // and only the pane switches back.
                                if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus() == 2) {
                                    //删除
                                    stockChangesAdapter.getstockChangesBeans().remove(stockChangesAdapter.getSelected());
                                    stockChangesAdapter.notifyDataSetChanged();
                                    //判断是否所有订单都已经保存，查找看是否有未保存订单
                                    boolean allsaved = true;
                                    for (int i = 0; i < stockChangesAdapter.getstockChangesBeans().size(); i++) {
                                        if (stockChangesAdapter.getstockChangesBeans().get(i).getStatus() == 2) {
                                            allsaved = false;
                                        }
                                    }
                                    // A single remaining status 2 row keeps b_new_order disabled.
                                    if (allsaved) {
                                        b_new_order.setEnabled(true);
                                    }
                                    ToastUtils.showToastShort(R.string.newordernotsavedhasbeendeleted);
                                }
                                ll_list.setVisibility(View.VISIBLE);
                                ll_detail.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        finish();
                    }
                }
                else
                {
                    finish();
                }
            }
        });
        b_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Adds goods in the cargo pane. The presenter receives the barcode text as typed,
                // including an empty string.
                getP().addproduct(et_barcode.getText().toString());
            }
        });

        // Fills the detail pane from the tapped row and opens it. Server types and "8011" drafts
        // take different branches because only drafts use the delete button, and their source
        // warehouse is the main shop.
        stockChangesAdapter.setOnItemClickListener(new StockChangesAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder vholder,int position) {

                // Branch for server-fetched types; the storehouse comes from the row's
                // out_warehouse.
                if(!cargotype.equals("8011")) {
                    GetStockChangesModel.DataBean.StockChangesBean dataBean = stockChangesAdapter.getstockChangesBeans().get(position);
                    tv_saleorderno_detail.setText(dataBean.getStock_change_no());
                    //遍历计算总数量
                    double totalqty = 0d;
                    // Quantities are summed through CalculationUtils.add after parsing each item's
                    // qty; items with qty 2 and 1.5 give a total of 3.5 before formatting.
                    for (int i = 0; i < dataBean.getStock_change_items().size(); i++) {
                        totalqty = CalculationUtils.add(totalqty, Double.valueOf(dataBean.getStock_change_items().get(i).getQty()));
                    }
                    tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty) + "");
                    // Statuses 0 and 1 also toggle batch add and examine here. Statuses 2 to 4
                    // drive the new and send buttons as in the draft branch.
                    switch (dataBean.getStatus()) {
                        case 0:
                            tv_status_detail.setText(R.string.Unaudited);
                            b_batchadd.setVisibility(View.VISIBLE);
                            b_examine.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            tv_status_detail.setText(R.string.Audited);
                            b_batchadd.setVisibility(View.INVISIBLE);
                            b_examine.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            tv_status_detail.setText(R.string.notsaved);
                            b_new_order.setEnabled(false);
                            b_send_order.setEnabled(false);
                            break;
                        case 3:
                            tv_status_detail.setText(R.string.notsended);
                            b_new_order.setEnabled(true);
                            b_send_order.setEnabled(true);
                            break;
                        case 4:
                            tv_status_detail.setText(R.string.sended);
                            b_new_order.setEnabled(true);
                            b_send_order.setEnabled(false);
                            break;
                    }
                    // A null in-warehouse shows as blank instead of keeping the previous row's
                    // text.
                    if (dataBean.getInWarehouse() == null) {
                        tv_warehouses.setText("");
                    } else {
                        tv_warehouses.setText(dataBean.getInWarehouse().getOutletName());
                    }

                    if (dataBean.getOut_warehouse() == null) {
                        tv_storehouse.setText("");
                    } else {
                        tv_storehouse.setText(dataBean.getOut_warehouse().getOutlet_name());
                    }
                    tv_updatedate.setText(dataBean.getTrans_date());
                    // A type code outside these four matches no case, so tv_type keeps whatever
                    // text it showed before.
                    switch (dataBean.getStock_change_type()) {
                        case "8011":
                            tv_type.setText(StringUtils.getString(R.string.Requestlistbranchonly));
                            break;

                        case "8006":
                            tv_type.setText(StringUtils.getString(R.string.Allocationandwarehousing));
                            break;
                        case "8001":
                            tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                            break;
                        case "8012":
                            tv_type.setText(StringUtils.getString(R.string.Distributionwarehousingbranchonly));
                            break;
                    }


                    tv_supplier.setText(dataBean.getSupplier_name());
                    // Items are read from the adapter's row at position, the same bean as
                    // dataBean.
                    stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(position));
                }
                else
                {
                    // Draft branch: the storehouse is always the main shop's name, whatever the
                    // row holds.
                    GetStockChangesModel.DataBean.StockChangesBean dataBean = stockChangesAdapter.getstockChangesBeans().get(position);
                    tv_saleorderno_detail.setText(dataBean.getStock_change_no());
                    tv_storehouse.setText(App.getInstance().getOutletsBean_Mainshop().getOutlet_name());
                    //遍历计算总数量
                    double totalqty=0d;
                    for(int i=0;i<dataBean.getStock_change_items().size();i++)
                    {
                        totalqty=CalculationUtils.add(totalqty,Double.valueOf(dataBean.getStock_change_items().get(i).getQty()));
                    }
                    tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty)+"");
                    switch (dataBean.getStatus()){
                        case 0:
                            tv_status_detail.setText(R.string.Unaudited);
                            break;
                        case 1:
                            tv_status_detail.setText(R.string.Audited);
                            break;
                        case 2:
                            tv_status_detail.setText(R.string.notsaved);
                            b_new_order.setEnabled(false);
                            b_send_order.setEnabled(false);
                            break;
                        case 3:
                            tv_status_detail.setText(R.string.notsended);
                            b_new_order.setEnabled(true);
                            b_send_order.setEnabled(true);
                            break;
                        case 4:
                            tv_status_detail.setText(R.string.sended);
                            b_new_order.setEnabled(true);
                            b_send_order.setEnabled(false);
                            break;
                    }
                    if(dataBean.getInWarehouse()==null)
                    {
                        tv_warehouses.setText("");
                    }
                    else
                    {
                        tv_warehouses.setText(dataBean.getInWarehouse().getOutletName());
                    }
                    tv_updatedate.setText(dataBean.getTrans_date());
                    switch (dataBean.getStock_change_type())
                    {
                        case "8011":
                            tv_type.setText(StringUtils.getString(R.string.Requestlistbranchonly));
                            break;

                        case "8006":
                            tv_type.setText(StringUtils.getString(R.string.Allocationandwarehousing));
                            break;
                        case "8001":
                            tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                            break;
                        case "8012":
                            tv_type.setText(StringUtils.getString(R.string.Distributionwarehousingbranchonly));
                            break;
                    }
                    tv_supplier.setText(dataBean.getSupplier_name());
                    stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(position));
                    // Reads the row at getSelected() rather than at position, so the adapter's
                    // selection must already match the tapped row. Only status 3, a stored but
                    // unsent draft, can be deleted.
                    if(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3)
                    {
                        b_delete_order.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        b_delete_order.setVisibility(View.GONE);
                    }
                }
                // Runs for both branches, so any tap opens the detail pane.
                ll_list.setVisibility(View.GONE);
                ll_detail.setVisibility(View.VISIBLE);

            }
        });
        b_examine.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().checkStockChanges(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
            }
        });
        b_batchadd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Opens the shared add-goods dialog with this activity as its context;
                // b_batchadd_order opens the same dialog.
                StockChangesDialog.showAddGoodDialog(OrderGoodsActivity.this);
            }
        });
        b_new_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Builds a blank request-list draft with no items. It is kept only in the
                // adapter's list until the user stores it.
                GetStockChangesModel.DataBean.StockChangesBean addstockchangesbean = new GetStockChangesModel.DataBean.StockChangesBean();
                GetStockChangesModel.DataBean.StockChangesBean.InWarehouseBean inwarehousebean = new GetStockChangesModel.DataBean.StockChangesBean.InWarehouseBean();
                //请求列表，流入仓库是登录机构
                inwarehousebean.setOutletId(Long.valueOf(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_id()));
                inwarehousebean.setOutletName(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_name());

                addstockchangesbean.setInWarehouse(inwarehousebean);

                List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> initlist = new ArrayList<>();
                addstockchangesbean.setStock_change_items(initlist);
                // Pads the random part to five digits: nextInt(99999) returning 42 gives "42",
                // which has length 2, so the loop adds three zeros and gives "00042".
                String ridstring = new Random().nextInt(99999) + "";
                int curlength = ridstring.length();
                for (int i = 0; i < 5 - curlength; i++) {
                    ridstring = "0" + ridstring;
                }


                // The order number is the current millis followed by the five padded digits. The
                // save and delete paths use this number to find the same draft in storage.
                addstockchangesbean.setStock_change_no(System.currentTimeMillis() + ridstring);
                // Status 2 marks it unsaved. This disables new and send once the detail is shown,
                // and it lets the back prompt discard it.
                addstockchangesbean.setStatus(2);
                addstockchangesbean.setTrans_date(TimeUtils.date2SALEORDERSString(new Date()));
                addstockchangesbean.setStock_change_type("8011");
                //加到列表列头，然后直接执行列表点击第一条样式调整操作
                getStockChangesAdapter().getstockChangesBeans().add(0, addstockchangesbean);
                // updateButtons adopts the adapter's list, filters it by cargotype and selects row
                // 0. Under "8011" that row is the draft just inserted, so the detail pane shows
                // it.
                updateButtons(getStockChangesAdapter().getstockChangesBeans());
                ll_list.setVisibility(View.GONE);
                ll_detail.setVisibility(View.VISIBLE);
            }
        });
        b_add_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Same as b_add, but reads the barcode field of the order pane.
                getP().addproduct(et_barcode_order.getText().toString());
            }
        });
        b_temporarystorage_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // An order with no item rows is never stored; only a toast is shown.
                if(stockChangesItemsAdapter.getstockChangeItemsBeans()==null||stockChangesItemsAdapter.getstockChangeItemsBeans().size()==0)
                {
                    ToastUtils.showToastShort(R.string.notaddgoodsyet);
                }
                else
                {
                    // The stored list is reread on each press, so entries written by other paths
                    // since the screen opened are kept.
                    List<StockChangesBean> storageList=Hawk.get("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id+SettingsConstants.outlet_id);
                    if(storageList==null)
                    {
                        storageList=new ArrayList<>();
                    }
                    for(int i=0;i<storageList.size();i++)
                    {
                        if(storageList.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no()))
                        {
                            //这里暂时以订单号一致认为是同一笔订单
                            stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                            storageList.set(i,stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
                            Hawk.put("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id+SettingsConstants.outlet_id, storageList);
                            // Unlike the save from the back prompt, this one keeps the detail view
                            // open, so the stored order is selected again in place of the first.
                            updateButtons(storageList);
                            stockChangesAdapter.setSelection(stockChangesAdapter.getstockChangesBeans().indexOf(storageList.get(i)));
                            // Refills the detail from the row at the restored selection instead of
                            // jumping to row 0.
                            updateButtonswithoutselected(storageList);
                            ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                            return;
                        }
                    }
                    // A first save puts the order at index 0 of the stored list. updateButtons
                    // then selects row 0 of the "8011" filter, which is this same order, so the
                    // detail stays on it.
                    stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                    storageList.add(0,(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected())));
                    Hawk.put("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id+SettingsConstants.outlet_id, storageList);
                    updateButtons(storageList);
                    ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                }
            }
        });
        b_delete_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //查找删除
                List<StockChangesBean> storageList=Hawk.get("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id+SettingsConstants.outlet_id);
                // Looks for the stored copy by order number. When one is found it is removed from
                // both Hawk and the adapter's list, and the screen returns to the list; without a
                // match nothing changes.
                for(int i=0;i<storageList.size();i++)
                {
                    if(storageList.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no()))
                    {
                        storageList.remove(i);
                        Hawk.put("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id+SettingsConstants.outlet_id, storageList);
                        // The removal uses the adapter's selected index, before updateButtons
                        // resets the selection to the first row.
                        stockChangesAdapter.getstockChangesBeans().remove(stockChangesAdapter.getSelected());
                        updateButtons(stockChangesAdapter.getstockChangesBeans());
                        ll_list.setVisibility(View.VISIBLE);
                        ll_detail.setVisibility(View.GONE);
                        return;
                    }
                }
            }
        });
        //批量添加商品
        b_batchadd_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                StockChangesDialog.showAddGoodDialog(OrderGoodsActivity.this);
            }
        });
        b_send_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The button is disabled first so repeated taps cannot send twice. It is
                // re-enabled here only when the order has no items; otherwise the view goes to the
                // presenter along with the order.
                view.setEnabled(false);
                if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_items() == null||stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_items().size()==0) {
                    ToastUtils.showToastShort(R.string.productscannotbenull);
                    view.setEnabled(true);
                } else {
                    getP().sendStockChange(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()), view);
                }
            }
        });
    }
    /**
     * Creates both lists and their adapters and binds the type spinner. The spinner's selection
     * handler is what loads data for the chosen type.
     */
    private void initViews()
    {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_stockchanges.setLayoutManager(manager);
        stockChangesAdapter=new StockChangesAdapter(this);
        rv_stockchanges.setAdapter(stockChangesAdapter);
        // One-pixel divider after every row, the last one included; the item list gets the same
        // style.
        rv_stockchanges.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        LinearLayoutManager itemsmanager = new LinearLayoutManager(this);
        rv_stockChangeItems.setLayoutManager(itemsmanager);
        stockChangesItemsAdapter=new StockChangesItemsAdapter(this);
        rv_stockChangeItems.setAdapter(stockChangesItemsAdapter);
        rv_stockChangeItems.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        // The adapter wraps cargotypelist, and the handler below reads the code back through
        // getmList().
        final Spinner_CargoTypeAdapter spinner_cargoTypeAdapter = new Spinner_CargoTypeAdapter(context, cargotypelist);
        s_type.setAdapter(spinner_cargoTypeAdapter);
        s_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_cargoTypeAdapter.getmList() != null) {
                    // Position 0 gives "8011", the same value cargotype starts with.
                    cargotype = spinner_cargoTypeAdapter.getmList().get(position);
                    if(cargotype.equals("8011"))
                    {
                        ll_cargo.setVisibility(View.GONE);
                        ll_order.setVisibility(View.VISIBLE);
                        // Drafts are reread from Hawk on every switch back to "8011". An unsaved
                        // status 2 order that lived only in the adapter's list is therefore
                        // dropped.
                        stockChangesBeanList= Hawk.get("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id+SettingsConstants.outlet_id);
                        if(stockChangesBeanList==null)
                        {
                            stockChangesBeanList=new ArrayList<>();
                        }
                        updateButtons(stockChangesBeanList);
                    }
                    else
                    {
                        ll_order.setVisibility(View.GONE);
                        ll_cargo.setVisibility(View.VISIBLE);
                        // Server types are not stored locally. The presenter fetches them, and the
                        // result handling is not in this activity.
                        getP().getStockChanges();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Shows only the rows of the given type and fills the detail pane from the first one. With
     * types 8011, 8006, 8011 and filter "8011", the adapter gets the first and third rows in their
     * original order.
     */
    private void filterStockChanges(String stockchangetype)
    {
        List<StockChangesBean> filterd=new ArrayList<>();
        for(int i=0;i<stockChangesBeanList.size();i++)
        {
            if(stockChangesBeanList.get(i).getStock_change_type().equals(stockchangetype))
            {
                filterd.add(stockChangesBeanList.get(i));
            }
        }
        stockChangesAdapter.updateView(filterd);
        // The selection is reset to 0 even when no row matches; the empty branch below then clears
        // the detail.
        stockChangesAdapter.setSelection(0);
        if(filterd.size()>0) {
            GetStockChangesModel.DataBean.StockChangesBean dataBean = stockChangesAdapter.getstockChangesBeans().get(0);
            tv_saleorderno_detail.setText(dataBean.getStock_change_no());
            // Storehouse is set to the main shop here for every type, unlike the click handler,
            // which uses out_warehouse for server types.
            tv_storehouse.setText(App.getInstance().getOutletsBean_Mainshop().getOutlet_name());
            //遍历计算总数量
            double totalqty=0d;
            for(int i=0;i<dataBean.getStock_change_items().size();i++)
            {
                totalqty= CalculationUtils.add(totalqty,Double.valueOf(dataBean.getStock_change_items().get(i).getQty()));
            }
            tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty)+"");
            switch (dataBean.getStatus()){
                case 0:
                    tv_status_detail.setText(R.string.Unaudited);
                    b_batchadd.setVisibility(View.VISIBLE);
                    b_examine.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tv_status_detail.setText(R.string.Audited);
                    b_batchadd.setVisibility(View.INVISIBLE);
                    b_examine.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    tv_status_detail.setText(R.string.notsaved);
                    b_new_order.setEnabled(false);
                    b_send_order.setEnabled(false);
                    break;
                case 3:
                    tv_status_detail.setText(R.string.notsended);
                    b_new_order.setEnabled(true);
                    b_send_order.setEnabled(true);
                    break;
                case 4:
                    tv_status_detail.setText(R.string.sended);
                    b_new_order.setEnabled(true);
                    b_send_order.setEnabled(false);
                    break;
            }
            if(dataBean.getInWarehouse()==null)
            {
                tv_warehouses.setText("");
            }
            else
            {
                tv_warehouses.setText(dataBean.getInWarehouse().getOutletName());
            }
            tv_updatedate.setText(dataBean.getTrans_date());
            switch (dataBean.getStock_change_type())
            {
                case "8011":
                    tv_type.setText(StringUtils.getString(R.string.Requestlistbranchonly));
                    break;

                case "8006":
                    tv_type.setText(StringUtils.getString(R.string.Allocationandwarehousing));
                    break;
                case "8001":
                    tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                    break;
                case "8012":
                    tv_type.setText(StringUtils.getString(R.string.Distributionwarehousingbranchonly));
                    break;
            }
            tv_supplier.setText(dataBean.getSupplier_name());
            stockChangesItemsAdapter.updateView(dataBean);
            // Delete is offered only for a stored, unsent draft (status 3).
            if(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3)
            {
                b_delete_order.setVisibility(View.VISIBLE);
            }
            else
            {
                b_delete_order.setVisibility(View.GONE);
            }
        }
        else
        {
            // With no matching rows every detail field is cleared. The item list gets a fresh
            // empty bean instead of null.
            b_batchadd.setVisibility(View.INVISIBLE);
            b_examine.setVisibility(View.INVISIBLE);
            tv_saleorderno_detail.setText("");
            tv_storehouse.setText("");
            tv_totalquantity_detail.setText("");
            tv_status_detail.setText("");
            tv_warehouses.setText("");
            tv_updatedate.setText("");
            tv_type.setText("");
            tv_supplier.setText("");
            stockChangesItemsAdapter.updateView(new GetStockChangesModel.DataBean.StockChangesBean());
        }
    }
    /**
     * Same as filterStockChanges but keeps the adapter's current selection. That index must still
     * fall inside the filtered list, because it is read without a bounds check.
     */
    private void filterStockChangeswithoutselected(String stockchangetype)
    {
        List<StockChangesBean> filterd=new ArrayList<>();
        for(int i=0;i<stockChangesBeanList.size();i++)
        {
            if(stockChangesBeanList.get(i).getStock_change_type().equals(stockchangetype))
            {
                filterd.add(stockChangesBeanList.get(i));
            }
        }
        stockChangesAdapter.updateView(filterd);
        if(filterd.size()>0) {
            // Reads the row at the kept selection instead of row 0.
            GetStockChangesModel.DataBean.StockChangesBean dataBean=stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected());
            tv_saleorderno_detail.setText(dataBean.getStock_change_no());
            tv_storehouse.setText(App.getInstance().getOutletsBean_Mainshop().getOutlet_name());
            //遍历计算总数量
            double totalqty=0d;
            for(int i=0;i<dataBean.getStock_change_items().size();i++)
            {
                totalqty= CalculationUtils.add(totalqty,Double.valueOf(dataBean.getStock_change_items().get(i).getQty()));
            }
            tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty)+"");
            switch (dataBean.getStatus()){
                case 0:
                    tv_status_detail.setText(R.string.Unaudited);
                    b_batchadd.setVisibility(View.VISIBLE);
                    b_examine.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tv_status_detail.setText(R.string.Audited);
                    b_batchadd.setVisibility(View.INVISIBLE);
                    b_examine.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    tv_status_detail.setText(R.string.notsaved);
                    b_new_order.setEnabled(false);
                    b_send_order.setEnabled(false);
                    break;
                case 3:
                    tv_status_detail.setText(R.string.notsended);
                    b_new_order.setEnabled(true);
                    b_send_order.setEnabled(true);
                    break;
                case 4:
                    tv_status_detail.setText(R.string.sended);
                    b_new_order.setEnabled(true);
                    b_send_order.setEnabled(false);
                    break;
            }
            if(dataBean.getInWarehouse()==null)
            {
                tv_warehouses.setText("");
            }
            else
            {
                tv_warehouses.setText(dataBean.getInWarehouse().getOutletName());
            }
            tv_updatedate.setText(dataBean.getTrans_date());
            switch (dataBean.getStock_change_type())
            {
                case "8011":
                    tv_type.setText(StringUtils.getString(R.string.Requestlistbranchonly));
                    break;

                case "8006":
                    tv_type.setText(StringUtils.getString(R.string.Allocationandwarehousing));
                    break;
                case "8001":
                    tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                    break;
                case "8012":
                    tv_type.setText(StringUtils.getString(R.string.Distributionwarehousingbranchonly));
                    break;
            }
            tv_supplier.setText(dataBean.getSupplier_name());
            stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
            if(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3)
            {
                b_delete_order.setVisibility(View.VISIBLE);
            }
            else
            {
                b_delete_order.setVisibility(View.GONE);
            }
        }
        else
        {
            b_batchadd.setVisibility(View.INVISIBLE);
            b_examine.setVisibility(View.INVISIBLE);
            tv_saleorderno_detail.setText("");
            tv_storehouse.setText("");
            tv_totalquantity_detail.setText("");
            tv_status_detail.setText("");
            tv_warehouses.setText("");
            tv_updatedate.setText("");
            tv_type.setText("");
            tv_supplier.setText("");
            stockChangesItemsAdapter.updateView(new GetStockChangesModel.DataBean.StockChangesBean());
        }
    }
    /**
     * Supplies the presenter that getP() returns to the click handlers.
     */
    @Override
    public OrderGoodsPresenter newP() {
        return new OrderGoodsPresenter();
    }

    /**
     * Returns the list currently held by stockChangesBeanList, which updateButtons may since have
     * replaced.
     */
    public List<GetStockChangesModel.DataBean.StockChangesBean> getStockChangesBeanList() {
        return stockChangesBeanList;
    }

    /**
     * Gives outside callers the same adapter whose rows and selection the handlers here read.
     */
    public StockChangesAdapter getStockChangesAdapter() {
        return stockChangesAdapter;
    }
    /**
     * Keeps a reference to the passed list, not a copy, so later changes to that list show up in
     * stockChangesBeanList. It then sets button visibility by whether the list is empty and
     * refilters by cargotype, selecting the first row.
     */
    public void updateButtons(List<GetStockChangesModel.DataBean.StockChangesBean> initStockChangesBeanList)
    {
        stockChangesBeanList=initStockChangesBeanList;

        // An empty list means no unsaved order exists, so new is enabled. Every per-order button
        // is hidden and both lists are emptied.
        if(stockChangesBeanList.size()==0) {
            stockChangesAdapter.updateView(new ArrayList<StockChangesBean>());
            b_new_order.setEnabled(true);
            b_batchadd.setVisibility(View.GONE);
            b_examine.setVisibility(View.INVISIBLE);
            b_delete_order.setVisibility(View.GONE);
            b_batchadd_order.setVisibility(View.GONE);
            b_temporarystorage_order.setVisibility(View.GONE);
            b_send_order.setVisibility(View.GONE);
            stockChangesItemsAdapter.updateView(new GetStockChangesModel.DataBean.StockChangesBean());
        }
        else
        {
            // Delete is hidden again here. The filter step shows it only if the first row has
            // status 3.
            b_batchadd.setVisibility(View.VISIBLE);
            b_examine.setVisibility(View.VISIBLE);
            b_delete_order.setVisibility(View.GONE);
            b_batchadd_order.setVisibility(View.VISIBLE);
            b_temporarystorage_order.setVisibility(View.VISIBLE);
            b_send_order.setVisibility(View.VISIBLE);

            filterStockChanges(cargotype);
        }
    }
    /**
     * Variant for refreshing after a save in place: the selected row is kept.
     */
    public void updateButtonswithoutselected(List<GetStockChangesModel.DataBean.StockChangesBean> initStockChangesBeanList)
    {
        stockChangesBeanList=initStockChangesBeanList;

        // Unlike updateButtons, the empty case leaves the adapter's rows and b_new_order as they
        // are.
        if(stockChangesBeanList.size()==0) {
            b_batchadd.setVisibility(View.GONE);
            b_examine.setVisibility(View.INVISIBLE);
            b_delete_order.setVisibility(View.GONE);
            b_batchadd_order.setVisibility(View.GONE);
            b_temporarystorage_order.setVisibility(View.GONE);
            b_send_order.setVisibility(View.GONE);
            stockChangesItemsAdapter.updateView(new GetStockChangesModel.DataBean.StockChangesBean());
        }
        else
        {
            b_batchadd.setVisibility(View.VISIBLE);
            b_examine.setVisibility(View.VISIBLE);
            b_delete_order.setVisibility(View.GONE);
            b_batchadd_order.setVisibility(View.VISIBLE);
            b_temporarystorage_order.setVisibility(View.VISIBLE);
            b_send_order.setVisibility(View.VISIBLE);

            // Refills the detail from the current selection, not from row 0.
            filterStockChangeswithoutselected(cargotype);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ordergoods;
    }

    /**
     * Public entry that starts the presenter's fetch of the server list.
     */
    public void getStockChanges()
    {
        getP().getStockChanges();
    }

    /**
     * Same decision as the back arrow's handler. When no prompt is needed, this path leaves
     * through the default back behaviour instead of finish().
     */
    @Override
    public void onBackPressed() {
        if(ll_list.getVisibility()==View.GONE) {
            //先取缓存，缓存中没这个同时hash值不一致才提示，否则直接退出
            List<StockChangesBean> storageList = Hawk.get("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id);
            if (storageList == null) {
                storageList = new ArrayList<>();
            }
            // As in the arrow handler, flag stays true unless identical JSON, status 4 or a
            // non-"8011" type clears it.
            boolean flag = true;
            for (int i = 0; i < storageList.size(); i++) {
                if (storageList.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())) {
                    if (GsonUtils.toJsonString(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected())).equals(GsonUtils.toJsonString(storageList.get(i)))) {
                        flag = false;
                    }
                }
            }
            if (!cargotype.equals("8011") || stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus() == 4) {
                flag = false;
            }
            if (flag) {
                // The positive button stores the order as status 3 and the negative one discards
                // an unsaved order. Neither button leaves the screen, so a second back press is
                // needed to exit.
                DialogUtils.showConfirmDialog(OrderGoodsActivity.this, StringUtils.getString(R.string.tip), StringUtils.getString(R.string.transferoutofstockchangedwillyousaveit), new NoDoubleDialogClickListener() {
                    @Override
                    public void onNoDoubleClick(DialogInterface dialog, int which) {
                        //处理新建订单逻辑
                        if (stockChangesItemsAdapter.getstockChangeItemsBeans() == null || stockChangesItemsAdapter.getstockChangeItemsBeans().size() == 0) {
                            // Nothing is stored and the detail pane stays open.
                            ToastUtils.showToastShort(R.string.notaddgoodsyet);
                        } else {
                            List<StockChangesBean> storageList = Hawk.get("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id);
                            if (storageList == null) {
                                storageList = new ArrayList<>();
                            }
                            for (int i = 0; i < storageList.size(); i++) {
                                if (storageList.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())) {
                                    //这里暂时以订单号一致认为是同一笔订单
                                    stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                                    // Replaces the stored copy at its own position, matched by
                                    // order number.
                                    storageList.set(i, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
                                    Hawk.put("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id, storageList);
                                    updateButtons(storageList);
                                    ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                                    ll_list.setVisibility(View.VISIBLE);
                                    ll_detail.setVisibility(View.GONE);
                                    return;
                                }
                            }
                            stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                            // A new draft is prepended, matching the arrow handler and the
                            // temporary-storage button.
                            storageList.add(0, (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected())));
                            Hawk.put("HAWK_KEY_ORDERGOODS" + SettingsConstants.company_id + SettingsConstants.outlet_id, storageList);
                            updateButtons(storageList);
                            ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                            ll_list.setVisibility(View.VISIBLE);
                            ll_detail.setVisibility(View.GONE);
                        }
                    }
                }, new NoDoubleDialogClickListener() {
                    @Override
                    public void onNoDoubleClick(DialogInterface dialog, int which) {
                        // Only a status 2 order is dropped from the adapter's list; stored drafts
                        // are not touched.
                        if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus() == 2) {
                            //删除
                            stockChangesAdapter.getstockChangesBeans().remove(stockChangesAdapter.getSelected());
                            stockChangesAdapter.notifyDataSetChanged();
                            //判断是否所有订单都已经保存，查找看是否有未保存订单
                            boolean allsaved = true;
                            for (int i = 0; i < stockChangesAdapter.getstockChangesBeans().size(); i++) {
                                if (stockChangesAdapter.getstockChangesBeans().get(i).getStatus() == 2) {
                                    allsaved = false;
                                }
                            }
                            // b_new_order stays disabled if another unsaved row still exists.
                            if (allsaved) {
                                b_new_order.setEnabled(true);
                            }
                            ToastUtils.showToastShort(R.string.newordernotsavedhasbeendeleted);
                        }
                        ll_list.setVisibility(View.VISIBLE);
                        ll_detail.setVisibility(View.GONE);
                    }
                });
            } else {
                // Nothing to prompt for: identical to storage, already sent, or not a draft type.
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }
}
