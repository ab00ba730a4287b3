/*
 * Lists the time-card products a customer holds, found at data.time_card_products beneath the
 * fields inherited from BaseModel. Each entry carries the product's identity, its name, barcode
 * and unit, a price kept as text, two usage counters and one extra field for the quantity chosen
 * on this visit. The counters are primitives, while the product id and the chosen quantity are
 * boxed and can be null.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Products a customer has deposited and may pick up.
 */
public class GetDepositProductsModel extends BaseModel {

    /**
     * Null when the response has no data object; check it before reading the product list.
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
         * Null when the field is absent; check before iterating.
         */
        private List<TimeCardProductsBean> time_card_products;

        public List<TimeCardProductsBean> getTime_card_products() {
            return time_card_products;
        }

        public void setTime_card_products(List<TimeCardProductsBean> time_card_products) {
            this.time_card_products = time_card_products;
        }

        /**
         * A product the customer has deposited (time card id = id). pickuppartsnumbers is set locally:
         * the quantity picked up now.
         */
        public static class TimeCardProductsBean implements Serializable {

            /**
             * Text, unlike the boxed Long product_id, so the two ids are stored and compared in
             * different ways.
             */
            private String id;
            /**
             * Boxed, so it is null when missing; compare values with equals rather than ==.
             */
            private Long product_id;
            private String product_name;
            private String barcode;
            private String unit;
            /**
             * The price is text; parse it, for example with new BigDecimal("12.50"), before any
             * arithmetic, since a null or empty value throws.
             */
            private String price;
            /**
             * times and used_times are primitive ints, so each reads 0 when missing.
             */
            private int times;
            private int used_times;
            /**
             * A boxed Integer, so it stays null until it is set; unboxing it into an int before a
             * value is assigned throws NullPointerException.
             */
            private Integer pickuppartsnumbers;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public int getUsed_times() {
                return used_times;
            }

            public void setUsed_times(int used_times) {
                this.used_times = used_times;
            }

            public Integer getPickuppartsnumbers() {
                return pickuppartsnumbers;
            }

            public void setPickuppartsnumbers(Integer pickuppartsnumbers) {
                this.pickuppartsnumbers = pickuppartsnumbers;
            }
        }
    }
}
