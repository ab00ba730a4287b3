/*
 * Manages transfer-out stock change orders for the current company and outlet, keeping them in a
 * Hawk store under a key built from both ids. Stored orders fill the list adapter, and a tap opens
 * a detail pane whose fields and buttons follow the order's status while the items adapter shows
 * that order's goods. Saving and deleting reread the stored list, match entries by stock change
 * number, write the whole list back and then refresh the view through updateButtons or
 * updateButtonswithoutselected. Product lookup and sending go through the presenter, and
 * StockChangesDialog hosts the store, batch-add and send pickers.
 */
package cn.calsato.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.presenter.TransferoutofstockPresenter;
import cn.calsato.ui.adapter.StockChangesAdapter;
import cn.calsato.ui.adapter.StockChangesItemsAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NoDoubleDialogClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.StockChangesDialog;

import com.blankj.rxbus.RxBus;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.hawk.Hawk;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Two panes share one layout: ll_list holds the order list and ll_detail the selected order. The
 * handlers here show one pane and hide the other, and back handling treats a hidden ll_list as the
 * detail pane being open.
 */
public class TransferoutofstockActivity extends XActivity<TransferoutofstockPresenter> {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.b_new)
    Button b_new;
    @BindView(R.id.b_delete)
    Button b_delete;
    @BindView(R.id.b_batchadd)
    Button b_batchadd;
    @BindView(R.id.b_temporarystorage)
    Button b_temporarystorage;
    @BindView(R.id.b_send)
    Button b_send;

    /**
     * Holds the barcode text that b_add hands to the presenter unchanged.
     */
    @BindView(R.id.et_barcode)
    EditText et_barcode;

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

    @BindView(R.id.b_add)
    Button b_add;
    @BindView(R.id.rv_stockchanges)
    RecyclerView rv_stockchanges;
    @BindView(R.id.rv_stockChangeItems)
    RecyclerView rv_stockChangeItems;
    /**
     * ll_list and ll_detail are switched as a pair, so any path that leaves the detail pane must
     * make ll_list visible again; otherwise the back handlers keep running the unsaved-changes
     * check.
     */
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;

    /**
     * Orders loaded from storage in initData and never null after that. It is not reassigned
     * anywhere else in this class, so later saves and deletes go to storage and the adapter, not
     * to this field.
     */
    private List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeanList=new ArrayList<>();
    /**
     * Adapter for the order list. It also holds the selected index that the save, delete, send and
     * back handlers read through getSelected(), so it must exist before initListeners runs.
     */
    private  StockChangesAdapter stockChangesAdapter;
    /**
     * Adapter for the goods of the order shown in the detail pane; the save paths check its item
     * list for emptiness.
     */
    private StockChangesItemsAdapter stockChangesItemsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transferoutofstock;
    }

    @Override
    public TransferoutofstockPresenter newP() {
        return new TransferoutofstockPresenter();
    }




    /**
     * Order matters here. initViews creates both adapters, and initListeners registers a click
     * listener on one of them, so swapping those two calls would reach a null adapter.
     * updateButtons then shows the stored orders with the first one selected.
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
         * Closes this screen when the permission event carries code 28 and the app's cached client
         * permissions do not enable cargo flow order making. Any other code, or code 28 with that
         * permission still on, is ignored.
         */
        private void initEvents() {


        // This activity is the subscriber, so the single unregister call in onDestroy drops this
        // callback.
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer erroCode  ) {
                 if(erroCode==28&&!App.getInstance().getClientPermissionsBean().isCargoflowMakeOrderEnabled()){
                    finish();
                }
            }
        });
    }



    /**
     * Unregistering stops the permission callback from calling finish on a destroyed activity and
     * keeps RxBus from holding a reference to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);

    }


    /**
     * Loads this company and outlet's stored orders; with company_id 7 and outlet_id 12 the key is
     * HAWK_TRANSFEROUTOFSTOCK712. A missing entry becomes an empty list, so later size checks
     * never see null.
     */
    private void initData() {
        stockChangesBeanList = (List<GetStockChangesModel.DataBean.StockChangesBean>) Hawk.get("HAWK_TRANSFEROUTOFSTOCK"


                + SettingsConstants.company_id

                + SettingsConstants.outlet_id);
        if(stockChangesBeanList ==null){
            stockChangesBeanList =new ArrayList<>();
        }
    }

    /**
     * Every network error maps to the same short toast, and the error's own details are not shown.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    /**
     * Each handler below looks up the selected order through getSelected() at the time it runs
     * instead of caching it. That way it follows any selection change made by updateButtons or
     * setSelection.
     */
    private void initListeners() {



        // The back arrow follows the same flow as onBackPressed, but it leaves with finish()
        // instead of the default back handling.
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A hidden list pane means the detail pane is open, so unsaved changes are checked
                // before leaving; from the list pane the screen simply closes.
                if (ll_list.getVisibility() == View.GONE) {
                    // The stored list is reread here instead of using the field, so the comparison
                    // sees what the last save wrote.
                    List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeanListtemp = (List<GetStockChangesModel.DataBean.StockChangesBean>)

                            Hawk.get("HAWK_TRANSFEROUTOFSTOCK"

                                    + SettingsConstants.company_id

                                    + SettingsConstants.outlet_id);
                    if (stockChangesBeanListtemp == null) {
                        stockChangesBeanListtemp = new ArrayList<>();
                    }
                    // the selected order counts as changed unless an identical copy is stored
                    boolean isnew = true;
                    // Example: a stored entry with the same number holds qty 2 while the edited
                    // copy holds qty 3. Their JSON differs, so isnew stays true and the save
                    // prompt appears.
                    for (int i = 0; i < stockChangesBeanListtemp.size(); i++) {
                        if (stockChangesBeanListtemp.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())
                                && GsonUtils.toJsonString(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected())).equals(GsonUtils.toJsonString(stockChangesBeanListtemp.get(i)))
                                ) {
                            isnew = false;
                        }
                    }
                    // An order with status 4, which is shown with the sended label, never triggers
                    // the prompt, whatever its stored copy holds.
                    if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==4) {              isnew = false;
                    }
                    if (isnew) {
                        DialogUtils.showConfirmDialog(TransferoutofstockActivity.this,
                                StringUtils.getString(R.string.tip),
                                StringUtils.getString(R.string.transferoutofstockchangedwillyousaveit),

                                new NoDoubleDialogClickListener() {
                                    @Override
                                    public void onNoDoubleClick(DialogInterface dialog, int which) {
                                        // Saving an order with no goods is refused: nothing is
                                        // written and the detail pane stays as it is.
                                        if (stockChangesItemsAdapter.getstockChangeItemsBeans() == null || stockChangesItemsAdapter.getstockChangeItemsBeans().size() == 0) {
                                            ToastUtils.showToastShort(R.string.notaddgoodsyet);
                                        } else {
                                            List<GetStockChangesModel.DataBean.StockChangesBean> tempstockChangesBeans = (List<GetStockChangesModel.DataBean.StockChangesBean>)

                                                    Hawk.get("HAWK_TRANSFEROUTOFSTOCK"

                                                            + SettingsConstants.company_id

                                                            + SettingsConstants.outlet_id);
                                            if (tempstockChangesBeans == null) {
                                                tempstockChangesBeans = new ArrayList<>();
                                            }
                                            // Entries are matched by stock change number only, and
                                            // a match is overwritten in place, keeping its
                                            // position in the stored list.
                                            for (int j = 0; j < tempstockChangesBeans.size(); j++) {
                                                if (tempstockChangesBeans.get(j).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())
                                                        ) {
                                                    // Saving sets status 3, which enables b_new and
                                                    // b_send when the detail is refreshed and makes the
                                                    // delete button visible.
                                                    stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                                                    tempstockChangesBeans.set(j, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));

                                                    Hawk.put("HAWK_TRANSFEROUTOFSTOCK"

                                                            + SettingsConstants.company_id
                                                            + SettingsConstants.outlet_id, tempstockChangesBeans);
                                                    // updateButtons reselects index 0, so after this
                                                    // save the first stored order becomes the selection.
                                                    updateButtons(tempstockChangesBeans);
                                                    ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                                                    ll_list.setVisibility(View.VISIBLE);
                                                    ll_detail.setVisibility(View.GONE);
                                                    return;
                                                }
                                            }
                                            // No stored entry had this number, so the order is
                                            // inserted at index 0, and updateButtons then selects
                                            // it there.
                                            stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                                            tempstockChangesBeans.add(0, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
                                            Hawk.put("HAWK_TRANSFEROUTOFSTOCK"

                                                    + SettingsConstants.company_id
                                                    + SettingsConstants.outlet_id, tempstockChangesBeans);

                                            updateButtons(tempstockChangesBeans);
                                            ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                                            ll_list.setVisibility(View.VISIBLE);
                                            ll_detail.setVisibility(View.GONE);
                                        }
                                    }
                                }, new NoDoubleDialogClickListener() {
                                    @Override
                                    public void onNoDoubleClick(DialogInterface dialog, int which) {
                                        // Discard removes only an order with status 2, and only
                                        // from the adapter list; storage is not touched. For any
                                        // other status the list pane is just shown again without
                                        // writing.
                                        if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==2) {


                                            stockChangesAdapter.getstockChangesBeans().remove(stockChangesAdapter.getSelected());
                                            stockChangesAdapter.notifyDataSetChanged();

                                            // b_new is disabled while a status-2 order is
                                            // selected. It is re-enabled here only if no status-2
                                            // order remains in the adapter list after the removal.
                                            boolean isenable = true;
                                            for (int j = 0; j < stockChangesAdapter.getstockChangesBeans().size(); j++) {


                                                if (stockChangesAdapter.getstockChangesBeans().get(j).getStatus()==2) {                              // 新建
                                                    isenable = false;
                                                }
                                            }
                                            if (isenable) {
                                                b_new.setEnabled(true);
                                            }
                                            ToastUtils.showToastShort(R.string.newordernotsavedhasbeendeleted);

                                        }

                                        ll_list.setVisibility(View.VISIBLE);
                                        ll_detail.setVisibility(View.GONE);
                                    }
                                });
                    } else {
                        // Nothing differs from storage, or the order has status 4, so the screen
                        // closes without asking.
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        // Starting a new order goes through StockChangesDialog, with this activity as its host.
        b_new.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                StockChangesDialog.showchoosetotransfertostoresDialog(TransferoutofstockActivity.this);

            }
        });
        b_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The raw field text is passed on; an empty field is not filtered here.
                getP().addproduct(et_barcode.getText().toString());
            }
        });
        // Fills the detail pane from the tapped position and switches to it. The store name comes
        // from the logged-in outlet, not from the order, and the warehouse from the order's
        // in-warehouse.
        stockChangesAdapter.setOnItemClickListener(new StockChangesAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                GetStockChangesModel.DataBean.StockChangesBean stockChangeBean = stockChangesAdapter.getstockChangesBeans().get(position);
                tv_saleorderno_detail.setText(stockChangeBean.getStock_change_no());
                tv_storehouse.setText(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_name());
                // The total is the sum of each item's qty through CalculationUtils.add. For
                // example, items of 2 and 1.5 give 3.5, which formatTotalqty then formats.
                double totalqty = 0;
                for (int i = 0; i < stockChangeBean.getStock_change_items().size(); i++) {

                    totalqty = CalculationUtils.add(totalqty, Double.valueOf(stockChangeBean.getStock_change_items().get(i).getQty()));

                }
                tv_totalquantity_detail.setText("" + NumberUtils.formatTotalqty(totalqty));


                // Status sets the label and button states: 2 disables b_new and b_send, 3 enables
                // both, and 4 enables only b_new. Any other status leaves the label and both
                // buttons as they were.
                switch (stockChangeBean.getStatus()){

                    case 2:
                        tv_status_detail.setText(R.string.notsaved);
                        b_new.setEnabled(false);
                        b_send.setEnabled(false);
                        break;
                    case 3:
                        tv_status_detail.setText(R.string.notsended);
                        b_new.setEnabled(true);
                        b_send.setEnabled(true);
                        break;
                    case 4:
                        tv_status_detail.setText(R.string.sended);
                        b_new.setEnabled(true);
                        b_send.setEnabled(false);
                        break;

                }
                // Orders with status 4 get neither save nor batch add, so those buttons are
                // hidden.
                if (stockChangeBean.getStatus()==4){
                    b_temporarystorage.setVisibility(View.GONE);
                    b_batchadd.setVisibility(View.GONE);
                }else {
                    b_temporarystorage.setVisibility(View.VISIBLE);
                    b_batchadd.setVisibility(View.VISIBLE);
                }
                tv_warehouses.setText(stockChangeBean.getInWarehouse().getOutletName());
                tv_updatedate.setText(stockChangeBean.getTrans_date());
                stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(position));
                // Delete is offered only for status 3, the status every save path writes.
                if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3){
                    b_delete.setVisibility(View.VISIBLE);
                }else {
                    b_delete.setVisibility(View.GONE);
                }
                ll_list.setVisibility(View.GONE);
                ll_detail.setVisibility(View.VISIBLE);

            }
        });

        // Saves the shown order to storage without leaving the detail pane, provided it has at
        // least one item.
        b_temporarystorage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (stockChangesItemsAdapter.getstockChangeItemsBeans() == null || stockChangesItemsAdapter.getstockChangeItemsBeans().size() == 0) {
                    ToastUtils.showToastShort(R.string.notaddgoodsyet);
                } else {
                    List<GetStockChangesModel.DataBean.StockChangesBean> tempstockChangesBeans = (List<GetStockChangesModel.DataBean.StockChangesBean>)


                            Hawk.get("HAWK_TRANSFEROUTOFSTOCK"

                                    + SettingsConstants.company_id

                                    + SettingsConstants.outlet_id);
                    if (tempstockChangesBeans == null) {
                        tempstockChangesBeans = new ArrayList<>();
                    }
                    // An existing entry is replaced at index j, and the adapter is pointed at j
                    // before refreshing, because updateButtonswithoutselected keeps the current
                    // selection instead of resetting to 0. Example: saving the third stored order
                    // keeps index 2 selected.
                    for (int j = 0; j < tempstockChangesBeans.size(); j++) {
                        if (tempstockChangesBeans.get(j).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())
                                ) {
                            stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                            tempstockChangesBeans.set(j, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));

                            Hawk.put("HAWK_TRANSFEROUTOFSTOCK"

                                    + SettingsConstants.company_id
                                    + SettingsConstants.outlet_id, tempstockChangesBeans);
                            stockChangesAdapter.setSelection(j);
                            updateButtonswithoutselected(tempstockChangesBeans);
                            ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);

                            return;
                        }
                    }
                    // A new order goes to the front of the stored list, and updateButtons selects
                    // index 0, so the detail stays on this order.
                    stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                    tempstockChangesBeans.add(0, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));

                    Hawk.put("HAWK_TRANSFEROUTOFSTOCK"

                            + SettingsConstants.company_id
                            + SettingsConstants.outlet_id, tempstockChangesBeans);


                    updateButtons(tempstockChangesBeans);
                    ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);


                }

            }
        });
        // Deletes the selected order from storage and from the adapter list, then refreshes with
        // the first remaining order selected. If no stored entry has its number, nothing changes.
        // If the list becomes empty, the action buttons are hidden and the detail text is cleared.
        b_delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeanListtemp = (List<GetStockChangesModel.DataBean.StockChangesBean>)

                        Hawk.get("HAWK_TRANSFEROUTOFSTOCK"

                                + SettingsConstants.company_id
                                + SettingsConstants.outlet_id);
                for (int j = 0; j < stockChangesBeanListtemp.size(); j++) {
                    if (stockChangesBeanListtemp.get(j).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())
                            ) {
                        stockChangesBeanListtemp.remove(j);
                        Hawk.put("HAWK_TRANSFEROUTOFSTOCK"

                                + SettingsConstants.company_id
                                + SettingsConstants.outlet_id, stockChangesBeanListtemp);
                        stockChangesAdapter.getstockChangesBeans().remove(stockChangesAdapter.getSelected());
                        stockChangesAdapter.notifyDataSetChanged();
                        updateButtons(stockChangesAdapter.getstockChangesBeans());
                        ll_list.setVisibility(View.VISIBLE);
                        ll_detail.setVisibility(View.GONE);
                        return;
                    }
                }
            }

        });


        // Batch adding goods is handled in StockChangesDialog.
        b_batchadd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                StockChangesDialog.showAddGoodDialog(TransferoutofstockActivity.this);

            }
        });
        // Sending needs at least one item; the selected order is then handed to StockChangesDialog
        // for the next step.
        b_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_items() == null || stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_items().size() == 0) {
                    ToastUtils.showToastShort(R.string.productscannotbenull);
                } else {

                    StockChangesDialog.showchooseTypeofCallinOrderAuditDialog(TransferoutofstockActivity.this, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));

                }


            }
        });
    }

    /**
     * Both lists use a vertical LinearLayoutManager and a divider of size 1 from the same
     * drawable, drawn after the last row as well.
     */
    private void initViews() {


        LinearLayoutManager stock_changesmanager = new LinearLayoutManager(this);

        rv_stockchanges.setLayoutManager(stock_changesmanager);

        stockChangesAdapter = new StockChangesAdapter(this);
        rv_stockchanges.setAdapter(stockChangesAdapter);
        rv_stockchanges.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        LinearLayoutManager stock_changeslistmanager = new LinearLayoutManager(this);

        rv_stockChangeItems.setLayoutManager(stock_changeslistmanager);

        stockChangesItemsAdapter = new StockChangesItemsAdapter(this);
        rv_stockChangeItems.setAdapter(stockChangesItemsAdapter);
        rv_stockChangeItems.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

    }

    /**
     * Returns the list loaded in initData; saves and deletes write new lists to storage and the
     * adapter, not to this field.
     */
    public List<GetStockChangesModel.DataBean.StockChangesBean> getStockChangesBeanList() {
        return stockChangesBeanList;
    }

    /**
     * Exposes the list adapter, and with it the selected index, to other classes.
     */
    public StockChangesAdapter getStockChangesAdapter() {
        return stockChangesAdapter;
    }

    /**
     * Rebuilds the list and detail pane from the given orders and always selects index 0. With an
     * empty list it hides the delete, batch add, save and send buttons, clears the detail text and
     * gives the items adapter an empty order.
     */
    public void updateButtons(List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeanList ){
        if (stockChangesBeanList.size()==0){
            b_delete.setVisibility(View.GONE);
            b_batchadd.setVisibility(View.GONE);
            b_temporarystorage.setVisibility(View.GONE);
            b_send.setVisibility(View.GONE);
            stockChangesItemsAdapter.updateView(new GetStockChangesModel.DataBean.StockChangesBean());

            tv_saleorderno_detail.setText("");
            tv_storehouse.setText("");
            tv_totalquantity_detail.setText("");
            tv_status_detail.setText("");
            tv_warehouses.setText("");
            tv_updatedate.setText("");

        }else {
            // Delete starts hidden and is shown below only if the first order has status 3; status
            // 4 then hides save and batch add again.
            b_delete.setVisibility(View.GONE);
            b_batchadd.setVisibility(View.VISIBLE);
            b_temporarystorage.setVisibility(View.VISIBLE);
            b_send.setVisibility(View.VISIBLE);

            stockChangesAdapter.updateView(stockChangesBeanList);

            // The selection must be set before the checks further down read getSelected();
            // otherwise the delete and save visibility would follow an index from the previous
            // list.
            stockChangesAdapter.setSelection(0);

            GetStockChangesModel.DataBean.StockChangesBean stockChangeBean = stockChangesAdapter.getstockChangesBeans().get(0);
            tv_saleorderno_detail.setText(stockChangeBean.getStock_change_no());
            tv_storehouse.setText(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_name());
            // Same total as in the item click handler: each item's qty is added with
            // CalculationUtils.add.
            double totalqty = 0;
            for (int i = 0; i < stockChangeBean.getStock_change_items().size(); i++) {

                totalqty = CalculationUtils.add(totalqty, Double.valueOf(stockChangeBean.getStock_change_items().get(i).getQty()));

            }
            tv_totalquantity_detail.setText("" + NumberUtils.formatTotalqty(totalqty));


            switch (stockChangeBean.getStatus()){

                case 2:
                    tv_status_detail.setText(R.string.notsaved);
                    b_new.setEnabled(false);
                    b_send.setEnabled(false);
                    break;
                case 3:
                    tv_status_detail.setText(R.string.notsended);
                    b_new.setEnabled(true);
                    b_send.setEnabled(true);
                    break;
                case 4:
                    tv_status_detail.setText(R.string.sended);
                    b_new.setEnabled(true);
                    b_send.setEnabled(false);
                    break;

            }


            tv_warehouses.setText(stockChangeBean.getInWarehouse().getOutletName());
            tv_updatedate.setText(stockChangeBean.getTrans_date());
            stockChangesItemsAdapter.updateView(stockChangeBean);



            // At this point the selected order is index 0, so these visibility rules follow the
            // first order.
            if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3){
                b_delete.setVisibility(View.VISIBLE);
            }else {
                b_delete.setVisibility(View.GONE);
            }
            if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==4){
                b_temporarystorage.setVisibility(View.GONE);
                b_batchadd.setVisibility(View.GONE);
            }else {
                b_temporarystorage.setVisibility(View.VISIBLE);
                b_batchadd.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Does the same refresh as updateButtons but keeps the adapter's current selection, so the
     * caller must set a valid index for the new list first. The temporary-storage handler uses it
     * after saving over an existing stored order.
     */
    public void updateButtonswithoutselected(List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeanList ){
        if (stockChangesBeanList.size()==0){
            b_delete.setVisibility(View.GONE);
            b_batchadd.setVisibility(View.GONE);
            b_temporarystorage.setVisibility(View.GONE);
            b_send.setVisibility(View.GONE);
            stockChangesItemsAdapter.updateView(new GetStockChangesModel.DataBean.StockChangesBean());

            tv_saleorderno_detail.setText("");
            tv_storehouse.setText("");
            tv_totalquantity_detail.setText("");
            tv_status_detail.setText("");
            tv_warehouses.setText("");
            tv_updatedate.setText("");

        }else {
            b_delete.setVisibility(View.GONE);
            b_batchadd.setVisibility(View.VISIBLE);
            b_temporarystorage.setVisibility(View.VISIBLE);
            b_send.setVisibility(View.VISIBLE);

            stockChangesAdapter.updateView(stockChangesBeanList);
            // Uses the selected position the caller set; after updateView that index refers to the
            // new list.
            GetStockChangesModel.DataBean.StockChangesBean stockChangeBean = stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected());
            tv_saleorderno_detail.setText(stockChangeBean.getStock_change_no());
            tv_storehouse.setText(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_name());
            double totalqty = 0;
            for (int i = 0; i < stockChangeBean.getStock_change_items().size(); i++) {

                totalqty = CalculationUtils.add(totalqty, Double.valueOf(stockChangeBean.getStock_change_items().get(i).getQty()));

            }
            tv_totalquantity_detail.setText("" + NumberUtils.formatTotalqty(totalqty));


            switch (stockChangeBean.getStatus()){

                case 2:
                    tv_status_detail.setText(R.string.notsaved);
                    b_new.setEnabled(false);
                    b_send.setEnabled(false);
                    break;
                case 3:
                    tv_status_detail.setText(R.string.notsended);
                    b_new.setEnabled(true);
                    b_send.setEnabled(true);
                    break;
                case 4:
                    tv_status_detail.setText(R.string.sended);
                    b_new.setEnabled(true);
                    b_send.setEnabled(false);
                    break;

            }

            tv_warehouses.setText(stockChangeBean.getInWarehouse().getOutletName());
            tv_updatedate.setText(stockChangeBean.getTrans_date());
            stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));


            if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3){
                b_delete.setVisibility(View.VISIBLE);
            }else {
                b_delete.setVisibility(View.GONE);
            }

            if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==4){
                b_temporarystorage.setVisibility(View.GONE);
                b_batchadd.setVisibility(View.GONE);
            }else {
                b_temporarystorage.setVisibility(View.VISIBLE);
                b_batchadd.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Forwards to the presenter, passing the order, status, dialog and view through unchanged.
     */
    public void sendStockChange(GetStockChangesModel.DataBean.StockChangesBean stockChangeBean , int status, DialogPlus stockcheckListDialog,View view) {
        getP().sendStockChange(stockChangeBean,status,  stockcheckListDialog,view);
    }

    /**
     * Switches to the detail pane, which makes both back handlers run the unsaved-changes check.
     */
    public void showdetail() {
        ll_list.setVisibility(View.GONE);
        ll_detail.setVisibility(View.VISIBLE);
    }
    /**
     * Same flow as the back arrow, but leaving uses the default back handling rather than
     * finish().
     */
    @Override
    public void onBackPressed() {
        if (ll_list.getVisibility() == View.GONE) {
            List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeanListtemp = (List<GetStockChangesModel.DataBean.StockChangesBean>)

                    Hawk.get("HAWK_TRANSFEROUTOFSTOCK"

                            + SettingsConstants.company_id
                            + SettingsConstants.outlet_id);
            if (stockChangesBeanListtemp == null) {
                stockChangesBeanListtemp = new ArrayList<>();
            }
            // the selected order counts as changed unless an identical copy is stored
            boolean isnew = true;
            // An order counts as unchanged only if an entry with the same number serialises to
            // identical JSON; any field difference, including status, brings up the prompt.
            for (int i = 0; i < stockChangesBeanListtemp.size(); i++) {
                if (stockChangesBeanListtemp.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())
                        && GsonUtils.toJsonString(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected())).equals(GsonUtils.toJsonString(stockChangesBeanListtemp.get(i)))
                        ) {
                    isnew = false;
                }
            }
            if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==4) {              isnew = false;
            }
            if (isnew) {
                DialogUtils.showConfirmDialog(TransferoutofstockActivity.this,
                        StringUtils.getString(R.string.tip),
                        StringUtils.getString(R.string.transferoutofstockchangedwillyousaveit),

                        new NoDoubleDialogClickListener() {
                            @Override
                            public void onNoDoubleClick(DialogInterface dialog, int which) {
                                // Empty orders are not saved, so the detail pane stays open.
                                if (stockChangesItemsAdapter.getstockChangeItemsBeans() == null || stockChangesItemsAdapter.getstockChangeItemsBeans().size() == 0) {
                                    ToastUtils.showToastShort(R.string.notaddgoodsyet);
                                } else {
                                    List<GetStockChangesModel.DataBean.StockChangesBean> tempstockChangesBeans = (List<GetStockChangesModel.DataBean.StockChangesBean>)

                                            Hawk.get("HAWK_TRANSFEROUTOFSTOCK"

                                                    + SettingsConstants.company_id
                                                    + SettingsConstants.outlet_id);
                                    if (tempstockChangesBeans == null) {
                                        tempstockChangesBeans = new ArrayList<>();
                                    }
                                    for (int j = 0; j < tempstockChangesBeans.size(); j++) {
                                        if (tempstockChangesBeans.get(j).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())
                                                ) {
                                            stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                                            tempstockChangesBeans.set(j, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));

                                            Hawk.put("HAWK_TRANSFEROUTOFSTOCK"

                                                    + SettingsConstants.company_id
                                                    + SettingsConstants.outlet_id, tempstockChangesBeans);
                                            updateButtons(tempstockChangesBeans);
                                            ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                                            ll_list.setVisibility(View.VISIBLE);
                                            ll_detail.setVisibility(View.GONE);
                                            return;
                                        }
                                    }
                                    // The order has no stored entry, so it is marked status 3 and
                                    // inserted first; updateButtons then selects it at index 0.
                                    stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                                    tempstockChangesBeans.add(0, stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
                                    Hawk.put("HAWK_TRANSFEROUTOFSTOCK"

                                            + SettingsConstants.company_id
                                            + SettingsConstants.outlet_id, tempstockChangesBeans);

                                    updateButtons(tempstockChangesBeans);
                                    ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                                    ll_list.setVisibility(View.VISIBLE);
                                    ll_detail.setVisibility(View.GONE);
                                }
                            }
                        }, new NoDoubleDialogClickListener() {
                            @Override
                            public void onNoDoubleClick(DialogInterface dialog, int which) {
                                // On discard, only a status-2 order is dropped from the adapter
                                // list; storage is left as it was.
                                if (stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==2) {


                                    stockChangesAdapter.getstockChangesBeans().remove(stockChangesAdapter.getSelected());
                                    stockChangesAdapter.notifyDataSetChanged();

                                    // b_new stays disabled while any status-2 order remains,
                                    // matching the detail view's rule that status 2 disables it.
                                    boolean isenable = true;
                                    for (int j = 0; j < stockChangesAdapter.getstockChangesBeans().size(); j++) {


                                        if (stockChangesAdapter.getstockChangesBeans().get(j).getStatus()==2) {                              // 新建
                                            isenable = false;
                                        }
                                    }
                                    if (isenable) {
                                        b_new.setEnabled(true);
                                    }
                                    ToastUtils.showToastShort(R.string.newordernotsavedhasbeendeleted);



                                }

                                // Both dialog answers that reach this point end on the list pane,
                                // so the next back press closes the screen.
                                ll_list.setVisibility(View.VISIBLE);
                                ll_detail.setVisibility(View.GONE);
                            }
                        });
            } else {
                // Either the order has status 4 or an identical copy is stored, so there is
                // nothing to save.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

}
