// Small replacement of OkGo's HttpUtils (com.lzy.okgo): MIME type from a file name's extension.
package com.lzy.okgo.utils;

import java.net.URLConnection;

import okhttp3.MediaType;

public class HttpUtils {
    public static MediaType guessMimeType(String fileName) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return MediaType.get(type != null ? type : "application/octet-stream");
    }
}
