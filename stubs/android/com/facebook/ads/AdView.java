// Stand-in for the Audience Network SDK (not served here): a banner is a blank view that takes its height once filled.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AudienceNetworkAds.fill) {
                    setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
                }
            }
        });
    }
}
