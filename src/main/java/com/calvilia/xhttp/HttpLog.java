package com.calvilia.xhttp;

import android.util.Log;

/**
 * Request logging; debug lines only when HttpHelper.init was given debug = true.
 */
public class HttpLog {
    static boolean debug;

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
