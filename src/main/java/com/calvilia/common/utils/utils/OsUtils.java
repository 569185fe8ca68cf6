/*
 * Reads facts about the running app through a Context: its display label, its version name from
 * the package manager, and the device's ANDROID_ID secure setting.
 */
package com.calvilia.common.utils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class OsUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionName is read from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAndroidIdStr(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
