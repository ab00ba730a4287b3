/*
 * Response model for a customer lookup, with the payload nested as data, then customer. Each level
 * is a plain bean with getters and setters and no logic. Boxed fields such as Integer, Long and
 * Double stay null when never set, while primitive fields default to zero. Callers can therefore
 * tell a missing value apart only for the boxed ones.
 */
package cn.calsato.net.model;

public class GetCustomerModel extends BaseModel {

    /**
     * Null until set; chaining getData().getCustomer() without checking either level throws
     * NullPointerException when the payload is absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing GetCustomerModel, as in new
     * GetCustomerModel.DataBean().
     */
    public static class DataBean {

        private CustomerBean customer;

        public CustomerBean getCustomer() {
            return customer;
        }

        public void setCustomer(CustomerBean customer) {
            this.customer = customer;
        }

        /**
         * Also static. Its snake_case field names match JSON keys of the same spelling for any
         * mapper that binds by field name, so renaming a field changes which key it reads.
         */
        public static class CustomerBean {

            /**
             * An Integer flag rather than a boolean; assigning it to an int, as in int x =
             * getOn_account_enabled(), throws NullPointerException when it is unset.
             */
            private Integer on_account_enabled;
            /**
             * The gift and recharge balances are boxed Doubles and may be null, whereas balance is
             * a primitive and reads 0.0 when unset.
             */
            private Double gift_balance;
            private Double recharge_balance;
            private Integer timecard_enabled;
            private Long customer_group_id;
            private String img_url;
            /**
             * Amounts held as double carry binary rounding: 0.1 + 0.2 evaluates to
             * 0.30000000000000004, so sums need a tolerance when compared and formatting when
             * displayed.
             */
            private double balance;
            private long company_id;
            private String sign;
            /**
             * Boxed, so null keeps an absent discount apart from a discount of 0.0.
             */
            private Double discount;
            private String remark;
            private String outlet_name;
            /**
             * Dates are kept as raw Strings; no parsing or format check happens here.
             */
            private String expired_date;
            private double point;
            /**
             * Like the other Integer fields, birthday_type may be null, so it must be checked
             * before unboxing.
             */
            private Integer birthday_type;
            private long outlet_id;
            private String birthday;
            private int share;
            private String customer_code;
            /**
             * Primitive ids such as id, company_id and outlet_id read 0 when never set, which
             * cannot be told apart from a real id of 0.
             */
            private long id;
            private String customer_name;
            private String phone_number;
            /**
             * A String, unlike the Integer flags on_account_enabled and timecard_enabled; compare
             * its content with equals rather than ==.
             */
            private String password_enabled;
            /**
             * These counts are kept as Strings; converting one with Integer.parseInt throws
             * NumberFormatException on null or non-numeric text.
             */
            private String timecard_num;
            private String collect_product_num;

            /**
             * Getters return fields exactly as stored, including null for boxed types, and setters
             * overwrite them without validation.
             */
            public Integer getOn_account_enabled() {
                return on_account_enabled;
            }

            public void setOn_account_enabled(Integer on_account_enabled) {
                this.on_account_enabled = on_account_enabled;
            }

            public Double getGift_balance() {
                return gift_balance;
            }

            public void setGift_balance(Double gift_balance) {
                this.gift_balance = gift_balance;
            }

            public Double getRecharge_balance() {
                return recharge_balance;
            }

            public void setRecharge_balance(Double recharge_balance) {
                this.recharge_balance = recharge_balance;
            }

            public Integer getTimecard_enabled() {
                return timecard_enabled;
            }

            public void setTimecard_enabled(Integer timecard_enabled) {
                this.timecard_enabled = timecard_enabled;
            }

            public Long getCustomer_group_id() {
                return customer_group_id;
            }

            public void setCustomer_group_id(Long customer_group_id) {
                this.customer_group_id = customer_group_id;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public long getCompany_id() {
                return company_id;
            }

            public void setCompany_id(long company_id) {
                this.company_id = company_id;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public Double getDiscount() {
                return discount;
            }

            public void setDiscount(Double discount) {
                this.discount = discount;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getOutlet_name() {
                return outlet_name;
            }

            public void setOutlet_name(String outlet_name) {
                this.outlet_name = outlet_name;
            }

            public String getExpired_date() {
                return expired_date;
            }

            public void setExpired_date(String expired_date) {
                this.expired_date = expired_date;
            }

            public double getPoint() {
                return point;
            }

            public void setPoint(double point) {
                this.point = point;
            }

            public Integer getBirthday_type() {
                return birthday_type;
            }

            public void setBirthday_type(Integer birthday_type) {
                this.birthday_type = birthday_type;
            }

            public long getOutlet_id() {
                return outlet_id;
            }

            public void setOutlet_id(long outlet_id) {
                this.outlet_id = outlet_id;
            }

            public double getBalance() {
                return balance;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }

            /**
             * A primitive int, so it reads 0 when the response never set it.
             */
            public int getShare() {
                return share;
            }

            public void setShare(int share) {
                this.share = share;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public void setCustomer_name(String customer_name) {
                this.customer_name = customer_name;
            }

            public String getCustomer_code() {
                return customer_code;
            }

            public void setCustomer_code(String customer_code) {
                this.customer_code = customer_code;
            }

            public String getPassword_enabled() {
                return password_enabled;
            }

            public void setPassword_enabled(String password_enabled) {
                this.password_enabled = password_enabled;
            }

            public String getTimecard_num() {
                return timecard_num;
            }

            public void setTimecard_num(String timecard_num) {
                this.timecard_num = timecard_num;
            }

            public String getCollect_product_num() {
                return collect_product_num;
            }

            /**
             * CustomerBean overrides neither equals nor hashCode, so two instances with the same
             * field values still compare by identity.
             */
            public void setCollect_product_num(String collect_product_num) {
                this.collect_product_num = collect_product_num;
            }
        }
    }
}
