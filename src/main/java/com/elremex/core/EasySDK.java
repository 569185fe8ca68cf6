/*
 * Singleton that must see init before any login, because init registers the application-level
 * receiver through which login answers arrive. login stores the callback and login type and sends
 * an auth request. onLoginAnswer later consumes that callback exactly once. pay checks that WeChat
 * is installed and then delegates to WXPayHelper, which keeps its own callback. The only shared
 * state is the pending login callback and its type, used by both login and the broadcast handler.
 */
package com.elremex.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.elremex.base.login.LoginCallback;
import com.elremex.base.login.LoginParam;
import com.elremex.base.login.LoginResult;
import com.elremex.base.login.LoginType;
import com.elremex.base.pay.PayCallback;
import com.elremex.base.pay.PayParam;
import com.elremex.base.utils.EasyLog;
import com.elremex.lib.wechat.WeChatUtils;
import com.elremex.pay.wechat.WXPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Login and pay through WeChat. A login answer comes back as the broadcast of the WeChat entry
 * activity (WXEntryBaseActivity); a pay answer through WXPayHelper's callback.
 */
public class EasySDK {
    private static final String TAG = "EasySDK";
    private static final int ERR_NOT_INSTALLED = 1001;
    private static final EasySDK INSTANCE = new EasySDK();
    private LoginCallback loginCallback;
    private LoginType loginType;

    public static EasySDK get() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The action carries the package name as a prefix, so the receiver matches only this app's
        // action string.
        IntentFilter filter = new IntentFilter(context.getPackageName() + ".action.elremex.wechat.login_or_bind");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onLoginAnswer(intent);
            }
        };
        // The flags overload exists from API 26; registering as not exported keeps other apps from
        // delivering this action.
        if (Build.VERSION.SDK_INT >= 26) {
            // Registered on the application context so it outlives any activity. If init is called
            // twice, a second receiver is added, and its delivery finds loginCallback already
            // cleared and returns.
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public void login(Activity activity, LoginParam param, LoginCallback callback) {
        IWXAPI api = WeChatUtils.getInstance(activity).getWxApi();
        // Returns error 1001 before storing anything, so a previously pending callback is left in
        // place.
        if (!api.isWXAppInstalled()) {
            callback.onError(ERR_NOT_INSTALLED, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for profile access, matching the nickname and avatar extras
        // read in onLoginAnswer.
        req.scope = "snsapi_userinfo";
        req.transaction = "login_weixin";
        // Stored before sendReq because the answer can only be matched through this field. A
        // second login before the first answer replaces the first callback, which then never hears
        // back.
        loginCallback = callback;
        loginType = param.getLoginType();
        if (!api.sendReq(req)) {
            // Cleared on a failed send so that a later broadcast does not reach a request that
            // already got error 1002.
            loginCallback = null;
            callback.onError(1002, "微信登录请求发送失败");
        }
    }

    public void pay(Activity activity, PayParam param, PayCallback callback) {
        if (!WeChatUtils.getInstance(activity).getWxApi().isWXAppInstalled()) {
            callback.onError(ERR_NOT_INSTALLED, "未安装微信");
            return;
        }
        WXPayHelper.getInstance(activity).pay(param, callback);
    }

    private void onLoginAnswer(Intent data) {
        // A missing errorCode extra counts as ERR_COMM and is routed to onError.
        int code = data.getIntExtra("errorCode", BaseResp.ErrCode.ERR_COMM);
        EasyLog.d(TAG, "login answer: " + code);
        LoginCallback callback = loginCallback;
        // Answers with no login waiting (a bind) are not ours.
        if (callback == null) {
            return;
        }
        // Cleared before dispatching, so each login gets at most one answer, and a new login
        // started inside the callback keeps its own callback.
        loginCallback = null;
        if (code == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(new LoginResult(data.getStringExtra("userId"), data.getStringExtra("nickname"),
                    data.getStringExtra("avatar"), data.getStringExtra("sex"), data.getStringExtra("country"),
                    data.getStringExtra("province"), data.getStringExtra("city")));
        } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // loginType is whatever the last login set; it is not cleared along with the callback.
            callback.onCancel(loginType);
        } else {
            callback.onError(code, data.getStringExtra("message"));
        }
    }
}
