/*
 * Loads and shows a full-screen interstitial from Facebook, AdMob or IronSource, choosing the
 * network from the adtype in SplashActivity.adsModel, and when an ad closes starts whichever
 * screen a static flag in another class asked for. State is shared through statics: splashAds
 * moves from 0 to 1 when the splash ad is shown or given up, and to 2 once it closes and
 * MainCategory starts. gotoTikVideo, video_ads and exit_int each request one follow-up screen. A
 * Facebook load error falls back to AdMob, and after most closes the same network reloads so
 * another ad is ready. loadInterstitialAds needs SplashActivity.res_ads and adsModel set before it
 * runs.
 */
package com.calroria.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.activity.ExitActivity;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.activity.Tiktok_Videos;
import com.calroria.india.activity.VideoListActivity;
import com.calroria.india.adapter.VideoAdapter;
import com.calroria.videoDownloader.MainCategory;

public class CustomInterstitialAds {


    public static int inads = 0;
    public static InterstitialAd ginterstitialAd = null;
    public static com.facebook.ads.InterstitialAd interstitialAd;
    Context context;
    String ads_id = null;
    LoadingDialog loadingDialog;
    /**
     * Set true by each network's loaded or ready callback and false by its load-failure callback.
     */
    public static boolean ads = true;

    /**
     * Static, so the IronSource listener stays referenced after this instance is gone; each call
     * to ironsourceadsnew replaces it.
     */
    public static InterstitialListener ironsource = null;

    /**
     * Within this class the dialog is dismissed only when SplashActivity.res_ads is false.
     */
    public CustomInterstitialAds(Context context) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
    }


    /**
     * Dispatches on adtype: facebook or an empty string go to Facebook, admob goes to AdMob, and
     * both goes to IronSource, so for example adtype both starts the advertiser id lookup. An
     * unmatched value loads nothing and leaves the dialog open.
     */
    public void loadInterstitialAds() {
        if (SplashActivity.res_ads) {

                if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                    load_interstitialAd();

                } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {

                    load_GinterstitialAd();
                } else if (SplashActivity.adsModel.getAdtype().equals("both")) {
                    startIronSourceInitTask();
                }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Kept as a field so onInterstitialDismissed can pass the same listener into the reload, which
     * keeps the dismiss handling active for later ads.
     */
    InterstitialAdListener interstitialAdListener;

    private void load_interstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(context, SplashActivity.adsModel.getFbInterstitial());
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (SplashActivity.splashAds == 1) {
                    // splashAds 1 means the splash ad was showing, and moving it to 2 makes
                    // MainCategory start only once.
                    SplashActivity.splashAds = 2;
                    context.startActivity(new Intent(context, MainCategory.class));
                }

                if (MainCategory.gotoTikVideo == 1) {
                    MainCategory.gotoTikVideo = 2;
                    context.startActivity(new Intent(context, Tiktok_Videos.class));
                }

                // Each flag is checked on its own, so more than one screen can start if several
                // are set; video_ads is cleared to 0, and the stored list and position travel as
                // extras.
                if (VideoAdapter.video_ads == 1) {
                    VideoAdapter.video_ads = 0;

                    context.startActivity(new Intent(context, VideoListActivity.class).putExtra("mdata", VideoAdapter.videoArr)
                            .putExtra("position", VideoAdapter.video_poss));
                }
                // Leaving for ExitActivity skips the reload, and any other dismissal reloads the
                // Facebook ad with the same listener.
                if (SplashActivity.exit_int == 1) {
                    SplashActivity.exit_int = 0;
                    context.startActivity(new Intent(context, ExitActivity.class));

                } else {
                    interstitialAd.loadAd(
                            interstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());

                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                ads = false;
                // On a Facebook error the AdMob path takes over, which also sets addtype to admob.
                load_GinterstitialAd();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                ads = true;
                // addtype records which network last loaded. Only a load while splashAds is 0 is
                // shown at once, marking it 1; later loads just stay ready in interstitialAd.
                SplashActivity.addtype = "facebook";
                if (SplashActivity.splashAds == 0) {
                    SplashActivity.splashAds = 1;

                    interstitialAd.show();

                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }


    private void load_GinterstitialAd() {
        // addtype is set before loading so it reads admob also when this runs as the Facebook
        // fallback.
        SplashActivity.addtype = "admob";
        ginterstitialAd = new InterstitialAd(context);
        ginterstitialAd.setAdUnitId(SplashActivity.adsModel.getInterstitialKey());
        ginterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ads = true;
                if (SplashActivity.splashAds == 0) {
                    SplashActivity.splashAds = 1;
                    ginterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed AdMob load only clears ads, and no retry or screen change follows here.
                ads = false;

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                if (SplashActivity.splashAds == 1) {
                    SplashActivity.splashAds = 2;
                    context.startActivity(new Intent(context, MainCategory.class));
                }
                if (VideoAdapter.video_ads == 1) {
                    VideoAdapter.video_ads = 0;

                    context.startActivity(new Intent(context, VideoListActivity.class).putExtra("mdata", VideoAdapter.videoArr)
                            .putExtra("position", VideoAdapter.video_poss));
                }

                if (MainCategory.gotoTikVideo == 1) {
                    MainCategory.gotoTikVideo = 2;
                    context.startActivity(new Intent(context, Tiktok_Videos.class));
                }

                // As on Facebook, heading to ExitActivity skips the reload; otherwise a fresh
                // request fills ginterstitialAd again.
                if (SplashActivity.exit_int == 1) {
                    SplashActivity.exit_int = 0;
                    context.startActivity(new Intent(context, ExitActivity.class));

                } else {
                    ginterstitialAd.loadAd(new AdRequest.Builder().build());

                }
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        ginterstitialAd.loadAd(new AdRequest.Builder().build());
    }



    /**
     * The advertiser id lookup runs in doInBackground, off the UI thread, and onPostExecute then
     * runs on the UI thread to initialize IronSource with the result.
     */
    private void startIronSourceInitTask() {
        SplashActivity.addtype = "both";

        // Get the advertising id (ADID)
        AsyncTask<Void, Void, String> getAdvertiserTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return IronSource.getAdvertiserId(context);
            }

            @Override
            protected void onPostExecute(String advertiserId) {
                // Fall back to the configured user id when no advertiser id is available
                String userId = TextUtils.isEmpty(advertiserId) ? SplashActivity.adsModel.getIronUserId() : advertiserId;
                initIronSource(SplashActivity.adsModel.getIronAppKey(), userId);
            }
        };

        // Start the AsyncTask
        getAdvertiserTask.execute();
    }

    private void initIronSource(String appKey, String userId) {
        // be sure to set the user id prior to the init
        IronSource.setUserId(userId);
        // The cast requires the constructor's context to be an Activity on the both path,
        // otherwise it throws ClassCastException.
        IronSource.init((Activity) context, appKey);
        ironsourceadsnew();

    }

    private void ironsourceadsnew() {
        ironsource = new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                ads = true;
                if (SplashActivity.splashAds == 0) {
                    SplashActivity.splashAds = 1;
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial();
                    }

                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                ads = false;
                // A failed load during the splash jumps straight to MainCategory, because no close
                // callback will follow to do it.
                if (SplashActivity.splashAds == 0) {
                    SplashActivity.splashAds = 1;
                    context.startActivity(new Intent(context, MainCategory.class));
                }

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                if (SplashActivity.splashAds == 1) {
                    SplashActivity.splashAds = 2;
                    context.startActivity(new Intent(context, MainCategory.class));
                }
                if (VideoAdapter.video_ads == 1) {
                    VideoAdapter.video_ads = 0;

                    context.startActivity(new Intent(context, VideoListActivity.class).putExtra("mdata", VideoAdapter.videoArr)
                            .putExtra("position", VideoAdapter.video_poss));
                }
                if (MainCategory.gotoTikVideo == 1) {
                    MainCategory.gotoTikVideo = 2;
                    context.startActivity(new Intent(context, Tiktok_Videos.class));
                }

                // Unlike the other two networks, IronSource reloads after every close, including
                // the one that starts ExitActivity.
                if (SplashActivity.exit_int == 1) {
                    SplashActivity.exit_int = 0;
                    context.startActivity(new Intent(context, ExitActivity.class));

                }
                IronSource.loadInterstitial();


            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                // A failed show only marks the splash ad as handled, and no screen is started from
                // here.
                if (SplashActivity.splashAds == 0) {
                    SplashActivity.splashAds = 1;
                }

            }

            @Override
            public void onInterstitialAdClicked() {

            }


        };

        // The listener is registered before loadInterstitial so that the ready or failed callback
        // of this first load reaches it.
        IronSource.setInterstitialListener(ironsource);
        IronSource.loadInterstitial();
    }
}
