/*
 * Response model for the image validation-code check, filled field by field from the server JSON.
 */
package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of UserService.checkImgValidCode.
 */
public class CheckImgValidCodeModel extends BaseModel {

    /**
     * Stays null if the response has no data, so check code before reading is_right.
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
         * Starts as false, so a missing flag counts as a wrong code.
         */
        private boolean is_right;

        public boolean isIs_right() {
            return is_right;
        }

        public void setIs_right(boolean is_right) {
            this.is_right = is_right;
        }
    }
}
