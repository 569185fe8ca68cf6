// Replacement of com.github.lzyzsd.jsbridge (JsBridge): receives the answer of the other side.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
