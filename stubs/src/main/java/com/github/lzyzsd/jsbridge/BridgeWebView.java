// Replacement of com.github.lzyzsd.jsbridge (JsBridge): a WebView whose page and native handlers call each other by name.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String PREFIX = "bridge://msg/";
    // Page side: window.WebViewJavascriptBridge; each message leaves as a bridge:// frame load, answers come back through _dispatch.
    static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "function s(m){var f=document.createElement('iframe');f.style.display='none';f.src='" + PREFIX + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.remove();},0);}"
            + "window.WebViewJavascriptBridge={registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,cb){var m={handlerName:k,data:d};if(cb){m.callbackId='j'+(++n);c[m.callbackId]=cb;}s(m);},"
            + "_dispatch:function(m){if(m.responseId){var cb=c[m.responseId];delete c[m.responseId];if(cb)cb(m.data);return;}"
            + "var f=h[m.handlerName];if(f)f(m.data,function(r){if(m.callbackId)s({responseId:m.callbackId,data:r});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private int mNextId;

    /**
     * Only the Context constructor exists here, so unlike JsBridge's BridgeWebView this one can't
     * be inflated from layout XML. JsBridge's view also sets its own BridgeWebViewClient when
     * built. This one sets none, so page messages arrive only after a BridgeWebViewClient is set
     * on it.
     */
    public BridgeWebView(Context context) {
        super(context);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        mHandlers.put(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        Map<String, Object> m = new HashMap<>();
        m.put("handlerName", name);
        m.put("data", data);
        if (callback != null) {
            String id = "n" + (++mNextId);
            mCallbacks.put(id, callback);
            m.put("callbackId", id);
        }
        send(m);
    }

    private void send(Map<String, Object> message) {
        evaluateJavascript("WebViewJavascriptBridge._dispatch(" + new JSONObject(message) + ")", null);
    }

    /** Handles a message the page sent as a bridge:// url: a call of a native handler or an answer to callHandler. */
    boolean receive(String url) {
        if (!url.startsWith(PREFIX)) return false;
        try {
            JSONObject m = new JSONObject(Uri.decode(url.substring(PREFIX.length())));
            String data = m.isNull("data") ? null : m.getString("data");
            if (m.has("responseId")) {
                CallBackFunction f = mCallbacks.remove(m.getString("responseId"));
                if (f != null) f.onCallBack(data);
                return true;
            }
            BridgeHandler h = mHandlers.get(m.optString("handlerName"));
            String callbackId = m.optString("callbackId", null);
            if (h != null) h.handler(data, answer -> {
                if (callbackId == null) return;
                Map<String, Object> r = new HashMap<>();
                r.put("responseId", callbackId);
                r.put("data", answer);
                send(r);
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
