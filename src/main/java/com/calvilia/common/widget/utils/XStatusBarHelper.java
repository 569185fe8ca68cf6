package com.calvilia.common.widget.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar look: drawn over by the content, with light or dark icons. */
public final class XStatusBarHelper {
    /** Transparent status bar with the content laid out beneath it. */
    public static void translucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
    }

    /** White status bar icons, for dark backgrounds. */
    public static void setStatusBarDarkMode(Activity activity) {
        setFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false);
    }

    /** Dark status bar icons, for light backgrounds. */
    public static void setStatusBarLightMode(Activity activity) {
        setFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
    }

    private static void setFlags(Activity activity, int flags, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? ui | flags : ui & ~flags);
    }
}
