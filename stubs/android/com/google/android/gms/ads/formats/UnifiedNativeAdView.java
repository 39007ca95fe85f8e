// Stand-in for Google Mobile Ads (not served here): the view a native ad is shown in, blank here.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd unifiedNativeAd) {
        setMinimumHeight((int) (300 * getResources().getDisplayMetrics().density));
    }
}
