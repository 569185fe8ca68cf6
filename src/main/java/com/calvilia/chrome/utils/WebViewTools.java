/*
 * Converts dp to px by delegating to the common XDisplayHelper.
 */
package com.calvilia.chrome.utils;

import android.content.Context;

import com.calvilia.common.widget.utils.XDisplayHelper;

public class WebViewTools {

    public static int dp2px(Context context, int dp) {
        return XDisplayHelper.dp2px(context, dp);
    }
}
