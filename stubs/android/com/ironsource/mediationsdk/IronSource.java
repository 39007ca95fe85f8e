// Stand-in for the IronSource mediation SDK (not served here): init calls only record; ads load blank; `fill` is the network's one switch.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    static final String TAG = "IronSource";

    /**
     * Whether this network fills requests: interstitials and banners load a blank ad while true
     * and fail with no fill while false. Tests switch it.
     */
    public static boolean fill = true;

    static InterstitialListener interstitialListener;
    static boolean interstitialReady;

    /**
     * No advertising id can be had on this machine.
     */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void init(Activity activity, String appKey) {
        Log.i(TAG, "init " + appKey);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.i(TAG, "shouldTrackNetworkState " + track);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No fill"));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ad to show"));
            return;
        }
        // Every show callback fires at once on the calling thread, closed included; in the real
        // SDK closed comes only when the user leaves the ad.
        interstitialReady = false;
        Log.i(TAG, "show interstitial");
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    // A filled banner only takes the size's height in pixels (50 dp at density 2
                    // gives 100) and stays blank; the real SDK shows an ad in it.
                    banner.setMinimumHeight((int) (banner.size.height * banner.getResources().getDisplayMetrics().density));
                    banner.listener.onBannerAdLoaded();
                } else {
                    banner.listener.onBannerAdLoadFailed(new IronSourceError(606, "No fill"));
                }
            }
        });
    }
}
