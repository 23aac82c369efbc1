/*
 * Serializable pair of a purchase success flag and the order parameters involved, held in public
 * fields set by the constructor.
 */
package dalsanex.ixrovik.commonlib.basedata.payment;

import java.io.Serializable;

public class BuyResultAndParams implements Serializable {

    private static final long serialVersionUID = 1799734882127373960L;
    public boolean buySuccess;
    public PaymentOrderParams paymentOrderParams;

    public BuyResultAndParams(boolean buySuccess, PaymentOrderParams paymentOrderParams) {
        this.paymentOrderParams = paymentOrderParams;
        this.buySuccess = buySuccess;
    }

}
