package cn.calsato.bean;

/**
 * Cash-box setting, SETTINGS row "CASHBOX_OPTION" ({"cashbox":0}): 1 opens the cash drawer
 * through the receipt printer after a cash payment, 0 leaves it closed.
 */
public class CASHBOX_OPTIONBean {

    private int cashbox;

    public int getCashbox() {
        return cashbox;
    }

    public void setCashbox(int cashbox) {
        this.cashbox = cashbox;
    }
}
