package com.calvilia.chrome.cache;

/**
 * FORCE answers from the cache files whenever they hold the url.
 */
public enum CacheType {
    FORCE
}
