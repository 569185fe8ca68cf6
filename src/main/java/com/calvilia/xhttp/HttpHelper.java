package com.calvilia.xhttp;

import android.app.Application;

import com.lzy.okgo.OkGo;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Entry point: init once, then HttpHelper.get(url)/post(url) ... .execute(callBack).
 */
public class HttpHelper {

    /** The one OkHttpClient of the app: OkGo (so HttpHelper, downloads and ImageLoader) and the page cache build on it. */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request request = chain.request();
        // -Dconstro.backend=http://host:port sends every request there, keeping path and query.
        String backend = System.getProperty("constro.backend");
        if (backend != null) {
            HttpUrl to = HttpUrl.get(backend);
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
        }
        okhttp3.Response response = chain.proceed(request);
        HttpLog.d("HttpHelper=>", request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }).build();

    public static void init(Application app, boolean debug) {
        HttpLog.debug = debug;
        OkGo.getInstance().init(app).setOkHttpClient(CLIENT);
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url).setMethod(0);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url).setMethod(1);
    }
}
