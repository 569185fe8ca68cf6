/*
 * Lazily built singleton. Its constructor reads the Wechat config from EasyConfig, then creates
 * and registers one IWXAPI with that app id. EasyConfig.configWechat must have run first;
 * otherwise getConfig returns null and the constructor throws a NullPointerException. Only the
 * first caller's application context is used, and later arguments are ignored.
 */
package com.elremex.lib.wechat;

import android.content.Context;

import com.elremex.base.config.EasyConfig;
import com.elremex.base.config.Wechat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's IWXAPI, registered with the WeChat app id of EasyConfig.
 */
public class WeChatUtils {
    private static WeChatUtils instance;
    private final Wechat wechat;
    private final IWXAPI wxApi;

    private WeChatUtils(Context context) {
        wechat = EasyConfig.getConfig(Wechat.class);
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wechat.getAppId(), true);
        wxApi.registerApp(wechat.getAppId());
    }

    public static synchronized WeChatUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatUtils(context);
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public String getWxAppId() {
        return wechat.getAppId();
    }

    public String getWxAppSecret() {
        return wechat.getAppSecret();
    }
}
