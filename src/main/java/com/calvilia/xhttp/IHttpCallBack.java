package com.calvilia.xhttp;

import com.calvilia.xhttp.exception.HttpError;

/**
 * Answer of a request, on the main thread: onSuccess for a 2xx status, with the
 * answer's own status field (0 is success; the HTTP code when it has none), onFailure otherwise.
 */
public interface IHttpCallBack {
    void onSuccess(int status, String result);

    void onFailure(HttpError error);
}
