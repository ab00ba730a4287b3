package cn.calsato.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.PRODUCTSDao;
import cn.calsato.entity.PROMOTIONS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.entity.SHOPPINGCARTSDao;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.ChooseTasteAdapter;
import cn.calsato.ui.adapter.ChoosenChargingsAdapter;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.SecondWindowFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.rx.RxDao;

import razerdp.basepopup.BasePopupWindow;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Process-wide singleton reached through getInstance. Every cart query here filters on
 * SettingsConstants.outlet_id, so the rows each method sees depend on that value at the moment the
 * query runs.
 */
public class SHOPPINGCARTSDBUtils {
    /**
     * Created on the first getInstance call and then shared by all callers, so the scan fields
     * below are shared too.
     */
    private static SHOPPINGCARTSDBUtils instance = null;
    /**
     * The DAOs are taken from App's DaoSession when the singleton is constructed, so the first
     * getInstance call must come after App has built its DaoSession.
     */
    private SHOPPINGCARTSDao shoppingcartsDao = App.getInstance().getDaoSession().getSHOPPINGCARTSDao();
    /**
     * Rx wrapper around the cart DAO; settle reaches the session through it, and other methods use
     * shoppingcartsDao directly.
     */
    private RxDao<SHOPPINGCARTS, Long> rxshoppingcartsDao = shoppingcartsDao.rx();

    private PRODUCTSDao productsDao = App.getInstance().getDaoSession().getPRODUCTSDao();
    private RxDao<PRODUCTS, Long> rxproductsDao = productsDao.rx();

    /**
     * Barcode that is actually matched against PRODUCTS: the whole scanned code, or for a
     * recognised scale barcode only the product part cut out of it.
     */
    private String barcodenow;
    /**
     * Price text cut out of a scale barcode when the scale method is "1"; stays empty when no
     * price was parsed from the current scan.
     */
    private String amount = "";
    /**
     * Quantity or weight text cut out of a scale barcode when the scale method is "2"; stays empty
     * when no weight was parsed from the current scan.
     */
    private String qty = "";

    /**
     * Lazily creates the single instance; the null check is repeated inside the class lock so that
     * two threads racing on the first call still end up sharing one object.
     */
    public static SHOPPINGCARTSDBUtils getInstance() {
        if (instance == null) {
            synchronized (SHOPPINGCARTSDBUtils.class) {
                if (instance == null) {
                    instance = new SHOPPINGCARTSDBUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Adds one unit of product_id and returns at once: the work is queued on greenDAO's
     * async-session thread, and the popup, keyboard and adapter are updated later on the main
     * thread. refund_flag and gift_flag are written only when a new row is created; a merged row
     * keeps the flags it already had.
     */
    public void addGoodtoShoppingcartByPopupwindow(final String product_id, final int refund_flag, final int gift_flag, final ShopCartAdapter shopCartAdapter, final HomeActivity v, final BasePopupWindow dialog) {
        // Lookup, save and the follow-up reprice run as one queued transaction; product_id must be
        // a decimal number string, because Long.valueOf is applied to it inside the runnable.
        shoppingcartsDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // The product must be undeleted, Active "ON" and belong to the current company and
                // outlet; unique() expects at most one such row.
                PRODUCTS p = productsDao.queryBuilder().where(
                        PRODUCTSDao.Properties.Del_flag.eq(0)
                        , PRODUCTSDao.Properties.Active.eq("ON")
                        , PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id)
                        , PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)
                        , PRODUCTSDao.Properties.Product_id.eq(Long.valueOf(product_id))
                ).unique();
                // Unknown or inactive product: a toast is posted and the transaction ends without
                // writing anything; the popup stays open.
                if (p == null) {
                    // Observable.create emitting a single value, then observeOn(mainThread), is
                    // used throughout as a hop from the worker thread to the UI thread; the
                    // emitted value itself is ignored.
                    Observable.create(new ObservableOnSubscribe<Object>() {

                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            emitter.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object aBoolean) {
                                    ToastUtils.showToastShort(R.string.productnotexists);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    // Leaving the runnable here ends the transaction with no cart change and no UI
                    // refresh.
                    return;
                }
                //如果商品为零库存时不能销售商品，则提示
                if (p != null && App.getInstance().getGetSettingModel().getData().getZero_stock_disabled().equals("1")) {
                    // Only applied when the zero_stock_disabled setting is "1". Comparing the raw
                    // bit pattern of the first stock qty below 1 is true only for 0.0 and negative
                    // values, so a stock of 0.5 still allows the sale; a product with no stock
                    // rows is blocked.
                    if (p.getStocks() == null || p.getStocks().size() == 0 || Double.doubleToLongBits(Double.valueOf(p.getStocks().get(0).getQty())) < 1) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        ToastUtils.showToastShort(R.string.thisproductnostockbansale);
                                    }

                                    @Override
                                    public void onNext(Object aBoolean) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        // Blocked for lack of stock: nothing is saved and the popup is left as it
                        // was.
                        return;
                    }
                }
                // Rows for this product in this outlet; Parent_seq is not filtered, so any
                // matching row, top-level or child, can be the one taken, and only the first
                // result is used.
                List<SHOPPINGCARTS> list = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), SHOPPINGCARTSDao.Properties.Product_id.eq(Long.valueOf(product_id))).list();
                SHOPPINGCARTS s = null;
                if (list.size() > 0) {
                    s = list.get(0);
                } else {
                    s = null;
                }

                // No row yet for the product: a fresh row is filled from the PRODUCTS record p,
                // whatever the merge_product setting is.
                if (s == null) {
                    // 新增购物车
                    final SHOPPINGCARTS shoppingcart = new SHOPPINGCARTS();
                    // A null id makes the later save() an insert, and greenDAO assigns the new
                    // key, which child rows then use as their Parent_seq.
                    shoppingcart.setId(null);
                    shoppingcart.setOutlet_id(SettingsConstants.outlet_id);

                    shoppingcart.setCategory_id(p.getCategory_id());
                    shoppingcart.setCategory_name(p.getCategory_name());

                    shoppingcart.setBrand_id(p.getBrand_id());
                    shoppingcart.setBrand_name(p.getBrand_name());

                    shoppingcart.setSupplier_id(p.getSupplier_id());
                    shoppingcart.setSupplier_name(p.getSupplier_name());

                    shoppingcart.setProduct_id(p.getProduct_id());
                    shoppingcart.setProduct_name(p.getProduct_name());
                    shoppingcart.setBarcode(p.getBarcode());
                    shoppingcart.setSize(p.getSize());
                    shoppingcart.setCust_props(p.getCust_props());
                    shoppingcart.setUnit(p.getUnit());

                    shoppingcart.setSupply_price(p.getSupply_price());
                    shoppingcart.setPrice(p.getPrice());
                    shoppingcart.setWholesale_price(p.getWholesale_price());
                    shoppingcart.setVip_price(p.getVip_price());

                    shoppingcart.setDiscount_enabled(p.getDiscount_enabled());
                    shoppingcart.setVip_discount_type(p.getVip_discount_type());

                    shoppingcart.setCommission_type(p.getCommission_type());
                    shoppingcart.setCommission_rate(p.getCommission_rate());
                    shoppingcart.setCommission_amount(p.getCommission_amount());

                    // A product added by id always enters at quantity 1; only the barcode path can
                    // start from a parsed weight or price.
                    shoppingcart.setQty(1.0);

                    shoppingcart.setPoint_enabled(p.getPoint_enabled());
                    // Point rate is stored as text, built by string concatenation of the product's
                    // value.
                    shoppingcart.setPoint_rate("" + p.getPoint_rate());

                    // wrapPriceandDiscount is applied before the remaining fields are set; its
                    // returned object, not the local one, receives the flags and is the row that
                    // is saved.
                    SHOPPINGCARTS newshoppingcart = WrapPriceUtils.wrapPriceandDiscount(shoppingcart);
                    final SHOPPINGCARTS finalShoppingcart = newshoppingcart;
                    finalShoppingcart.setRefund_flag(refund_flag);
                    finalShoppingcart.setScale_flag(p.getScale_flag());
                    finalShoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                    finalShoppingcart.setTastes(null);//口味
                    finalShoppingcart.setRemark(null);//备注
                    // With no current employee the row gets employee id 0 and no name, so every
                    // row always carries a non-null employee id.
                    if (App.getInstance().getEmployee() != null) {
                        finalShoppingcart.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                        finalShoppingcart.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                    } else {
                        finalShoppingcart.setEmployee_id(0L);
                        finalShoppingcart.setEmployee_name(null);
                    }
                    finalShoppingcart.setItem_no(p.getItem_no());
                    // Null Related_seq and Parent_seq make this a top-level line, so it appears in
                    // the Parent_seq.isNull() queries that feed the cart list.
                    finalShoppingcart.setRelated_seq(null);
                    finalShoppingcart.setParent_seq(null);

                    // The promotion is looked up by product id at add time; without one the
                    // promotion fields are cleared and allow_double_discount is set to 0.
                    PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion(product_id);
                    if (promotion == null) {
                        finalShoppingcart.setProm_type(null);
                        finalShoppingcart.setProm_id(null);
                        finalShoppingcart.setAllow_double_discount(0);
                    } else {
                        finalShoppingcart.setProm_type(promotion.getProm_type());
                        finalShoppingcart.setProm_id(promotion.getPromotion_id());
                        finalShoppingcart.setAllow_double_discount(promotion.getAllow_double_discount());
                    }
                    finalShoppingcart.setGift_enabled(p.getGift_enabled());
                    finalShoppingcart.setGift_flag(
                            gift_flag
                    );
                    finalShoppingcart.setImg_url(p.getImg_url());
                    finalShoppingcart.setUpdate_time(p.getUpdate_time());
                    s = finalShoppingcart;
                } else {
                    // With merge_product "1" the existing row's qty grows by 1 through
                    // CalculationUtils.add and NumberUtils.round3half_up, e.g. 2.5 becomes 3.5;
                    // its flags, employee, tastes and remark are kept as they were.
                    if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("1")) {
                        // 购物车已有该商品---merge
                        s.setQty(Double.valueOf(NumberUtils.round3half_up(CalculationUtils.add(s.getQty().doubleValue(), 1.0))));

                        // The promotion is looked up again on every merge, so a promotion that
                        // began or ended since the row was created is reflected before repricing.
                        PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion("" + s.getProduct_id());
                        if (promotion == null) {
                            s.setProm_type(null);
                            s.setProm_id(null);
                            s.setAllow_double_discount(0);
                        } else {
                            s.setProm_type(promotion.getProm_type());
                            s.setProm_id(promotion.getPromotion_id());
                            s.setAllow_double_discount(promotion.getAllow_double_discount());
                        }
                        // Repricing runs after the qty change so that the totals computed by
                        // wrapPriceandDiscount use the new quantity.
                        SHOPPINGCARTS newshoppingcart = WrapPriceUtils.wrapPriceandDiscount(s);
                        newshoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                        s = newshoppingcart;
                    } else if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("0")) {
                        // 购物车已有该商品---add new
                        // 新增购物车
                        final SHOPPINGCARTS shoppingcart3 = new SHOPPINGCARTS();
                        // With merge_product "0" another row for the same product is created,
                        // filled exactly like a first-time add; when the setting is neither "1"
                        // nor "0", s stays the existing row and is saved unchanged.
                        shoppingcart3.setId(null);
                        shoppingcart3.setOutlet_id(SettingsConstants.outlet_id);

                        shoppingcart3.setCategory_id(p.getCategory_id());
                        shoppingcart3.setCategory_name(p.getCategory_name());

                        shoppingcart3.setBrand_id(p.getBrand_id());
                        shoppingcart3.setBrand_name(p.getBrand_name());

                        shoppingcart3.setSupplier_id(p.getSupplier_id());
                        shoppingcart3.setSupplier_name(p.getSupplier_name());

                        shoppingcart3.setProduct_id(p.getProduct_id());
                        shoppingcart3.setProduct_name(p.getProduct_name());
                        shoppingcart3.setBarcode(p.getBarcode());
                        shoppingcart3.setSize(p.getSize());
                        shoppingcart3.setCust_props(p.getCust_props());
                        shoppingcart3.setUnit(p.getUnit());

                        shoppingcart3.setSupply_price(p.getSupply_price());
                        shoppingcart3.setPrice(p.getPrice());
                        shoppingcart3.setWholesale_price(p.getWholesale_price());
                        shoppingcart3.setVip_price(p.getVip_price());

                        shoppingcart3.setDiscount_enabled(p.getDiscount_enabled());
                        shoppingcart3.setVip_discount_type(p.getVip_discount_type());

                        shoppingcart3.setCommission_type(p.getCommission_type());
                        shoppingcart3.setCommission_rate(p.getCommission_rate());
                        shoppingcart3.setCommission_amount(p.getCommission_amount());


                        // The extra row starts at 1 regardless of the quantity already held by the
                        // existing row.
                        shoppingcart3.setQty(1.0);

                        shoppingcart3.setPoint_enabled(p.getPoint_enabled());
                        shoppingcart3.setPoint_rate("" + p.getPoint_rate());


                        SHOPPINGCARTS newshoppingcart3 = WrapPriceUtils.wrapPriceandDiscount(shoppingcart3);
                        final SHOPPINGCARTS finalShoppingcart3 = newshoppingcart3;
                        finalShoppingcart3.setRefund_flag(refund_flag);
                        finalShoppingcart3.setScale_flag(p.getScale_flag());
                        finalShoppingcart3.setUpdate_date(TimeUtils.date2String(new Date()));
                        finalShoppingcart3.setTastes(null);//口味
                        finalShoppingcart3.setRemark(null);//备注
                        if(App.getInstance().getEmployee() != null) {
                            finalShoppingcart3.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                            finalShoppingcart3.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                        } else {
                            finalShoppingcart3.setEmployee_id(0L);
                            finalShoppingcart3.setEmployee_name(null);
                        }
                        finalShoppingcart3.setItem_no(p.getItem_no());
                        finalShoppingcart3.setRelated_seq(null);
                        finalShoppingcart3.setParent_seq(null);

                        PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion(product_id);
                        if (promotion == null) {
                            finalShoppingcart3.setProm_type(null);
                            finalShoppingcart3.setProm_id(null);
                            finalShoppingcart3.setAllow_double_discount(0);
                        } else {
                            finalShoppingcart3.setProm_type(promotion.getProm_type());
                            finalShoppingcart3.setProm_id(promotion.getPromotion_id());
                            finalShoppingcart3.setAllow_double_discount(promotion.getAllow_double_discount());
                        }
                        finalShoppingcart3.setGift_enabled(p.getGift_enabled());
                        finalShoppingcart3.setGift_flag(
                                gift_flag
                        );
                        finalShoppingcart3.setImg_url(p.getImg_url());
                        finalShoppingcart3.setUpdate_time(p.getUpdate_time());
                        s = finalShoppingcart3;
                    }
                }
                // save() inserts when the id is null and updates the existing row otherwise, so
                // one call covers the new, merged and add-new cases.
                shoppingcartsDao.save(s);
                // Final copy kept so the main-thread observer below can find the saved row's
                // product id for selection.
                final SHOPPINGCARTS finalShoppingcart = s;

                // Scan feedback is played as soon as the row is saved, before repricing, and is
                // reached through HomeActivity.getInstance() rather than the v argument.
                HomeActivity.getInstance().homeSettleFragment.getBeepManager().playVibrate();

                // Only top-level rows are loaded, because the cart list shows parents and their
                // children are reached through Parent_seq.
                List<SHOPPINGCARTS> shoppingcarts = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.isNull()
                ).list();
                // wrapByPromotions receives the saved row and all top-level rows, and its returned
                // list, not a fresh query, is what the adapter is given.
                final List<SHOPPINGCARTS> finalShoppingcarts = WrapPriceUtils.wrapByPromotions(s, shoppingcarts, true);

                Observable.create(new ObservableOnSubscribe<Object>() {

                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object aBoolean) {
                                // The popup is optional; callers without one pass null.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Hides the soft keyboard that the popup's input may have opened.
                                KeyboardUtils.hideSoftInput(v);
                                // 翻转List
                                Collections.reverse(finalShoppingcarts);
                                // The reversed list is given to the adapter, so the row returned
                                // last by the query is shown first.
                                shopCartAdapter.updateView(finalShoppingcarts);
                                // 选中单个商品
                                if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("1")) {
                                    // setSelection is called for every index whose product id
                                    // matches the added row, so with several matches the last
                                    // matching index ends up selected.
                                    for (int i = 0; i < finalShoppingcarts.size(); i++) {
                                        if (finalShoppingcart.getProduct_id() == finalShoppingcarts.get(i).getProduct_id()) {
                                            shopCartAdapter.setSelection(i);
                                        }
                                    }
                                } else if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("0")) {
                                    // In add-new mode index 0, the first entry after reversal, is
                                    // selected.
                                    shopCartAdapter.setSelection(0);
                                }
                                // This second load reads every outlet row, children included, and
                                // hands it to updateSubtotalAll, so totals count child rows that
                                // the list above does not show.
                                getShoppingcarts(v.homeSettleFragment);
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

    }

    /**
     * Same sequence as addGoodtoShoppingcartByPopupwindow, but the window to close is a
     * DialogPlus; the two must be changed together to keep adding by id consistent.
     */
    public void addGoodtoShoppingcart(final String product_id, final int refund_flag, final int gift_flag, final ShopCartAdapter shopCartAdapter, final HomeActivity v, final DialogPlus dialog) {
        shoppingcartsDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Same product filter as the popup variant: undeleted, Active "ON", current
                // company and outlet, at most one match.
                PRODUCTS p = productsDao.queryBuilder().where(
                        PRODUCTSDao.Properties.Del_flag.eq(0)
                        , PRODUCTSDao.Properties.Active.eq("ON")
                        , PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id)
                        , PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)
                        , PRODUCTSDao.Properties.Product_id.eq(Long.valueOf(product_id))
                ).unique();
                // A missing product only produces a toast on the main thread; the dialog is not
                // dismissed.
                if (p == null) {
                    Observable.create(new ObservableOnSubscribe<Object>() {

                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            emitter.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object aBoolean) {
                                    ToastUtils.showToastShort(R.string.productnotexists);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    return;
                }
                //如果商品为零库存时不能销售商品，则提示
                if (p != null && App.getInstance().getGetSettingModel().getData().getZero_stock_disabled().equals("1")) {
                    // Zero-stock rule as in the popup variant: a first stock qty of 0 or below, or
                    // no stock rows at all, blocks the sale when zero_stock_disabled is "1".
                    if (p.getStocks() == null || p.getStocks().size() == 0 || Double.doubleToLongBits(Double.valueOf(p.getStocks().get(0).getQty())) < 1) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        ToastUtils.showToastShort(R.string.thisproductnostockbansale);
                                    }

                                    @Override
                                    public void onNext(Object aBoolean) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                }
                // The first existing row of this product, at any level, decides between creating
                // and merging.
                List<SHOPPINGCARTS> list = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), SHOPPINGCARTSDao.Properties.Product_id.eq(Long.valueOf(product_id))).list();
                SHOPPINGCARTS s = null;
                if (list.size() > 0) {
                    s = list.get(0);
                } else {
                    s = null;
                }

                // New row built from p with quantity 1 and the caller's refund and gift flags.
                if (s == null) {
                    // 新增购物车
                    final SHOPPINGCARTS shoppingcart = new SHOPPINGCARTS();
                    shoppingcart.setId(null);
                    shoppingcart.setOutlet_id(SettingsConstants.outlet_id);

                    shoppingcart.setCategory_id(p.getCategory_id());
                    shoppingcart.setCategory_name(p.getCategory_name());

                    shoppingcart.setBrand_id(p.getBrand_id());
                    shoppingcart.setBrand_name(p.getBrand_name());

                    shoppingcart.setSupplier_id(p.getSupplier_id());
                    shoppingcart.setSupplier_name(p.getSupplier_name());

                    shoppingcart.setProduct_id(p.getProduct_id());
                    shoppingcart.setProduct_name(p.getProduct_name());
                    shoppingcart.setBarcode(p.getBarcode());
                    shoppingcart.setSize(p.getSize());
                    shoppingcart.setCust_props(p.getCust_props());
                    shoppingcart.setUnit(p.getUnit());

                    shoppingcart.setSupply_price(p.getSupply_price());
                    shoppingcart.setPrice(p.getPrice());
                    shoppingcart.setWholesale_price(p.getWholesale_price());
                    shoppingcart.setVip_price(p.getVip_price());

                    shoppingcart.setDiscount_enabled(p.getDiscount_enabled());
                    shoppingcart.setVip_discount_type(p.getVip_discount_type());

                    shoppingcart.setCommission_type(p.getCommission_type());
                    shoppingcart.setCommission_rate(p.getCommission_rate());
                    shoppingcart.setCommission_amount(p.getCommission_amount());

                    // Fixed starting quantity of 1 for adds by product id.
                    shoppingcart.setQty(1.0);

                    shoppingcart.setPoint_enabled(p.getPoint_enabled());
                    shoppingcart.setPoint_rate("" + p.getPoint_rate());

                    // The row returned by wrapPriceandDiscount is the one that gets the remaining
                    // fields and is saved.
                    SHOPPINGCARTS newshoppingcart = WrapPriceUtils.wrapPriceandDiscount(shoppingcart);
                    final SHOPPINGCARTS finalShoppingcart = newshoppingcart;
                    finalShoppingcart.setRefund_flag(refund_flag);
                    finalShoppingcart.setScale_flag(p.getScale_flag());
                    finalShoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                    finalShoppingcart.setTastes(null);//口味
                    finalShoppingcart.setRemark(null);//备注
                    if (App.getInstance().getEmployee() != null) {
                        finalShoppingcart.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                        finalShoppingcart.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                    } else {
                        finalShoppingcart.setEmployee_id(0L);
                        finalShoppingcart.setEmployee_name(null);
                    }
                    finalShoppingcart.setItem_no(p.getItem_no());
                    finalShoppingcart.setRelated_seq(null);
                    finalShoppingcart.setParent_seq(null);

                    PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion(product_id);
                    if (promotion == null) {
                        finalShoppingcart.setProm_type(null);
                        finalShoppingcart.setProm_id(null);
                        finalShoppingcart.setAllow_double_discount(0);
                    } else {
                        finalShoppingcart.setProm_type(promotion.getProm_type());
                        finalShoppingcart.setProm_id(promotion.getPromotion_id());
                        finalShoppingcart.setAllow_double_discount(promotion.getAllow_double_discount());
                    }
                    finalShoppingcart.setGift_enabled(p.getGift_enabled());
                    finalShoppingcart.setGift_flag(
                            gift_flag
                    );
                    finalShoppingcart.setImg_url(p.getImg_url());
                    finalShoppingcart.setUpdate_time(p.getUpdate_time());
                    s = finalShoppingcart;
                } else {
                    // Merge mode adds 1 to the existing qty and keeps that row's earlier flags,
                    // employee, tastes and remark.
                    if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("1")) {
                        // 购物车已有该商品---merge
                        s.setQty(Double.valueOf(NumberUtils.round3half_up(CalculationUtils.add(s.getQty().doubleValue(), 1.0))));

                        PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion("" + s.getProduct_id());
                        if (promotion == null) {
                            s.setProm_type(null);
                            s.setProm_id(null);
                            s.setAllow_double_discount(0);
                        } else {
                            s.setProm_type(promotion.getProm_type());
                            s.setProm_id(promotion.getPromotion_id());
                            s.setAllow_double_discount(promotion.getAllow_double_discount());
                        }
                        SHOPPINGCARTS newshoppingcart = WrapPriceUtils.wrapPriceandDiscount(s);
                        newshoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                        s = newshoppingcart;
                    } else if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("0")) {
                        // 购物车已有该商品---add new
                        // 新增购物车
                        final SHOPPINGCARTS shoppingcart3 = new SHOPPINGCARTS();
                        // Add-new mode duplicates the creation path, so the same product can
                        // occupy several top-level rows.
                        shoppingcart3.setId(null);
                        shoppingcart3.setOutlet_id(SettingsConstants.outlet_id);

                        shoppingcart3.setCategory_id(p.getCategory_id());
                        shoppingcart3.setCategory_name(p.getCategory_name());

                        shoppingcart3.setBrand_id(p.getBrand_id());
                        shoppingcart3.setBrand_name(p.getBrand_name());

                        shoppingcart3.setSupplier_id(p.getSupplier_id());
                        shoppingcart3.setSupplier_name(p.getSupplier_name());

                        shoppingcart3.setProduct_id(p.getProduct_id());
                        shoppingcart3.setProduct_name(p.getProduct_name());
                        shoppingcart3.setBarcode(p.getBarcode());
                        shoppingcart3.setSize(p.getSize());
                        shoppingcart3.setCust_props(p.getCust_props());
                        shoppingcart3.setUnit(p.getUnit());

                        shoppingcart3.setSupply_price(p.getSupply_price());
                        shoppingcart3.setPrice(p.getPrice());
                        shoppingcart3.setWholesale_price(p.getWholesale_price());
                        shoppingcart3.setVip_price(p.getVip_price());

                        shoppingcart3.setDiscount_enabled(p.getDiscount_enabled());
                        shoppingcart3.setVip_discount_type(p.getVip_discount_type());

                        shoppingcart3.setCommission_type(p.getCommission_type());
                        shoppingcart3.setCommission_rate(p.getCommission_rate());
                        shoppingcart3.setCommission_amount(p.getCommission_amount());


                        shoppingcart3.setQty(1.0);

                        shoppingcart3.setPoint_enabled(p.getPoint_enabled());
                        shoppingcart3.setPoint_rate("" + p.getPoint_rate());


                        SHOPPINGCARTS newshoppingcart3 = WrapPriceUtils.wrapPriceandDiscount(shoppingcart3);
                        final SHOPPINGCARTS finalShoppingcart3 = newshoppingcart3;
                        finalShoppingcart3.setRefund_flag(refund_flag);
                        finalShoppingcart3.setScale_flag(p.getScale_flag());
                        finalShoppingcart3.setUpdate_date(TimeUtils.date2String(new Date()));
                        finalShoppingcart3.setTastes(null);//口味
                        finalShoppingcart3.setRemark(null);//备注
                        if(App.getInstance().getEmployee() != null) {
                            finalShoppingcart3.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                            finalShoppingcart3.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                        } else {
                            finalShoppingcart3.setEmployee_id(0L);
                            finalShoppingcart3.setEmployee_name(null);
                        }
                        finalShoppingcart3.setItem_no(p.getItem_no());
                        finalShoppingcart3.setRelated_seq(null);
                        finalShoppingcart3.setParent_seq(null);

                        PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion(product_id);
                        if (promotion == null) {
                            finalShoppingcart3.setProm_type(null);
                            finalShoppingcart3.setProm_id(null);
                            finalShoppingcart3.setAllow_double_discount(0);
                        } else {
                            finalShoppingcart3.setProm_type(promotion.getProm_type());
                            finalShoppingcart3.setProm_id(promotion.getPromotion_id());
                            finalShoppingcart3.setAllow_double_discount(promotion.getAllow_double_discount());
                        }
                        finalShoppingcart3.setGift_enabled(p.getGift_enabled());
                        finalShoppingcart3.setGift_flag(
                                gift_flag
                        );
                        finalShoppingcart3.setImg_url(p.getImg_url());
                        finalShoppingcart3.setUpdate_time(p.getUpdate_time());
                        s = finalShoppingcart3;
                    }
                }
                // Insert or update depending on whether s already has an id.
                shoppingcartsDao.save(s);
                final SHOPPINGCARTS finalShoppingcart = s;

                // Feedback goes through the activity singleton, not through v.
                HomeActivity.getInstance().homeSettleFragment.getBeepManager().playVibrate();

                // Top-level rows only, as the cart list expects.
                List<SHOPPINGCARTS> shoppingcarts = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.isNull()
                ).list();
                // The promotion-adjusted list returned here is what the adapter receives.
                final List<SHOPPINGCARTS> finalShoppingcarts = WrapPriceUtils.wrapByPromotions(s, shoppingcarts, true);

                Observable.create(new ObservableOnSubscribe<Object>() {

                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object aBoolean) {
                                // DialogPlus may be null; only a supplied dialog is dismissed.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                KeyboardUtils.hideSoftInput(v);
                                // 翻转List
                                Collections.reverse(finalShoppingcarts);
                                shopCartAdapter.updateView(finalShoppingcarts);
                                // 选中单个商品
                                if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("1")) {
                                    // Every index with the same product id is passed to
                                    // setSelection, so the last such index is left selected.
                                    for (int i = 0; i < finalShoppingcarts.size(); i++) {
                                        if (finalShoppingcart.getProduct_id() == finalShoppingcarts.get(i).getProduct_id()) {
                                            shopCartAdapter.setSelection(i);
                                        }
                                    }
                                } else if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("0")) {
                                    shopCartAdapter.setSelection(0);
                                }
                                // Recomputes the subtotals from all outlet rows, children
                                // included.
                                getShoppingcarts(v.homeSettleFragment);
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

    }

    /**
     * Adds the product whose barcode matches basegoodbarcode. When weighting is enabled and the
     * code has the configured scale length and prefix, the product part, plus a price or weight,
     * is cut from it by 1-based inclusive ranges of the form "start-end" from the scale options.
     */
    public void addGoodtoShoppingcartbybarcode(String basegoodbarcode, final int refund_flag, final int gift_flag, final ShopCartAdapter shopCartAdapter, final HomeActivity v, final DialogPlus dialog) {
        // amount, qty and barcodenow live on the shared singleton and are read later inside the
        // async transaction. They are reset here so a previous scan's weight or price never
        // carries over, and the transaction takes its own copy of them when it is queued.
        amount = "";
        qty = "";
        barcodenow = basegoodbarcode;
        // 如果开启了电子秤功能，要处理一下获取到的原始条码
        if (App.getInstance().getGetSettingModel().getData().getWeighting_enabled().equals(1)) {
            // Only a code of exactly the configured length that starts with the configured flag is
            // parsed; any other code is looked up whole.
            if (basegoodbarcode.length() == App.getInstance().getScaleOptionBean().getLength() && basegoodbarcode.startsWith(App.getInstance().getScaleOptionBean().getFlag())) {
                //code中的下标是从1开始的
                String[] barcodeRange = App.getInstance().getScaleOptionBean().getBarcode().split("-");
                // Example: code "2012345006789" with product range "3-7" gives substring(2, 7) =
                // "12345", the barcode that is then matched against PRODUCTS.
                barcodenow = basegoodbarcode.substring(Integer.valueOf(barcodeRange[0]) - 1, Integer.valueOf(barcodeRange[1]));
                // Method "1" reads a price: with digit range "8-10" and decimal range "11-12", the
                // code "2012345006789" gives "006" + "." + "78", i.e. amount "006.78", which
                // parses to 6.78.
                if (App.getInstance().getScaleOptionBean().getMethod().equals("1")) {
                    String[] digitRange = App.getInstance().getScaleOptionBean().getDigit().split("-");
                    String[] decimalRange = App.getInstance().getScaleOptionBean().getDecimal().split("-");
                    amount = basegoodbarcode.substring(Integer.valueOf(digitRange[0]) - 1, Integer.valueOf(digitRange[1])) + "." + basegoodbarcode.substring(Integer.valueOf(decimalRange[0]) - 1, Integer.valueOf(decimalRange[1]));
                } else if (App.getInstance().getScaleOptionBean().getMethod().equals("2")) {
                    // Method "2" cuts the same two ranges into qty instead, so the barcode carries
                    // a weight or count rather than a price; any other method leaves both values
                    // empty.
                    String[] digitRange = App.getInstance().getScaleOptionBean().getDigit().split("-");
                    String[] decimalRange = App.getInstance().getScaleOptionBean().getDecimal().split("-");
                    qty = basegoodbarcode.substring(Integer.valueOf(digitRange[0]) - 1, Integer.valueOf(digitRange[1])) + "." + basegoodbarcode.substring(Integer.valueOf(decimalRange[0]) - 1, Integer.valueOf(decimalRange[1]));
                }
            }
        }

        // Queued on greenDAO's async session like the add-by-id methods; the copies taken below
        // keep this scan's values even if another scan resets the shared fields before the
        // transaction runs.
        shoppingcartsDao.getSession().startAsyncSession().runInTx(new Runnable() {
            // Values of this scan, copied when the transaction is queued.
            private final String barcodenow = SHOPPINGCARTSDBUtils.this.barcodenow;
            private final String amount = SHOPPINGCARTSDBUtils.this.amount;
            private final String qty = SHOPPINGCARTSDBUtils.this.qty;

            @Override
            public void run() {
                // list() rather than unique(), so several products may share a barcode; only the
                // first result is used.
                List<PRODUCTS> list1 = productsDao.queryBuilder().where(
                        PRODUCTSDao.Properties.Del_flag.eq(0)
                        , PRODUCTSDao.Properties.Active.eq("ON")
                        , PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id)
                        , PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)
                        , PRODUCTSDao.Properties.Barcode.eq(barcodenow)
                ).list();
                // 称重条码只能匹配称重商品
                if (list1 == null || list1.size() == 0 || (!(TextUtils.isEmpty(amount) && TextUtils.isEmpty(qty)) && App.getInstance().getGetSettingModel().getData().getWeighting_enabled().equals(1) && list1.get(0).getScale_flag() != 1)) {
                    // Reached when nothing matches, or when a price or weight was parsed while
                    // weighting is on and the first match is not scale_flag 1; both cases show the
                    // same not-found toast, and only the else branch below can save a row.
                    Observable.create(new ObservableOnSubscribe<Object>() {

                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            emitter.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object aBoolean) {
                                    ToastUtils.showToastShort(R.string.productnotexists);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                } else {
                    // The first match is taken without further checks on any other matches.
                    final PRODUCTS p = list1.get(0);
                    //如果商品为零库存时不能销售商品，则提示
                    if (p != null && App.getInstance().getGetSettingModel().getData().getZero_stock_disabled().equals("1")) {
                        // Zero-stock rule: the first stock qty at or below 0, or no stock rows,
                        // blocks the sale when zero_stock_disabled is "1", and the transaction
                        // ends without a write.
                        if (p.getStocks() == null || p.getStocks().size() == 0 || Double.doubleToLongBits(Double.valueOf(p.getStocks().get(0).getQty())) < 1) {
                            Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                    emitter.onNext(true);
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Object>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            ToastUtils.showToastShort(R.string.thisproductnostockbansale);
                                        }

                                        @Override
                                        public void onNext(Object aBoolean) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                            return;
                        }
                    }
                    // Existing rows are matched by product id, not by barcode, so a scanned
                    // product merges with a row added by id.
                    List<SHOPPINGCARTS> list = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id), SHOPPINGCARTSDao.Properties.Product_id.eq(Long.valueOf("" + p.getProduct_id()))).list();
                    SHOPPINGCARTS s = null;
                    if (list.size() > 0) {
                        s = list.get(0);
                    } else {
                        s = null;
                    }

                    // New row for a product not yet in the cart; its starting quantity comes from
                    // the parsed barcode values.
                    if (s == null) {
                        // 新增购物车
                        final SHOPPINGCARTS shoppingcart = new SHOPPINGCARTS();
                        shoppingcart.setId(null);
                        shoppingcart.setOutlet_id(SettingsConstants.outlet_id);

                        shoppingcart.setCategory_id(p.getCategory_id());
                        shoppingcart.setCategory_name(p.getCategory_name());

                        shoppingcart.setBrand_id(p.getBrand_id());
                        shoppingcart.setBrand_name(p.getBrand_name());

                        shoppingcart.setSupplier_id(p.getSupplier_id());
                        shoppingcart.setSupplier_name(p.getSupplier_name());

                        shoppingcart.setProduct_id(p.getProduct_id());
                        shoppingcart.setProduct_name(p.getProduct_name());
                        shoppingcart.setBarcode(p.getBarcode());
                        shoppingcart.setSize(p.getSize());
                        shoppingcart.setCust_props(p.getCust_props());
                        shoppingcart.setUnit(p.getUnit());

                        shoppingcart.setSupply_price(p.getSupply_price());
                        shoppingcart.setPrice(p.getPrice());
                        shoppingcart.setWholesale_price(p.getWholesale_price());
                        shoppingcart.setVip_price(p.getVip_price());

                        shoppingcart.setDiscount_enabled(p.getDiscount_enabled());
                        shoppingcart.setVip_discount_type(p.getVip_discount_type());

                        shoppingcart.setCommission_type(p.getCommission_type());
                        shoppingcart.setCommission_rate(p.getCommission_rate());
                        shoppingcart.setCommission_amount(p.getCommission_amount());

                        // Quantity source in order: a parsed price divided by the list price
                        // (amount 6.78 at price 2.26 gives qty 3.0), else a parsed weight or
                        // count, else 1; both derived values go through NumberUtils.round3half_up.
                        if (!TextUtils.isEmpty(amount)) {
                            shoppingcart.setQty(Double.valueOf(NumberUtils.round3half_up(CalculationUtils.div(Double.valueOf(amount), Double.valueOf(p.getPrice())))));
                        } else if (!TextUtils.isEmpty(qty)) {
                            shoppingcart.setQty(Double.valueOf(NumberUtils.round3half_up(Double.valueOf(qty))));
                        } else {
                            shoppingcart.setQty(1.0);
                        }

                        shoppingcart.setPoint_enabled(p.getPoint_enabled());
                        shoppingcart.setPoint_rate("" + p.getPoint_rate());

                        // The object returned by wrapPriceandDiscount is the one completed and
                        // saved.
                        SHOPPINGCARTS newshoppingcart = WrapPriceUtils.wrapPriceandDiscount(shoppingcart);
                        final SHOPPINGCARTS finalShoppingcart = newshoppingcart;
                        finalShoppingcart.setRefund_flag(refund_flag);
                        finalShoppingcart.setScale_flag(p.getScale_flag());
                        finalShoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                        finalShoppingcart.setTastes(null);//口味
                        finalShoppingcart.setRemark(null);//备注
                        if (App.getInstance().getEmployee() != null) {
                            finalShoppingcart.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                            finalShoppingcart.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                        } else {
                            finalShoppingcart.setEmployee_id(0L);
                            finalShoppingcart.setEmployee_name(null);
                        }
                        finalShoppingcart.setItem_no(p.getItem_no());
                        finalShoppingcart.setRelated_seq(null);
                        finalShoppingcart.setParent_seq(null);

                        // The promotion lookup uses p's product id converted to text, since no
                        // product_id string is passed to this method.
                        PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion("" + p.getProduct_id());
                        if (promotion == null) {
                            finalShoppingcart.setProm_type(null);
                            finalShoppingcart.setProm_id(null);
                            finalShoppingcart.setAllow_double_discount(0);
                        } else {
                            finalShoppingcart.setProm_type(promotion.getProm_type());
                            finalShoppingcart.setProm_id(promotion.getPromotion_id());
                            finalShoppingcart.setAllow_double_discount(promotion.getAllow_double_discount());
                        }
                        finalShoppingcart.setGift_enabled(p.getGift_enabled());
                        finalShoppingcart.setGift_flag(
                                gift_flag
                        );
                        finalShoppingcart.setImg_url(p.getImg_url());
                        finalShoppingcart.setUpdate_time(p.getUpdate_time());
                        s = finalShoppingcart;
                    } else {
                        // Merge mode adds the scanned quantity to the existing row instead of
                        // always adding 1.
                        if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("1")) {
                            // 购物车已有该商品---merge
                            if (!TextUtils.isEmpty(amount)) {
                                // Example: an existing qty of 1.2 and a parsed price of 2.00 at
                                // list price 2.50 give 1.2 + 0.8 = 2.0.
                                s.setQty(Double.valueOf(NumberUtils.round3half_up(CalculationUtils.add(s.getQty().doubleValue(), CalculationUtils.div(Double.valueOf(amount), Double.valueOf(p.getPrice()))))));
                            } else if (!TextUtils.isEmpty(qty)) {
                                s.setQty(Double.valueOf(NumberUtils.round3half_up(CalculationUtils.add(s.getQty().doubleValue(), Double.valueOf(qty)))));
                            } else {
                                s.setQty(Double.valueOf(NumberUtils.round3half_up(CalculationUtils.add(s.getQty().doubleValue(), 1.0))));
                            }
                            // Promotion fields are refreshed on every merge before repricing.
                            PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion("" + s.getProduct_id());
                            if (promotion == null) {
                                s.setProm_type(null);
                                s.setProm_id(null);
                                s.setAllow_double_discount(0);
                            } else {
                                s.setProm_type(promotion.getProm_type());
                                s.setProm_id(promotion.getPromotion_id());
                                s.setAllow_double_discount(promotion.getAllow_double_discount());
                            }
                            // Repricing uses the merged quantity; the returned row replaces s.
                            SHOPPINGCARTS newshoppingcart = WrapPriceUtils.wrapPriceandDiscount(s);
                            newshoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                            s = newshoppingcart;
                        } else if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("0")) {
                            // 购物车已有该商品---add new
                            // 新增购物车
                            final SHOPPINGCARTS shoppingcart3 = new SHOPPINGCARTS();
                            // Add-new mode creates a separate row even though one for this product
                            // already exists.
                            shoppingcart3.setId(null);
                            shoppingcart3.setOutlet_id(SettingsConstants.outlet_id);

                            shoppingcart3.setCategory_id(p.getCategory_id());
                            shoppingcart3.setCategory_name(p.getCategory_name());

                            shoppingcart3.setBrand_id(p.getBrand_id());
                            shoppingcart3.setBrand_name(p.getBrand_name());

                            shoppingcart3.setSupplier_id(p.getSupplier_id());
                            shoppingcart3.setSupplier_name(p.getSupplier_name());

                            shoppingcart3.setProduct_id(p.getProduct_id());
                            shoppingcart3.setProduct_name(p.getProduct_name());
                            shoppingcart3.setBarcode(p.getBarcode());
                            shoppingcart3.setSize(p.getSize());
                            shoppingcart3.setCust_props(p.getCust_props());
                            shoppingcart3.setUnit(p.getUnit());

                            shoppingcart3.setSupply_price(p.getSupply_price());
                            shoppingcart3.setPrice(p.getPrice());
                            shoppingcart3.setWholesale_price(p.getWholesale_price());
                            shoppingcart3.setVip_price(p.getVip_price());

                            shoppingcart3.setDiscount_enabled(p.getDiscount_enabled());
                            shoppingcart3.setVip_discount_type(p.getVip_discount_type());

                            shoppingcart3.setCommission_type(p.getCommission_type());
                            shoppingcart3.setCommission_rate(p.getCommission_rate());
                            shoppingcart3.setCommission_amount(p.getCommission_amount());


                            // Same quantity rules as a first-time add: parsed price over list
                            // price, parsed weight or count, or 1.
                            if (!TextUtils.isEmpty(amount)) {
                                shoppingcart3.setQty(Double.valueOf(NumberUtils.round3half_up(CalculationUtils.div(Double.valueOf(amount), Double.valueOf(p.getPrice())))));
                            } else if (!TextUtils.isEmpty(qty)) {
                                shoppingcart3.setQty(Double.valueOf(NumberUtils.round3half_up(Double.valueOf(qty))));
                            } else {
                                shoppingcart3.setQty(1.0);
                            }

                            shoppingcart3.setPoint_enabled(p.getPoint_enabled());
                            shoppingcart3.setPoint_rate("" + p.getPoint_rate());


                            // The returned row from wrapPriceandDiscount is completed with flags,
                            // employee and promotion and then saved.
                            SHOPPINGCARTS newshoppingcart3 = WrapPriceUtils.wrapPriceandDiscount(shoppingcart3);
                            final SHOPPINGCARTS finalShoppingcart3 = newshoppingcart3;
                            finalShoppingcart3.setRefund_flag(refund_flag);
                            finalShoppingcart3.setScale_flag(p.getScale_flag());
                            finalShoppingcart3.setUpdate_date(TimeUtils.date2String(new Date()));
                            finalShoppingcart3.setTastes(null);//口味
                            finalShoppingcart3.setRemark(null);//备注
                            if (App.getInstance().getEmployee() != null) {
                                finalShoppingcart3.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                                finalShoppingcart3.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                            } else {
                                finalShoppingcart3.setEmployee_id(0L);
                                finalShoppingcart3.setEmployee_name(null);
                            }
                            finalShoppingcart3.setItem_no(p.getItem_no());
                            finalShoppingcart3.setRelated_seq(null);
                            finalShoppingcart3.setParent_seq(null);

                            PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion("" + p.getProduct_id());
                            if (promotion == null) {
                                finalShoppingcart3.setProm_type(null);
                                finalShoppingcart3.setProm_id(null);
                                finalShoppingcart3.setAllow_double_discount(0);
                            } else {
                                finalShoppingcart3.setProm_type(promotion.getProm_type());
                                finalShoppingcart3.setProm_id(promotion.getPromotion_id());
                                finalShoppingcart3.setAllow_double_discount(promotion.getAllow_double_discount());
                            }
                            finalShoppingcart3.setGift_enabled(p.getGift_enabled());
                            finalShoppingcart3.setGift_flag(
                                    gift_flag
                            );
                            finalShoppingcart3.setImg_url(p.getImg_url());
                            finalShoppingcart3.setUpdate_time(p.getUpdate_time());
                            s = finalShoppingcart3;
                        }
                    }
                    // Insert or update depending on whether s has an id.
                    shoppingcartsDao.save(s);
                    final SHOPPINGCARTS finalShoppingcart = s;

                    // Feedback is played right after the save, before repricing.
                    HomeActivity.getInstance().homeSettleFragment.getBeepManager().playVibrate();

                    // Top-level rows only, for the cart list.
                    List<SHOPPINGCARTS> shoppingcarts = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                            SHOPPINGCARTSDao.Properties.Parent_seq.isNull()
                    ).list();
                    // Promotions are applied over all top-level rows with the saved row as
                    // reference; the result is what the adapter shows.
                    final List<SHOPPINGCARTS> finalShoppingcarts = WrapPriceUtils.wrapByPromotions(s, shoppingcarts, true);

                    Observable.create(new ObservableOnSubscribe<Object>() {

                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            emitter.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object aBoolean) {
                                    // The dialog is optional here as well.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    KeyboardUtils.hideSoftInput(v);
                                    // 翻转List
                                    Collections.reverse(finalShoppingcarts);
                                    finalShoppingcarts.size();
                                    shopCartAdapter.getShoppingcarts().size();
                                    // The adapter gets the reversed promotion-adjusted list,
                                    // newest query result first.
                                    shopCartAdapter.updateView(finalShoppingcarts);
                                    // 选中单个商品
                                    if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("1")) {
                                        // Every index with the same product id is passed to
                                        // setSelection, so the last one wins.
                                        for (int i = 0; i < finalShoppingcarts.size(); i++) {
                                            if (finalShoppingcart.getProduct_id() == finalShoppingcarts.get(i).getProduct_id()) {
                                                shopCartAdapter.setSelection(i);
                                            }
                                        }
                                    } else if (App.getInstance().getGetSettingModel().getData().getMerge_product().equals("0")) {
                                        shopCartAdapter.setSelection(0);
                                    }

                                    // Only the barcode path closes the second window before the
                                    // subtotal reload.
                                    v.homeSettleFragment.closeSecondWindow();
                                    getShoppingcarts(v.homeSettleFragment);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

            }
        });
    }

    /**
     * Reloads the cart list and then the subtotals as two independent greenDAO rx queries, each
     * delivered on the main thread; the list holds top-level rows only, while the subtotal query
     * covers every row.
     */
    public void getShoppingcarts(final ShopCartAdapter shopCartAdapter, final HomeSettleFragment v) {
        shoppingcartsDao.queryBuilder()
                .where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.isNull()
                )
                .rx().list()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SHOPPINGCARTS>>() {
                    @Override
                    public void call(List<SHOPPINGCARTS> shoppingcarts) {
                        //数据查询成功
                        Collections.reverse(shoppingcarts);
                        // The adapter shows the reversed list, so the row returned last by the
                        // query comes first.
                        shopCartAdapter.updateView(shoppingcarts);
                        //更新小计
                        getShoppingcarts(v);
                    }
                });
    }

    /**
     * Same reload as getShoppingcarts(ShopCartAdapter, HomeSettleFragment), and after updating the
     * adapter it selects index 0, the row the query returned last.
     */
    public void getShoppingcartsaddnobarcodegood(final ShopCartAdapter shopCartAdapter, final HomeSettleFragment v) {
        shoppingcartsDao.queryBuilder()
                .where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.isNull()
                )
                .rx().list()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SHOPPINGCARTS>>() {
                    @Override
                    public void call(List<SHOPPINGCARTS> shoppingcarts) {
                        //数据查询成功
                        Collections.reverse(shoppingcarts);
                        shopCartAdapter.updateView(shoppingcarts);
                        //更新小计
                        getShoppingcarts(v);
                        shopCartAdapter.setSelection(0);
                    }
                });
    }


    /**
     * Replaces the child rows of shoppingcart with the rows currently held by the fragment's
     * ChooseTasteAdapter, then reprices and saves the parent, all in one queued async transaction.
     */
    public void saveShoppingcarts(final SHOPPINGCARTS shoppingcart, final SecondWindowFragment v, final boolean ifusingprom) {
        shoppingcartsDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Old children are removed with a bulk delete that leaves already loaded entity
                // objects attached to the session; without it every save would add another copy of
                // the children.
                shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.eq(shoppingcart.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
                // Each adapter row is inserted as a new child; it must carry Parent_seq equal to
                // shoppingcart's id to be found again by the child queries.
                for (int i = 0; i < v.getChooseTasteAdapter().getShoppingcarts().size(); i++) {
                    shoppingcartsDao.insert(v.getChooseTasteAdapter().getShoppingcarts().get(i));
                }
                // wrapByPromotions is given every outlet row, children included, and only
                // shoppingcart is saved after it.
                List<SHOPPINGCARTS> shoppingcarts1 = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)).list();
                WrapPriceUtils.wrapByPromotions(shoppingcart, shoppingcarts1, ifusingprom);
                shoppingcartsDao.save(shoppingcart);
                Observable.create(new ObservableOnSubscribe<Object>() {

                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            // The refresh goes through the fragment's activity, which must be a
                            // HomeActivity when this runs.
                            @Override
                            public void onNext(Object aBoolean) {
                                //数据查询成功
                                ((HomeActivity) v.getActivity()).homeSettleFragment.updateShoppingcarts();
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
    }

    /**
     * Deletes a row together with its children and reprices the rest, from the second-window
     * fragment.
     */
    public void deleteShoppingcart(final SHOPPINGCARTS shoppingcart, final SecondWindowFragment v) {
        shoppingcartsDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Children are deleted first by Parent_seq, so no row is left pointing at the
                // removed parent.
                shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.eq(shoppingcart.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
                shoppingcartsDao.delete(shoppingcart);
                List<SHOPPINGCARTS> shoppingcarts1 = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)).list();
                // The deleted row is still passed as the reference row for repricing the remaining
                // rows.
                WrapPriceUtils.wrapByPromotions(shoppingcart, shoppingcarts1, true);
                Observable.create(new ObservableOnSubscribe<Object>() {

                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object aBoolean) {
                                //数据查询成功
                                ((HomeActivity) v.getActivity()).homeSettleFragment.updateShoppingcarts();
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
    }

    /**
     * Same delete-with-children and reprice as the SecondWindowFragment overload, with the refresh
     * taken from the HomeActivity directly.
     */
    public void deleteShoppingcart(final SHOPPINGCARTS shoppingcart, final HomeActivity v) {
        shoppingcartsDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.eq(shoppingcart.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
                shoppingcartsDao.delete(shoppingcart);
                List<SHOPPINGCARTS> shoppingcarts1 = shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)).list();
                // Remaining rows, children included, are repriced against the deleted row.
                WrapPriceUtils.wrapByPromotions(shoppingcart, shoppingcarts1, true);
                Observable.create(new ObservableOnSubscribe<Object>() {

                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object aBoolean) {
                                //数据查询成功
                                v.homeSettleFragment.updateShoppingcarts();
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
    }

    /**
     * Deletes every row of the current outlet, children included, in a transaction run on the
     * calling thread, then refreshes the UI only when object is a HomeActivity.
     */
    public void deleteShoppingcarts(final List<SHOPPINGCARTS> shoppingcarts, Object object) {
        final Object v = object;
        shoppingcartsDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)).buildDelete().executeDeleteWithoutDetachingEntities();
                Observable.create(new ObservableOnSubscribe<Object>() {

                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object aBoolean) {
                                // Any other object type gets no UI refresh; for a HomeActivity the
                                // cart panel ll_shoppingcart is also hidden.
                                if (v instanceof HomeActivity) {
                                    //数据查询成功
                                    ((HomeActivity) v).homeSettleFragment.updateShoppingcarts();
                                    ((HomeActivity) v).homeSettleFragment.ll_shoppingcart.setVisibility(View.GONE);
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
        });
    }

    /**
     * Builds an unpaid order (status 0, pay "0", empty payment) from the cart and passes it to
     * SALEORDERSDBUtils.saveSaleorder; runInTx runs on the calling thread, so that save happens
     * inside the same transaction.
     */
    public void register(final HomeSettleFragment v, final String remark, final DialogPlus dialog, final Switch s_ifprint) {
        shoppingcartsDao
                .getSession()
                .runInTx(new Runnable() {
                    @Override
                    public void run() {
                        // Top-level rows define the order of lines; each is followed by its
                        // children below.
                        final List<SHOPPINGCARTS> shoppingcarts1 = shoppingcartsDao.queryBuilder()
                                .where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                                        SHOPPINGCARTSDao.Properties.Parent_seq.isNull()
                                )
                                .list();
                        // Flattens the cart as each parent followed by its children, e.g. parents
                        // A and B with child a1 under A give [A, a1, B].
                        List<SHOPPINGCARTS> shoppingcarts2 = new ArrayList<SHOPPINGCARTS>();
                        for (int i = 0; i < shoppingcarts1.size(); i++) {
                            shoppingcarts2.add(shoppingcarts1.get(i));
                            shoppingcarts2.addAll(shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                                    SHOPPINGCARTSDao.Properties.Parent_seq.eq(shoppingcarts1.get(i).getId())).list());
                        }
                        final List<SHOPPINGCARTS> shoppingcarts = shoppingcarts2;
                        SALEORDERS saleorder = new SALEORDERS();
                        saleorder.setId(null);
                        saleorder.setCompany_id(SettingsConstants.company_id);
                        saleorder.setOutlet_id(SettingsConstants.outlet_id);
                        // nextInt(99999) yields 0 to 99998, left-padded to five digits (42 becomes
                        // "00042") and appended to the current epoch milliseconds to form the
                        // order number.
                        String rand5 = "" + new Random().nextInt(99999);
                        int randlen = rand5.length();
                        for (int i = 0; i < 5 - randlen; i++) {
                            rand5 = "0" + rand5;
                        }
                        saleorder.setSale_order_no(System.currentTimeMillis() + rand5);
                        // A logged-in user from getUser_2 is required; its username and user id
                        // both go on the order.
                        saleorder.setUsername(App.getInstance().getUser_2().getUsername());
                        if (App.getInstance().getEmployee() != null) {
                            saleorder.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                            saleorder.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                        }
                        // Sale type is only classified when a customer is attached; without one it
                        // stays -1.
                        if (App.getInstance().getCustomer() != null) {
                            saleorder.setCustomer_code(App.getInstance().getCustomer().getCustomer_code());
                            saleorder.setCustomer_id(App.getInstance().getCustomer().getCustomer_id());
                            boolean ifhasdiscount = false;
                            boolean ifhaspoints = false;
                            for (int i = 0; i < shoppingcarts.size(); i++) {
                                // A discount text other than exactly "100" marks a discount, so
                                // "80" counts as discounted and so would "100.0".
                                if (!shoppingcarts.get(i).getDiscount().equals("100")) {
                                    ifhasdiscount = true;
                                }
                            }
                            for (int i = 0; i < shoppingcarts.size(); i++) {
                                // The bit-pattern test is above 0 only for positive values, so
                                // points count only when at least one line earns more than zero.
                                if (!TextUtils.isEmpty(shoppingcarts.get(i).getSubtotal_points()) && Double.doubleToLongBits(Double.valueOf(shoppingcarts.get(i).getSubtotal_points())) > 0) {
                                    ifhaspoints = true;
                                }
                            }
                            // With a customer: discount and points give 1, points only 0, discount
                            // only 2, neither 3; e.g. one line at "90" with no points gives 2.
                            if (ifhasdiscount && ifhaspoints) {
                                saleorder.setSale_type(1);
                            } else if (!ifhasdiscount && ifhaspoints) {
                                saleorder.setSale_type(0);
                            } else if (ifhasdiscount && !ifhaspoints) {
                                saleorder.setSale_type(2);
                            } else if (!ifhasdiscount && !ifhaspoints) {
                                saleorder.setSale_type(3);
                            }
                        } else {
                            // Without a customer the sale type is -1, whatever the discounts and
                            // points.
                            saleorder.setSale_type(-1);
                        }
                        double total_real = 0.00;
                        double total_points = 0;
                        double total_qty = 0;
                        double total_commission = 0.00;
                        // Totals run over parents and children alike; every subtotal, points and
                        // commission text must parse as a number, and quantities of child rows are
                        // added into total_qty.
                        for (int i = 0; i < shoppingcarts.size(); i++) {
                            total_real = CalculationUtils.add(total_real, Double.valueOf(shoppingcarts.get(i).getSubtotal()));
                            total_points = CalculationUtils.add(total_points, Double.valueOf(shoppingcarts.get(i).getSubtotal_points()));
                            total_qty = CalculationUtils.add(total_qty, Double.valueOf(shoppingcarts.get(i).getQty()));
                            total_commission = CalculationUtils.add(total_commission, Double.valueOf(shoppingcarts.get(i).getSubtotal_commission()));
                        }
                        final double final_total_real = total_real;
                        // The order total is read from the fragment's subtotal label with its
                        // first character dropped, then rounded by NumberUtils.round2half_up.
                        saleorder.setTotal_amount(NumberUtils.round2half_up(v.getSubTotalAmount().getText().toString().substring(1)));
                        saleorder.setTotal_qty("" + total_qty);
                        saleorder.setTotal_points("" + total_points);
                        saleorder.setTotal_commission("" + total_commission);
                        // Pending-order values: nothing paid, no change, no payment method and
                        // settle status 0.
                        saleorder.setPay("0");
                        saleorder.setChangex("0");
                        saleorder.setPayment("");
                        saleorder.setSale_date(TimeUtils.date2SALEORDERSString(new Date()));
                        saleorder.setStatus(0);
                        saleorder.setUser_id(App.getInstance().getUser_2().getUser_id());
                        saleorder.setSettle_status(0);
                        saleorder.setSettle_time("");
                        saleorder.setRemark(remark);
                        saleorder.setDesk_no(App.getInstance().getDeskno());
                        saleorder.setOrder_type(0);
                        saleorder.setTotal_refund_qty("0");
                        saleorder.setPrice_type(0);
                        saleorder.setSequence("");
                        saleorder.setTotal_refund_amount("0.00");
                        // total_real_amount is the sum of row subtotals, computed independently of
                        // the label-based total_amount.
                        saleorder.setTotal_real_amount("" + final_total_real);
                        // Saving the order, its lines and any printing are left to
                        // SALEORDERSDBUtils with the fragment, dialog and print switch.
                        SALEORDERSDBUtils.getInstance().saveSaleorder(saleorder, shoppingcarts, v, dialog, s_ifprint);
                    }
                });
    }

    /**
     * Builds a paid order (status 1) from the cart with the caller's order number, total and
     * payment, and passes it to SALEORDERSDBUtils.saveSaleorder_settle inside a transaction run on
     * the calling thread.
     */
    public void settle(final HomeActivity v, final String payment, final String oddchange, final String cash, final String remark,
                       final String total_amount, final EditText[] et_payments, final PaymentAdapter paymentAdapter, final String sale_order_no, final boolean ifprint) {
        rxshoppingcartsDao
                .getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Raw List, so each element is cast to SHOPPINGCARTS where it is used.
                final List shoppingcarts1 = shoppingcartsDao.queryBuilder()
                        .where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                                SHOPPINGCARTSDao.Properties.Parent_seq.isNull()
                        )
                        .list();
                // Parent-then-children flattening as in register, so order lines keep each child
                // next to its parent.
                List<SHOPPINGCARTS> shoppingcarts2 = new ArrayList<SHOPPINGCARTS>();
                for (int i = 0; i < shoppingcarts1.size(); i++) {
                    shoppingcarts2.add((SHOPPINGCARTS) shoppingcarts1.get(i));
                    shoppingcarts2.addAll(shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                            SHOPPINGCARTSDao.Properties.Parent_seq.eq(((SHOPPINGCARTS) shoppingcarts1.get(i)).getId())).list());
                }
                final List<SHOPPINGCARTS> shoppingcarts = shoppingcarts2;
                SALEORDERS saleorder = new SALEORDERS();
                saleorder.setId(null);
                saleorder.setCompany_id(SettingsConstants.company_id);
                saleorder.setOutlet_id(SettingsConstants.outlet_id);
                // The order number is supplied by the caller rather than generated here as in
                // register.
                saleorder.setSale_order_no(sale_order_no);
                saleorder.setUsername(App.getInstance().getUser_2().getUsername());
                if (App.getInstance().getEmployee() != null) {
                    saleorder.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                    saleorder.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                }
                if (App.getInstance().getCustomer() != null) {
                    saleorder.setCustomer_code(App.getInstance().getCustomer().getCustomer_code());
                    saleorder.setCustomer_id(App.getInstance().getCustomer().getCustomer_id());
                    boolean ifhasdiscount = false;
                    boolean ifhaspoints = false;
                    for (int i = 0; i < shoppingcarts.size(); i++) {
                        if (!shoppingcarts.get(i).getDiscount().equals("100")) {
                            ifhasdiscount = true;
                        }
                    }
                    for (int i = 0; i < shoppingcarts.size(); i++) {
                        if (!TextUtils.isEmpty(shoppingcarts.get(i).getSubtotal_points()) && Double.doubleToLongBits(Double.valueOf(shoppingcarts.get(i).getSubtotal_points())) > 0) {
                            ifhaspoints = true;
                        }
                    }
                    if (ifhasdiscount && ifhaspoints) {
                        saleorder.setSale_type(1);
                    } else if (!ifhasdiscount && ifhaspoints) {
                        saleorder.setSale_type(0);
                    } else if (ifhasdiscount && !ifhaspoints) {
                        saleorder.setSale_type(2);
                    } else if (!ifhasdiscount && !ifhaspoints) {
                        saleorder.setSale_type(3);
                    }
                } else {
                    saleorder.setSale_type(-1);
                }
                double total_real = 0.00;
                double total_points = 0;
                double total_qty = 0;
                double total_commission = 0.00;
                for (int i = 0; i < shoppingcarts.size(); i++) {
                    total_real = CalculationUtils.add(total_real, Double.valueOf(shoppingcarts.get(i).getSubtotal()));
                    total_points = CalculationUtils.add(total_points, Double.valueOf(shoppingcarts.get(i).getSubtotal_points()));
                    total_qty = CalculationUtils.add(total_qty, Double.valueOf(shoppingcarts.get(i).getQty()));
                    total_commission = CalculationUtils.add(total_commission, Double.valueOf(shoppingcarts.get(i).getSubtotal_commission()));
                }
                // The order total comes from the total_amount argument, rounded by
                // NumberUtils.round2half_up.
                saleorder.setTotal_amount(NumberUtils.round2half_up(total_amount));
                saleorder.setTotal_qty("" + total_qty);
                saleorder.setTotal_points("" + total_points);
                saleorder.setTotal_commission("" + total_commission);
                boolean ifcash = false;
                // The payment list counts as cash when any checked index points at an entry equal
                // to "CASH".
                for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                    if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).equals("CASH")) {
                        ifcash = true;
                    }
                }
                // With cash the tendered amount and change are stored (50 tendered for 37.50 with
                // change 12.50); otherwise pay equals the total and change is "0.00".
                if (ifcash) {
                    saleorder.setPay(cash);
                    saleorder.setChangex(oddchange);
                } else {
                    saleorder.setPay(total_amount);
                    saleorder.setChangex("0.00");
                }
                Log.d("--- jorin->", "payment:" + payment);
                // The payment text is stored as given, with no parsing.
                saleorder.setPayment(payment);
                saleorder.setSale_date(TimeUtils.date2SALEORDERSString(new Date()));
                saleorder.setStatus(1);//已结帐
                saleorder.setUser_id(App.getInstance().getUser_2().getUser_id());
                saleorder.setSettle_status(0);
                saleorder.setSettle_time("");
                saleorder.setRemark(remark);
                saleorder.setDesk_no(App.getInstance().getDeskno());
                saleorder.setOrder_type(0);
                saleorder.setTotal_refund_qty("0");
                saleorder.setPrice_type(0);
                saleorder.setSequence("");
                saleorder.setTotal_refund_amount("0.00");
                saleorder.setTotal_real_amount("" + total_real);
                // Lines, payment inputs and printing are handled by saveSaleorder_settle together
                // with this order.
                SALEORDERSDBUtils.getInstance().saveSaleorder_settle(saleorder, shoppingcarts, v, et_payments, paymentAdapter, ifprint);
            }
        });
    }

    /**
     * Removes every row of the current outlet, children included, on the calling thread, with no
     * UI refresh.
     */
    public void clearShoppingcarts() {
        //清空购物车
        shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Context must be a HomeActivity; the current cart is then turned into an unpaid order by
     * register_withdrawal.
     */
    public void withdrawal(final SALEORDERS saleorder, final Context context, final DialogPlus dialog) {
        HomeActivity v = (HomeActivity) context;
        register_withdrawal(v, saleorder, dialog);
    }

    /**
     * Rebuilds cart rows from a stored order's items inside a transaction run on the calling
     * thread, then hands them to saveShoppingcarts, which also deletes the stored order.
     */
    public void withdrawalsteplast(final Context context, final SALEORDERS saleorder_origin, final DialogPlus dialog) {
        shoppingcartsDao
                .getSession()
                .runInTx(new Runnable() {
                    @Override
                    public void run() {
                        // One cart row is produced per order item, in the same order, which
                        // saveShoppingcarts relies on to remap parents by index.
                        List<SALEORDERITEMS> saleorderitems = saleorder_origin.getSaleorderitems();
                        List<SHOPPINGCARTS> shoppingcarts = new ArrayList<>();
                        for (int i = 0; i < saleorderitems.size(); i++) {
                            SALEORDERITEMS saleorderitem = saleorderitems.get(i);
                            SHOPPINGCARTS shoppingcart = new SHOPPINGCARTS();
                            shoppingcart.setId(null);
                            // The outlet id is copied from the item rather than taken from the
                            // current settings.
                            shoppingcart.setOutlet_id(saleorderitem.getOutlet_id());
                            shoppingcart.setCategory_id(saleorderitem.getCategory_id());
                            shoppingcart.setCategory_name(saleorderitem.getCategory_name());
                            shoppingcart.setBrand_id(saleorderitem.getBrand_id());
                            shoppingcart.setBrand_name(saleorderitem.getBrand_name());
                            shoppingcart.setSupplier_id(saleorderitem.getSupplier_id());
                            shoppingcart.setSupplier_name(saleorderitem.getSupplier_name());
                            shoppingcart.setProduct_id(saleorderitem.getProduct_id());
                            shoppingcart.setProduct_name(saleorderitem.getProduct_name());
                            shoppingcart.setBarcode(saleorderitem.getBarcode());
                            shoppingcart.setSize(saleorderitem.getSize());
                            shoppingcart.setCust_props(saleorderitem.getCust_props());
                            shoppingcart.setUnit(saleorderitem.getUnit());
                            shoppingcart.setSupply_price(saleorderitem.getSupply_price());
                            shoppingcart.setPrice(saleorderitem.getPrice());
                            shoppingcart.setWholesale_price(saleorderitem.getWholesale_price());
                            shoppingcart.setVip_price(saleorderitem.getVip_price());
                            shoppingcart.setDiscount_enabled(saleorderitem.getDiscount_enabled());
                            shoppingcart.setVip_discount_type(saleorderitem.getVip_discount_type());
                            shoppingcart.setCommission_type(saleorderitem.getCommission_type());
                            shoppingcart.setCommission_rate(saleorderitem.getCommission_rate());
                            shoppingcart.setCommission_amount(saleorderitem.getCommission_amount());
                            // Discount, sale price, subtotal, points and commission are copied as
                            // stored instead of recomputed, so a recalled row keeps its earlier
                            // prices; only the promotion fields are looked up again.
                            shoppingcart.setDiscount(saleorderitem.getDiscount());
                            shoppingcart.setSale_price(saleorderitem.getSale_price());
                            // The item's quantity text must parse as a number.
                            shoppingcart.setQty(Double.valueOf(saleorderitem.getQty()));
                            shoppingcart.setSubtotal(saleorderitem.getSubtotal_price());
                            shoppingcart.setPoint_enabled(saleorderitem.getPoint_enabled());
                            shoppingcart.setPoint_rate(saleorderitem.getPoint_rate());
                            shoppingcart.setSubtotal_points(saleorderitem.getSubtotal_points());
                            shoppingcart.setSubtotal_commission(saleorderitem.getSubtotal_commission());
                            shoppingcart.setRefund_flag(saleorderitem.getRefund_flag());
                            shoppingcart.setScale_flag(saleorderitem.getScale_flag());
                            shoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                            shoppingcart.setTastes(saleorderitem.getTastes());//口味
                            shoppingcart.setRemark(saleorderitem.getRemark());//备注
                            shoppingcart.setEmployee_id(saleorderitem.getEmployee_id());
                            shoppingcart.setEmployee_name(saleorderitem.getEmployee_name());
                            shoppingcart.setItem_no(saleorderitem.getItem_no());
                            shoppingcart.setRelated_seq(saleorderitem.getRelated_seq());
                            // Parent_seq still holds the order's seq numbers at this point and is
                            // remapped to new cart ids after insertion.
                            shoppingcart.setParent_seq(saleorderitem.getParent_seq());
                            // The promotion is the one current for the product now, not the one on
                            // the stored order.
                            PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion("" + saleorderitem.getProduct_id());
                            if (promotion == null) {
                                shoppingcart.setProm_type(null);
                                shoppingcart.setProm_id(null);
                                shoppingcart.setAllow_double_discount(0);
                            } else {
                                shoppingcart.setProm_type(promotion.getProm_type());
                                shoppingcart.setProm_id(promotion.getPromotion_id());
                                shoppingcart.setAllow_double_discount(promotion.getAllow_double_discount());
                            }
                            shoppingcart.setGift_enabled(saleorderitem.getGift_enabled());
                            shoppingcart.setGift_flag(saleorderitem.getGift_flag());
                            shoppingcart.setImg_url(saleorderitem.getImg_url());
                            shoppingcart.setUpdate_time(saleorderitem.getUpdate_time());
                            shoppingcarts.add(shoppingcart);
                        }
                        // Inserting, remapping and deleting the stored order all happen inside
                        // this transaction.
                        saveShoppingcarts(shoppingcarts, context, dialog, saleorder_origin);
                    }
                });
    }

    /**
     * Same item-to-row conversion as withdrawalsteplast, run directly on the calling thread
     * without an enclosing transaction.
     */
    public void withdrawalsteplastnext(final Context context, final SALEORDERS saleorder_origin, final DialogPlus dialog) {
        List<SALEORDERITEMS> saleorderitems = saleorder_origin.getSaleorderitems();
        List<SHOPPINGCARTS> shoppingcarts = new ArrayList<>();
        for (int i = 0; i < saleorderitems.size(); i++) {
            SALEORDERITEMS saleorderitem = saleorderitems.get(i);
            SHOPPINGCARTS shoppingcart = new SHOPPINGCARTS();
            shoppingcart.setId(null);
            shoppingcart.setOutlet_id(saleorderitem.getOutlet_id());
            shoppingcart.setCategory_id(saleorderitem.getCategory_id());
            shoppingcart.setCategory_name(saleorderitem.getCategory_name());
            shoppingcart.setBrand_id(saleorderitem.getBrand_id());
            shoppingcart.setBrand_name(saleorderitem.getBrand_name());
            shoppingcart.setSupplier_id(saleorderitem.getSupplier_id());
            shoppingcart.setSupplier_name(saleorderitem.getSupplier_name());
            shoppingcart.setProduct_id(saleorderitem.getProduct_id());
            shoppingcart.setProduct_name(saleorderitem.getProduct_name());
            shoppingcart.setBarcode(saleorderitem.getBarcode());
            shoppingcart.setSize(saleorderitem.getSize());
            shoppingcart.setCust_props(saleorderitem.getCust_props());
            shoppingcart.setUnit(saleorderitem.getUnit());
            shoppingcart.setSupply_price(saleorderitem.getSupply_price());
            shoppingcart.setPrice(saleorderitem.getPrice());
            shoppingcart.setWholesale_price(saleorderitem.getWholesale_price());
            shoppingcart.setVip_price(saleorderitem.getVip_price());
            shoppingcart.setDiscount_enabled(saleorderitem.getDiscount_enabled());
            shoppingcart.setVip_discount_type(saleorderitem.getVip_discount_type());
            shoppingcart.setCommission_type(saleorderitem.getCommission_type());
            shoppingcart.setCommission_rate(saleorderitem.getCommission_rate());
            shoppingcart.setCommission_amount(saleorderitem.getCommission_amount());
            shoppingcart.setDiscount(saleorderitem.getDiscount());
            shoppingcart.setSale_price(saleorderitem.getSale_price());
            shoppingcart.setQty(Double.valueOf(saleorderitem.getQty()));
            shoppingcart.setSubtotal(saleorderitem.getSubtotal_price());
            shoppingcart.setPoint_enabled(saleorderitem.getPoint_enabled());
            shoppingcart.setPoint_rate(saleorderitem.getPoint_rate());
            shoppingcart.setSubtotal_points(saleorderitem.getSubtotal_points());
            shoppingcart.setSubtotal_commission(saleorderitem.getSubtotal_commission());
            shoppingcart.setRefund_flag(saleorderitem.getRefund_flag());
            shoppingcart.setScale_flag(saleorderitem.getScale_flag());
            shoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
            shoppingcart.setTastes(saleorderitem.getTastes());//口味
            shoppingcart.setRemark(saleorderitem.getRemark());//备注
            shoppingcart.setEmployee_id(saleorderitem.getEmployee_id());
            shoppingcart.setEmployee_name(saleorderitem.getEmployee_name());
            shoppingcart.setItem_no(saleorderitem.getItem_no());
            shoppingcart.setRelated_seq(saleorderitem.getRelated_seq());
            shoppingcart.setParent_seq(saleorderitem.getParent_seq());
            PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion("" + saleorderitem.getProduct_id());
            if (promotion == null) {
                shoppingcart.setProm_type(null);
                shoppingcart.setProm_id(null);
                shoppingcart.setAllow_double_discount(0);
            } else {
                shoppingcart.setProm_type(promotion.getProm_type());
                shoppingcart.setProm_id(promotion.getPromotion_id());
                shoppingcart.setAllow_double_discount(promotion.getAllow_double_discount());
            }
            shoppingcart.setGift_enabled(saleorderitem.getGift_enabled());
            shoppingcart.setGift_flag(saleorderitem.getGift_flag());
            shoppingcart.setImg_url(saleorderitem.getImg_url());
            shoppingcart.setUpdate_time(saleorderitem.getUpdate_time());
            shoppingcarts.add(shoppingcart);
        }
        // saveShoppingcarts inserts the rows, remaps parents, deletes the stored order and
        // refreshes the UI.
        saveShoppingcarts(shoppingcarts, context, dialog, saleorder_origin);

    }

    /**
     * Builds an unpaid order from the current cart, as register does, but with an empty remark,
     * and passes it with the recalled order to saveSaleorder_withdrawal.
     */
    public void register_withdrawal(final HomeActivity v, final SALEORDERS saleorder_origin, final DialogPlus dialog) {
        shoppingcartsDao
                .getSession()
                .runInTx(new Runnable() {
                    @Override
                    public void run() {
                        // Top-level rows, each followed by its children below.
                        final List<SHOPPINGCARTS> shoppingcarts1 = shoppingcartsDao.queryBuilder()
                                .where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                                        SHOPPINGCARTSDao.Properties.Parent_seq.isNull()
                                )
                                .list();
                        List<SHOPPINGCARTS> shoppingcarts2 = new ArrayList<SHOPPINGCARTS>();
                        for (int i = 0; i < shoppingcarts1.size(); i++) {
                            shoppingcarts2.add(shoppingcarts1.get(i));
                            shoppingcarts2.addAll(shoppingcartsDao.queryBuilder().where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                                    SHOPPINGCARTSDao.Properties.Parent_seq.eq(shoppingcarts1.get(i).getId())).list());
                        }
                        final List<SHOPPINGCARTS> shoppingcarts = shoppingcarts2;
                        SALEORDERS saleorder = new SALEORDERS();
                        saleorder.setId(null);
                        saleorder.setCompany_id(SettingsConstants.company_id);
                        saleorder.setOutlet_id(SettingsConstants.outlet_id);
                        // Five-digit zero-padded random suffix appended to epoch milliseconds, as
                        // in register.
                        String rand5 = "" + new Random().nextInt(99999);
                        int randlen = rand5.length();
                        for (int i = 0; i < 5 - randlen; i++) {
                            rand5 = "0" + rand5;
                        }
                        saleorder.setSale_order_no(System.currentTimeMillis() + rand5);
                        saleorder.setUsername(App.getInstance().getUser_2().getUsername());
                        if (App.getInstance().getEmployee() != null) {
                            saleorder.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                            saleorder.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                        }
                        // Customer-dependent sale type classification identical to register.
                        if (App.getInstance().getCustomer() != null) {
                            saleorder.setCustomer_code(App.getInstance().getCustomer().getCustomer_code());
                            saleorder.setCustomer_id(App.getInstance().getCustomer().getCustomer_id());
                            boolean ifhasdiscount = false;
                            boolean ifhaspoints = false;
                            for (int i = 0; i < shoppingcarts.size(); i++) {
                                if (!shoppingcarts.get(i).getDiscount().equals("100")) {
                                    ifhasdiscount = true;
                                }
                            }
                            for (int i = 0; i < shoppingcarts.size(); i++) {
                                if (!TextUtils.isEmpty(shoppingcarts.get(i).getSubtotal_points()) && Double.doubleToLongBits(Double.valueOf(shoppingcarts.get(i).getSubtotal_points())) > 0) {
                                    ifhaspoints = true;
                                }
                            }
                            if (ifhasdiscount && ifhaspoints) {
                                saleorder.setSale_type(1);
                            } else if (!ifhasdiscount && ifhaspoints) {
                                saleorder.setSale_type(0);
                            } else if (ifhasdiscount && !ifhaspoints) {
                                saleorder.setSale_type(2);
                            } else if (!ifhasdiscount && !ifhaspoints) {
                                saleorder.setSale_type(3);
                            }
                        } else {
                            saleorder.setSale_type(-1);
                        }
                        double total_real = 0.00;
                        double total_points = 0;
                        double total_qty = 0;
                        double total_commission = 0.00;
                        // Totals include child rows.
                        for (int i = 0; i < shoppingcarts.size(); i++) {
                            total_real = CalculationUtils.add(total_real, Double.valueOf(shoppingcarts.get(i).getSubtotal()));
                            total_points = CalculationUtils.add(total_points, Double.valueOf(shoppingcarts.get(i).getSubtotal_points()));
                            total_qty = CalculationUtils.add(total_qty, Double.valueOf(shoppingcarts.get(i).getQty()));
                            total_commission = CalculationUtils.add(total_commission, Double.valueOf(shoppingcarts.get(i).getSubtotal_commission()));
                        }
                        final double final_total_real = total_real;
                        // Total read from the home settle fragment's subtotal label minus its
                        // first character.
                        saleorder.setTotal_amount(NumberUtils.round2half_up(v.homeSettleFragment.getSubTotalAmount().getText().toString().substring(1)));
                        saleorder.setTotal_qty("" + total_qty);
                        saleorder.setTotal_points("" + total_points);
                        saleorder.setTotal_commission("" + total_commission);
                        saleorder.setPay("0");
                        saleorder.setChangex("0");
                        saleorder.setPayment("");
                        saleorder.setSale_date(TimeUtils.date2SALEORDERSString(new Date()));
                        saleorder.setStatus(0);
                        saleorder.setUser_id(App.getInstance().getUser_2().getUser_id());
                        saleorder.setSettle_status(0);
                        saleorder.setSettle_time("");
                        // Orders built here always get an empty remark.
                        saleorder.setRemark("");
                        saleorder.setDesk_no(App.getInstance().getDeskno());
                        saleorder.setOrder_type(0);
                        saleorder.setTotal_refund_qty("0");
                        saleorder.setPrice_type(0);
                        saleorder.setSequence("");
                        saleorder.setTotal_refund_amount("0.00");
                        saleorder.setTotal_real_amount("" + final_total_real);
                        // Both the new order and the original order go to SALEORDERSDBUtils, which
                        // decides how they are stored.
                        SALEORDERSDBUtils.getInstance().saveSaleorder_withdrawal(saleorder, shoppingcarts, v, saleorder_origin, dialog);
                    }
                });
    }

    /**
     * Precondition: shoppingcarts is index-aligned with saleorder_origin's items, as built by the
     * withdrawal methods. Inserts the rows, rewires child links, deletes the stored order and
     * restores its employee, customer and desk, then refreshes the UI.
     */
    public void saveShoppingcarts(final List<SHOPPINGCARTS> shoppingcarts, final Context context, final DialogPlus dialog, final SALEORDERS saleorder_origin) {
        for (int j = 0; j < shoppingcarts.size(); j++) {
            // Rows are inserted first because their new ids only exist after insertion and are
            // needed to rewrite Parent_seq.
            shoppingcartsDao.insert(shoppingcarts.get(j));
        }
        // 插入后才有新id，再把子项的parent_seq从原单的seq映射到新购物车id
        List<SALEORDERITEMS> SaleOrderItems = saleorder_origin.getSaleorderitems();
        // Example: items A (seq 7, parent 0) and B (seq 8, parent 7) are inserted as ids 101 and
        // 102; B's parent 7 matches A's seq, so B gets Parent_seq 101, and A becomes top-level
        // with null.
        for (int i = 0; i < SaleOrderItems.size(); i++) {
            // A Parent_seq of 0 on an order item marks a top-level line.
            if (SaleOrderItems.get(i).getParent_seq() != 0L) {
                for (int j = 0; j < SaleOrderItems.size(); j++) {
                    // The matching index j in the item list selects the cart row at the same
                    // index, whose new id becomes the parent.
                    if (SaleOrderItems.get(i).getParent_seq().longValue() == SaleOrderItems.get(j).getSeq().longValue()) {
                        shoppingcarts.get(i).setParent_seq(shoppingcarts.get(j).getId());
                    }
                }
            } else {
                // Top-level rows get null so they show up in the Parent_seq.isNull() queries.
                shoppingcarts.get(i).setParent_seq(null);
            }
        }
        // The remapped Parent_seq values are written back row by row.
        for (int j = 0; j < shoppingcarts.size(); j++) {
            shoppingcartsDao.update(shoppingcarts.get(j));
        }
        // Items are deleted before their order.
        SALEORDERITEMSDBUtils.getInstance().delete(saleorder_origin.getSaleorderitems());
        SALEORDERSDBUtils.getInstance().deleteSync(saleorder_origin);
        //更新员工
        if (saleorder_origin.getEmployee_id() != null) {
            // The order's employee, customer and desk number become the app's current ones, so
            // further sales continue with them.
            App.getInstance().setEmployee(EMPLOYEESDBUtils.getInstance().getEmployeeSync(saleorder_origin.getEmployee_id()));
        } else {
            App.getInstance().setEmployee(null);
        }
        //更新会员
        if (saleorder_origin.getCustomer_code() != null) {
            App.getInstance().setCustomer(CUSTOMERSDBUtils.getInstance().getCustomerSync(saleorder_origin.getCustomer_code()));
        } else {
            App.getInstance().setCustomer(null);
        }
        //更新桌台
        App.getInstance().setDeskno(saleorder_origin.getDesk_no());
        // UI refresh on the main thread; context must be a HomeActivity.
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                emitter.onNext(true);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object aBoolean) {
                        ((HomeActivity) context).homeSettleFragment.updateShoppingcarts();
                        ((HomeActivity) context).homeSettleFragment.updateWithdrawalcount();
                        ((HomeActivity) context).homeSettleFragment.updateEmployeeName();
                        ((HomeActivity) context).homeSettleFragment.updateCustomerNameBalance();
                        // The dialog is dismissed without a null check, so callers must pass one.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 全单直接打折
    public void refreshbydirectlydiscount(final double directlydiscount, final Context context) {
        // Spreads a fixed amount off across discount-enabled rows in proportion to their
        // list-price subtotals; the query and the map run on greenDAO's rx scheduler and only the
        // refresh runs on the main thread.
        shoppingcartsDao
                .queryBuilder()
                .where(
                        SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)
                )
                .rx().list()
                .map(new Func1<List<SHOPPINGCARTS>, Object>() {
                    @Override
                    public Object call(List<SHOPPINGCARTS> shoppingcarts) {
                        // Sum of price times qty over discount-enabled rows; it is the base for
                        // each row's share.
                        double total = 0;
                        for (int i = 0; i < shoppingcarts.size(); i++) {
                            final SHOPPINGCARTS shoppingcart = shoppingcarts.get(i);
                            if (shoppingcart.getDiscount_enabled() == 1) {
                                double temp = CalculationUtils.mul(Double.valueOf(shoppingcart.getPrice()), Double.valueOf(shoppingcart.getQty()));
                                total = CalculationUtils.add(total, temp);
                                // Subtotal is temporarily set to the undiscounted price times qty
                                // so the second loop can read each row's share.
                                shoppingcart.setSubtotal("" + temp);
                            }
                        }
                        for (int i = 0; i < shoppingcarts.size(); i++) {
                            SHOPPINGCARTS shoppingcart = shoppingcarts.get(i);
                            if (shoppingcart.getDiscount_enabled() == 1) {
                                double price;
                                double sale_price;
                                double discount;
                                double subtotal;
                                SHOPPINGCARTS newshoppingcart;
                                // 按小计占比分摊优惠金额，再折算到单价
                                double div = CalculationUtils.div(CalculationUtils.mul(CalculationUtils.div(Double.valueOf(shoppingcart.getSubtotal()), total), directlydiscount), Double.valueOf(shoppingcart.getQty()));
                                // Example: rows A (10 x 2 = 20) and B (30 x 1 = 30), total 50,
                                // amount off 10; A's share is 4, 2 per unit, sale price 8; B's
                                // share is 6, sale price 24; both get discount 80 and the new
                                // total is 40.
                                price = Double.valueOf(shoppingcart.getPrice());
                                sale_price = CalculationUtils.sub(price, div);
                                // Discount percentage is sale price over list price times 100,
                                // later rounded to an integer for storage.
                                discount = CalculationUtils.mul(CalculationUtils.div(sale_price, Double.valueOf(shoppingcart.getPrice())), 100);
                                subtotal = CalculationUtils.mul(sale_price, Double.valueOf(shoppingcart.getQty()));
                                shoppingcart.setSale_price("" + sale_price);
                                shoppingcart.setDiscount("" + NumberUtils.toroundint(discount));
                                shoppingcart.setSubtotal("" + subtotal);
                                // Points: type 0 clears them, type 1 is point rate times the new
                                // subtotal; any other value leaves the old points.
                                switch (shoppingcart.getPoint_enabled()) {
                                    case 0:
                                        shoppingcart.setSubtotal_points("0");
                                        break;
                                    case 1:
                                        shoppingcart.setSubtotal_points("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getPoint_rate()), Double.valueOf(shoppingcart.getSubtotal())));
                                        break;
                                    default:
                                        break;
                                }
                                // Commission: type 0 clears it, 1 is a fixed amount per unit, 2
                                // and 6 are a percentage of the subtotal (subtotal 16 at rate 5
                                // gives 0.8); other types keep the old value.
                                switch (shoppingcart.getCommission_type()) {
                                    case 0:
                                        shoppingcart.setSubtotal_commission("0");
                                        break;
                                    case 1:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getCommission_amount()), Double.valueOf(shoppingcart.getQty())));
                                        break;
                                    case 2:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                                        break;
                                    case 6:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                                        break;
                                    default:
                                        break;
                                }
                                // After the row fields are recomputed, WrapPriceUtils gets the row
                                // and the amount off, and the update date is set on the object it
                                // returns.
                                newshoppingcart = WrapPriceUtils.wrapPriceandDiscount_discounts_directlydiscount(shoppingcart, directlydiscount);
                                newshoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                            }
                        }
                        // All rows of the list, enabled or not, are written back in one batch.
                        shoppingcartsDao.updateInTx(shoppingcarts);
                        // The map returns null only to trigger the subscriber; RxJava 1 allows
                        // null values.
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        //数据查询成功
                        ((HomeActivity) context).homeSettleFragment.updateShoppingcarts();
                    }
                });

    }

    // 按所选会员的折扣重算购物车
    public void refreshbyselectedCustomerdiscount(final Context context) {
        // Recomputes every row for the current customer: discount-enabled rows through
        // wrapPriceandDiscount, others back to list price, then promotions are applied row by row
        // before one batch write.
        shoppingcartsDao
                .queryBuilder()
                .where(
                        SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)
                )
                .rx().list()
                .map(new Func1<List<SHOPPINGCARTS>, Object>() {
                    @Override
                    public Object call(List<SHOPPINGCARTS> shoppingcarts) {
                        for (int i = 0; i < shoppingcarts.size(); i++) {
                            SHOPPINGCARTS shoppingcart = shoppingcarts.get(i);
                            if (shoppingcart.getDiscount_enabled() == 1) {
                                // The repriced row returned by wrapPriceandDiscount replaces the
                                // local reference.
                                shoppingcart = WrapPriceUtils.wrapPriceandDiscount(shoppingcart);
                                shoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                            } else {
                                // Rows excluded from discounts go back to list price at "100":
                                // price 12 and qty 3 give subtotal 36, and points and commission
                                // are recomputed from that.
                                shoppingcart.setSale_price(shoppingcart.getPrice());
                                shoppingcart.setDiscount("100");
                                shoppingcart.setSubtotal("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getSale_price()), Double.valueOf(shoppingcart.getQty())));
                                switch (shoppingcart.getPoint_enabled()) {
                                    case 0:
                                        shoppingcart.setSubtotal_points("0");
                                        break;
                                    case 1:
                                        shoppingcart.setSubtotal_points("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getPoint_rate()), Double.valueOf(shoppingcart.getSubtotal())));
                                        break;
                                    default:
                                        break;
                                }
                                switch (shoppingcart.getCommission_type()) {
                                    case 0:
                                        shoppingcart.setSubtotal_commission("0");
                                        break;
                                    case 1:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getCommission_amount()), Double.valueOf(shoppingcart.getQty())));
                                        break;
                                    case 2:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                                        break;
                                    case 6:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                                        break;
                                    default:
                                        break;
                                }

                                shoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                            }
                            // wrapByPromotions runs once per row with that row as reference, and
                            // its returned list replaces the one being iterated and later saved.
                            shoppingcarts = WrapPriceUtils.wrapByPromotions(shoppingcart, shoppingcarts, true);
                        }
                        // The whole list returned by the last wrapByPromotions call is written in
                        // one batch.
                        shoppingcartsDao.updateInTx(shoppingcarts);
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        //数据查询成功
                        ((HomeActivity) context).homeSettleFragment.updateShoppingcarts();
                    }
                });

    }

    // 整单折扣
    public void refreshbyfulldiscounts(final double fulldiscounts, final Context context) {
        // Applies one percentage to every discount-enabled row: the sale price is list price times
        // fulldiscounts over 100; other rows are not touched.
        shoppingcartsDao
                .queryBuilder()
                .where(
                        SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)
                )
                .rx().list()
                .map(new Func1<List<SHOPPINGCARTS>, Object>() {
                    @Override
                    public Object call(List<SHOPPINGCARTS> shoppingcarts) {
                        for (int i = 0; i < shoppingcarts.size(); i++) {
                            SHOPPINGCARTS newshoppingcart;
                            final SHOPPINGCARTS shoppingcart = shoppingcarts.get(i);
                            if (shoppingcart.getDiscount_enabled() == 1) {
                                double price;
                                double mul;
                                double sale_price;
                                double subtotal;
                                price = Double.valueOf(shoppingcart.getPrice());
                                // Example: price 20 at fulldiscounts 85 gives 1700 / 100 = 17.00,
                                // and qty 3 gives subtotal 51.
                                mul = CalculationUtils.mul(price, fulldiscounts);
                                sale_price = CalculationUtils.div(mul, 100);
                                subtotal = CalculationUtils.mul(sale_price, Double.valueOf(shoppingcart.getQty()));
                                shoppingcart.setSale_price("" + sale_price);
                                // The stored discount is the percentage rounded to an integer,
                                // e.g. 85.4 becomes 85 if toroundint rounds to nearest.
                                shoppingcart.setDiscount("" + NumberUtils.toroundint(fulldiscounts));
                                shoppingcart.setSubtotal("" + subtotal);
                                // Points follow the new subtotal when point_enabled is 1, are
                                // cleared for 0 and kept otherwise.
                                switch (shoppingcart.getPoint_enabled()) {
                                    case 0:
                                        shoppingcart.setSubtotal_points("0");
                                        break;
                                    case 1:
                                        shoppingcart.setSubtotal_points("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getPoint_rate()), Double.valueOf(shoppingcart.getSubtotal())));
                                        break;
                                    default:
                                        break;
                                }
                                // Commission follows the same type rules as the other repricing
                                // methods, using the discounted subtotal.
                                switch (shoppingcart.getCommission_type()) {
                                    case 0:
                                        shoppingcart.setSubtotal_commission("0");
                                        break;
                                    case 1:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getCommission_amount()), Double.valueOf(shoppingcart.getQty())));
                                        break;
                                    case 2:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                                        break;
                                    case 6:
                                        shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                                        break;
                                    default:
                                        break;
                                }
                                // WrapPriceUtils is given the row and the percentage, and the
                                // update date is set on the object it returns.
                                newshoppingcart = WrapPriceUtils.wrapPriceandDiscount_discounts_fulldiscounts(shoppingcart, fulldiscounts);
                                newshoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                            }
                        }
                        // One batch write of all rows.
                        shoppingcartsDao.updateInTx(shoppingcarts);
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        //数据查询成功
                        ((HomeActivity) context).homeSettleFragment.updateShoppingcarts();
                    }
                });

    }

    /**
     * Switches every row between retail and wholesale pricing from App's price type, recomputes
     * points and commission, applies promotions per row and saves the list.
     */
    public void refreshbySaleMode(final Context context) {
        shoppingcartsDao
                .queryBuilder()
                .where(
                        SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)
                )
                .rx().list()
                .map(new Func1<List<SHOPPINGCARTS>, Object>() {
                    @Override
                    public Object call(List<SHOPPINGCARTS> shoppingcarts) {
                        for (int i = 0; i < shoppingcarts.size(); i++) {
                            SHOPPINGCARTS shoppingcart = shoppingcarts.get(i);
                            // Price type "0" is retail: list price at discount "100".
                            if (App.getInstance().getPrice_type().equals("0")) {
                                shoppingcart.setSale_price(shoppingcart.getPrice());
                                shoppingcart.setDiscount("100");
                                shoppingcart.setSubtotal("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getSale_price()), Double.valueOf(shoppingcart.getQty())));
                            } else if (App.getInstance().getPrice_type().equals("1")) {
                                // Price type "1" is wholesale: price 10 with wholesale 8 gives
                                // discount 80 and sale price 8; any other type leaves the price
                                // fields as they are.
                                shoppingcart.setSale_price(shoppingcart.getWholesale_price());
                                shoppingcart.setDiscount("" + NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(Double.valueOf(shoppingcart.getWholesale_price()), Double.valueOf(shoppingcart.getPrice())), 100)));
                                shoppingcart.setSubtotal("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getSale_price()), Double.valueOf(shoppingcart.getQty())));
                            }

                            // Points and commission are recomputed for every row here, including
                            // rows excluded from discounts.
                            switch (shoppingcart.getPoint_enabled()) {
                                case 0:
                                    shoppingcart.setSubtotal_points("0");
                                    break;
                                case 1:
                                    shoppingcart.setSubtotal_points("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getPoint_rate()), Double.valueOf(shoppingcart.getSubtotal())));
                                    break;
                                default:
                                    break;
                            }
                            switch (shoppingcart.getCommission_type()) {
                                case 0:
                                    shoppingcart.setSubtotal_commission("0");
                                    break;
                                case 1:
                                    shoppingcart.setSubtotal_commission("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getCommission_amount()), Double.valueOf(shoppingcart.getQty())));
                                    break;
                                case 2:
                                    shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                                    break;
                                case 6:
                                    shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                                    break;
                                default:
                                    break;
                            }
                            // Promotions are applied once per row, and the returned list replaces
                            // the one being iterated.
                            shoppingcarts = WrapPriceUtils.wrapByPromotions(shoppingcart, shoppingcarts, true);
                        }
                        shoppingcartsDao.updateInTx(shoppingcarts);
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        //数据查询成功
                        ((HomeActivity) context).homeSettleFragment.updateShoppingcarts();
                    }
                });
    }

    /**
     * Assigns employee to every row of the outlet, children included, writes them in one batch and
     * refreshes the cart on the main thread.
     */
    public void updateEmployeeWhole(final EMPLOYEES employee, final HomeActivity v) {
        shoppingcartsDao
                .queryBuilder()
                .where(
                        SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id)
                )
                .rx().list()
                .map(new Func1<List<SHOPPINGCARTS>, Object>() {
                    @Override
                    public Object call(List<SHOPPINGCARTS> shoppingcarts) {
                        for (int i = 0; i < shoppingcarts.size(); i++) {
                            SHOPPINGCARTS shoppingcart = shoppingcarts.get(i);
                            // Every row is overwritten, whichever employee it had before.
                            shoppingcart.setEmployee_name(employee.getEmployee_name());
                            shoppingcart.setEmployee_id(employee.getEmployee_id());
                        }
                        shoppingcartsDao.updateInTx(shoppingcarts);
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        //数据查询成功
                        v.homeSettleFragment.updateShoppingcarts();
                    }
                });
    }

    /**
     * Inserts an ad-hoc line with the given name and price on an io thread, then refreshes the
     * cart and dismisses the dialog on the main thread; dialog must not be null.
     */
    public void addnobarcodegood(final Context context, final String goodname, final String price, final String point, final boolean joindiscount, final DialogPlus dialog) {
        // Unlike the other writers this work runs on Schedulers.io through subscribeOn, not on
        // greenDAO's async session.
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                SHOPPINGCARTS shoppingcart = new SHOPPINGCARTS();
                shoppingcart.setId(null);
                shoppingcart.setOutlet_id(SettingsConstants.outlet_id);

                // Category, brand, supplier and product ids are 0 because no PRODUCTS row backs
                // this line.
                shoppingcart.setCategory_id(Long.valueOf("0"));
                shoppingcart.setCategory_name(null);

                shoppingcart.setBrand_id(Long.valueOf("0"));
                shoppingcart.setBrand_name(null);

                shoppingcart.setSupplier_id(Long.valueOf("0"));
                shoppingcart.setSupplier_name(null);

                shoppingcart.setProduct_id(Long.valueOf("0"));
                shoppingcart.setProduct_name(goodname);
                shoppingcart.setBarcode("");
                shoppingcart.setSize(null);
                shoppingcart.setCust_props(null);
                shoppingcart.setUnit(null);

                // Supply price is set to the selling price, so the cost equals the price for this
                // line.
                shoppingcart.setSupply_price(price);
                shoppingcart.setPrice(price);
                shoppingcart.setWholesale_price("0");
                shoppingcart.setVip_price("0");

                // joindiscount decides whether later whole-cart discounts apply to this line.
                shoppingcart.setDiscount_enabled(joindiscount ? 1 : 0);
                shoppingcart.setVip_discount_type(1);

                shoppingcart.setCommission_type(0);
                shoppingcart.setCommission_rate("0");
                shoppingcart.setCommission_amount("0");

                // With discount "100" the sale price is price times 100 over 100, e.g. 15.5 stays
                // 15.5.
                shoppingcart.setDiscount("100");//折扣率
                shoppingcart.setSale_price(
                        "" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getPrice()), Double.valueOf(shoppingcart.getDiscount())), 100)
                );//折后价
                shoppingcart.setQty(1.00);
                shoppingcart.setSubtotal(
                        "" + CalculationUtils.mul(Double.valueOf(shoppingcart.getSale_price()), Double.valueOf(shoppingcart.getQty()))
                );//小计

                // Points are enabled only when a point value was entered.
                shoppingcart.setPoint_enabled(TextUtils.isEmpty(point) ? 0 : 1);
                // Point rate is points over price: 5 points on price 20 gives 0.25; an empty point
                // or a price of exactly +0.0 gives 0.0 and avoids division.
                shoppingcart.setPoint_rate((TextUtils.isEmpty(point) || Double.doubleToLongBits(Double.valueOf(price)) == 0 ? 0.0 : CalculationUtils.div(Double.valueOf(point), Double.valueOf(price))) + "");


                // A discount-enabled line is priced by wrapPriceandDiscount; the other branch
                // keeps list price at "100".
                if (shoppingcart.getDiscount_enabled() == 1) {
                    shoppingcart = WrapPriceUtils.wrapPriceandDiscount(shoppingcart);
                    CalculationUtils.mul(Double.valueOf(shoppingcart.getSale_price()), Double.valueOf(shoppingcart.getQty()));
                    shoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                } else {
                    shoppingcart.setSale_price(shoppingcart.getPrice());
                    shoppingcart.setDiscount("100");
                    shoppingcart.setSubtotal("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getSale_price()), Double.valueOf(shoppingcart.getQty())));
                    // For a price of 20 with rate 0.25 the subtotal points are 0.25 x 20 = 5.
                    switch (shoppingcart.getPoint_enabled()) {
                        case 0:
                            shoppingcart.setSubtotal_points("0");
                            break;
                        case 1:
                            shoppingcart.setSubtotal_points("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getPoint_rate()), Double.valueOf(shoppingcart.getSubtotal())));
                            break;
                        default:
                            break;
                    }
                    // Commission type was set to 0 above, so this switch clears commission to "0".
                    switch (shoppingcart.getCommission_type()) {
                        case 0:
                            shoppingcart.setSubtotal_commission("0");
                            break;
                        case 1:
                            shoppingcart.setSubtotal_commission("" + CalculationUtils.mul(Double.valueOf(shoppingcart.getCommission_amount()), Double.valueOf(shoppingcart.getQty())));
                            break;
                        case 2:
                            shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                            break;
                        case 6:
                            shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(shoppingcart.getSubtotal()), Double.valueOf(shoppingcart.getCommission_rate())), 100.00));
                            break;
                        default:
                            break;
                    }
                    shoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                }

                // Not a refund, no scale flag and no tastes or remark.
                shoppingcart.setRefund_flag(0);
                shoppingcart.setScale_flag(null);
                shoppingcart.setUpdate_date(TimeUtils.date2String(new Date()));
                shoppingcart.setTastes(null);//口味
                shoppingcart.setRemark(null);//备注
                // Current employee if any, else id 0 with no name.
                if (App.getInstance().getEmployee() != null) {
                    shoppingcart.setEmployee_id(App.getInstance().getEmployee().getEmployee_id());
                    shoppingcart.setEmployee_name(App.getInstance().getEmployee().getEmployee_name());
                } else {
                    shoppingcart.setEmployee_id(0L);
                    shoppingcart.setEmployee_name(null);
                }
                shoppingcart.setItem_no(null);
                shoppingcart.setRelated_seq(null);
                shoppingcart.setParent_seq(null);
                // Promotion type and id are 0 here, while catalogue products without a promotion
                // get null.
                shoppingcart.setProm_type(0);
                shoppingcart.setProm_id(0L);
                shoppingcart.setAllow_double_discount(0);
                shoppingcart.setGift_enabled(0);
                shoppingcart.setGift_flag(0);
                shoppingcart.setImg_url(null);
                // Update_time uses the SALEORDERS date format rather than a product timestamp.
                shoppingcart.setUpdate_time(TimeUtils.date2SALEORDERSString(new Date()));
                // The new row is inserted in its own transaction before the single value is
                // emitted.
                shoppingcartsDao.insertInTx(shoppingcart);
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object aBoolean) {
                        ((HomeActivity) context).homeSettleFragment.updateShoppingcartsaddnobarcodegood();
                        // The cart refresh above runs before the dialog is dismissed.
                        dialog.dismiss();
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
     * Loads only the child rows of shoppingcart into the taste adapter on the main thread.
     */
    public void getShoppingcarts_All(final SHOPPINGCARTS shoppingcart, final ChooseTasteAdapter chooseTasteAdapter) {
        shoppingcartsDao.queryBuilder()
                .where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.eq(shoppingcart.getId())
                ).rx().list()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SHOPPINGCARTS>>() {
                    @Override
                    public void call(List<SHOPPINGCARTS> shoppingcarts) {
                        //数据查询成功
                        chooseTasteAdapter.updateView(shoppingcarts);
                    }
                });
    }

    /**
     * Loads every outlet row, parents and children, and passes it to updateSubtotalAll so
     * subtotals include child lines.
     */
    public void getShoppingcarts(final HomeSettleFragment v) {
        shoppingcartsDao.queryBuilder()
                .where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id))
                .rx().list()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SHOPPINGCARTS>>() {
                    @Override
                    public void call(List<SHOPPINGCARTS> shoppingcarts) {
                        //数据查询成功
                        v.updateSubtotalAll(shoppingcarts);
                    }
                });
    }

    /**
     * Loads the child rows of parentShoppingcart, shows them in the chargings adapter and stores
     * them in the cart adapter's cache under position.
     */
    public void getChargingsforEachShoppingcart(final SHOPPINGCARTS parentShoppingcart, final ChoosenChargingsAdapter choosenChargingsAdapter, final ShopCartAdapter shopCartAdapter, final int position) {
        shoppingcartsDao.queryBuilder()
                .where(SHOPPINGCARTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SHOPPINGCARTSDao.Properties.Parent_seq.eq(parentShoppingcart.getId())
                ).rx().list()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SHOPPINGCARTS>>() {
                    // The cache entry is replaced by each load, so position must still refer to
                    // the same parent row when the query returns.
                    @Override
                    public void call(List<SHOPPINGCARTS> shoppingcarts) {
                        //数据查询成功
                        choosenChargingsAdapter.updateView(shoppingcarts);
                        // 更新缓存
                        shopCartAdapter.setChargingsCache(position, shoppingcarts);
                    }
                });
    }
}
