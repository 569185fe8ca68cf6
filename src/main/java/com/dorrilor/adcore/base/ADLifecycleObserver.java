package com.dorrilor.adcore.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Releases an ad's views when the activity it was requested for is destroyed.
 */
public abstract class ADLifecycleObserver implements LifecycleEventObserver {

    public abstract void onDestroy();

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }
}
