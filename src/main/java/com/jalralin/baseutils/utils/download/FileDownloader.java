/*
 * Fetches a URL with a single GET on the thread that calls run(): run() has download() fill the
 * part file, then swaps it in for the target, and calls the listener's onSuccess or onFailure once
 * at the end, after any onProgress calls.
 */
package com.jalralin.baseutils.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file, blocking, and reports progress, success or failure to its
 * listener. The body goes to a ".part" file beside the target, which is renamed to the target once
 * complete; on failure neither file is left behind.
 */
public class FileDownloader implements Runnable {

    private final String url;
    private final String filePath;
    private final FileDownloadListener listener;

    public FileDownloader(String url, String filePath, FileDownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        File target = new File(filePath);
        // ".part" is appended to the whole path, so "a/b.zip" downloads into "a/b.zip.part".
        File part = new File(filePath + ".part");
        try {
            download(part);
            // With && binding tighter than ||, an old target that can't be deleted fails before
            // any rename is tried; otherwise the rename itself must succeed.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("can't move " + part + " to " + target);
            }
        } catch (Exception e) {
            part.delete();
            listener.onFailure(e);
            return;
        }
        // Outside the try, so an exception thrown by onSuccess neither deletes anything nor
        // reaches onFailure.
        listener.onSuccess(target);
    }

    private void download(File part) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            // Integer division accepts any 2xx: 206 / 100 is 2, while 304 / 100 is 3 and fails.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // -1 when the server sends no length; progress and the length check below are then
            // skipped.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Long arithmetic keeps done * 100 from overflowing; 4096 of 8192 bytes
                        // gives 50, and a callback fires only when the percent changes, so at most
                        // 101 times.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(percent);
                        }
                    }
                }
                if (total > 0 && done != total) {
                    throw new IOException("got " + done + " of " + total + " bytes from " + url);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface FileDownloadListener {
        void onSuccess(Object result);

        void onProgress(int percent);

        void onFailure(Exception e);
    }
}
