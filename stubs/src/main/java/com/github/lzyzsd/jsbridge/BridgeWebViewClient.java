// Replacement of com.github.lzyzsd.jsbridge (JsBridge): takes the bridge's messages and installs its page script.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mWebView.receive(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mWebView.evaluateJavascript(BridgeWebView.SCRIPT, null);
    }
}
