package com.calvilia.xhttp.exception;

/**
 * A failed request: a network error, or a non-2xx status ("HTTP 404 ..." as the message).
 */
public class HttpError extends Exception {
    public HttpError(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
