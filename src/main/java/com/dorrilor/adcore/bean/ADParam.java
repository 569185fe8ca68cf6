package com.dorrilor.adcore.bean;

import android.view.ViewGroup;

/**
 * One ad slot: its channel, type (1 reward video, 2 splash, 3 native express, 4 banner) and
 * position id, and the container the ad is shown in.
 */
public class ADParam {
    public static final int TYPE_REWARD = 1;
    public static final int TYPE_SPLASH = 2;
    public static final int TYPE_EXPRESS = 3;

    String adTag;
    String adChannel;
    int adType;
    String posId;
    ViewGroup container;

    public ADParam() {
    }

    public ADParam(String adTag, String adChannel, int adType, String posId) {
        this.adTag = adTag;
        this.adChannel = adChannel;
        this.adType = adType;
        this.posId = posId;
    }

    /** Milliseconds a provider waits for the ad before giving up. */
    public long getTimeout() {
        return 5000;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }
}
