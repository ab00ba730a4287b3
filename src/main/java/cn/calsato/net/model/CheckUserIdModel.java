/*
 * Adds one data object to the fields inherited from BaseModel, and that object holds a single flag
 * telling whether the user id already exists.
 */
package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of UserService.checkUserId.
 */
public class CheckUserIdModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * A primitive boolean, so an absent field reads as false, the same as an id that does not
         * exist.
         */
        private boolean is_exist;

        public boolean isIs_exist() {
            return is_exist;
        }

        public void setIs_exist(boolean is_exist) {
            this.is_exist = is_exist;
        }
    }
}
