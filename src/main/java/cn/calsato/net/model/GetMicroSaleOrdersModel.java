/*
 * Wraps a list of pending online orders whose elements are left as plain Object, so no order field
 * can be read from them and only the list's size is usable.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of ShoporderService.getMicroSaleOrders; only the number of pending online orders is used.
 */
public class GetMicroSaleOrdersModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null when the field is absent, so guard before calling size().
         */
        private List<Object> micro_sale_orders;

        public List<Object> getMicro_sale_orders() {
            return micro_sale_orders;
        }

        public void setMicro_sale_orders(List<Object> micro_sale_orders) {
            this.micro_sale_orders = micro_sale_orders;
        }
    }
}
