// Small replacement of OkGo's request (com.lzy.okgo): builds an OkHttp request and runs it on OkGo.IO.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("rawtypes")
public class Request<T, R extends Request> {
    private final String method;
    private final String url;
    private HttpParams params = new HttpParams();
    private HttpHeaders headers = new HttpHeaders();
    private String json;

    /**
     * Unlike OkGo, this stub adds none of the common headers or params set on OkGo.
     */
    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * Replaces the params held so far with this object; OkGo merges the given params into its own.
     */
    public Request<T, R> params(HttpParams params) {
        this.params = params;
        return this;
    }

    /**
     * Replaces the headers held so far; OkGo merges the given headers into its own.
     */
    public Request<T, R> headers(HttpHeaders headers) {
        this.headers = headers;
        return this;
    }

    public Request<T, R> upJson(String json) {
        this.json = json;
        return this;
    }

    /** POST, PUT, PATCH and DELETE send a body (JSON if upJson was called, else form or multipart); others send params in the query. */
    private okhttp3.Request build() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        RequestBody body = null;
        if ("POST PUT PATCH DELETE".contains(method)) {
            if (json != null) {
                body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
            } else if (params.fileParams.isEmpty()) {
                FormBody.Builder f = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.urlParams.entrySet()) f.add(e.getKey(), e.getValue());
                body = f.build();
            } else {
                MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.urlParams.entrySet()) m.addFormDataPart(e.getKey(), e.getValue());
                for (Map.Entry<String, HttpParams.FileWrapper> e : params.fileParams.entrySet()) {
                    HttpParams.FileWrapper w = e.getValue();
                    m.addFormDataPart(e.getKey(), w.fileName, RequestBody.create(w.file, w.contentType));
                }
                body = m.build();
            }
        } else {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(u.build()).headers(Headers.of(headers.headersMap)).method(method, body).build();
    }

    /** Non-2xx answers and network errors go to onError; onSuccess gets the converted body. */
    public void execute(Callback<T> callback) {
        callback.onStart(this);
        OkGo.IO.execute(() -> {
            Response<T> r;
            try (okhttp3.Response res = OkGo.getInstance().getOkHttpClient().newCall(build()).execute()) {
                r = res.isSuccessful() ? new Response<>(res.code(), callback.convertResponse(res), null)
                        : new Response<>(res.code(), null, new IOException("HTTP " + res.code() + " " + res.message()));
            } catch (Throwable e) {
                r = new Response<>(0, null, e);
            }
            Response<T> out = r;
            OkGo.runOnMain(() -> {
                if (out.getException() == null) callback.onSuccess(out);
                else callback.onError(out);
            });
        });
    }
}
