/*
 * Runs a built request through HttpCall as an HTTP HEAD.
 */
package com.calvilia.xhttp;

class HttpHead extends HttpCall {
    HttpHead(HttpBaseRequest<HttpRequest> request) {
        super("HEAD", request);
    }
}
