package com.calvilia.xhttp.callback;

import com.calvilia.xhttp.IHttpCallBack;

/**
 * Callback that takes the response body as a string.
 */
public abstract class StringCallBack implements IHttpCallBack {
}
