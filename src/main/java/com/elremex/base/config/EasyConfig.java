/*
 * Static map keyed by config class. configWechat replaces any earlier Wechat entry. getConfig
 * returns the entry cast to the requested type, or null when none was stored.
 */
package com.elremex.base.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's platform configs, one per config class.
 */
public class EasyConfig {
    private static final Map<Class<?>, Object> CONFIGS = new HashMap<>();

    public static void configWechat(String appId, String appSecret) {
        CONFIGS.put(Wechat.class, new Wechat(appId, appSecret));
    }

    public static <T> T getConfig(Class<T> type) {
        return type.cast(CONFIGS.get(type));
    }
}
