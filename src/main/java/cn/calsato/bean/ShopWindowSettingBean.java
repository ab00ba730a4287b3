package cn.calsato.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shop-window (quick keys) layout, stored in the SETTINGS row "QUICKKEYS". Each QuickkeysBean holds
 * one category: categoryBeanMap maps the category name to its product cells in display order.
 * In the stored JSON every quickkeys entry is the bare map (JsonUtils.getShopWindowSettingBeanJson
 * unwraps it, restoreShopWindowSettingBeanJson wraps it back before parsing into this class).
 */
public class ShopWindowSettingBean {

    private Long outlet_id;
    private String layout;
    private String textOrImage;
    private int promotionQKEnabled;
    private int highContrast;
    private List<QuickkeysBean> quickkeys;

    public Long getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(Long outlet_id) {
        this.outlet_id = outlet_id;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * "1" shows product images in the cells, "0" the barcode text.
     */
    public String getTextOrImage() {
        return textOrImage;
    }

    public void setTextOrImage(String textOrImage) {
        this.textOrImage = textOrImage;
    }

    public int getPromotionQKEnabled() {
        return promotionQKEnabled;
    }

    public void setPromotionQKEnabled(int promotionQKEnabled) {
        this.promotionQKEnabled = promotionQKEnabled;
    }

    public int getHighContrast() {
        return highContrast;
    }

    public void setHighContrast(int highContrast) {
        this.highContrast = highContrast;
    }

    public List<QuickkeysBean> getQuickkeys() {
        return quickkeys;
    }

    public void setQuickkeys(List<QuickkeysBean> quickkeys) {
        this.quickkeys = quickkeys;
    }

    public static class QuickkeysBean {

        private LinkedHashMap<String, List<CategoryBean>> categoryBeanMap;

        public LinkedHashMap<String, List<CategoryBean>> getCategoryBeanMap() {
            return categoryBeanMap;
        }

        public void setCategoryBeanMap(LinkedHashMap<String, List<CategoryBean>> categoryBeanMap) {
            this.categoryBeanMap = categoryBeanMap;
        }

        /**
         * One product cell: the product id and the cell background colour (e.g. "#ffffff").
         */
        public static class CategoryBean {
            private String product_id;
            private String bg_color;

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getBg_color() {
                return bg_color;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }
        }
    }
}
