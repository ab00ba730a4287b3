/*
 * Holds one page of sale orders: data.sale_order_list carries a last-page flag and a list of order
 * rows. The flag is the only paging signal mapped here, because no page number or total count is
 * kept. Each row mixes boxed ids, one primitive customer id, int type and status codes, a date and
 * amounts kept as text, and a remark.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of online sale orders (CustomerService.getSaleOrders).
 */
public class GetSaleOrdersModel extends BaseModel {

    /**
     * Null when the response has no data object; check it before reading sale_order_list.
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
         * Null when absent, in which case neither the flag nor the list can be read.
         */
        private SaleOrderListBean sale_order_list;

        public SaleOrderListBean getSale_order_list() {
            return sale_order_list;
        }

        public void setSale_order_list(SaleOrderListBean sale_order_list) {
            this.sale_order_list = sale_order_list;
        }

        public static class SaleOrderListBean implements Serializable {

            /**
             * A primitive boolean, so an absent field reads as false; a loop that stops only on
             * true would keep requesting pages if the field were never sent.
             */
            private boolean is_last_page;
            /**
             * Null when absent; check before iterating, since an empty page and a missing list are
             * different cases.
             */
            private List<ListBean> list;

            public boolean isIs_last_page() {
                return is_last_page;
            }

            public void setIs_last_page(boolean is_last_page) {
                this.is_last_page = is_last_page;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean implements Serializable {

                /**
                 * Boxed, so a missing id is null; compare ids with equals, since == on Long
                 * compares references outside -128 to 127.
                 */
                private Long id;
                /**
                 * Company, outlet and user ids are boxed and may each be null.
                 */
                private Long company_id;
                private Long outlet_id;
                private Long user_id;
                /**
                 * Text as received; may be null.
                 */
                private String username;
                /**
                 * A primitive long, unlike the other ids, so an order whose response lacks a
                 * customer id reads 0 rather than null.
                 */
                private long customer_id;
                /**
                 * Kept as text, which preserves any leading zeros that a number would drop.
                 */
                private String customer_code;
                /**
                 * Text as received; may be null.
                 */
                private String employee_name;
                /**
                 * The order number as text; it may be null if the response omits it.
                 */
                private String sale_order_no;
                /**
                 * Kept as raw text; parse it with the matching pattern before doing date
                 * arithmetic. Sorting the raw strings matches time order only when the format is
                 * fixed-width, such as "yyyy-MM-dd HH:mm:ss".
                 */
                private String sale_date;
                /**
                 * sale_type, order_type, price_type and status are int codes whose meanings are
                 * not defined in this class, and each reads 0 when missing.
                 */
                private int sale_type;
                private int order_type;
                private int price_type;
                private int status;
                /**
                 * Kept as one string, and this class does no parsing of it.
                 */
                private String payment;
                /**
                 * Total price, amount and quantity are strings here, whereas the detail model
                 * keeps a line's qty as a double, so parse them before any arithmetic.
                 */
                private String total_price;
                private String total_amount;
                private String total_qty;
                /**
                 * Pay and change are text amounts; compare them only after parsing. As strings,
                 * "100.00".compareTo("86.50") is negative because '1' sorts before '8', even
                 * though 100 is larger.
                 */
                private String pay;
                private String change;
                /**
                 * Points and commission totals are text, so parse them before summing across
                 * orders.
                 */
                private String total_points;
                private String total_commission;
                /**
                 * The refund totals are also strings, so parse them before setting them against
                 * total_qty or total_amount.
                 */
                private String total_refund_qty;
                private String total_refund_amount;
                /**
                 * Free text that may be null or empty; guard before displaying it or calling its
                 * methods.
                 */
                private String remark;

                public Long getId() {
                    return id;
                }

                public void setId(Long id) {
                    this.id = id;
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

                public Long getUser_id() {
                    return user_id;
                }

                public void setUser_id(Long user_id) {
                    this.user_id = user_id;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public long getCustomer_id() {
                    return customer_id;
                }

                public void setCustomer_id(long customer_id) {
                    this.customer_id = customer_id;
                }

                public String getCustomer_code() {
                    return customer_code;
                }

                public void setCustomer_code(String customer_code) {
                    this.customer_code = customer_code;
                }

                public String getEmployee_name() {
                    return employee_name;
                }

                public void setEmployee_name(String employee_name) {
                    this.employee_name = employee_name;
                }

                public String getSale_order_no() {
                    return sale_order_no;
                }

                public void setSale_order_no(String sale_order_no) {
                    this.sale_order_no = sale_order_no;
                }

                public String getSale_date() {
                    return sale_date;
                }

                public void setSale_date(String sale_date) {
                    this.sale_date = sale_date;
                }

                public int getSale_type() {
                    return sale_type;
                }

                public void setSale_type(int sale_type) {
                    this.sale_type = sale_type;
                }

                public int getOrder_type() {
                    return order_type;
                }

                public void setOrder_type(int order_type) {
                    this.order_type = order_type;
                }

                public int getPrice_type() {
                    return price_type;
                }

                public void setPrice_type(int price_type) {
                    this.price_type = price_type;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getPayment() {
                    return payment;
                }

                public void setPayment(String payment) {
                    this.payment = payment;
                }

                public String getTotal_price() {
                    return total_price;
                }

                public void setTotal_price(String total_price) {
                    this.total_price = total_price;
                }

                public String getTotal_amount() {
                    return total_amount;
                }

                public void setTotal_amount(String total_amount) {
                    this.total_amount = total_amount;
                }

                public String getTotal_qty() {
                    return total_qty;
                }

                public void setTotal_qty(String total_qty) {
                    this.total_qty = total_qty;
                }

                public String getPay() {
                    return pay;
                }

                public void setPay(String pay) {
                    this.pay = pay;
                }

                public String getChange() {
                    return change;
                }

                public void setChange(String change) {
                    this.change = change;
                }

                public String getTotal_points() {
                    return total_points;
                }

                public void setTotal_points(String total_points) {
                    this.total_points = total_points;
                }

                public String getTotal_commission() {
                    return total_commission;
                }

                public void setTotal_commission(String total_commission) {
                    this.total_commission = total_commission;
                }

                public String getTotal_refund_qty() {
                    return total_refund_qty;
                }

                public void setTotal_refund_qty(String total_refund_qty) {
                    this.total_refund_qty = total_refund_qty;
                }

                public String getTotal_refund_amount() {
                    return total_refund_amount;
                }

                public void setTotal_refund_amount(String total_refund_amount) {
                    this.total_refund_amount = total_refund_amount;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }
            }
        }
    }
}
