package com.elremex.base.config;

/**
 * The app's WeChat open platform id and secret.
 */
public class Wechat {
    private final String appId;
    private final String appSecret;

    public Wechat(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
