/*
 * Maps the details of one sale order: data holds a header with the order's id and number, plus a
 * list of item lines. Each line repeats the order id and number and carries three sequence values,
 * then company, outlet, product, category, brand and supplier ids with names, quantities, several
 * prices, discount and point settings, subtotals and the employee. The types follow one pattern:
 * ids are boxed Longs that may be null, money and rate values are Strings, quantities are doubles,
 * and on/off settings are ints. Any arithmetic therefore needs the strings parsed and the boxed
 * ids null-checked first.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Header and items of one online sale order (CustomerService.getSaleOrderDetails).
 */
public class GetSaleOrderDetailsModel extends BaseModel {

    /**
     * Null when the response has no data object; check it before reading header or items.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Maps only two fields, the order id and the order number.
         */
        private HeaderBean header;
        /**
         * Holds one entry per order line and is null when the field is absent; check before
         * iterating.
         */
        private List<ItemsBean> items;

        public HeaderBean getHeader() {
            return header;
        }

        public void setHeader(HeaderBean header) {
            this.header = header;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class HeaderBean implements Serializable {

            /**
             * Boxed, so a missing id is null rather than 0. Compare it with equals, not ==,
             * because == on Long compares references, and that only happens to work for values
             * between -128 and 127.
             */
            private Long id;
            private String sale_order_no;

            public Long getId() {
                return id;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public String getSale_order_no() {
                return sale_order_no;
            }

            public void setSale_order_no(String sale_order_no) {
                this.sale_order_no = sale_order_no;
            }
        }

        public static class ItemsBean implements Serializable {

            /**
             * The line's own id, separate from sale_order_id, which names the order the line
             * belongs to.
             */
            private Long id;
            /**
             * A Long like the header's id, so compare the two with equals; == would compare
             * references.
             */
            private Long sale_order_id;
            private String sale_order_no;
            /**
             * seq, parent_seq and related_seq are all boxed Longs and any of them may be null, so
             * test for null before unboxing or comparing.
             */
            private Long seq;
            private Long parent_seq;
            private Long related_seq;
            /**
             * Company, outlet and product ids are boxed and may each be null when the response
             * omits them.
             */
            private Long company_id;
            private Long outlet_id;
            private Long product_id;
            /**
             * Name, barcode, size and unit are kept as text exactly as received; any may be null.
             */
            private String product_name;
            private String barcode;
            private String size;
            private String unit;
            /**
             * Kept as one raw string, and this class does no parsing of it.
             */
            private String cust_props;
            /**
             * Category, brand and supplier each come as an id with a name; the ids are boxed Longs
             * that may be null.
             */
            private Long category_id;
            private String category_name;
            private Long brand_id;
            private String brand_name;
            private Long supplier_id;
            private String supplier_name;
            /**
             * An int flag, so a missing field reads as 0.
             */
            private int gift_flag;
            /**
             * Quantities are doubles, so fractional amounts such as 1.5 fit. Totals summed over
             * many lines can drift by tiny rounding errors, so compare them with a tolerance
             * rather than ==.
             */
            private double qty;
            /**
             * Also a double, so it can be set against qty without conversion; it reads 0.0 when
             * missing.
             */
            private double refund_qty;
            /**
             * All money values on a line are Strings: price, the four price variants, discount,
             * subtotals, points and commission. Parse each one, for example new
             * BigDecimal("12.50"), before adding them up. new BigDecimal(null) throws
             * NullPointerException, and an empty string throws NumberFormatException.
             */
            private String price;
            private String sale_price;
            private String supply_price;
            private String wholesale_price;
            private String vip_price;
            /**
             * An int flag rather than a boolean, so a missing field reads as 0.
             */
            private int discount_enabled;
            /**
             * Text like the prices; parse it before applying it to any amount.
             */
            private String discount;
            /**
             * A string, so summing several lines needs each one parsed; string concatenation would
             * join "10" and "5" into "105".
             */
            private String subtotal_price;
            /**
             * An int flag, so a missing field reads as 0.
             */
            private int point_enabled;
            /**
             * A rate kept as text; parse it before multiplying it with an amount.
             */
            private String point_rate;
            /**
             * Points arrive as text here, while quantities on the same line are doubles, so each
             * needs different handling.
             */
            private String subtotal_points;
            /**
             * A string amount like the others; parse it before comparing, because string order is
             * not numeric order.
             */
            private String subtotal_refund_amount;
            /**
             * Text, parsed the same way as the other amounts.
             */
            private String subtotal_commission;
            /**
             * Boxed, so a line with no employee in the response has null here.
             */
            private Long employee_id;
            /**
             * Kept as received; it may be null when no employee is attached.
             */
            private String employee_name;

            public Long getId() {
                return id;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public Long getSale_order_id() {
                return sale_order_id;
            }

            public void setSale_order_id(Long sale_order_id) {
                this.sale_order_id = sale_order_id;
            }

            public String getSale_order_no() {
                return sale_order_no;
            }

            public void setSale_order_no(String sale_order_no) {
                this.sale_order_no = sale_order_no;
            }

            public Long getSeq() {
                return seq;
            }

            public void setSeq(Long seq) {
                this.seq = seq;
            }

            public Long getParent_seq() {
                return parent_seq;
            }

            public void setParent_seq(Long parent_seq) {
                this.parent_seq = parent_seq;
            }

            public Long getRelated_seq() {
                return related_seq;
            }

            public void setRelated_seq(Long related_seq) {
                this.related_seq = related_seq;
            }

            public Long getCompany_id() {
                return company_id;
            }

            public void setCompany_id(Long company_id) {
                this.company_id = company_id;
            }

            public Long getOutlet_id() {
                return outlet_id;
            }

            public void setOutlet_id(Long outlet_id) {
                this.outlet_id = outlet_id;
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

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getCust_props() {
                return cust_props;
            }

            public void setCust_props(String cust_props) {
                this.cust_props = cust_props;
            }

            public Long getCategory_id() {
                return category_id;
            }

            public void setCategory_id(Long category_id) {
                this.category_id = category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public Long getBrand_id() {
                return brand_id;
            }

            public void setBrand_id(Long brand_id) {
                this.brand_id = brand_id;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public void setBrand_name(String brand_name) {
                this.brand_name = brand_name;
            }

            public Long getSupplier_id() {
                return supplier_id;
            }

            public void setSupplier_id(Long supplier_id) {
                this.supplier_id = supplier_id;
            }

            public String getSupplier_name() {
                return supplier_name;
            }

            public void setSupplier_name(String supplier_name) {
                this.supplier_name = supplier_name;
            }

            public int getGift_flag() {
                return gift_flag;
            }

            public void setGift_flag(int gift_flag) {
                this.gift_flag = gift_flag;
            }

            public double getQty() {
                return qty;
            }

            public void setQty(double qty) {
                this.qty = qty;
            }

            public double getRefund_qty() {
                return refund_qty;
            }

            public void setRefund_qty(double refund_qty) {
                this.refund_qty = refund_qty;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public String getSupply_price() {
                return supply_price;
            }

            public void setSupply_price(String supply_price) {
                this.supply_price = supply_price;
            }

            public String getWholesale_price() {
                return wholesale_price;
            }

            public void setWholesale_price(String wholesale_price) {
                this.wholesale_price = wholesale_price;
            }

            public String getVip_price() {
                return vip_price;
            }

            public void setVip_price(String vip_price) {
                this.vip_price = vip_price;
            }

            public int getDiscount_enabled() {
                return discount_enabled;
            }

            public void setDiscount_enabled(int discount_enabled) {
                this.discount_enabled = discount_enabled;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public String getSubtotal_price() {
                return subtotal_price;
            }

            public void setSubtotal_price(String subtotal_price) {
                this.subtotal_price = subtotal_price;
            }

            public int getPoint_enabled() {
                return point_enabled;
            }

            public void setPoint_enabled(int point_enabled) {
                this.point_enabled = point_enabled;
            }

            public String getPoint_rate() {
                return point_rate;
            }

            public void setPoint_rate(String point_rate) {
                this.point_rate = point_rate;
            }

            public String getSubtotal_points() {
                return subtotal_points;
            }

            public void setSubtotal_points(String subtotal_points) {
                this.subtotal_points = subtotal_points;
            }

            public String getSubtotal_refund_amount() {
                return subtotal_refund_amount;
            }

            public void setSubtotal_refund_amount(String subtotal_refund_amount) {
                this.subtotal_refund_amount = subtotal_refund_amount;
            }

            public String getSubtotal_commission() {
                return subtotal_commission;
            }

            public void setSubtotal_commission(String subtotal_commission) {
                this.subtotal_commission = subtotal_commission;
            }

            public Long getEmployee_id() {
                return employee_id;
            }

            public void setEmployee_id(Long employee_id) {
                this.employee_id = employee_id;
            }

            public String getEmployee_name() {
                return employee_name;
            }

            public void setEmployee_name(String employee_name) {
                this.employee_name = employee_name;
            }
        }
    }
}
