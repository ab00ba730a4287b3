/*
 * Carries the outcome of a credit card payment as a data object holding a result code and a result
 * message, on top of the fields inherited from BaseModel.
 */
package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of PayService.creditCardPay.
 */
public class CreditCardPayModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Kept as text, not a number, so any numeric check needs parsing first; it is null when
         * the response lacks the field.
         */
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
