/*
 * Opens a cached HTTP response body for a URL from files in a cache directory. The cache key is
 * the MD5 hex of the URL's UTF-8 bytes, and the metadata file `key.0` is scanned to decide whether
 * the body file `key.1` needs gunzipping. The caller owns and must close the returned stream.
 */
package com.calvilia.chrome.cache.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.ByteString;
import okio.GzipSource;
import okio.Okio;

public class OKHttpFile {

    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;

    public static InputStream getCacheFile(File cacheDir, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // For example, any URL maps to a 32-character lowercase hex string, which names both entry
        // files.
        String key = ByteString.encodeUtf8(url).md5().hex();
        boolean isGzip = false;
        File metaFile = new File(cacheDir.getAbsolutePath(), key + "." + ENTRY_METADATA);
        File bodyFile = new File(cacheDir.getAbsolutePath(), key + "." + ENTRY_BODY);
        // Both files must exist, otherwise null is returned without reading anything.
        if (!metaFile.exists() || !bodyFile.exists()) return null;
        try (BufferedReader br = new BufferedReader(new FileReader(metaFile), 1024)) {
            // 读取文本，判断 gzip
            String line;
            while ((line = br.readLine()) != null) {
                // One metadata line containing both substrings is enough to treat the body as
                // gzip.
                if (line.contains("Content-Encoding") && line.contains("gzip")) {
                    isGzip = true;
                    break;
                }
            }
            InputStream bodyIs = new FileInputStream(bodyFile);
            if (!isGzip) {
                return bodyIs;
            }
            // Decompresses on the fly while the caller reads, so nothing is unpacked to disk.
            return Okio.buffer(new GzipSource(Okio.source(bodyIs))).inputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
