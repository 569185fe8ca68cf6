/*
 * Gives callers a plain filesystem path for a Uri. It queries the content resolver once and reuses
 * that cursor for both the media path and the display name.
 */
package com.calvilia.filechooser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUriUtils {

    /**
     * A readable file path for uri: its own path for file uris, the media path when readable,
     * else a copy in the cache directory under the content's display name; null when unreadable.
     */
    public static String getFileRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // No row means there is nothing to name a copy after, so the result is null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            String path = data < 0 ? null : cursor.getString(data);
            // The DATA path is used only if that file can actually be read; otherwise the content
            // is copied.
            if (path != null && new File(path).canRead()) {
                return path;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException when the display-name column
            // is missing, and the catch below turns that into null.
            File copy = new File(context.getCacheDir(), cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
