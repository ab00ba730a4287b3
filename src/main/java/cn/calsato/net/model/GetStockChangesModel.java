/*
 * Models stock change orders as nested data holders: the outer model holds one DataBean, which
 * holds the list of orders, and each order holds header values, an in- and an out-warehouse bean,
 * and its line items. Every method is a plain getter or setter, so nothing here validates an order
 * or keeps its parts consistent. Classes implement Serializable without a serialVersionUID, so the
 * JVM derives one from each class shape and changing members breaks reading objects serialized
 * earlier.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stock change orders (purchase, transfer, ...). The app also builds StockChangesBean drafts
 * locally and keeps them in Hawk.
 */
public class GetStockChangesModel extends BaseModel {

    /**
     * Null until setData runs, so getData() must be null-checked before getStock_changes().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wraps the order list in one more level, so reaching an order takes
     * getData().getStock_changes().
     */
    public static class DataBean implements Serializable {

        private List<StockChangesBean> stock_changes;

        /**
         * Returns the stored list, not a copy; changes made through the result change this bean.
         */
        public List<StockChangesBean> getStock_changes() {
            return stock_changes;
        }

        public void setStock_changes(List<StockChangesBean> stock_changes) {
            this.stock_changes = stock_changes;
        }

        public static class StockChangesBean implements Serializable {

            /**
             * Boxed, so it stays null until set; unboxing it into a long throws
             * NullPointerException for an order that was never given an id.
             */
            private Long stock_change_id;
            private String stock_change_no;
            private String stock_change_type;
            /**
             * A primitive int, so an order whose status was never set reads 0 rather than unknown.
             */
            private int status;
            /**
             * Kept as text with no format enforced here, so sorting or comparing dates needs a
             * parse with the format the values actually use.
             */
            private String trans_date;
            private String supplier_name;
            /**
             * Spelled in camelCase while the other fields use snake_case; field names are what
             * Java serialization keys on, so renaming it also breaks reading earlier serialized
             * forms.
             */
            private InWarehouseBean inWarehouse;
            /**
             * Null when the order has no out-warehouse set; callers must check before
             * getOutlet_id().
             */
            private OutWarehouseBean out_warehouse;
            /**
             * Null until set, and the getter returns this same list, so editing the returned items
             * edits the order.
             */
            private List<StockChangeItemsBean> stock_change_items;

            public Long getStock_change_id() {
                return stock_change_id;
            }

            public void setStock_change_id(Long stock_change_id) {
                this.stock_change_id = stock_change_id;
            }

            public String getStock_change_no() {
                return stock_change_no;
            }

            public void setStock_change_no(String stock_change_no) {
                this.stock_change_no = stock_change_no;
            }

            public String getStock_change_type() {
                return stock_change_type;
            }

            public void setStock_change_type(String stock_change_type) {
                this.stock_change_type = stock_change_type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTrans_date() {
                return trans_date;
            }

            public void setTrans_date(String trans_date) {
                this.trans_date = trans_date;
            }

            public String getSupplier_name() {
                return supplier_name;
            }

            public void setSupplier_name(String supplier_name) {
                this.supplier_name = supplier_name;
            }

            public InWarehouseBean getInWarehouse() {
                return inWarehouse;
            }

            public void setInWarehouse(InWarehouseBean inWarehouse) {
                this.inWarehouse = inWarehouse;
            }

            public OutWarehouseBean getOut_warehouse() {
                return out_warehouse;
            }

            public void setOut_warehouse(OutWarehouseBean out_warehouse) {
                this.out_warehouse = out_warehouse;
            }

            public List<StockChangeItemsBean> getStock_change_items() {
                return stock_change_items;
            }

            public void setStock_change_items(List<StockChangeItemsBean> stock_change_items) {
                this.stock_change_items = stock_change_items;
            }

            /**
             * Its fields use camelCase names while OutWarehouseBean holds the same two values
             * under snake_case names, so the two types are not interchangeable and each is filled
             * through its own setters.
             */
            public static class InWarehouseBean implements Serializable {

                private Long outletId;
                private String outletName;

                public Long getOutletId() {
                    return outletId;
                }

                public void setOutletId(Long outletId) {
                    this.outletId = outletId;
                }

                public String getOutletName() {
                    return outletName;
                }

                public void setOutletName(String outletName) {
                    this.outletName = outletName;
                }
            }

            public static class OutWarehouseBean implements Serializable {

                private Long outlet_id;
                private String outlet_name;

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
            }

            /**
             * One line of an order; price and both quantities are text, so any total or difference
             * needs each value parsed first.
             */
            public static class StockChangeItemsBean implements Serializable {

                /**
                 * Boxed Integer, unlike the Long product id in GetStockByBarcodeModel; moving an
                 * id between them needs intValue(), and a Long above 2147483647 does not fit.
                 */
                private Integer product_id;
                private String product_name;
                private String barcode;
                private String category_name;
                private String cpvs;
                private String unit;
                /**
                 * A unit price as text; a line total needs parsing, e.g. new
                 * BigDecimal("2.50").multiply(new BigDecimal("4")) gives 10.00.
                 */
                private String supply_price;
                private String qty;
                /**
                 * Held beside qty with no link in code; comparing them needs both parsed, e.g. new
                 * BigDecimal("12").subtract(new BigDecimal("10.5")) gives 1.5.
                 */
                private String book_qty;

                public Integer getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(Integer product_id) {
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

                public String getCategory_name() {
                    return category_name;
                }

                public void setCategory_name(String category_name) {
                    this.category_name = category_name;
                }

                public String getCpvs() {
                    return cpvs;
                }

                public void setCpvs(String cpvs) {
                    this.cpvs = cpvs;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public String getSupply_price() {
                    return supply_price;
                }

                public void setSupply_price(String supply_price) {
                    this.supply_price = supply_price;
                }

                public String getQty() {
                    return qty;
                }

                public void setQty(String qty) {
                    this.qty = qty;
                }

                public String getBook_qty() {
                    return book_qty;
                }

                public void setBook_qty(String book_qty) {
                    this.book_qty = book_qty;
                }
            }
        }
    }
}
