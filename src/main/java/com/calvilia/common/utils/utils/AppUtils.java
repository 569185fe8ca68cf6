/*
 * Helpers for starting activities from any Context and for reading string meta-data from the
 * application's manifest entry.
 */
package com.calvilia.common.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    /** Starts intent; outside an activity it opens a new task. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Bundle bundle, Class<?> cls) {
        // The bundle's extras go onto an explicit intent for cls, started through the method
        // above.
        startActivity(context, new Intent(context, cls).putExtras(bundle));
    }

    public static String getMetaDataString(Context context, String key) {
        return getMetaDataString(context, key, null);
    }

    /** The application's meta-data value under key, or defValue when it has none. */
    public static String getMetaDataString(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none. Bundle.getString also falls back
            // to defValue when the value is not a string, such as an integer.
            return metaData == null ? defValue : metaData.getString(key, defValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }
}
