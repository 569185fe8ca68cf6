package com.calvilia.chrome.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The app's one page cache; init builds it once, later calls keep the first (one OkHttp cache per directory).
 */
public class WebViewCacheManager {
    private static final WebViewCacheManager INSTANCE = new WebViewCacheManager();
    private WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        if (mInterceptor == null) mInterceptor = builder.build();
    }

    /** Lets the navigation pass; only notes the page for the cache's requests. */
    public void loadUrl(WebView webView, String url) {
        mInterceptor.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return request.getMethod().equals("GET") ? interceptRequest(request.getUrl().toString()) : null;
    }

    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor.interceptRequest(url);
    }
}
