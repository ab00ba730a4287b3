/*
 * Describes the JSON shape of a printer setting: top-level print options, a nested PrinterBean for
 * the connection, a Receipt_templateBean for paper and layout, and Custom_settingsBean for custom
 * column titles, payment names and line layouts. App keeps two instances of this class,
 * printer_rcp for the receipt printer and printer_kitchenBean for the kitchen printer. Optional
 * flags are stored boxed so that a missing key stays null. Their boolean getters read null as
 * false, and their setters take a primitive, so once a setter has run the field always holds a
 * value. Nested beans and strings are returned as stored, and no defaults are filled in here.
 */
package cn.calsato.bean;

import java.util.List;

/**
 * Receipt printer setting, stored as JSON in the SETTINGS row "PRINTER_RCP" (default written at
 * login in Login_UserPresenter). The kitchen printer row "PRINTER_KITCHEN" has the same shape plus
 * print_mode, print_enabled and customSettings, so it is read into this class as well.
 * Boxed fields that a row does not carry stay null and are left out when the bean is written back.
 */
public class PRINTER_RCPBean {

    /**
     * Boxed, so a row without the key leaves this null and getOutlet_id returns null, not 0.
     */
    private Long outlet_id;
    /**
     * Null on the receipt row; it is filled only where the row carries print_mode.
     */
    private Integer print_mode;
    /**
     * Three states: null (key absent), true or false. Only isPrint_enabled reads it, and it folds
     * null into false.
     */
    private Boolean print_enabled;
    private PrinterBean printer;
    private Receipt_templateBean receipt_template;
    private String header_logo;
    private String outlet_name;
    private String header_text;
    private String footer_text;
    private String qr_code;
    private Boolean show_currency_symbol;
    private String currency_symbol;
    private String other_currency;
    private Boolean bigOutletName;
    private Boolean cPrintEnabled;
    /**
     * custom_settings and customSettings are two separate fields of the same type. Neither getter
     * falls back to the other, so a caller has to read the one its row actually fills.
     */
    private Custom_settingsBean custom_settings;
    private Custom_settingsBean customSettings;

    public Long getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(Long outlet_id) {
        this.outlet_id = outlet_id;
    }

    /**
     * Returns the boxed value unchanged. Unboxing it into an int on a row without print_mode
     * throws NullPointerException, so callers check for null first.
     */
    public Integer getPrint_mode() {
        return print_mode;
    }

    public void setPrint_mode(Integer print_mode) {
        this.print_mode = print_mode;
    }

    /**
     * Kitchen printing switch; a row without the key (the receipt row) counts as off.
     */
    public boolean isPrint_enabled() {
        return print_enabled != null && print_enabled;
    }

    /**
     * The argument is autoboxed, so after this call the field is never null. A written-back bean
     * then carries print_enabled even when it is false.
     */
    public void setPrint_enabled(boolean print_enabled) {
        this.print_enabled = print_enabled;
    }

    public PrinterBean getPrinter() {
        return printer;
    }

    public void setPrinter(PrinterBean printer) {
        this.printer = printer;
    }

    /**
     * Null when the row has no receipt_template object; callers check before reading width or
     * template.
     */
    public Receipt_templateBean getReceipt_template() {
        return receipt_template;
    }

    public void setReceipt_template(Receipt_templateBean receipt_template) {
        this.receipt_template = receipt_template;
    }

    public String getHeader_logo() {
        return header_logo;
    }

    public void setHeader_logo(String header_logo) {
        this.header_logo = header_logo;
    }

    public String getOutlet_name() {
        return outlet_name;
    }

    public void setOutlet_name(String outlet_name) {
        this.outlet_name = outlet_name;
    }

    public String getHeader_text() {
        return header_text;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public String getFooter_text() {
        return footer_text;
    }

    public void setFooter_text(String footer_text) {
        this.footer_text = footer_text;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    /**
     * null and false both read as false here. A row that omits the key therefore behaves like one
     * that switches the symbol off.
     */
    public boolean isShow_currency_symbol() {
        return show_currency_symbol != null && show_currency_symbol;
    }

    /**
     * Like setPrint_enabled, this makes the field non-null, so the key is present from then on.
     */
    public void setShow_currency_symbol(boolean show_currency_symbol) {
        this.show_currency_symbol = show_currency_symbol;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getOther_currency() {
        return other_currency;
    }

    public void setOther_currency(String other_currency) {
        this.other_currency = other_currency;
    }

    /**
     * Same null-as-false rule as the other boxed flags.
     */
    public boolean isBigOutletName() {
        return bigOutletName != null && bigOutletName;
    }

    public void setBigOutletName(boolean bigOutletName) {
        this.bigOutletName = bigOutletName;
    }

    /**
     * Same null-as-false rule. The setter's autoboxing makes the field non-null from then on.
     */
    public boolean isCPrintEnabled() {
        return cPrintEnabled != null && cPrintEnabled;
    }

    public void setCPrintEnabled(boolean cPrintEnabled) {
        this.cPrintEnabled = cPrintEnabled;
    }

    /**
     * May be null. It does not look at customSettings when this one is missing.
     */
    public Custom_settingsBean getCustom_settings() {
        return custom_settings;
    }

    public void setCustom_settings(Custom_settingsBean custom_settings) {
        this.custom_settings = custom_settings;
    }

    /**
     * Null for a row that only fills custom_settings.
     */
    public Custom_settingsBean getCustomSettings() {
        return customSettings;
    }

    public void setCustomSettings(Custom_settingsBean customSettings) {
        this.customSettings = customSettings;
    }

    /**
     * Connection: default_printer is "usb", "wifi" (Ethernet, ip + port) or "bt" (mac); it also
     * prefixes the key of the open connection (e.g. "usb1" for the receipt slot).
     */
    public static class PrinterBean {
        private String default_printer;
        private String ip;
        /**
         * Kept as text, so a caller that opens a socket must parse it. A null or non-numeric port
         * has to be handled there.
         */
        private String port;
        private String mac;
        private String vendorId;
        private String productId;
        private String vid_pid;
        /**
         * The fields from here on are primitives, so a missing key reads as false or 0, not null.
         */
        private boolean paper_cut;
        /**
         * 0 when the key is absent. A caller that loops this many times would then print nothing.
         */
        private int print_copy;
        private int language;

        public String getDefault_printer() {
            return default_printer;
        }

        public void setDefault_printer(String default_printer) {
            this.default_printer = default_printer;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getVendorId() {
            return vendorId;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getVid_pid() {
            return vid_pid;
        }

        public void setVid_pid(String vid_pid) {
            this.vid_pid = vid_pid;
        }

        public boolean isPaper_cut() {
            return paper_cut;
        }

        public void setPaper_cut(boolean paper_cut) {
            this.paper_cut = paper_cut;
        }

        public int getPrint_copy() {
            return print_copy;
        }

        public void setPrint_copy(int print_copy) {
            this.print_copy = print_copy;
        }

        public int getLanguage() {
            return language;
        }

        public void setLanguage(int language) {
            this.language = language;
        }
    }

    /**
     * Paper width in mm (58 or 80) and the template name (e.g. "58-2", kitchen "C1").
     */
    public static class Receipt_templateBean {
        /**
         * An int, so a template object without width reads 0, which is neither 58 nor 80. Callers
         * picking a layout by width meet 0 as a third case.
         */
        private int width;
        /**
         * Null when the key is absent; no default name is set here.
         */
        private String template;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }
    }

    public static class Custom_settingsBean {
        /**
         * Primitive, so a custom-settings object without the key counts as not customised.
         */
        private boolean customed;
        private ProductTitleBean productTitle;
        private CustomerTitleBean customerTitle;
        private PaymentNameBean paymentName;
        /**
         * Outer list is the printed lines in order, and each inner list holds the fields of one
         * line. Either level can be null or empty when the row leaves it out.
         */
        private List<List<LinesBean>> lines;

        public boolean isCustomed() {
            return customed;
        }

        public void setCustomed(boolean customed) {
            this.customed = customed;
        }

        public ProductTitleBean getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(ProductTitleBean productTitle) {
            this.productTitle = productTitle;
        }

        public CustomerTitleBean getCustomerTitle() {
            return customerTitle;
        }

        public void setCustomerTitle(CustomerTitleBean customerTitle) {
            this.customerTitle = customerTitle;
        }

        public PaymentNameBean getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(PaymentNameBean paymentName) {
            this.paymentName = paymentName;
        }

        /**
         * Returns the stored list itself, so changes made through it also change this bean.
         */
        public List<List<LinesBean>> getLines() {
            return lines;
        }

        public void setLines(List<List<LinesBean>> lines) {
            this.lines = lines;
        }

        /**
         * Every field is a String that stays null when the row lacks its key. Display code has to
         * supply its own text for null entries.
         */
        public static class ProductTitleBean {
            private String name_barcode;
            private String name_tastes;
            private String sale_price;
            private String price;
            private String qty;
            private String amount;
            private String subtotal;
            private String discount;
            private String product_name;
            private String barcode;
            private String cust_props;
            private String tastes;
            private String unit;
            private String item_no;
            private String exchange_point;

            public String getName_barcode() {
                return name_barcode;
            }

            public void setName_barcode(String name_barcode) {
                this.name_barcode = name_barcode;
            }

            public String getName_tastes() {
                return name_tastes;
            }

            public void setName_tastes(String name_tastes) {
                this.name_tastes = name_tastes;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getQty() {
                return qty;
            }

            public void setQty(String qty) {
                this.qty = qty;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getSubtotal() {
                return subtotal;
            }

            public void setSubtotal(String subtotal) {
                this.subtotal = subtotal;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getBarcode() {
                return barcode;
            }

            public void setBarcode(String barcode) {
                this.barcode = barcode;
            }

            public String getCust_props() {
                return cust_props;
            }

            public void setCust_props(String cust_props) {
                this.cust_props = cust_props;
            }

            public String getTastes() {
                return tastes;
            }

            public void setTastes(String tastes) {
                this.tastes = tastes;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getItem_no() {
                return item_no;
            }

            public void setItem_no(String item_no) {
                this.item_no = item_no;
            }

            public String getExchange_point() {
                return exchange_point;
            }

            public void setExchange_point(String exchange_point) {
                this.exchange_point = exchange_point;
            }
        }

        /**
         * balance and customer_balance, and point and customer_point, are separate fields. Neither
         * getter falls back to the other.
         */
        public static class CustomerTitleBean {
            private String customer_code;
            private String balance;
            private String point;
            private String customer_balance;
            private String customer_point;
            private String customer_pay;
            private String total_points;
            private String balance_times;
            private String used_times;

            public String getCustomer_code() {
                return customer_code;
            }

            public void setCustomer_code(String customer_code) {
                this.customer_code = customer_code;
            }

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public String getPoint() {
                return point;
            }

            public void setPoint(String point) {
                this.point = point;
            }

            public String getCustomer_balance() {
                return customer_balance;
            }

            public void setCustomer_balance(String customer_balance) {
                this.customer_balance = customer_balance;
            }

            public String getCustomer_point() {
                return customer_point;
            }

            public void setCustomer_point(String customer_point) {
                this.customer_point = customer_point;
            }

            public String getCustomer_pay() {
                return customer_pay;
            }

            public void setCustomer_pay(String customer_pay) {
                this.customer_pay = customer_pay;
            }

            public String getTotal_points() {
                return total_points;
            }

            public void setTotal_points(String total_points) {
                this.total_points = total_points;
            }

            public String getBalance_times() {
                return balance_times;
            }

            public void setBalance_times(String balance_times) {
                this.balance_times = balance_times;
            }

            public String getUsed_times() {
                return used_times;
            }

            public void setUsed_times(String used_times) {
                this.used_times = used_times;
            }
        }

        /**
         * Printed names of the payment codes.
         */
        public static class PaymentNameBean {
            /**
             * Fields are named after payment codes. CASH, CARD, COUPON, BALANCE, ALIPAY and WEIXIN
             * match the codes in App.getPayments' list, while COMP has no entry there. A code left
             * out of the row reads null.
             */
            private String CASH;
            private String CARD;
            private String COUPON;
            private String BALANCE;
            private String ALIPAY;
            private String WEIXIN;
            private String COMP;

            public String getCASH() {
                return CASH;
            }

            public void setCASH(String CASH) {
                this.CASH = CASH;
            }

            public String getCARD() {
                return CARD;
            }

            public void setCARD(String CARD) {
                this.CARD = CARD;
            }

            public String getCOUPON() {
                return COUPON;
            }

            public void setCOUPON(String COUPON) {
                this.COUPON = COUPON;
            }

            public String getBALANCE() {
                return BALANCE;
            }

            public void setBALANCE(String BALANCE) {
                this.BALANCE = BALANCE;
            }

            public String getALIPAY() {
                return ALIPAY;
            }

            public void setALIPAY(String ALIPAY) {
                this.ALIPAY = ALIPAY;
            }

            public String getWEIXIN() {
                return WEIXIN;
            }

            public void setWEIXIN(String WEIXIN) {
                this.WEIXIN = WEIXIN;
            }

            public String getCOMP() {
                return COMP;
            }

            public void setCOMP(String COMP) {
                this.COMP = COMP;
            }
        }

        /**
         * One printed field of a template line; alone 1 = the field takes the whole line.
         */
        public static class LinesBean {
            private String title;
            private String field;
            /**
             * Boxed, so a field without the key has null here. Only 1 means a whole line; null and
             * any other value do not.
             */
            private Integer alone;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getField() {
                return field;
            }

            public void setField(String field) {
                this.field = field;
            }

            /**
             * Returns the boxed value; comparing it with == 1 unboxes and throws on null, while
             * Integer.valueOf(1).equals(alone) does not.
             */
            public Integer getAlone() {
                return alone;
            }

            public void setAlone(Integer alone) {
                this.alone = alone;
            }
        }
    }
}
