/*
 * Downloads the video at a URL into the public Pictures/MVMaker/ folder and, when asked, passes
 * the result to a share chooser. The constructor does all the work. It derives the target file
 * from the URL. If that file already exists it skips the network and either shares the file or
 * shows a toast. Otherwise download() queues a request, and its callback later dismisses the
 * loading dialog and then shares or toasts. The int flags share and showLoading act as switches:
 * only the value 1 turns each one on.
 */
package com.calroria.india.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calroria.Utils.Widget.LoadingDialog;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Saves a video to Pictures/MVMaker/ under the name URLUtil guesses from its URL, the place
 * Tiktok_Videos and AlbumActivity look for it. With share set to 1 the saved file is then shared
 * through the FileProvider; with showLoading set to 1 a loading dialog covers the download.
 */
public class DownloadVideo {

    Activity activity;
    String url;
    int share;
    int showLoading;
    int page;
    /**
     * Created in the constructor whatever showLoading is, because both download callbacks dismiss
     * it without checking the flag.
     */
    LoadingDialog loadingDialog;

    public DownloadVideo(Activity activity, String url, int share, int showLoading, int page) {
        this.activity = activity;
        this.url = url;
        this.share = share;
        this.showLoading = showLoading;
        this.page = page;
        loadingDialog = new LoadingDialog(activity);

        // The trailing slash lets the guessed file name be appended directly.
        String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MVMaker/";
        // A given URL always maps to the same name, so the existence check below works as a cache.
        // Any URL whose guessed name matches a file already in the folder counts as already
        // downloaded.
        File file = new File(savePath + URLUtil.guessFileName(url, "", "video/*"));
        // An existing file means no network call and no loading dialog.
        if (file.exists()) {
            if (share == 1) {
                shareVideo(file);
            } else {
                Toast.makeText(activity, "Already Downloaded", Toast.LENGTH_SHORT).show();
            }
        } else {
            download(file);
        }
    }

    private void download(File file) {
        // Each call builds its own manager on a single-thread pool, using a fresh OkHttp client.
        DownloadManager downloadManager = new DownloadManager.Builder().context(activity)
                .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                .threadPoolSize(1)
                .build();
        // Only 1 shows the blocking dialog; any other value just shows a toast.
        if (showLoading == 1) {
            loadingDialog.show();
        } else {
            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        }
        DownloadRequest request = new DownloadRequest.Builder()
                .url(url)
                .destinationFilePath(file.getAbsolutePath())
                .downloadCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(int downloadId, String filePath) {
                        loadingDialog.dismiss();
                        if (share == 1) {
                            // Shares the path the downloader reports rather than the file computed
                            // in the constructor.
                            shareVideo(new File(filePath));
                        } else {
                            Toast.makeText(activity, "Video saved to Pictures/MVMaker", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int downloadId, int statusCode, String errMsg) {
                        loadingDialog.dismiss();
                        Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        // Only queues the request. The constructor returns before the download finishes, and one
        // of the callbacks above runs later.
        downloadManager.add(request);
    }

    private void shareVideo(File file) {
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.js.videostatusmakerforsnack.videodownloader.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant the app chosen in the chooser could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share video"));
    }
}
