/*
 * Robolectric tests that run SplashActivity, MainActivity and SearchActivity against a local
 * backend reached through the http.proxyPort system property. They also make direct Retrofit calls
 * that pin the backend's answers: config only for the app's own package, video pages of 20, newest
 * first, and case-insensitive search over title or category. setUp starts the backend and zeroes
 * the static ad and list state the activities share. tearDown starts it again so that tests which
 * pointed the proxy elsewhere are undone. All waits go through await, which advances the main
 * looper in 100 ms steps for up to 10 s.
 */
package com.calroria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calroria.Utils.AdsModel;
import com.calroria.Utils.ApiClient;
import com.calroria.Utils.ApiInterface;
import com.calroria.india.Retrofit.APIClientSwag;
import com.calroria.india.activity.MainActivity;
import com.calroria.india.activity.SearchActivity;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.activity.WhatsappActivity;
import com.calroria.india.adapter.VideoAdapter;
import com.calroria.model.VideoModel;
import com.calroria.videoDownloader.MainCategory;
import com.facebook.ads.AudienceNetworkAds;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.StubBackend;
import okhttp3.MultipartBody;
import retrofit2.Response;

/**
 * The splash screen, MainActivity and SearchActivity against the in-process stand-in backend, and
 * the backend rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void setUp() {
        TestBackend.start();
        SplashActivity.res_ads = false;
        SplashActivity.adsModel = null;
        SplashActivity.splashAds = 0;
        SplashActivity.exit_int = 0;
        // Cleared because the start test expects exactly the four entries the config adds.
        SplashActivity.mylist.clear();
        MainCategory.gotoTikVideo = 0;
        VideoAdapter.video_ads = 0;
        AudienceNetworkAds.fill = true;
        // On a device the merged manifest installs Picasso's provider, which Picasso.get() needs.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        TestBackend.start();
    }

    @Test
    public void startFetchesTheConfigAndOpensHomeWhenTheInterstitialCloses() {
        // Ads are switched on before the start to show that a served config keeps them on.
        SplashActivity.res_ads = true;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Home opens only after the splash interstitial closes, and peeking leaves the start
        // queued.
        awaitStarted(splash, MainCategory.class);
        assertTrue(SplashActivity.res_ads);
        assertEquals("facebook", SplashActivity.adsModel.getAdtype());
        // The counter 3, gamezop "5" and four list entries are the values the backend serves for
        // this app.
        assertEquals(Integer.valueOf(3), SplashActivity.adsModel.getCounter());
        assertEquals("5", SplashActivity.adsModel.getGamezop());
        assertEquals(4, SplashActivity.mylist.size());
        assertEquals(2, SplashActivity.splashAds);
    }

    @Test
    public void startWithARefusedConfigOpensHomeWithAdsOff() throws Exception {
        File dir = Files.createTempDirectory("no-config").toFile();
        dir.deleteOnExit();
        // A backend started over an empty directory has no config to serve.
        StubBackend empty = StubBackend.start(0, dir);
        // Sends the app's HTTP traffic to this empty backend. tearDown restores the usual proxy.
        System.setProperty("http.proxyPort", String.valueOf(empty.port()));
        try {
            SplashActivity.res_ads = true;
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

            awaitStarted(splash, MainCategory.class);
            // A refused config turns ads off and leaves the model null, yet home still opens.
            assertFalse(SplashActivity.res_ads);
            assertNull(SplashActivity.adsModel);
        } finally {
            empty.stop();
        }
    }

    @Test
    public void startOfflineShowsTheDialogAndStays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash is offline from the start.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Ten rounds of 100 ms looper time plus a short sleep give background work a chance, so
        // the test can then check that nothing moved on.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(SplashActivity.adsModel);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void mainActivityFillsCategoriesAndGridRefreshesAndPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.all_category);
        RecyclerView videos = main.findViewById(R.id.all_videos);
        // Five categories and a first page of 20 videos.
        await(() -> count(categories) == 5 && count(videos) == 20);

        RecyclerView.Adapter<?> first = videos.getAdapter();
        refresh(main);
        // A refresh installs a new adapter instance, so identity shows that the reload happened.
        await(() -> videos.getAdapter() != first && count(videos) == 20);

        // A failed next page is asked for again on the next scroll. Latest holds 33 videos:
        // pages of 20 and 13.
        failNextPage(videos, "failed fetching data");
        videos.scrollToPosition(19);
        // Scrolling to the end again fetches page two: 20 + 13 = 33.
        await(() -> count(videos) == 33);

        // A refresh after paging starts again from the first page.
        refresh(main);
        // A refresh drops the paged rows and starts again at one page of 20.
        await(() -> count(videos) == 20);
    }

    @Test
    public void mainActivitySearchesByKeywordAndByCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.all_category);
        EditText search = main.findViewById(R.id.search_bar_edit_text);

        // An empty search shows a toast and starts nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.enter_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        search.setText("love");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The term goes to SearchActivity unchanged as an extra.
        assertEquals("love", startedSearch(main));

        await(() -> count(categories) == 5);
        // Position 2 is the funny category. Tapping it searches for the name and stores it with a
        // "category_" prefix.
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("funny", startedSearch(main));
        assertEquals("category_funny", MainActivity.selectedCategory);

        // Nothing draws here, so the drawer's slide is stepped the way each drawn frame does.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.home).performClick();
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.save_wp).performClick();
        // The drawer's save_wp item opens WhatsappActivity.
        assertEquals(WhatsappActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchActivityShowsTheTermsVideosRefreshesAndPages() throws Exception {
        // The term carries a capital letter and a trailing space, and the first page still fills
        // with 20 results.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("tag_search", "Love ");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView videos = activity.findViewById(R.id.all_videos);
        await(() -> count(videos) == 20);

        RecyclerView.Adapter<?> first = videos.getAdapter();
        refresh(activity);
        await(() -> videos.getAdapter() != first && count(videos) == 20);

        // 24 "Love" videos and "Birthday Love Wishes".
        failNextPage(videos, "failed fetching data");
        videos.scrollToPosition(19);
        // The second page brings the total to 25.
        await(() -> count(videos) == 25);

        RecyclerView.Adapter<?> paged = videos.getAdapter();
        refresh(activity);
        await(() -> videos.getAdapter() != paged && count(videos) == 20);
    }

    @Test
    public void theConfigIsServedOnlyForAKnownPackage() throws Exception {
        // getAds posts a multipart form whose package_name field selects the config.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Response<AdsModel> own = api.getAds(form(BuildConfig.APPLICATION_ID)).execute();
        Response<AdsModel> other = api.getAds(form("com.example.other")).execute();

        AdsModel ads = own.body();
        // The app's own package gets a full config: native counter 2, an empty qureka and every
        // key non-empty.
        assertEquals(Integer.valueOf(2), ads.getNativeCounter());
        assertEquals("", ads.getQureka());
        for (String key : new String[]{ads.getBannerKey(), ads.getInterstitialKey(), ads.getNativeKey(), ads.getAppOpenAds(),
                ads.getFbBanner(), ads.getFbInterstitial(), ads.getFbNative(), ads.getFbNativeBanner(),
                ads.getFbMediumRectangle(), ads.getRewarded(), ads.getIronAppKey(), ads.getIronUserId()}) {
            assertFalse(key.isEmpty());
        }
        // Any other package gets 404 with no body.
        assertEquals(404, other.code());
        assertNull(other.body());
    }

    @Test
    public void categoryVideosComeInPagesNewestFirstAndLatestLeavesOutFunny() throws Exception {
        // Funny holds 25 videos: 20 on page one, 5 on page two, and page three is empty.
        assertEquals(20, page("cat", "funny", 1).size());
        assertEquals(5, page("cat", "funny", 2).size());
        assertTrue(page("cat", "funny", 3).isEmpty());

        List<VideoModel> latest = new ArrayList<>(page("cat", "Latest", 1));
        latest.addAll(page("cat", "Latest", 2));
        assertEquals(33, latest.size());
        // The newest video comes first in Latest.
        assertEquals("Love Song 9", latest.get(0).getTitle());
        for (VideoModel v : latest) {
            assertFalse(v.getCategory().equals("funny"));
            // Every link points at the backend's own host.
            assertTrue(v.getVideo_link().startsWith("http://api.example/"));
        }
    }

    @Test
    public void searchMatchesTitleOrCategoryIgnoringCase() throws Exception {
        List<VideoModel> found = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            JsonObject body = new JsonObject();
            // Upper-case term, to show that matching ignores case.
            body.addProperty("search", "LOVE");
            body.addProperty("page", page);
            found.addAll(APIClientSwag.getInterface().getSearchedVideo(body).execute().body().getMsg());
        }

        // The 24 "Love" videos and one of another category whose title holds the term.
        assertEquals(25, found.size());
        boolean byTitle = false;
        for (VideoModel v : found) {
            assertTrue((v.getTitle() + v.getCategory()).toLowerCase(Locale.ROOT).contains("love"));
            // Set once any result comes from another category, which proves that titles are
            // searched as well.
            byTitle |= !v.getCategory().equals("Love");
        }
        assertTrue(byTitle);
    }

    private static List<VideoModel> page(String field, String value, int page) throws Exception {
        JsonObject body = new JsonObject();
        // Category pages also name the app's package.
        body.addProperty("app", BuildConfig.APPLICATION_ID);
        body.addProperty(field, value);
        body.addProperty("page", page);
        return APIClientSwag.getInterface().getCatVideo(body).execute().body().getMsg();
    }

    private static MultipartBody form(String packageName) {
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("package_name", packageName).build();
    }

    // A pull on the SwipeRefreshLayout ends in its listener's onRefresh().
    private static void refresh(Activity activity) throws Exception {
        // The private listener field is read by reflection so onRefresh can be called directly.
        // This depends on SwipeRefreshLayout keeping the field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refreshLayout))).onRefresh();
    }

    // Scrolls to the end while nothing answers on the proxy's port, waits for the failure, then
    // brings the backend back and scrolls up again.
    private static void failNextPage(RecyclerView videos, String message) throws IOException {
        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so requests through that proxy fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        // Clearing toasts makes sure the awaited message is a fresh one.
        ShadowToast.reset();
        videos.scrollToPosition(19);
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the backend before scrolling back up lets the next scroll to the end fetch the
        // page successfully.
        TestBackend.start();
        videos.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
    }

    private static String startedSearch(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(MainActivity.TAG_SEARCH_TERM);
    }

    private static int count(RecyclerView view) {
        // The adapter is null until the first response arrives, which counts as 0.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    private static void awaitStarted(Activity activity, Class<?> target) {
        await(() -> {
            // Peeking keeps the intent queued so the test can still read it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(target.getName());
        });
    }

    /**
     * Checks before idling, so an already true condition returns immediately. It fails with "timed
     * out" after 10 s of wall-clock time.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test.
                throw new AssertionError(e);
            }
        }
    }
}
