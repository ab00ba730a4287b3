/*
 * Holds the outlet's time card offers as a response. It is a BaseModel subclass whose data wraps a
 * list of sale offers, each a plain bean of boxed fields. Nothing here computes or checks a value:
 * each getter returns exactly what was set. The list, data and every field stay null until set, so
 * readers must null-check before unboxing price or times.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Time card products the outlet sells.
 */
public class GetTimecardProductSettingModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * The setter keeps the caller's list object itself and the getter hands that same object
         * back, so a change made through either side shows in the other.
         */
        private List<TimeCardProductsBean> time_card_products;

        public List<TimeCardProductsBean> getTime_card_products() {
            return time_card_products;
        }

        public void setTime_card_products(List<TimeCardProductsBean> time_card_products) {
            this.time_card_products = time_card_products;
        }

        /**
         * A time card product on sale: price buys times uses of the product until expiry_date (empty = never).
         */
        public static class TimeCardProductsBean implements Serializable {

            /**
             * id is a String while product_id is a Long, so the offer's own key and the key of the
             * product it sells are separate values that cannot be compared directly.
             */
            private String id;
            private String time_card_name;
            private Long product_id;
            private String product_name;
            private String unit;
            /**
             * Boxed Double and Integer let an absent price or times stay null. Auto-unboxing
             * either one into a double or int throws NullPointerException.
             */
            private Double price;
            private Integer times;
            private String expiry_date;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTime_card_name() {
                return time_card_name;
            }

            public void setTime_card_name(String time_card_name) {
                this.time_card_name = time_card_name;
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

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public Double getPrice() {
                return price;
            }

            public void setPrice(Double price) {
                this.price = price;
            }

            public Integer getTimes() {
                return times;
            }

            public void setTimes(Integer times) {
                this.times = times;
            }

            public String getExpiry_date() {
                return expiry_date;
            }

            public void setExpiry_date(String expiry_date) {
                this.expiry_date = expiry_date;
            }
        }
    }
}
