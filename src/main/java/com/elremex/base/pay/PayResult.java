/*
 * Result of a payment, with setters for type, order id and ext but no getters.
 */
package com.elremex.base.pay;

public class PayResult {
    private PayType payType;
    private String orderId;
    private String ext;

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
