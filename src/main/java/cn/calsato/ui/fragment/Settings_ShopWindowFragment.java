/*
 * Keeps the category list on the left and one goods page per category on the right in step with
 * the stored shop-window categories. initData sets up the list with drag support and asks
 * SETTINGSDBUtils for the categories, which come back through updateCategories. updateCategories
 * rebuilds every goods page from scratch and reselects the current index. The click handlers, the
 * drag callback and updateCategories share categoryInfos, shownnames and currentCategoryIndex.
 * shownnames records the last stored order, so a drag that ends where it started saves nothing.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.ui.adapter.CategoryAdapter;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.RecyclerViewHelper.SimpleItemTouchHelperCallback;
import cn.calsato.widget.dialog.CategoryDialog;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 橱窗设置: edits the shop-window quick keys. Categories on the left (the cell after the last one
 * adds a category; drag to reorder; rename/delete and clear with the buttons), the goods of the
 * current category on the right as a GoodsFragment page per category. The static flags tell the
 * settings screens that the home screen has to reload its shop window.
 */
public class Settings_ShopWindowFragment extends XFragment implements OnStartDragListener {
    /**
     * Both are cleared each time initData runs.
     */
    public static boolean ifchangecategories;
    public static boolean ifsavesettings;

    @BindView(R.id.rv_category)
    RecyclerView rv_category;
    @BindView(R.id.b_modifycategory)
    Button b_modifycategory;
    @BindView(R.id.b_clearcategories)
    Button b_clearcategories;

    private CategoryAdapter categoryAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Starts as the list the adapter was built with, and is replaced by the stored list in
     * updateCategories.
     */
    private List<ShopWindowSettingBean.QuickkeysBean> categoryInfos = new ArrayList<>();
    /**
     * Parallel to categoryInfos: page i holds the goods of category i.
     */
    private List<Fragment> goodsFragments = new ArrayList<>();
    /**
     * Category names in the order last passed to updateCategories. The drag callback compares this
     * with the adapter's current order.
     */
    private List<String> shownnames = new ArrayList<>();
    /**
     * Index of the shown category. Users of this field check it against categoryInfos.size()
     * because it can point past the end after categories are removed.
     */
    private int currentCategoryIndex;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_shopwindow;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ifchangecategories = false;
        ifsavesettings = false;
        rv_category.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets this fragment as its OnStartDragListener, so a drag started on a row
        // reaches onStartDrag and then the ItemTouchHelper.
        categoryAdapter = new CategoryAdapter(getActivity(), categoryInfos, this);
        rv_category.setAdapter(categoryAdapter);
        rv_category.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        // a dropped category is saved when the order really changed
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(categoryAdapter, getActivity()) {
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Names are compared, not objects. For example, shown [A, B, C] dropped as [A, B,
                // C] saves nothing, while [B, A, C] saves a copy of the adapter's list.
                if (!shownnames.equals(namesOf(categoryAdapter.getList()))) {
                    SETTINGSDBUtils.getInstance().savecategories(new ArrayList<>(categoryAdapter.getList()), 1, Settings_ShopWindowFragment.this, null);
                }
            }
        });
        mItemTouchHelper.attachToRecyclerView(rv_category);
        initListeners();
        // The result arrives through updateCategories, which fills the list and the pages.
        SETTINGSDBUtils.getInstance().getShopWindowCategories(this);
    }

    private void initListeners() {
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // The list has one cell more than there are categories. Position == size is that
                // extra cell and opens the add dialog, and any higher position is ignored.
                if (position < categoryInfos.size()) {
                    showCategory(position);
                } else if (position == categoryInfos.size()) {
                    CategoryDialog.showAddCategoryDialog(getActivity(), Settings_ShopWindowFragment.this, categoryInfos);
                }
            }
        });
        b_modifycategory.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no categories, index 0 is not below size 0, so the button does nothing.
                if (currentCategoryIndex < categoryInfos.size()) {
                    CategoryDialog.showModifyCategoryDialog(getActivity(), Settings_ShopWindowFragment.this, categoryInfos, getCurrentCategoryName(), currentCategoryIndex);
                }
            }
        });
        b_clearcategories.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CategoryDialog.showClearCategoriesDialog(getActivity(), Settings_ShopWindowFragment.this);
            }
        });
    }

    /**
     * Shows the stored categories (SETTINGSDBUtils calls this after reading or changing them): one
     * GoodsFragment page per category, the current one kept when it still exists.
     */
    public void updateCategories(List<ShopWindowSettingBean.QuickkeysBean> infos) {
        // A null result is treated as having no categories.
        categoryInfos = infos == null ? new ArrayList<ShopWindowSettingBean.QuickkeysBean>() : infos;
        shownnames = namesOf(categoryInfos);
        categoryAdapter.updateView(categoryInfos);
        // All old pages are removed before the new ones are added, so no page is left over after a
        // rename, reorder or delete.
        for (int i = 0; i < goodsFragments.size(); i++) {
            FragmentUtils.remove(goodsFragments.get(i));
        }
        goodsFragments.clear();
        for (int i = 0; i < categoryInfos.size(); i++) {
            List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goods = null;
            // Only the first entry of each category map is read: its key is the name and its value
            // is the goods. An empty map gives an empty page.
            for (Map.Entry<String, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>> entry : categoryInfos.get(i).getCategoryBeanMap().entrySet()) {
                goods = entry.getValue();
                break;
            }
            // from 2: the page belongs to the settings, its cells are edited there
            goodsFragments.add(GoodsFragment.newInstance(goods == null ? new ArrayList<ShopWindowSettingBean.QuickkeysBean.CategoryBean>() : goods, 2, i));
            FragmentUtils.add(getChildFragmentManager(), goodsFragments.get(i), R.id.fl_goods);
        }
        // Example: index 3 is shown and a delete leaves 3 categories. Since 3 is not below 3, the
        // first category is shown instead.
        if (currentCategoryIndex >= categoryInfos.size()) {
            currentCategoryIndex = 0;
        }
        if (goodsFragments.size() > 0) {
            // a page other than the first sets itself up when it is shown after being hidden
            FragmentUtils.showHide(0, goodsFragments);
            showCategory(currentCategoryIndex);
        }
    }

    private void showCategory(int position) {
        // The shown page and the list selection always change together with the index.
        currentCategoryIndex = position;
        FragmentUtils.showHide(position, goodsFragments);
        categoryAdapter.setSelection(position);
    }

    /**
     * Takes the first key of each category map, in list order. A category with an empty map adds
     * no name, so later names shift down by one against their indexes.
     */
    private List<String> namesOf(List<ShopWindowSettingBean.QuickkeysBean> infos) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            for (String key : infos.get(i).getCategoryBeanMap().keySet()) {
                names.add(key);
                break;
            }
        }
        return names;
    }

    /**
     * Name (map key) of the category shown; "" without categories.
     */
    public String getCurrentCategoryName() {
        List<String> names = namesOf(categoryInfos);
        return currentCategoryIndex < names.size() ? names.get(currentCategoryIndex) : "";
    }

    public int getCurrentCategoryIndex() {
        return currentCategoryIndex;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from the adapter when a row's drag begins. It hands the row to the touch helper
        // attached to rv_category in initData.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
