/*
 * Loads a native ad and places it in the calling screen's native_container. loadNativeAds picks a
 * loader from the shared SplashActivity config. When its ad arrives, each loader builds a view and
 * hands it to show_ad, which swaps that view into the container. Nothing loads unless
 * SplashActivity.res_ads is set, and the screen's layout needs a FrameLayout with the id
 * native_container.
 */
package com.calroria.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.calroria.R;
import com.calroria.india.activity.SplashActivity;

/**
 * Puts one native ad into the calling screen's native_container. "facebook", "both" and an empty
 * ad type load the Facebook native placement, falling back to AdMob on an error as the
 * interstitials do; "admob" loads the AdMob native key.
 */
public class CustomNativeAds {

    Activity activity;
    /**
     * Held as a field because onAdLoaded renders this same ad object; a later load replaces it.
     */
    NativeAd nativeAd;

    public CustomNativeAds(Activity activity) {
        this.activity = activity;
    }

    public void loadNativeAds() {
        if (SplashActivity.res_ads) {
            // Only these three values try Facebook first; any value other than these and admob
            // loads nothing.
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("both") || SplashActivity.adsModel.getAdtype().equals("")) {
                load_nativeAd();
            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                load_GnativeAd();
            }
        }
    }

    private void load_nativeAd() {
        nativeAd = new NativeAd(activity, SplashActivity.adsModel.getFbNative());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The fallback runs once, because the AdMob loader never calls back into Facebook,
                // so an error cannot loop between the two networks.
                load_GnativeAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // NativeAdView.render builds the Facebook SDK's default template view around the
                // loaded ad.
                show_ad(NativeAdView.render(activity, nativeAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build());
    }

    private void load_GnativeAd() {
        AdLoader adLoader = new AdLoader.Builder(activity, SplashActivity.adsModel.getNativeKey())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                        adView.setNativeAd(unifiedNativeAd);
                        // Both loaders end in show_ad, so they share the container handling and
                        // the finishing check.
                        show_ad(adView);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void show_ad(View adView) {
        // A screen closed while the ad loaded gets nothing.
        if (activity.isFinishing()) {
            return;
        }
        FrameLayout native_container = activity.findViewById(R.id.native_container);
        // Clears any earlier ad, so a second load on the same screen shows one ad rather than a
        // stack.
        native_container.removeAllViews();
        native_container.addView(adView);
    }
}
