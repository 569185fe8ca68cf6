// Small replacement of the OkGo library (com.lzy.okgo): requests run on OkHttp, callbacks on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.base.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    public static final ExecutorService IO = Executors.newCachedThreadPool();
    private Application context;
    private OkHttpClient client;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static <T> Request<T, ?> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T, ?> post(String url) {
        return new Request<>("POST", url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    /** There is no default client: the app's own (HttpHelper.init) is the only one requests use. */
    public OkGo setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        if (client == null) throw new IllegalStateException("OkGo: setOkHttpClient was not called");
        return client;
    }

    public Application getContext() {
        return context;
    }
}
