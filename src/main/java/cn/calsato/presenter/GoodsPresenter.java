package cn.calsato.presenter;

import android.text.TextUtils;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.App;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.SETTINGS;
import cn.calsato.entity.SETTINGSDao;
import cn.calsato.ui.fragment.GoodsFragment;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Presenter of one shop-window page: reads the goods of its category from the stored shop window
 * (SETTINGS row "QUICKKEYS", the same row SETTINGSDBUtils writes).
 */
public class GoodsPresenter extends XPresent<GoodsFragment> {

    /**
     * Shows the goods of the shop-window category at position (its index in quickkeys); a missing
     * category or shop window gives an empty page.
     */
    public void getGoods(final int position) {
        App.getInstance().getDaoSession().getSETTINGSDao().queryBuilder().where(
                SETTINGSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SETTINGSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SETTINGSDao.Properties.Key.eq("QUICKKEYS")).limit(1).rx().unique()
                .map(new Func1<SETTINGS, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>>() {
                    @Override
                    public List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> call(SETTINGS settings) {
                        List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goods = new ArrayList<>();
                        if (settings == null || TextUtils.isEmpty(settings.getJson())) {
                            return goods;
                        }
                        // The stored JSON keeps each category unwrapped; it is wrapped back before
                        // parsing, as SETTINGSDBUtils does.
                        String json = settings.getJson();
                        if (GsonUtils.toJsonObject(json).has("quickkeys")) {
                            json = JsonUtils.restoreShopWindowSettingBeanJson(json);
                        }
                        ShopWindowSettingBean shopWindowSettingBean = GsonUtils.fromJsonString(json, ShopWindowSettingBean.class);
                        if (shopWindowSettingBean == null || shopWindowSettingBean.getQuickkeys() == null
                                || position < 0 || position >= shopWindowSettingBean.getQuickkeys().size()) {
                            return goods;
                        }
                        ShopWindowSettingBean.QuickkeysBean quickkeysBean = shopWindowSettingBean.getQuickkeys().get(position);
                        // A category is a one-entry map: name -> goods.
                        if (quickkeysBean.getCategoryBeanMap() != null) {
                            for (List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> list : quickkeysBean.getCategoryBeanMap().values()) {
                                if (list != null) {
                                    goods.addAll(list);
                                }
                                break;
                            }
                        }
                        return goods;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>>() {
                    @Override
                    public void call(List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goods) {
                        // The page may be gone by the time the query ends.
                        if (getV() != null) {
                            getV().updateGoods(goods);
                        }
                    }
                });
    }
}
