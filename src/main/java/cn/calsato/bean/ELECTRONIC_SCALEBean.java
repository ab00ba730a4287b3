/*
 * Carries the scale settings as a bean mirroring its SETTINGS row's JSON: the on switch, the
 * driver type and port at top level, with serial options nested in OptionBean.
 */
package cn.calsato.bean;

/**
 * Electronic scale setting, SETTINGS row "ELECTRONIC_SCALE":
 * {"isOpen":true,"type":"da_hua","port":"COM2","option":{"baudrate":9600},"autoScale":false}.
 */
public class ELECTRONIC_SCALEBean {

    /**
     * Named isOpen so the JSON key "isOpen" binds to the field; the getter therefore reads
     * isIsOpen.
     */
    private boolean isOpen;
    private String type;
    private String port;
    private OptionBean option;
    private boolean autoScale;

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public OptionBean getOption() {
        return option;
    }

    public void setOption(OptionBean option) {
        this.option = option;
    }

    public boolean isAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public static class OptionBean {
        /**
         * An int here, unlike the pole display's string baud rate; a missing key leaves 0, and a
         * missing "option" object leaves option null.
         */
        private int baudrate;

        public int getBaudrate() {
            return baudrate;
        }

        public void setBaudrate(int baudrate) {
            this.baudrate = baudrate;
        }
    }
}
