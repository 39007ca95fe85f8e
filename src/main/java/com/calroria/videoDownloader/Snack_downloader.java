/*
 * A screen that takes a video URL and saves the file to external storage, or opens the saved
 * album, and places banner, native and interstitial ads around those actions. onCreate decides
 * whether to show ads and wires three buttons. The save and album buttons both go through
 * checkAds, which may show an interstitial before it runs the action: a Downback background task
 * that calls DownloadFromUrl, or an Album_activity launch. Ad decisions read and change static
 * state in SplashActivity (res_ads, adsModel, addtype, increment, native_increment), so every
 * screen that uses those counters shares the same count of taps.
 */
package com.calroria.videoDownloader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;


/**
 * Keeps the views, the loading dialog shared by the tap handlers, checkAds and Downback, and the
 * IronSource banner created by banner_ads.
 */
public class Snack_downloader extends AppCompatActivity {

    /**
     * Downback reads this field's text on its background thread at download time, not when the
     * button is tapped.
     */
    EditText searchurl;
    Button clear;
    ImageView save_video, album;
    LoadingDialog loadingDialog;
    NoInternetDialog noInternetDialog;
    CustomNativeAds customNativeAds;
    IronSourceBannerLayout mIronSourceBannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snack_downloader);

        loadingDialog = new LoadingDialog(this);
        customNativeAds = new CustomNativeAds(this);
        noInternetDialog = new NoInternetDialog(this);

        searchurl = findViewById(R.id.snack_post_url);
        clear = findViewById(R.id.snack_clear);
        save_video = findViewById(R.id.snack_save_video);
        album = findViewById(R.id.snack_albm);

        // Ads are set up only when a connection is found and SplashActivity.res_ads is on. Native
        // ads follow a shared counter: with getNativeCounter() of 3 and native_increment at 1, the
        // first two screens only raise it to 2 and then 3, and the third loads native ads and
        // resets it to 1.
        if (noInternetDialog.checkConnection() && SplashActivity.res_ads) {
            banner_ads();
            if (SplashActivity.adsModel.getNativeCounter() == SplashActivity.native_increment) {
                SplashActivity.native_increment = 1;
                customNativeAds.loadNativeAds();
            } else {
                SplashActivity.native_increment++;
            }

        }

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchurl.getText().clear();
            }
        });

        save_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is refused here; a field holding only spaces passes, and an
                // unusable URL is reported later by Downback.
                if (searchurl.getText().toString().isEmpty()) {
                    Toast.makeText(Snack_downloader.this,"Please enter a URL to download...",Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog goes up before checkAds because checkAds may wait up to 2
                    // seconds, or retry every second, before it runs the download, and it
                    // dismisses the dialog on each path it takes.
                    loadingDialog.show();
                    checkAds(0);
                }
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album action needs no URL, so it goes straight to the same ad check with
                // position 1.
                loadingDialog.show();
                checkAds(1);
            }
        });
    }

    /**
     * Picks the banner network from adsModel.getAdtype(): "facebook" or an empty value takes the
     * first branch, "admob" the second and "both" the IronSource branch; any other value adds no
     * banner. Each branch adds its view to the same banner_container layout.
     */
    private void banner_ads() {
        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashActivity.adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout layout = findViewById(R.id.banner_container);
                // Add the ad view to your activity layout
                layout.addView(adView);
                // Request an ad
                adView.loadAd();
            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                RelativeLayout layout = findViewById(R.id.banner_container);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (SplashActivity.adsModel.getAdtype().equals("both")) {
                // The IronSource banner is inserted at index 0 of the container, full width and
                // wrapped height, and the container is made visible only from onBannerAdLoaded.
                ISBannerSize size = ISBannerSize.BANNER;
                RelativeLayout layout = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(this, size);
                FrameLayout.LayoutParams validationBannerLayoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // createBanner can return null; then nothing is added or loaded and a long toast
                // reports it.
                if (mIronSourceBannerLayout != null) {
                    layout.addView(mIronSourceBannerLayout, 0, validationBannerLayoutParams);
                    // set the banner listener
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            // this method is called when the banner is loaded and ready to be presented
                            layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError error) {
                            // this method is called when the banner load fails
                        }

                        @Override
                        public void onBannerAdClicked() {
                            // this method is called when the banner is clicked
                        }

                        @Override
                        public void onBannerAdScreenPresented() {
                            // this method is called when the banner is presented on the screen
                        }

                        @Override
                        public void onBannerAdScreenDismissed() {
                            // this method is called when the banner screen is dismissed and the banner returns to the activity
                        }

                        @Override
                        public void onBannerAdLeftApplication() {
                            // this method is called when the application is left after the banner is clicked
                        }
                    });
                    // load ad into the created banner
                    IronSource.loadBanner(mIronSourceBannerLayout);
                } else {
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs the action for pos (0 downloads, 1 opens the album) after an optional interstitial. An
     * interstitial is tried only when adsModel.getCounter() equals SplashActivity.increment;
     * otherwise the increment is raised and the action runs at once. The network is chosen by
     * SplashActivity.addtype, which is a separate value from the getAdtype() used for banners.
     */
    private void checkAds(final int pos) {
        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {
                if (SplashActivity.addtype.equals("facebook")) {
                    // When the ad is ready the shared increment is reset to 1, and after 2 seconds
                    // the dialog is closed, the action starts and the interstitial is shown over
                    // it.
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        SplashActivity.increment = 1;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    new Downback().execute("");
                                } else if (pos == 1) {
                                    Intent intent = new Intent(Snack_downloader.this,Album_activity.class);
                                    startActivity(intent);
                                }
                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {
                        // In this branch the action runs directly rather than through load_data,
                        // so no getQureka page is opened.
                        loadingDialog.dismiss();
                        if (pos == 0) {
                            new Downback().execute("");
                        } else if (pos == 1) {
                            Intent intent = new Intent(Snack_downloader.this,Album_activity.class);
                            startActivity(intent);
                        }
                    }
                } else if (SplashActivity.addtype.equals("admob")) {
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        SplashActivity.increment = 1;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    new Downback().execute("");
                                } else if (pos == 1) {
                                    Intent intent = new Intent(Snack_downloader.this,Album_activity.class);
                                    startActivity(intent);
                                }
                                CustomInterstitialAds.ginterstitialAd.show();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {
                        // The admob fallback goes through load_data, which also opens the
                        // getQureka page when one is set.
                        loadingDialog.dismiss();
                        load_data(pos);
                    }
                } else if (SplashActivity.addtype.equals("both")) {
                    // Readiness is asked of IronSource itself rather than of a
                    // CustomInterstitialAds field, and the ad is shown with
                    // IronSource.showInterstitial().
                    if (IronSource.isInterstitialReady()) {
                        SplashActivity.increment = 1;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    new Downback().execute("");
                                } else if (pos == 1) {
                                    Intent intent = new Intent(Snack_downloader.this,Album_activity.class);
                                    startActivity(intent);
                                }
                                IronSource.showInterstitial();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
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
                // Example: with getCounter() of 2 and increment at 1, this tap raises increment to
                // 2 and runs the action; the next tap matches and goes to the interstitial
                // branches.
                SplashActivity.increment++;
                loadingDialog.dismiss();
                load_data(pos);
            }

        } else {
            // With ads off no counter changes and no getQureka page is opened; the action runs
            // immediately.
            loadingDialog.dismiss();
            if (pos == 0) {
                new Downback().execute("");
            } else if (pos == 1) {
                Intent intent = new Intent(Snack_downloader.this,Album_activity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns the saved file's path, or null when the download failed.
     */
    @SuppressLint("SimpleDateFormat")
    public String DownloadFromUrl(String videoUrl, String fileName) {
        try {
            // Names the file from the current time to the second (pattern year, month, day,
            // underscore, hour, minute, second) plus ".mp4"; the fileName argument only appears in
            // the log.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Files go under the external storage root, in a folder named after the app's app_name
            // string, then a Videos subfolder.
            String photopath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getString(R.string.app_name) + "/Videos";

            File dir = new File(photopath);
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // output stream fails with an IOException, which the inner catch handles.
            dir.mkdirs();
            String filename = timeStamp + ".mp4";
            // A malformed URL throws MalformedURLException, an IOException caught by the outer
            // catch; no file exists yet, so null is returned with nothing to delete.
            URL url = new URL(videoUrl);
            File file = new File(dir, filename);
            try {

                // The time is logged in whole seconds because of integer division: a 2,500 ms
                // download logs 2.
                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + fileName);
                /* Open a connection to that URL and write what it sends to the output file. */
                // The file is created once the connection answers, and the video is written to it
                // 8 KB at a time. Both streams are closed either way, and a read or write error
                // removes the part written.
                try (BufferedInputStream bufferinstream = new BufferedInputStream(url.openConnection().getInputStream());
                     FileOutputStream fos = new FileOutputStream(file)) {
                    // The buffer holds 8192 bytes, and each write uses only the count that read
                    // returned, so a short final read does not write stale bytes.
                    byte[] buffer = new byte[8192];
                    int current;
                    while ((current = bufferinstream.read(buffer)) != -1) {
                        fos.write(buffer, 0, current);
                    }
                }
                Log.d("VideoManager", "download ready in"
                        + ((System.currentTimeMillis() - startTime) / 1000)
                        + " sec");

                // The broadcast asks the media scanner to index the new file so gallery apps can
                // list it without a rescan.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                return file.getAbsolutePath();
            }
            catch (IOException e) {
                // After the partial file is deleted, control falls through to return null, which
                // Downback reports as a failure.
                Log.d("VideoManager", "Error: " + e);
                file.delete();
            }

        } catch (IOException e) {
            Log.d("VideoManager", "Error: " + e);
        }
        return null;
    }

    /**
     * Runs the download off the main thread and reports the outcome on it. Its argument is
     * ignored; the URL is read from searchurl when doInBackground runs.
     */
    private class Downback extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // checkAds dismisses the dialog just before starting this task, so it is shown again
            // here for the length of the download.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The result is the saved path or null, as DownloadFromUrl returns, and it is passed
            // unchanged to onPostExecute.
            return DownloadFromUrl(searchurl.getText().toString(), "video");
        }

        @Override
        protected void onPostExecute(String r) {
            super.onPostExecute(r);
            loadingDialog.dismiss();
            if (r != null) {
                Toast.makeText(Snack_downloader.this, "Video saved", Toast.LENGTH_SHORT).show();
            } else {
                // Any failure gives this message, including network, storage and write errors, not
                // only a bad URL.
                Toast.makeText(Snack_downloader.this, "Please enter a valid URL...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the action for pos, then, if adsModel.getQureka() is non-empty, opens that address in a
     * custom tab with the qureka toolbar colour. The tab is pinned to the package
     * com.android.chrome and is launched after the album activity is started, so for pos 1 it
     * opens above the album.
     */
    private void load_data(int pos) {
        if (pos == 0) {
            new Downback().execute("");
        } else if (pos == 1) {
            Intent intent = new Intent(Snack_downloader.this,Album_activity.class);
            startActivity(intent);
        }
        if (!SplashActivity.adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(Snack_downloader.this, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(Snack_downloader.this, Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }
    }
}
