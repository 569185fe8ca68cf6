// Replacement of com.github.lzyzsd.jsbridge (JsBridge): a native handler a page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
