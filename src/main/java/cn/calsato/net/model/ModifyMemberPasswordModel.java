/*
 * Wraps the answer to a member password change: data carries one customer bean with an id and a
 * password string, and nothing is checked or transformed here.
 */
package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of CustomerService.modifyMemberPassword; data.customer.password is the stored form.
 */
public class ModifyMemberPasswordModel extends BaseModel {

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
             * id is a primitive long, so an unset id reads as 0 rather than null, and a missing id
             * cannot be told apart from a zero one.
             */
            private long id;
            private String password;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }
        }
    }
}
