// Small replacement of OkGo's FileCallback (com.lzy.okgo): saves the body under the URL's file name in the app's external (else internal) cache dir.
package com.lzy.okgo.callback;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class FileCallback extends Callback<File> {
    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        Application app = OkGo.getInstance().getContext();
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        List<String> segments = response.request().url().pathSegments();
        // OkGo can take the file name from the Content-Disposition header, but here it is always
        // the URL's last path segment.
        File file = new File(dir, segments.get(segments.size() - 1));
        long total = response.body().contentLength();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[64 * 1024];
            long done = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                Progress p = new Progress(done, total);
                OkGo.runOnMain(() -> downloadProgress(p));
            }
        }
        return file;
    }
}
