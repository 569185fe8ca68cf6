/*
 * Process-wide singleton that turns ADConfig entries into channel SDK start-up and turns lists of
 * ADParam slots into a linked chain of GDTADProvider objects. init has to run before any request
 * so that the channel's SDK is started. Each get*AD call builds a fresh chain from its params and
 * starts the request on the head, passing the caller's callback along. After that, fallback
 * happens inside the providers themselves. Only the "gdt" channel is recognised. Slots or configs
 * naming any other channel are logged and skipped.
 */
package com.dorrilor.adcore;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrilor.adcore.base.ADCallback;
import com.dorrilor.adcore.base.IADProvider;
import com.dorrilor.adcore.bean.ADConfig;
import com.dorrilor.adcore.bean.ADParam;
import com.dorrilor.adcore.impl.gdt.GDTADInitialize;
import com.dorrilor.adcore.impl.gdt.GDTADProvider;
import com.dorrilor.adcore.utils.ADLog;

import java.util.List;

/**
 * Starts the channels' SDKs and runs each ad request through the providers of its slots, in list
 * order: each provider falls back to the next one.
 */
public class ADManager {
    /**
     * Matched with equals on this constant, so the check is case-sensitive and a null channel
     * simply counts as unknown.
     */
    private static final String CHANNEL_GDT = "gdt";
    private static final ADManager INSTANCE = new ADManager();

    public static ADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts one channel per config in list order, so a repeated gdt config runs GDTADInitialize
     * again; a null list throws from the for-each.
     */
    public void init(Context context, List<ADConfig> configs) {
        for (ADConfig config : configs) {
            if (CHANNEL_GDT.equals(config.getAdChannel())) {
                new GDTADInitialize().init(context, config.getAppId(), config.getAppKey());
            } else {
                ADLog.e("ADManager: unknown channel " + config.getAdChannel());
            }
        }
    }

    public void getRewardVideoAD(AppCompatActivity activity, List<? extends ADParam> params, ADCallback callback) {
        IADProvider provider = chain(params, callback);
        // A null chain means chain has already reported the error to the callback, so nothing more
        // runs here; the same holds in the two methods below.
        if (provider != null) {
            provider.getRewardVideoAD(activity, callback);
        }
    }

    public void getSplashAD(AppCompatActivity activity, List<? extends ADParam> params, ADCallback callback) {
        IADProvider provider = chain(params, callback);
        if (provider != null) {
            provider.getSplashAD(activity, callback);
        }
    }

    public void getNativeExpressAD(AppCompatActivity activity, List<? extends ADParam> params, ADCallback callback) {
        IADProvider provider = chain(params, callback);
        if (provider != null) {
            provider.getNativeExpressAD(activity, callback);
        }
    }

    /** Links one provider per slot along nextADProvider; with none, reports the error instead. */
    private IADProvider chain(List<? extends ADParam> params, ADCallback callback) {
        // head is what the caller starts; tail lets each new provider be appended in one step, so
        // slots [gdt A, other B, gdt C] give the chain A -> C.
        IADProvider head = null;
        IADProvider tail = null;
        for (ADParam param : params) {
            if (!CHANNEL_GDT.equals(param.getAdChannel())) {
                ADLog.e("ADManager: unknown channel " + param.getAdChannel());
                continue;
            }
            IADProvider provider = new GDTADProvider(param);
            if (tail == null) {
                head = provider;
            } else {
                tail.nextADProvider = provider;
            }
            tail = provider;
        }
        // Reached with an empty list or with only unknown channels; code -1 goes to the callback,
        // and a null callback makes this case silent.
        if (head == null && callback != null) {
            callback.onError(-1, "没有可用的广告位");
        }
        return head;
    }
}
