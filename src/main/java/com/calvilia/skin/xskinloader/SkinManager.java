package com.calvilia.skin.xskinloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

/** Skin colours, read from the resources of the latest shown activity so that they follow its day/night mode. */
public final class SkinManager implements Application.ActivityLifecycleCallbacks {
    private static final SkinManager INSTANCE = new SkinManager();
    private Context mApp;
    private WeakReference<Activity> mTop = new WeakReference<>(null);

    public static SkinManager get() {
        return INSTANCE;
    }

    public void init(Application app) {
        mApp = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public int getColor(int resId) {
        Activity top = mTop.get();
        return ContextCompat.getColor(top != null ? top : mApp, resId);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        mTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTop = new WeakReference<>(activity);
    }

    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
