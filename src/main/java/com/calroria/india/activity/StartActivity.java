/*
 * Landing screen that routes two buttons to MainActivity or AlbumActivity, offers share and rate
 * actions, and shows banner, native and interstitial ads driven by the static state in
 * SplashActivity. onCreate picks a banner by adtype and uses native_increment to load a native ad
 * once every getNativeCounter() visits. Each navigation click goes through checkAds, which uses
 * increment to decide whether an interstitial is shown. load_data performs the plain navigation
 * and may also open the getQureka URL in a custom tab.
 */
package com.calroria.india.activity;

import static com.calroria.india.activity.SplashActivity.addtype;
import static com.calroria.india.activity.SplashActivity.adsModel;
import static com.calroria.india.activity.SplashActivity.increment;
import static com.calroria.india.activity.SplashActivity.native_increment;
import static com.calroria.india.activity.SplashActivity.res_ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.calroria.videoDownloader.MainCategory;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to 1 when back is pressed; it is static, so the value outlives this activity.
     */
    public static int back = 0;
    IronSourceBannerLayout mIronSourceBannerLayout;
    LoadingDialog loadingDialog;

    CustomNativeAds customNativeAds;
    NoInternetDialog noInternetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        customNativeAds = new CustomNativeAds(this);
        noInternetDialog = new NoInternetDialog(this);
        loadingDialog = new LoadingDialog(this);
        

        // Ads are requested only with a connection and with res_ads true; adsModel is dereferenced
        // here, so it must be non-null whenever res_ads is true.
        if (noInternetDialog.checkConnection()) {
            if (res_ads) {
                banner_ads();
                // Example with getNativeCounter() = 3: native_increment goes from 1 to 2 on the
                // first visit and from 2 to 3 on the second. On the third visit it matches, resets
                // to 1 and loads the native ad, so one visit in three loads one.
                if (adsModel.getNativeCounter() == (native_increment)) {
                    native_increment = 1;
                    customNativeAds.loadNativeAds();
                } else {
                    native_increment = native_increment + 1;
                }
            }
        }
    }

    /**
     * Adds one banner to banner_container based on adsModel.getAdtype(). "facebook" or an empty
     * string gives an Audience Network banner with getFbBanner(), "admob" gives getBannerKey(),
     * and "both" gives an IronSource banner. Any other value adds nothing.
     */
    private void banner_ads() {
        if (res_ads) {
            if (adsModel.getAdtype().equals("facebook") || (adsModel.getAdtype().equals(""))) {
                com.facebook.ads.AdView adContainer = new com.facebook.ads.AdView(this, adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout bannerAdContainer = findViewById(R.id.banner_container);
                bannerAdContainer.addView(adContainer);
                adContainer.loadAd();
            } else if (adsModel.getAdtype().equals("admob")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(adsModel.getBannerKey());
                RelativeLayout bannerAdContainer = findViewById(R.id.banner_container);
                bannerAdContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (adsModel.getAdtype().equals("both")) {
                ISBannerSize size = ISBannerSize.BANNER;
                RelativeLayout bannerAdContainer = findViewById(R.id.banner_container);
                // createBanner can return null, which is handled below with a toast instead of
                // adding a view.
                mIronSourceBannerLayout = IronSource.createBanner(this, size);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mIronSourceBannerLayout != null) {
                    // Inserted at index 0, so it sits before any existing children of the
                    // container.
                    bannerAdContainer.addView(mIronSourceBannerLayout, 0, layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            bannerAdContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError error) {
                            // Each failed load immediately requests another one.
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
                            // Loads a fresh banner after the full-screen view the banner opened is
                            // closed.
                            IronSource.loadBanner(mIronSourceBannerLayout);
                        }

                        @Override
                        public void onBannerAdLeftApplication() {

                        }
                    });
                    // The listener is attached before the first load, so the loaded and failed
                    // callbacks cover this request.
                    IronSource.loadBanner(mIronSourceBannerLayout);
                } else {
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            // pos 1 leads to AlbumActivity and pos 0 to MainActivity with type "create_video". The
            // loading dialog stays up until checkAds dismisses it.
            case R.id.mycreation:
                loadingDialog.show();
                checkAds(1);
                break;
            case (R.id.btn_start):
                loadingDialog.show();
                checkAds(0);
                break;

            case (R.id.btn_share):
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the share string followed directly by the package name, so
                // the string resource must supply any separator or link prefix.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share App..."));
                break;
            case (R.id.btn_rate):
                final String appPackageName = getPackageName();
                try {
                    // The market: scheme needs an app that handles it; if none does,
                    // ActivityNotFoundException switches to the web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
        }
    }

    // Shows an interstitial every "counter" clicks; while one is still loading, checks again after a delay.
    private void checkAds(int pos) {
        // When res_ads is false, the final else branch navigates without touching adsModel.
        // SplashActivity clears res_ads exactly when adsModel may be null.
        if (res_ads) {
            // Example with getCounter() = 2: the first click finds increment at 1, raises it to 2
            // and navigates through load_data. The second click matches and, if the interstitial
            // is ready, resets increment to 1 and shows it. If no ad is ready and none is loading,
            // increment stays at 2, so the next click tries again.
            if (adsModel.getCounter() == (increment)) {
                // addtype must be non-null here; its value selects which SDK's readiness check and
                // show call are used.
                if (addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        increment = 1;
                        // The 2000 ms delay keeps the loading dialog on screen first. The
                        // destination is then started and the interstitial is shown over it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                    intent.putExtra("type", "create_video");
                                    startActivity(intent);
                                    // Only this facebook branch finishes StartActivity; the admob
                                    // and both branches leave it on the back stack.
                                    finish();
                                } else if (pos == 1) {
                                    Intent intent = new Intent(StartActivity.this, AlbumActivity.class);
                                    startActivity(intent);
                                    finish();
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
                        }, 2000);
                    } else {
                        // No ad is ready and nothing is loading, so it navigates without an ad and
                        // leaves increment unchanged.
                        loadingDialog.dismiss();
                        load_data(pos);
                    }
                } else if (addtype.equals("admob")) {
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                    intent.putExtra("type", "create_video");
                                    startActivity(intent);
                                } else if (pos == 1) {
                                    Intent intent = new Intent(StartActivity.this, AlbumActivity.class);
                                    startActivity(intent);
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
                } else if (addtype.equals("both")) {
                    // For this type, readiness is asked from the IronSource SDK rather than from a
                    // CustomInterstitialAds field.
                    if (IronSource.isInterstitialReady()) {
                        increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                                    intent.putExtra("type", "create_video");
                                    startActivity(intent);
                                } else if (pos == 1) {
                                    Intent intent = new Intent(StartActivity.this, AlbumActivity.class);
                                    startActivity(intent);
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
                // Below the counter only the count advances. load_data still runs, so the
                // getQureka link can open on clicks that show no interstitial.
                increment = (increment + 1);
                loadingDialog.dismiss();
                load_data(pos);
            }
        } else {
            loadingDialog.dismiss();
            if (pos == 0) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("type", "create_video");
                startActivity(intent);
            } else if (pos == 1) {
                Intent intent = new Intent(this, AlbumActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Starts the destination for pos 0 or 1; any other value starts nothing. If
     * adsModel.getQureka() is non-empty, it then opens that URL in a custom tab with the qureka
     * toolbar colour. adsModel must be non-null, and checkAds calls this only when res_ads is
     * true.
     */
    private void load_data(int pos) {
        if (pos == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", "create_video");
            startActivity(intent);
        } else if (pos == 1) {
            Intent intent = new Intent(this, AlbumActivity.class);
            startActivity(intent);
        }
        if (!adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // setPackage limits resolution of the tab intent to that single package.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(this, Uri.parse(adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish this activity; MainCategory
        // is started on top instead.
        back = 1;
        startActivity(new Intent(this, MainCategory.class));
    }
}
