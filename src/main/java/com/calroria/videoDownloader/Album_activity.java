/*
 * Screen that shows a banner and may load a native ad, gated by static ad settings held in
 * SplashActivity. onCreate runs the ad logic only when NoInternetDialog reports a connection and
 * SplashActivity.res_ads is set. banner_ads then picks the banner network from
 * adsModel.getAdtype(). Native ads are throttled through the static
 * SplashActivity.native_increment, which Category advances the same way, so openings of either
 * screen count toward the same threshold.
 */
package com.calroria.videoDownloader;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.calroria.R;
import com.calroria.Utils.CustomNativeAds;
import com.calroria.Utils.NoInternetDialog;
import com.calroria.india.activity.SplashActivity;

public class Album_activity extends AppCompatActivity {

    CustomNativeAds customNativeAds;
    NoInternetDialog noInternetDialog;
    IronSourceBannerLayout mIronSourceBannerLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album2);
        customNativeAds = new CustomNativeAds(this);
        noInternetDialog = new NoInternetDialog(this);
        if (noInternetDialog.checkConnection() && SplashActivity.res_ads) {
            banner_ads();
            // A native ad loads when the shared counter reaches getNativeCounter(), and the
            // counter then restarts at 1. With a counter of 3 and native_increment at 1, the first
            // two openings only bump it to 2 and 3; the third opening loads an ad and resets it.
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
            // An empty ad type falls back to the Facebook banner, which uses the getFbBanner()
            // placement id in a 50dp-high slot.
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashActivity.adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout layout = findViewById(R.id.banner_container);
                layout.addView(adView);
                adView.loadAd();
            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                // The AdMob banner needs its size and unit id set before loadAd; the request
                // carries no extra targeting.
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                RelativeLayout layout = findViewById(R.id.banner_container);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (SplashActivity.adsModel.getAdtype().equals("both")){
            // For "both", an IronSource banner is created and inserted at index 0 of
            // banner_container, filling it in both directions.
            ISBannerSize isBannerSize= ISBannerSize.BANNER;
            RelativeLayout mainLayout=findViewById(R.id.banner_container);
            mIronSourceBannerLayout= IronSource.createBanner(this,isBannerSize);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            if (mIronSourceBannerLayout != null){
                mainLayout.addView(mIronSourceBannerLayout,0,layoutParams);
                mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        // The container is made visible only when an ad loads; load failures and
                        // the other events are ignored here.
                        mainLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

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
            }else {
                // createBanner can return null; the user then sees this message and no banner is
                // loaded.
                Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
            }
            }
        }
    }

}
