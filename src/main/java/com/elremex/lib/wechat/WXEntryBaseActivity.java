/*
 * Receives WeChat callbacks for this app and turns login and bind results into an in-app
 * broadcast. onCreate takes the API handle, app id and secret from the WeChatUtils singleton,
 * registers the app, and hands the launch intent to the SDK, which then calls onReq or onResp.
 * onNewIntent does the same for later intents. On a successful login or bind, requestUserInfo
 * swaps the auth code for a token, fetches the profile, and adds it to a prepared intent before
 * broadcasting it. Both onReq and onResp end by finishing the activity.
 */
package com.elremex.lib.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvilia.xhttp.HttpHelper;
import com.calvilia.xhttp.callback.StringCallBack;
import com.calvilia.xhttp.exception.HttpError;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elremex.base.utils.EasyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryBaseActivity.class.getSimpleName();

    private IWXAPI api;
    /**
     * Both start empty and are overwritten in onCreate. APP_SECRET is read only in
     * requestUserInfo, as the secret parameter of the token request.
     */
    private String APP_ID = "";
    private String APP_SECRET = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyLog.d(TAG, "onCreate");
        api = WeChatUtils.getInstance(this).getWxApi();
        APP_ID = WeChatUtils.getInstance(this).getWxAppId();
        APP_SECRET = WeChatUtils.getInstance(this).getWxAppSecret();
        // Runs after the three fields are set, because registerApp uses APP_ID and handleIntent
        // needs api.
        regToWx();
    }


    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EasyLog.d(TAG, "onNewIntent");
        // setIntent makes later getIntent calls return this intent instead of the launch one;
        // handleIntent then parses it and calls onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EasyLog.d(TAG, "onDestroy");
    }

    @Override
    public void onReq(BaseReq req) {
        EasyLog.d(TAG, "req:" + req);
        // Incoming requests are only logged; the activity closes right away.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        EasyLog.d(TAG, "resp.resp errorCode:" + resp.errCode);
        EasyLog.d(TAG, "resp.resp errorStr:" + resp.errStr);
        EasyLog.d(TAG, "resp.resp transaction:" + resp.transaction);
        EasyLog.d(TAG, "resp.resp openId:" + resp.openId);
        // transaction is the tag set on the outgoing request and picks which flow this response
        // belongs to. On success, a null tag leads only to logging.
        String transaction = resp.transaction;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                EasyLog.d(TAG, "Success");
                EasyLog.d(TAG, "transaction:" + transaction);
                if (transaction != null) {
                    // A successful share only logs; no broadcast is sent for it.
                    if (transaction.equals("share_weixin")) {
                        EasyLog.d(TAG, "onResp--> ERR_OK: complete share Wechat  http request");

                    } else if (transaction.equals("bind_weixin")) {
                        //微信绑定
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        // The cast above assumes a bind_weixin tag only comes back on an auth
                        // response. The code here is the authorization code that requestUserInfo
                        // exchanges for a token.
                        String code = authResp.code;
                        String language = authResp.lang;
                        // The intent is filled with success fields now. requestUserInfo adds the
                        // profile extras and sends it only after both requests succeed; otherwise
                        // it sends a new failure intent instead.
                        Intent intent = makeIntent(code, authResp.state,
                                language, "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_OK, "Success");
                        requestUserInfo(code, intent);
                    } else if (transaction.equals("login_weixin")) {
                        //微信登录
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        String code = authResp.code;
                        String language = authResp.lang;
                        String state = authResp.state;
                        EasyLog.d("state:" + state);
                        EasyLog.d("code:" + code);
                        EasyLog.d("language:" + language);

                        Intent intent = makeIntent(code, state, language, "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_OK, "Success");
                        requestUserInfo(code, intent);
                    }
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EasyLog.d(TAG, "User canceled");
                // Failures are broadcast only for the login_weixin tag, so a cancelled bind or
                // share just finishes. Putting the literal first keeps a null transaction from
                // throwing.
                if ("login_weixin".equals(transaction)) {
                    sendBroadcast(makeIntent("", "", "", "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_USER_CANCEL, "User canceled"));
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                EasyLog.d(TAG, "Auth denied");
                if ("login_weixin".equals(transaction)) {
                    sendBroadcast(makeIntent("", "",
                            "", "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_AUTH_DENIED, "Auth denied"));
                }
                break;
            // ERR_BAN is broadcast with the ERR_AUTH_DENIED code, as is the default branch, so
            // only the message tells these cases apart.
            case BaseResp.ErrCode.ERR_BAN:
                EasyLog.d(TAG, "The APK signature is not consistent with the WeChat background configuration signature");
                if ("login_weixin".equals(transaction)) {
                    sendBroadcast(makeIntent("", "",
                            "", "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_AUTH_DENIED, "The APK signature is not consistent with the WeChat background configuration signature"));
                }
                break;
            default:
                EasyLog.d(TAG, "Unknow error");
                if ("login_weixin".equals(transaction)) {
                    sendBroadcast(makeIntent("", "", "", "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_AUTH_DENIED, "Unknow error"));
                }
                break;
        }
        // Reached for every errCode. On success, the requests started by requestUserInfo keep
        // running and broadcast from their callbacks after this.
        finish();
    }

    /**
     * @param code 微信授权码 code
     */
    private void requestUserInfo(String code, Intent intent) {

        // Makes two chained GETs. The authorization code, app id and secret are exchanged at the
        // WeChat OAuth token endpoint, then the returned access_token and openid fetch the user's
        // profile. Any HTTP failure or JSON error at either step sends a failure broadcast with
        // ERR_AUTH_DENIED and the error's message instead of the prepared intent.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("secret", APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
        HttpHelper.get(url).params(params)
                .execute(new StringCallBack() {
                    @Override
                    public void onSuccess(int requestCode, String jsonStr) {

                        EasyLog.d("requestUserInfo: status:" + requestCode);
                        try {
                            JSONObject object = new JSONObject(jsonStr);
                            // getString throws when a key is missing, so a token reply lacking any
                            // of these fields, such as an error reply, ends in the catch below.
                            final String access_token = object.getString("access_token");//拿到了access_token
                            final String expires_in = object.getString("expires_in");
                            final String refresh_token = object.getString("refresh_token");
                            // The default argument is evaluated first, so a missing openid throws
                            // even when unionid is present. When unionid is absent, unionId falls
                            // back to the openid.
                            final String unionId = object.optString("unionid", object.getString("openid"));
                            final String openId = object.getString("openid");


                            // This inner map shadows the outer one; only the token and openid are
                            // sent to the profile request.
                            Map<String, Object> params = new HashMap<>();
                            params.put("access_token", access_token);
                            params.put("openid", openId);
                            String url = "https://api.weixin.qq.com/sns/userinfo";
                            HttpHelper.get(url).params(params)
                                    .execute(new StringCallBack() {
                                        @Override
                                        public void onSuccess(int statu, String jsonStr) {
                                            try {

                                                EasyLog.d("userinfo : " + jsonStr);
                                                JSONObject object = new JSONObject(jsonStr);

                                                String nickname = object.getString("nickname");
                                                // sex falls back to 0 when absent and is put as a
                                                // string, for example "0".
                                                int sex = object.optInt("sex", 0);
                                                String country = object.getString("country");
                                                String city = object.getString("city");
                                                String province = object.getString("province");
                                                String headimgurl = object.getString("headimgurl");
                                                // Prefers a unionid from the profile, then the one
                                                // from the token step. If neither reply has unionid,
                                                // userId ends up equal to openId.
                                                String userId = object.optString("unionid", unionId);


                                                // These extras go onto the intent built in onResp,
                                                // so code, state, language, flag, errorCode and
                                                // message travel along with the profile.
                                                intent.putExtra("userId", userId);
                                                intent.putExtra("openId", openId);
                                                intent.putExtra("nickname", nickname);
                                                intent.putExtra("avatar", headimgurl);
                                                intent.putExtra("sex", String.valueOf(sex));
                                                intent.putExtra("access_token", access_token);
                                                intent.putExtra("refresh_token", refresh_token);
                                                intent.putExtra("expires_in", expires_in);
                                                intent.putExtra("country", country);
                                                intent.putExtra("province", province);
                                                intent.putExtra("city", city);
                                                sendBroadcast(intent);
                                            } catch (Exception e) {
                                                sendBroadcast(makeIntent("", "", "",
                                                        "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_AUTH_DENIED, e.getMessage()));
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpError error) {
                                            sendBroadcast(makeIntent("", "", "",
                                                    "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_AUTH_DENIED, error.getMessage()));

                                        }
                                    });
                        } catch (Exception e) {
                            sendBroadcast(makeIntent("", "", "",
                                    "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_AUTH_DENIED, e.getMessage()));
                        }

                    }

                    @Override
                    public void onFailure(HttpError error) {
                        sendBroadcast(makeIntent("", "", "",
                                "flag.elremex.auth.wechat.login", BaseResp.ErrCode.ERR_AUTH_DENIED, error.getMessage()));
                    }
                });

    }

    /**
     * The action is the app's package name plus a fixed suffix, and setPackage limits delivery to
     * receivers in this same package. Failure paths pass empty strings for code, state and
     * language.
     */
    private Intent makeIntent(String code, String state, String language, String flag, int errCode, String msg) {
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".action.elremex.wechat.login_or_bind");
        intent.setPackage(getPackageName());
        intent.putExtra("message", msg);
        intent.putExtra("errorCode", errCode);
        intent.putExtra("flag", flag);
        intent.putExtra("state", state);
        intent.putExtra("code", code);
        intent.putExtra("language", language);
        return intent;
    }


    /**
     * registerApp runs before handleIntent so the SDK already has the app id when it parses the
     * launching intent.
     */
    private void regToWx() {
        api.registerApp(APP_ID);
        api.handleIntent(this.getIntent(), this);
    }
}
