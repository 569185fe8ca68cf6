package com.dorrilor.adcore.base;

import android.content.Context;

/**
 * Starts one ad channel's SDK with the app id and key of its ADConfig.
 */
public interface IADInitialize {
    void init(Context context, String appId, String appKey, String... args);
}
