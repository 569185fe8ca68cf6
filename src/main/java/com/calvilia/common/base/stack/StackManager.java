package com.calvilia.common.base.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in start order, so the app can close them all at once.
 */
public class StackManager {
    private static final StackManager INSTANCE = new StackManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static StackManager get() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public Activity getTopActivity() {
        return mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every open activity, newest first. */
    public void exitApp() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            mActivities.get(i).finish();
        }
    }
}
