/*
 * Drives the start screen, the status and saved tabs, the full-screen viewer, the album, the five
 * link downloaders and a few utilities through Robolectric. Each outcome is checked through the
 * intents an activity starts, the files in the test's external storage, toasts and broadcasts.
 * setUp resets the static ad fields on SplashActivity and the saved-status folder before every
 * test, because those statics outlive a single activity. Helpers share the work: write seeds
 * folders with files whose bytes are their own names, and bind builds one adapter row without
 * layout. list finds a tab's RecyclerView, next drains the main looper and pops the next started
 * activity, and download waits for a downloader's toast.
 */
package com.calroria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.india.activity.AlbumActivity;
import com.calroria.india.activity.FullViewActivity;
import com.calroria.india.activity.MainActivity;
import com.calroria.india.activity.SaveVideoActivity;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.activity.StartActivity;
import com.calroria.india.activity.WhatsappActivity;
import com.calroria.india.fragments.WhatsappSavedFragment;
import com.calroria.india.fragments.WhatsappStatusFragment;
import com.calroria.india.utils.MyUtils;
import com.calroria.india.utils.PermissionUtils;
import com.calroria.india.utils.SharedInt;
import com.calroria.india.utils.SharedString;
import com.calroria.india.utils.SharedUtils;
import com.calroria.india.view.IView;
import com.calroria.videoDownloader.Album_activity;
import com.calroria.videoDownloader.Josh_downloader;
import com.calroria.videoDownloader.MainCategory;
import com.calroria.videoDownloader.Moj_downloader;
import com.calroria.videoDownloader.Snack_downloader;
import com.calroria.videoDownloader.Takatak_downloader;
import com.calroria.videoDownloader.Tiktok_downloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Start screen, status saver, album and the five link downloaders, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /**
     * Root of this test's external storage, read in setUp so status and download paths are built
     * under it.
     */
    private File external;

    @Before
    public void setUp() {
        // These SplashActivity fields are static and survive from test to test in one process, so
        // each test starts from the same ad state: ads off, no configuration, both counters at 1.
        SplashActivity.res_ads = false;
        SplashActivity.adsModel = null;
        SplashActivity.increment = 1;
        SplashActivity.native_increment = 1;
        external = Environment.getExternalStorageDirectory();
        // Robolectric gives each test a fresh external storage folder.
        MyUtils.RootDirectoryWhatsappShow = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StatusSaver");
    }

    @Test
    public void startScreenButtonsAndBack() {
        // Each click is followed by next(), which drains the looper and pops one started intent,
        // so every assert reads the intent that its own button fired.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        Intent start = next();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("create_video", start.getStringExtra("type"));

        activity.findViewById(R.id.mycreation).performClick();
        assertEquals(AlbumActivity.class.getName(), next().getComponent().getClassName());

        activity.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser; the send intent it wraps sits in its EXTRA_INTENT extra, and its
        // text must end with the package name.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));

        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());

        // Back from the start screen is expected to open MainCategory.
        activity.onBackPressed();
        assertEquals(MainCategory.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void statusTabListsImagesAndVideosAndRefreshes() throws Exception {
        File statuses = new File(external, "WhatsApp/Media/.Statuses");
        // Suffixes are matched case-sensitively, so the upper-case ones and .txt stay out.
        write(statuses, "a.jpg", "b.png", "c.mp4", "d.JPG", "e.MP4", "f.txt");
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        RecyclerView list = list(activity, WhatsappStatusFragment.class);
        assertEquals(3, list.getAdapter().getItemCount());

        // Tapping row 0 opens FullViewActivity with isStatus 0 for the status tab, the tapped
        // position, and the whole three-file list to page through.
        bind(list, 0).performClick();
        Intent full = next();
        assertEquals(FullViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(0, full.getIntExtra("isStatus", -1));
        assertEquals(0, full.getIntExtra("Position", -1));
        assertEquals(3, ((List<?>) full.getSerializableExtra("ImageDataFile")).size());

        // The row whose play icon is visible is the video; the loop finds it by visibility rather
        // than by a fixed position, since the row order is set by the fragment.
        for (int i = 0; i < 3; i++) {
            View play = bind(list, i).findViewById(R.id.iv_play);
            if (play.getVisibility() == View.VISIBLE) {
                play.performClick();
            }
        }
        Intent viewer = next();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        assertEquals("com.js.videostatusmakerforsnack.videodownloader.provider", viewer.getData().getAuthority());

        // A file added after the list was built must appear only through a refresh.
        write(statuses, "g.jpg");
        SwipeRefreshLayout swipe = ((View) list.getParent()).findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection fetches it and onRefresh is called directly instead of faking a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The 100 ms idle lets refresh work posted to the main looper run before counting: the 3
        // earlier files plus g.jpg give 4.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingEitherTabWhileItsAdIsDueOpensNothing() throws Exception {
        // Each tab gets one image so there is a row to tap in both.
        write(new File(external, "WhatsApp/Media/.Statuses"), "a.jpg");
        write(MyUtils.RootDirectoryWhatsappShow, "b.jpg");
        for (Class<? extends Fragment> tab : Arrays.asList(WhatsappStatusFragment.class, WhatsappSavedFragment.class)) {
            // For each tab the ad state is reset and an interstitial is loaded; idleUntil waits
            // until it is ready, so the tap below happens while an ad is due.
            AdsTest.resetAds();
            ActivityController<WhatsappActivity> screen = Robolectric.buildActivity(WhatsappActivity.class).setup();
            new CustomInterstitialAds(screen.get()).loadInterstitialAds();
            AdsTest.idleUntil(AdsTest::adReady);

            bind(list(screen.get(), tab), 0).performClick();
            // The screen is torn down right after the tap; the 3 s idle gives any delayed start
            // time to fire, and next() must still return null, with the tab name as the failure
            // message.
            screen.pause().stop().destroy();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(tab.getSimpleName(), next());
        }
    }

    @Test
    public void savedTabListsNewestFirst() throws Exception {
        File saved = MyUtils.RootDirectoryWhatsappShow;
        write(saved, "old.jpg", "new.mp4", "mid.png", "note.txt");
        // Modification times 30, 20 and 10 s in the past fix the order new.mp4, mid.png, old.jpg;
        // note.txt must be left out, so the passed list has three entries.
        long now = System.currentTimeMillis();
        new File(saved, "old.jpg").setLastModified(now - 30000);
        new File(saved, "mid.png").setLastModified(now - 20000);
        new File(saved, "new.mp4").setLastModified(now - 10000);
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();

        bind(list(activity, WhatsappSavedFragment.class), 0).performClick();
        Intent full = next();
        // isStatus 1 marks the saved tab, against 0 for the status tab.
        assertEquals(1, full.getIntExtra("isStatus", -1));
        assertEquals(Arrays.asList(new File(saved, "new.mp4"), new File(saved, "mid.png"), new File(saved, "old.jpg")),
                full.getSerializableExtra("ImageDataFile"));
    }

    @Test
    public void fullViewPlaysAStatusAndSavesIt() throws Exception {
        File statuses = new File(external, "WhatsApp/Media/.Statuses");
        write(statuses, "a.jpg", "clip.mp4");
        ArrayList<File> files = new ArrayList<>(Arrays.asList(new File(statuses, "a.jpg"), new File(statuses, "clip.mp4")));
        // Position 1 selects clip.mp4, so the viewer must show the VideoView playing that file's
        // path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullViewActivity.class)
                .putExtra("ImageDataFile", files).putExtra("isStatus", 0).putExtra("Position", 1);
        FullViewActivity activity = Robolectric.buildActivity(FullViewActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(files.get(1).getAbsolutePath(), shadowOf(video).getVideoPath());

        // Save copies the shown file into the saved folder under its own name; the bytes compared
        // are the text clip.mp4 that write put there.
        activity.findViewById(R.id.iv_save).performClick();
        File copy = new File(MyUtils.RootDirectoryWhatsappShow, "clip.mp4");
        assertArrayEquals(Files.readAllBytes(files.get(1).toPath()), Files.readAllBytes(copy.toPath()));

        // A fresh WhatsappActivity lists the copy as the single saved row, so the save and the
        // saved tab read the same folder.
        WhatsappActivity whatsapp = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        assertEquals(1, list(whatsapp, WhatsappSavedFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void albumListsNewestFirstPlaysAndDeletes() throws Exception {
        // The album reads Pictures/MVMaker; old.mp4 is set 60 s back, so new.mp4 is row 0 and
        // old.mp4 row 1.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MVMaker");
        write(folder, "old.mp4", "new.mp4");
        new File(folder, "old.mp4").setLastModified(System.currentTimeMillis() - 60000);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        bind(list, 0).performClick();
        Intent play = next();
        assertEquals(SaveVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(folder, "new.mp4").getAbsolutePath(), play.getStringExtra("videourl"));

        // The started intent is reused to build SaveVideoActivity, so it plays exactly the
        // videourl path the album passed.
        SaveVideoActivity player = Robolectric.buildActivity(SaveVideoActivity.class, play).setup().get();
        assertEquals(play.getStringExtra("videourl"), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
        // The player's back button starts AlbumActivity and finishes the player.
        player.findViewById(R.id.imBack).performClick();
        assertEquals(AlbumActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(player.isFinishing());

        // Deleting row 1 asks first in an AlertDialog; the row goes only after the positive button
        // is pressed and the looper runs, leaving 1 row.
        bind(list, 1).findViewById(R.id.delete).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to Delete?", shadowOf(question).getTitle().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * One row per downloader screen, in the order of screens: URL field, save button, clear
     * button, album button; row i must belong to screens[i].
     */
    private static final int[][] ids = {
            {R.id.moj_post_url, R.id.moj_save_video, R.id.moj_clear, R.id.moj_albm},
            {R.id.josh_post_url, R.id.josh_save_video, R.id.josh_clear, R.id.josh_albm},
            {R.id.tiktok_post_url, R.id.tiktok_save_video, R.id.tiktok_clear, R.id.tiktok_albm},
            {R.id.snack_post_url, R.id.snack_save_video, R.id.snack_clear, R.id.snack_albm},
            {R.id.takatak_post_url, R.id.takatak_save_video, R.id.takatak_clear, R.id.takatak_albm}};
    /**
     * Five downloader activities, tested in turn by the same loop.
     */
    private static final Class<?>[] screens = {Moj_downloader.class, Josh_downloader.class, Tiktok_downloader.class,
            Snack_downloader.class, Takatak_downloader.class};

    @Test
    public void downloadersSaveTheLinkedVideo() throws Exception {
        // TestBackend points the JVM's HTTP proxy at the local backend, which serves files from
        // stubs/server/data, so clip holds the exact bytes the link below returns.
        TestBackend.start();
        byte[] clip = Files.readAllBytes(new File("stubs/server/data/media/clip.mp4").toPath());
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // Every screen saves under the app name's Videos folder in external storage.
            File videos = new File(external, activity.getString(R.string.app_name) + "/Videos");
            EditText url = activity.findViewById(ids[i][0]);

            // Save with an empty field shows the toast and starts nothing.
            activity.findViewById(ids[i][1]).performClick();
            assertEquals("Please enter a URL to download...", ShadowToast.getTextOfLatestToast());

            url.setText("http://api.example/media/clip.mp4");
            download(activity.findViewById(ids[i][1]), "Video saved");
            File[] saved = videos.listFiles();
            assertEquals(screens[i].getSimpleName(), 1, saved.length);
            // The file name is a timestamp of 8 digits, an underscore and 6 digits, e.g.
            // 12345678_123456.mp4.
            assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.mp4"));
            assertArrayEquals(clip, Files.readAllBytes(saved[0].toPath()));
            // The gallery is told of the saved video.
            assertEquals(Collections.singletonList(Uri.fromFile(saved[0])), scanned());
            // All five screens share one Videos folder, so the file is deleted to keep the next
            // screen's count at exactly one.
            saved[0].delete();

            // Clear must empty the URL field, and the album button opens Album_activity.
            activity.findViewById(ids[i][2]).performClick();
            assertEquals("", url.getText().toString());
            activity.findViewById(ids[i][3]).performClick();
            assertEquals(Album_activity.class.getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void downloaderFailedLinkLeavesNoFile() throws Exception {
        TestBackend.start();
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            ((EditText) activity.findViewById(ids[i][0])).setText("http://api.example/media/missing.mp4");
            // A link the backend cannot serve ends in the same toast as an invalid URL.
            download(activity.findViewById(ids[i][1]), "Please enter a valid URL...");
            File[] saved = new File(external, activity.getString(R.string.app_name) + "/Videos").listFiles();
            // listFiles returns null when the folder was never made, which counts as zero files;
            // no scan broadcast may be sent either.
            assertEquals(screens[i].getSimpleName(), 0, saved == null ? 0 : saved.length);
            assertEquals(screens[i].getSimpleName(), Collections.emptyList(), scanned());
        }
    }

    @Test
    public void sharedUtilsReadsDefaultsThenSetValues() {
        // instance is cleared so init builds a fresh one on this test's application and the
        // defaults are read before any set.
        SharedUtils.instance = null;
        SharedUtils.init(RuntimeEnvironment.getApplication());
        assertEquals(1, SharedUtils.get(SharedInt.ADS));
        assertEquals("", SharedUtils.get(SharedString.MYGST_KEY));
        SharedUtils.set(SharedInt.ADS, 5);
        SharedUtils.set(SharedString.MYGST_KEY, "key");
        assertEquals(5, SharedUtils.get(SharedInt.ADS));
        assertEquals("key", SharedUtils.get(SharedString.MYGST_KEY));
    }

    @Test
    public void iViewMeasuresSquare() {
        // Given an exact 200 wide by 100 high spec, the view measures to the smaller side both
        // ways, 100 by 100.
        IView view = new IView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(100, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());
    }

    @Test
    public void permissionUtilsAsksOnlyForMissingPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only READ_EXTERNAL_STORAGE is granted, so the request must ask for
        // WRITE_EXTERNAL_STORAGE alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new PermissionUtils(activity).checkPermissionsGranted();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    // Clicks save and waits for the download task, whose end shows its outcome in a toast.
    private void download(View save, String outcome) throws InterruptedException {
        // Toasts and broadcasts are cleared first, so the toast checked here and scanned()
        // afterwards see only this click's results.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        save.performClick();
        // The loop sleeps 20 ms and drains the main looper until a toast shows, at most 500 times
        // or about 10 s; on timeout the toast is null and the assert fails.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(outcome, ShadowToast.getTextOfLatestToast());
    }

    // The files the media scanner was asked to index.
    private static List<Uri> scanned() {
        List<Uri> files = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Other broadcasts are skipped; a scan request carries the file's URI as its data.
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                files.add(sent.getData());
            }
        }
        return files;
    }

    private static Intent next() {
        // Idling first lets starts posted to the looper reach the queue; the call then pops the
        // oldest started intent, or null when there is none.
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RecyclerView list(WhatsappActivity activity, Class<? extends Fragment> type) {
        // Finds the tab among the fragments the activity holds; if no fragment matches, the
        // AssertionError names the missing type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.rv_fileList);
            }
        }
        throw new AssertionError(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bind(RecyclerView list, int position) {
        // The holder is created and bound without being attached to the RecyclerView, so click
        // listeners set while binding work for any position, even rows not laid out on screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void write(File folder, String... names) throws IOException {
        // The folder is made first; each file gets its own name as its content, so files are
        // non-empty and differ from each other.
        folder.mkdirs();
        for (String name : names) {
            Files.write(new File(folder, name).toPath(), name.getBytes());
        }
    }
}
