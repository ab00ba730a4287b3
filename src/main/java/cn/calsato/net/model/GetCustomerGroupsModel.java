/*
 * Holds the customer groups the server returns, each with its group id, owning outlet, name,
 * discount and default marker. The list sits next to a sign string inside the same data object,
 * and both are read from one response. The fields inherited from BaseModel wrap the data object.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Customer groups (CustomerService.getCustomerGroups).
 */
public class GetCustomerGroupsModel extends BaseModel {

    /**
     * Null when the response has no data object; check it before reading the list or the sign.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * sign covers the list, see SignUtil and the callers that check it.
     */
    public static class DataBean implements Serializable {

        /**
         * Null when the field is absent, which is not the same as an empty list; guard against
         * both before iterating.
         */
        private List<CustomerGroupListBean> customer_group_list;
        /**
         * Kept exactly as received; it belongs with the list delivered in the same object.
         */
        private String sign;

        public List<CustomerGroupListBean> getCustomer_group_list() {
            return customer_group_list;
        }

        public void setCustomer_group_list(List<CustomerGroupListBean> customer_group_list) {
            this.customer_group_list = customer_group_list;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public static class CustomerGroupListBean implements Serializable {

            /**
             * A primitive long, so a missing id reads as 0.
             */
            private long group_id;
            /**
             * Boxed, unlike group_id, so a missing outlet appears as null rather than 0; unboxing
             * a null into a long throws NullPointerException.
             */
            private Long outlet_id;
            private String outlet_name;
            private String group_name;
            /**
             * A double, so decimal discounts are not exact, and a missing field reads as 0.
             */
            private double group_discount;
            /**
             * An int flag rather than a boolean, so a missing field reads as 0.
             */
            private int is_default;

            public long getGroup_id() {
                return group_id;
            }

            public void setGroup_id(long group_id) {
                this.group_id = group_id;
            }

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

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }

            public double getGroup_discount() {
                return group_discount;
            }

            public void setGroup_discount(double group_discount) {
                this.group_discount = group_discount;
            }

            public int getIs_default() {
                return is_default;
            }

            public void setIs_default(int is_default) {
                this.is_default = is_default;
            }
        }
    }
}
