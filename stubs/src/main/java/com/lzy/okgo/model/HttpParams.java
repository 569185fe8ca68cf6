// Small replacement of OkGo's request params (com.lzy.okgo): plain values as strings, files as FileWrapper.
package com.lzy.okgo.model;

import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.MediaType;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    public final LinkedHashMap<String, FileWrapper> fileParams = new LinkedHashMap<>();

    /**
     * Keeps one value per key, and a later put replaces it; OkGo keeps a list of values for each
     * key and can append to it.
     */
    public void put(String key, Object value) {
        if (value instanceof FileWrapper) {
            fileParams.put(key, (FileWrapper) value);
        } else if (value instanceof File) {
            File f = (File) value;
            fileParams.put(key, new FileWrapper(f, f.getName(), HttpUtils.guessMimeType(f.getName())));
        } else {
            urlParams.put(key, String.valueOf(value));
        }
    }

    public static class FileWrapper {
        public final File file;
        public final String fileName;
        public final MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
