/*
 * Static wrappers over android.util.Log. One debug overload uses the fixed tag; the others take
 * the caller's tag.
 */
package com.elremex.base.utils;

import android.util.Log;

public class EasyLog {
    private static final String TAG = "EasySDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
