/*
 * Runs a built request through HttpCall as an HTTP OPTIONS.
 */
package com.calvilia.xhttp;

class HttpOptions extends HttpCall {
    HttpOptions(HttpBaseRequest<HttpRequest> request) {
        super("OPTIONS", request);
    }
}
