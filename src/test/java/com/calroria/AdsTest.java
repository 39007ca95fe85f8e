/*
 * Robolectric tests that drive the home screen MainCategory, Category, Album_activity,
 * ExitActivity and SplashActivity with ad settings written straight into SplashActivity's static
 * fields. They check which network's ad appears and which screen opens next. The ad SDK classes
 * expose static fill flags that decide whether a load succeeds, and each SDK call is observed by
 * counting log lines under the network's tag. All of this configuration and every counter is
 * static, so setUp resets it before each test and fillAgain restores the fill flags afterwards.
 * Asynchronous loads are waited for with idleUntil, which keeps idling the main looper.
 */
package com.calroria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.calroria.Utils.AdsModel;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.india.activity.ExitActivity;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.activity.StartActivity;
import com.calroria.india.activity.Tiktok_Videos;
import com.calroria.videoDownloader.Album_activity;
import com.calroria.videoDownloader.Category;
import com.calroria.videoDownloader.Josh_downloader;
import com.calroria.videoDownloader.MainCategory;
import com.calroria.videoDownloader.Moj_downloader;
import com.calroria.videoDownloader.Snack_downloader;
import com.calroria.videoDownloader.Takatak_downloader;
import com.calroria.videoDownloader.Tiktok_downloader;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Home, exit, Category and Album_activity with the ad stand-ins, and the ad rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Both storage permissions are granted up front, so PermissionUtils finds nothing missing and
     * requests nothing.
     */
    @Before
    public void setUp() {
        resetAds();
        StartActivity.back = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Every network fills, ads are on with a facebook config, and no counter or pending screen is set. */
    static void resetAds() {
        AudienceNetworkAds.fill = true;
        AdRequest.fill = true;
        IronSource.fill = true;
        SplashActivity.res_ads = true;
        // Interstitial counter 1 and native counter 100 are the defaults. Tests that need a
        // different cadence replace the model.
        SplashActivity.adsModel = model("facebook", 1, 100, "");
        // Cleared so that adReady does not see a network chosen in an earlier test.
        SplashActivity.addtype = null;
        // 2 is the value a completed splash leaves, as BackendTest's start test checks.
        SplashActivity.splashAds = 2;
        SplashActivity.exit_int = 0;
        SplashActivity.increment = 1;
        SplashActivity.native_increment = 1;
        MainCategory.gotoTikVideo = 0;
        CustomInterstitialAds.ads = true;
    }

    /**
     * Static flags outlive the test, so a test that cut fill and then failed would otherwise leave
     * networks empty for later tests.
     */
    @After
    public void fillAgain() {
        AudienceNetworkAds.fill = true;
        AdRequest.fill = true;
        IronSource.fill = true;
    }

    /**
     * Pairs each adtype with the log tag its interstitial is shown under: "" behaves like facebook
     * and "both" uses IronSource. Every adtype is run through all three home tiles.
     */
    @Test
    public void homeTilesShowTheInterstitialOfEachAdtypeThenTheirScreen() {
        String[] adtypes = {"facebook", "", "admob", "both"};
        String[] networks = {"AudienceNetwork", "AudienceNetwork", "AdMob", "IronSource"};
        int[] tiles = {R.id.create_video, R.id.download_video, R.id.ticVideo};
        Class<?>[] screens = {StartActivity.class, Category.class, Tiktok_Videos.class};
        for (int i = 0; i < adtypes.length; i++) {
            SplashActivity.adsModel = model(adtypes[i], 1, 100, "");
            MainCategory home = Robolectric.buildActivity(MainCategory.class).setup().get();
            new CustomInterstitialAds(home).loadInterstitialAds();
            for (int t = 0; t < tiles.length; t++) {
                // Each show uses up the loaded ad, so the test waits for the reload before every
                // tap and records the show count just before it.
                idleUntil(AdsTest::adReady);
                int shown = count(networks[i], "show interstitial");
                home.findViewById(tiles[t]).performClick();
                // Advances two seconds of looper time so that work posted with a delay between the
                // ad and the screen start has run.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
                // The adtype is the assertion message, which identifies the iteration that failed.
                assertEquals(adtypes[i], shown + 1, count(networks[i], "show interstitial"));
                assertEquals(screens[t].getName(), nextStarted().getComponent().getClassName());
            }
            // After the three taps the counter holds 2. It is zeroed so the next adtype's
            // iteration starts from the same value.
            assertEquals(2, MainCategory.gotoTikVideo);
            MainCategory.gotoTikVideo = 0;
        }
    }

    @Test
    public void quarekaTabOpensAfterTheScreen() {
        // Counter 5 keeps the first tap free of an interstitial, so only the qureka URL in the
        // model adds a start.
        SplashActivity.adsModel = model("facebook", 5, 100, "http://api.example/quiz.html");
        MainCategory home = Robolectric.buildActivity(MainCategory.class).setup().get();
        home.findViewById(R.id.download_video).performClick();
        shadowOf(getMainLooper()).idle();
        // the newest start comes back first: the tab, then the screen under it
        Intent tab = nextStarted();
        // The tab is an ACTION_VIEW intent aimed at a fixed browser package and carrying the
        // qureka URL from the model.
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("http://api.example/quiz.html", tab.getDataString());
        assertEquals(Category.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void counterResetsOnlyWhenAnAdShows() {
        // Counter 2, with the facebook and AdMob networks both unable to fill.
        SplashActivity.adsModel = model("facebook", 2, 100, "");
        AudienceNetworkAds.fill = false;
        AdRequest.fill = false;
        MainCategory home = Robolectric.buildActivity(MainCategory.class).setup().get();
        new CustomInterstitialAds(home).loadInterstitialAds();
        shadowOf(getMainLooper()).idle();
        View tile = home.findViewById(R.id.create_video);
        tile.performClick();
        // The first tap only raises the counter from 1 to 2.
        assertEquals(2, SplashActivity.increment);
        tile.performClick();
        shadowOf(getMainLooper()).idle();
        // The second tap reaches the counter, but no ad is loaded, so the counter stays at 2 and
        // the next tap tries again.
        assertEquals(2, SplashActivity.increment);
        assertEquals(0, count("AdMob", "show interstitial"));

        // AdMob fills again and is loaded again, so the next tap can show an AdMob interstitial.
        AdRequest.fill = true;
        new CustomInterstitialAds(home).loadInterstitialAds();
        shadowOf(getMainLooper()).idle();
        tile.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A shown ad resets the counter to 1.
        assertEquals(1, SplashActivity.increment);
        assertEquals(1, count("AdMob", "show interstitial"));
    }

    @Test
    public void nativeAdComesEveryNativeCounterVisits() {
        // Native counter 2, and an interstitial counter high enough that no interstitial
        // interferes.
        SplashActivity.adsModel = model("admob", 100, 2, "");
        ViewGroup first = nativeContainer(Robolectric.buildActivity(MainCategory.class).setup().get());
        // The first visit only counts: 1 becomes 2 and the container stays empty.
        assertEquals(0, first.getChildCount());
        ViewGroup second = nativeContainer(Robolectric.buildActivity(MainCategory.class).setup().get());
        assertEquals(1, second.getChildCount());
        // The second visit reaches 2, adds the native ad and resets the counter to 1.
        assertEquals(1, SplashActivity.native_increment);
    }

    @Test
    public void bannerAndNativeNetworkFollowAdtype() {
        // Expected banner class for each adtype. The native view is a UnifiedNativeAdView only for
        // "admob".
        String[] adtypes = {"facebook", "", "admob", "both"};
        Class<?>[] banners = {com.facebook.ads.AdView.class, com.facebook.ads.AdView.class,
                com.google.android.gms.ads.AdView.class, IronSourceBannerLayout.class};
        for (int i = 0; i < adtypes.length; i++) {
            SplashActivity.adsModel = model(adtypes[i], 100, 1, "");
            MainCategory home = Robolectric.buildActivity(MainCategory.class).setup().get();
            ViewGroup nativeAd = nativeContainer(home);
            ViewGroup banner = home.findViewById(R.id.banner_container);
            // The first child of the banner container is the network's banner view.
            assertEquals(adtypes[i], banners[i], banner.getChildAt(0).getClass());
            assertEquals(adtypes[i], adtypes[i].equals("admob"), nativeAd.getChildAt(0) instanceof UnifiedNativeAdView);
        }
    }

    @Test
    public void appOpenAdShowsWhenHomeComesBack() {
        SplashActivity.adsModel = model("admob", 100, 100, "");
        ActivityController<MainCategory> home = Robolectric.buildActivity(MainCategory.class).setup();
        shadowOf(getMainLooper()).idle();
        // The first start shows no app-open ad.
        assertEquals(0, count("AdMob", "show app-open"));
        home.pause().stop();
        home.restart().start().resume();
        // Stopping and restarting home shows one app-open ad, using the app-open key from the
        // model.
        assertEquals(1, count("AdMob", "show app-open admob-app-open"));
    }

    @Test
    public void exitShowsTheInterstitialThenClosesTheApp() {
        // Default model: facebook with counter 1, so the exit tap shows an interstitial.
        MainCategory home = Robolectric.buildActivity(MainCategory.class).setup().get();
        new CustomInterstitialAds(home).loadInterstitialAds();
        shadowOf(getMainLooper()).idle();
        Intent exit = pressBackAndYes(home);
        assertEquals(1, count("AudienceNetwork", "show interstitial"));
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // ExitActivity is already finishing right after creation.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void exitWithAdsOffOpensExitActivity() {
        // With ads off and no model the exit path must still open ExitActivity.
        SplashActivity.res_ads = false;
        SplashActivity.adsModel = null;
        MainCategory home = Robolectric.buildActivity(MainCategory.class).setup().get();
        assertEquals(ExitActivity.class.getName(), pressBackAndYes(home).getComponent().getClassName());
    }

    @Test
    public void categoryButtonsOpenTheFiveDownloaders() {
        // Counter 5 with five buttons, so only the fifth tap shows an interstitial.
        SplashActivity.adsModel = model("facebook", 5, 100, "");
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        new CustomInterstitialAds(category).loadInterstitialAds();
        shadowOf(getMainLooper()).idle();
        int[] buttons = {R.id.btn_tiktok, R.id.btn_moj, R.id.btn_josh, R.id.btn_takatak, R.id.btn_snack};
        Class<?>[] screens = {Tiktok_downloader.class, Moj_downloader.class, Josh_downloader.class,
                Takatak_downloader.class, Snack_downloader.class};
        for (int i = 0; i < buttons.length; i++) {
            category.findViewById(buttons[i]).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // the fifth tap reached the counter
        assertEquals(1, count("AudienceNetwork", "show interstitial"));
    }

    @Test
    public void withAdsOffCategoryAndItsScreensOpenWithoutTheConfig() {
        // With ads off and a null model, Category and every downloader screen open and leave the
        // banner container empty.
        SplashActivity.res_ads = false;
        SplashActivity.adsModel = null;
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        category.findViewById(R.id.btn_moj).performClick();
        assertEquals(Moj_downloader.class.getName(), nextStarted().getComponent().getClassName());
        Class<?>[] screens = {Tiktok_downloader.class, Moj_downloader.class, Josh_downloader.class,
                Takatak_downloader.class, Snack_downloader.class, Album_activity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
        }
    }

    @Test
    public void albumShowsIronSourceBannerAndNativeAd() {
        // "both" chooses IronSource, and native counter 1 puts a native ad on the first visit.
        SplashActivity.adsModel = model("both", 100, 1, "");
        Album_activity album = Robolectric.buildActivity(Album_activity.class).setup().get();
        ViewGroup nativeAd = nativeContainer(album);
        ViewGroup banner = album.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);
        // A banner with zero minimum height would occupy no space.
        assertTrue(banner.getChildAt(0).getMinimumHeight() > 0);
        assertEquals(1, nativeAd.getChildCount());
    }

    @Test
    public void ironSourceUsesTheConfiguredUserIdWithoutAdvertisingId() {
        SplashActivity.adsModel = model("both", 1, 100, "");
        Activity activity = Robolectric.buildActivity(Album_activity.class).setup().get();
        new CustomInterstitialAds(activity).loadInterstitialAds();
        // IronSource init runs only after a background task, so the test waits for the init log
        // with the model's app key.
        idleUntil(() -> count("IronSource", "init iron-key") == 1);
        // The user id comes from the model.
        assertEquals(1, count("IronSource", "setUserId iron-user"));
    }

    /**
     * Starting with no model and splashAds 0 makes the splash fetch its config from the backend.
     */
    @Test
    public void splashFallsBackToAdmobWhenFacebookHasNoFill() {
        TestBackend.start();
        AudienceNetworkAds.fill = false;
        SplashActivity.adsModel = null;
        SplashActivity.splashAds = 0;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda. nextStarted consumes it, so
        // it is read only once.
        idleUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainCategory.class.getName(), next[0].getComponent().getClassName());
        // When facebook cannot fill, the splash falls back to AdMob, shows its interstitial and
        // then opens home.
        assertEquals("admob", SplashActivity.addtype);
        assertEquals(1, count("AdMob", "show interstitial"));
    }

    @Test
    public void splashStaysWhenNoNetworkFills() {
        TestBackend.start();
        AudienceNetworkAds.fill = false;
        AdRequest.fill = false;
        SplashActivity.adsModel = null;
        SplashActivity.splashAds = 0;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the splash has switched to AdMob, then idles once more so that AdMob's
        // failure has arrived.
        idleUntil(() -> "admob".equals(SplashActivity.addtype));
        shadowOf(getMainLooper()).idle();
        // With no network filling, ads are switched off, splashAds stays 0 and no screen is
        // started.
        assertFalse(CustomInterstitialAds.ads);
        assertEquals(0, SplashActivity.splashAds);
        assertNull(nextStarted());
    }

    /**
     * The constructor is positional. adtype, qureka, counter and native counter are the
     * parameters, and the ironSource key and user id come last. The keys are readable strings so
     * that log lines such as "show app-open admob-app-open" can be matched.
     */
    static AdsModel model(String adtype, int counter, int nativeCounter, String qureka) {
        return new AdsModel(1, "admob-banner", "admob-interstitial", "admob-native", "admob-app-open", "",
                "fb-native", "", "fb-interstitial", "fb-banner", "", "ok", "", adtype, "", "", "5", qureka,
                counter, nativeCounter, "iron-key", "iron-user");
    }

    /**
     * Checks whether the interstitial of the network chosen in addtype is loaded. A null or
     * unknown addtype counts as not ready.
     */
    static boolean adReady() {
        if ("facebook".equals(SplashActivity.addtype)) {
            return CustomInterstitialAds.interstitialAd.isAdLoaded();
        } else if ("admob".equals(SplashActivity.addtype)) {
            return CustomInterstitialAds.ginterstitialAd.isLoaded();
        }
        // IronSource is ready only once its init (after the advertiser-id task) has run
        return "both".equals(SplashActivity.addtype) && count("IronSource", "init") > 0 && IronSource.isInterstitialReady();
    }

    /**
     * Back on home shows an AlertDialog. Pressing its positive button and idling yields the intent
     * that was started.
     */
    static Intent pressBackAndYes(MainCategory home) {
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return nextStarted();
    }

    static ViewGroup nativeContainer(Activity activity) {
        // Idling first lets a native ad posted after loading be added before the container is
        // read.
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.native_container);
    }

    static Intent nextStarted() {
        // Each call consumes one started intent, so repeated calls walk through the starts. It
        // returns null when none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int count(String tag, String prefix) {
        // Prefix match, so "init" also counts "init iron-key".
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    /**
     * Polls for up to 10 s of wall-clock time. It idles before each check so that results posted
     * to the main looper are seen, and it sleeps 10 ms so background threads can make progress.
     */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test as an IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }
}
