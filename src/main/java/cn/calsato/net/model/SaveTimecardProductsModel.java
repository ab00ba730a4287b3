/*
 * Carries the customer's time cards as returned after a consumption is saved, in
 * data.time_card_products. Its card bean has the same response fields as the held-card model but
 * none of the deduction fields used while editing. Because it is a separate type, refreshing the
 * screen from it means copying values across field by field. All fields are boxed and null until
 * set.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of CustomerService.saveTimecardProducts: the customer's time cards after the consumption.
 */
public class SaveTimecardProductsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * The setter stores the given list itself, so later changes to that list show through the
         * getter.
         */
        private List<TimeCardProductsBean> time_card_products;

        public List<TimeCardProductsBean> getTime_card_products() {
            return time_card_products;
        }

        public void setTime_card_products(List<TimeCardProductsBean> time_card_products) {
            this.time_card_products = time_card_products;
        }

        /**
         * A customer time card after the consumption.
         */
        public static class TimeCardProductsBean implements Serializable {

            /**
             * id is a String and product_id a Long, so the card key and the product key are not
             * interchangeable.
             */
            private String id;
            private String name;
            private Long product_id;
            private String product_name;
            private String unit;
            private Double price;
            /**
             * unit_price and price are stored side by side; this bean computes neither from the
             * other.
             */
            private Double unit_price;
            private Integer times;
            /**
             * times and used_times come back as two separate counts. The bean holds no
             * remaining-uses field, so any such figure has to come from these two.
             */
            private Integer used_times;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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

            public Double getUnit_price() {
                return unit_price;
            }

            public void setUnit_price(Double unit_price) {
                this.unit_price = unit_price;
            }

            public Integer getTimes() {
                return times;
            }

            public void setTimes(Integer times) {
                this.times = times;
            }

            public Integer getUsed_times() {
                return used_times;
            }

            public void setUsed_times(Integer used_times) {
                this.used_times = used_times;
            }
        }
    }
}
