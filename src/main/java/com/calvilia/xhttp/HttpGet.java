/*
 * Runs a built request through HttpCall as an HTTP GET.
 */
package com.calvilia.xhttp;

class HttpGet extends HttpCall {
    HttpGet(HttpBaseRequest<HttpRequest> request) {
        super("GET", request);
    }
}
