/*
 * Runs a built request through HttpCall as an HTTP DELETE.
 */
package com.calvilia.xhttp;

class HttpDelete extends HttpCall {
    HttpDelete(HttpBaseRequest<HttpRequest> request) {
        super("DELETE", request);
    }
}
