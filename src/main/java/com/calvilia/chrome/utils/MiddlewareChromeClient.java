package com.calvilia.chrome.utils;

import android.util.Log;
import android.webkit.ConsoleMessage;

import com.just.agentweb.MiddlewareWebChromeBase;

/**
 * The browser's middleware chrome client: writes the page's console to the log, hands the rest on.
 */
public class MiddlewareChromeClient extends MiddlewareWebChromeBase {

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Log.d("ChromeConsole", message.sourceId() + ":" + message.lineNumber() + " " + message.message());
        return true;
    }
}
