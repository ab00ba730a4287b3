package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of PayService.micropay (pay-code payment).
 */
public class MicropayModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * result_code "PAY_SUCCESS" when the payment went through; result_msg is shown to the user.
     */
    public static class DataBean implements Serializable {

        private String result_code;
        private String result_msg;

        public String getResult_code() {
            return result_code;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public String getResult_msg() {
            return result_msg;
        }

        public void setResult_msg(String result_msg) {
            this.result_msg = result_msg;
        }
    }
}
