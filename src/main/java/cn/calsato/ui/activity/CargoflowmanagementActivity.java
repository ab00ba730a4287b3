/*
 * Shows the outlet's stock changes in a list filtered by the type spinner, with the selected
 * change's details beside it. initData builds the type list, adapters and listeners, then loads
 * the data. Types other than "8011" go to the presenter's getStockChanges, while "8011" reads the
 * drafts from Hawk. Every list update goes through filterStockChanges, which rebuilds the visible
 * rows for the current cargotype, clamps the selection and passes the row to showDetail.
 * showDetail fills the labels and shows or enables buttons by status. The draft buttons create,
 * store, delete and send request lists; the receipt buttons add products and audit.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import cn.calsato.net.model.GetStockChangesModel.DataBean.StockChangesBean;
import cn.calsato.net.model.GetStockChangesModel.DataBean.StockChangesBean.InWarehouseBean;
import cn.calsato.presenter.CargoflowmanagementPresenter;
import cn.calsato.ui.adapter.Spinner_CargoTypeAdapter;
import cn.calsato.ui.adapter.StockChangesAdapter;
import cn.calsato.ui.adapter.StockChangesItemsAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.StockChangesDialog;

import com.blankj.rxbus.RxBus;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.hawk.Hawk;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Goods-flow management (进货/货流): the stock changes of the outlet (purchase, allocation and
 * distribution receipts, fetched from the server, audited here) and, for a branch, its own request
 * lists (type 8011, drafts kept in Hawk under HAWK_KEY_CARGOORDER + company + outlet, sent to the
 * main shop). The list on the left is filtered by the type spinner, the selected row is shown on
 * the right.
 */
public class CargoflowmanagementActivity extends XActivity<CargoflowmanagementPresenter> {
    /** Shown by the presenter while the stock changes load. */
    public static DialogPlus progressDialog;

    @BindView(R.id.rv_stockchanges)
    RecyclerView rv_stockchanges;
    @BindView(R.id.et_barcode)
    EditText et_barcode;
    @BindView(R.id.b_add)
    Button b_add;
    @BindView(R.id.b_batchadd)
    Button b_batchadd;
    @BindView(R.id.b_examine)
    Button b_examine;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_stockChangeItems)
    RecyclerView rv_stockChangeItems;
    @BindView(R.id.tv_saleorderno_detail)
    TextView tv_saleorderno_detail;
    @BindView(R.id.tv_supplier)
    TextView tv_supplier;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_storehouse)
    TextView tv_storehouse;
    @BindView(R.id.tv_status_detail)
    TextView tv_status_detail;
    @BindView(R.id.tv_warehouses)
    TextView tv_warehouses;
    @BindView(R.id.tv_totalquantity_detail)
    TextView tv_totalquantity_detail;
    @BindView(R.id.tv_updatedate)
    TextView tv_updatedate;
    @BindView(R.id.s_type)
    Spinner s_type;
    @BindView(R.id.ll_cargo)
    LinearLayout ll_cargo;
    @BindView(R.id.ll_order)
    LinearLayout ll_order;
    @BindView(R.id.b_delete_order)
    Button b_delete_order;
    @BindView(R.id.b_new_order)
    Button b_new_order;
    @BindView(R.id.et_barcode_order)
    EditText et_barcode_order;
    @BindView(R.id.b_add_order)
    Button b_add_order;
    @BindView(R.id.b_batchadd_order)
    Button b_batchadd_order;
    @BindView(R.id.b_temporarystorage_order)
    Button b_temporarystorage_order;
    @BindView(R.id.b_send_order)
    Button b_send_order;

    private List<StockChangesBean> stockChangesBeanList = new ArrayList<>();
    private StockChangesAdapter stockChangesAdapter;
    private StockChangesItemsAdapter stockChangesItemsAdapter;
    private Spinner_CargoTypeAdapter spinner_cargoTypeAdapter;
    private List<String> cargotypelist = new ArrayList<>();
    /** "all", or a stock_change_type; "8011" shows the local request lists. */
    private String cargotype = "all";

    @Override
    public int getLayoutId() {
        return R.layout.activity_cargoflowmanagement;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The dialog is built per activity and set back to null in onDestroy, so the static field
        // stops referring to it. It cannot be cancelled by the user, and closing it hides the soft
        // keyboard.
        progressDialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_progress))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(context);
                    }
                })
                .setExpanded(true, WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(R.color.transparent)
                .setCancelable(false)
                .create();
        // "all" comes first, so the spinner's first reported selection equals the initial
        // cargotype and the selection listener skips a second load.
        cargotypelist.add("all");
        cargotypelist.add("8001");
        cargotypelist.add("8006");
        // Distribution receipts and request lists exist only for a branch.
        if (App.getInstance().getGetSettingModel().getData().getIs_mainshop() == 0) {
            cargotypelist.add("8012");
            cargotypelist.add("8011");
        }
        initViews();
        initListeners();
        initEvents();
        loadStockChanges();
    }

    private void initViews() {
        rv_stockchanges.setLayoutManager(new LinearLayoutManager(this));
        stockChangesAdapter = new StockChangesAdapter(this);
        rv_stockchanges.setAdapter(stockChangesAdapter);
        // Both lists get a one-pixel divider, including one after the last row.
        rv_stockchanges.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        rv_stockChangeItems.setLayoutManager(new LinearLayoutManager(this));
        stockChangesItemsAdapter = new StockChangesItemsAdapter(this);
        rv_stockChangeItems.setAdapter(stockChangesItemsAdapter);
        rv_stockChangeItems.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        spinner_cargoTypeAdapter = new Spinner_CargoTypeAdapter(context, cargotypelist);
        s_type.setAdapter(spinner_cargoTypeAdapter);
    }

    private void initEvents() {
        // Closes the screen when the audit permission is withdrawn (permission event 27).
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer o) {
                if (o == 27 && !App.getInstance().getClientPermissionsBean().isCargoflowExamineOrderEnabled()) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        progressDialog = null;
    }

    /** Server stock changes for the receipt types, the Hawk drafts for request lists. */
    private void loadStockChanges() {
        // The two panels swap here. "8011" shows the draft controls (ll_order) and reads the
        // stored drafts. Any other type shows the receipt controls (ll_cargo) and asks the
        // presenter to fetch.
        if (cargotype.equals("8011")) {
            ll_cargo.setVisibility(View.GONE);
            ll_order.setVisibility(View.VISIBLE);
            updateButtons(getStoredOrders());
        } else {
            ll_order.setVisibility(View.GONE);
            ll_cargo.setVisibility(View.VISIBLE);
            getP().getStockChanges();
        }
    }

    private String getOrderKey() {
        return "HAWK_KEY_CARGOORDER" + SettingsConstants.company_id + SettingsConstants.outlet_id;
    }

    /**
     * Never returns null; a missing key gives a fresh empty list, so callers can add to it and put
     * it back.
     */
    private List<StockChangesBean> getStoredOrders() {
        List<StockChangesBean> stored = Hawk.get(getOrderKey());
        return stored == null ? new ArrayList<StockChangesBean>() : stored;
    }

    /**
     * Returns null when the list is empty or the adapter's selection index is outside it. Every
     * action button checks this before acting.
     */
    private StockChangesBean getSelectedBean() {
        List<StockChangesBean> beans = stockChangesAdapter.getstockChangesBeans();
        if (beans == null || beans.size() == 0 || stockChangesAdapter.getSelected() < 0
                || stockChangesAdapter.getSelected() >= beans.size()) {
            return null;
        }
        return beans.get(stockChangesAdapter.getSelected());
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        s_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String type = spinner_cargoTypeAdapter.getmList().get(position);
                // The first selection the spinner reports is the type already loaded.
                if (!type.equals(cargotype)) {
                    cargotype = type;
                    loadStockChanges();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A row click only moves the selection and shows its detail; the list is not filtered
        // again.
        stockChangesAdapter.setOnItemClickListener(new StockChangesAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder vh, int position) {
                stockChangesAdapter.setSelection(position);
                showDetail(stockChangesAdapter.getstockChangesBeans().get(position));
            }
        });
        b_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (getSelectedBean() != null) {
                    getP().addproduct(et_barcode.getText().toString());
                }
            }
        });
        b_batchadd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (getSelectedBean() != null) {
                    StockChangesDialog.showAddGoodDialog(CargoflowmanagementActivity.this);
                }
            }
        });
        b_examine.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                StockChangesBean bean = getSelectedBean();
                if (bean == null) {
                    return;
                }
                if (bean.getStock_change_items() != null && bean.getStock_change_items().size() != 0) {
                    // Re-enabled by the presenter when the audit answers.
                    b_examine.setEnabled(false);
                    getP().checkStockChanges(bean, b_examine);
                } else {
                    ToastUtils.showToastShort(R.string.productscannotbenull);
                }
            }
        });
        b_new_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A new request list (status 2, not stored yet) received by this outlet; it is kept
                // in Hawk only once temporary storage is pressed.
                StockChangesBean stockChangesBean = new StockChangesBean();
                InWarehouseBean inWarehouseBean = new InWarehouseBean();
                inWarehouseBean.setOutletId(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_id());
                inWarehouseBean.setOutletName(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_name());
                stockChangesBean.setInWarehouse(inWarehouseBean);
                stockChangesBean.setStock_change_items(new ArrayList<StockChangesBean.StockChangeItemsBean>());
                // nextInt(99999) yields 0 to 99998, padded to five digits. For example, 42 becomes
                // "00042", so the number is the current milliseconds followed by "00042".
                String rand = new Random().nextInt(99999) + "";
                while (rand.length() < 5) {
                    rand = "0" + rand;
                }
                stockChangesBean.setStock_change_no(System.currentTimeMillis() + rand);
                stockChangesBean.setStatus(2);
                stockChangesBean.setTrans_date(TimeUtils.date2SALEORDERSString(new Date()));
                stockChangesBean.setStock_change_type("8011");
                // The draft goes to the front of the in-memory list. updateButtons then refilters
                // with selection 0, so the new draft is the row shown.
                stockChangesBeanList.add(0, stockChangesBean);
                updateButtons(stockChangesBeanList);
            }
        });
        b_add_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (getSelectedBean() != null) {
                    getP().addproduct(et_barcode_order.getText().toString());
                }
            }
        });
        b_batchadd_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (getSelectedBean() != null) {
                    StockChangesDialog.showAddGoodDialog(CargoflowmanagementActivity.this);
                }
            }
        });
        b_temporarystorage_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                StockChangesBean selected = getSelectedBean();
                // A draft without products is not stored.
                if (selected == null || selected.getStock_change_items() == null || selected.getStock_change_items().size() == 0) {
                    ToastUtils.showToastShort(R.string.notaddgoodsyet);
                    return;
                }
                // Stored (status 3) in place of the draft with the same number, or in front.
                List<StockChangesBean> stored = getStoredOrders();
                selected.setStatus(3);
                boolean update = false;
                for (int i = 0; i < stored.size(); i++) {
                    if (stored.get(i).getStock_change_no().equals(selected.getStock_change_no())) {
                        stored.set(i, selected);
                        update = true;
                        break;
                    }
                }
                if (!update) {
                    stored.add(0, selected);
                }
                // The list shown afterwards is the stored one from Hawk, so it holds only drafts
                // that have been stored.
                Hawk.put(getOrderKey(), stored);
                updateButtons(stored);
                ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
            }
        });
        b_delete_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                StockChangesBean selected = getSelectedBean();
                if (selected == null) {
                    return;
                }
                // Only the first stored draft with the same number is removed. The delete button
                // is visible only for status 3 (see showDetail), so the selected draft is one that
                // was stored.
                List<StockChangesBean> stored = getStoredOrders();
                for (int i = 0; i < stored.size(); i++) {
                    if (stored.get(i).getStock_change_no().equals(selected.getStock_change_no())) {
                        stored.remove(i);
                        break;
                    }
                }
                Hawk.put(getOrderKey(), stored);
                updateButtons(stored);
            }
        });
        b_send_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Sending is reachable only for a stored draft, because showDetail enables
                // b_send_order only for status 3.
                StockChangesBean selected = getSelectedBean();
                if (selected == null) {
                    return;
                }
                // Re-enabled by the presenter when the send answers.
                v.setEnabled(false);
                getP().sendStockChange(selected, v);
            }
        });
    }

    public StockChangesAdapter getStockChangesAdapter() {
        return stockChangesAdapter;
    }

    /**
     * Every network error shows the same toast; the details in error are not shown.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    /** Adopts the list, refilters it by the current type and shows the first row. */
    public void updateButtons(List<StockChangesBean> stockChanges) {
        stockChangesBeanList = stockChanges;
        filterStockChanges(0);
    }

    /** Same as updateButtons, keeping the selected row. */
    public void updateButtonsselected(List<StockChangesBean> stockChanges) {
        stockChangesBeanList = stockChanges;
        filterStockChanges(stockChangesAdapter.getSelected());
    }

    /**
     * Rebuilds the visible rows from stockChangesBeanList: every bean when cargotype is "all",
     * otherwise only beans of that stock_change_type. Order is kept.
     */
    private void filterStockChanges(int selection) {
        List<StockChangesBean> list = new ArrayList<>();
        for (int i = 0; i < stockChangesBeanList.size(); i++) {
            StockChangesBean bean = stockChangesBeanList.get(i);
            if (cargotype.equals("all") || cargotype.equals(bean.getStock_change_type())) {
                list.add(bean);
            }
        }
        // An out-of-range selection falls back to the first row. For example, selection 3 with two
        // visible rows, or -1, becomes 0.
        if (selection < 0 || selection >= list.size()) {
            selection = 0;
        }
        stockChangesAdapter.updateView(list);
        stockChangesAdapter.setSelection(selection);
        // With no rows, the detail labels and item list are cleared (via an empty bean), the
        // receipt actions and delete button are hidden, sending is disabled and a new draft is
        // allowed.
        boolean empty = list.size() == 0;
        // Batch add and temporary storage in the draft panel are hidden when no row is left to act
        // on.
        b_batchadd_order.setVisibility(empty ? View.GONE : View.VISIBLE);
        b_temporarystorage_order.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            b_batchadd.setVisibility(View.INVISIBLE);
            b_examine.setVisibility(View.INVISIBLE);
            b_delete_order.setVisibility(View.GONE);
            b_send_order.setEnabled(false);
            b_new_order.setEnabled(true);
            tv_saleorderno_detail.setText("");
            tv_storehouse.setText("");
            tv_totalquantity_detail.setText("");
            tv_status_detail.setText("");
            tv_warehouses.setText("");
            tv_updatedate.setText("");
            tv_type.setText("");
            tv_supplier.setText("");
            stockChangesItemsAdapter.updateView(new StockChangesBean());
        } else {
            showDetail(list.get(selection));
        }
    }

    /** Right-hand panel: number, type, warehouses, date, total, status and the items. */
    private void showDetail(StockChangesBean bean) {
        tv_saleorderno_detail.setText(bean.getStock_change_no());
        // Item quantities are summed with CalculationUtils.add, and null items give 0. For
        // example, quantities 1.5 and 2 show 3.5, formatted by NumberUtils.formatTotalqty.
        double totalqty = 0;
        if (bean.getStock_change_items() != null) {
            for (int i = 0; i < bean.getStock_change_items().size(); i++) {
                totalqty = CalculationUtils.add(totalqty, bean.getStock_change_items().get(i).getQty());
            }
        }
        tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty));
        // Delete is hidden first and shown again only for status 3.
        b_delete_order.setVisibility(View.GONE);
        // Statuses 0 and 1 are receipt audit states and set batch add and examine. Statuses 2 to 4
        // are draft states and set new and send. Each case touches only its own panel's buttons.
        switch (bean.getStatus()) {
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
                // While an unsaved draft is selected, neither a new draft nor sending is allowed.
                b_new_order.setEnabled(false);
                b_send_order.setEnabled(false);
                break;
            case 3:
                tv_status_detail.setText(R.string.notsended);
                b_new_order.setEnabled(true);
                b_send_order.setEnabled(true);
                b_delete_order.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_status_detail.setText(R.string.sended);
                b_new_order.setEnabled(true);
                b_send_order.setEnabled(false);
                break;
            default:
                tv_status_detail.setText("");
                break;
        }
        // Each warehouse label shows an empty string when its warehouse object is missing.
        tv_warehouses.setText(bean.getInWarehouse() == null ? "" : bean.getInWarehouse().getOutletName());
        if ("8011".equals(bean.getStock_change_type())) {
            // Request lists are always sent out by the main shop.
            tv_storehouse.setText(App.getInstance().getOutletsBean_Mainshop() == null ? "" : App.getInstance().getOutletsBean_Mainshop().getOutlet_name());
        } else {
            tv_storehouse.setText(bean.getOut_warehouse() == null ? "" : bean.getOut_warehouse().getOutlet_name());
        }
        tv_updatedate.setText(bean.getTrans_date());
        // A null type is turned into "" because a switch on a null String throws
        // NullPointerException.
        String type = bean.getStock_change_type() == null ? "" : bean.getStock_change_type();
        switch (type) {
            case "8001":
                tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                break;
            case "8006":
                tv_type.setText(StringUtils.getString(R.string.Allocationandwarehousing));
                break;
            case "8012":
                tv_type.setText(StringUtils.getString(R.string.Distributionwarehousingbranchonly));
                break;
            case "8011":
                tv_type.setText(StringUtils.getString(R.string.Requestlistbranchonly));
                break;
            default:
                tv_type.setText("");
                break;
        }
        // The supplier label is set straight from the bean.
        tv_supplier.setText(bean.getSupplier_name());
        stockChangesItemsAdapter.updateView(bean);
    }

    /**
     * Each activity instance gets its own presenter.
     */
    @Override
    public CargoflowmanagementPresenter newP() {
        return new CargoflowmanagementPresenter();
    }
}
