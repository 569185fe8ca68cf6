package com.calvilia.common.utils.rxjava;

import android.os.Handler;
import android.os.Looper;

public class RxjavaUtils {
    /** Runs block on the main thread after ms milliseconds. */
    public static void delay(long ms, Runnable block) {
        new Handler(Looper.getMainLooper()).postDelayed(block, ms);
    }
}
