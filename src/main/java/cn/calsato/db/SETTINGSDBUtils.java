/*
 * Stores each setting as a JSON string in one SETTINGS row, found by key together with the current
 * SettingsConstants.company_id and outlet_id. getRow looks a row up, fromJson parses it, and
 * saveJson updates it or inserts it with timestamps. The device setting savers write the row and
 * then the matching bean in App, so the running app and the next readSettings agree. Shop window
 * edits all read, change and write back: shopWindow() loads the bean, a category is changed by its
 * list index, saveShopWindow writes it, and then a static flag is set, the screen is refreshed,
 * the dialog is dismissed and a toast is shown. Company and outlet ids are read on every query, so
 * they must be set before any call.
 */
package cn.calsato.db;

import android.text.TextUtils;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.CASHBOX_OPTIONBean;
import cn.calsato.bean.CUSTOMER_DISPLAYBean;
import cn.calsato.bean.ELECTRONIC_SCALEBean;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.SETTINGS;
import cn.calsato.entity.SETTINGSDao;
import cn.calsato.ui.fragment.GoodsFragment;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.Settings_CashBoxFragment;
import cn.calsato.ui.fragment.Settings_ElectronicScaleFragment;
import cn.calsato.ui.fragment.Settings_GuestDisplayFragment;
import cn.calsato.ui.fragment.Settings_KitchenPrintFragment;
import cn.calsato.ui.fragment.Settings_PrintLabelFragment;
import cn.calsato.ui.fragment.Settings_ShopWindowFragment;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.JsonUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;

import com.google.gson.JsonObject;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton over the greenDAO SETTINGS table: one JSON row per setting key, company and outlet
 * (the rows are created with defaults at login, Login_UserPresenter). The device settings are
 * kept in App's beans; QUICKKEYS holds the shop window (ShopWindowSettingBean: a list of
 * categories, each a one-entry map of category name to its goods).
 */
public class SETTINGSDBUtils {
    /**
     * Taken from App's DaoSession when the object is built, so App must have its DAO session ready
     * before the first getInstance.
     */
    private SETTINGSDao settingsDao;
    private static SETTINGSDBUtils instance = null;

    /**
     * The first null check avoids the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static SETTINGSDBUtils getInstance() {
        if (null == instance) {
            synchronized (SETTINGSDBUtils.class) {
                if (null == instance) {
                    instance = new SETTINGSDBUtils();
                }
            }
        }
        return instance;
    }

    public SETTINGSDBUtils() {
        settingsDao = App.getInstance().getDaoSession().getSETTINGSDao();
    }

    /**
     * Loads every stored setting of the outlet into App (printers, cash box, customer display,
     * scale, shop-window text/image mode), then lets the home screen finish its setup
     * (HomeSettleFragment.initData()) on the main thread.
     */
    public void readSettings(final HomeSettleFragment v) {
        App app = App.getInstance();
        // The four printers are replaced only when a stored row parses; otherwise App keeps
        // whatever bean it already held.
        PRINTER_RCPBean printer_rcp = fromJson("PRINTER_RCP", PRINTER_RCPBean.class);
        if (printer_rcp != null) {
            app.setPrinter_rcp(printer_rcp);
        }
        PRINTER_RCPBean printer_kitchen = fromJson("PRINTER_KITCHEN", PRINTER_RCPBean.class);
        if (printer_kitchen != null) {
            app.setPrinter_kitchenBean(printer_kitchen);
        }
        PRINTER_TAGBean printer_tag = fromJson("PRINTER_TAG", PRINTER_TAGBean.class);
        if (printer_tag != null) {
            app.setPrinter_tagBean(printer_tag);
        }
        PRINTER_LBLBean printer_lbl = fromJson("PRINTER_BARCODE", PRINTER_LBLBean.class);
        if (printer_lbl != null) {
            app.setPrinter_lblBean(printer_lbl);
        }
        // Cash box, customer display and scale always receive a bean: the stored one, or a new
        // default bean when the row is missing or empty.
        CASHBOX_OPTIONBean cashbox_option = fromJson("CASHBOX_OPTION", CASHBOX_OPTIONBean.class);
        app.setCashbox_optionBean(cashbox_option != null ? cashbox_option : new CASHBOX_OPTIONBean());
        CUSTOMER_DISPLAYBean customer_display = fromJson("CUSTOMER_DISPLAY", CUSTOMER_DISPLAYBean.class);
        app.setCustomer_displayBean(customer_display != null ? customer_display : new CUSTOMER_DISPLAYBean());
        ELECTRONIC_SCALEBean electronic_scale = fromJson("ELECTRONIC_SCALE", ELECTRONIC_SCALEBean.class);
        app.setElectronic_scaleBean(electronic_scale != null ? electronic_scale : new ELECTRONIC_SCALEBean());
        // readShopWindow rather than shopWindow, since only the text/image mode is needed here; an
        // empty stored mode leaves SettingsConstants.TextOrImage unchanged.
        ShopWindowSettingBean shopWindowSettingBean = readShopWindow();
        if (shopWindowSettingBean != null && !TextUtils.isEmpty(shopWindowSettingBean.getTextOrImage())) {
            SettingsConstants.TextOrImage = shopWindowSettingBean.getTextOrImage();
        }
        // Whatever thread runs readSettings, initData runs on the Android main thread, after all
        // the beans above are in App; it is skipped if the fragment is no longer attached to an
        // activity.
        Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean o) {
                if (v.getActivity() != null) {
                    v.initData();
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
     * The row is written before App is updated, so a failing save leaves the in-memory printer
     * unchanged.
     */
    public void savePrinter_RCP(PRINTER_RCPBean printer_rcp) {
        saveJson("PRINTER_RCP", GsonUtils.toJsonString(printer_rcp));
        App.getInstance().setPrinter_rcp(printer_rcp);
    }

    public void savePrinter_KITCHEN(PRINTER_RCPBean printer_kitchenBean, Settings_KitchenPrintFragment fragment) {
        saveJson("PRINTER_KITCHEN", GsonUtils.toJsonString(printer_kitchenBean));
        App.getInstance().setPrinter_kitchenBean(printer_kitchenBean);
    }

    public void savePrinter_TAG(PRINTER_TAGBean printer_tagBean, Settings_PrintLabelFragment fragment) {
        saveJson("PRINTER_TAG", GsonUtils.toJsonString(printer_tagBean));
        App.getInstance().setPrinter_tagBean(printer_tagBean);
    }

    public void savePrinter_LBL(PRINTER_LBLBean printer_lblBean) {
        saveJson("PRINTER_BARCODE", GsonUtils.toJsonString(printer_lblBean));
        App.getInstance().setPrinter_lblBean(printer_lblBean);
    }

    public void saveCASHBOX_OPTION(CASHBOX_OPTIONBean cashbox_optionBean, Settings_CashBoxFragment fragment) {
        saveJson("CASHBOX_OPTION", GsonUtils.toJsonString(cashbox_optionBean));
        App.getInstance().setCashbox_optionBean(cashbox_optionBean);
    }

    public void saveCUSTOMER_DISPLAY(CUSTOMER_DISPLAYBean customer_displayBean, Settings_GuestDisplayFragment fragment) {
        saveJson("CUSTOMER_DISPLAY", GsonUtils.toJsonString(customer_displayBean));
        App.getInstance().setCustomer_displayBean(customer_displayBean);
    }

    public void saveELECTRONIC_SCALE(ELECTRONIC_SCALEBean electronic_scaleBean, Settings_ElectronicScaleFragment fragment) {
        saveJson("ELECTRONIC_SCALE", GsonUtils.toJsonString(electronic_scaleBean));
        App.getInstance().setElectronic_scaleBean(electronic_scaleBean);
    }

    /**
     * The second-screen advertising setting (SECOND_SCREEN) as stored; empty when the outlet has none.
     */
    public JsonObject getSECOND_SCREEN() {
        // A missing or empty row gives a new empty JsonObject, so callers need no null check; no
        // copy is kept in App, so every call reads the table.
        JsonObject second_screen = fromJson("SECOND_SCREEN", JsonObject.class);
        return second_screen != null ? second_screen : new JsonObject();
    }

    public void saveSECOND_SCREEN(JsonObject second_screen) {
        // Stored as the object's own toString form, which the Gson read in getSECOND_SCREEN parses
        // back.
        saveJson("SECOND_SCREEN", second_screen.toString());
    }

    //===========================橱窗===========================//

    /**
     * Reads the shop-window categories and hands them to the screen (its updateCategories).
     */
    public void getShopWindowCategories(final Object v) {
        // The shop window is read on the IO scheduler and delivered on the main thread; shopWindow
        // never returns null, so onNext always receives a bean. An exception while reading ends in
        // the empty onError and the screen is not refreshed.
        Observable.create(new ObservableOnSubscribe<ShopWindowSettingBean>() {
            @Override
            public void subscribe(ObservableEmitter<ShopWindowSettingBean> emitter) throws Exception {
                emitter.onNext(shopWindow());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopWindowSettingBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ShopWindowSettingBean shopWindowSettingBean) {
                        // The mode is set before the categories are pushed, so the screen redraws
                        // them in the stored text/image mode.
                        if (!TextUtils.isEmpty(shopWindowSettingBean.getTextOrImage())) {
                            SettingsConstants.TextOrImage = shopWindowSettingBean.getTextOrImage();
                        }
                        updateCategories(v, shopWindowSettingBean.getQuickkeys());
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
     * 新增分类 (empty) at the end of the shop window.
     */
    public void addshopwindowcategory(String categoryname, Object fragment, DialogPlus dialog) {
        // A category is a map with the name as its only key and an empty goods list as the value,
        // appended after the existing ones. The name is not checked against the names already
        // stored.
        ShopWindowSettingBean shopWindowSettingBean = shopWindow();
        ShopWindowSettingBean.QuickkeysBean quickkeysBean = new ShopWindowSettingBean.QuickkeysBean();
        LinkedHashMap<String, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>> categoryBeanMap = new LinkedHashMap<>();
        categoryBeanMap.put(categoryname, new ArrayList<ShopWindowSettingBean.QuickkeysBean.CategoryBean>());
        quickkeysBean.setCategoryBeanMap(categoryBeanMap);
        shopWindowSettingBean.getQuickkeys().add(quickkeysBean);
        saveCategoriesDone(shopWindowSettingBean, fragment, dialog);
    }

    /**
     * Renames the category at categoryindex; its goods stay.
     */
    public void savecategoryname(String categoryname, int categoryindex, Object fragment, DialogPlus dialog) {
        // When the index is out of range nothing is renamed, but the unchanged window is still
        // saved, shown and reported as saved.
        ShopWindowSettingBean shopWindowSettingBean = shopWindow();
        if (categoryindex >= 0 && categoryindex < shopWindowSettingBean.getQuickkeys().size()) {
            ShopWindowSettingBean.QuickkeysBean quickkeysBean = shopWindowSettingBean.getQuickkeys().get(categoryindex);
            // A new map is built because the name is the map key; goodsOf copies the old goods so
            // they move to the new key in their order.
            LinkedHashMap<String, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>> categoryBeanMap = new LinkedHashMap<>();
            categoryBeanMap.put(categoryname, goodsOf(quickkeysBean));
            quickkeysBean.setCategoryBeanMap(categoryBeanMap);
        }
        saveCategoriesDone(shopWindowSettingBean, fragment, dialog);
    }

    public void deletecategory(int categoryindex, Object fragment, DialogPlus dialog) {
        ShopWindowSettingBean shopWindowSettingBean = shopWindow();
        // Remove by index, so later categories shift down one place; the positions the screen
        // holds must match the stored order.
        if (categoryindex >= 0 && categoryindex < shopWindowSettingBean.getQuickkeys().size()) {
            shopWindowSettingBean.getQuickkeys().remove(categoryindex);
        }
        saveCategoriesDone(shopWindowSettingBean, fragment, dialog);
    }

    /**
     * Replaces all categories (type 5: 清空分类 with an empty list; other types after reordering).
     */
    public void savecategories(ArrayList<ShopWindowSettingBean.QuickkeysBean> categories, int type, Object fragment, DialogPlus dialog) {
        ShopWindowSettingBean shopWindowSettingBean = shopWindow();
        // For type 1, each incoming category takes the stored map whose key set equals its own.
        // Example: stored [A:{g1,g2}, B:{}] and incoming [B, A] give [B:{}, A:{g1,g2}]. Names that
        // are not stored keep the incoming map, and when two stored categories share a name the
        // later one wins.
        if (type == 1) {
            // a reorder: each category keeps the goods stored for it (a goods page saves only those)
            for (ShopWindowSettingBean.QuickkeysBean category : categories) {
                for (ShopWindowSettingBean.QuickkeysBean stored : shopWindowSettingBean.getQuickkeys()) {
                    if (stored.getCategoryBeanMap().keySet().equals(category.getCategoryBeanMap().keySet())) {
                        category.setCategoryBeanMap(stored.getCategoryBeanMap());
                    }
                }
            }
        }
        // Every other type stores the list exactly as given; an empty list leaves no categories.
        shopWindowSettingBean.setQuickkeys(categories);
        saveCategoriesDone(shopWindowSettingBean, fragment, dialog);
    }

    /**
     * Stores the goods of one category as the page shows them (type 2 after a colour change, 3
     * after a delete) and shows them again on the page (target, a GoodsFragment).
     */
    public void savegoods(String categoryname, int categoryindex, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goods, int type, DialogPlus dialog, Object target) {
        ShopWindowSettingBean shopWindowSettingBean = shopWindow();
        // An out-of-range index returns at once: nothing is saved, the dialog stays open and no
        // toast is shown.
        if (categoryindex < 0 || categoryindex >= shopWindowSettingBean.getQuickkeys().size()) {
            return;
        }
        // The name from the caller becomes the map key, so a name that differs from the stored one
        // renames the category as well.
        LinkedHashMap<String, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>> categoryBeanMap = new LinkedHashMap<>();
        categoryBeanMap.put(categoryname, goods);
        shopWindowSettingBean.getQuickkeys().get(categoryindex).setCategoryBeanMap(categoryBeanMap);
        saveShopWindow(shopWindowSettingBean);
        // Goods edits set ifsavesettings, while category edits (saveCategoriesDone) set
        // ifchangecategories.
        Settings_ShopWindowFragment.ifsavesettings = true;
        if (target instanceof GoodsFragment) {
            ((GoodsFragment) target).updateGoods(goods);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        ToastUtils.showToastShort(R.string.tip_save_success);
    }

    /**
     * Adds the chosen products (those not yet in it) at the end of the category at categoryindex.
     */
    public void addgood(String categoryname, int categoryindex, List<PRODUCTS> products, Object target, DialogPlus dialog) {
        ShopWindowSettingBean shopWindowSettingBean = shopWindow();
        if (categoryindex < 0 || categoryindex >= shopWindowSettingBean.getQuickkeys().size()) {
            return;
        }
        // goodsOf returns a copy, so the new goods go into that copy and reach the bean only
        // through the new map below.
        List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goods = goodsOf(shopWindowSettingBean.getQuickkeys().get(categoryindex));
        // Order is kept and ids already present are skipped. Example: goods [p1] and products [p1,
        // p2] give [p1, p2].
        for (int i = 0; i < products.size(); i++) {
            addGoodIfMissing(goods, products.get(i));
        }
        LinkedHashMap<String, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>> categoryBeanMap = new LinkedHashMap<>();
        categoryBeanMap.put(categoryname, goods);
        shopWindowSettingBean.getQuickkeys().get(categoryindex).setCategoryBeanMap(categoryBeanMap);
        saveShopWindow(shopWindowSettingBean);
        Settings_ShopWindowFragment.ifsavesettings = true;
        if (target instanceof GoodsFragment) {
            ((GoodsFragment) target).updateGoods(goods);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        ToastUtils.showToastShort(R.string.tip_save_success);
    }

    /**
     * A product came in by sync: when the shop-window category at this page's position has the
     * product's category name, the product is added to it and to the page.
     */
    public void judgewhichcategory(int position, GoodsFragment goodsFragment, String category_name, PRODUCTS product) {
        // Nothing happens for a null product or an empty category name, and the page is left
        // unchanged.
        if (product == null || TextUtils.isEmpty(category_name)) {
            return;
        }
        ShopWindowSettingBean shopWindowSettingBean = shopWindow();
        if (position < 0 || position >= shopWindowSettingBean.getQuickkeys().size()) {
            return;
        }
        ShopWindowSettingBean.QuickkeysBean quickkeysBean = shopWindowSettingBean.getQuickkeys().get(position);
        // The stored category must have exactly this name as its key; a missing map also returns.
        if (quickkeysBean.getCategoryBeanMap() == null || !quickkeysBean.getCategoryBeanMap().containsKey(category_name)) {
            return;
        }
        List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goods = goodsOf(quickkeysBean);
        // A product already in the category changes nothing: no save and no insert on the page.
        if (!addGoodIfMissing(goods, product)) {
            return;
        }
        // put on the existing key replaces only its value, so the entry keeps its place in the
        // LinkedHashMap.
        quickkeysBean.getCategoryBeanMap().put(category_name, goods);
        saveShopWindow(shopWindowSettingBean);
        // The page receives the PRODUCTS object itself, not the stored CategoryBean.
        goodsFragment.insertGoods(Collections.singletonList(product));
    }

    private boolean addGoodIfMissing(List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goods, PRODUCTS product) {
        // Ids are compared as strings, so the product id is turned into text to match the stored
        // beans; a product id of 42 matches a stored "42".
        String product_id = "" + product.getProduct_id();
        for (int i = 0; i < goods.size(); i++) {
            if (product_id.equals(goods.get(i).getProduct_id())) {
                return false;
            }
        }
        ShopWindowSettingBean.QuickkeysBean.CategoryBean categoryBean = new ShopWindowSettingBean.QuickkeysBean.CategoryBean();
        categoryBean.setProduct_id(product_id);
        // New goods start with the default colour from resources; savegoods type 2 stores later
        // colour changes.
        categoryBean.setBg_color(App.getContext().getResources().getString(R.string.color_default));
        goods.add(categoryBean);
        return true;
    }

    /**
     * The goods of a category (the one entry of its map).
     */
    private List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goodsOf(ShopWindowSettingBean.QuickkeysBean quickkeysBean) {
        // Only the first entry of the map is read, since each category holds a single name.
        List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goods = null;
        if (quickkeysBean.getCategoryBeanMap() != null) {
            for (Map.Entry<String, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>> entry : quickkeysBean.getCategoryBeanMap().entrySet()) {
                goods = entry.getValue();
                break;
            }
        }
        // A missing map or list gives a new empty list; otherwise a copy is returned, so callers
        // can change it without touching the bean until they set a new map.
        return goods == null ? new ArrayList<ShopWindowSettingBean.QuickkeysBean.CategoryBean>() : new ArrayList<>(goods);
    }

    /**
     * Runs on the caller's thread, in this order: save, flag, refresh, dismiss, toast.
     */
    private void saveCategoriesDone(ShopWindowSettingBean shopWindowSettingBean, Object fragment, DialogPlus dialog) {
        saveShopWindow(shopWindowSettingBean);
        Settings_ShopWindowFragment.ifchangecategories = true;
        updateCategories(fragment, shopWindowSettingBean.getQuickkeys());
        if (dialog != null) {
            dialog.dismiss();
        }
        ToastUtils.showToastShort(R.string.tip_save_success);
    }

    private void updateCategories(Object v, List<ShopWindowSettingBean.QuickkeysBean> quickkeys) {
        // Only these two screen types are refreshed; any other object, including null, is ignored.
        if (v instanceof HomeSettleFragment) {
            ((HomeSettleFragment) v).updateCategories(quickkeys);
        } else if (v instanceof Settings_ShopWindowFragment) {
            ((Settings_ShopWindowFragment) v).updateCategories(quickkeys);
        }
    }

    /**
     * The stored shop window, or an empty one when the outlet has none.
     */
    private ShopWindowSettingBean shopWindow() {
        ShopWindowSettingBean shopWindowSettingBean = readShopWindow();
        // Without a stored row, a new window is built with the current outlet, layout "QK" and the
        // current text/image mode; it is not written until a caller saves it.
        if (shopWindowSettingBean == null) {
            shopWindowSettingBean = new ShopWindowSettingBean();
            shopWindowSettingBean.setOutlet_id(SettingsConstants.outlet_id);
            shopWindowSettingBean.setLayout("QK");
            shopWindowSettingBean.setTextOrImage(SettingsConstants.TextOrImage);
        }
        // A null list becomes an empty one, so callers can index, add and take size without null
        // checks.
        if (shopWindowSettingBean.getQuickkeys() == null) {
            shopWindowSettingBean.setQuickkeys(new ArrayList<ShopWindowSettingBean.QuickkeysBean>());
        }
        return shopWindowSettingBean;
    }

    private ShopWindowSettingBean readShopWindow() {
        SETTINGS settings = getRow("QUICKKEYS");
        if (settings == null || TextUtils.isEmpty(settings.getJson())) {
            return null;
        }
        String json = settings.getJson();
        // Stored JSON with a top-level "quickkeys" member goes through
        // JsonUtils.restoreShopWindowSettingBeanJson before Gson parses it; any other JSON is
        // parsed directly.
        if (GsonUtils.toJsonObject(json).has("quickkeys")) {
            json = JsonUtils.restoreShopWindowSettingBeanJson(json);
        }
        return GsonUtils.fromJsonString(json, ShopWindowSettingBean.class);
    }

    private void saveShopWindow(ShopWindowSettingBean shopWindowSettingBean) {
        // Written through JsonUtils.getShopWindowSettingBeanJson, not plain Gson; readShopWindow
        // reads this form back.
        saveJson("QUICKKEYS", JsonUtils.getShopWindowSettingBeanJson(shopWindowSettingBean));
    }

    /**
     * A missing row or empty JSON gives null, and readSettings uses that null to keep or default
     * the App bean.
     */
    private <T> T fromJson(String key, Class<T> classOfT) {
        SETTINGS settings = getRow(key);
        if (settings == null || TextUtils.isEmpty(settings.getJson())) {
            return null;
        }
        return GsonUtils.fromJsonString(settings.getJson(), classOfT);
    }

    private SETTINGS getRow(String key) {
        // Matches company, outlet and key together; limit(1) makes unique() return the first match
        // or null instead of throwing when several rows match.
        return settingsDao.queryBuilder().where(SETTINGSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SETTINGSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SETTINGSDao.Properties.Key.eq(key)).limit(1).unique();
    }

    /**
     * Writes the setting's JSON into its row (created when the outlet has none yet).
     */
    private void saveJson(String key, String json) {
        // One timestamp serves as both create and update date on a new row, and as the update date
        // on an existing one.
        String now = TimeUtils.date2SALEORDERSString(new Date());
        SETTINGS settings = getRow(key);
        if (settings == null) {
            settings = new SETTINGS();
            // A null id makes greenDAO's save insert a new row; a row that was found keeps its id,
            // so save updates it.
            settings.setId(null);
            settings.setCompany_id(SettingsConstants.company_id);
            settings.setOutlet_id(SettingsConstants.outlet_id);
            settings.setKey(key);
            settings.setRegister_id("1");
            settings.setCreate_date(now);
        }
        settings.setJson(json);
        settings.setUpdate_date(now);
        settingsDao.save(settings);
    }
}
