/*
 * Platforms a login can use; WECHAT is the only value.
 */
package com.elremex.base.login;

public enum LoginType {
    WECHAT
}
