/*
 * Callback receiving a collected flag and a numeric server status.
 */
package com.calvilia.chrome.utils

interface CollectCallback {
    fun callback(isCollect: Boolean, status: Int)
}
