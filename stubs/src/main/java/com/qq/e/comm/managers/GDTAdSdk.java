// Stand-in of the GDT (Tencent) ad SDK's entry point; it also plays the ad service for the other com.qq.e stand-ins.
package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

public class GDTAdSdk {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static String appId;

    public static void init(Context context, String gdtAppId) {
        appId = gdtAppId;
    }

    /** Answers an ad request after a short delay: an error when the SDK or the slot is unusable, else onAd. */
    public static void load(String posId, Consumer<AdError> onNoAd, Runnable onAd) {
        HANDLER.postDelayed(() -> {
            if (appId == null || appId.isEmpty()) {
                onNoAd.accept(new AdError(2001, "SDK未初始化"));
            } else if (posId == null || posId.isEmpty()) {
                onNoAd.accept(new AdError(4001, "广告位ID为空"));
            } else {
                onAd.run();
            }
        }, 300);
    }

    /** The plain view an ad shows. */
    public static TextView adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC333333);
        view.setPadding(16, 8, 16, 8);
        return view;
    }
}
