// Stand-in of the GDT ad SDK's splash ad: a plain ad view in the container for five seconds, with a skip control.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private long left = 5000;
    private TextView skip;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                listener.onADDismissed();
                return;
            }
            skip.setText("跳过 " + left / 1000);
            listener.onADTick(left);
            left -= 1000;
            GDTAdSdk.HANDLER.postDelayed(this, 1000);
        }
    };

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTAdSdk.load(posId, listener::onNoAD, () -> {
            // The expiry is always load time plus 30 minutes here, not a time given by the ad
            // server as in the real SDK.
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            TextView ad = GDTAdSdk.adView(context, "开屏广告");
            ad.setOnClickListener(v -> listener.onADClicked());
            skip = GDTAdSdk.adView(context, "跳过");
            skip.setOnClickListener(v -> {
                if (left > 0) {
                    GDTAdSdk.HANDLER.removeCallbacks(tick);
                    left = 0;
                    tick.run();
                }
            });
            container.removeAllViews();
            container.addView(ad, new FrameLayout.LayoutParams(-1, -1));
            container.addView(skip, new FrameLayout.LayoutParams(-2, -2));
            listener.onADPresent();
            listener.onADExposure();
            tick.run();
        });
    }
}
