/*
 * Serves WebView GET requests through an OkHttpClient derived from HttpHelper.CLIENT. loadUrl
 * records the current page, which later fetches send as their Referer. interceptRequest uses the
 * MIME type guessed from each url's path to treat it as a page or a static resource. It answers
 * resources from the cache files when OKHttpFile finds them and otherwise fetches over the
 * network. A null answer leaves the request to the WebView.
 */
package com.calvilia.chrome.cache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.calvilia.chrome.cache.utils.OKHttpFile;
import com.calvilia.xhttp.HttpHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the WebView's pages and resources through the app's client (so the setting constro.backend reaches them
 * too), its static resources (scripts, styles, images) from an OkHttp disk cache.
 */
public class WebViewCacheInterceptor {
    private final File mCachePath;
    private final CacheType mCacheType;
    private final boolean mDebug;
    private final OkHttpClient mClient;
    private String mReferer;

    private WebViewCacheInterceptor(Builder b) {
        mCachePath = b.mCachePath;
        mCacheType = b.mCacheType;
        mDebug = b.mDebug;
        // newBuilder keeps the shared client's settings and adds a disk Cache at mCachePath of
        // mCacheSize bytes, plus timeouts in seconds. A timeout never set stays 0, which OkHttp
        // takes as no timeout.
        mClient = HttpHelper.CLIENT.newBuilder().cache(new Cache(mCachePath, b.mCacheSize))
                .connectTimeout(b.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(b.mReadTimeout, TimeUnit.SECONDS).build();
    }

    /** Notes the page being opened; the cache's own requests name it as Referer. */
    public void loadUrl(String url) {
        // Only http(s) urls replace the Referer, so an about: or file: page keeps the last web
        // page.
        if (url.startsWith("http")) mReferer = url;
    }

    /**
     * A fetched answer for an http(s) page, a cached or fetched one for a static resource; null lets the WebView
     * load it itself.
     */
    public WebResourceResponse interceptRequest(String url) {
        // Other schemes such as file:, data: or about: are left to the WebView.
        if (!url.startsWith("http")) return null;
        String path = Uri.parse(url).getPath();
        String mime = path == null ? null : URLConnection.guessContentTypeFromName(path);
        boolean page = mime == null || mime.equals("text/html");
        // Pages skip the direct file lookup but still pass through the client's OkHttp cache under
        // its HTTP rules.
        InputStream in = page ? null : OKHttpFile.getCacheFile(mCachePath, url);
        if (mDebug && !page) Log.d("WebViewCache", mCacheType + (in != null ? " cached " : " network ") + url);
        if (in != null) return new WebResourceResponse(mime, "UTF-8", in);
        Request.Builder request = new Request.Builder().url(url);
        if (mReferer != null) request.header("Referer", mReferer);
        try {
            // execute() blocks the calling thread until the answer arrives.
            Response response = mClient.newCall(request.build()).execute();
            MediaType type = response.body().contentType();
            // A page takes its type from the server's Content-Type. For example, "text/html;
            // charset=utf-8" becomes "text/html" with parameters dropped, and a missing header
            // becomes "text/html". Resources keep the guessed type.
            if (page) mime = type == null ? "text/html" : type.type() + "/" + type.subtype();
            // The response stays open, because the WebView reads the body stream.
            if (response.isSuccessful()) return new WebResourceResponse(mime, "UTF-8", response.body().byteStream());
            // A non-2xx answer such as a 404 is closed and ends in null, as does an IOException
            // such as a timeout.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class Builder {
        private File mCachePath;
        private CacheType mCacheType;
        private long mCacheSize, mConnectTimeout, mReadTimeout;
        private boolean mDebug;

        public Builder(Context context) {
            // The default directory is "webview" under the app's cache dir, and setCachePath
            // replaces it.
            mCachePath = new File(context.getCacheDir(), "webview");
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setCachePath(File path) {
            mCachePath = path;
            return this;
        }

        public Builder setCacheType(CacheType type) {
            mCacheType = type;
            return this;
        }

        public Builder setCacheSize(long bytes) {
            mCacheSize = bytes;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            mConnectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            mReadTimeout = seconds;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
