/*
 * Payment channels; WECHAT is the only value.
 */
package com.elremex.base.pay;

public enum PayType {
    WECHAT
}
