/*
 * Outcome of one login: a result, a cancel naming the platform, or an error.
 */
package com.elremex.base.login;

public interface LoginCallback {
    void onSuccess(LoginResult result);

    void onCancel(LoginType loginType);

    void onError(int code, String msg);
}
