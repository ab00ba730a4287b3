/*
 * Models the label-printer setting read from JSON: a top-level bean with the owning outlet, one
 * PrinterBean for the connection and a list of TemplatesBean, each holding its LinesBean rows.
 * Gson maps JSON keys to fields by name, with the one key that is a Java keyword renamed by
 * @SerializedName. Primitive fields read 0 or false when their key is absent, while the Long,
 * Integer and Boolean fields stay null. Readers of the boxed fields must check for null before
 * unboxing, and the size fields held as strings must be parsed before arithmetic.
 */
package cn.calsato.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Goods barcode-label printer setting (TSC), stored as JSON in the SETTINGS row "PRINTER_BARCODE":
 * the printer connection and the label templates.
 */
public class PRINTER_LBLBean {

    /**
     * Boxed so an absent outlet id stays null instead of becoming 0.
     */
    private Long outlet_id;
    private PrinterBean printer;
    /**
     * Null when the JSON has no "templates" key; an empty array gives an empty list.
     */
    private List<TemplatesBean> templates;

    public Long getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(Long outlet_id) {
        this.outlet_id = outlet_id;
    }

    public PrinterBean getPrinter() {
        return printer;
    }

    public void setPrinter(PrinterBean printer) {
        this.printer = printer;
    }

    public List<TemplatesBean> getTemplates() {
        return templates;
    }

    public void setTemplates(List<TemplatesBean> templates) {
        this.templates = templates;
    }

    /**
     * Connection: default_printer "usb" (vid_pid), "wifi" (ip + port) or "bt" (mac).
     */
    public static class PrinterBean {
        /**
         * Only the fields of the chosen connection need values; the others may stay null.
         */
        private String default_printer;
        private String ip;
        /**
         * A string, so a numeric port must be parsed before a socket is opened.
         */
        private String port;
        private String mac;
        /**
         * Kept apart from vid_pid; nothing in this bean keeps the two in step.
         */
        private String vendorId;
        private String productId;
        private String vid_pid;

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
    }

    /**
     * One label template. label_width/label_height are mm as strings ("40", "30"); offsets and the
     * top margin are mm; bar_height is the barcode height in percent of the label height; type is
     * the barcode symbology ("code128", "ean13", "code39"); the JSON key "default" (1 = the default
     * template) is read through getDefaultX().
     */
    public static class TemplatesBean {
        /**
         * Numeric, unlike label_width and label_height, which are strings such as "40" and must be
         * parsed before any size is computed.
         */
        private int label_margin_top;
        private String label_width;
        private String label_height;
        private int h_offset;
        private int v_offset;
        /**
         * Percentage of the label height, so 50 on a "30" mm label gives a 15 mm barcode.
         */
        private int bar_height;
        /**
         * Boxed: null means the JSON gave no name length, which differs from an explicit 0.
         */
        private Integer name_len;
        private String type;
        private List<LinesBean> lines;
        private String temp_name;
        /**
         * Boxed like name_len, so a template without is_systemp reads null rather than 0.
         */
        private Integer is_systemp;
        private String id;
        /**
         * "default" is a Java keyword and cannot be a field name, so the annotation binds that
         * JSON key to defaultX; a missing key leaves 0, which is not the default-template value 1.
         */
        @SerializedName("default")
        private int defaultX;
        /**
         * A string like the label sizes, so it needs parsing before use in arithmetic.
         */
        private String print_width;
        /**
         * Boolean rather than boolean, so an absent key yields null and unboxing it straight into
         * a condition would throw NullPointerException.
         */
        private Boolean print_barcode_text;
        /**
         * Read as plain text; no format is checked here.
         */
        private String currency;

        public int getLabel_margin_top() {
            return label_margin_top;
        }

        public void setLabel_margin_top(int label_margin_top) {
            this.label_margin_top = label_margin_top;
        }

        public String getLabel_width() {
            return label_width;
        }

        public void setLabel_width(String label_width) {
            this.label_width = label_width;
        }

        public String getLabel_height() {
            return label_height;
        }

        public void setLabel_height(String label_height) {
            this.label_height = label_height;
        }

        public int getH_offset() {
            return h_offset;
        }

        public void setH_offset(int h_offset) {
            this.h_offset = h_offset;
        }

        public int getV_offset() {
            return v_offset;
        }

        public void setV_offset(int v_offset) {
            this.v_offset = v_offset;
        }

        public int getBar_height() {
            return bar_height;
        }

        public void setBar_height(int bar_height) {
            this.bar_height = bar_height;
        }

        public Integer getName_len() {
            return name_len;
        }

        public void setName_len(Integer name_len) {
            this.name_len = name_len;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<LinesBean> getLines() {
            return lines;
        }

        public void setLines(List<LinesBean> lines) {
            this.lines = lines;
        }

        public String getTemp_name() {
            return temp_name;
        }

        public void setTemp_name(String temp_name) {
            this.temp_name = temp_name;
        }

        public Integer getIs_systemp() {
            return is_systemp;
        }

        public void setIs_systemp(Integer is_systemp) {
            this.is_systemp = is_systemp;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getDefaultX() {
            return defaultX;
        }

        public void setDefaultX(int defaultX) {
            this.defaultX = defaultX;
        }

        public String getPrint_width() {
            return print_width;
        }

        public void setPrint_width(String print_width) {
            this.print_width = print_width;
        }

        public Boolean getPrint_barcode_text() {
            return print_barcode_text;
        }

        public void setPrint_barcode_text(Boolean print_barcode_text) {
            this.print_barcode_text = print_barcode_text;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        /**
         * One printed line: field is the product field ("product_name", "barcode-img", "barcode",
         * "price", ...), title its prefix, text a fixed text, align "left"/"center"/"right",
         * print_bar whether a separator bar follows; special_line marks the barcode lines.
         */
        public static class LinesBean {
            private String field;
            private String title;
            private String text;
            /**
             * Kept as a free string, so values other than left, center and right are not rejected
             * by this bean.
             */
            private String align;
            /**
             * Both flags are boxed, so a line without them reads null and needs a null check
             * before being used as a condition.
             */
            private Boolean print_bar;
            private Boolean special_line;

            public String getField() {
                return field;
            }

            public void setField(String field) {
                this.field = field;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getAlign() {
                return align;
            }

            public void setAlign(String align) {
                this.align = align;
            }

            public Boolean getPrint_bar() {
                return print_bar;
            }

            public void setPrint_bar(Boolean print_bar) {
                this.print_bar = print_bar;
            }

            public Boolean getSpecial_line() {
                return special_line;
            }

            public void setSpecial_line(Boolean special_line) {
                this.special_line = special_line;
            }
        }
    }
}
