package cn.calsato.bean;

/**
 * Refund edit state of one sale-order line: the quantity and the amount to refund, both as
 * decimal text ("2.00", "35.50").
 */
public class RefundbysaleordernoEditBean {

    private String quantity;
    private String amount;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
