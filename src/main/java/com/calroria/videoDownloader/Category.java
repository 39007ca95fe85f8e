/*
 * Menu screen with five buttons that each open a video downloader activity, with banner, native
 * and interstitial ads interleaved through static state in SplashActivity. onCreate sets up the
 * same connection-gated banner and native-ad counting as Album_activity. Each button then shows a
 * LoadingDialog and calls checkAds with an index from 0 to 4. checkAds uses
 * SplashActivity.increment and adsModel.getCounter() to decide whether a tap carries an
 * interstitial, waits for one from the network named by SplashActivity.addtype, then opens the
 * screen; other taps go through load_data, which can also open a custom tab.
 */
package com.calroria.videoDownloader;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.calroria.R;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.CustomNativeAds;
import com.calroria.Utils.NoInternetDialog;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.activity.SplashActivity;

public class Category extends AppCompatActivity {

    /**
     * One button per downloader; their listeners pass indexes 0 to 4, in this order, to checkAds.
     */
    ImageView btn_tiktok, btn_moj, btn_josh, btn_takatak, btn_snack;
    /**
     * Shown on each tap and dismissed by checkAds before it opens a screen, including after its
     * delayed retries.
     */
    LoadingDialog loadingDialog;

    CustomNativeAds customNativeAds;
    NoInternetDialog noInternetDialog;

    /**
     * Kept as a field so the banner listener callbacks can reload the same IronSource banner.
     */
    IronSourceBannerLayout mIronSourceBannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);


        btn_tiktok = findViewById(R.id.btn_tiktok);
        btn_moj = findViewById(R.id.btn_moj);
        btn_josh = findViewById(R.id.btn_josh);
        btn_takatak = findViewById(R.id.btn_takatak);
        btn_snack = findViewById(R.id.btn_snack);
        customNativeAds = new CustomNativeAds(this);
        loadingDialog = new LoadingDialog(this);
        noInternetDialog = new NoInternetDialog(this);
        // Banner and native setup need both a connection and ads enabled. The buttons still work
        // without them, because checkAds opens screens directly when res_ads is false.
        if (noInternetDialog.checkConnection() && SplashActivity.res_ads) {
            banner_ads();
            // Same throttle as Album_activity; both screens advance the one static
            // native_increment.
            if (SplashActivity.adsModel.getNativeCounter() == SplashActivity.native_increment) {
                SplashActivity.native_increment = 1;
                customNativeAds.loadNativeAds();
            } else {
                SplashActivity.native_increment++;
            }
        }



        // Each listener shows the loading dialog first, because checkAds may hold navigation for
        // two seconds or keep polling for an ad.
        btn_tiktok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(0);
            }
        });

        btn_moj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(1);
            }
        });

        btn_josh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(2);
            }
        });

        btn_takatak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(3);
            }

        });

        btn_snack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(4);
            }
        });


    }

    /**
     * Chooses the banner network from adsModel.getAdtype(), which is read separately from the
     * SplashActivity.addtype value that checkAds uses for interstitials.
     */
    private void banner_ads() {
        if (SplashActivity.res_ads) {
            // An empty ad type is treated as Facebook.
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashActivity.adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout layout = findViewById(R.id.banner_container);
                layout.addView(adView);
                adView.loadAd();
            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                RelativeLayout layout = findViewById(R.id.banner_container);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }else if (SplashActivity.adsModel.getAdtype().equals("both")){
                ISBannerSize isBannerSize=ISBannerSize.BANNER;
                RelativeLayout mainLayout=findViewById(R.id.banner_container);
                mIronSourceBannerLayout= IronSource.createBanner(this,isBannerSize);
                // Here the IronSource banner fills the width but wraps its height, unlike the
                // full-height layout in Album_activity.
                FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                if (mIronSourceBannerLayout != null) {
                    mainLayout.addView(mIronSourceBannerLayout,0,layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            // The container becomes visible only once an ad arrives.
                            mainLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                            // A failed load immediately requests another banner, so loading
                            // repeats for as long as failures continue.
                            IronSource.loadBanner(mIronSourceBannerLayout);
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
                            // Leaving the app through the banner also requests a fresh banner
                            // load.
                            IronSource.loadBanner(mIronSourceBannerLayout);
                        }
                    });
                    // First load; any later loads come only from the failure and leave-application
                    // callbacks above.
                    IronSource. loadBanner(mIronSourceBannerLayout);
                } else
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Decides whether this tap shows an interstitial. With ads on, SplashActivity.increment counts
     * taps toward adsModel.getCounter(); a tap that doesn't match just advances the counter and
     * navigates via load_data. On a matching tap it opens the screen and shows a ready ad,
     * re-polls every second while CustomInterstitialAds.ads is true, or navigates without an ad.
     * When no ad arrives, increment is left at the counter value, so the next tap tries again.
     * With counter 2 and increment 1, the first tap bumps it to 2 and navigates, and the second
     * tap waits for an ad.
     */
    private void checkAds(int pos) {
        // Connectivity isn't checked here, so with ads enabled the counter path runs even without
        // a connection.
        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {
                // The interstitial network comes from SplashActivity.addtype; a value other than
                // the three handled here leaves the dialog showing and opens nothing.
                if (SplashActivity.addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        // The reset happens before the delay, so with a counter of 2 the next
                        // interstitial tap comes two taps later.
                        SplashActivity.increment = 1;
                        // After a 2000 ms pause the dialog closes, the chosen downloader starts,
                        // and then the interstitial is shown; an index outside 0 to 4 starts
                        // nothing but still shows the ad.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // Index mapping follows the button order: 0 Tiktok_downloader, 1
                                // Moj_downloader, 2 Josh_downloader, 3 Takatak_downloader, 4
                                // Snack_downloader.
                                if (pos == 0) {
                                    startActivity(new Intent(Category.this, Tiktok_downloader.class));
                                } else if (pos == 1) {
                                    startActivity(new Intent(Category.this, Moj_downloader.class));
                                } else if (pos == 2) {
                                    startActivity(new Intent(Category.this, Josh_downloader.class));
                                } else if (pos == 3) {
                                    startActivity(new Intent(Category.this, Takatak_downloader.class));
                                } else if (pos==4){
                                    startActivity(new Intent(Category.this, Snack_downloader.class));
                                }
                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        // While CustomInterstitialAds.ads is true and no ad is loaded, checkAds
                        // re-runs every second with the same index and the dialog stays up;
                        // polling ends only when an ad loads or the flag turns false.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {
                        // With no ad and no further polling, the Facebook branch opens the screen
                        // directly, without the custom tab that load_data can add.
                        loadingDialog.dismiss();
                        if (pos == 0) {
                            startActivity(new Intent(Category.this, Tiktok_downloader.class));
                        } else if (pos == 1) {
                            startActivity(new Intent(Category.this, Moj_downloader.class));
                        } else if (pos == 2) {
                            startActivity(new Intent(Category.this, Josh_downloader.class));
                        } else if (pos == 3) {
                            startActivity(new Intent(Category.this, Takatak_downloader.class));
                        } else if (pos==4){
                            startActivity(new Intent(Category.this, Snack_downloader.class));
                        }
                    }
                } else if (SplashActivity.addtype.equals("admob")) {
                    // Same flow for AdMob, checked through ginterstitialAd.isLoaded() and shown
                    // through ginterstitialAd.show().
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    startActivity(new Intent(Category.this, Tiktok_downloader.class));
                                } else if (pos == 1) {
                                    startActivity(new Intent(Category.this, Moj_downloader.class));
                                } else if (pos == 2) {
                                    startActivity(new Intent(Category.this, Josh_downloader.class));
                                } else if (pos == 3) {
                                    startActivity(new Intent(Category.this, Takatak_downloader.class));
                                } else if (pos==4){
                                    startActivity(new Intent(Category.this, Snack_downloader.class));
                                }
                                CustomInterstitialAds.ginterstitialAd.show();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {
                        loadingDialog.dismiss();
                        // Unlike the Facebook branch, a missing AdMob ad falls back to load_data,
                        // which may also open the getQureka() page.
                        load_data(pos);
                    }
                }else if (SplashActivity.addtype.equals("both")){
                    // For "both", readiness and display go through the IronSource interstitial API
                    // instead of CustomInterstitialAds, though polling still depends on
                    // CustomInterstitialAds.ads.
                    if (IronSource.isInterstitialReady()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    startActivity(new Intent(Category.this, Tiktok_downloader.class));
                                } else if (pos == 1) {
                                    startActivity(new Intent(Category.this, Moj_downloader.class));
                                } else if (pos == 2) {
                                    startActivity(new Intent(Category.this, Josh_downloader.class));
                                } else if (pos == 3) {
                                    startActivity(new Intent(Category.this, Takatak_downloader.class));
                                } else if (pos==4){
                                    startActivity(new Intent(Category.this, Snack_downloader.class));
                                }
                                IronSource.showInterstitial();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {
                        loadingDialog.dismiss();
                        load_data(pos);
                    }
                }
            } else {
                // Not this tap's turn: advance toward the counter and navigate without an
                // interstitial.
                SplashActivity.increment++;
                loadingDialog.dismiss();
                load_data(pos);
            }
        } else {
            // Ads disabled: navigate at once, with no counter change and no custom tab.
            loadingDialog.dismiss();
            if (pos == 0) {
                startActivity(new Intent(Category.this, Tiktok_downloader.class));
            } else if (pos == 1) {
                startActivity(new Intent(Category.this, Moj_downloader.class));
            } else if (pos == 2) {
                startActivity(new Intent(Category.this, Josh_downloader.class));
            } else if (pos == 3) {
                startActivity(new Intent(Category.this, Takatak_downloader.class));
            } else if (pos==4){
                startActivity(new Intent(Category.this, Snack_downloader.class));
            }
        }
    }

    /**
     * Opens the downloader for pos; an index outside 0 to 4 opens none. Then, when
     * adsModel.getQureka() is non-empty, it launches that URL in a custom tab with the qureka
     * toolbar colour.
     */
    private void load_data(int pos) {
        if (pos == 0) {
            startActivity(new Intent(Category.this, Tiktok_downloader.class));
        } else if (pos == 1) {
            startActivity(new Intent(Category.this, Moj_downloader.class));
        } else if (pos == 2) {
            startActivity(new Intent(Category.this, Josh_downloader.class));
        } else if (pos == 3) {
            startActivity(new Intent(Category.this, Takatak_downloader.class));
        } else if (pos==4){
            startActivity(new Intent(Category.this, Snack_downloader.class));
        }
        // An empty string skips the custom tab; any other value is parsed as the URL.
        if (!SplashActivity.adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // Setting the package sends the tab to the Chrome package instead of letting the
            // system pick a browser.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(this, Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }
    }

}
