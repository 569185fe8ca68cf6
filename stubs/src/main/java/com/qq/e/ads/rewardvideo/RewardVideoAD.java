// Stand-in of the GDT ad SDK's reward video: a plain full-screen ad view that plays five seconds, rewards, and closes on a tap.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Collections;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;

    /**
     * volumeOn is ignored here, while the real SDK uses it to choose whether the video starts with
     * sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.load(posId, listener::onError, () -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        TextView video = GDTAdSdk.adView(context, "激励视频广告播放中");
        video.setOnClickListener(v -> listener.onADClick());
        root.addView(video, new FrameLayout.LayoutParams(-1, -1));
        listener.onADShow();
        listener.onADExpose();
        // A fixed 5000 ms timer stands in for playback, as no video is played.
        GDTAdSdk.HANDLER.postDelayed(() -> {
            listener.onReward(Collections.<String, Object>singletonMap("posId", posId));
            listener.onVideoComplete();
            video.setText("奖励已发放，点击关闭");
            video.setOnClickListener(v -> {
                root.removeView(video);
                listener.onADClose();
            });
        }, 5000);
    }
}
