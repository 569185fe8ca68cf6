// Small replacement of android-startup (com.rousetime.android_startup): one startup task.
package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

public interface Startup<T> {
    T create(Context context);

    /** true: create runs on the thread that calls StartupManager.start(); false: on a background thread. */
    boolean callCreateOnMainThread();

    /** true (background tasks only): StartupManager.await() waits for this task. */
    boolean waitOnMainThread();

    /** Startups that must finish before this one is created. */
    List<Class<? extends Startup<?>>> dependencies();
}
