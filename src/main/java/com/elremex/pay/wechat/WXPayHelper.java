/*
 * Lazily created singleton holding the application context and the callback of the latest payment.
 * pay stores the callback first, then builds a PayReq from the PayParam using the app id from
 * WeChatUtils. The answer handler reads the callback back through getPayCallback.
 */
package com.elremex.pay.wechat;

import android.content.Context;

import com.elremex.base.pay.PayCallback;
import com.elremex.base.pay.PayParam;
import com.elremex.lib.wechat.WeChatUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Sends WeChat pay requests and keeps the callback that WXPayEntryBaseActivity answers.
 */
public class WXPayHelper {
    private static WXPayHelper instance;
    private final Context context;
    private PayCallback payCallback;

    private WXPayHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WXPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WXPayHelper(context);
        }
        return instance;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public void pay(PayParam param, PayCallback callback) {
        // Overwritten by every pay, so only the most recent payment's callback receives the
        // answer; it stays set even when sending fails.
        payCallback = callback;
        WeChatUtils weChat = WeChatUtils.getInstance(context);
        PayReq req = new PayReq();
        req.appId = weChat.getWxAppId();
        req.partnerId = param.getPartnerid();
        req.prepayId = param.getPayOrderId();
        req.nonceStr = param.getNoncestr();
        req.timeStamp = param.getTimeStamp();
        // Fixed package value used by WeChat app pay; it is not taken from PayParam.
        req.packageValue = "Sign=WXPay";
        req.sign = param.getSign();
        req.extData = param.getExt();
        // A false return means the request never reached WeChat, so the caller gets error 3002
        // straight away.
        if (!weChat.getWxApi().sendReq(req)) {
            callback.onError(3002, "微信支付请求发送失败");
        }
    }
}
