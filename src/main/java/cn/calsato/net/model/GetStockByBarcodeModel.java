/*
 * Carries the stock of one scanned product across outlets: the outer model holds a list of rows
 * and each row pairs an outlet with the product's name, barcode, unit and quantity. All methods
 * only read or replace fields, and quantity stays text for callers to parse.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of StockchangesService.getStockByBarcode: one row per outlet.
 */
public class GetStockByBarcodeModel extends BaseModel {

    /**
     * Null until set; an empty list and a null list are both possible, and callers must handle
     * each.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Stock of the scanned product in one outlet.
     */
    public static class DataBean implements Serializable {

        /**
         * Boxed Long, so it can be null; unboxing into a long throws NullPointerException in that
         * case.
         */
        private Long outlet_id;
        private String outlet_name;
        private Long product_id;
        private String product_name;
        private String barcode;
        private String cust_props;
        private String unit;
        /**
         * Quantity as text, so summing across outlets needs each parsed, e.g. new
         * BigDecimal("3.5").add(new BigDecimal("2")) gives 5.5; a null qty throws on parse.
         */
        private String qty;

        public Long getOutlet_id() {
            return outlet_id;
        }

        public void setOutlet_id(Long outlet_id) {
            this.outlet_id = outlet_id;
        }

        public String getOutlet_name() {
            return outlet_name;
        }

        public void setOutlet_name(String outlet_name) {
            this.outlet_name = outlet_name;
        }

        public Long getProduct_id() {
            return product_id;
        }

        public void setProduct_id(Long product_id) {
            this.product_id = product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getCust_props() {
            return cust_props;
        }

        public void setCust_props(String cust_props) {
            this.cust_props = cust_props;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }
    }
}
