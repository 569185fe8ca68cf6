/*
 * Loads and shows GDT reward video, banner, native express and splash ads for an activity,
 * reporting SDK listener events to an ADCallback. Each request stores the activity and callback in
 * shared fields. The reward, banner and splash requests also start a timer that their load,
 * failure and close events cancel. Most load and failure handlers return early when isTimeout is
 * set, and a successful load sets isInterrupt. Failures can pass the activity and callback on to
 * nextADProvider, forming a fallback chain; otherwise they report an error code. Banner and native
 * views are kept in fields and destroyed through lifecycle observers when the activity is
 * destroyed.
 */
package com.dorrilor.adcore.impl.gdt;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.dorrilor.adcore.base.ADCallback;
import com.dorrilor.adcore.base.ADLifecycleObserver;
import com.dorrilor.adcore.base.IADProvider;
import com.dorrilor.adcore.bean.ADParam;
import com.dorrilor.adcore.bean.NativeExpressADParam;
import com.dorrilor.adcore.bean.SplashADParam;
import com.dorrilor.adcore.utils.ADLog;

import java.util.List;
import java.util.Map;

public class GDTADProvider extends IADProvider {
    private static final String TAG = "GDTADProvider";
    /**
     * Current reward video request; the listener calls showAD on this field, which is assigned
     * before loadAD runs.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Banner of the latest getBannerAD call; the lifecycle observers read this field at destroy
     * time, so they destroy whichever banner is current then.
     */
    private UnifiedBannerView bannerView;
    /**
     * Field read by the native lifecycle observer when the activity is destroyed.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Set by the reward onADLoad and by the native onADLoaded; with isAdCached it decides when the
     * reward video is shown.
     */
    private boolean isAdLoaded = false;
    /**
     * Set by onVideoCached; the reward video is shown only once both this flag and isAdLoaded are
     * true, by whichever event arrives second.
     */
    private boolean isAdCached = false;
    public GDTADProvider(ADParam adParam) {
        super(adParam);
    }

    /**
     * Requests a reward video that shows itself as soon as the SDK has reported both that the ad
     * is loaded and that its video is cached, in either order.
     */
    @Override
    public void getRewardVideoAD(AppCompatActivity activity, ADCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // Both flags are cleared so that state left by an earlier request on this provider cannot
        // trigger an early showAD.
        isAdLoaded = false;
        isAdCached = false;

        mTimerHelper.startTimer();
        rewardVideoAD = new RewardVideoAD(activity, mADParam.getPosId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                ADLog.d("GDTADProvider:: onADLoad: ");
                mTimerHelper.cancelTimer();
                // A request that has already timed out ignores late results, so it neither shows
                // the ad nor reports onADLoaded.
                if (isTimeout) {
                    return;
                }

                isInterrupt = true;
                isAdLoaded = true;
                // Example: onVideoCached arrives first while isAdLoaded is false, so it only sets
                // isAdCached; the later onADLoad sees isAdCached true and shows the ad here.
                if(isAdCached){
                    rewardVideoAD.showAD();
                }
                // Load and cache events report through the field mCallback, which a later request
                // on this provider overwrites, while the other events use the callback parameter
                // captured for this request.
                mCallback.onADLoaded();
            }

            @Override
            public void onVideoCached() {
                ADLog.d("GDTADProvider:: onVideoCached: ");

                mTimerHelper.cancelTimer();
                if (isTimeout) {
                    return;
                }
                isAdCached = true;
                isInterrupt = true;
                // Shows only if onADLoad has already run; otherwise onADLoad shows the ad when it
                // arrives.
                if(isAdLoaded){
                    rewardVideoAD.showAD();
                }

                mCallback.onVideoCached();
            }

            @Override
            public void onADShow() {
                ADLog.d("GDTADProvider:: onADShow: ");
                // Playback events are forwarded only while isCanCallback() returns true and a
                // callback exists.
                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onADShow();
                    }
                }
            }

            @Override
            public void onADExpose() {
                ADLog.d("GDTADProvider:: onADExpose: ");
                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onADExpose();
                    }
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                ADLog.d("GDTADProvider:: onReward: map:" + map);

                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onReward();
                    }
                }
            }

            @Override
            public void onADClick() {
                ADLog.d("GDTADProvider:: onADClick: ");

                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onADClick();
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                ADLog.d("GDTADProvider:: onVideoComplete: ");
                mTimerHelper.cancelTimer();
                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onADClose() {
                ADLog.d("GDTADProvider:: onADClose: ");
                mTimerHelper.cancelTimer();
                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onADClose();
                    }
                }
            }

            @Override
            public void onError(AdError adError) {
                ADLog.d("GDTADProvider:: onError -->" + adError.getErrorMsg());

                mTimerHelper.cancelTimer();
                if (isTimeout) {
                    return;
                }
                // Falls back to nextADProvider only when isCanCallback() is false and a next
                // provider exists; otherwise the callback gets the fixed code 10001, and the SDK
                // message is only logged.
                if (isCanCallback() || nextADProvider == null) {
                    if (callback != null) {
                        callback.onError(10001, "广告错误");
                    }
                } else {
                    nextADProvider.getRewardVideoAD(activity, callback);
                }

            }
        }, true);
        rewardVideoAD.loadAD();
    }

    /**
     * Loads a banner into the param's container and treats receiving it as showing it.
     */
    @Override
    public void getBannerAD(AppCompatActivity activity, ADCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mTimerHelper.startTimer();
        // The banner of an earlier request on this provider is destroyed before it is replaced.
        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(activity, mADParam.getPosId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                ADLog.e("GDTADProvider:: adError--->" + adError);
                mTimerHelper.cancelTimer();
                if (isTimeout) {
                    return;
                }
                // A banner failure before timeout falls back whenever a next provider exists;
                // otherwise the callback gets code 10001 with the SDK error message.
                if (nextADProvider != null) {
                    nextADProvider.getBannerAD(activity, callback);
                }else if(callback!=null){
                    callback.onError(10001, adError.getErrorMsg());
                }
            }

            @Override
            public void onADReceive() {
                mTimerHelper.cancelTimer();
                ADLog.e("GDTADProvider:: onADReceive--->");

                if (isTimeout) {
                    return;
                }
                isInterrupt = true;


                // The container is cleared first so this banner alone fills it, and onADShow is
                // reported on receipt, before any exposure event.
                if (mADParam.getContainer() != null) {
                    mADParam.getContainer().removeAllViews();
                    mADParam.getContainer().addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    if(callback!=null){
                        callback.onADShow();
                    }                }else{
                    if(callback!=null){
                        // A missing container is reported with code -20 even though the ad itself
                        // was received.
                        callback.onError(-20, "Banner AD ViewGroup container is null reference ");
                    }
                }


            }

            @Override
            public void onADExposure() {
                ADLog.e("GDTADProvider:: onADExposure--->");
                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onADExpose();
                    }
                }
            }

            @Override
            public void onADClosed() {
                mTimerHelper.cancelTimer();
                ADLog.e("GDTADProvider:: onADClosed--->");
                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onADClose();
                    }
                }

            }

            @Override
            public void onADClicked() {
                ADLog.e("GDTADProvider:: onADClicked--->");
                if (isCanCallback()) {
                    if (callback != null) {
                        callback.onADClick();
                    }
                }
            }

            @Override
            public void onADLeftApplication() {
                ADLog.e("GDTADProvider:: onADLeftApplication--->");
            }

            @Override
            public void onADOpenOverlay() {
                ADLog.e("GDTADProvider:: onADOpenOverlay--->");

            }

            @Override
            public void onADCloseOverlay() {
                mTimerHelper.cancelTimer();

                ADLog.e("GDTADProvider:: onADCloseOverlay--->");
            }
        });
        // Each call registers another observer, and each one destroys whichever bannerView the
        // field holds when the activity is destroyed.
        mActivity.getLifecycle().addObserver(new ADLifecycleObserver() {
            @Override
            public void onDestroy() {
                if (bannerView != null) {
                    bannerView.destroy();
                }
            }
        });
        // Loading starts only after the listener and observer are in place.
        bannerView.loadAD();

    }

    @Override
    public void getInsertAD(AppCompatActivity activity, ADCallback callback) {

    }

    /**
     * Requests one native express ad, renders its view and places it in the param's container.
     */
    @Override
    public void getNativeExpressAD(AppCompatActivity activity, ADCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;

        NativeExpressADParam expressParam;
        // A plain ADParam is wrapped by constructing a NativeExpressADParam from it, so the width
        // and height getters are available.
        if (this.mADParam instanceof NativeExpressADParam) {
            expressParam = (NativeExpressADParam) this.mADParam;
        } else {
            expressParam = new NativeExpressADParam(this.mADParam);
        }

        // Zero means unset: width falls back to MATCH_PARENT and height to WRAP_CONTENT. Example:
        // width 0 and height 300 give ADSize(MATCH_PARENT, 300).
        int ad_view_width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (expressParam.getAdViewWidth() != 0) {
            ad_view_width = expressParam.getAdViewWidth();
        }

        int ad_view_height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (expressParam.getAdViewHeight() != 0) {
            ad_view_height = expressParam.getAdViewHeight();
        }

        // Registered before loading, on every call; it destroys whichever view the field holds
        // when the activity is destroyed.
        this.mActivity.getLifecycle().addObserver(new ADLifecycleObserver() {
            @Override
            public void onDestroy() {
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
            }
        });

        // The listener reads the mActivity and mCallback fields rather than the parameters, so a
        // newer request on this provider redirects the callbacks and fallbacks of an older one.
        NativeExpressAD nativeExpressADLoad = new NativeExpressAD(this.mActivity, new ADSize(ad_view_width, ad_view_height), this.mADParam.getPosId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                ADLog.d("GDTADProvider:: onADLoad: ");
                mTimerHelper.cancelTimer();
                if (isTimeout) {
                    return;
                }

                isInterrupt = true;
                isAdLoaded = true;

                // A null or empty list is handled as a failure: it falls back to the next provider
                // or reports code 10001.
                if (list == null || list.isEmpty()) {
                    mTimerHelper.cancelTimer();
                    if (nextADProvider != null) {
                        nextADProvider.getNativeExpressAD(mActivity, mCallback);
                    } else {
                        if (mCallback != null) {
                            mCallback.onError(10001, "广告错误");
                        }
                    }
                } else {
                    // Only the first view is used, matching the single ad requested by loadAD(1). It
                    // replaces, and destroys, the view of an earlier request on this provider.
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                    nativeExpressADView = list.get(0);
                    // render() is called before the view is attached; render success or failure
                    // arrives later through onRenderSuccess or onRenderFail.
                    nativeExpressADView.render();


                    // The order is onADLoaded, then attaching the view and onADShow, or an error
                    // with code -20 when there is no container.
                    if(mCallback!=null){
                        mCallback.onADLoaded();
                    }

                    if (mADParam.getContainer() != null) {
                        mADParam.getContainer().removeAllViews();
                        mADParam.getContainer().addView(nativeExpressADView);
                        if(mCallback!=null){
                            mCallback.onADShow();
                        }
                    }else if(mCallback!=null){
                        mCallback.onError(-20, "NativeExpress AD Container (ViewGroup) is null reference");
                    }



                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (isCanCallback()) {
                    if (mCallback != null) {
                        mCallback.onError(10001, "广告渲染失败");
                    }
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                ADLog.d("GDTADProvider:: onADClick: ");

                // A successful render is reported to the caller as onComplete.
                if (isCanCallback()) {
                    if (mCallback != null) {
                        mCallback.onComplete();
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                ADLog.d("GDTADProvider:: onADClick: ");
                if (isCanCallback()) {
                    if (mCallback != null) {
                        mCallback.onADExpose();
                    }
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                ADLog.d("GDTADProvider:: onADClick: ");
                if (isCanCallback()) {
                    if (mCallback != null) {
                        mCallback.onADClick();
                    }
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (isCanCallback()) {
                    if (mCallback != null) {
                        mCallback.onADClose();
                    }
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                mTimerHelper.cancelTimer();
                // Falls back only when isCanCallback() is false and a next provider exists;
                // otherwise it reports code 10001.
                if (isCanCallback() || nextADProvider == null) {
                    if (mCallback != null) {
                        mCallback.onError(10001, "广告错误");
                    }
                } else {
                    nextADProvider.getNativeExpressAD(mActivity, mCallback);
                }

            }
        });

        // 只请求 1 条广告，成功时 list 数量为 1
        nativeExpressADLoad.loadAD(1);
    }

    /**
     * Fetches a splash ad and shows it directly in the param's container; the request is made only
     * when mADParam is a SplashADParam.
     */
    @Override
    public void getSplashAD(AppCompatActivity activity, ADCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mTimerHelper.startTimer();
        ADLog.e("GDTADProvider<======getSplashAD====>");

        if(mADParam instanceof SplashADParam){
            SplashAD splashAD = new SplashAD(activity, mADParam.getPosId(), new SplashADListener() {


                @Override
                public void onADDismissed() {
                    ADLog.e("GDTADProvider onADDismissed");
                    mTimerHelper.cancelTimer();

                    if (isCanCallback()) {
                        if (callback != null) {
                            callback.onADClose();
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    ADLog.e("GDTADProvider onNoAD: errorCode： " + adError.getErrorCode() + " ====message：" + adError.getErrorMsg());
                    mTimerHelper.cancelTimer();
                    if (isTimeout) {
                        return;
                    }
                    // A failure before timeout falls back whenever a next provider exists;
                    // otherwise the callback gets code 10001 with the SDK error message.
                    if (nextADProvider != null) {
                        nextADProvider.getSplashAD(activity, callback);
                    }else if(callback!=null){
                        callback.onError(10001, adError.getErrorMsg() );
                    }
                }

                @Override
                public void onADPresent() {
                    // Presentation is only logged; the caller is told of display through
                    // onADExposure.
                    ADLog.e("GDTADProvider onADPresent");

                }

                @Override
                public void onADClicked() {
                    ADLog.e("GDTADProvider onADClicked");
                    if (isCanCallback()) {
                        if (callback != null) {
                            callback.onADClick();
                        }
                    }
                }

                @Override
                public void onADTick(long time) {
                    ADLog.e("GDTADProvider onADTick: time: " + time);

                    // The time value from the SDK is passed to the callback unchanged.
                    if (isCanCallback()) {
                        if (callback != null) {
                            callback.onADTick(time);
                        }
                    }
                }

                @Override
                public void onADExposure() {
                    ADLog.e("GDTADProvider onADExposure");
                    // Exposure is forwarded whenever a callback exists, without the
                    // isCanCallback() check that the other splash events use.
                    if (callback != null) {
                        callback.onADExpose();
                    }
                }

                @Override
                public void onADLoaded(long time) {
                    ADLog.e("GDTADProvider onADLoaded：time： " + time);

                    mTimerHelper.cancelTimer();
                    if (isTimeout) {
                        return;
                    }
                    // A timely load marks the request as interrupted and reports onADLoaded;
                    // showing is left to fetchAndShowIn.
                    isInterrupt = true;

                    if(callback!=null){
                        callback.onADLoaded();
                    }
                }
            });

            // fetchAndShowIn both loads the ad and displays it in the container, so no separate
            // show call follows.
            splashAD.fetchAndShowIn(mADParam.getContainer());
        }
    }
}
