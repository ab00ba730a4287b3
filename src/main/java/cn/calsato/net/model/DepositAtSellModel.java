/*
 * Returns a customer's figures after a deposit made at a sale, nested as data, then customer,
 * beneath the fields inherited from BaseModel. Only three values are mapped: the customer id, the
 * resulting balance and the resulting point total.
 */
package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of CustomerService.depositAtSell: the customer balance and points after the change.
 */
public class DepositAtSellModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private CustomerBean customer;

        public CustomerBean getCustomer() {
            return customer;
        }

        public void setCustomer(CustomerBean customer) {
            this.customer = customer;
        }

        public static class CustomerBean implements Serializable {

            /**
             * A primitive long, so a missing id reads as 0 rather than null.
             */
            private long id;
            /**
             * Balance and point are doubles, so decimal amounts such as 0.1 are not stored
             * exactly; round before showing or comparing them, and note that a missing field reads
             * as 0.
             */
            private double balance;
            private double point;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public double getBalance() {
                return balance;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }

            public double getPoint() {
                return point;
            }

            public void setPoint(double point) {
                this.point = point;
            }
        }
    }
}
