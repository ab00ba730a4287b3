/*
 * Shows a product list for label printing: entries passed to defaultload fill a category spinner,
 * products load page by page into a selectable list, and the selected rows go to label printing.
 * The screen has three modes kept in operationtype: listing, text search and barcode scan. page,
 * type and key record the current query so that pull-to-refresh and load-more can repeat it
 * through the presenter. initViews must run before initListeners, because the listeners are
 * attached to the product adapter created there. A permission event from RxBus can close the
 * screen, and the subscription is dropped in onDestroy.
 */
package cn.calsato.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.presenter.ProductsandStockPresenter;
import cn.calsato.ui.adapter.ProductsandStock_CategoriesAdapter;
import cn.calsato.ui.adapter.ProductsandStock_ProductsAdapter;
import cn.calsato.ui.adapter.Spinner_TemplatesAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.BeepManager;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.ProductandstockSpinner;

import com.blankj.rxbus.RxBus;
import com.king.zxing.CaptureActivity;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ProductsandStockActivity extends XActivity<ProductsandStockPresenter> {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.rv_categories)
    RecyclerView rv_categories;

    @BindView(R.id.cb_products)
    CheckBox cb_products;

    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.b_search)
    Button b_search;
    @BindView(R.id.b_scanbarcode)
    ImageButton b_scanbarcode;

    @BindView(R.id.rv_products)
    RecyclerView rv_products;

    @BindView(R.id.b_printlabel)
    Button b_printlabel;

    @BindView(R.id.s_templates)
    Spinner s_templates;

    @BindView(R.id.tv_colorsize)
    TextView tv_colorsize;

    @BindView(R.id.s_productandstock)
    ProductandstockSpinner s_productandstock;

    @BindView(R.id.trl_products)
    TwinklingRefreshLayout trl_products;

    /**
     * Template chosen in s_templates and handed to printing; it stays null until that spinner
     * reports a selection.
     */
    private PRINTER_LBLBean.TemplatesBean templatesBean;

    private ProductsandStock_CategoriesAdapter productsandStock_categoriesAdapter;
    private ProductsandStock_ProductsAdapter productsandStock_productsAdapter;

    /**
     * page and type are static, so every instance of this screen shares them and they outlive it.
     * page counts from 0, and type is 0 for a first-page request and 1 for a load-more, as passed
     * to the presenter.
     */
    public static int page = 0;
    public static int type = 0;
    public int operationtype = 0;//0代表查看，1代表搜索，2代表扫码
    /**
     * Last search text or scanned code. It starts empty, so the search in defaultload runs with an
     * empty key until the user searches or scans, and refresh and load-more reuse it in modes 1
     * and 2.
     */
    private String key = "";

    private BeepManager beepManager;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initViews creates productsandStock_productsAdapter, which initListeners attaches a
        // listener to, so this order is needed.
        initViews();
        initListeners();
        //预处理网数据(调接口)
        doP();
        //订阅权限变更事件
        initEvents();
    }

    private void initEvents() {
        // Listens on the "clientpermissions" tag and closes the screen only when the event value
        // is 36 and the product-and-stock permission is off at that moment.
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer clientpermissionsitem) {
                if (clientpermissionsitem == 36 &&
                        !App.getInstance().getClientPermissionsBean().isProductandStocksEnabled()) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the subscription made in initEvents so that no later event reaches this finished
        // activity.
        RxBus.getDefault().unregister(this);
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        b_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Setting search mode before moving the spinner to 0 lets the spinner callback
                // ignore that reset.
                operationtype = 1;
                s_productandstock.setSelection(0);
                key = et_search.getText().toString();
                page = 0;
                type = 0;
                // Page 0 with type 0 starts a fresh result for the typed text.
                getP().getProducts_search(key, productsandStock_productsAdapter, page, type, trl_products);
            }
        });

        s_productandstock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // In search or scan mode the spinner already sits at position 0, so a callback for
                // position 0 comes from the reset done by search or scan and must not reload.
                if (i == 0 && operationtype != 0) {
                    return;
                }
                // Any other position, or position 0 while already listing, returns to list mode
                // and reloads from page 0.
                operationtype = 0;
                if (i == 0) {
                    page = 0;
                    type = 0;
                    getP().getProducts_itemsAll(productsandStock_productsAdapter, page, type, trl_products);
                } else if (i > 0) {
                    page = 0;
                    type = 0;
                    // Position 0 loads without a category, so position i maps to list index i - 1;
                    // for example, position 3 loads the category of getList().get(2).
                    getP().getProducts_items(s_productandstock.getList().get(i - 1).getCategory_id(), productsandStock_productsAdapter, page, type, trl_products);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        productsandStock_productsAdapter.setOnItemClickListener(new ProductsandStock_ProductsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // A tap both flips the row's selected flag and opens the detail screen.
                if (!productsandStock_productsAdapter.isSelected.get(position)) {
                    productsandStock_productsAdapter.isSelected.put(position, true);
                    productsandStock_productsAdapter.notifyItemChanged(position);
                } else {
                    productsandStock_productsAdapter.isSelected.put(position, false);
                    productsandStock_productsAdapter.notifyItemChanged(position);
                }


                Intent intent = new Intent(ProductsandStockActivity.this, ProductsandStock_DetailActivity.class);
                // The detail screen receives the product through a static field that is set just
                // before it starts.
                ProductsandStock_DetailActivity.product = productsandStock_productsAdapter.getList().get(position);
                startActivity(intent);

            }
        });

        cb_products.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking clears every row, whatever was changed by hand in between.
                if (b) {
                    all();
                } else {
                    none();
                }
            }
        });

        b_printlabel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The retry count is set first, then printing gets the adapter's selected
                // products, the chosen template and the adapter's print counts.
                HomeSettleFragment.getInstance().setRetrytimes(5, false);//设置真正的错误重试次数
                HomeSettleFragment.getInstance().printProductsLabels(productsandStock_productsAdapter.getSelectedList(), templatesBean, productsandStock_productsAdapter.getSelectedprintnumsList());
            }
        });

        b_scanbarcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkCameraPermissions();
            }
        });

        trl_products.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Refresh repeats the current mode's query from page 0 with type 0. In list mode
                // it reads the category from the spinner's current position; in search or scan
                // mode it uses key.
                if (operationtype == 0) {
                    if (s_productandstock.getSelectedItemPosition() == 0) {
                        page = 0;
                        type = 0;
                        getP().getProducts_itemsAll(productsandStock_productsAdapter, page, type, trl_products);
                    } else if (s_productandstock.getSelectedItemPosition() > 0) {
                        page = 0;
                        type = 0;
                        getP().getProducts_items(s_productandstock.getList().get(s_productandstock.getSelectedItemPosition() - 1).getCategory_id(), productsandStock_productsAdapter, page, type, trl_products);
                    }
                } else if (operationtype == 1) {
                    page = 0;
                    type = 0;
                    getP().getProducts_search(key, productsandStock_productsAdapter, page, type, trl_products);
                } else if (operationtype == 2) {
                    page = 0;
                    type = 0;
                    getP().getProducts_search_by_scan(key, productsandStock_productsAdapter, page, type, trl_products);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more asks for the next page with type 1 in the same mode; after a search,
                // two load-mores request page 2 for the same key.
                if (operationtype == 0) {
                    if (s_productandstock.getSelectedItemPosition() == 0) {
                        page++;
                        type = 1;
                        getP().getProducts_itemsAll(productsandStock_productsAdapter, page, type, trl_products);
                    } else if (s_productandstock.getSelectedItemPosition() > 0) {
                        page++;
                        type = 1;
                        getP().getProducts_items(s_productandstock.getList().get(s_productandstock.getSelectedItemPosition() - 1).getCategory_id(), productsandStock_productsAdapter, page, type, trl_products);
                    }
                } else if (operationtype == 1) {
                    page++;
                    type = 1;
                    getP().getProducts_search(key, productsandStock_productsAdapter, page, type, trl_products);
                } else if (operationtype == 2) {
                    page++;
                    type = 1;
                    getP().getProducts_search_by_scan(key, productsandStock_productsAdapter, page, type, trl_products);
                }
            }
        });

    }

    private void doP() {
        getP().getCategories(productsandStock_categoriesAdapter);
    }

    private void initViews() {
        //设置上拉刷新下拉加载更多
        trl_products.setEnableRefresh(true);
        trl_products.setEnableLoadmore(true);
        trl_products.setAutoLoadMore(true);

        // Gives the beep and vibration for results from the built-in scanner.
        beepManager = new BeepManager(this);

        //设置产品列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_products.setLayoutManager(linearLayoutManager);
        // Starts with an empty list, and the presenter calls receive this adapter to fill it.
        productsandStock_productsAdapter = new ProductsandStock_ProductsAdapter(ProductsandStockActivity.this, new ArrayList<PRODUCTS>());
        rv_products.setAdapter(productsandStock_productsAdapter);
        rv_products.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1)
                .showLastDivider()
                .build());

        //设置产品打印
        Spinner_TemplatesAdapter spinner_templatesAdapter = new Spinner_TemplatesAdapter(context, App.getInstance().getPrinter_lblBean().getTemplates());
        s_templates.setAdapter(spinner_templatesAdapter);
        s_templates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // templatesBean follows the spinner position as an index into the adapter's
                // template list, and is left unchanged while that list is null.
                if (spinner_templatesAdapter.getmList() != null)
                    templatesBean = spinner_templatesAdapter.getmList().get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // tv_colorsize is hidden when the settings model or its data is missing, and shown only
        // for the two industry codes below.
        if (App.getInstance().getGetSettingModel() == null || App.getInstance().getGetSettingModel().getData() == null) {
            tv_colorsize.setVisibility(View.GONE);
        } else {
            //根据行业判断是否显示调整尺码
            if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1001") || App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                tv_colorsize.setVisibility(View.VISIBLE);
            } else
                tv_colorsize.setVisibility(View.GONE);
        }
    }

    //设置为全选
    public void all() {
        // Marks indices 0 to size - 1 in isSelected, then redraws once; on an empty list nothing
        // is marked, but the redraw still runs.
        for (int i = 0; i < productsandStock_productsAdapter.getList().size(); i++) {
            productsandStock_productsAdapter.isSelected.put(i, true);
        }
        productsandStock_productsAdapter.notifyDataSetChanged();
    }

    // Clears every loaded row, then redraws the whole list once.
    public void none() {
        for (int i = 0; i < productsandStock_productsAdapter.getList().size(); i++) {
            productsandStock_productsAdapter.isSelected.put(i, false);
        }
        productsandStock_productsAdapter.notifyDataSetChanged();
    }


    @Override
    public ProductsandStockPresenter newP() {
        return new ProductsandStockPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_productsandstock;
    }


    /**
     * Installs the given entries as the category spinner's adapter and list, resets to list mode
     * at page 0 and position 0, then runs a search with the current key.
     */
    public void defaultload(List<PRODUCTS> productses) {
        operationtype = 0;
        page = 0;
        type = 0;
        productsandStock_categoriesAdapter = new ProductsandStock_CategoriesAdapter(context, productses);
        s_productandstock.setAdapter(productsandStock_categoriesAdapter);
        s_productandstock.setList(productses);
        s_productandstock.setSelection(0);

        getP().getProducts_search(key, productsandStock_productsAdapter, page, type, trl_products);
    }

    /**
     * EasyPermissions calls this method again once request code 2 is granted, matching the request
     * made at the end, so scanning starts without a second tap.
     */
    @AfterPermissionGranted(2)
    public void checkCameraPermissions() {
        // Stops with a toast when the presenter reports the camera disabled, before any permission
        // check or request.
        if (!getP().checkCameraEnable()) {
            ToastUtils.showToastShort(R.string.mainactivity_camera_is_disabled);
            return;
        }
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {

            // On devices whose brand property is SUNMI, that device's scanner app is started by
            // action and package with its settings and album buttons hidden; elsewhere the zxing
            // CaptureActivity is used. Both use REQUESTCODE_SCANCODE, so onActivityResult handles
            // either one.
            String brand = SystemProperties.get("ro.product.brand");
            if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                //启动SUNMI的扫码
                Intent intent = new Intent("com.summi.scan");
                intent.setPackage("com.sunmi.sunmiqrcodescanner");
                intent.putExtra("IS_SHOW_SETTING", false);// 是否显示设置按钮 true显示false不显示
                intent.putExtra("IS_SHOW_ALBUM", false);// 是否显示从相册选择按钮 true显示false不显示
                startActivityForResult(intent, IntentConstants.REQUESTCODE_SCANCODE);
            } else {
                //启动CaptureActivity
                Intent newIntent = new Intent(context, CaptureActivity.class);
                startActivityForResult(newIntent, IntentConstants.REQUESTCODE_SCANCODE);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera), 2, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码成功处理扫码结果
        if (requestCode == IntentConstants.REQUESTCODE_SCANCODE && data != null) {
            String brand = SystemProperties.get("ro.product.brand");
            // Scan mode is set before the spinner moves to 0, so the spinner callback ignores that
            // reset and later refreshes repeat the scan search.
            operationtype = 2;
            s_productandstock.setSelection(0);
            // key is set to the scanned code below, so a later refresh or load-more repeats the
            // scan search.
            page = 0;
            type = 0;
            if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                // The SUNMI scanner returns a list of maps with TYPE and VALUE entries; each value
                // starts its own scan search, and key ends as the last value.
                ArrayList<HashMap> barcodelist = (ArrayList<HashMap>) data.getExtras().getSerializable("data");
                for (HashMap map : barcodelist) {
                    Log.i("sunmi", (String) map.get("TYPE"));
                    Log.i("sunmi", (String) map.get("VALUE"));
                    key = (String) map.get("VALUE");
                    getP().getProducts_search_by_scan(key, productsandStock_productsAdapter, page, type, trl_products);
                }
            } else {
                // The other scanner returns one code in SCAN_RESULT, confirmed by beep and
                // vibration before the search.
                beepManager.playBeepSoundAndVibrate();
                key = data.getStringExtra("SCAN_RESULT");
                getP().getProducts_search_by_scan(key, productsandStock_productsAdapter, page, type, trl_products);
            }


        }
    }
}
