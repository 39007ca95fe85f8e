/*
 * Exercises the video screens end to end against the local backend that TestBackend proxies: the
 * category grid in MainActivity, the paged player in VideoListActivity and the Tiktok_Videos feed.
 * setUp resets the static flags these activities and the ad helpers share and gives every
 * MediaPlayer a one-second length. It also repoints external storage and clears FileProvider's
 * cached roots so share URIs resolve in each test's folders. Helpers from AdsTest wait on the
 * looper and count logged ad shows; playerOf reads a page's player, saved computes where a
 * download lands, and swipeUp and tap fake touch gestures.
 */
package com.calroria;

import static android.os.Looper.getMainLooper;
import static com.calroria.AdsTest.count;
import static com.calroria.AdsTest.idleUntil;
import static com.calroria.AdsTest.nextStarted;
import static com.calroria.AdsTest.resetAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.india.activity.MainActivity;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.activity.Tiktok_Videos;
import com.calroria.india.activity.VideoListActivity;
import com.calroria.india.adapter.TikAdapter;
import com.calroria.india.adapter.VideoAdapter;
import com.calroria.india.Retrofit.APIClientSwag;
import com.calroria.model.VideoModel;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Opening a video from the grid, VideoListActivity's pages and the Tiktok_Videos feed, with the
 * player and download stand-ins against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // These statics live for the whole process, so each is reset before every test.
        TestBackend.start();
        resetAds();
        SplashActivity.res_ads = false;
        SplashActivity.adsModel = null;
        VideoAdapter.video_ads = 0;
        MainActivity.videoType = "create_video";
        MainActivity.selectedCategory = "Latest";
        Tiktok_Videos.firstTimeGuideLine = true;
        Tiktok_Videos.playvideoads = false;
        // Every media source reports a 1000 ms duration and no preparation delay, so players
        // prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // As on a phone, Pictures/ sits in the external storage root the FileProvider shares from;
        // FileProvider keeps its roots for the process, while each test here has new folders.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // sCache is FileProvider's private static cache of path strategies by authority; clearing
        // it makes the next lookup read the current roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void gridTapOpensTheVideoListDirectlyOrAfterTheInterstitial() {
        // PicassoProvider is registered by hand so Picasso is available when grid rows bind their
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.all_videos);
        // Waits for more than two rows so children 1 and 2 both exist.
        idleUntil(() -> grid.getChildCount() > 2);

        // With no ad loaded, the tap opens VideoListActivity at once with that position and a page
        // of 20 videos.
        grid.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertOpensVideoList(nextStarted(), 1);

        // With an interstitial ready, the tap on row 2 shows it exactly once, and the list still
        // opens afterwards within the 2 s idle.
        resetAds();
        new CustomInterstitialAds(main).loadInterstitialAds();
        idleUntil(AdsTest::adReady);
        grid.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, count("AudienceNetwork", "show interstitial"));
        assertOpensVideoList(nextStarted(), 2);
    }

    @Test
    public void videoListPlaysItsPageDownloadsSharesAndFetchesTheTemplate() throws IOException {
        // Page 1 of the Love category, fetched through the app's own API client from the backend.
        ArrayList<VideoModel> videos = page("Love");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("mdata", videos).putExtra("position", 2);
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RecyclerView pages = list.findViewById(R.id.recyclerview);
        // Opened at position 2, the list must scroll there and start that page's player.
        idleUntil(() -> playerOf(pages, 2) != null);
        assertEquals(2, ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertTrue(playerOf(pages, 2).getPlayWhenReady());
        View page = pages.getLayoutManager().findViewByPosition(2);
        File saved = saved(videos.get(2));

        // Download writes to Pictures/MVMaker under the name saved() derives; share then offers a
        // content URI of that file through a chooser.
        page.findViewById(R.id.download).performClick();
        idleUntil(saved::exists);
        page.findViewById(R.id.share).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertShares(saved, nextStarted());

        // useNow extracts the template into the data folder under the video's title, and the
        // progress dialog closes when done.
        File template = new File(list.getDataDir(), videos.get(2).getTitle());
        page.findViewById(R.id.useNow).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        assertTrue(new File(template, "template.txt").isFile());
        assertTrue(new File(template, "images/layer1.txt").isFile());

        // Cancelling a second useNow at once must close the dialog and leave no template folder,
        // not even the one extracted before.
        page.findViewById(R.id.useNow).performClick();
        progress.findViewById(R.id.ll_cancel_download).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
        assertFalse(template.exists());
    }

    @Test
    public void feedShowsTheGuideOncePlaysFunnyPagesAndDownloadsAndShares() {
        Tiktok_Videos feed = Robolectric.buildActivity(Tiktok_Videos.class).setup().get();
        // firstTimeGuideLine was set true in setUp, so the first launch shows the guide with its
        // got-it button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_got_it) != null);
        RecyclerView pages = feed.findViewById(R.id.recyclerview);
        idleUntil(() -> playerOf(pages, 0) != null && feed.findViewById(R.id.progressbar_rl).getVisibility() == View.GONE);
        // Every video the feed loaded must be in the funny category.
        for (VideoModel v : ((TikAdapter) pages.getAdapter()).dataList) {
            assertEquals("funny", v.getCategory());
        }

        SimpleExoPlayer player = playerOf(pages, 0);
        PlayerView view = pages.getLayoutManager().findViewByPosition(0).findViewById(R.id.player_view);
        assertTrue(player.getPlayWhenReady());
        // Each tap toggles playWhenReady: the first pauses, the second resumes.
        tap(view);
        assertFalse(player.getPlayWhenReady());
        tap(view);
        assertTrue(player.getPlayWhenReady());

        View page = pages.getLayoutManager().findViewByPosition(0);
        File saved = saved(((TikAdapter) pages.getAdapter()).dataList.get(0));
        page.findViewById(R.id.download).performClick();
        idleUntil(saved::exists);
        // Downloading a file that already exists only shows a toast.
        page.findViewById(R.id.download).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.share).performClick();
        shadowOf(getMainLooper()).idle();
        assertShares(saved, nextStarted());

        // Counting shown dialogs first separates those of the second launch, none of which may be
        // the guide.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(Tiktok_Videos.class).setup();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertTrue(d.findViewById(R.id.btn_got_it) == null);
        }
    }

    @Test
    public void aSwipeMovesPlaybackAndTheFifteenthLoadsTheNextPage() {
        Tiktok_Videos feed = Robolectric.buildActivity(Tiktok_Videos.class).setup().get();
        RecyclerView pages = feed.findViewById(R.id.recyclerview);
        idleUntil(() -> playerOf(pages, 0) != null);
        SimpleExoPlayer first = playerOf(pages, 0);

        swipeUp(pages);
        idleUntil(() -> playerOf(pages, 1) != null);
        assertNotSame(first, playerOf(pages, 1));
        // swipUp_count counts swipes; after the fifteenth it is back at 0 and the adapter has
        // grown to 25 items.
        assertEquals(1, Tiktok_Videos.swipUp_count);

        // Swipes 2 to 15 bring the total to fifteen.
        for (int i = 2; i <= 15; i++) {
            swipeUp(pages);
        }
        idleUntil(() -> pages.getAdapter().getItemCount() == 25);
        assertEquals(0, Tiktok_Videos.swipUp_count);
    }

    @Test
    public void theFeedZoomsATallVideoAndReleasesEachPagesProbe() throws ReflectiveOperationException {
        List<MediaPlayer> created = new ArrayList<>();
        Field height = ShadowMediaPlayer.class.getDeclaredField("videoHeight");
        height.setAccessible(true);
        // Each MediaPlayer created is recorded and given a video height of 1280, so every page's
        // probe sees a tall video.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            created.add(player);
            try {
                height.setInt(shadow, 1280);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Tiktok_Videos feed = Robolectric.buildActivity(Tiktok_Videos.class).setup().get();
        RecyclerView pages = feed.findViewById(R.id.recyclerview);
        idleUntil(() -> playerOf(pages, 0) != null);
        swipeUp(pages);
        idleUntil(() -> playerOf(pages, 1) != null);
        // The listener is removed so players created later keep their normal shadow.
        ShadowMediaPlayer.setCreateListener(null);

        // Only the page on screen keeps a MediaPlayer open.
        assertEquals(1, created.stream().filter(p -> shadowOf(p).getState() != ShadowMediaPlayer.State.END).count());
        // resizeMode is private in AspectRatioFrameLayout, the PlayerView's first child; the tall
        // video must have set zoom mode.
        Field mode = AspectRatioFrameLayout.class.getDeclaredField("resizeMode");
        mode.setAccessible(true);
        PlayerView view = pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.player_view);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, mode.getInt(view.getChildAt(0)));
    }

    @Test
    public void anInterstitialShowsEveryGamezopSwipes() {
        resetAds();
        // With gamezop 3 the cumulative shows after swipes 1 to 6 must be 0, 0, 1, 1, 1, 2: the
        // first interstitial on swipe three, the next on swipe six.
        SplashActivity.adsModel.setGamezop("3");
        Tiktok_Videos feed = Robolectric.buildActivity(Tiktok_Videos.class).setup().get();
        RecyclerView pages = feed.findViewById(R.id.recyclerview);
        idleUntil(() -> playerOf(pages, 0) != null);
        int[] shown = {0, 0, 1, 1, 1, 2};
        for (int expected : shown) {
            swipeUp(pages);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(expected, count("AudienceNetwork", "show interstitial"));
        }
        // playvideoads must be false again after the ads.
        assertFalse(Tiktok_Videos.playvideoads);
    }

    @Test
    public void unzipRefusesAnEntryOutsideItsTarget() throws IOException {
        File base = RuntimeEnvironment.getApplication().getDataDir();
        File zip = new File(base, "t.zip");
        // One entry lands inside Title; the other climbs two levels up, out of Title and the data
        // folder, to a sibling of it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Title/a.txt"));
            out.write(1);
            out.putNextEntry(new ZipEntry("Title/../../evil.txt"));
            out.write(1);
        }
        // Built without setup, since calling unzip needs only an instance.
        Tiktok_Videos feed = Robolectric.buildActivity(Tiktok_Videos.class).get();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).get();
        // Both unzip methods get the same zip; each must throw IOException after extracting a.txt
        // and without writing evil.txt outside the data folder.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) {
                    feed.unzip(zip, new File(base, "Title"));
                } else {
                    list.unzip(zip, new File(base, "Title"));
                }
                fail("unzipped an entry outside the target");
            } catch (IOException expected) {
                assertTrue(new File(base, "Title/a.txt").isFile());
                assertFalse(new File(base.getParentFile(), "evil.txt").exists());
            }
        }
    }

    private static ArrayList<VideoModel> page(String cat) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("cat", cat);
        body.addProperty("page", 1);
        // Sends the category and page as a JSON body and returns the list of videos from the
        // response.
        return APIClientSwag.getInterface().getCatVideo(body).execute().body().getMsg();
    }

    private static SimpleExoPlayer playerOf(RecyclerView pages, int position) {
        // Returns null while the layout manager or the page view is missing, so idleUntil can poll
        // it safely.
        View page = pages.getLayoutManager() == null ? null : pages.getLayoutManager().findViewByPosition(position);
        return page == null ? null : ((PlayerView) page.findViewById(R.id.player_view)).getPlayer();
    }

    private void assertOpensVideoList(Intent intent, int position) {
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("position", -1));
        // Every open carries the full page of 20 videos, not only the tapped one.
        assertEquals(20, ((ArrayList<?>) intent.getSerializableExtra("mdata")).size());
    }

    private static File saved(VideoModel video) {
        // URLUtil.guessFileName takes the file name from the link, so a link ending in x.mp4 maps
        // to Pictures/MVMaker/x.mp4.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MVMaker/" + URLUtil.guessFileName(video.getVideo_link(), "", "video/*"));
    }

    private void assertShares(File saved, Intent chooser) {
        // The chooser must wrap an ACTION_SEND whose stream is a content URI from the app's
        // authority ending in the file's MVMaker path.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.js.videostatusmakerforsnack.videodownloader.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("MVMaker/" + saved.getName()));
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same instant make a quick tap; the 400 ms idle lets delayed tap
        // handling run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void swipeUp(RecyclerView pages) {
        long t = SystemClock.uptimeMillis();
        float x = pages.getWidth() / 2f;
        float y = pages.getHeight() * 0.9f;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of 15% each take the finger from 90% to 30% of the height, 16 ms apart, a
        // fast upward fling; the one-second idle lets the snap settle and the next page bind.
        for (int i = 1; i <= 4; i++) {
            y -= pages.getHeight() * 0.15f;
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
