/*
 * Downloads one URL with OkHttp on a new thread and streams the body into a folder in the app's
 * private files, reporting through DownloadListener. getDirectory builds and creates the folder.
 * The file is named after the URL's last path segment, so two URLs ending in the same name
 * overwrite one file. Both callbacks run on the worker thread, so a listener that changes views
 * has to post to the main thread.
 */
package com.helpers;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    public interface DownloadListener {
        void onDownloadComplete(String path);

        void onDownloadFailed();
    }

    /**
     * Fetches the url off the main thread into the folder, under the url's last path segment, and
     * tells the listener, on that thread, where the file is, or that any step failed.
     */
    public static void download(final Context context, final String url, final String folder,
                                final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A URL with no path has a null last segment; File then throws, and the catch
                    // below reports a failure.
                    File file = new File(getDirectory(context, "", folder), Uri.parse(url).getLastPathSegment());
                    // A new client per call; execute blocks this worker thread until the response
                    // headers arrive.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // Codes outside 2xx, such as 404, take the same failure path through this
                    // exception.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // Copies 8 KB at a time; read returns -1 at the end of the stream.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    response.close();
                    // Reported only after the whole body is written and the file is closed.
                    listener.onDownloadComplete(file.getAbsolutePath());
                } catch (Exception e) {
                    // Any exception, runtime ones included, ends here; a partly written file is
                    // not deleted.
                    listener.onDownloadFailed();
                }
            }
        }).start();
    }

    /**
     * The folder parent + folder in the app's files, created if needed.
     */
    public static File getDirectory(Context context, String parent, String folder) {
        // parent and folder are joined as plain strings, so a separator has to be in one of them;
        // the start test passes "" and "/artconfig".
        File directory = new File(context.getFilesDir(), parent + folder);
        directory.mkdirs();
        return directory;
    }
}
