/*
 * Holds the pole-display settings as a plain bean whose fields match the JSON keys of its SETTINGS
 * row, so a field-name parser fills it directly.
 */
package cn.calsato.bean;

/**
 * Customer (pole) display setting, SETTINGS row "CUSTOMER_DISPLAY":
 * {"portName":"COM1","baudRate":"2400","cdEnabled":true}.
 */
public class CUSTOMER_DISPLAYBean {

    private String portName;
    /**
     * Kept as text like the stored "2400", so it must be turned into a number before a port is
     * opened.
     */
    private String baudRate;
    private boolean cdEnabled;

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(String baudRate) {
        this.baudRate = baudRate;
    }

    public boolean isCdEnabled() {
        return cdEnabled;
    }

    public void setCdEnabled(boolean cdEnabled) {
        this.cdEnabled = cdEnabled;
    }
}
