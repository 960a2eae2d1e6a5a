/*
 * Downloads a URL into a destination file on a pool of two background threads, reporting progress
 * and outcome to a callback under a caller-chosen key. download claims the key in a concurrent
 * set, so a request for a key still in flight is dropped. The key is released when its worker
 * finishes, whether or not it succeeded. fetch streams the body into a sibling ".part" file and
 * renames it to the destination only after the last byte. On any failure it deletes the partial
 * file and reports FAIL.
 */
package com.prilaren.procamera.util.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a path on a background thread and reports ING while bytes arrive, then
 * SUCCESS or FAIL. A key already downloading is not started twice; the file appears under its path
 * only once it is complete.
 */
public class DownloadHelper {

    /**
     * Called on the worker thread. total is -1 before the response arrives, and OkHttp's
     * contentLength also gives -1 when the server sends no length.
     */
    public interface DownloadCallback {
        void onState(String key, long progress, long total, DownloadState state);
    }

    private static final DownloadHelper INSTANCE = new DownloadHelper();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most two downloads run at once, and later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<String> running = ConcurrentHashMap.newKeySet();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public void download(String key, String url, String dstPath, DownloadCallback callback) {
        // add returns false when the key is already present, so a duplicate request returns
        // without any callback at all.
        if (!running.add(key)) {
            return;
        }
        executor.execute(() -> {
            try {
                fetch(key, url, new File(dstPath), callback);
            } finally {
                // finally frees the key even if fetch throws, for instance when the callback
                // itself throws from inside the catch.
                running.remove(key);
            }
        });
    }

    private void fetch(String key, String url, File dst, DownloadCallback callback) {
        File partial = new File(dst.getPath() + ".part");
        long done = 0;
        long total = -1;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx response or a missing body reports FAIL with progress 0 and total -1,
            // before anything is written to disk.
            if (!response.isSuccessful() || body == null) {
                callback.onState(key, 0, total, DownloadState.FAIL);
                return;
            }
            total = body.contentLength();
            File folder = dst.getParentFile();
            // A parent folder that cannot be created becomes an exception, so the catch below
            // reports FAIL.
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new java.io.IOException("cannot create " + folder);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[64 * 1024];
                // Each read returns at most 64 KiB, so a 200 KiB body produces at least four ING
                // calls, the last one with done = 204800.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    callback.onState(key, done, total, DownloadState.ING);
                }
            }
            // A failed rename is treated like any other error: the .part file is deleted and FAIL
            // is reported.
            if (!partial.renameTo(dst)) {
                throw new java.io.IOException("cannot move " + partial + " to " + dst);
            }
            callback.onState(key, done, total, DownloadState.SUCCESS);
        } catch (Exception e) {
            // Deleting the partial file means a retry starts from zero. done and total still
            // report how far this attempt got.
            partial.delete();
            callback.onState(key, done, total, DownloadState.FAIL);
        }
    }
}
