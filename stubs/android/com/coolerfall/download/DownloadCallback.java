// Stand-in for the HTTP download manager's DownloadCallback: what DownloadManager reports on the main thread (start, progress, success, failure).
package com.coolerfall.download;

public class DownloadCallback {

    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
