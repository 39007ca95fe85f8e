/*
 * Shows a full-screen feed of videos, one per screen, and plays whichever item the user has swiped
 * to. The first page comes from a Retrofit call. Later pages are appended after every 15 counted
 * drags. The scroll listener also paces interstitial ads, and it switches playback when the page
 * index computed from the scroll offset changes. Only one ExoPlayer lives at a time, held in
 * priviousPlayer: it is created per page, released on each switch, and paused or resumed by the
 * lifecycle callbacks. A non-cancelable dialog shows download progress; on success the downloaded
 * archive is unzipped and the dialog closes.
 */
package com.calroria.india.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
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
import androidx.recyclerview.widget.SnapHelper;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.OkHttpDownloader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.calroria.R;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.CustomNativeAds;
import com.calroria.Utils.NoInternetDialog;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.Guideline_dialog;
import com.calroria.india.MyApplication;
import com.calroria.india.Retrofit.APIClientSwag;
import com.calroria.india.adapter.TikAdapter;
import com.calroria.india.utils.DownloadVideo;
import com.calroria.india.utils.MyUtils;
import com.calroria.model.VideoModel;
import com.calroria.model.VideoResponce;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Player.EventListener so that each player it creates reports loading and state
 * changes, which toggle the pBar spinner.
 */
public class Tiktok_Videos extends AppCompatActivity implements Player.EventListener  {
    private ImageView imClose;
    /**
     * The activity itself, set in onCreate and used by the network callbacks, the players, the
     * dialogs and the adapter.
     */
    private Activity context;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter. The first fetch replaces it, loadMoreData appends to it, and setPlayer
     * indexes into it by page number.
     */
    ArrayList<VideoModel> dataList = new ArrayList<>();
    /**
     * Page number sent to the API, starting at 1. It is raised before loadMoreData and lowered
     * again if that request fails.
     */
    int page=1;
    /**
     * The single live player. setPlayer assigns it, page switches and onDestroy release it, and
     * tap gestures and lifecycle callbacks pause or resume it.
     */
    SimpleExoPlayer priviousPlayer;
    LinearLayoutManager layoutManager;
    private SimpleCache simpleCache;
    private CacheDataSourceFactory cacheDataSourceFactory;
    RelativeLayout pBar;
    Dialog dialog;
    NoInternetDialog noInternetDialog;
    CustomInterstitialAds customInterstitialAds;
    TikAdapter tikAdapter;
    private DownloadManager downloadManager;
    private ProgressBar progressBar;
    LoadingDialog loadingDialog;
    CustomNativeAds customNativeAds;
    /**
     * Holds the first page's items; it becomes dataList in the fetch callback when the launching
     * intent is present.
     */
    private ArrayList<VideoModel> videoModel = new ArrayList<>();
    /**
     * Starts at -1 so the first PlayVideo call, which computes page 0, sees a change and creates a
     * player.
     */
    int currentPage = -1;
    /**
     * Never changed in this class, so every new player is told to start as soon as it is ready.
     */
    private boolean isVisibleToUser = true;
    /**
     * Static drag counter, reset in onCreate. Reaching 15 triggers loadMoreData, and the page
     * response sets it back to 0.
     */
    public static int swipUp_count = 0;
    /**
     * Index taken from the launching intent's "position" extra. It is used to scroll the list and
     * to pick the title in the dialog's cancel handler.
     */
    private int position = 0;
    private int fileDownloadingId = 0;
    /**
     * Static, so the guideline dialog appears only on the first onCreate in the process.
     */
    public static boolean firstTimeGuideLine = true;
    /**
     * Static flag that is true while a swipe interstitial is pending or on screen. onScrolled
     * skips PlayVideo while it is set, and the ad dismiss or failure listeners clear it and call
     * PlayVideo themselves.
     */
    public static boolean playvideoads = false;
    Guideline_dialog guideline_dialog;
    com.facebook.ads.InterstitialAd swipe_interstitialAd;
    InterstitialAd swipe_ginterstitialAd;
    InterstitialListener swipe_ironsource;
    /**
     * Drags counted since the last swipe ad, compared with the configured threshold. With a
     * threshold of 3 it goes 1 to 2, then 2 to 3, and on the third drag it matches, so the ad is
     * shown and the counter goes back to 1. If no ad is loaded it stays at 3, and the next drag
     * tries again.
     */
    int swipe_increment = 1;
    /**
     * Names the network whose interstitial the swipe handler checks: "facebook" once a Facebook ad
     * has loaded, "admob" as soon as an AdMob load starts. When it is null, swipes never show an
     * ad.
     */
    String swipe_addtype;
    IronSourceBannerLayout mIronSourceBannerLayout;
    String ads_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tiktok__videos);
        // The counter is static, so it is cleared for every new instance of the activity.
        swipUp_count = 0;
        MyUtils.setStatusBarTransparentFlag(Tiktok_Videos.this);
        customInterstitialAds = new CustomInterstitialAds(Tiktok_Videos.this);
        context = this;

        initView();

        loadingDialog = new LoadingDialog(Tiktok_Videos.this);
        noInternetDialog = new NoInternetDialog(Tiktok_Videos.this);
        customNativeAds = new CustomNativeAds(Tiktok_Videos.this);
        guideline_dialog = new Guideline_dialog(Tiktok_Videos.this);
        // Banner and interstitial requests go out only when checkConnection reports true.
        // Otherwise swipe_addtype stays null and swipes show no ads.
        if (noInternetDialog.checkConnection()) {
            banner_ads();
            loadInterstitialAds();
        }

        if (firstTimeGuideLine) {
            firstTimeGuideLine = false;
            guideline_dialog.showGuideLine();
        }


        // Builds the dialog here, before onResume runs; onResume creates the download manager only
        // when this dialog is non-null.
        setupDialog();

        // Requests page 1 asynchronously. The callback runs after onCreate returns, so the layout
        // manager below is already attached when the adapter is set.
        getMyVideos("funny");

            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            // position is still 0 here. The scroll to the intent's position happens in the fetch
            // callback.
            recyclerView.scrollToPosition(position);


        // PagerSnapHelper settles every swipe on exactly one full-height item, which PlayVideo's
        // offset-divided-by-height page calculation depends on.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the start of a drag counts, so one swipe adds one to both counters even
                // though settling and idle state changes follow it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    swipUp_count++;
                    // Ad pacing applies only when SplashActivity has ad configuration (res_ads).
                    if (SplashActivity.res_ads) {
                        // The threshold comes from configuration as a string and is compared with
                        // the running drag count.
                        if (Integer.parseInt(SplashActivity.adsModel.getGamezop()) == swipe_increment) {
                            if ("facebook".equals(swipe_addtype)) {
                                // When the ad is ready, a loading dialog shows for 2 seconds
                                // before the ad. playvideoads is set first so scrolling during
                                // that delay does not start the next video.
                                if (swipe_interstitialAd.isAdLoaded()) {
                                    loadingDialog.show();
                                    swipe_increment = 1;
                                    playvideoads = true;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            swipe_interstitialAd.show();
                                        }
                                    }, 2000);
                                } else {
                                    playvideoads = false;
                                    loadingDialog.dismiss();
                                }
                            } else if ("admob".equals(swipe_addtype)) {
                                if (swipe_ginterstitialAd.isLoaded()) {
                                    loadingDialog.show();
                                    swipe_increment = 1;
                                    playvideoads = true;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            swipe_ginterstitialAd.show();
                                        }
                                    }, 2000);
                                } else {
                                    playvideoads = false;
                                    loadingDialog.dismiss();
                                }
                            }
                        } else {
                            playvideoads = false;
                            swipe_increment++;
                            loadingDialog.dismiss();
                        }
                    } else {
                        playvideoads = false;
                        loadingDialog.dismiss();
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // After 15 counted drags, page goes from 1 to 2 and the next page is requested.
                // The count drops to 1 so the scroll callbacks that follow do not fire again
                // before the response sets it to 0.
                if (swipUp_count == 15) {
                    swipUp_count = 1;
                    page++;
                    loadMoreData("funny");
                }

                // onScrolled fires many times per swipe. PlayVideo acts only when the computed
                // page changes, and it is held back while an ad is pending.
                if (!playvideoads) {
                    PlayVideo();
                }
            }
        });

    }


    /**
     * Posts a JSON body with a fixed app key, the category and the current page. The response
     * items are copied into a fresh list, which becomes dataList; then the adapter is rebuilt and
     * the list scrolls to the intent's position. A missing body or item list throws inside the try
     * and shows a toast instead.
     */
    public void getMyVideos(String cat) {

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("app", "com.js.videostatusmakerforsnack.videodownloader");
        gsonObject.addProperty("cat", cat);
        gsonObject.addProperty("page", page);
        try {

            Call<VideoResponce> call = APIClientSwag.getInterface().getCatVideo(gsonObject);
            call.enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {

                    try {
                        VideoResponce data = response.body();
                        videoModel = new ArrayList<>();

                        for (int i = 0; i < data.getMsg().size(); i++) {
                            videoModel.add(data.getMsg().get(i));
                        }

                        Intent intent = getIntent();
                        if (intent != null) {
                            dataList = videoModel;
                            // The "position" extra defaults to 0 when absent. It is read here,
                            // and the list scrolls to it once the adapter is set.
                            position = intent.getIntExtra("position", 0);
                        }
                        // Creates a new TikAdapter and attaches it. Adapter callbacks use this
                        // list for the download and share links.
                        setAdapter(dataList);
                        recyclerView.scrollToPosition(position);

                    } catch (Exception e) {
                        Toast.makeText(context, "No Data found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // A network or parsing failure leaves the feed empty, with only a toast.
                    Toast.makeText(context, "No found", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the download progress dialog once. DownloadVideoCall.onProgress drives its progress
     * bar. Its cancel button closes it, cancels the tracked download and deletes the matching
     * folder.
     */
    public void setupDialog() {
        dialog = new Dialog(context);
        // Back presses and outside touches cannot close the dialog. Only the cancel button, a
        // completed unzip or an unzip error closes it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download_file);
        // A transparent background leaves only the dialog layout itself visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        progressBar = dialog.findViewById(R.id.progress_download_video);
        progressBar.setProgress(0);

        CardView ll_cancel_download = dialog.findViewById(R.id.ll_cancel_download);
        ll_cancel_download.setOnClickListener(v -> {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // downloadManager is null until onResume has built it, so a cancel before then only
            // deletes files.
            if (downloadManager != null) {
                downloadManager.cancel(fileDownloadingId);
            }

            // The cleanup removes the folder under the app data directory named after the title at
            // `position`, which is the index taken from the launching intent, and only when that
            // folder lies inside the data directory.
            String rootPath = new File(Tiktok_Videos.this.getDataDir(), dataList.get(position).getTitle()).getAbsolutePath();

            if (MyUtils.isInside(getDataDir(), new File(rootPath))) {
                deleteRecursive(new File(rootPath));
            }

        });

        // Set after the content view, so the dialog window fills the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Deletes depth first: children go before their directory, because File.delete does not remove
     * a directory that still has entries.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }



    /**
     * Page index is the vertical scroll offset divided by the RecyclerView height, using integer
     * division. With a height of 2000 px, an offset of 4100 gives page 2, while 3990 mid-swipe
     * still gives page 1. So the player switches only once a full page boundary is crossed.
     */
    public void PlayVideo() {

        int recycleYOffset = recyclerView.computeVerticalScrollOffset();
        int pagePostion = recycleYOffset / recyclerView.getHeight();
        if (pagePostion != currentPage) {
            currentPage = pagePostion;
            releasePriviousPlayer();
            setPlayer(currentPage);
        }

    }


    /**
     * Sends the same request as getMyVideos with the already-raised page and appends the items to
     * dataList. The existing adapter is refreshed in place rather than replaced, which keeps the
     * current scroll position. A category other than "funny" appends nothing.
     */
    private void loadMoreData(String cat) {

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("app", "com.js.videostatusmakerforsnack.videodownloader");
        gsonObject.addProperty("cat", cat);
        gsonObject.addProperty("page", page);
        try {
            Call<VideoResponce> call = APIClientSwag.getInterface().getCatVideo(gsonObject);
            call.enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    // The counter is cleared on every response, successful or not, so the next 15
                    // drags start a new count.
                    swipUp_count = 0;
                    if (!response.isSuccessful() || response.body() == null) {
                        Toast.makeText(context, "No video found", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    VideoResponce data = response.body();
                    if (cat.equals("funny")) {
                        for (int i = 0; i < data.getMsg().size(); i++) {
                            dataList.add(data.getMsg().get(i));
                        }

                    }
                    // Passes the same grown list back and redraws every row.
                    tikAdapter.setDataList(dataList);
                    tikAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // page was raised for this request, so it is stepped back for the next try.
                    page--;
                    Toast.makeText(context, "failed fetching data", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter with a click callback for the download and share buttons. Both take the
     * link from list.get(currentPage), the page PlayVideo last settled on. Any other view id
     * throws IllegalStateException.
     */
    public void setAdapter(ArrayList<VideoModel> list) {
        tikAdapter = new TikAdapter(context, list, (position, data, view) -> {

            switch (view.getId()) {

                case R.id.download:

                    String url = data.getVideo_link();
                    // guessFileName usually takes the last path segment of the URL; for a link
                    // ending in clip.mp4 the name is clip.mp4.
                    String fileName = URLUtil.guessFileName(url, "", "video/*");
                    String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MVMaker/";

                    String finalPath = (savePath + fileName);
                    File needDownload = new File(finalPath);

                    // A file with that name already in Pictures/MVMaker means the video counts as
                    // downloaded, and nothing starts.
                    if (needDownload.exists()) {
                        Toast.makeText(context, "Already Downloaded", Toast.LENGTH_SHORT).show();
                    } else {
                        // Starts a DownloadVideo for the current page's link; the share case below
                        // passes different numeric arguments.
                        new DownloadVideo(context, list.get(currentPage).getVideo_link(), 0, 0, currentPage);
                    }


                    break;
                case R.id.share:
                    try {
                        new DownloadVideo(context, list.get(currentPage).getVideo_link(), 1, 1, currentPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + view.getId());
            }


        });
        // Stable ids let RecyclerView match item views by id across notifyDataSetChanged; the ids
        // come from the adapter's getItemId.
        tikAdapter.setHasStableIds(true);
        recyclerView.setAdapter(tikAdapter);

    }


    /**
     * Streams each archive entry to disk through an 8 KB buffer. Entries resolve against
     * _targetLocation's parent directory, or the working directory when it has none. The first
     * entry that escapes that base stops the whole extraction with an IOException.
     */
    public void unzip(File _zipFile, File _targetLocation) throws IOException {

        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)));
        try {
            byte[] buffer = new byte[8192];
            File baseDir = _targetLocation.getParentFile();
            // The canonical base path is compared with each entry's canonical path, so ".."
            // segments and symbolic links are resolved before the check.
            String basePath = (baseDir != null ? baseDir : new File("").getAbsoluteFile()).getCanonicalPath();
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                File unzipFile = new File(baseDir, ze.getName());
                String unzipPath = unzipFile.getCanonicalPath();
                // With base /data/app, entry a/b.mp4 becomes /data/app/a/b.mp4 and passes. Entry
                // ../x becomes /data/x and fails. Appending the separator also rejects a sibling
                // such as /data/appx.
                if (!unzipPath.equals(basePath) && !unzipPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                }

                // Creates parent folders even when the archive has no separate directory entry for
                // them.
                File dir = ze.isDirectory() ? unzipFile : unzipFile.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                // A directory entry needs only the mkdirs above and has no content to copy.
                if (ze.isDirectory()) {
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(unzipFile);

                try {
                    int size;

                    while ((size = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, size);
                    }

                } finally {
                    fout.close();
                }
            }

            // Closes the dialog only after every entry is written. On an exception this point is
            // skipped, and the caller dismisses the dialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        } finally {
            zin.close();
        }
    }

    /**
     * Creates a player for the item at currentPage and binds it to that item's PlayerView, found
     * through the layout manager. The media streams through the app-wide SimpleCache over HTTP. A
     * separate MediaPlayer probes the video height only to choose the resize mode.
     */
    public void setPlayer(int currentPage) {
        if (context != null) {
            VideoModel videoModel = dataList.get(currentPage);
            if (videoModel != null) {
                SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
                PlayerView playerView = layoutManager.findViewByPosition(currentPage).findViewById(R.id.player_view);
                simpleCache = MyApplication.simpleCache;
                // FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after a cache error, so
                // playback continues from the network.
                cacheDataSourceFactory = new CacheDataSourceFactory(simpleCache, new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "BubbleTok")),
                        CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                        .createMediaSource(Uri.parse(videoModel.getVideo_link()));
                playerView.setPlayer(player);
                player.setPlayWhenReady(isVisibleToUser);
                try {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(context, Uri.parse(videoModel.getVideo_link()));
                    // The height is known once this MediaPlayer is prepared, and it is released
                    // then, or on an error.
                    mp.setOnPreparedListener(prepared -> {
                        int videoHeight = mp.getVideoHeight();
                        mp.release();
                        // Videos 600 px tall or more fill the view and are cropped, so 1280 gives
                        // ZOOM. Shorter ones, such as 360, keep the full width.
                        if (videoHeight >= 600) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                        } else {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                        }
                    });
                    mp.setOnErrorListener((failed, what, extra) -> {
                        mp.release();
                        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                        return true;
                    });
                    mp.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                }
                // Loops the single video endlessly until the page changes.
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                player.seekTo(0, 0);
                // Registers this activity for spinner updates; releasePriviousPlayer removes it
                // before releasing.
                player.addListener(this);
                // Stored before prepare so that a page switch, a lifecycle callback or a tap
                // gesture can reach this player immediately.
                priviousPlayer = player;
                // Resets the position and keeps state, starting loading of the cached source.
                player.prepare(mediaSource, true, false);

                // Forwards every touch to the gesture detector and returns true, so the PlayerView
                // consumes all touches itself.
                playerView.setOnTouchListener(new View.OnTouchListener() {
                    private GestureDetector gestureDetector = new
                            GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                                    super.onFling(e1, e2, velocityX, velocityY);
                                    return true;
                                }

                                @Override
                                public boolean onSingleTapUp(MotionEvent e) {
                                    super.onSingleTapUp(e);
                                    // A single tap toggles playback. A paused video resumes at
                                    // once, while a playing one pauses after 200 ms.
                                    if (!player.getPlayWhenReady()) {
                                        priviousPlayer.setPlayWhenReady(true);
                                    } else {
                                        Handler handler = new Handler(getMainLooper());
                                        handler.postDelayed(() -> {
                                            priviousPlayer.setPlayWhenReady(false);

                                        }, 200);

                                    }
                                    return true;
                                }

                                @Override
                                public boolean onDoubleTap(MotionEvent event) {
                                    // A double tap only ever resumes and never pauses.
                                    if (!player.getPlayWhenReady()) {
                                        priviousPlayer.setPlayWhenReady(true);
                                    }
                                    return super.onDoubleTap(event);

                                }


                            });

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });

            }
        }

    }

    //Load InterstitialAds
    public void loadInterstitialAds() {
        // Facebook is used when the ad type is "facebook", "both" or empty; its load error falls
        // back to AdMob. "admob" goes straight to AdMob, and any other value loads no
        // interstitial.
        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("both") || SplashActivity.adsModel.getAdtype().equals("")) {
                load_interstitialAd();
            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                load_GinterstitialAd();
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Loads a Facebook interstitial. Its listener marks swipe_addtype as "facebook" once loaded.
     * On dismissal it resumes the feed if an ad was awaited and starts loading the next ad.
     */
    private void load_interstitialAd() { //Facebook InterstitialAds
        if (SplashActivity.res_ads) {
            swipe_interstitialAd = new com.facebook.ads.InterstitialAd(context, SplashActivity.adsModel.getFbInterstitial());
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (playvideoads) {
                        playvideoads = false;
                        PlayVideo();
                    }
                    swipe_interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A Facebook load error switches to AdMob, which also changes swipe_addtype to
                    // "admob".
                    load_GinterstitialAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    swipe_addtype = "facebook";
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = swipe_interstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build();
            swipe_interstitialAd.loadAd(loadAdConfig);
        }
    }

    /**
     * Loads an AdMob interstitial. swipe_addtype is set before the load finishes, which is why the
     * swipe handler checks isLoaded itself.
     */
    private void load_GinterstitialAd() { //Admob InterstitialAds
        if (SplashActivity.res_ads) {
            swipe_addtype = "admob";
            swipe_ginterstitialAd = new InterstitialAd(context);
            swipe_ginterstitialAd.setAdUnitId(SplashActivity.adsModel.getInterstitialKey());
            swipe_ginterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // When an awaited ad fails to load, playback of the current page starts
                    // instead.
                    if (playvideoads) {
                        playvideoads = false;
                        PlayVideo();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    if (playvideoads) {
                        playvideoads = false;
                        PlayVideo();
                    }
                    // Reloads right after closing so an ad is ready when the drag threshold comes
                    // round again.
                    swipe_ginterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            swipe_ginterstitialAd.loadAd(adRequest);
        }
    }


    /**
     * Removes the listener before release so a released player stops driving the pBar spinner.
     */
    public void releasePriviousPlayer() {
        if (priviousPlayer != null) {
            priviousPlayer.removeListener(this);
            priviousPlayer.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume resume the current player, and onPause and onStop pause it, so
        // video only plays while the screen is visible.
        if (priviousPlayer != null) {
            priviousPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (priviousPlayer != null) {
            priviousPlayer.setPlayWhenReady(true);
        }
        try {
            // One manager serves the activity; it is built on the first resume, while no download
            // dialog is showing.
            if (downloadManager == null && dialog != null && !dialog.isShowing()) {
                // The pool of 3 threads allows up to three downloads to run at once.
                OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

                downloadManager = new DownloadManager.Builder().context(this)
                        .downloader(OkHttpDownloader.create(okHttpClient))
                        .threadPoolSize(3)
                        .build();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (priviousPlayer != null) {
            priviousPlayer.setPlayWhenReady(false);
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
        // Frees the last player's codecs and network resources when the activity is destroyed.
        releasePriviousPlayer();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Both this callback and onPlayerStateChanged toggle the same spinner, so whichever fires
        // last decides its visibility.
        if (isLoading) {
            pBar.setVisibility(View.VISIBLE);
        } else {
            pBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering shows the spinner and ready hides it; idle and ended leave it as it was.
        if (playbackState == Player.STATE_BUFFERING) {
            pBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            pBar.setVisibility(View.GONE);
        }
    }









    /**
     * These events need no handling here, so the overrides are left empty.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * Download callbacks tied to the dialog. Progress moves its bar, success unzips the file
     * beside its folder, and failure shows the error text.
     */
    class DownloadVideoCall extends DownloadCallback {


        @Override
        public void onStart(int downloadId, long totalBytes) {

        }

        @Override
        public void onRetry(int downloadId) {
        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {

            // Whole percent via integer division. 3,500,000 of 7,000,000 bytes gives 50. At 100
            // the bar is left alone, so it shows the last lower value until unzip closes the
            // dialog.
            long progress = (bytesWritten * 100) / totalBytes;
            if (progress != 100) {
                progressBar.setProgress((int) progress);
                Log.d("progress", "" + (int) progress);
            }

        }

        @Override
        public void onSuccess(int downloadId, String filePath) {
            File file = new File(filePath);
            try {
                // Extraction failures, including an entry outside the target directory, close the
                // dialog with a message.
                unzip(file, file.getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(context, "Template could not be unpacked", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            // The "" + concatenation turns a null message into the text "null" instead of passing
            // null to makeText.
            Toast.makeText(context, "" + errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the views this class uses. It must run after setContentView, which is why onCreate
     * calls it right after the layout is set.
     */
    private void initView() {

        imClose = findViewById(R.id.im_close);

        recyclerView = findViewById(R.id.recyclerview);

        pBar = findViewById(R.id.progressbar_rl);
    }

    private void banner_ads() {
        if (SplashActivity.res_ads) {
            // The "facebook" and empty types build a Google AdView with the getFbBanner unit id;
            // "admob" uses getBannerKey. "both" uses an IronSource banner, and any other type
            // shows no banner.
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adsModel.getFbBanner());
                RelativeLayout mainLinear = findViewById(R.id.banner_container);
                mainLinear.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                RelativeLayout mainLinear = findViewById(R.id.banner_container);
                mainLinear.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (SplashActivity.adsModel.getAdtype().equals("both")) {
                ISBannerSize size = ISBannerSize.BANNER;
                RelativeLayout mainLinear = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(Tiktok_Videos.this, size);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (mIronSourceBannerLayout != null) {
                    // The banner goes in at index 0 with full width and wrapped height, under the
                    // rest of the container's children.
                    mainLinear.addView(mIronSourceBannerLayout, 0, layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError error) {
                        }

                        @Override
                        public void onBannerAdClicked() {
                        }

                        @Override
                        public void onBannerAdScreenPresented() {
                        }

                        @Override
                        public void onBannerAdScreenDismissed() {
                        }

                        @Override
                        public void onBannerAdLeftApplication() {
                        }
                    });
                    // Loading starts only after the banner is in the layout and its listener is
                    // set.
                    IronSource.loadBanner(mIronSourceBannerLayout);
                } else {
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }
            }
        }
    }



}
