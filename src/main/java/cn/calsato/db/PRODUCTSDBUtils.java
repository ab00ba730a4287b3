/*
 * Reads the local greenDAO product table and pushes the rows into spinners, adapters, text views
 * and screens. Every query keeps only rows with Del_flag 0 and Active "ON", and all but
 * getProductbyproduct_id also narrow to the configured outlet and company. Most methods run
 * greenDAO's RxJava 1 query wrapper and handle the result on the Android main thread, so they
 * return before any view changes; getProducts, getProductbyproduct_id and the latch-based
 * getProductsgroupbybarcode return rows directly, and both getStockAll overloads loop on an RxJava
 * 2 IO thread. getCategories' listener reloads suppliers and brands, getSuppliers' listener
 * reloads brands, and getGoods and getGoods_inventory read the three selections back, treating
 * position 0 as no filter. Callers share the single instance from getInstance, and the only field
 * it changes after construction is ifhavescale.
 */
package cn.calsato.db;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.ImageUrlConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.PRODUCTSDao;
import cn.calsato.entity.STOCKS;
import cn.calsato.net.model.GetStockChangesModel;
import cn.calsato.ui.activity.CargoflowmanagementActivity;
import cn.calsato.ui.activity.CargoflowmanagementDetailActivity;
import cn.calsato.ui.activity.InventoryActivity;
import cn.calsato.ui.activity.OrderGoodsActivity;
import cn.calsato.ui.activity.ProductsandStockActivity;
import cn.calsato.ui.activity.TransferoutofstockActivity;
import cn.calsato.ui.adapter.AddGoodsAdapter;
import cn.calsato.ui.adapter.GoodsAdapter;
import cn.calsato.ui.adapter.ProductsandStock_CategoriesAdapter;
import cn.calsato.ui.adapter.ProductsandStock_ProductsAdapter;
import cn.calsato.ui.adapter.Spinner_CategoryAdapter;
import cn.calsato.ui.fragment.ExchangeForProductsFragment;
import cn.calsato.ui.fragment.MailingFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.GlideUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ProgressDialogUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.GoodDialog;
import cn.calsato.widget.view.CustomerSpinner;
import cn.calsato.widget.view.ProductandstockSpinner;

import com.github.promeg.pinyinhelper.Pinyin;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Holds one DAO taken from the application's session and builds every query from it, so each
 * method sees the same table. No method keeps query results between calls; each call queries
 * again.
 */
public class PRODUCTSDBUtils {
    /**
     * Set on the first getInstance call and returned unchanged by every later call.
     */
    private static PRODUCTSDBUtils          instance;
    /**
     * Fetched while the instance is constructed, so App.getInstance() must already hold a DAO
     * session before the first getInstance call, or construction fails.
     */
    private        PRODUCTSDao              productsDao          = App.getInstance().getDaoSession().getPRODUCTSDao();
    private        RxDao<PRODUCTS, Long>    rxproductsDao        = productsDao.rx();
    /**
     * Shared by both getStockAll overloads: each call resets it to false, the IO-thread loop sets
     * it when it meets a product whose Scale_flag is 1 or 2, and the main-thread onNext reads it
     * to pick the number format. Overlapping calls read and write the same flag.
     */
    private        boolean                  ifhavescale          = false;

    /**
     * Checks for null once without the lock, then again inside the class lock. Two threads that
     * race on the first call then still build only one instance, and later calls skip the lock.
     */
    public static PRODUCTSDBUtils getInstance() {
        if (instance == null) {
            synchronized (PRODUCTSDBUtils.class) {
                if (instance == null) {
                    instance = new PRODUCTSDBUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Loads one row per category and fills v_category with them, then wires its selection listener
     * to reload the supplier and brand spinners. Nothing happens unless v_category is a
     * CustomerSpinner; any other object is accepted and ignored. v_supplier and v_brand are only
     * passed on to getSuppliers and getbrands.
     */
    public void getCategories(Context context, Object v_category, Object v_supplier, Object v_brand) {
        // The raw condition is joined to the earlier ones with AND, so the SQL ends in "AND 1=1
        // GROUP BY category_id". The always-true 1=1 keeps the AND valid, and GROUP BY then leaves
        // one row per category_id. That row stands in for its category, and only its Category_id
        // is read later.
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON"),
                new WhereCondition.StringCondition("1=1 GROUP BY category_id")).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products) {
                if (v_category instanceof CustomerSpinner) {
                    // The listener below treats position 0 as "no category" and reads
                    // products.get(position - 1) for every other position. So the adapter's
                    // entries run one ahead of the list, with its first entry coming before the
                    // first category.
                    Spinner_CategoryAdapter adapter = new Spinner_CategoryAdapter(context, products, 1);
                    ((CustomerSpinner) v_category).setAdapter(adapter);
                    ((CustomerSpinner) v_category).setList(products);
                    ((CustomerSpinner) v_category).setType(1);
                    ((CustomerSpinner) v_category).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 reloads both dependent spinners with no category filter.
                            // Position n reloads them for products.get(n - 1): picking position 3,
                            // for example, uses the category of the third grouped row, index 2.
                            if (position == 0) {
                                // getSuppliers installs its own listener on v_supplier, so after
                                // this reload a supplier pick narrows brands again within the same
                                // category.
                                getSuppliers(context, v_supplier, v_brand, null);
                                getbrands(context, v_brand, null, null);
                            } else {
                                // Narrows suppliers to the chosen category. Brands are narrowed by
                                // the category alone, across all of its suppliers.
                                getSuppliers(context, v_supplier, v_brand, products.get(position - 1).getCategory_id());
                                getbrands(context, v_brand, products.get(position - 1).getCategory_id(), null);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Fills v_supplier with one row per supplier, taken from every product when category_id is
     * null and from that category's products otherwise. The listener keeps category_id, so a later
     * supplier choice narrows brands by category and supplier together.
     */
    public void getSuppliers(Context context, Object v_supplier, Object v_brand, Long category_id) {
        RxQuery<PRODUCTS> query = null;
        if (category_id == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    new WhereCondition.StringCondition("1=1 GROUP BY supplier_id")).rx();
        } else {
            // Same as the branch above plus the Category_id equality. The trailing GROUP BY
            // condition stays last, so the AND chain still ends in a valid GROUP BY.
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(category_id),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    new WhereCondition.StringCondition("1=1 GROUP BY supplier_id")).rx();

        }

        // The query runs off the calling thread and its result is handled on the main thread. A
        // failed query has no error handler here, so the spinner is simply not refilled.
        query.list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products) {
                if (v_supplier instanceof CustomerSpinner) {
                    // Type 2 marks this adapter and spinner as the supplier level, beside 1 for
                    // categories in getCategories and 3 for brands in getbrands.
                    Spinner_CategoryAdapter adapter = new Spinner_CategoryAdapter(context, products, 2);
                    ((CustomerSpinner) v_supplier).setAdapter(adapter);
                    ((CustomerSpinner) v_supplier).setList(products);
                    ((CustomerSpinner) v_supplier).setType(2);
                    ((CustomerSpinner) v_supplier).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 means "any supplier": brands are narrowed only by the
                            // category captured when this listener was set, and by nothing at all
                            // if that category was null.
                            if (position == 0) {
                                getbrands(context, v_brand, category_id, null);
                            } else {
                                // Position n uses the supplier of products.get(n - 1). With
                                // category 7 captured and position 2 chosen, brands come from
                                // getbrands(category 7, supplier of the second grouped row).
                                getbrands(context, v_brand, category_id, products.get(position - 1).getSupplier_id());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Last step of the spinner chain: it refills v with one row per brand and installs no
     * listener, so choosing a brand only changes what getGoods reads later. As elsewhere, nothing
     * happens unless v is a CustomerSpinner.
     */
    public void getbrands(Context context, Object v, Long category_id, Long supplier_id) {
        RxQuery<PRODUCTS> query = null;
        // Each id that is given is filtered on; a null id is not filtered.
        if (category_id == null && supplier_id == null) {
            // With both ids null, the query returns every brand used by an active product of this
            // outlet and company.
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    new WhereCondition.StringCondition("1=1 GROUP BY brand_id")).rx();
        } else {
            // Placing an always-true "1=1" where an id is missing keeps one where call for all
            // three non-empty combinations. For example, category null with supplier 5 gives "...
            // AND 1=1 AND supplier_id = 5 ... GROUP BY brand_id".
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    category_id != null ? PRODUCTSDao.Properties.Category_id.eq(category_id) : new WhereCondition.StringCondition("1=1"),
                    supplier_id != null ? PRODUCTSDao.Properties.Supplier_id.eq(supplier_id) : new WhereCondition.StringCondition("1=1"),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    new WhereCondition.StringCondition("1=1 GROUP BY brand_id")).rx();

        }

        query.list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products) {
                if (v instanceof CustomerSpinner) {

                    // Type 3 marks the brand level, and getGoods reads Brand_id from this adapter
                    // with the same position - 1 offset.
                    Spinner_CategoryAdapter adapter = new Spinner_CategoryAdapter(context, products, 3);
                    ((CustomerSpinner) v).setAdapter(adapter);
                    ((CustomerSpinner) v).setList(products);
                    ((CustomerSpinner) v).setType(3);

                }
            }
        });
    }

    /**
     * Builds a product search from the three spinners' current selections plus free text, then
     * shows the result in the add-goods list. All three spinners must already hold a
     * Spinner_CategoryAdapter, as getCategories, getSuppliers and getbrands install, or the casts
     * below fail.
     */
    public void getGoods(Spinner spinner_category, Spinner spinner_supplier, Spinner spinner_brand, AddGoodsAdapter addGoodsAdapter, LinearLayout ll_addgoods, String text, RecyclerView rv_goods, Button b_confirm) {
        RxQuery<PRODUCTS> query = null;
        Long cate;
        // Position 0 means no category filter. Position n reads item n - 1 of the adapter,
        // matching the offset the spinner listeners use.
        if (spinner_category.getSelectedItemPosition() == 0) {
            cate = null;
        } else {
            cate = ((Spinner_CategoryAdapter) spinner_category.getAdapter()).getItem(spinner_category.getSelectedItemPosition() - 1).getCategory_id();
        }
        Long supp;
        if (spinner_supplier.getSelectedItemPosition() == 0) {
            supp = null;
        } else {
            supp = ((Spinner_CategoryAdapter) spinner_supplier.getAdapter()).getItem(spinner_supplier.getSelectedItemPosition() - 1).getSupplier_id();

        }
        Long bran;
        if (spinner_brand.getSelectedItemPosition() == 0) {
            bran = null;
        } else {
            bran = ((Spinner_CategoryAdapter) spinner_brand.getAdapter()).getItem(spinner_brand.getSelectedItemPosition() - 1).getBrand_id();

        }
        // The else-if chain picks the query whose equality conditions match exactly the ids that
        // are set. All eight null or non-null combinations of cate, supp and bran are covered, so
        // query is never null when list() is called below.
        if (cate == null && supp == null && bran == null) {
            // whereOr adds one bracketed OR group that is joined to the conditions above with AND.
            // A row must pass every filter and have text inside its product name or its barcode.
            // For example, text "12" matches a name "Cup 12oz" or a barcode "6912345".
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate == null && supp == null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate == null && supp != null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate == null && supp != null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate != null && supp == null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate == null && supp == null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate != null && supp == null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate != null && supp == null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate == null && supp != null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate != null && supp != null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        } else if (cate != null && supp != null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0)).whereOr(
                    PRODUCTSDao.Properties.Product_name.like("%" + text + "%"), PRODUCTSDao.Properties.Barcode.like("%" + text + "%")).rx();

        }
        // Runs the chosen query off the calling thread and updates the views on the main thread.
        query.list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PRODUCTS>>() {
                    @Override
                    public void call(List<PRODUCTS> list) {
                        // The panel is shown even when nothing matched, so the user sees an empty
                        // list. The confirm button appears only when there is at least one row to
                        // confirm.
                        ll_addgoods.setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            b_confirm.setVisibility(View.VISIBLE);
                        } else {
                            b_confirm.setVisibility(View.GONE);
                        }


                        // Replaces the adapter's contents with this result, then jumps to the top
                        // so a new search never opens partway down an old list.
                        addGoodsAdapter.updateView(list);
                        rv_goods.scrollToPosition(0);

                    }
                });
    }

    /**
     * Looks up one product by id and refreshes a single list row's image, name, barcode and price
     * from it. product1 is the copy the row already shows. product_id must parse as a long, since
     * Long.valueOf throws NumberFormatException before any query is built.
     */
    public void getGood(Context context, String product_id, ImageView iv_good, TextView tv_goodname, TextView tv_barcode, TextView tv_price, GoodsAdapter adapter, int i, PRODUCTS product1) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Product_id.eq(Long.valueOf(product_id)),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).rx().unique().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PRODUCTS>() {
            @Override
            public void call(PRODUCTS product) {
                // Refreshes when no copy is cached, or when the stored row exists and its update
                // time differs from the cached one. A null stored update time is compared as "".
                // With cached "A" and stored "A" nothing changes; stored "B" triggers a refresh.
                // When product1 is given, its update time must be non-null, because equals is
                // called on it.
                if (product1 == null || (product != null && !product1.getUpdate_time().equals(product.getUpdate_time() != null ? product.getUpdate_time() : ""))) {
                    if (product != null) {
                        // In text-or-image setting "1" the row shows a picture and hides the
                        // barcode. In "0" it shows the barcode. Any other value leaves the barcode
                        // view's visibility as it was.
                        if (SettingsConstants.TextOrImage.equals("1")) {
                            if (TextUtils.isEmpty(product.getImg_url())) {
                                // An empty or null image URL falls back to the default picture, so
                                // no request is made for a product without an image.
                                GlideUtils.loadImagedefault(context.getApplicationContext(), iv_good);
                            } else {
                                // The URL is built from the product id with a fixed query suffix
                                // appended, and the product's update time is passed to GlideUtils
                                // with it. The application context is used instead of the row's
                                // context.
                                GlideUtils.loadImageforGoods(context.getApplicationContext(), ImageUrlConstants.getProductImageUrl(product.getProduct_id() + "") + "?x-oss-process=style/sm-150x150", iv_good, product.getUpdate_time());
                            }

                            tv_barcode.setVisibility(View.GONE);
                        } else if (SettingsConstants.TextOrImage.equals("0")) {
                            tv_barcode.setVisibility(View.VISIBLE);
                        }
                        // The barcode text is set in every mode, so switching modes only needs to
                        // change visibility.
                        tv_barcode.setText(product.getBarcode());
                        tv_goodname.setText(product.getProduct_name());

                        // The price goes through NumberUtils.round2half_up and is prefixed with
                        // the yuan sign.
                        tv_price.setText("￥" + NumberUtils.round2half_up(product.getPrice()));

                        // Hands the fresh row to the adapter at position i. This happens only
                        // inside the refresh branch, so the adapter is not updated when the row is
                        // unchanged.
                        adapter.setProduct(i, product);

                    }
                }
            }
        });
    }

    /**
     * Totals stock for one category and writes it to both a text view and the categories adapter
     * at currentposition. The summing runs inside the map operator, so it happens before the
     * result reaches the main thread.
     */
    public void getStock(Long categoryid, TextView stockquantity, ProductsandStock_CategoriesAdapter adapter, int currentposition) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Category_id.eq(categoryid),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).rx().list().map(new Func1<List<PRODUCTS>, Double>() {
            @Override
            public Double call(List<PRODUCTS> products) {
                // Only the first stock entry of each product counts, and a product with no stock
                // entries adds 0. For example, products whose first entries hold 2.5 and 3, plus
                // one with no stocks, give 5.5.
                double qty1 = 0;
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getStocks() != null && products.get(i).getStocks().size() != 0) {
                        qty1 = CalculationUtils.add(qty1, Double.valueOf(products.get(i).getStocks().get(0).getQty()));
                    } else {
                        qty1 = CalculationUtils.add(qty1, 0);
                    }
                }
                return qty1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Double>() {
            @Override
            public void call(Double qty) {
                // Industry setting "1004" keeps fractional stock through
                // NumberUtils.round3half_up. Every other setting shows a whole number, as the next
                // branch does.
                if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1004")) {
                    stockquantity.setText(NumberUtils.round3half_up(qty) + "");
                    adapter.setStock(NumberUtils.round3half_up(qty) + "", currentposition);
                } else {
                    // The cast to long truncates toward zero, and the "* 1" and "/ 1" do not
                    // change the value. For example, 5.9 shows as 5 and -2.7 as -2.
                    stockquantity.setText((long) (qty * 1) / 1 + "");
                    adapter.setStock((long) (qty * 1) / 1 + "", currentposition);
                }
            }
        });


    }

    /**
     * Same category total as the overload above, but written only to the spinner's text; no
     * adapter is updated.
     */
    public void getStock(Long categoryid, ProductandstockSpinner stockquantity, int currentposition) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Category_id.eq(categoryid),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).rx().list().map(new Func1<List<PRODUCTS>, Double>() {
            @Override
            public Double call(List<PRODUCTS> products) {
                double qty1 = 0;
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getStocks() != null && products.get(i).getStocks().size() != 0) {
                        qty1 = CalculationUtils.add(qty1, Double.valueOf(products.get(i).getStocks().get(0).getQty()));
                    } else {
                        qty1 = CalculationUtils.add(qty1, 0);
                    }
                }
                return qty1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Double>() {
            @Override
            public void call(Double qty) {
                // Uses the same industry check and number formats as the TextView overload.
                if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1004")) {
                    stockquantity.setText(NumberUtils.round3half_up(qty) + "");
                } else {
                    stockquantity.setText((long) (qty * 1) / 1 + "");
                }
            }
        });


    }

    /**
     * Totals stock across several categories at once: each element of products adds up all active
     * products in its Category_id. An element whose category repeats is counted again for each
     * occurrence. The result goes to the text view and to the adapter at currentposition through
     * the query_total_stock string templates.
     */
    public void getStockAll(final List<PRODUCTS> products, TextView stockquantity, ProductsandStock_CategoriesAdapter adapter, int currentposition) {
        // The reset comes before the empty check, so an empty list also clears the flag. An empty
        // list then returns with both views left as they were.
        ifhavescale = false;
        if (products.size() == 0) {
            return;
        }
        // Uses RxJava 2 rather than the greenDAO RxJava 1 wrapper because the loop runs one
        // blocking list() query per element. subscribeOn(Schedulers.io()) keeps those queries off
        // the main thread.
        Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(ObservableEmitter<Double> e) throws Exception {
                double qty1 = 0;
                for (int p = 0; p < products.size(); p++) {
                    List<PRODUCTS> productsList = productsDao.queryBuilder().where(
                            PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                            PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                            PRODUCTSDao.Properties.Category_id.eq(products.get(p).getCategory_id()),
                            PRODUCTSDao.Properties.Del_flag.eq(0),
                            PRODUCTSDao.Properties.Active.eq("ON")).list();
                    for (int i = 0; i < productsList.size(); i++) {
                        if (productsList.get(i).getStocks() != null && productsList.get(i).getStocks().size() != 0) {
                            qty1 = CalculationUtils.add(qty1, Double.valueOf(productsList.get(i).getStocks().get(0).getQty()));
                        } else {
                            qty1 = CalculationUtils.add(qty1, 0);
                        }
                        // Any single product with Scale_flag 1 or 2 is enough to switch the whole
                        // total to three-decimal display.
                        if (productsList.get(i).getScale_flag() == 1 || productsList.get(i).getScale_flag() == 2) {
                            ifhavescale = true;
                        }
                    }
                }
                // Emits exactly one value and never calls onComplete. An exception thrown in the
                // loop goes to the empty onError below, so the views keep their old text.
                e.onNext(qty1);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Double>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Double qty) {
                        // Industry "1004" uses the double template: with a Scale_flag product it
                        // shows round3half_up(qty), and without one it shows
                        // NumberUtils.toroundint(qty) in the same template. Other industries use
                        // the integer template with the truncated long.
                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1004")) {
                            if (ifhavescale) {
                                stockquantity.setText(String.format(StringUtils.getString(R.string.query_total_stock_double), NumberUtils.round3half_up(qty)));
                                adapter.setStock(String.format(StringUtils.getString(R.string.query_total_stock_double), NumberUtils.round3half_up(qty)), currentposition);
                            } else {
                                stockquantity.setText(String.format(StringUtils.getString(R.string.query_total_stock_double), NumberUtils.toroundint((qty))));
                                adapter.setStock(String.format(StringUtils.getString(R.string.query_total_stock_double), NumberUtils.toroundint((qty))), currentposition);
                            }
                        } else {
                            // The integer template receives a long. For example, a total of 12.8
                            // is formatted with 12.
                            stockquantity.setText(String.format(StringUtils.getString(R.string.query_total_stock_int), (long) (qty * 1) / 1));
                            adapter.setStock(String.format(StringUtils.getString(R.string.query_total_stock_int), (long) (qty * 1) / 1), currentposition);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Same multi-category total and scale check as the overload above, but the text goes only to
     * the spinner and no adapter is touched.
     */
    public void getStockAll(final List<PRODUCTS> products, ProductandstockSpinner stockquantity, int currentposition) {
        ifhavescale = false;
        if (products.size() == 0) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(ObservableEmitter<Double> e) throws Exception {
                double qty1 = 0;
                for (int p = 0; p < products.size(); p++) {
                    List<PRODUCTS> productsList = productsDao.queryBuilder().where(
                            PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                            PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                            PRODUCTSDao.Properties.Category_id.eq(products.get(p).getCategory_id()),
                            PRODUCTSDao.Properties.Del_flag.eq(0),
                            PRODUCTSDao.Properties.Active.eq("ON")).list();
                    for (int i = 0; i < productsList.size(); i++) {
                        if (productsList.get(i).getStocks() != null && productsList.get(i).getStocks().size() != 0) {
                            qty1 = CalculationUtils.add(qty1, Double.valueOf(productsList.get(i).getStocks().get(0).getQty()));
                        } else {
                            qty1 = CalculationUtils.add(qty1, 0);
                        }
                        if (productsList.get(i).getScale_flag() == 1 || productsList.get(i).getScale_flag() == 2) {
                            ifhavescale = true;
                        }
                    }

                }
                // The single emitted total is formatted in onNext exactly as in the TextView
                // overload.
                e.onNext(qty1);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Double>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Double qty) {
                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1004")) {
                            if (ifhavescale) {
                                stockquantity.setText(String.format(StringUtils.getString(R.string.query_total_stock_double), NumberUtils.round3half_up(qty)));
                            } else {
                                stockquantity.setText(String.format(StringUtils.getString(R.string.query_total_stock_double), NumberUtils.toroundint((qty))));
                            }
                        } else {
                            stockquantity.setText(String.format(StringUtils.getString(R.string.query_total_stock_int), (long) (qty * 1) / 1));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Loads one row per category, using the same GROUP BY trick as getCategories, and hands the
     * rows to the activity's defaultload on the main thread. What the activity builds from them is
     * left entirely to it.
     */
    public void getCategories_Products_Stock(ProductsandStock_CategoriesAdapter productsandStock_CategoriesAdapter, ProductsandStockActivity productsandStockActivity) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON"),
                new WhereCondition.StringCondition("1=1 GROUP BY category_id")).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products) {
                productsandStockActivity.defaultload(products);
            }
        });
    }

    /**
     * Text search over products, 100 rows per page. type 0 replaces the adapter's list and ends a
     * pull-to-refresh; type 1 appends the page and ends a load-more. The keyword is also turned
     * into a pinyin string, so typed Chinese can match the stored pinyin code.
     */
    public void getProducts_search(String keyword, ProductsandStock_ProductsAdapter productsandStock_ProductsAdapter, int position, int type, TwinklingRefreshLayout trl_Products) {
        String pinyin = "";
        // Keeps only the first character of each character's Pinyin.toPinyin result, so every
        // input character gives exactly one character of the pinyin string. A three-character
        // keyword, for example, yields a three-character code.
        for (int i = 0; i < keyword.length(); i++) {
            char word = keyword.charAt(i);
            String pinyinword = Pinyin.toPinyin(word).charAt(0) + "";

            pinyin += pinyinword;
        }

        // A row matches when any of barcode, item number or product name contains the keyword, or
        // its pinyin code contains the built pinyin in either its own case or lower case.
        // offset(position * 100) picks the page: position 2 returns rows 200 to 299.
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).whereOr(
                PRODUCTSDao.Properties.Barcode.like("%" + keyword + "%"),
                PRODUCTSDao.Properties.Pinyin_code.like("%" + pinyin + "%"),
                PRODUCTSDao.Properties.Pinyin_code.like("%" + pinyin.toLowerCase() + "%"),
                PRODUCTSDao.Properties.Item_no.like("%" + keyword + "%"),
                PRODUCTSDao.Properties.Product_name.like("%" + keyword + "%")).offset(position * 100).limit(100).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products) {
                // Only type 0 and type 1 touch the list. Any other type just dismisses the
                // progress dialog at the end.
                if (type == 0) {
                    productsandStock_ProductsAdapter.updateView(products);
                    trl_Products.finishRefreshing();
                } else if (type == 1) {
                    // An empty load-more page leaves the list as it is and steps the shared static
                    // ProductsandStockActivity.page back by one. The dialog is dismissed here
                    // because this branch returns before the common dismiss below.
                    if (products == null | products.size() == 0) {
                        ProductsandStockActivity.page--;
                        trl_Products.finishLoadmore();
                        ProgressDialogUtils.dismissProgressDialog();
                        return;
                    }
                    // Appends to the adapter's own list and passes that same list back, so earlier
                    // pages stay in front of the new one.
                    productsandStock_ProductsAdapter.getList().addAll(products);
                    productsandStock_ProductsAdapter.updateView(productsandStock_ProductsAdapter.getList());

                    trl_Products.finishLoadmore();
                }
                // Every path that reaches the end closes the progress dialog, whatever type was
                // given.
                ProgressDialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Same paging and type handling as getProducts_search, but the scanned keyword is matched
     * against the pinyin code as it is, with no pinyin conversion.
     */
    public void getProducts_search_by_scan(String keyword, ProductsandStock_ProductsAdapter productsandStock_ProductsAdapter, int position, int type, TwinklingRefreshLayout trl_Products) {

        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).whereOr(
                PRODUCTSDao.Properties.Barcode.like("%" + keyword + "%"),
                PRODUCTSDao.Properties.Pinyin_code.like("%" + keyword + "%"),
                PRODUCTSDao.Properties.Item_no.like("%" + keyword + "%"),
                PRODUCTSDao.Properties.Product_name.like("%" + keyword + "%")).offset(position * 100).limit(100).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products) {
                if (type == 0) {
                    productsandStock_ProductsAdapter.updateView(products);
                    trl_Products.finishRefreshing();
                } else if (type == 1) {
                    if (products == null | products.size() == 0) {
                        ProductsandStockActivity.page--;
                        trl_Products.finishLoadmore();
                        ProgressDialogUtils.dismissProgressDialog();
                        return;
                    }
                    productsandStock_ProductsAdapter.getList().addAll(products);
                    productsandStock_ProductsAdapter.updateView(productsandStock_ProductsAdapter.getList());

                    trl_Products.finishLoadmore();
                }
                ProgressDialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Pages through one category's active products, 100 at a time at offset position * 100, with
     * the same refresh and load-more handling as the search methods.
     */
    public void getProducts_items(Long category_id, ProductsandStock_ProductsAdapter productsandStock_ProductsAdapter, int position, int type, TwinklingRefreshLayout trl_Products) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Category_id.eq(category_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).offset(position * 100).limit(100).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products) {
                if (type == 0) {
                    productsandStock_ProductsAdapter.updateView(products);
                    trl_Products.finishRefreshing();
                } else if (type == 1) {

                    // An empty append page undoes one page step and still ends the load-more
                    // animation, so the refresh layout is not left spinning.
                    if (products == null | products.size() == 0) {
                        ProductsandStockActivity.page--;
                        trl_Products.finishLoadmore();
                        ProgressDialogUtils.dismissProgressDialog();
                        return;
                    }
                    productsandStock_ProductsAdapter.getList().addAll(products);
                    productsandStock_ProductsAdapter.updateView(productsandStock_ProductsAdapter.getList());

                    trl_Products.finishLoadmore();
                }
                ProgressDialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Pages through every active product of the outlet and company, with no text or category
     * filter, using the same paging and type rules as above.
     */
    public void getProducts_items_all(ProductsandStock_ProductsAdapter productsandStock_ProductsAdapter, int position, int type, TwinklingRefreshLayout trl_Products) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).offset(position * 100).limit(100).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products) {
                if (type == 0) {
                    productsandStock_ProductsAdapter.updateView(products);
                    trl_Products.finishRefreshing();
                } else if (type == 1) {
                    if (products == null | products.size() == 0) {
                        ProductsandStockActivity.page--;
                        trl_Products.finishLoadmore();
                        ProgressDialogUtils.dismissProgressDialog();
                        return;
                    }
                    productsandStock_ProductsAdapter.getList().addAll(products);
                    productsandStock_ProductsAdapter.updateView(productsandStock_ProductsAdapter.getList());

                    trl_Products.finishLoadmore();
                }
                ProgressDialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread with no limit, returning every product whose
     * barcode, pinyin code, item number or name contains query_string.
     */
    public List<PRODUCTS> getProducts(String query_string) {
        return productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).whereOr(
                PRODUCTSDao.Properties.Barcode.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Pinyin_code.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Item_no.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Product_name.like("%" + query_string + "%")).list();
    }

    /**
     * Blocking form of the barcode-grouped search: it waits on a latch until the query result, or
     * an error, has been delivered. The result is delivered on the main thread, so the caller must
     * not be on the main thread; otherwise await would wait for a delivery its own thread has to
     * run.
     */
    public List<PRODUCTS> getProductsgroupbybarcode(String query_string) {
        final CountDownLatch latch = new CountDownLatch(1);
        final List<PRODUCTS> list = new ArrayList<>();
        // The GROUP BY condition is added by a where call after whereOr, so it is the last
        // condition and the SQL still ends in a valid GROUP BY. The grouping returns one row per
        // distinct barcode.
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).whereOr(
                PRODUCTSDao.Properties.Barcode.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Pinyin_code.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Item_no.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Product_name.like("%" + query_string + "%")).where(new WhereCondition.StringCondition("1=1 GROUP BY barcode")).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<PRODUCTS>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Counting down on error as well means the waiting thread is released even when
                // the query fails. It then returns the still-empty list.
                latch.countDown();
            }

            @Override
            public void onNext(List<PRODUCTS> products) {
                list.addAll(products);

                latch.countDown();
            }
        });
        try {
            // If the wait is interrupted, the method returns whatever the list holds at that
            // moment, which may be empty.
            latch.await();
        } catch (InterruptedException e) {
        }
        return list;
    }

    /**
     * Same grouped search delivered through a callback on the main thread instead of by blocking.
     * On error the listener is never called.
     */
    public void getProductsgroupbybarcode(String query_string, final productsGroupResultListerner productsGroupResultListerner) {

        final List<PRODUCTS> list = new ArrayList<>();
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).whereOr(
                PRODUCTSDao.Properties.Barcode.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Pinyin_code.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Item_no.like("%" + query_string + "%"),
                PRODUCTSDao.Properties.Product_name.like("%" + query_string + "%")).where(new WhereCondition.StringCondition("1=1 GROUP BY barcode")).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<PRODUCTS>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<PRODUCTS> products) {
                list.addAll(products);
                productsGroupResultListerner.onResult(list);
            }
        });

    }

    /**
     * Receives the barcode-grouped rows from getProductsgroupbybarcode, called on the main thread.
     */
    public interface productsGroupResultListerner {
        void onResult(List<PRODUCTS> list);
    }

    /**
     * Writes a short label for one product into tv_customer, choosing the form by how many active
     * products share its barcode. The label is built from the products argument; the query result
     * only supplies the count.
     */
    public void getCountperbarcode(PRODUCTS products, TextView tv_customer) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Barcode.eq(products.getBarcode()),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
            @Override
            public void call(List<PRODUCTS> products_list) {
                // With exactly one product on the barcode the label adds price and stock, using
                // the first stock entry or 0. With several it shows only the name and the count,
                // for example "690123[Cola..]x3" followed by the unit string.
                if (products_list.size() == 1) {
                    if (products.getStocks() != null && products.getStocks().size() != 0) {
                        // Names longer than 6 characters are cut to 6 and marked "..": "ABCDEFGH"
                        // becomes "ABCDEF..", while "ABCDEF" stays whole.
                        tv_customer.setText(products.getBarcode() + "[" + (products.getProduct_name().length() > 6 ? products.getProduct_name().substring(0, 6) + ".." : products.getProduct_name()) + ",￥" + products.getPrice() + "," + products.getStocks().get(0).getQty() + "]");
                    } else {
                        tv_customer.setText(products.getBarcode() + "[" + (products.getProduct_name().length() > 6 ? products.getProduct_name().substring(0, 6) + ".." : products.getProduct_name()) + ",￥" + products.getPrice() + "," + 0 + "]");
                    }
                } else {
                    tv_customer.setText(products.getBarcode() + "[" + (products.getProduct_name().length() > 6 ? products.getProduct_name().substring(0, 6) + ".." : products.getProduct_name()) + "]" + "x" + products_list.size() + StringUtils.getString(R.string.addproducttoshoppingcartunit));
                }
            }
        });


    }


    /**
     * Lists products the customer can redeem with points: exchange must be enabled (flag 1) and
     * the product's exchange points must not exceed the customer's. A customer with 500 points,
     * for example, sees products priced at up to 500. The customer's point value is parsed with
     * Double.valueOf.
     */
    public void getExchangeForProducts(ExchangeForProductsFragment exchangeForProductsFragment, CUSTOMERS customer, String keyword) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one lists all redeemable
        // products without a text filter.
        if (TextUtils.isEmpty(keyword)) {
            productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Point_exchange_enabled.eq(1),
                    PRODUCTSDao.Properties.Exchange_point.le(Double.valueOf(customer.getPoint())),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Active.eq("ON")).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
                @Override
                public void call(List<PRODUCTS> products) {

                    exchangeForProductsFragment.updateexchangeforproducts(products);
                }
            });
        } else {
            // A non-empty keyword is trimmed and then matched as a substring against barcode,
            // pinyin code, item number and name. The point and flag conditions still apply.
            productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Point_exchange_enabled.eq(1),
                    PRODUCTSDao.Properties.Exchange_point.le(Double.valueOf(customer.getPoint())),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Active.eq("ON")).whereOr(
                    PRODUCTSDao.Properties.Barcode.like("%" + keyword.trim() + "%"),
                    PRODUCTSDao.Properties.Pinyin_code.like("%" + keyword.trim() + "%"),
                    PRODUCTSDao.Properties.Item_no.like("%" + keyword.trim() + "%"),
                    PRODUCTSDao.Properties.Product_name.like("%" + keyword.trim() + "%")).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PRODUCTS>>() {
                @Override
                public void call(List<PRODUCTS> products) {

                    exchangeForProductsFragment.updateexchangeforproducts(products);
                }
            });
        }
    }

    /**
     * Looks up a product by its exact barcode and adds it to the mailing fragment. If none
     * matches, it shows a not-found toast.
     */
    public void addProduct(MailingFragment mailingFragment, String barcode) {
        // limit(1) before unique() keeps greenDAO's unique() from throwing when several products
        // share the barcode; the first matching row is used.
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Barcode.eq(barcode),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).limit(1).rx().unique().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PRODUCTS>() {
            @Override
            public void call(PRODUCTS product) {
                if (product == null) {
                    ToastUtils.showToastShort(R.string.productnotfound);
                } else {
                    mailingFragment.addData(product);
                }

            }
        });
    }

    /**
     * Adds a scanned product as a new line of the stock change currently selected in the
     * activity's adapter, then refreshes the activity's buttons with the full list. Scanning the
     * same barcode twice adds two separate lines.
     */
    public void addProductTransferoutofstock(OrderGoodsActivity orderGoodsActivity, String barcode) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Barcode.eq(barcode),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).limit(1).rx().unique().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PRODUCTS>() {
            @Override
            public void call(PRODUCTS product) {
                if (product == null) {
                    ToastUtils.showToastShort(R.string.productnotfound);

                } else {

                    // Takes the item list of the selected stock change and adds to it directly, so
                    // the new line becomes part of that stock change.
                    List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> items = orderGoodsActivity.getStockChangesAdapter().getstockChangesBeans().get(orderGoodsActivity.getStockChangesAdapter().getSelected()).getStock_change_items();
                    GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = new GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean();
                    stockChangeItemsBean.setCategory_name(product.getCategory_name());
                    stockChangeItemsBean.setProduct_name(product.getProduct_name());
                    // The product id is passed through its decimal string into Integer.valueOf. An
                    // id outside the int range throws NumberFormatException inside the result
                    // handler.
                    stockChangeItemsBean.setProduct_id(Integer.valueOf(product.getProduct_id() + ""));
                    stockChangeItemsBean.setBarcode(product.getBarcode());
                    stockChangeItemsBean.setUnit(product.getUnit());
                    // Book quantity comes from the first stock entry, formatted by
                    // NumberUtils.formatTotalqty, and is "0" when the product has no stock
                    // entries. The new line's quantity always starts at "1".
                    if (product.getStocks() == null || product.getStocks().size() == 0) {

                        stockChangeItemsBean.setBook_qty("0");
                    } else {
                        stockChangeItemsBean.setBook_qty(NumberUtils.formatTotalqty(Double.valueOf(product.getStocks().get(0).getQty())) + "");
                    }
                    stockChangeItemsBean.setQty("1");
                    items.add(stockChangeItemsBean);
                    orderGoodsActivity.updateButtons(orderGoodsActivity.getStockChangesAdapter().getstockChangesBeans());
                }

            }
        });
    }

    /**
     * Same barcode lookup and item building as the OrderGoodsActivity overload, aimed at the
     * selected stock change of this activity's adapter.
     */
    public void addProductTransferoutofstock(CargoflowmanagementActivity activity, String barcode) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Barcode.eq(barcode),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).limit(1).rx().unique().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PRODUCTS>() {
            @Override
            public void call(PRODUCTS product) {
                if (product == null) {
                    ToastUtils.showToastShort(R.string.productnotfound);

                } else {

                    List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> items = activity.getStockChangesAdapter().getstockChangesBeans().get(activity.getStockChangesAdapter().getSelected()).getStock_change_items();
                    GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = new GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean();
                    stockChangeItemsBean.setCategory_name(product.getCategory_name());
                    stockChangeItemsBean.setProduct_name(product.getProduct_name());
                    stockChangeItemsBean.setProduct_id(Integer.valueOf(product.getProduct_id() + ""));
                    stockChangeItemsBean.setBarcode(product.getBarcode());
                    stockChangeItemsBean.setUnit(product.getUnit());
                    if (product.getStocks() == null || product.getStocks().size() == 0) {

                        stockChangeItemsBean.setBook_qty("0");
                    } else {
                        stockChangeItemsBean.setBook_qty(NumberUtils.formatTotalqty(Double.valueOf(product.getStocks().get(0).getQty())) + "");
                    }
                    stockChangeItemsBean.setQty("1");
                    items.add(stockChangeItemsBean);
                    activity.updateButtons(activity.getStockChangesAdapter().getstockChangesBeans());

                }

            }
        });
    }

    /**
     * Same lookup and item building for the detail screen, adding to the stock change selected in
     * its adapter.
     */
    public void addProductTransferoutofstock(CargoflowmanagementDetailActivity activity, String barcode) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Barcode.eq(barcode),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).limit(1).rx().unique().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PRODUCTS>() {
            @Override
            public void call(PRODUCTS product) {
                if (product == null) {
                    ToastUtils.showToastShort(R.string.productnotfound);

                } else {

                    List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> items = activity.getStockChangesAdapter().getstockChangesBeans().get(activity.getStockChangesAdapter().getSelected()).getStock_change_items();
                    GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = new GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean();
                    stockChangeItemsBean.setCategory_name(product.getCategory_name());
                    stockChangeItemsBean.setProduct_name(product.getProduct_name());
                    stockChangeItemsBean.setProduct_id(Integer.valueOf(product.getProduct_id() + ""));
                    stockChangeItemsBean.setBarcode(product.getBarcode());
                    stockChangeItemsBean.setUnit(product.getUnit());
                    if (product.getStocks() == null || product.getStocks().size() == 0) {

                        stockChangeItemsBean.setBook_qty("0");
                    } else {
                        stockChangeItemsBean.setBook_qty(NumberUtils.formatTotalqty(Double.valueOf(product.getStocks().get(0).getQty())) + "");
                    }
                    stockChangeItemsBean.setQty("1");
                    items.add(stockChangeItemsBean);
                    activity.updateButtons(activity.getStockChangesAdapter().getstockChangesBeans());

                }

            }
        });
    }

    /**
     * Same lookup and item building for the transfer-out screen. As in the other overloads, a
     * missing barcode only shows a toast and changes no list.
     */
    public void addProductTransferoutofstock(TransferoutofstockActivity activity, String barcode) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Barcode.eq(barcode),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).limit(1).rx().unique().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PRODUCTS>() {
            @Override
            public void call(PRODUCTS product) {
                if (product == null) {
                    ToastUtils.showToastShort(R.string.productnotfound);
                } else {

                    List<GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean> items = activity.getStockChangesAdapter().getstockChangesBeans().get(activity.getStockChangesAdapter().getSelected()).getStock_change_items();
                    GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean stockChangeItemsBean = new GetStockChangesModel.DataBean.StockChangesBean.StockChangeItemsBean();
                    stockChangeItemsBean.setCategory_name(product.getCategory_name());
                    stockChangeItemsBean.setProduct_name(product.getProduct_name());
                    stockChangeItemsBean.setProduct_id(Integer.valueOf(product.getProduct_id() + ""));
                    stockChangeItemsBean.setBarcode(product.getBarcode());
                    stockChangeItemsBean.setUnit(product.getUnit());
                    if (product.getStocks() == null || product.getStocks().size() == 0) {

                        stockChangeItemsBean.setBook_qty("0");
                    } else {
                        stockChangeItemsBean.setBook_qty(NumberUtils.formatTotalqty(Double.valueOf(product.getStocks().get(0).getQty())) + "");
                    }
                    stockChangeItemsBean.setQty("1");
                    items.add(stockChangeItemsBean);
                    activity.updateButtons(activity.getStockChangesAdapter().getstockChangesBeans());

                }

            }
        });
    }

    /**
     * Looks a product up by id without the outlet and company filters. unique() returns null when
     * nothing matches and throws if more than one row matches. product_id must parse as a long.
     */
    public PRODUCTS getProductbyproduct_id(String product_id) {
        return productsDao.queryBuilder().where(PRODUCTSDao.Properties.Product_id.eq(Long.valueOf(product_id)), PRODUCTSDao.Properties.Del_flag.eq(0), PRODUCTSDao.Properties.Active.eq("ON")).unique();

    }

    /**
     * Handles a scanned barcode on the inventory screen by the number of matches. None shows a
     * toast; exactly one is added straight away and the soft keyboard is hidden; several open a
     * dialog with the barcode so the user can choose. Query errors are ignored.
     */
    public void addInventoryProduct(InventoryActivity inventoryActivity, String barcode) {
        productsDao.queryBuilder().where(
                PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Barcode.eq(barcode),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<PRODUCTS>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<PRODUCTS> products) {
                if (products == null || products.size() == 0) {
                    ToastUtils.showToastShort(R.string.querynothisproduct);
                } else if (products.size() == 1) {
                    inventoryActivity.addProducts(products);
                    KeyboardUtils.hideSoftInput(inventoryActivity);
                } else {
                    GoodDialog.showAddGoodDialog_Inventory(inventoryActivity, inventoryActivity, barcode);
                }

            }
        });


    }

    /**
     * Same spinner reading and eight-way query choice as getGoods, but the text must equal the
     * barcode exactly instead of appearing inside a name or barcode. A typed name therefore finds
     * nothing here.
     */
    public void getGoods_inventory(Spinner spinner_category, Spinner spinner_supplier, Spinner spinner_brand, AddGoodsAdapter addGoodsAdapter, LinearLayout ll_addgoods, String text, RecyclerView rv_goods, Button b_confirm) {
        RxQuery<PRODUCTS> query = null;
        Long cate;
        if (spinner_category.getSelectedItemPosition() == 0) {
            cate = null;
        } else {
            cate = ((Spinner_CategoryAdapter) spinner_category.getAdapter()).getItem(spinner_category.getSelectedItemPosition() - 1).getCategory_id();
        }
        Long supp;
        if (spinner_supplier.getSelectedItemPosition() == 0) {
            supp = null;
        } else {
            supp = ((Spinner_CategoryAdapter) spinner_supplier.getAdapter()).getItem(spinner_supplier.getSelectedItemPosition() - 1).getSupplier_id();

        }
        Long bran;
        if (spinner_brand.getSelectedItemPosition() == 0) {
            bran = null;
        } else {
            bran = ((Spinner_CategoryAdapter) spinner_brand.getAdapter()).getItem(spinner_brand.getSelectedItemPosition() - 1).getBrand_id();

        }
        // Every combination of the three filters is covered, as in getGoods, so query is never
        // null when list() is called below.
        if (cate == null && supp == null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate == null && supp == null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate == null && supp != null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate == null && supp != null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate != null && supp == null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate == null && supp == null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate != null && supp == null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate != null && supp == null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate == null && supp != null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate != null && supp != null && bran == null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        } else if (cate != null && supp != null && bran != null) {
            query = productsDao.queryBuilder().where(
                    PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                    PRODUCTSDao.Properties.Active.eq("ON"),
                    PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                    PRODUCTSDao.Properties.Category_id.eq(cate),
                    PRODUCTSDao.Properties.Supplier_id.eq(supp),
                    PRODUCTSDao.Properties.Brand_id.eq(bran),
                    PRODUCTSDao.Properties.Del_flag.eq(0),
                    PRODUCTSDao.Properties.Barcode.eq(text)).rx();

        }
        // Handles the result like getGoods: the panel is always shown, confirm appears only when
        // there are rows, and the list scrolls back to the top.
        query.list()

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PRODUCTS>>() {
                    @Override
                    public void call(List<PRODUCTS> products) {
                        ll_addgoods.setVisibility(View.VISIBLE);
                        if (products != null && products.size() > 0) {
                            b_confirm.setVisibility(View.VISIBLE);
                        } else {
                            b_confirm.setVisibility(View.GONE);
                        }
                        addGoodsAdapter.updateView(products);
                        rv_goods.scrollToPosition(0);
                    }
                });

    }
}
