/*
 * Keeps one pending request in static fields, so each call replaces the activity, callback and
 * permissions of the one before. If everything is already granted, onGranted is called at once.
 * Otherwise a one-off launcher is registered with the activity's result registry and launched, and
 * its result calls report(true). report sends the permissions still denied to onDenied, or to
 * onNeverAskAgain when any of them can no longer show a rationale.
 */
package com.calvilia.permissions.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and reports the outcome. A permission denied for good opens the
 * app's settings page with the request code; the activity hands that result back through
 * onActivityResult, which reports again.
 */
public class PermissionHelper {

    public interface Callback {
        void onGranted();

        void onDenied(String... permissions);

        void onNeverAskAgain(String... permissions);
    }

    /**
     * Shared by all calls; a new request overwrites these values.
     */
    private static ComponentActivity sActivity;
    private static int sRequestCode;
    private static Callback sCallback;
    private static String[] sPermissions;

    public static void requestPermissions(ComponentActivity activity, int requestCode, Callback callback, String... permissions) {
        sActivity = activity;
        sRequestCode = requestCode;
        sCallback = callback;
        sPermissions = permissions;
        if (denied().isEmpty()) {
            callback.onGranted();
            return;
        }
        // The list lets the result lambda reach the launcher it is being registered with, which
        // only exists once register returns.
        List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        launcher.add(activity.getActivityResultRegistry().register("PermissionHelper#" + requestCode,
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    // Unregisters after the single result, which frees the registry key.
                    launcher.get(0).unregister();
                    report(true);
                }));
        launcher.get(0).launch(permissions);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called from the activity's onActivityResult after the settings page; it reports without
        // opening settings again, so the user is not sent there in a loop.
        if (requestCode == sRequestCode && sActivity != null) {
            report(false);
        }
    }

    private static List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : sPermissions) {
            if (ContextCompat.checkSelfPermission(sActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void report(boolean openSettings) {
        String[] denied = denied().toArray(new String[0]);
        if (denied.length == 0) {
            sCallback.onGranted();
            return;
        }
        for (String permission : denied) {
            // A denied permission with no rationale to show counts as denied for good, and one
            // such permission decides the outcome for all.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(sActivity, permission)) {
                if (openSettings) {
                    sActivity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", sActivity.getPackageName(), null)), sRequestCode);
                }
                sCallback.onNeverAskAgain(denied);
                return;
            }
        }
        sCallback.onDenied(denied);
    }
}
