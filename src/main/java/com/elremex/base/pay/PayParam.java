/*
 * Mutable holder filled field by field after construction; only the pay type is fixed. WXPayHelper
 * copies payOrderId into the request's prepay id, and copies partnerid, noncestr, timeStamp, sign
 * and ext into the matching PayReq fields. All of those must come from the same server order,
 * because the sign is computed over them.
 */
package com.elremex.base.pay;

/**
 * One payment: the order the server made (prepay id, merchant, nonce, time stamp, sign) and its
 * description.
 */
public class PayParam {
    private final PayType payType;
    /**
     * Carries the prepay id the server obtained, since that is the field WXPayHelper places in
     * PayReq.prepayId.
     */
    private String payOrderId;
    private String goodsDesc;
    private String ext;
    private String notifyUrl;
    private String price;
    private String noncestr;
    private String sign;
    private String partnerid;
    /**
     * Kept as a string because PayReq.timeStamp is a string field.
     */
    private String timeStamp;

    public PayParam(PayType payType) {
        this.payType = payType;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
