/*
 * Describes the passport login result. Under data.logined_outlet come the company id, the id of
 * the outlet that was logged into, and a list of outlets. Each outlet entry carries its own id as
 * text, its name, a text flag for the current outlet and an int flag for the main shop.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Company ("passport") login data kept in Hawk under HAWK_LOGINWHOLEDATA.
 */
public class GetPassportModel extends BaseModel {

    /**
     * Null when the response has no data object; check it before reading logined_outlet.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private LoginedOutletBean logined_outlet;

        public LoginedOutletBean getLogined_outlet() {
            return logined_outlet;
        }

        public void setLogined_outlet(LoginedOutletBean logined_outlet) {
            this.logined_outlet = logined_outlet;
        }

        public static class LoginedOutletBean implements Serializable {

            /**
             * company_id and outlet_id are primitive longs, so each reads 0 when the field is
             * absent.
             */
            private long company_id;
            /**
             * Numeric here, while OutletsBean keeps outlet_id as text; to match them, convert
             * first, for example with Long.parseLong on the entry's id or String.valueOf on this
             * one.
             */
            private long outlet_id;
            /**
             * Null when absent; check before iterating.
             */
            private List<OutletsBean> outlets;

            public long getCompany_id() {
                return company_id;
            }

            public void setCompany_id(long company_id) {
                this.company_id = company_id;
            }

            public long getOutlet_id() {
                return outlet_id;
            }

            public void setOutlet_id(long outlet_id) {
                this.outlet_id = outlet_id;
            }

            public List<OutletsBean> getOutlets() {
                return outlets;
            }

            public void setOutlets(List<OutletsBean> outlets) {
                this.outlets = outlets;
            }

            /**
             * outlet_id is text; is_current_outlet is "1" for the outlet the passport logged into;
             * is_mainshop 1 main shop, 0 branch.
             */
            public static class OutletsBean implements Serializable {

                /**
                 * Text, so a value like "12" never equals the long 12 without a conversion.
                 */
                private String outlet_id;
                private String outlet_name;
                /**
                 * A string flag, so test it with "1".equals(value); == would compare references,
                 * not content.
                 */
                private String is_current_outlet;
                /**
                 * An int flag, unlike is_current_outlet, and a missing field reads as 0.
                 */
                private int is_mainshop;

                public String getOutlet_id() {
                    return outlet_id;
                }

                public void setOutlet_id(String outlet_id) {
                    this.outlet_id = outlet_id;
                }

                public String getOutlet_name() {
                    return outlet_name;
                }

                public void setOutlet_name(String outlet_name) {
                    this.outlet_name = outlet_name;
                }

                public String getIs_current_outlet() {
                    return is_current_outlet;
                }

                public void setIs_current_outlet(String is_current_outlet) {
                    this.is_current_outlet = is_current_outlet;
                }

                public int getIs_mainshop() {
                    return is_mainshop;
                }

                public void setIs_mainshop(int is_mainshop) {
                    this.is_mainshop = is_mainshop;
                }
            }
        }
    }
}
