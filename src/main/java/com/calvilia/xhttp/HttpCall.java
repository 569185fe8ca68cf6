package com.calvilia.xhttp;

import com.calvilia.xhttp.exception.HttpError;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Shared base of HttpGet, HttpPost, ...: runs a built request through OkGo as one HTTP method,
 * params as form/multipart (or query) unless asJson chose a JSON body.
 */
@SuppressWarnings("rawtypes")
abstract class HttpCall {
    private final String method;
    private final HttpBaseRequest<HttpRequest> request;

    HttpCall(String method, HttpBaseRequest<HttpRequest> request) {
        this.method = method;
        this.request = request;
    }

    void execute(IHttpCallBack callBack) {
        Request<String, Request> call = new Request<String, Request>(method, request.url)
                .headers(request.buildHeaders()).params(request.buildParams());
        if (request.httpUploadType == 1) call.upJson(request.buildJson());
        call.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onSuccess(status(response), response.body());
            }

            @Override
            public void onError(Response<String> response) {
                HttpLog.e("HttpHelper=>", method + " " + request.url + ": " + response.getException());
                callBack.onFailure(new HttpError(response.getException()));
            }
        });
    }

    /** The answer's own status field (0 is success), or the HTTP code when it has none. */
    private static int status(Response<String> response) {
        try {
            return JsonParser.parseString(response.body()).getAsJsonObject().get("status").getAsInt();
        } catch (RuntimeException e) {
            return response.code();
        }
    }
}
