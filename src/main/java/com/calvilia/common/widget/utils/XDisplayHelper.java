/*
 * Converts dp to pixels using the screen density.
 */
package com.calvilia.common.widget.utils;

import android.content.Context;

public final class XDisplayHelper {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: 10 dp at density 2.75 is 28.0,
        // giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }
}
