/*
 * Runs a built request through HttpCall as an HTTP TRACE.
 */
package com.calvilia.xhttp;

class HttpTrace extends HttpCall {
    HttpTrace(HttpBaseRequest<HttpRequest> request) {
        super("TRACE", request);
    }
}
