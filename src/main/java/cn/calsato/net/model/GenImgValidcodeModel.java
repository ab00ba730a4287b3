/*
 * Carries a newly generated image captcha as a data object with two strings, on top of the fields
 * inherited from BaseModel.
 */
package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of UserService.genImgValidcode.
 */
public class GenImgValidcodeModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * name identifies the captcha in checkImgValidCode; img is the picture, base64 PNG.
     */
    public static class DataBean implements Serializable {

        /**
         * Null when the response omits it, and then there is nothing to send back with the user's
         * answer.
         */
        private String name;
        /**
         * Arrives as text, so it must be base64-decoded into bytes before it can be drawn; null if
         * the response has no image.
         */
        private String img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
