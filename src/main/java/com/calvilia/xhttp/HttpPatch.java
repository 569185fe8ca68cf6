/*
 * Runs a built request through HttpCall as an HTTP PATCH.
 */
package com.calvilia.xhttp;

class HttpPatch extends HttpCall {
    HttpPatch(HttpBaseRequest<HttpRequest> request) {
        super("PATCH", request);
    }
}
