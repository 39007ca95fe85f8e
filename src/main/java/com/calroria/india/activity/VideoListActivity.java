/*
 * Receives the list and the start position from the intent and lays the items out as a vertical
 * pager. At most one SimpleExoPlayer plays at a time: every scroll event calls PlayVideo, which
 * rebuilds the player only when a different page becomes fully visible. Players stream through the
 * process-wide MyApplication.simpleCache. Download and share taps go to DownloadVideo, while
 * useNow runs through a DownloadManager; its progress and cancel share one modal dialog built once
 * in setupDialog. The lifecycle callbacks pause, resume and release the current player.
 */
package com.calroria.india.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calroria.R;
import com.calroria.india.MyApplication;
import com.calroria.india.adapter.HomeAdapter;
import com.calroria.india.utils.DownloadVideo;
import com.calroria.india.utils.MyUtils;
import com.calroria.model.VideoModel;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;

/**
 * The grid's videos as full-screen pages, starting at the tapped one; the page on screen plays.
 * useNow fetches the item's template zip into getDataDir()/title and unzips it there.
 */
public class VideoListActivity extends AppCompatActivity implements Player.EventListener {
    private Activity context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout pBar;
    ArrayList<VideoModel> dataList;
    HomeAdapter homeAdapter;
    /**
     * The one live player; it is null before the first page plays and after release.
     */
    SimpleExoPlayer priviousPlayer;
    /**
     * Starts at -1 so that the first fully visible page, page 0 included, counts as new and starts
     * a player.
     */
    int currentPage = -1;
    Dialog dialog;
    ProgressBar progressBar;
    DownloadManager downloadManager;
    /**
     * Id of the latest zip request, used by the cancel button; only one template download is
     * tracked at a time.
     */
    int fileDownloadingId = 0;
    /**
     * Title of the latest useNow item; it names the folder that the cancel button deletes.
     */
    String downloadingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        MyUtils.setStatusBarTransparentFlag(VideoListActivity.this);
        context = this;

        recyclerView = findViewById(R.id.recyclerview);
        pBar = findViewById(R.id.progressbar_rl);
        ImageView imClose = findViewById(R.id.im_close);
        imClose.setOnClickListener(v -> onBackPressed());

        // The cast is unchecked; a missing list becomes an empty one so the adapter can still be
        // built.
        dataList = (ArrayList<VideoModel>) getIntent().getSerializableExtra("mdata");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);

        // Two worker threads, with the transfers done by an OkHttp client.
        downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                .threadPoolSize(2)
                .build();
        // Built before any tap, so useNow and the cancel button always find the dialog and its
        // progress bar.
        setupDialog();

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper settles each fling on one whole item, which gives the paging effect and
        // lets findFirstCompletelyVisibleItemPosition settle on a single page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        homeAdapter = new HomeAdapter(context, dataList, (pos, item, view) -> {
            // Dispatches on the id of the tapped child view; any id not listed here is ignored.
            switch (view.getId()) {
                case R.id.download:
                    new DownloadVideo(context, item.getVideo_link(), 0, 0, pos);
                    break;
                case R.id.share:
                    new DownloadVideo(context, item.getVideo_link(), 1, 1, pos);
                    break;
                case R.id.useNow:
                    useNow(item);
                    break;
            }
        });
        recyclerView.setAdapter(homeAdapter);
        // RecyclerView also calls onScrolled with 0,0 when a layout changes the visible range, so
        // the first layout at this position starts the first player.
        recyclerView.scrollToPosition(position);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step; PlayVideo ignores calls while no page is fully
                // visible or the page is unchanged.
                PlayVideo();
            }
        });
    }

    public void PlayVideo() {
        // Mid-swipe no item is fully visible and the result is NO_POSITION, so the old page keeps
        // playing until the snap ends. Example: going from page 2 to 3, once page 3 is whole,
        // currentPage becomes 3, page 2's player is released and a new one is built.
        int pagePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (pagePosition != RecyclerView.NO_POSITION && pagePosition != currentPage) {
            currentPage = pagePosition;
            // Release comes before the new build, so at most one player holds a decoder and a
            // network stream.
            releasePriviousPlayer();
            setPlayer(currentPage);
        }
    }

    public void setPlayer(int page) {
        VideoModel videoModel = dataList.get(page);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        // The page was just found fully visible, so its view is laid out and findViewByPosition
        // can return it.
        PlayerView playerView = layoutManager.findViewByPosition(page).findViewById(R.id.player_view);
        // Reads through the shared cache and fetches misses over HTTP; FLAG_IGNORE_CACHE_ON_ERROR
        // lets a cache read error fall back to the network instead of failing playback.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(MyApplication.simpleCache,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "BubbleTok")), CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(Uri.parse(videoModel.getVideo_link()));
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        // REPEAT_MODE_ALL loops the single source, so the page replays until the user swipes away.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(this);
        // Stored before prepare, so onPause, onResume and the next page change act on this player.
        priviousPlayer = player;
        // resetPosition true starts the page at time 0.
        player.prepare(mediaSource, true, false);
        // A tap pauses the page's video, the next tap resumes it.
        playerView.setOnClickListener(v -> player.setPlayWhenReady(!player.getPlayWhenReady()));
    }

    public void releasePriviousPlayer() {
        // A second call finds null and does nothing; clearing the field also makes onPause and
        // onResume skip the released player.
        if (priviousPlayer != null) {
            priviousPlayer.removeListener(this);
            priviousPlayer.release();
            priviousPlayer = null;
        }
    }

    public void setupDialog() {
        dialog = new Dialog(context);
        // Not cancelable, so back cannot close it; apart from the download finishing, the cancel
        // card is the only way out.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download_file);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions makes the dialog cover the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar = dialog.findViewById(R.id.progress_download_video);

        CardView ll_cancel_download = dialog.findViewById(R.id.ll_cancel_download);
        ll_cancel_download.setOnClickListener(v -> {
            dialog.dismiss();
            // Cancels the request by the id from the latest add, then removes the partly written
            // title folder.
            downloadManager.cancel(fileDownloadingId);
            File folder = new File(getDataDir(), downloadingTitle);
            if (MyUtils.isInside(getDataDir(), folder)) {
                deleteRecursive(folder);
            }
        });
    }

    /**
     * The zip lands in getDataDir()/title; its entries hold the template under a folder named
     * after the title, so they are unzipped against getDataDir().
     */
    private void useNow(VideoModel item) {
        // Kept in a field because the cancel button has no access to item and needs the title to
        // find the folder.
        downloadingTitle = item.getTitle();
        File folder = new File(getDataDir(), downloadingTitle);
        // Reset before showing, so a second download does not start from the previous bar.
        progressBar.setProgress(0);
        dialog.show();
        // For a title Love, the zip lands at getDataDir()/Love/Love.zip.
        DownloadRequest request = new DownloadRequest.Builder()
                .url(item.getZip())
                .destinationFilePath(new File(folder, downloadingTitle + ".zip").getAbsolutePath())
                .downloadCallback(new DownloadCallback() {
                    @Override
                    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                        // A total of 0 or less is skipped, since it would divide by zero.
                        // Multiplying first, in long, keeps precision: 2,500,000 * 100 /
                        // 10,000,000 gives 25.
                        if (totalBytes > 0) {
                            progressBar.setProgress((int) (bytesWritten * 100 / totalBytes));
                        }
                    }

                    @Override
                    public void onSuccess(int downloadId, String filePath) {
                        File file = new File(filePath);
                        try {
                            // Passes the zip's own folder, and unzip then takes that folder's
                            // parent as the base; the zip itself is left in place after unpacking.
                            unzip(file, file.getParentFile());
                            Toast.makeText(context, "Template ready", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Template could not be unpacked", Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed whether or not the unzip succeeded.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int downloadId, int statusCode, String errMsg) {
                        dialog.dismiss();
                        // On failure the whole title folder is removed, so a retry starts from
                        // nothing.
                        if (MyUtils.isInside(getDataDir(), folder)) {
                            deleteRecursive(folder);
                        }
                        // Concatenating with "" turns a null errMsg into the text null instead of
                        // passing null.
                        Toast.makeText(context, "" + errMsg, Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        // The returned id is what the cancel button later passes to cancel.
        fileDownloadingId = downloadManager.add(request);
    }

    public void unzip(File zipFile, File targetLocation) throws IOException {
        // Entries resolve against the parent of targetLocation: with targetLocation
        // getDataDir()/Love, the entry Love/a.png lands at getDataDir()/Love/a.png.
        File baseDir = targetLocation.getParentFile();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                File out = new File(baseDir, ze.getName());
                // When MyUtils.isInside rejects an entry, the whole unzip stops with an
                // IOException, and the files written before it stay on disk.
                if (!MyUtils.isInside(baseDir, out)) {
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                }
                // Directory entries only create folders; they carry no bytes.
                if (ze.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates the parent folders for a file whose directory entry is missing from the
                // zip or comes after it.
                out.getParentFile().mkdirs();
                // A file already at that path is overwritten.
                try (OutputStream fout = new FileOutputStream(out)) {
                    int size;
                    // read returns -1 at the end of the current entry rather than of the whole
                    // zip, so each file gets only its own bytes.
                    while ((size = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, size);
                    }
                }
            }
        }
    }

    public void deleteRecursive(File fileOrDirectory) {
        // Children go first because File.delete fails on a non-empty folder; listFiles is null for
        // a plain file, which ends the recursion.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only buffering and ready change the overlay; the other states leave it as it was.
        if (playbackState == Player.STATE_BUFFERING) {
            pBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            pBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only the current page's player; before the first page plays there is none.
        if (priviousPlayer != null) {
            priviousPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (priviousPlayer != null) {
            priviousPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player so its codec and network stream do not outlive the screen.
        releasePriviousPlayer();
    }
}
