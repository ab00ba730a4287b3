/*
 * Models the login answer: data bundles the session token with the outlet and the user that logged
 * in, each in its own nested bean. The beans only hold values. Presenters later read this object
 * through App.getInstance().getLoginModel() and take the token from it for each request map they
 * build, so this model must be in place before any such request.
 */
package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of UserService.login. data.token goes with every later request.
 */
public class LoginModel extends BaseModel {

    /**
     * Presenters call getData().getToken() with no null check, so if data was never set that chain
     * throws NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String token;
        /**
         * The outlet and user beans are independent of the token and of each other. Either one
         * stays null until set, and nothing here fills one from another.
         */
        private LoginedOutletBean logined_outlet;
        private LoginedUserBean logined_user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public LoginedOutletBean getLogined_outlet() {
            return logined_outlet;
        }

        public void setLogined_outlet(LoginedOutletBean logined_outlet) {
            this.logined_outlet = logined_outlet;
        }

        public LoginedUserBean getLogined_user() {
            return logined_user;
        }

        public void setLogined_user(LoginedUserBean logined_user) {
            this.logined_user = logined_user;
        }

        public static class LoginedOutletBean implements Serializable {

            /**
             * company_id and outlet_id are boxed Long, so an unset value is null, and unboxing it
             * into a long throws.
             */
            private Long company_id;
            private Long outlet_id;
            private String outlet_name;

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

            public String getOutlet_name() {
                return outlet_name;
            }

            public void setOutlet_name(String outlet_name) {
                this.outlet_name = outlet_name;
            }
        }

        public static class LoginedUserBean implements Serializable {

            private Long user_id;
            private String username;
            private String first_name;
            /**
             * role_name is a plain string; no role logic lives in this bean.
             */
            private String role_name;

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

            public String getFirst_name() {
                return first_name;
            }

            public void setFirst_name(String first_name) {
                this.first_name = first_name;
            }

            public String getRole_name() {
                return role_name;
            }

            public void setRole_name(String role_name) {
                this.role_name = role_name;
            }
        }
    }
}
