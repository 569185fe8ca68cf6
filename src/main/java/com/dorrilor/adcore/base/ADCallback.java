/*
 * Every event method is an empty hook except onError, whose default logs the code and message
 * through ADLog. A subclass that overrides onError without calling super drops that log line.
 */
package com.dorrilor.adcore.base;

import com.dorrilor.adcore.utils.ADLog;

/**
 * Events of one ad request; callers override the ones they need.
 */
public abstract class ADCallback {
    public void onADLoaded() {
    }

    public void onVideoCached() {
    }

    public void onADShow() {
    }

    public void onADExpose() {
    }

    public void onADClick() {
    }

    public void onADTick(long millisUntilFinished) {
    }

    public void onReward() {
    }

    public void onComplete() {
    }

    public void onADSkip() {
    }

    public void onADClose() {
    }

    public void onError(int errorCode, String errorMessage) {
        ADLog.e("ADCallback onError: " + errorCode + " " + errorMessage);
    }
}
