/*
 * Wraps the server's pending-notice counts so they can travel on the IBus; a subscriber takes
 * getGetNoticeNumModel() and reads both counts through its data. The nested classes match the
 * message JSON field for field, with no-argument construction and a setter for every field.
 */
package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Carries the pending-notice counts pushed by the server (badges of the sell screen). Tag 20;
 * every event here keeps its own tag.
 */
public class GetNoticeNumEvent extends IBus.AbsEvent {
    /**
     * Stored as passed, with no copy or null check, so a null model reaches subscribers as null.
     */
    private GetNoticeNumModel getNoticeNumModel;

    public GetNoticeNumEvent(GetNoticeNumModel getNoticeNumModel) {
        this.getNoticeNumModel = getNoticeNumModel;
    }

    public GetNoticeNumModel getGetNoticeNumModel() {
        return getNoticeNumModel;
    }

    @Override
    public int getTag() {
        return 20;
    }

    /**
     * Notice message: {"code":200,"data":{"stock_change_num":3,"m_sale_order_num":2}} - stock
     * changes waiting for this outlet and open shop (micro) orders.
     */
    public static class GetNoticeNumModel {
        private int code;
        private String message;
        /**
         * Stays null unless set, so a subscriber must check it before reading either count.
         */
        private DataBean data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * Both counts start at 0 and stay 0 if never set, so a 0 badge can mean nothing
             * pending or no value received.
             */
            private int stock_change_num;
            private int m_sale_order_num;

            public int getStock_change_num() {
                return stock_change_num;
            }

            public void setStock_change_num(int stock_change_num) {
                this.stock_change_num = stock_change_num;
            }

            public int getM_sale_order_num() {
                return m_sale_order_num;
            }

            public void setM_sale_order_num(int m_sale_order_num) {
                this.m_sale_order_num = m_sale_order_num;
            }
        }
    }
}
