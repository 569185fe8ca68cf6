/*
 * Static helpers that write debug and error lines to the Android log under one fixed tag.
 */
package com.dorrilor.adcore.utils;

import android.util.Log;

public class ADLog {
    private static final String TAG = "ADCore";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
