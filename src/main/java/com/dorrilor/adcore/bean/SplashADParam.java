package com.dorrilor.adcore.bean;

import android.view.View;
import android.view.ViewGroup;

/**
 * A splash slot; fetchDelay is the number of seconds the splash may take to load.
 */
public class SplashADParam extends ADParam {
    private final int fetchDelay;

    // skipContainer is unused: the GDT splash draws its own skip control.
    public SplashADParam(String adTag, String adChannel, int adType, String posId, ViewGroup container,
                         View skipContainer, int fetchDelay) {
        super(adTag, adChannel, adType, posId);
        this.container = container;
        this.fetchDelay = fetchDelay;
    }

    @Override
    public long getTimeout() {
        return fetchDelay * 1000L;
    }
}
