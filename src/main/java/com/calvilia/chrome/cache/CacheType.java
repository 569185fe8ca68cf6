package com.calvilia.chrome.cache;

/**
 * FORCE answers from the cache files whenever they hold the url; NORMAL asks the network, through
 * the HTTP cache rules.
 */
public enum CacheType {
    FORCE, NORMAL
}
