package com.calvilia.common.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtils {

    /** Hands the apk at path to the system installer through the app's FileProvider. */
    public static void installApk(Activity activity, String path) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".xbase.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** Opens the store page of packageName, in the store app marketPkg when given. */
    public static void toMarket(Context context, String packageName, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (marketPkg != null) {
            intent.setPackage(marketPkg);
        }
        AppUtils.startActivity(context, intent);
    }
}
