/*
 * Holds the outlet settings response as plain data: the outer model carries one DataBean, which
 * carries scalar settings plus nested beans for recharge tiers, point-exchange tiers, outlets,
 * per-user permissions and the barcode-scale layout. Every getter returns its field and every
 * setter overwrites it, so any meaning given to the values lives in the callers. Fields never set
 * keep Java defaults: null for String, Integer, List and bean fields, 0 for int, false for
 * boolean. The nested beans implement Serializable without a serialVersionUID, so the JVM derives
 * one from the class shape and member changes break reading objects serialized earlier.
 */
package cn.calsato.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Outlet settings of the logged-in user (App.getGetSettingModel()).
 */
public class GetSettingModel extends BaseModel {

    /**
     * Null until setData runs, so callers must check it before reading any setting through
     * getData().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * industry: 1000 general, 1001 clothing, 1002 mother&baby, 1003 light restaurant, 1004 shop.
     * is_mainshop: 0 branch, 1 main shop. payment lists the enabled pay channels (e.g. "CASH,ALIPAY_1").
     */
    public static class DataBean implements Serializable {

        /**
         * Held as text even though the codes listed above are numbers, so a check must compare
         * strings with equals, for example "1001".equals(industry), and not with == or as an int;
         * a null industry fails every such check.
         */
        private String industry;
        /**
         * A primitive int, so when nothing sets it the value is 0, which the class comment maps to
         * a branch; an absent value therefore reads as branch rather than as unknown.
         */
        private int is_mainshop;
        /**
         * One String holding every enabled channel together; splitting the comment's example
         * "CASH,ALIPAY_1" with split(",") gives two entries, "CASH" and "ALIPAY_1", and a null
         * value must be checked before splitting.
         */
        private String payment;
        /**
         * Stored separately from payment and not checked against it here, so callers cannot assume
         * the default appears in the enabled list.
         */
        private String default_payment;
        private String all_discount_type;
        /**
         * A numeric limit kept as text; using it in arithmetic needs a parse such as new
         * BigDecimal(min_discount), which throws on null or non-numeric text.
         */
        private String min_discount;
        /**
         * This and the following String flags up to zero_stock_disabled are null when unset,
         * unlike the int flags after them, which read 0; callers must test them by text comparison
         * that tolerates null.
         */
        private String desk_no_enabled;
        private String item_guide_enabled;
        private String merge_product;
        private String park_print_enabled;
        private String park_remark;
        private String wholesale_enabled;
        private String zero_stock_disabled;
        /**
         * From here to time_card_enabled the flags are primitive ints, so an unset flag is
         * indistinguishable from an explicit 0.
         */
        private int net_shop_enabled;
        private int on_account_enabled;
        private int stock_notify_enabled;
        private int time_card_enabled;
        /**
         * The only flag boxed as Integer, so it can be null as well as 0 or 1; assigning
         * getWeighting_enabled() to an int unboxes it and throws NullPointerException when it was
         * never set.
         */
        private Integer weighting_enabled;
        /**
         * Not linked to recharge_grade by any code here: the flag can be 0 while the list holds
         * tiers, or 1 while the list is null, so each must be checked on its own.
         */
        private int recharge_grade_enabled;
        private List<RechargeGradeBean> recharge_grade;
        /**
         * Same as the recharge pair: this flag and point_exchange_grade are independent fields,
         * and nothing here keeps them consistent.
         */
        private int point_exchange_grade_enabled;
        private List<PointExchangeGradeBean> point_exchange_grade;
        /**
         * Reuses the outlet bean type nested inside GetPassportModel, so any change to that class
         * changes this list too; for Java serialization of DataBean to succeed, that type and the
         * runtime list class must also be serializable.
         */
        private List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outlets;
        /**
         * Null when not set, so callers must null-check it before any is...Enabled call; once
         * present, each of its flags defaults to false.
         */
        private ClientPermissionsBean client_permissions;
        /**
         * Null when not set; code that decodes a scale barcode has to handle the case where no
         * layout was provided.
         */
        private ScaleOptionBean scale_option;

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public int getIs_mainshop() {
            return is_mainshop;
        }

        public void setIs_mainshop(int is_mainshop) {
            this.is_mainshop = is_mainshop;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getDefault_payment() {
            return default_payment;
        }

        public void setDefault_payment(String default_payment) {
            this.default_payment = default_payment;
        }

        public String getAll_discount_type() {
            return all_discount_type;
        }

        public void setAll_discount_type(String all_discount_type) {
            this.all_discount_type = all_discount_type;
        }

        public String getMin_discount() {
            return min_discount;
        }

        public void setMin_discount(String min_discount) {
            this.min_discount = min_discount;
        }

        public String getDesk_no_enabled() {
            return desk_no_enabled;
        }

        public void setDesk_no_enabled(String desk_no_enabled) {
            this.desk_no_enabled = desk_no_enabled;
        }

        public String getItem_guide_enabled() {
            return item_guide_enabled;
        }

        public void setItem_guide_enabled(String item_guide_enabled) {
            this.item_guide_enabled = item_guide_enabled;
        }

        public String getMerge_product() {
            return merge_product;
        }

        public void setMerge_product(String merge_product) {
            this.merge_product = merge_product;
        }

        public String getPark_print_enabled() {
            return park_print_enabled;
        }

        public void setPark_print_enabled(String park_print_enabled) {
            this.park_print_enabled = park_print_enabled;
        }

        public String getPark_remark() {
            return park_remark;
        }

        public void setPark_remark(String park_remark) {
            this.park_remark = park_remark;
        }

        public String getWholesale_enabled() {
            return wholesale_enabled;
        }

        public void setWholesale_enabled(String wholesale_enabled) {
            this.wholesale_enabled = wholesale_enabled;
        }

        public String getZero_stock_disabled() {
            return zero_stock_disabled;
        }

        public void setZero_stock_disabled(String zero_stock_disabled) {
            this.zero_stock_disabled = zero_stock_disabled;
        }

        public int getNet_shop_enabled() {
            return net_shop_enabled;
        }

        public void setNet_shop_enabled(int net_shop_enabled) {
            this.net_shop_enabled = net_shop_enabled;
        }

        public int getOn_account_enabled() {
            return on_account_enabled;
        }

        public void setOn_account_enabled(int on_account_enabled) {
            this.on_account_enabled = on_account_enabled;
        }

        public int getStock_notify_enabled() {
            return stock_notify_enabled;
        }

        public void setStock_notify_enabled(int stock_notify_enabled) {
            this.stock_notify_enabled = stock_notify_enabled;
        }

        public int getTime_card_enabled() {
            return time_card_enabled;
        }

        public void setTime_card_enabled(int time_card_enabled) {
            this.time_card_enabled = time_card_enabled;
        }

        public Integer getWeighting_enabled() {
            return weighting_enabled;
        }

        public void setWeighting_enabled(Integer weighting_enabled) {
            this.weighting_enabled = weighting_enabled;
        }

        public int getRecharge_grade_enabled() {
            return recharge_grade_enabled;
        }

        public void setRecharge_grade_enabled(int recharge_grade_enabled) {
            this.recharge_grade_enabled = recharge_grade_enabled;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from the result
         * changes this bean's state.
         */
        public List<RechargeGradeBean> getRecharge_grade() {
            return recharge_grade;
        }

        public void setRecharge_grade(List<RechargeGradeBean> recharge_grade) {
            this.recharge_grade = recharge_grade;
        }

        public int getPoint_exchange_grade_enabled() {
            return point_exchange_grade_enabled;
        }

        public void setPoint_exchange_grade_enabled(int point_exchange_grade_enabled) {
            this.point_exchange_grade_enabled = point_exchange_grade_enabled;
        }

        public List<PointExchangeGradeBean> getPoint_exchange_grade() {
            return point_exchange_grade;
        }

        public void setPoint_exchange_grade(List<PointExchangeGradeBean> point_exchange_grade) {
            this.point_exchange_grade = point_exchange_grade;
        }

        /**
         * Returns the stored list reference, so sorting or filtering it in place alters what every
         * other holder of this DataBean sees.
         */
        public List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> getOutlets() {
            return outlets;
        }

        public void setOutlets(List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outlets) {
            this.outlets = outlets;
        }

        public ClientPermissionsBean getClient_permissions() {
            return client_permissions;
        }

        public void setClient_permissions(ClientPermissionsBean client_permissions) {
            this.client_permissions = client_permissions;
        }

        public ScaleOptionBean getScale_option() {
            return scale_option;
        }

        public void setScale_option(ScaleOptionBean scale_option) {
            this.scale_option = scale_option;
        }

        /**
         * One recharge tier holding three values, pay, gift and point, all as text; any arithmetic
         * on a tier needs each field parsed first, and a missing field is null.
         */
        public static class RechargeGradeBean implements Serializable {

            /**
             * Null if absent; comparing tiers by this amount needs a numeric parse, because text
             * ordering puts "100" before "50".
             */
            private String pay;
            private String gift;
            private String point;

            public String getPay() {
                return pay;
            }

            public void setPay(String pay) {
                this.pay = pay;
            }

            public String getGift() {
                return gift;
            }

            public void setGift(String gift) {
                this.gift = gift;
            }

            public String getPoint() {
                return point;
            }

            public void setPoint(String point) {
                this.point = point;
            }
        }

        /**
         * One point-exchange tier pairing a point count with an amount, both as text, so
         * converting points into an amount needs both parsed by the caller.
         */
        public static class PointExchangeGradeBean implements Serializable {

            private String point;
            private String amount;

            public String getPoint() {
                return point;
            }

            public void setPoint(String point) {
                this.point = point;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }

        /**
         * Per-user permission flags; a missing key reads as false.
         */
        public static class ClientPermissionsBean implements Serializable {

            /**
             * Every permission is a primitive boolean, so nothing separates an absent key from an
             * explicit false, and a new permission field defaults to denied.
             */
            private boolean settleEnabled;
            private boolean wholeOrderDiscountEnabled;
            private boolean refundEnabled;
            private boolean reprintEnabled;
            private boolean saleHistoryEnabled;
            private boolean customerNewEnabled;
            private boolean customerEditEnabled;
            private boolean customerGetEnabled;
            private boolean customerRechargeEnabled;
            private boolean customerMailEnabled;
            private boolean customerHistoryQueryEnabled;
            private boolean changeCustomerPasswordEnabled;
            private boolean pointExchangeEnabled;
            private boolean giftExchangeEnabled;
            private boolean negativeRefillingEnabled;
            private boolean timecardConsumptionEnabled;
            private boolean timecardRechargeEnabled;
            private boolean timecardRefundEnabled;
            private boolean cargoflowExamineOrderEnabled;
            private boolean cargoflowMakeOrderEnabled;
            private boolean productandStocksEnabled;
            private boolean stockQueryEnabled;
            private boolean shopwindowEnabled;
            private boolean cashboxPopupEnabled;
            private boolean electronicscaleEnabled;
            private boolean guestDisplayEnabled;
            private boolean vicescreenadEnabled;
            private boolean printKitchenEnabled;
            private boolean printLBLEnabled;
            private boolean printRCPEnabled;
            private boolean printTAGEnabled;

            /**
             * Boolean getters use the is prefix, the JavaBeans accessor form for primitive boolean
             * properties, so introspection tools map isSettleEnabled to a property named
             * settleEnabled.
             */
            public boolean isSettleEnabled() {
                return settleEnabled;
            }

            public void setSettleEnabled(boolean settleEnabled) {
                this.settleEnabled = settleEnabled;
            }

            public boolean isWholeOrderDiscountEnabled() {
                return wholeOrderDiscountEnabled;
            }

            public void setWholeOrderDiscountEnabled(boolean wholeOrderDiscountEnabled) {
                this.wholeOrderDiscountEnabled = wholeOrderDiscountEnabled;
            }

            public boolean isRefundEnabled() {
                return refundEnabled;
            }

            public void setRefundEnabled(boolean refundEnabled) {
                this.refundEnabled = refundEnabled;
            }

            public boolean isReprintEnabled() {
                return reprintEnabled;
            }

            public void setReprintEnabled(boolean reprintEnabled) {
                this.reprintEnabled = reprintEnabled;
            }

            public boolean isSaleHistoryEnabled() {
                return saleHistoryEnabled;
            }

            public void setSaleHistoryEnabled(boolean saleHistoryEnabled) {
                this.saleHistoryEnabled = saleHistoryEnabled;
            }

            public boolean isCustomerNewEnabled() {
                return customerNewEnabled;
            }

            public void setCustomerNewEnabled(boolean customerNewEnabled) {
                this.customerNewEnabled = customerNewEnabled;
            }

            public boolean isCustomerEditEnabled() {
                return customerEditEnabled;
            }

            public void setCustomerEditEnabled(boolean customerEditEnabled) {
                this.customerEditEnabled = customerEditEnabled;
            }

            public boolean isCustomerGetEnabled() {
                return customerGetEnabled;
            }

            public void setCustomerGetEnabled(boolean customerGetEnabled) {
                this.customerGetEnabled = customerGetEnabled;
            }

            public boolean isCustomerRechargeEnabled() {
                return customerRechargeEnabled;
            }

            public void setCustomerRechargeEnabled(boolean customerRechargeEnabled) {
                this.customerRechargeEnabled = customerRechargeEnabled;
            }

            public boolean isCustomerMailEnabled() {
                return customerMailEnabled;
            }

            public void setCustomerMailEnabled(boolean customerMailEnabled) {
                this.customerMailEnabled = customerMailEnabled;
            }

            public boolean isCustomerHistoryQueryEnabled() {
                return customerHistoryQueryEnabled;
            }

            public void setCustomerHistoryQueryEnabled(boolean customerHistoryQueryEnabled) {
                this.customerHistoryQueryEnabled = customerHistoryQueryEnabled;
            }

            public boolean isChangeCustomerPasswordEnabled() {
                return changeCustomerPasswordEnabled;
            }

            public void setChangeCustomerPasswordEnabled(boolean changeCustomerPasswordEnabled) {
                this.changeCustomerPasswordEnabled = changeCustomerPasswordEnabled;
            }

            public boolean isPointExchangeEnabled() {
                return pointExchangeEnabled;
            }

            public void setPointExchangeEnabled(boolean pointExchangeEnabled) {
                this.pointExchangeEnabled = pointExchangeEnabled;
            }

            public boolean isGiftExchangeEnabled() {
                return giftExchangeEnabled;
            }

            public void setGiftExchangeEnabled(boolean giftExchangeEnabled) {
                this.giftExchangeEnabled = giftExchangeEnabled;
            }

            public boolean isNegativeRefillingEnabled() {
                return negativeRefillingEnabled;
            }

            public void setNegativeRefillingEnabled(boolean negativeRefillingEnabled) {
                this.negativeRefillingEnabled = negativeRefillingEnabled;
            }

            public boolean isTimecardConsumptionEnabled() {
                return timecardConsumptionEnabled;
            }

            public void setTimecardConsumptionEnabled(boolean timecardConsumptionEnabled) {
                this.timecardConsumptionEnabled = timecardConsumptionEnabled;
            }

            public boolean isTimecardRechargeEnabled() {
                return timecardRechargeEnabled;
            }

            public void setTimecardRechargeEnabled(boolean timecardRechargeEnabled) {
                this.timecardRechargeEnabled = timecardRechargeEnabled;
            }

            public boolean isTimecardRefundEnabled() {
                return timecardRefundEnabled;
            }

            public void setTimecardRefundEnabled(boolean timecardRefundEnabled) {
                this.timecardRefundEnabled = timecardRefundEnabled;
            }

            public boolean isCargoflowExamineOrderEnabled() {
                return cargoflowExamineOrderEnabled;
            }

            public void setCargoflowExamineOrderEnabled(boolean cargoflowExamineOrderEnabled) {
                this.cargoflowExamineOrderEnabled = cargoflowExamineOrderEnabled;
            }

            public boolean isCargoflowMakeOrderEnabled() {
                return cargoflowMakeOrderEnabled;
            }

            public void setCargoflowMakeOrderEnabled(boolean cargoflowMakeOrderEnabled) {
                this.cargoflowMakeOrderEnabled = cargoflowMakeOrderEnabled;
            }

            public boolean isProductandStocksEnabled() {
                return productandStocksEnabled;
            }

            public void setProductandStocksEnabled(boolean productandStocksEnabled) {
                this.productandStocksEnabled = productandStocksEnabled;
            }

            public boolean isStockQueryEnabled() {
                return stockQueryEnabled;
            }

            public void setStockQueryEnabled(boolean stockQueryEnabled) {
                this.stockQueryEnabled = stockQueryEnabled;
            }

            public boolean isShopwindowEnabled() {
                return shopwindowEnabled;
            }

            public void setShopwindowEnabled(boolean shopwindowEnabled) {
                this.shopwindowEnabled = shopwindowEnabled;
            }

            public boolean isCashboxPopupEnabled() {
                return cashboxPopupEnabled;
            }

            public void setCashboxPopupEnabled(boolean cashboxPopupEnabled) {
                this.cashboxPopupEnabled = cashboxPopupEnabled;
            }

            public boolean isElectronicscaleEnabled() {
                return electronicscaleEnabled;
            }

            public void setElectronicscaleEnabled(boolean electronicscaleEnabled) {
                this.electronicscaleEnabled = electronicscaleEnabled;
            }

            public boolean isGuestDisplayEnabled() {
                return guestDisplayEnabled;
            }

            public void setGuestDisplayEnabled(boolean guestDisplayEnabled) {
                this.guestDisplayEnabled = guestDisplayEnabled;
            }

            public boolean isVicescreenadEnabled() {
                return vicescreenadEnabled;
            }

            public void setVicescreenadEnabled(boolean vicescreenadEnabled) {
                this.vicescreenadEnabled = vicescreenadEnabled;
            }

            /**
             * The three print flags that follow keep upper-case letters inside their names, so
             * their property names are printLBLEnabled, printRCPEnabled and printTAGEnabled
             * exactly as spelled.
             */
            public boolean isPrintKitchenEnabled() {
                return printKitchenEnabled;
            }

            public void setPrintKitchenEnabled(boolean printKitchenEnabled) {
                this.printKitchenEnabled = printKitchenEnabled;
            }

            public boolean isPrintLBLEnabled() {
                return printLBLEnabled;
            }

            public void setPrintLBLEnabled(boolean printLBLEnabled) {
                this.printLBLEnabled = printLBLEnabled;
            }

            public boolean isPrintRCPEnabled() {
                return printRCPEnabled;
            }

            public void setPrintRCPEnabled(boolean printRCPEnabled) {
                this.printRCPEnabled = printRCPEnabled;
            }

            public boolean isPrintTAGEnabled() {
                return printTAGEnabled;
            }

            public void setPrintTAGEnabled(boolean printTAGEnabled) {
                this.printTAGEnabled = printTAGEnabled;
            }
        }

        /**
         * Barcode-scale label layout: flag prefix, total length, method "1" amount / "2" weight,
         * and "from,to" position ranges for the product code, value digits and decimals.
         */
        public static class ScaleOptionBean implements Serializable {

            /**
             * Null when not set; matching a scanned code against it is left to callers, and a null
             * flag must be handled before any startsWith check.
             */
            private String flag;
            /**
             * A primitive int, so an unset length reads 0; a caller comparing a scanned code's
             * length to it would match no non-empty code in that case.
             */
            private int length;
            /**
             * The mode is text, per the comment above, so a check must use "1".equals(method) or
             * "2".equals(method); a null method matches neither.
             */
            private String method;
            /**
             * Position ranges stay as single strings; a value in the documented "from,to" form
             * such as "2,7" needs split(",") and two Integer.parseInt calls before it can cut a
             * substring.
             */
            private String barcode;
            private String digit;
            private String decimal;

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            /**
             * Returns the primitive field, so callers cannot tell an explicit 0 from a length that
             * was never provided.
             */
            public int getLength() {
                return length;
            }

            public void setLength(int length) {
                this.length = length;
            }

            public String getMethod() {
                return method;
            }

            public void setMethod(String method) {
                this.method = method;
            }

            public String getBarcode() {
                return barcode;
            }

            public void setBarcode(String barcode) {
                this.barcode = barcode;
            }

            public String getDigit() {
                return digit;
            }

            public void setDigit(String digit) {
                this.digit = digit;
            }

            public String getDecimal() {
                return decimal;
            }

            public void setDecimal(String decimal) {
                this.decimal = decimal;
            }
        }
    }
}
