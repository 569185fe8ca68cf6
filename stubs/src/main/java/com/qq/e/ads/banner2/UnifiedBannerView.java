// Stand-in of the GDT ad SDK's banner view: receives a plain banner ad view with a close control.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // Shows a fixed text view after a short delay, unlike the real SDK, which requests a
        // banner ad from its servers.
        GDTAdSdk.load(posId, listener::onNoAD, () -> {
            TextView ad = GDTAdSdk.adView(getContext(), "横幅广告");
            ad.setOnClickListener(v -> listener.onADClicked());
            TextView close = GDTAdSdk.adView(getContext(), "关闭");
            close.setOnClickListener(v -> {
                removeAllViews();
                listener.onADClosed();
            });
            addView(ad, new LayoutParams(-1, -1));
            addView(close, new LayoutParams(-2, -2, Gravity.END));
            listener.onADReceive();
            GDTAdSdk.HANDLER.post(listener::onADExposure);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
