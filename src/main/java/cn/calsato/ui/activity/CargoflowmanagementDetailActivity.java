/*
 * Shows stock-change documents of one type in a list with a detail panel, and lets the user
 * create, hold locally, delete, send, audit and add goods to them. At start-up the type and row
 * index come from the intent, the spinner's type list and both adapters are built, listeners are
 * attached, and the rows are loaded. Type "8011" reads locally stored orders from Hawk; any other
 * type asks the presenter. Every refresh goes through updateButtons or updateButtonsselected,
 * which replace stockChangesBeanList and call a filter that rebuilds the adapter list and fills
 * the header from one row. Row clicks and both filters apply the same status and type rules to
 * labels and buttons.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.net.model.GetStockChangesModel.DataBean.StockChangesBean;
import cn.calsato.net.model.GetStockChangesModel.DataBean.StockChangesBean.InWarehouseBean;
import cn.calsato.presenter.CargoflowmanagementDetailPresenter;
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
 * getP() returns the presenter made by newP(). The fields below are bound by Butter Knife from the
 * views of the layout that getLayoutId() names.
 */
public class CargoflowmanagementDetailActivity extends XActivity<CargoflowmanagementDetailPresenter> {
    /**
     * Public and static, so it can be reached without a reference to this activity. It is built in
     * initData(Bundle) with this activity as its context, and onDestroy sets it back to null.
     */
    public static DialogPlus progressDialog;

    @BindView(R.id.b_new_order)
    Button b_new_order;
    @BindView(R.id.b_add)
    Button b_add;
    @BindView(R.id.b_delete_order)
    Button b_delete_order;
    @BindView(R.id.s_type)
    Spinner s_type;
    @BindView(R.id.b_examine)
    Button b_examine;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_stockchanges)
    RecyclerView rv_stockchanges;
    @BindView(R.id.rv_stockChangeItems)
    RecyclerView rv_stockChangeItems;
    @BindView(R.id.et_barcode)
    EditText et_barcode;
    @BindView(R.id.tv_saleorderno_detail)
    TextView tv_saleorderno_detail;
    @BindView(R.id.tv_totalquantity_detail)
    TextView tv_totalquantity_detail;
    @BindView(R.id.tv_status_detail)
    TextView tv_status_detail;
    @BindView(R.id.b_batchadd)
    Button b_batchadd;
    @BindView(R.id.tv_updatedate)
    TextView tv_updatedate;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_warehouses)
    TextView tv_warehouses;
    @BindView(R.id.tv_storehouse)
    TextView tv_storehouse;
    @BindView(R.id.tv_expandreduce)
    ImageButton tv_expandreduce;
    /**
     * Toggled between VISIBLE and GONE by tv_expandreduce.
     */
    @BindView(R.id.ll_cargodetail)
    LinearLayout ll_cargodetail;
    @BindView(R.id.ll_supplier)
    LinearLayout ll_supplier;
    @BindView(R.id.tv_supplier)
    TextView tv_supplier;
    @BindView(R.id.b_batchadd_order)
    Button b_batchadd_order;
    /**
     * ll_cargo and ll_order are alternative panels. Type "8011" shows ll_order and every other
     * type shows ll_cargo, both at start-up and on a spinner change.
     */
    @BindView(R.id.ll_cargo)
    LinearLayout ll_cargo;
    @BindView(R.id.ll_order)
    LinearLayout ll_order;


    /**
     * Unfiltered rows for the current type source, either the Hawk store or rows handed to
     * updateButtons. The adapter never holds this list itself, only a new list filtered from it.
     * updateButtons and updateButtonsselected replace it.
     */
    private List<StockChangesBean> stockChangesBeanList = new ArrayList<>();
    /**
     * Top list of documents. Its selected index decides which document the examine, hold, delete
     * and send buttons act on.
     */
    private StockChangesAdapter stockChangesAdapter;
    /**
     * Item list for the one document shown in the detail panel.
     */
    private StockChangesItemsAdapter stockChangesItemsAdapter;
    /**
     * Replaced by the intent extra in initData() before anything reads it. After that it always
     * holds the value of the current spinner entry.
     */
    private String cargotype = "8001";
    /**
     * Spinner entries, in order: "all", "8001", "8006", plus "8012" only when is_mainshop is 0.
     * They are filled in initData() and handed to the spinner adapter in initViews().
     */
    private List<String> cargotypelist = new ArrayList<>();
    private Spinner_CargoTypeAdapter spinner_cargoTypeAdapter;
    /**
     * Row index from the intent, defaulting to 0. Only the first filterStockChanges pass uses it.
     */
    private int position;
    /**
     * True until the end of the first filterStockChanges call, so the intent position is applied
     * once.
     */
    private boolean iffirsttime = true;
    @BindView(R.id.et_barcode_order)
    EditText et_barcode_order;
    @BindView(R.id.b_temporarystorage_order)
    Button b_temporarystorage_order;
    @BindView(R.id.b_send_order)
    Button b_send_order;
    @BindView(R.id.b_add_order)
    Button b_add_order;


    @Override
    public int getLayoutId() {
        return R.layout.activity_cargoflowmanagementdetail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // setCancelable(false) means a back press does not close this dialog; only code that
        // dismisses it does. Dismissing it hides the soft keyboard.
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
        // The order matters. initData() fills cargotypelist, and initViews() needs that list for
        // the spinner adapter and creates stockChangesAdapter. initListeners() registers a click
        // listener on that adapter, so it must run after initViews().
        initData();
        initViews();
        initListeners();

        // index of the incoming type in the type list; unknown types fall back to "all"
        int index;
        switch (cargotype) {
            case "8001":
                index = 1;
                break;
            case "8006":
                index = 2;
                break;
            case "8012":
                index = 3;
                break;
            default:
                index = 0;
                break;
        }

        // Replaces cargotype with the spinner's own entry at index, so an unknown type becomes
        // "all". For example, type "8006" gives index 2, cargotype "8006" and spinner row 2.
        // Because cargotype now equals the selected entry, the spinner listener's inequality check
        // skips a second load.
        if(spinner_cargoTypeAdapter.getmList()!=null) {
            cargotype = spinner_cargoTypeAdapter.getmList().get(index);
            s_type.setSelection(index);
            // "8011" rows come only from the Hawk store for this company and outlet, with no
            // presenter call. updateButtons then filters them and fills the header.
            if(cargotype.equals("8011")){
                ll_cargo.setVisibility(View.GONE);
                ll_order.setVisibility(View.VISIBLE);
                stockChangesBeanList=Hawk.get("HAWK_KEY_CARGOORDER"+SettingsConstants.company_id+SettingsConstants.outlet_id);
                if(stockChangesBeanList==null){
                    stockChangesBeanList=new ArrayList<>();
                }
                updateButtons(stockChangesBeanList);

            }else{
                ll_order.setVisibility(View.GONE);
                ll_cargo.setVisibility(View.VISIBLE);
                getP().getStockChanges();
            }
        }
        // Subscribed last, after the first load has been started.
        initEvents();
    }

    /**
     * Subscribes this activity to the "clientpermissions" RxBus tag. The subscription lasts until
     * onDestroy unregisters it.
     */
    private void initEvents() {
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer o) {
                // Code 27 re-checks whether examining cargo-flow orders is still allowed and
                // closes the screen once it is not. Every other code is ignored.
                switch (o) {
                    case 27:
                        if (!App.getInstance().getClientPermissionsBean().isCargoflowExamineOrderEnabled()) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops RxBus callbacks from reaching a destroyed activity. Clearing the
        // static dialog drops the reference it holds to this activity.
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        progressDialog = null;
    }

    /**
     * Reads the type and start row from the intent, then builds the spinner list and preloads the
     * stored "8011" orders.
     */
    private void initData() {
        cargotype = getIntent().getStringExtra("CARGOFLOWMANAGEMENTTYPE");
        position = getIntent().getIntExtra("CARGOFLOWMANAGEMENTPOSITION", 0);

        cargotypelist.add("all");
        cargotypelist.add("8001");
        cargotypelist.add("8006");
        // The spinner gets a fourth entry only when is_mainshop is 0.
        if (App.getInstance().getGetSettingModel().getData().getIs_mainshop() == 0) {
            cargotypelist.add("8012");
        }

        // The store key appends SettingsConstants.company_id and outlet_id, so each company and
        // outlet pair has its own list. A missing entry comes back as null and is replaced by an
        // empty list.
        stockChangesBeanList=Hawk.get("HAWK_KEY_CARGOORDER"+SettingsConstants.company_id+SettingsConstants.outlet_id);
        if(stockChangesBeanList==null){
            stockChangesBeanList=new ArrayList<>();
        }


    }

    /**
     * Every network error shows the same short toast; the NetError details are not used.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The result code is set before finish so the calling screen receives
                // RESULTCODE_CARGOFLOWMANAGEMENT.
                setResult(IntentConstants.RESULTCODE_CARGOFLOWMANAGEMENT);
                finish();
            }
        });
        s_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection the spinner reports is the type initData already loaded.
                if (spinner_cargoTypeAdapter.getmList() != null && !spinner_cargoTypeAdapter.getmList().get(position).equals(cargotype)) {
                    // Repeats the start-up branch of initData(Bundle). "8011" rereads the stored
                    // orders and refreshes through updateButtons, while any other type asks the
                    // presenter again.
                    cargotype = spinner_cargoTypeAdapter.getmList().get(position);
                    if(cargotype.equals("8011")){
                        ll_cargo.setVisibility(View.GONE);
                        ll_order.setVisibility(View.VISIBLE);
                        stockChangesBeanList=Hawk.get("HAWK_KEY_CARGOORDER"+SettingsConstants.company_id+SettingsConstants.outlet_id);
                        if(stockChangesBeanList==null){
                            stockChangesBeanList=new ArrayList<>();
                        }
                        updateButtons(stockChangesBeanList);

                    }else{
                        ll_order.setVisibility(View.GONE);
                        ll_cargo.setVisibility(View.VISIBLE);
                        getP().getStockChanges();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        b_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The barcode text is passed to the presenter as typed, including an empty string.
                // b_add_order does the same with et_barcode_order.
                getP().addproduct(et_barcode.getText().toString());
            }
        });
        // Fills the header and item list from the clicked row. The first branch handles non-"8011"
        // types and the second handles "8011" orders.
        stockChangesAdapter.setOnItemClickListener(new StockChangesAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder vh, int position) {
                if(!cargotype.equals("8011")) {
                    StockChangesBean stockChangesBean = stockChangesAdapter.getstockChangesBeans().get(position);
                    tv_saleorderno_detail.setText(stockChangesBean.getStock_change_no());
                    // The total is the sum of item quantities through CalculationUtils.add. For
                    // example, items with 2 and 3.5 give 5.5, which NumberUtils.formatTotalqty
                    // then formats. An empty item list gives 0.
                    double totalqty = 0;
                    for (int i = 0; i < stockChangesBean.getStock_change_items().size(); i++) {
                        totalqty = CalculationUtils.add(totalqty, stockChangesBean.getStock_change_items().get(i).getQty());
                    }
                    tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty) + "");

                    // Statuses 0 and 1 toggle the audit buttons. Statuses 2 to 4 enable or disable
                    // b_new_order and b_send_order instead. Any other status changes neither the
                    // label nor the buttons.
                    switch (stockChangesBean.getStatus()) {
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
                    // A null warehouse clears the label, so the previous row's name does not stay
                    // on screen.
                    if(stockChangesBean.getInWarehouse()==null){
                        tv_warehouses.setText("");
                    }else{
                        tv_warehouses.setText(stockChangesBean.getInWarehouse().getOutletName());
                    }
                    if(stockChangesBean.getOut_warehouse()==null){
                        tv_storehouse.setText("");
                    }else{
                        tv_storehouse.setText(stockChangesBean.getOut_warehouse().getOutlet_name());
                    }
                    tv_updatedate.setText(stockChangesBean.getTrans_date());
                    // A type outside the four cases leaves tv_type showing the previous text. Only
                    // "8001" touches the supplier row, and only to make it visible.
                    switch (stockChangesBean.getStock_change_type()) {
                        case "8001":
                            tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                            ll_supplier.setVisibility(View.VISIBLE);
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

                    }

                    tv_supplier.setText(stockChangesBean.getSupplier_name());
                    // Loads the clicked document's items into the lower list.
                    stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(position));
                }else{
                    // The "8011" branch differs in three ways: tv_storehouse always shows the main
                    // shop's name, statuses 0 and 1 leave the buttons as they are, and it toggles
                    // the delete button.
                    StockChangesBean stockChangesBean = stockChangesAdapter.getstockChangesBeans().get(position);
                    tv_saleorderno_detail.setText(stockChangesBean.getStock_change_no());
                    tv_storehouse.setText(App.getInstance().getOutletsBean_Mainshop().getOutlet_name());
                    double totalqty = 0;
                    for (int i = 0; i < stockChangesBean.getStock_change_items().size(); i++) {
                        totalqty = CalculationUtils.add(totalqty, stockChangesBean.getStock_change_items().get(i).getQty());
                    }
                    tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty) + "");

                    switch (stockChangesBean.getStatus()) {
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
                    if(stockChangesBean.getInWarehouse()==null){
                        tv_warehouses.setText("");
                    }else{
                        tv_warehouses.setText(stockChangesBean.getInWarehouse().getOutletName());
                    }

                    tv_updatedate.setText(stockChangesBean.getTrans_date());
                    switch (stockChangesBean.getStock_change_type()) {
                        case "8001":
                            tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                            ll_supplier.setVisibility(View.VISIBLE);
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

                    }

                    tv_supplier.setText(stockChangesBean.getSupplier_name());

                    stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(position));
                    // Delete is offered only for a status-3 document, one that has been held in
                    // the local store and not yet sent. The status is read from the adapter's
                    // selected index rather than from the click position.
                    if(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3){
                        b_delete_order.setVisibility(View.VISIBLE);
                    }else{
                        b_delete_order.setVisibility(View.GONE);
                    }
                }
            }
        });

        b_examine.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The audit request is sent only when the selected document has a non-null,
                // non-empty item list. Otherwise a toast explains that products are required.
                if(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_items()!=null&&stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_items().size()!=0) {
                    getP().checkStockChanges(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
                }else{
                    ToastUtils.showToastShort(R.string.productscannotbenull);
                }
            }
        });

        b_batchadd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Both batch-add buttons open the same add-goods dialog for this activity.
                StockChangesDialog.showAddGoodDialog(CargoflowmanagementDetailActivity.this);
            }
        });

        // Creates an unsaved "8011" order for the logged-in outlet, with no items, and puts it at
        // the top of the list. It is not written to Hawk until b_temporarystorage_order is
        // pressed.
        b_new_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                StockChangesBean stockChangesBean=new StockChangesBean();
                InWarehouseBean inWarehouseBean=new InWarehouseBean();
                inWarehouseBean.setOutletId(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_id());
                inWarehouseBean.setOutletName(App.getInstance().getLoginModel().getData().getLogined_outlet().getOutlet_name());
                stockChangesBean.setInWarehouse(inWarehouseBean);
                stockChangesBean.setStock_change_items(new ArrayList<StockChangesBean.StockChangeItemsBean>());
                // nextInt(99999) gives 0 to 99998, so the number has 1 to 5 digits and is
                // left-padded to 5. For example, 42 becomes "00042".
                String rand = new Random().nextInt(99999) + "";
                int random_length = rand.length();
                for (int i = 0; i < 5 - random_length; i++) {
                    rand = "0" + rand;
                }
                // The document number is the current time in milliseconds followed by the five
                // padded digits.
                stockChangesBean.setStock_change_no(System.currentTimeMillis() + rand);
                // Status 2 is shown as not saved and disables b_new_order and b_send_order when
                // the row is displayed.
                stockChangesBean.setStatus(2);
                stockChangesBean.setTrans_date(TimeUtils.date2SALEORDERSString(new Date()));
                stockChangesBean.setStock_change_type("8011");
                // Index 0 makes the new order the first filtered row, which updateButtons then
                // selects. This holds only when cargotype is "8011" or "all"; otherwise the filter
                // leaves it out.
                getStockChangesAdapter().getstockChangesBeans().add(0,stockChangesBean);
                updateButtons(getStockChangesAdapter().getstockChangesBeans());
            }
        });
        b_add_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().addproduct(et_barcode_order.getText().toString());
            }
        });
        b_temporarystorage_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Holding is refused while the detail panel has no items.
                if(stockChangesItemsAdapter.getstockChangeItemsBeans()==null||stockChangesItemsAdapter.getstockChangeItemsBeans().size()==0){
                    ToastUtils.showToastShort(R.string.notaddgoodsyet);
                }else{
                    // Rereads the store so the write merges into the latest saved orders and does
                    // not overwrite them with the possibly filtered adapter list.
                    List<StockChangesBean> stockChangesBeans=Hawk.get("HAWK_KEY_CARGOORDER"+SettingsConstants.company_id+SettingsConstants.outlet_id);
                    if(stockChangesBeans==null){
                        stockChangesBeans=new ArrayList<>();
                    }
                    boolean update=false;
                    // Matches by document number. An order already held is replaced in place with
                    // status 3, and only the first match is changed.
                    for(int i=0;i<stockChangesBeans.size();i++){
                        if(stockChangesBeans.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())){
                            update=true;
                            stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                            stockChangesBeans.set(i,stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
                            Hawk.put("HAWK_KEY_CARGOORDER"+SettingsConstants.company_id+SettingsConstants.outlet_id,stockChangesBeans);
                            updateButtons(stockChangesBeans);
                            ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                            break;
                        }
                    }
                    // An order not held yet gets status 3 and is inserted at the front of the
                    // stored list.
                    if(!update){
                        stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).setStatus(3);
                        stockChangesBeans.add(0,stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
                        Hawk.put("HAWK_KEY_CARGOORDER"+SettingsConstants.company_id+SettingsConstants.outlet_id,stockChangesBeans);
                        // updateButtons receives the stored list, so the screen now shows only
                        // stored orders. Any unsaved order created with b_new_order is no longer
                        // listed.
                        updateButtons(stockChangesBeans);
                        ToastUtils.showToastShort(R.string.transferoutofstock_temporarystoragesuccessfully);
                    }
                }
            }
        });
        b_delete_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Removes the held copy with the selected document number, writes the list back,
                // then drops the selected row from the adapter list and refreshes from that list.
                // Only the first matching entry is removed.
                List<StockChangesBean> stockChangesBeans=Hawk.get("HAWK_KEY_CARGOORDER"+SettingsConstants.company_id+SettingsConstants.outlet_id);
                for(int i=0;i<stockChangesBeans.size();i++){
                    if(stockChangesBeans.get(i).getStock_change_no().equals(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStock_change_no())){
                        stockChangesBeans.remove(i);
                        Hawk.put("HAWK_KEY_CARGOORDER"+SettingsConstants.company_id+SettingsConstants.outlet_id,stockChangesBeans);
                        stockChangesAdapter.getstockChangesBeans().remove(stockChangesAdapter.getSelected());
                        updateButtons(stockChangesAdapter.getstockChangesBeans());
                        break;
                    }
                }
            }
        });

        b_batchadd_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                StockChangesDialog.showAddGoodDialog(CargoflowmanagementDetailActivity.this);
            }
        });

        b_send_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button is disabled before the call, so a second tap cannot send the same
                // document again. The button itself is passed to the presenter along with the
                // selected document.
                v.setEnabled(false);
                getP().sendStockChange(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()),v);
            }
        });

        tv_expandreduce.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A panel that is INVISIBLE matches neither branch and stays as it is.
                if (ll_cargodetail.getVisibility() == View.GONE) {
                    ll_cargodetail.setVisibility(View.VISIBLE);
                    ((ImageButton) v).setImageResource(R.drawable.icon_reduce);
                } else if (ll_cargodetail.getVisibility() == View.VISIBLE) {
                    ll_cargodetail.setVisibility(View.GONE);
                    ((ImageButton) v).setImageResource(R.drawable.icon_dropdownlist);
                }
            }
        });

    }


    /**
     * Creates both lists with vertical layouts and a 1-pixel divider that also follows the last
     * row, then binds the spinner to cargotypelist.
     */
    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_stockchanges.setLayoutManager(layoutManager);
        stockChangesAdapter = new StockChangesAdapter(this);
        rv_stockchanges.setAdapter(stockChangesAdapter);
        rv_stockchanges.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        rv_stockChangeItems.setLayoutManager(layoutManager2);
        stockChangesItemsAdapter = new StockChangesItemsAdapter(this);
        rv_stockChangeItems.setAdapter(stockChangesItemsAdapter);
        rv_stockChangeItems.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        spinner_cargoTypeAdapter = new Spinner_CargoTypeAdapter(context, cargotypelist);
        s_type.setAdapter(spinner_cargoTypeAdapter);
    }


    /**
     * Keeps the rows whose type equals cargotype, or every row when it is "all". For example,
     * types [8001, 8006, 8001] with "8001" keep rows 0 and 2, while "8012" keeps none and clears
     * the header. It then selects row 0 and shows it.
     */
    private void filterStockChanges(String cargotype) {
        List<StockChangesBean> list = new ArrayList<>();
        for (int i = 0; i < stockChangesBeanList.size(); i++) {
            if (stockChangesBeanList.get(i).getStock_change_type().equals(cargotype)) {
                list.add(stockChangesBeanList.get(i));
            } else if (cargotype.equals("all")) {
                list.add(stockChangesBeanList.get(i));
            }
        }
        stockChangesAdapter.updateView(list);
        // The selection is reset to row 0 on every call, so a refresh through updateButtons
        // forgets the previously selected row.
        stockChangesAdapter.setSelection(0);
        if (list.size() > 0) {
            StockChangesBean stockChangesBean = stockChangesAdapter.getstockChangesBeans().get(0);
            tv_saleorderno_detail.setText(stockChangesBean.getStock_change_no());
            // This sets the main shop's name for every type. For non-"8011" types, only the
            // first-pass block below replaces it with the out warehouse.
            tv_storehouse.setText(App.getInstance().getOutletsBean_Mainshop().getOutlet_name());
            double totalqty = 0;
            for (int i = 0; i < stockChangesBean.getStock_change_items().size(); i++) {
                totalqty = CalculationUtils.add(totalqty, stockChangesBean.getStock_change_items().get(i).getQty());
            }
            tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty) + "");

            switch (stockChangesBean.getStatus()) {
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
            if(stockChangesBean.getInWarehouse()==null){
                tv_warehouses.setText("");
            }else{
                tv_warehouses.setText(stockChangesBean.getInWarehouse().getOutletName());
            }

            tv_updatedate.setText(stockChangesBean.getTrans_date());
            switch (stockChangesBean.getStock_change_type()) {
                case "8001":
                    tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                    ll_supplier.setVisibility(View.VISIBLE);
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

            }
            tv_supplier.setText(stockChangesBean.getSupplier_name());

            stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(0));
            // The delete button follows the selected row here too: visible for status 3, hidden
            // otherwise.
            if(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3){
                b_delete_order.setVisibility(View.VISIBLE);
            }else{
                b_delete_order.setVisibility(View.GONE);
            }
        } else {
            // With no rows, every header field is cleared and the audit buttons are hidden.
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
            // An empty StockChangesBean empties the item list without leaving the previous
            // document's items on screen.
            stockChangesItemsAdapter.updateView(new StockChangesBean());
        }
        // Only the first filter pass after the screen opens shows the row at the position passed
        // in the intent instead of row 0. That position indexes the filtered list; when that list
        // is shorter (or empty), the pass keeps what the branch above showed.
        if (iffirsttime && position < stockChangesAdapter.getstockChangesBeans().size()) {
            // The same header rules as a row click, applied to row position. For non-"8011" types,
            // tv_storehouse now shows the out warehouse, or stays blank when there is none.
            if(!cargotype.equals("8011")) {
                StockChangesBean stockChangesBean = stockChangesAdapter.getstockChangesBeans().get(position);
                tv_saleorderno_detail.setText(stockChangesBean.getStock_change_no());
                double totalqty = 0;
                for (int i = 0; i < stockChangesBean.getStock_change_items().size(); i++) {
                    totalqty = CalculationUtils.add(totalqty, stockChangesBean.getStock_change_items().get(i).getQty());
                }
                tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty) + "");

                switch (stockChangesBean.getStatus()) {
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
                if(stockChangesBean.getInWarehouse()==null){
                    tv_warehouses.setText("");
                }else{
                    tv_warehouses.setText(stockChangesBean.getInWarehouse().getOutletName());
                }

                if(stockChangesBean.getOut_warehouse()==null){
                    tv_storehouse.setText("");
                }else{
                    tv_storehouse.setText(stockChangesBean.getOut_warehouse().getOutlet_name());
                }
                tv_updatedate.setText(stockChangesBean.getTrans_date());
                switch (stockChangesBean.getStock_change_type()) {
                    case "8001":
                        tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                        ll_supplier.setVisibility(View.VISIBLE);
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

                }
                tv_supplier.setText(stockChangesBean.getSupplier_name());

                stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(position));
            }else{
                StockChangesBean stockChangesBean = stockChangesAdapter.getstockChangesBeans().get(position);
                tv_saleorderno_detail.setText(stockChangesBean.getStock_change_no());
                tv_storehouse.setText(App.getInstance().getOutletsBean_Mainshop().getOutlet_name());
                double totalqty = 0;
                for (int i = 0; i < stockChangesBean.getStock_change_items().size(); i++) {
                    totalqty = CalculationUtils.add(totalqty, stockChangesBean.getStock_change_items().get(i).getQty());
                }
                tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty) + "");

                switch (stockChangesBean.getStatus()) {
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
                if(stockChangesBean.getInWarehouse()==null){
                    tv_warehouses.setText("");
                }else{
                    tv_warehouses.setText(stockChangesBean.getInWarehouse().getOutletName());
                }

                tv_updatedate.setText(stockChangesBean.getTrans_date());
                switch (stockChangesBean.getStock_change_type()) {
                    case "8001":
                        tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                        ll_supplier.setVisibility(View.VISIBLE);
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

                }

                tv_supplier.setText(stockChangesBean.getSupplier_name());

                stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(position));
                if(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3){
                    b_delete_order.setVisibility(View.VISIBLE);
                }else{
                    b_delete_order.setVisibility(View.GONE);
                }
            }
        }
        // Cleared on the first call whatever branch ran, so later filters always start at row 0.
        iffirsttime = false;
    }


    @Override
    public CargoflowmanagementDetailPresenter newP() {
        // Creates the presenter that getP() returns.
        return new CargoflowmanagementDetailPresenter();
    }

    /**
     * Returns the live unfiltered list, not a copy, so changes made through it are seen by the
     * next filter.
     */
    public List<StockChangesBean> getStockChangesBeanList() {
        return stockChangesBeanList;
    }

    /**
     * Returns the adapter itself. b_new_order adds rows directly to its list.
     */
    public StockChangesAdapter getStockChangesAdapter() {
        return stockChangesAdapter;
    }

    /**
     * Replaces the unfiltered list, sets the button visibility for an empty or non-empty list,
     * then filters by the current type and shows row 0.
     */
    public void updateButtons(List<StockChangesBean> stockChanges){
        stockChangesBeanList=stockChanges;
        if(stockChangesBeanList.size()==0){
            // With no rows, every action button is hidden and both lists are emptied before
            // filtering. Filtering an empty list then clears the header.
            b_batchadd.setVisibility(View.GONE);
            b_examine.setVisibility(View.INVISIBLE);
            b_delete_order.setVisibility(View.GONE);

            b_batchadd_order.setVisibility(View.GONE);
            b_temporarystorage_order.setVisibility(View.GONE);
            stockChangesAdapter.updateView(new ArrayList<StockChangesBean>());
            stockChangesItemsAdapter.updateView(new StockChangesBean());

        }else{
            b_batchadd.setVisibility(View.VISIBLE);
            b_examine.setVisibility(View.VISIBLE);
            // The delete button starts hidden; the filter shows it again only when the displayed
            // row has status 3.
            b_delete_order.setVisibility(View.GONE);

            b_batchadd_order.setVisibility(View.VISIBLE);
            b_temporarystorage_order.setVisibility(View.VISIBLE);
        }
        filterStockChanges(cargotype);
    }
    /**
     * The same as updateButtons, except that the filter keeps the adapter's current selected index
     * instead of returning to row 0.
     */
    public void updateButtonsselected(List<StockChangesBean> stockChanges){
        stockChangesBeanList=stockChanges;
        if(stockChangesBeanList.size()==0){
            b_batchadd.setVisibility(View.GONE);
            b_examine.setVisibility(View.INVISIBLE);
            b_delete_order.setVisibility(View.GONE);

            b_batchadd_order.setVisibility(View.GONE);
            b_temporarystorage_order.setVisibility(View.GONE);
            stockChangesAdapter.updateView(new ArrayList<StockChangesBean>());
            stockChangesItemsAdapter.updateView(new StockChangesBean());

        }else{
            b_batchadd.setVisibility(View.VISIBLE);
            b_examine.setVisibility(View.VISIBLE);
            b_delete_order.setVisibility(View.GONE);

            b_batchadd_order.setVisibility(View.VISIBLE);
            b_temporarystorage_order.setVisibility(View.VISIBLE);
        }
        filterStockChangesselected(cargotype);
    }

    /**
     * Builds the same filtered list as filterStockChanges but reads the adapter's selected index
     * after updateView. The header therefore shows whatever row sits at that index in the new
     * list, and the intent position is not applied.
     */
    private void filterStockChangesselected(String cargotype) {
        List<StockChangesBean> list = new ArrayList<>();
        for (int i = 0; i < stockChangesBeanList.size(); i++) {
            if (stockChangesBeanList.get(i).getStock_change_type().equals(cargotype)) {
                list.add(stockChangesBeanList.get(i));
            } else if (cargotype.equals("all")) {
                list.add(stockChangesBeanList.get(i));
            }
        }
        stockChangesAdapter.updateView(list);
        // Reapplies the current selected index after the list is replaced, so the same position
        // stays highlighted.
        stockChangesAdapter.setSelection(stockChangesAdapter.getSelected());
        if (list.size() > 0) {
            StockChangesBean stockChangesBean = stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected());
            tv_saleorderno_detail.setText(stockChangesBean.getStock_change_no());
            // As in filterStockChanges, tv_storehouse always shows the main shop's name here,
            // whatever the document type.
            tv_storehouse.setText(App.getInstance().getOutletsBean_Mainshop().getOutlet_name());
            double totalqty = 0;
            for (int i = 0; i < stockChangesBean.getStock_change_items().size(); i++) {
                totalqty = CalculationUtils.add(totalqty, stockChangesBean.getStock_change_items().get(i).getQty());
            }
            tv_totalquantity_detail.setText(NumberUtils.formatTotalqty(totalqty) + "");

            switch (stockChangesBean.getStatus()) {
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
            if(stockChangesBean.getInWarehouse()==null){
                tv_warehouses.setText("");
            }else{
                tv_warehouses.setText(stockChangesBean.getInWarehouse().getOutletName());
            }

            tv_updatedate.setText(stockChangesBean.getTrans_date());
            switch (stockChangesBean.getStock_change_type()) {
                case "8001":
                    tv_type.setText(StringUtils.getString(R.string.Purchaseandwarehousing));
                    ll_supplier.setVisibility(View.VISIBLE);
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

            }
            tv_supplier.setText(stockChangesBean.getSupplier_name());

            stockChangesItemsAdapter.updateView(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()));
            if(stockChangesAdapter.getstockChangesBeans().get(stockChangesAdapter.getSelected()).getStatus()==3){
                b_delete_order.setVisibility(View.VISIBLE);
            }else{
                b_delete_order.setVisibility(View.GONE);
            }
        } else {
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
            stockChangesItemsAdapter.updateView(new StockChangesBean());
        }
    }

    /**
     * Public way to ask the presenter for fresh data, the same call that start-up and the spinner
     * make for non-"8011" types.
     */
    public void getStockChanges(){
        getP().getStockChanges();
    }

}
