/*
 * Stand-in for PRDownloader's download request (com.downloader). It saves url into
 * dirPath/fileName over HTTP(S) on a thread of its own, with the configured timeouts, and calls
 * every listener on the main thread. Pause keeps the partial file, resume goes on from its length
 * with a Range request, and cancel deletes it.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    public interface OnStartOrResumeListener {
        void onStartOrResume();
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnProgressListener {
        void onProgress(Progress progress);
    }

    private static final AtomicInteger ids = new AtomicInteger();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private int id;
    /** Counts the runs: a thread whose run is no longer the current one writes and reports nothing. */
    private int run;
    volatile Status status = Status.UNKNOWN;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Returns the same object; in PRDownloader, download() gives a builder whose build() makes a
     * DownloadRequest.
     */
    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // Ids come from a counter, so every start gets a new one; PRDownloader derives the id from
        // url, dirPath and fileName, so the same download keeps its id.
        id = ids.incrementAndGet();
        PRDownloader.requests.put(id, this);
        resume();
        return id;
    }

    synchronized void resume() {
        status = Status.RUNNING;
        int current = ++run;
        new Thread(() -> fetch(current), "download-" + id).start();
    }

    synchronized void pause() {
        if (status == Status.RUNNING) {
            run++;
            status = Status.PAUSED;
            post(onPauseListener::onPause);
        }
    }

    synchronized void cancel() {
        run++;
        status = Status.CANCELLED;
        PRDownloader.requests.remove(id);
        new File(dirPath, fileName).delete();
        post(onCancelListener::onCancel);
    }

    private void fetch(int current) {
        File target = new File(dirPath, fileName);
        try {
            new File(dirPath).mkdirs();
            long done = target.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0; // the whole file comes again
            }
            long total = done + connection.getContentLengthLong();
            OutputStream file;
            synchronized (this) {
                if (run != current) {
                    return;
                }
                // Bytes go straight into the target file; PRDownloader writes to a temporary file
                // and renames it to the target only when the download completes.
                file = new FileOutputStream(target, done > 0);
                post(onStartOrResumeListener::onStartOrResume);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = file) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    synchronized (this) {
                        if (run != current) {
                            return;
                        }
                        out.write(buffer, 0, n);
                    }
                    done += n;
                    Progress progress = new Progress(done, total);
                    post(() -> onProgressListener.onProgress(progress));
                }
            }
            finish(current, Status.COMPLETED, onDownloadListener::onDownloadComplete);
        } catch (IOException e) {
            finish(current, Status.FAILED, () -> onDownloadListener.onError(new Error(e)));
        }
    }

    private synchronized void finish(int current, Status end, Runnable report) {
        if (run == current) {
            status = end;
            PRDownloader.requests.remove(id);
            post(report);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
