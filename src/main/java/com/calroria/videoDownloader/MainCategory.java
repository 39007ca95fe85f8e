/*
 * Runs the main menu screen, whose three image buttons lead through a loading dialog and checkAds
 * to StartActivity, Category or the TikTok video flow; the back button opens an exit confirmation
 * instead. Ad behaviour depends on static state in SplashActivity: res_ads turns ads on,
 * adsModel.getAdtype() picks the banner network, addtype picks the interstitial network, and the
 * increment and native_increment counters decide when an interstitial or native ad appears. While
 * CustomInterstitialAds.ads is true, checkAds and refresh_exit retry once a second until an
 * interstitial is ready. If no ad is loading, they navigate directly through load_data or to
 * ExitActivity.
 */
package com.calroria.videoDownloader;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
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
import com.calroria.Utils.AppOpenManager;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.CustomNativeAds;
import com.calroria.Utils.NoInternetDialog;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.activity.ExitActivity;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.activity.StartActivity;
import com.calroria.india.activity.Tiktok_Videos;
import com.calroria.india.utils.PermissionUtils;

public class MainCategory extends AppCompatActivity {
    NoInternetDialog noInternetDialog;
    ImageView create_video;
    ImageView ticVideo;
    ImageView download_video;
    /**
     * Set to 1 when the third button's interstitial is shown, in place of starting Tiktok_Videos
     * here; this class never resets it.
     */
    public static int gotoTikVideo = 0;

    /**
     * Created only when ads are active and StartActivity.back was not 1 on this onCreate.
     */
    AppOpenManager appOpenManager;
    /**
     * Assigned only on the "both" banner path, and only when IronSource.createBanner returns a
     * non-null layout.
     */
    IronSourceBannerLayout mIronSourceBannerLayout;
    LoadingDialog loadingDialog;
    CustomNativeAds customNativeAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_category);

        // The three views map to checkAds positions 0 (create_video), 1 (download_video) and 2
        // (ticVideo).
        create_video = findViewById(R.id.create_video);
        download_video = findViewById(R.id.download_video);
        ticVideo = findViewById(R.id.ticVideo);
        customNativeAds = new CustomNativeAds(this);
        noInternetDialog = new NoInternetDialog(this);
        loadingDialog = new LoadingDialog(this);

        // Permissions are checked on every creation of this screen, before any button can be
        // pressed.
        PermissionUtils permissionUtils = new PermissionUtils(this);
        permissionUtils.checkPermissionsGranted();

        // Each click shows the loading dialog first; checkAds dismisses it once it navigates or
        // shows an ad, sometimes after a delay.
        create_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(0);
            }
        });

        download_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(1);
            }
        });

        ticVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(2);
            }
        });

        // Banner, app-open and native ads are set up only when a connection is present and ads are
        // enabled; otherwise the screen shows none of them.
        if (noInternetDialog.checkConnection() && SplashActivity.res_ads) {
            banner_ads();
            // A back value of 1 is consumed (reset to 0) and skips creating the AppOpenManager for
            // this visit; any other value creates one.
            if (StartActivity.back == 1) {
                StartActivity.back = 0;
            } else {
                appOpenManager = new AppOpenManager(MainCategory.this);
            }

            // Native ads load on every Nth creation: with getNativeCounter() of 3 and
            // native_increment at 1, the first two visits raise it to 2 and then 3, the third
            // matches, loads the ad and resets it to 1.
            if (SplashActivity.adsModel.getNativeCounter() == SplashActivity.native_increment) {
                SplashActivity.native_increment = 1;
                customNativeAds.loadNativeAds();
            } else {
                SplashActivity.native_increment++;
            }
        }
    }

    private void banner_ads() {
        if (SplashActivity.res_ads) {
            // An empty ad type is treated like "facebook" and gets a 50dp-high banner; a type
            // other than these four values adds no banner at all.
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashActivity.adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
                adView.loadAd();
            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                RelativeLayout banner_container = findViewById(R.id.banner_container);
                banner_container.addView(adView);
                // The AdMob banner is added to the container before its request is built and
                // loaded.
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (SplashActivity.adsModel.getAdtype().equals("both")) {
                ISBannerSize size = ISBannerSize.BANNER;
                final RelativeLayout layout = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(this, size);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (mIronSourceBannerLayout != null) {
                    // Inserted at index 0 with full width and wrapped height, so it sits first
                    // among the container's children.
                    layout.addView(mIronSourceBannerLayout, 0, layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            // The container is made visible only after a banner actually loads;
                            // failures and the other callbacks leave the screen unchanged.
                            layout.setVisibility(View.VISIBLE);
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

                    IronSource.loadBanner(mIronSourceBannerLayout);
                } else {
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Takes pos 0, 1 or 2 for the clicked button. Example with getCounter() of 2: a first click
     * finds increment 1, raises it to 2 and navigates; the next click matches, and if an
     * interstitial is ready it resets increment to 1 and shows the ad.
     */
    private void checkAds(int pos) {
        if (SplashActivity.res_ads) {
            // An interstitial is shown once the click counter reaches the configured value
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {
                // Uses SplashActivity.addtype here, not adsModel.getAdtype() as the banner does;
                // an addtype other than the three names does nothing, and the loading dialog stays
                // open.
                if (SplashActivity.addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        SplashActivity.increment = 1;
                        // After a 2000 ms pause the destination is started first and the
                        // interstitial shown next, so the ad opens above the new screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    startActivity(new Intent(MainCategory.this, StartActivity.class));
                                } else if (pos == 1) {
                                    startActivity(new Intent(MainCategory.this, Category.class));
                                } else if (pos == 2) {
                                    // The third button starts no activity on this path; only the
                                    // static flag is raised before the ad shows.
                                    gotoTikVideo = 1;
                                }
                                CustomInterstitialAds.interstitialAd.show();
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
                        // Nothing loaded and nothing loading: navigate without an ad, leaving
                        // increment unreset so the next click tries again.
                        loadingDialog.dismiss();
                        load_data(pos);
                    }
                } else if (SplashActivity.addtype.equals("admob")) {
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    startActivity(new Intent(MainCategory.this, StartActivity.class));
                                } else if (pos == 1) {
                                    startActivity(new Intent(MainCategory.this, Category.class));
                                } else if (pos == 2) {
                                    gotoTikVideo = 1;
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
                        load_data(pos);
                    }
                } else if (SplashActivity.addtype.equals("both")) {
                    if (IronSource.isInterstitialReady()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    startActivity(new Intent(MainCategory.this, StartActivity.class));
                                } else if (pos == 1) {
                                    startActivity(new Intent(MainCategory.this, Category.class));
                                } else if (pos == 2) {
                                    gotoTikVideo = 1;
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
                // Below the threshold, the click only advances the counter and navigates at once.
                SplashActivity.increment++;
                loadingDialog.dismiss();
                load_data(pos);
            }
        } else {
            // With ads disabled the destination starts directly rather than through load_data, so
            // the getQureka link is never opened from here.
            loadingDialog.dismiss();
            if (pos == 0) {
                startActivity(new Intent(MainCategory.this, StartActivity.class));
            } else if (pos == 1) {
                startActivity(new Intent(MainCategory.this, Category.class));
            } else if (pos == 2) {
                startActivity(new Intent(this, Tiktok_Videos.class));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; it always goes through the confirmation dialog.
        exit();
    }

    private void exit() {
        // Yes proceeds toward ExitActivity, possibly after an interstitial; No only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit!");
        builder.setMessage("Are You Sure you want to Exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With ads enabled, Yes closes the dialog and hands off to refresh_exit only when
                // connected. Offline, it goes straight to ExitActivity.
                if (SplashActivity.res_ads) {
                    dialogInterface.dismiss();
                    if (noInternetDialog.checkConnection()) {
                        refresh_exit();
                    } else {
                        startActivity(new Intent(MainCategory.this, ExitActivity.class));
                    }
                } else {
                    Intent intent = new Intent(MainCategory.this, ExitActivity.class);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Unlike checkAds, a ready interstitial sets SplashActivity.exit_int to 1 and shows the ad
     * without starting ExitActivity here. An addtype matching none of the three names does
     * nothing.
     */
    public void refresh_exit() {
        if (SplashActivity.addtype.equals("facebook")) {
            if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                loadingDialog.dismiss();
                SplashActivity.exit_int = 1;
                CustomInterstitialAds.interstitialAd.show();
            } else if (CustomInterstitialAds.ads) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_exit();
                    }
                }, 1000);
            } else {
                // No ad available and none loading, so the exit continues straight to
                // ExitActivity.
                loadingDialog.dismiss();
                startActivity(new Intent(this, ExitActivity.class));
            }
        } else if (SplashActivity.addtype.equals("admob")) {
            if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                loadingDialog.dismiss();
                SplashActivity.exit_int = 1;
                CustomInterstitialAds.ginterstitialAd.show();
            } else if (CustomInterstitialAds.ads) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_exit();
                    }
                }, 1000);
            } else {
                loadingDialog.dismiss();
                startActivity(new Intent(this, ExitActivity.class));
            }
        } else if (SplashActivity.addtype.equals("both")) {
            if (IronSource.isInterstitialReady()) {
                loadingDialog.dismiss();
                SplashActivity.exit_int = 1;
                IronSource.showInterstitial();
            } else if (CustomInterstitialAds.ads) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_exit();
                    }
                }, 1000);
            } else {
                loadingDialog.dismiss();
                startActivity(new Intent(this, ExitActivity.class));
            }
        }
    }

    /**
     * Shared by the ad paths of checkAds whenever no interstitial is shown. For pos 2 it starts
     * Tiktok_Videos, unlike the branches that show an ad.
     */
    private void load_data(int pos) {
        if (pos == 0) {
            startActivity(new Intent(MainCategory.this, StartActivity.class));
        } else if (pos == 1) {
            startActivity(new Intent(MainCategory.this, Category.class));
        } else if (pos == 2) {
            startActivity(new Intent(MainCategory.this, Tiktok_Videos.class));
        }

        // A non-empty getQureka value opens that URL in a custom tab after the destination
        // activity is started; an empty value skips it.
        if (!SplashActivity.adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // Pins the custom tab intent to the com.android.chrome package instead of letting the
            // system choose a browser.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(this, Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }
    }

}
