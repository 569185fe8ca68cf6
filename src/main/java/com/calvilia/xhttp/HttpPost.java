/*
 * Runs a built request through HttpCall as an HTTP POST.
 */
package com.calvilia.xhttp;

class HttpPost extends HttpCall {
    HttpPost(HttpBaseRequest<HttpRequest> request) {
        super("POST", request);
    }
}
