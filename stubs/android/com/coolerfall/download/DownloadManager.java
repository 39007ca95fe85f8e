// Stand-in for the HTTP download manager's DownloadManager: fetches each request with OkHttp on its own thread pool into a .tmp file, renames it on success, and reports start/progress/success/failure on the main thread; cancel stops a download and reports nothing more.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * This stub offers only add and cancel, while the library's DownloadManager also has calls such as
 * cancelAll and release.
 */
public final class DownloadManager {

    private static final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Progress is reported at most every 100 ms for every request, while the library takes this
     * interval from each request's progressInterval.
     */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final OkHttpDownloader downloader;
    private final ExecutorService pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Call> running = new ConcurrentHashMap<>();

    private DownloadManager(Builder builder) {
        downloader = builder.downloader;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize,
                30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, "DownloadManager");
            thread.setDaemon(true);
            return thread;
        });
        executor.allowCoreThreadTimeOut(true);
        pool = executor;
    }

    public int add(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        Call call = downloader.newCall(request.url);
        running.put(id, call);
        pool.execute(() -> download(id, call, request));
        return id;
    }

    public boolean cancel(int downloadId) {
        Call call = running.remove(downloadId);
        if (call == null) {
            return false;
        }
        call.cancel();
        return true;
    }

    /**
     * Each download runs once: a failure posts onFailure and onRetry is never called, whereas the
     * library first retries a request up to its retry count.
     */
    private void download(int id, Call call, DownloadRequest request) {
        DownloadCallback callback = request.downloadCallback;
        File destination = new File(request.destinationFilePath);
        File temp = new File(request.destinationFilePath + ".tmp");
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                int code = response.code();
                String message = response.message();
                post(id, () -> {
                    running.remove(id);
                    callback.onFailure(id, code, message);
                });
                return;
            }
            long total = response.body().contentLength();
            post(id, () -> callback.onStart(id, total));
            if (call.isCanceled()) {
                return;
            }
            File parent = destination.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long written = 0;
            long lastReport = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long bytes = written;
                        post(id, () -> callback.onProgress(id, bytes, total));
                    }
                }
            }
            long bytes = written;
            post(id, () -> callback.onProgress(id, bytes, total > 0 ? total : bytes));
            if (!temp.renameTo(destination)) {
                throw new IOException("Cannot move " + temp + " to " + destination);
            }
            post(id, () -> {
                running.remove(id);
                callback.onSuccess(id, destination.getAbsolutePath());
            });
        } catch (IOException e) {
            temp.delete();
            post(id, () -> {
                running.remove(id);
                callback.onFailure(id, 0, e.getMessage());
            });
        }
    }

    // Nothing is reported for a download that was cancelled meanwhile.
    private void post(int id, Runnable report) {
        mainHandler.post(() -> {
            if (running.containsKey(id)) {
                report.run();
            }
        });
    }

    public static final class Builder {

        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;

        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
