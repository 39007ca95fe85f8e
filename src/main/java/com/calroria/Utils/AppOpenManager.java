package com.calroria.Utils;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.calroria.india.activity.SplashActivity;

/**
 * Shows the AdMob app-open ad (the config's app_open_ads unit) whenever the home screen that made
 * it comes back to the foreground. It observes that activity's lifecycle;
 * AppOpenManager_LifecycleAdapter delivers ON_START to onStart(). The screen's first start only
 * fetches the ad.
 */
public class AppOpenManager implements LifecycleObserver {

    private static boolean isShowingAd = false;
    Activity activity;
    AppOpenAd appOpenAd = null;

    public AppOpenManager(Activity activity) {
        this.activity = activity;
        ((LifecycleOwner) activity).getLifecycle().addObserver(this);
    }

    public void onStart() {
        if (isShowingAd) {
            return;
        }
        if (appOpenAd != null) {
            appOpenAd.show(activity, new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    isShowingAd = false;
                    appOpenAd = null;
                    fetchAd();
                }
            });
        } else {
            fetchAd();
        }
    }

    private void fetchAd() {
        AppOpenAd.load(activity, SplashActivity.adsModel.getAppOpenAds(), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }
}
