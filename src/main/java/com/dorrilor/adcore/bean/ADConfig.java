/*
 * Immutable holder whose three values are set once at construction. ADManager.init matches the
 * channel against "gdt" and passes the id and key on to that channel's initializer.
 */
package com.dorrilor.adcore.bean;

/**
 * One ad channel's app id and key.
 */
public class ADConfig {
    private final String adChannel;
    private final String appId;
    private final String appKey;

    public ADConfig(String adChannel, String appId, String appKey) {
        this.adChannel = adChannel;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
