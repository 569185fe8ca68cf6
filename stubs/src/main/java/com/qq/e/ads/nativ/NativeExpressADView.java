// Stand-in of the GDT ad SDK's native express ad view: renders a plain ad view of the asked size with a close control.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
    }

    /**
     * Adds a fixed text view and always reports render success, where the real SDK renders the
     * content of a fetched ad.
     */
    public void render() {
        GDTAdSdk.HANDLER.post(() -> {
            TextView ad = GDTAdSdk.adView(getContext(), "信息流广告");
            ad.setOnClickListener(v -> listener.onADClicked(this));
            TextView close = GDTAdSdk.adView(getContext(), "关闭");
            close.setOnClickListener(v -> listener.onADClosed(this));
            addView(ad, new LayoutParams(size.width, size.height));
            addView(close, new LayoutParams(-2, -2, Gravity.END));
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
