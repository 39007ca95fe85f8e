// Stand-in for Google Mobile Ads (not served here): a loaded native ad (blank).
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public UnifiedNativeAd() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
