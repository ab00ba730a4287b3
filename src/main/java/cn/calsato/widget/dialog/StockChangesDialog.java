/*
 * Static helpers that build and show DialogPlus dialogs for stock-change screens: picking a
 * destination outlet for a new transfer, choosing products to add as items to the selected stock
 * change, confirming a send with an inform flag, and listing the stock for one barcode fetched
 * from the server. Each method inflates a layout, wires the close and confirm buttons, and on
 * confirm writes into the calling activity's stock-change adapter or calls the activity, so the
 * passed Context must be the activity type the method casts it to. Three static fields carry state
 * from a dialog's listeners to its confirm handler: the chosen outlet, the product-list adapter
 * (also used by all() and inverse()), and the inform flag. Because the fields are static and
 * shared, opening a dialog again replaces the value left by the previous one.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.STOCKS;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetPassportModel;
import cn.calsato.net.model.GetStockByBarcodeModel;
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.ui.activity.CargoflowmanagementActivity;
import cn.calsato.ui.activity.CargoflowmanagementDetailActivity;
import cn.calsato.ui.activity.OrderGoodsActivity;
import cn.calsato.ui.activity.TransferoutofstockActivity;
import cn.calsato.ui.adapter.AddGoodsAdapter;
import cn.calsato.ui.adapter.GetStockByBarcodeAdapter;
import cn.calsato.ui.adapter.Spinner_ChoosetotransfertostoresAdapter;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.SortUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.CustomerSpinner;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StockChangesDialog {
    /**
     * Written by the spinner listener and read by confirm in showchoosetotransfertostoresDialog;
     * null means nothing has been picked, and confirm refuses to proceed in that state.
     */
    private static GetPassportModel.DataBean.LoginedOutletBean.OutletsBean outletsBean;//待选择调拨的门店
    /**
     * Created fresh in each showAddGoodDialog call; all(), inverse(), the select-all checkbox, row
     * clicks and confirm all work on whichever instance was created last.
     */
    private static AddGoodsAdapter addGoodsAdapter;
    /**
     * Holds 0 or 1 as set by the switch in showchooseTypeofCallinOrderAuditDialog, and is passed
     * unchanged to sendStockChange on confirm.
     */
    private static int ifinform;



    /**
     * Opens a top-anchored dialog to choose another outlet as the destination of a new transfer;
     * on confirm it builds an empty stock change for that outlet, puts it first in the
     * TransferoutofstockActivity's list and expands its detail. The Context must be a
     * TransferoutofstockActivity, because confirm casts it.
     */
    public static void showchoosetotransfertostoresDialog(Context context) {
        final Context context1 = context;
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_choosetotransfertostores))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // The dismiss listener casts the context to Activity, so every caller of
                        // these dialogs must pass an Activity context.
                        KeyboardUtils.hideSoftInput(((Activity) context1));
                    }
                })
                .setExpanded(true,-2)  // This will enable the expand feature, (similar to android L share dialog)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        // This layout's confirm button is shown explicitly, unlike in the add-goods dialog, where
        // it starts hidden.
        Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.choosetotransfertostores);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        Spinner s_choosetotransfertostores = (Spinner) dialog.findViewById(R.id.s_choosetotransfertostores);
        // Cleared on every open, so an outlet picked in an earlier dialog is never sent by this
        // one.
        outletsBean = null;
        List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outletsBeanList = new ArrayList<>();
        // Every configured outlet except the current one (compared as strings against
        // SettingsConstants.outlet_id) becomes a choice, so an outlet cannot transfer to itself;
        // with a single outlet the spinner is empty and confirm can only show the empty-selection
        // toast.
        for (int i = 0; i < App.getInstance().getGetSettingModel().getData().getOutlets().size(); i++) {
            if(!App.getInstance().getGetSettingModel().getData().getOutlets().get(i).getOutlet_id().equals(""+ SettingsConstants.outlet_id)){
                outletsBeanList.add(App.getInstance().getGetSettingModel().getData().getOutlets().get(i));
            }
        }
        // The filtered list passes through SortUtils.bubbleSort, and the returned list is what the
        // spinner adapter displays.
        List result= SortUtils.bubbleSort(outletsBeanList);
        Spinner_ChoosetotransfertostoresAdapter spinner_choosetotransfertostoresAdapter = new Spinner_ChoosetotransfertostoresAdapter(context, result);
        s_choosetotransfertostores.setAdapter(spinner_choosetotransfertostoresAdapter);
        s_choosetotransfertostores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // outletsBean is cleared when the dialog opens and otherwise written only here, so
                // confirm sends the outlet last reported by this dialog's spinner.
                if (spinner_choosetotransfertostoresAdapter.getmList() != null)
                    outletsBean = spinner_choosetotransfertostoresAdapter.getmList().get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Guards against confirming before the spinner has reported any selection.
                if (outletsBean == null) {
                    ToastUtils.showToastShort(R.string.selecteditemcannotbeempty);
                    return;
                }
                GetStockChangesModel.DataBean.StockChangesBean stockChangesBean = new GetStockChangesModel.DataBean.StockChangesBean();

                GetStockChangesModel.DataBean.StockChangesBean.InWarehouseBean inWarehouseBean =new GetStockChangesModel.DataBean.StockChangesBean.InWarehouseBean();
                // The outlet id is held as a string in the settings model and parsed to Long here;
                // a non-numeric id throws NumberFormatException before any change is made.
                inWarehouseBean.setOutletId(Long.valueOf(outletsBean.getOutlet_id()));
                inWarehouseBean.setOutletName(outletsBean.getOutlet_name());
                stockChangesBean.setInWarehouse(inWarehouseBean);

                // The new stock change starts with an empty, non-null item list, so the add-goods
                // dialog can later append items to it directly.
                List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> items = new ArrayList<>();
                stockChangesBean.setStock_change_items(items);

                // The number is built from the current time in milliseconds followed by a random
                // suffix, zero-padded to five digits. For example, nextInt returning 42 gives "42"
                // of length 2, the loop prepends three zeros to make "00042", and the result is
                // the millisecond value followed by 00042. nextInt(99999) yields 0 to 99998, so
                // the suffix is always exactly five digits.
                String stock_change_no = "" + new Random().nextInt(99999);
                int temp =  (""+stock_change_no).length();
                for (int i = 0; i < 5 - temp; i++) {
                    stock_change_no= "0" + stock_change_no;
                }
                stock_change_no = System.currentTimeMillis()+stock_change_no;
                stockChangesBean.setStock_change_no(stock_change_no);

                // Status 2 and type "8003" are fixed values given to every stock change created by
                // this dialog.
                stockChangesBean.setStatus(2);

                stockChangesBean.setTrans_date(TimeUtils.date2SALEORDERSString(new Date()));

                stockChangesBean.setStock_change_type("8003");
                // When the adapter has no list yet, a new one-element list is installed; otherwise
                // the change is inserted at index 0, so the newest transfer always sits at the
                // head of the list.
                if (((TransferoutofstockActivity) context).getStockChangesAdapter().getstockChangesBeans() == null) {
                    List<GetStockChangesModel.DataBean.StockChangesBean> stockChangesBeans = new ArrayList<>();
                    stockChangesBeans.add(stockChangesBean);
                    ((TransferoutofstockActivity) context).getStockChangesAdapter().setShoppingcarts(stockChangesBeans);
                } else {
                    ((TransferoutofstockActivity) context).getStockChangesAdapter().getstockChangesBeans().add(0, stockChangesBean);
                }
                ((TransferoutofstockActivity) context).updateButtons(((TransferoutofstockActivity) context).getStockChangesAdapter().getstockChangesBeans());
                //展开详情
                ((TransferoutofstockActivity) context).showdetail();
                // Dismissal runs only after the activity has been updated, and it triggers the
                // keyboard-hiding listener.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a product picker: the category, supplier and brand spinners and the name field filter
     * a local product search, rows are toggled on and off, and confirm appends one item per
     * selected product to the stock change that the calling activity's adapter marks as selected.
     * The caller must be one of the four activity types checked on confirm and must already have a
     * selected stock change with a non-null item list.
     */
    public static void showAddGoodDialog(Context context) {

        final Context context1 = context;
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_addgood))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(((Activity) context1));
                    }
                })
                .setExpanded(true,-2)  // This will enable the expand feature, (similar to android L share dialog)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.addgood);
        EditText et_productname = (EditText) dialog.findViewById(R.id.et_productname);
        CustomerSpinner s_category = (CustomerSpinner) dialog.findViewById(R.id.s_category);
        CustomerSpinner s_supplier = (CustomerSpinner) dialog.findViewById(R.id.s_supplier);
        CustomerSpinner s_brand = (CustomerSpinner) dialog.findViewById(R.id.s_brand);
        LinearLayout ll_addgoods =(LinearLayout)dialog.findViewById(R.id.ll_addgoods);
        Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        // The confirm button and ll_addgoods start hidden and are handed to getGoods when a search
        // runs; nothing else in this method makes them visible.
        b_confirm.setVisibility(View.GONE);
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The check is on the listed search results, not on the selection; with rows
                // listed but none selected, the loops below run zero times and the dialog simply
                // closes.
                if(addGoodsAdapter.getProducts()==null||addGoodsAdapter.getProducts().size()==0){
                    ToastUtils.showToastShort(R.string.selecteditemcannotbeempty);
                    return;
                }
                // The four branches build items the same way; only the transfer branch copies
                // custom properties, the detail-activity branch skips resetStocks(), and the
                // button-refresh method differs per activity. A context of any other type adds
                // nothing, but the dialog still closes.
                if (context instanceof TransferoutofstockActivity) {
                    List<PRODUCTS> selectedList = addGoodsAdapter.getSelectedList();
                    // Items are appended to the selected stock change's own list, so the activity
                    // sees them without any copy being set back.
                    List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> products = ((TransferoutofstockActivity) context).getStockChangesAdapter().getstockChangesBeans().get(((TransferoutofstockActivity) context).getStockChangesAdapter().getSelected()).getStock_change_items();
                    for (int i = 0; i < selectedList.size(); i++) {
                        PRODUCTS product = selectedList.get(i);
                        GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = new GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean();
                        stockChangeItemsBean.setCategory_name(product.getCategory_name());
                        stockChangeItemsBean.setProduct_name(product.getProduct_name());
                        // Custom property values are copied only when the product is flagged with
                        // have_cust_prop equal to 1.
                        if (product.getHave_cust_prop() == 1) {
                            stockChangeItemsBean.setCpvs(product.getCust_props());
                        }
                        // The id is converted through its string form; a value outside the int
                        // range throws NumberFormatException.
                        stockChangeItemsBean.setProduct_id(Integer.valueOf("" + product.getProduct_id()));
                        stockChangeItemsBean.setBarcode(product.getBarcode());
                        stockChangeItemsBean.setUnit(product.getUnit());
                        // resetStocks() runs before reading stocks, so the book quantity comes
                        // from the product's stocks as reset here.
                        product.resetStocks();
                        List<STOCKS> stocks = product.getStocks();
                        // Book quantity is the first stock record's qty, formatted by NumberUtils;
                        // a product with null or empty stocks gets "0". Every new item starts with
                        // a quantity of "1".
                        if (stocks != null && stocks.size() != 0) {
                            stockChangeItemsBean.setBook_qty("" + NumberUtils.formatTotalqty(Double.valueOf((stocks.get(0)).getQty())));
                        } else {
                            stockChangeItemsBean.setBook_qty("" + 0);
                        }
                        stockChangeItemsBean.setQty(1 + "");
                        stockChangeItemsBean.setSupply_price(product.getSupply_price());

                        products.add(stockChangeItemsBean);
                        //刷新按钮状态,不弹出编辑框
                        ((TransferoutofstockActivity) context).updateButtonswithoutselected(((TransferoutofstockActivity) context).getStockChangesAdapter().getstockChangesBeans());
                    }
                }else if (context instanceof CargoflowmanagementActivity) {
                    List<PRODUCTS> selectedList = addGoodsAdapter.getSelectedList();
                    // Same item construction as the transfer branch, without the custom
                    // properties, and this branch calls updateButtonsselected rather than the
                    // no-edit refresh.
                    List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> products = ((CargoflowmanagementActivity) context).getStockChangesAdapter().getstockChangesBeans().get(((CargoflowmanagementActivity) context).getStockChangesAdapter().getSelected()).getStock_change_items();
                    for (int i = 0; i < selectedList.size(); i++) {
                        PRODUCTS product = selectedList.get(i);
                        GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = new GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean();
                        stockChangeItemsBean.setCategory_name(product.getCategory_name());
                        stockChangeItemsBean.setProduct_name(product.getProduct_name());
                        stockChangeItemsBean.setProduct_id(Integer.valueOf("" + product.getProduct_id()));
                        stockChangeItemsBean.setBarcode(product.getBarcode());
                        stockChangeItemsBean.setUnit(product.getUnit());
                        product.resetStocks();
                        List<STOCKS> stocks = product.getStocks();
                        if (stocks != null && stocks.size() != 0) {
                            stockChangeItemsBean.setBook_qty("" + NumberUtils.formatTotalqty(Double.valueOf((stocks.get(0)).getQty())));
                        } else {
                            stockChangeItemsBean.setBook_qty("" + 0);
                        }
                        stockChangeItemsBean.setQty(1 + "");
                        stockChangeItemsBean.setSupply_price(product.getSupply_price());

                        products.add(stockChangeItemsBean);
                        ((CargoflowmanagementActivity) context).updateButtonsselected(((CargoflowmanagementActivity) context).getStockChangesAdapter().getstockChangesBeans());
                    }
                }else if (context instanceof OrderGoodsActivity) {
                    List<PRODUCTS> selectedList = addGoodsAdapter.getSelectedList();
                    // Same construction for the order-goods screen, refreshing with the variant
                    // that does not open the editor.
                    List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> products = ((OrderGoodsActivity) context).getStockChangesAdapter().getstockChangesBeans().get(((OrderGoodsActivity) context).getStockChangesAdapter().getSelected()).getStock_change_items();
                    for (int i = 0; i < selectedList.size(); i++) {
                        PRODUCTS product = selectedList.get(i);
                        GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = new GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean();
                        stockChangeItemsBean.setCategory_name(product.getCategory_name());
                        stockChangeItemsBean.setProduct_name(product.getProduct_name());
                        stockChangeItemsBean.setProduct_id(Integer.valueOf("" + product.getProduct_id()));
                        stockChangeItemsBean.setBarcode(product.getBarcode());
                        stockChangeItemsBean.setUnit(product.getUnit());
                        product.resetStocks();
                        List<STOCKS> stocks = product.getStocks();
                        if (stocks != null && stocks.size() != 0) {
                            stockChangeItemsBean.setBook_qty("" + NumberUtils.formatTotalqty(Double.valueOf((stocks.get(0)).getQty())));
                        } else {
                            stockChangeItemsBean.setBook_qty("" + 0);
                        }
                        stockChangeItemsBean.setQty(1 + "");
                        stockChangeItemsBean.setSupply_price(product.getSupply_price());

                        products.add(stockChangeItemsBean);
                        //刷新按钮状态,不弹出编辑框
                        ((OrderGoodsActivity) context).updateButtonswithoutselected(((OrderGoodsActivity) context).getStockChangesAdapter().getstockChangesBeans());
                    }
                }else if (context instanceof CargoflowmanagementDetailActivity) {
                    List<PRODUCTS> selectedList = addGoodsAdapter.getSelectedList();
                    // Same construction, except that resetStocks() is not called, so the book
                    // quantity reflects the product's stocks as they were loaded.
                    List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> products = ((CargoflowmanagementDetailActivity) context).getStockChangesAdapter().getstockChangesBeans().get(((CargoflowmanagementDetailActivity) context).getStockChangesAdapter().getSelected()).getStock_change_items();
                    for (int i = 0; i < selectedList.size(); i++) {
                        PRODUCTS product = selectedList.get(i);
                        GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = new GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean();
                        stockChangeItemsBean.setCategory_name(product.getCategory_name());
                        stockChangeItemsBean.setProduct_name(product.getProduct_name());
                        stockChangeItemsBean.setProduct_id(Integer.valueOf("" + product.getProduct_id()));
                        stockChangeItemsBean.setBarcode(product.getBarcode());
                        stockChangeItemsBean.setUnit(product.getUnit());
                        if (product.getStocks() != null && product.getStocks().size() != 0) {
                            stockChangeItemsBean.setBook_qty("" + NumberUtils.formatTotalqty(Double.valueOf(product.getStocks().get(0).getQty())));
                        } else {
                            stockChangeItemsBean.setBook_qty("" + 0);
                        }
                        stockChangeItemsBean.setQty(1 + "");
                        stockChangeItemsBean.setSupply_price(product.getSupply_price());

                        products.add(stockChangeItemsBean);
                        ((CargoflowmanagementDetailActivity) context).updateButtonsselected(((CargoflowmanagementDetailActivity) context).getStockChangesAdapter().getstockChangesBeans());
                    }
                }

                // The dialog closes after any branch, including when nothing was added.
                dialog.dismiss();
            }
        });
        CheckBox cb_good = (CheckBox)dialog.findViewById(R.id.cb_good);
        // Connects the select-all checkbox to the row flags: checking it marks every listed row
        // selected.
        cb_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Unchecking clears every row, whatever was changed by hand in between.
                    all();
                }else{
                    // Keys run from 0 to the product count minus one, matching adapter positions.
                    for(int i=0;i<addGoodsAdapter.getProducts().size();i++){
                        addGoodsAdapter.isSelected.put(i, false);
                    }
                    addGoodsAdapter.notifyDataSetChanged();
                }
            }
        });
        ll_addgoods.setVisibility(View.GONE);
        RecyclerView rv_goods = (RecyclerView) dialog.findViewById(R.id.rv_goods);
        addGoodsAdapter = new AddGoodsAdapter(context);
        rv_goods.setLayoutManager(new LinearLayoutManager(context));
        rv_goods.setAdapter(addGoodsAdapter);
        rv_goods.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        //点击事件
        addGoodsAdapter.setOnItemClickListener(new AddGoodsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // Toggles only the clicked row's flag and redraws just that position rather than
                // the whole list.
                if(!addGoodsAdapter.isSelected.get(position)){
                    addGoodsAdapter.isSelected.put(position, true);
                    addGoodsAdapter.notifyItemChanged(position);
                }else{
                    addGoodsAdapter.isSelected.put(position, false);
                    addGoodsAdapter.notifyItemChanged(position);
                }
            }
        });


        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.b_search).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each search reads the trimmed name text and the current spinner selections at
                // click time; the adapter, row container, list and confirm button are passed so
                // the results can be shown.
                PRODUCTSDBUtils.getInstance().getGoods(s_category,s_supplier,s_brand,addGoodsAdapter,ll_addgoods,et_productname.getText().toString().trim(),rv_goods,b_confirm);
                KeyboardUtils.hideSoftInput(((Activity) context1));
            }
        });

        // The filter spinners are filled on open: the category loader also receives the supplier
        // and brand spinners, and the supplier loader receives the brand spinner, while the brand
        // loader gets null for both.
        PRODUCTSDBUtils.getInstance().getCategories(context, s_category,s_supplier,s_brand);
        PRODUCTSDBUtils.getInstance().getSuppliers(context, s_supplier,s_brand,null);
        PRODUCTSDBUtils.getInstance().getbrands(context,s_brand,null,null);

        dialog.show();
    }

    /**
     * Marks every listed product selected by writing true for keys 0 to size minus one, then
     * redraws the whole list; for example, three products set keys 0, 1 and 2 to true. It reads
     * the static adapter, so it acts on the most recently opened add-goods dialog.
     */
    public static void all(){
        for(int i=0;i<addGoodsAdapter.getProducts().size();i++){
            addGoodsAdapter.isSelected.put(i, true);
        }
        addGoodsAdapter.notifyDataSetChanged();
    }
    /**
     * Flips every row's flag, for example [true, false, true] becomes [false, true, false], then
     * redraws the whole list.
     */
    public static void inverse(){

        for(int i=0;i<addGoodsAdapter.getProducts().size();i++){
            if(addGoodsAdapter.isSelected.get(i)){
                addGoodsAdapter.isSelected.put(i, false);
            }else{
                addGoodsAdapter.isSelected.put(i, true);
            }
        }
        addGoodsAdapter.notifyDataSetChanged();
    }





    /**
     * Opens a confirmation dialog for sending the given stock change, with a switch for the inform
     * flag; confirm hands the change, the flag, the dialog and the pressed button to the
     * TransferoutofstockActivity's sendStockChange.
     */
    public static void showchooseTypeofCallinOrderAuditDialog(Context context, GetStockChangesModel.DataBean.StockChangesBean stockChangesBean) {
        final Context context1 = context;
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_sendstockchanges))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(((Activity) context1));
                    }
                })
                .setExpanded(true,-2)  // This will enable the expand feature, (similar to android L share dialog)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        Button b_confirm = (Button)dialog.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.TypeofCallinOrderAudit);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        Switch s_inform = (Switch)dialog.findViewById(R.id.s_inform);

        // Reset on every open so the flag always matches the switch's starting state, not a value
        // left by an earlier dialog.
        ifinform = 0;
        s_inform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ifinform = 1;
                }else{
                    ifinform=0;
                }
            }
        });
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button is disabled before sending so repeated taps cannot send twice; this
                // method neither re-enables it nor dismisses the dialog, as both objects are
                // handed to sendStockChange.
                v.setEnabled(false);
                ((TransferoutofstockActivity) context).sendStockChange(stockChangesBean,ifinform,dialog,v);
            }
        });

        dialog.show();


    }

    /**
     * Opens a bottom-anchored dialog listing stock distribution for one barcode: it shows
     * immediately with an empty list, sends the request with the session token, and fills the
     * adapter when a successful response arrives. The Context must be an XActivity, because the
     * request is bound to its lifecycle.
     */
    public static void showGetStockByBarcodeDialog(Context context, String barcode) {

        final Context context1 = context;
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_getstockbybarcode))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(((Activity) context1));
                    }
                })
                .setExpanded(true,-2)  // This will enable the expand feature, (similar to android L share dialog)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.inventorydistribution);
        RecyclerView rv_getstockbybarcode = (RecyclerView) dialog.findViewById(R.id.rv_getstockbybarcode);
        final GetStockByBarcodeAdapter getStockByBarcodeAdapter = new GetStockByBarcodeAdapter(context);
        rv_getstockbybarcode.setLayoutManager(new LinearLayoutManager(context));
        rv_getstockbybarcode.setAdapter(getStockByBarcodeAdapter);
        rv_getstockbybarcode.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        // The request parameters are the login token and the barcode exactly as passed in.
        Map<String,Object> map= new HashMap<>();
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        map.put("barcode",barcode);

        Api.getStockchangesService().getStockByBarcode(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(((XActivity)context).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetStockByBarcodeModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Network failures only show a toast; the dialog stays open with whatever
                        // the list holds.
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetStockByBarcodeModel getStockByBarcodeModel) {
                        // Only a response code of 200 updates the list; any other code is ignored
                        // without a message, leaving the list empty.
                        if (getStockByBarcodeModel.getCode() == 200) {
                            getStockByBarcodeAdapter.updateView(getStockByBarcodeModel.getData());
                        }
                    }
                });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
