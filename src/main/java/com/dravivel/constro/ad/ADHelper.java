/*
 * Holds the app-wide ad state: a server-side switch that decides whether ads show, plus channel
 * configs and placement params read from the bundled adparams.json asset. initADData first fetches
 * the switch through initADConfig, then loads the asset, hands the channel list to ADManager and
 * marks itself initialised; later calls answer from that cached state. The show methods filter the
 * cached params by ad type and the caller's tag and pass the matches to ADManager. When the switch
 * is off they fall back instead: reward reports an error, splash goes straight to MainActivity,
 * and express hides its container. initADData therefore has to finish before any show call can
 * show an ad.
 */
package com.dravivel.constro.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.calvilia.common.utils.utils.AssetsUtil;
import com.calvilia.common.widget.utils.XDisplayHelper;
import com.calvilia.xhttp.callback.StringCallBack;
import com.calvilia.xhttp.exception.HttpError;
import com.calvilia.xlog.XLog;
import com.dorrilor.adcore.ADManager;
import com.dorrilor.adcore.base.ADCallback;
import com.dorrilor.adcore.bean.ADConfig;
import com.dorrilor.adcore.bean.ADParam;
import com.dorrilor.adcore.bean.NativeExpressADParam;
import com.dorrilor.adcore.bean.SplashADParam;
import com.dravivel.constro.MainActivity;
import com.elremex.constellation.base.api.BaseApi;

import java.util.ArrayList;
import java.util.List;

public class ADHelper {

    /**
     * Set only by init; getApplication returns null until init has been called.
     */
    private Application mApplication;

    public Application getApplication() {
        return mApplication;
    }

    public void init(Application application) {
        this.mApplication = application;
    }

    /**
     * Channel entries (channel, app id, app key) and placement entries (tag, channel, type,
     * position id) from adparams.json. They are filled only on initADData's success path, appended
     * with addAll, and never cleared in this class.
     */
    private List<ADConfigBean.Data.AdConfigs> mAdConfigs = new ArrayList<>();
    private List<ADConfigBean.Data.AdParams> mAdParams = new ArrayList<>();


    /**
     * Holder idiom: the interface's constant is implicitly static final and is built when Holder
     * is first touched, which is the first getInstance call, so every caller shares one lazily
     * created instance.
     */
    interface Holder {
        ADHelper instance = new ADHelper();
    }

    public static ADHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Stays false until a server reply whose data.adshow equals "true". Once it is true this class
     * never sets it back, because initADConfig returns early before parsing.
     */
    private boolean isShowAd = false;

    public boolean isShowAd() {
        return isShowAd;
    }

    /**
     * Becomes true only at the end of initADData's success path.
     */
    private boolean isInit = false;

    /**
     * Posts with no parameters, parses the reply with Gson into ADConfigBean and hands the switch
     * value to the callback. A network failure only calls onFailed and leaves the switch
     * unchanged.
     */
    public void initADConfig(OnInitCallback callback) {
        BaseApi.post("http://203.0.113.10:8098/app/TAppAdInfoC/list", null, new StringCallBack() {
            @Override
            public void onSuccess(int code, String result) {
                XLog.d("HttpHelper AdHelper==> post》 result:" + result);
                // Once the switch is on, later replies are not parsed and cannot turn it off; the
                // caller is simply told true.
                if (isShowAd) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                    return;
                }
                ADConfigBean adConfigBean = new Gson().fromJson(result, ADConfigBean.class);
                // A reply that parses to null or lacks data leaves the switch as it was. The
                // callback still gets onSuccess with false, so "ads off" is reported as success,
                // not failure.
                if (adConfigBean != null && adConfigBean.getData() != null) {
                    isShowAd = "true".equals(adConfigBean.getData().getAdshow());
                }
                if (callback != null) {
                    callback.onSuccess(isShowAd);
                }
            }

            @Override
            public void onFailure(HttpError e) {
                XLog.d("HttpHelper AdHelper==> post》error :" + e.getLocalizedMessage());
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * After a successful first run, calls return the cached answer. They report onSuccess(true)
     * only when the switch is on and both lists are non-empty, otherwise onFailed. For example, if
     * the first run ended with the switch off, every later call gets onFailed.
     */
    public void initADData(final Context context, final OnInitCallback callback) throws RuntimeException {
        if (isInit) {
            if (isShowAd && mAdConfigs.size() > 0 && mAdParams.size() > 0) {
                if (callback != null)
                    callback.onSuccess(true);
            } else {
                if (callback != null)
                    callback.onFailed();
            }
            return;
        }
        // The asset is read only after the server answers successfully, whatever the switch value.
        // On failure isInit stays false, so the next call runs the whole sequence again.
        initADConfig(new OnInitCallback() {
            @Override
            public void onSuccess(boolean isShowAd) {
                String json = AssetsUtil.getStringFromAssets(context, "adparams.json");
                XLog.d("HttpHelper ADHelper--> params.json==》" + json);
                // The asset uses the same ADConfigBean shape as the server reply, but here its
                // adConfigs and adParams lists are what is used.
                ADConfigBean appConfigBean = new Gson().fromJson(json, ADConfigBean.class);
                XLog.d("HttpHelper ADHelper--> appConfigBean==》" + appConfigBean);
                if (appConfigBean != null && appConfigBean.getData() != null) {
                    mAdConfigs.addAll(appConfigBean.getData().getAdConfigs());
                    mAdParams.addAll(appConfigBean.getData().getAdParams());
                }
                // Each channel entry becomes an ADConfig of channel, app id and key, the form
                // ADManager.init takes.
                List<ADConfig> list = new ArrayList<>();
                for (ADConfigBean.Data.AdConfigs configs : mAdConfigs) {
                    list.add(new ADConfig(configs.getAdchannel(), configs.getAppid(), configs.getAppkey()));
                }
                /**
                 * 初始化广告
                 */
                ADManager.getInstance().init(context.getApplicationContext(), list);
                if (null != callback) {
                    callback.onSuccess(isShowAd);
                }
                // Set only after the manager is set up, so later calls take the cached branch at
                // the top.
                isInit = true;
            }

            @Override
            public void onFailed() {
                if (null != callback) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * With the switch off, the caller gets onError with code -10 and nothing is requested.
     * Otherwise only entries whose adtype is the decimal text of ADParam.TYPE_REWARD and whose tag
     * equals key are kept; adtype is then parsed back to an int. If nothing matches, an empty list
     * is still handed to ADManager.
     */
    public void showRewardAD(AppCompatActivity activity, final String key, final ADCallback adCallback) {
        if (!isShowAd) {
            if (adCallback != null) {
                adCallback.onError(-10, "广告开关已关闭");
            }
            return;
        }
        List<ADParam> rewardItems = new ArrayList<>();
        for (ADConfigBean.Data.AdParams adParams : mAdParams) {
            if (String.valueOf(ADParam.TYPE_REWARD).equals(adParams.getAdtype()) && TextUtils.equals(key, adParams.getAdtag())) {
                rewardItems.add(new ADParam(adParams.getAdtag(), adParams.getAdchannel(), Integer.parseInt(adParams.getAdtype()), adParams.getPosid()));
            }
        }

        // Each event first runs the base handler, then is forwarded to the caller's callback when
        // one was given.
        ADManager.getInstance().getRewardVideoAD(activity, rewardItems, new ADCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                if (adCallback != null) {
                    adCallback.onComplete();
                }
            }

            @Override
            public void onReward() {
                super.onReward();
                if (adCallback != null) {
                    adCallback.onReward();
                }
            }

            @Override
            public void onADSkip() {
                super.onADSkip();
                if (adCallback != null) {
                    adCallback.onADSkip();
                }
            }

            @Override
            public void onADClick() {
                super.onADClick();
                if (adCallback != null) {
                    adCallback.onADClick();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                if (adCallback != null) {
                    adCallback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onADClose() {
                super.onADClose();
                if (adCallback != null) {
                    adCallback.onADClose();
                }
            }
        });
    }

    /**
     * With the switch off, MainActivity opens and this activity finishes at once, so a splash
     * screen never waits on ads. Matching entries carry the container, skip view and fetch delay
     * into each SplashADParam.
     */
    public void showSplashAD(AppCompatActivity activity, String key, ViewGroup container, final View skipContainer, final int fetchDelay) {
        if (!isShowAd) {
            startMain(activity);
            XLog.d("广告未开启");
            return;
        }
        List<SplashADParam> items = new ArrayList<>();
        for (ADConfigBean.Data.AdParams adParams : mAdParams) {
            if (String.valueOf(ADParam.TYPE_SPLASH).equals(adParams.getAdtype()) && TextUtils.equals(key, adParams.getAdtag())) {
                items.add(new SplashADParam(adParams.getAdtag(), adParams.getAdchannel(),
                        Integer.parseInt(adParams.getAdtype()), adParams.getPosid(),
                        container, skipContainer, fetchDelay));
            }
        }
        // Error, skip, complete and close all lead to startMain, so each ending of the splash ad
        // moves on to the main screen.
        ADManager.getInstance().getSplashAD(activity, items, new ADCallback() {
            @Override
            public void onADTick(long millisUntilFinished) {
                super.onADTick(millisUntilFinished);
                XLog.d("onADTick time: " + millisUntilFinished);
                XLog.d("onADTick fetchDelay: " + fetchDelay);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                XLog.d("onError: msg:" + errorMessage);
                startMain(activity);
            }

            @Override
            public void onADSkip() {
                super.onADSkip();
                XLog.d("onADSkip");
                startMain(activity);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                XLog.d("onComplete");
                startMain(activity);
            }

            @Override
            public void onADShow() {
                super.onADShow();
                // skipContainer is used without a null check, so callers must pass a view here.
                skipContainer.setVisibility(View.GONE);
            }

            @Override
            public void onADClose() {
                super.onADClose();
                XLog.d("onADClose");
                startMain(activity);
            }
        });
    }

    /**
     * With the switch off, the container is hidden so no empty space is left for the ad. Each
     * matching entry asks for one ad sized 300x150 dp, converted to pixels for this activity, and
     * rendered into the given container.
     */
    public void showExpressAD(AppCompatActivity activity, String key, ViewGroup container) {
        if (!isShowAd) {
            container.setVisibility(View.GONE);
            return;
        }

        List<ADParam> items = new ArrayList<>();

        for (ADConfigBean.Data.AdParams adParams : mAdParams) {
            if (String.valueOf(ADParam.TYPE_EXPRESS).equals(adParams.getAdtype()) && TextUtils.equals(key, adParams.getAdtag())) {
                NativeExpressADParam nativeExpressADParam = new NativeExpressADParam();
                nativeExpressADParam.setAdViewHeight(XDisplayHelper.dp2px(activity, 150));
                nativeExpressADParam.setAdViewWidth(XDisplayHelper.dp2px(activity, 300));
                nativeExpressADParam.setCount(1);
                nativeExpressADParam.setAdChannel(adParams.getAdchannel());
                nativeExpressADParam.setAdType(ADParam.TYPE_EXPRESS);
                nativeExpressADParam.setContainer(container);
                nativeExpressADParam.setPosId(adParams.getPosid());
                items.add(nativeExpressADParam);
            }
        }

        // Every override only calls the base handler, so none of these events reach the caller.
        ADManager.getInstance().getNativeExpressAD(activity, items, new ADCallback() {
            @Override
            public void onADClick() {
                super.onADClick();
            }

            @Override
            public void onADLoaded() {
                super.onADLoaded();
            }

            @Override
            public void onADShow() {
                super.onADShow();
            }

            @Override
            public void onADExpose() {
                super.onADExpose();
            }

            @Override
            public void onADClose() {
                super.onADClose();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Finishing after the start drops this activity from the back stack, so Back from MainActivity
     * does not return to it.
     */
    private void startMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * onSuccess carries the current switch value; onFailed means the server request failed.
     */
    public interface OnInitCallback {

        void onSuccess(boolean isShowAd);

        void onFailed();
    }
}
