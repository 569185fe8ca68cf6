package com.calvilia.xlog

import android.util.Log

/**
 * Logcat logging that setLogEnable can switch off. Kotlin callers also reach the lazy form as
 * the top-level d { }.
 */
object XLog {
    private const val TAG = "XLog"
    private var enable = true

    fun setLogEnable(enable: Boolean) {
        this.enable = enable
    }

    @JvmStatic
    fun d(msg: String) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (enable) Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (enable) Log.e(tag, msg)
    }

    /** The message is only built when logging is on. */
    fun d(msg: () -> String) {
        if (enable) Log.d(TAG, msg())
    }
}

fun d(msg: () -> String) = XLog.d(msg)
