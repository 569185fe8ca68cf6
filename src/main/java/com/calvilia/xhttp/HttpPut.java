/*
 * Runs a built request through HttpCall as an HTTP PUT.
 */
package com.calvilia.xhttp;

class HttpPut extends HttpCall {
    HttpPut(HttpBaseRequest<HttpRequest> request) {
        super("PUT", request);
    }
}
