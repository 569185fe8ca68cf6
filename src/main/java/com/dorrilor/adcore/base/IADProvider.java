package com.dorrilor.adcore.base;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrilor.adcore.bean.ADParam;
import com.dorrilor.adcore.utils.ADLog;

/**
 * Loads the ad of one slot through one channel. A provider that fails or times out before its
 * ad arrives hands the request on to nextADProvider.
 */
public abstract class IADProvider {
    protected AppCompatActivity mActivity;
    protected ADCallback mCallback;
    protected final ADParam mADParam;
    protected final TimerHelper mTimerHelper = new TimerHelper();
    /** Set when the timer fired first; later answers of the channel are dropped. */
    protected boolean isTimeout;
    /** Set when the channel delivered the ad, which stops the timeout and the fallback. */
    protected boolean isInterrupt;
    public IADProvider nextADProvider;

    public IADProvider(ADParam adParam) {
        mADParam = adParam;
    }

    /** True once this provider's ad is in and the request has not timed out. */
    protected boolean isCanCallback() {
        return isInterrupt && !isTimeout;
    }

    public abstract void getRewardVideoAD(AppCompatActivity activity, ADCallback callback);

    public abstract void getBannerAD(AppCompatActivity activity, ADCallback callback);

    public abstract void getInsertAD(AppCompatActivity activity, ADCallback callback);

    public abstract void getNativeExpressAD(AppCompatActivity activity, ADCallback callback);

    public abstract void getSplashAD(AppCompatActivity activity, ADCallback callback);

    public class TimerHelper {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable timeout = this::onTimeout;

        public void startTimer() {
            handler.postDelayed(timeout, mADParam.getTimeout());
        }

        public void cancelTimer() {
            handler.removeCallbacks(timeout);
        }

        private void onTimeout() {
            ADLog.e("IADProvider timeout: " + mADParam.getPosId());
            isTimeout = true;
            if (nextADProvider == null) {
                if (mCallback != null) {
                    mCallback.onError(-30, "广告请求超时");
                }
                return;
            }
            switch (mADParam.getAdType()) {
                case ADParam.TYPE_REWARD:
                    nextADProvider.getRewardVideoAD(mActivity, mCallback);
                    break;
                case ADParam.TYPE_SPLASH:
                    nextADProvider.getSplashAD(mActivity, mCallback);
                    break;
                case ADParam.TYPE_EXPRESS:
                    nextADProvider.getNativeExpressAD(mActivity, mCallback);
                    break;
                default:
                    nextADProvider.getBannerAD(mActivity, mCallback);
            }
        }
    }
}
