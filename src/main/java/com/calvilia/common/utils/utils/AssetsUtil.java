/*
 * Reads a whole asset file into a String. Any read failure yields null.
 */
package com.calvilia.common.utils.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /** The asset fileName as UTF-8 text, or null when it cannot be read. */
    public static String getStringFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Each read copies up to 8192 bytes, and -1 at end of stream ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once after all bytes are collected keeps multi-byte UTF-8 characters whole
            // when they straddle a buffer boundary.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset also lands here as an IOException.
            return null;
        }
    }
}
