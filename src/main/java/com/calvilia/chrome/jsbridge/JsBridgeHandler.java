/*
 * Exposes three native handlers to the page loaded in a BridgeWebView, and lets native code call
 * handlers on the page. The constructor stores the activity and web view and registers the
 * handlers at once, so the bridge can answer as soon as the object exists. Token and user id are
 * read from the LoginUtils singleton on every call, so each reply reflects the login state at that
 * moment. callH5 passes a function name, payload and callback unchanged to the web view's
 * callHandler.
 */
package com.calvilia.chrome.jsbridge;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsBridgeHandler {

    private AppCompatActivity mActivity;
    private BridgeWebView mBridgeWebView ;


    public JsBridgeHandler(AppCompatActivity activity, BridgeWebView bridgeWebView) {
        mActivity = activity;
        mBridgeWebView = bridgeWebView;
        init();
    }

    /**
     * The registered names are the strings page scripts use to call in, so renaming one breaks the
     * matching script call.
     */
    private void init() {
        mBridgeWebView.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(LoginUtils.get().getToken());
            }
        });
        mBridgeWebView.registerHandler("getUserName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The incoming data is ignored, and the reply is the JSON text {"result":2}, built
                // from a HashMap wrapped in a JSONObject.
                Map<String, Object> map = new HashMap<>();
                map.put("result", 2);
                JSONObject jsonObject = new JSONObject(map);
                function.onCallBack(jsonObject.toString());
            }
        });
        mBridgeWebView.registerHandler("getUserId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                UserInfo userInfo = LoginUtils.get().getUserInfo();
                // When no UserInfo is stored, the page receives an empty string instead of null.
                function.onCallBack(userInfo == null ? "" : userInfo.getUserId());
            }
        });
    }
    public void callH5(String funcName , String data, CallBackFunction function) {
        mBridgeWebView.callHandler(funcName, data, function);
    }
}
