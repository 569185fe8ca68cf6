/*
 * Walks the internal and external cache directories recursively, summing file lengths for a
 * megabyte label or deleting everything inside them. The directories themselves are kept.
 */
package com.calvilia.common.utils.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's internal and external cache directories.
 */
public class CacheUtils {

    /** Total size in megabytes, e.g. "0M" or "1.25M". */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir() may be null when storage is unavailable, and sizeOf counts that as
        // 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // For example, 1310720 bytes / 1048576 = 1.25 gives "1.25M", and an empty cache gives
        // "0M".
        return new DecimalFormat("0.##").format(size / 1048576.0) + "M";
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        File[] children = file == null ? null : file.listFiles();
        // listFiles() is null for a plain file or an unreadable directory, so its own length is
        // counted instead.
        if (children == null) {
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                // Children are emptied first because File.delete() fails on a non-empty directory.
                child.delete();
            }
        }
    }
}
