package com.calvilia.xhttp;

/**
 * The request HttpHelper.get/post hand out; execute runs it as its method.
 */
public class HttpRequest extends HttpBaseRequest<HttpRequest> {
    public HttpRequest(String url) {
        super(url);
    }
}
