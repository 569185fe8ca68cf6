/*
 * Carries the chosen platform, which EasySDK hands back through onCancel.
 */
package com.elremex.base.login;

public class LoginParam {
    private LoginType loginType;

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }
}
