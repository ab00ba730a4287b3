package cn.calsato.presenter;

import android.hardware.Camera;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.ui.activity.ProductsandStockActivity;
import cn.calsato.ui.adapter.ProductsandStock_CategoriesAdapter;
import cn.calsato.ui.adapter.ProductsandStock_ProductsAdapter;
import cn.calsato.utils.ProgressDialogUtils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Presenter of the products and stock screen over PRODUCTSDBUtils. Product lists are paged 100
 * rows at a time (page), type 0 replaces the list (refresh), 1 appends a page (load more). Each
 * product query shows the progress dialog, which PRODUCTSDBUtils closes when the rows are shown.
 */
public class ProductsandStockPresenter extends XPresent<ProductsandStockActivity> {

    /**
     * One product per category; the activity builds its category spinner from them (defaultload).
     */
    public void getCategories(ProductsandStock_CategoriesAdapter productsandStock_categoriesAdapter) {
        PRODUCTSDBUtils.getInstance().getCategories_Products_Stock(productsandStock_categoriesAdapter, getV());
    }

    public void getProducts_itemsAll(ProductsandStock_ProductsAdapter productsandStock_productsAdapter, int page, int type, TwinklingRefreshLayout trl_products) {
        ProgressDialogUtils.showProgressDialog();
        PRODUCTSDBUtils.getInstance().getProducts_items_all(productsandStock_productsAdapter, page, type, trl_products);
    }

    public void getProducts_items(Long category_id, ProductsandStock_ProductsAdapter productsandStock_productsAdapter, int page, int type, TwinklingRefreshLayout trl_products) {
        ProgressDialogUtils.showProgressDialog();
        PRODUCTSDBUtils.getInstance().getProducts_items(category_id, productsandStock_productsAdapter, page, type, trl_products);
    }

    /**
     * key matches barcode, item no, name or the pinyin initials of the typed text.
     */
    public void getProducts_search(String key, ProductsandStock_ProductsAdapter productsandStock_productsAdapter, int page, int type, TwinklingRefreshLayout trl_products) {
        ProgressDialogUtils.showProgressDialog();
        PRODUCTSDBUtils.getInstance().getProducts_search(key, productsandStock_productsAdapter, page, type, trl_products);
    }

    /**
     * code is a scanned code, matched as it is against barcode, pinyin code, item no and name.
     */
    public void getProducts_search_by_scan(String code, ProductsandStock_ProductsAdapter productsandStock_productsAdapter, int page, int type, TwinklingRefreshLayout trl_products) {
        ProgressDialogUtils.showProgressDialog();
        PRODUCTSDBUtils.getInstance().getProducts_search_by_scan(code, productsandStock_productsAdapter, page, type, trl_products);
    }

    /**
     * Whether a camera can be opened and previewed (checked before asking for the CAMERA
     * permission to scan); the camera is always released again.
     */
    public boolean checkCameraEnable() {
        boolean result = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            // null when there is no back camera: the first camera that opens is used
            for (int i = 0; camera == null && i < Camera.getNumberOfCameras(); i++) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    camera = null;
                }
            }
            if (camera == null || camera.getParameters().getSupportedPreviewSizes() == null) {
                result = false;
            } else {
                camera.startPreview();
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return result;
    }
}
