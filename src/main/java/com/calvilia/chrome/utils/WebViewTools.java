package com.calvilia.chrome.utils;

import android.content.Context;

public class WebViewTools {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
