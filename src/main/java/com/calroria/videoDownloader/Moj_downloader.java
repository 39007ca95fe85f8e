/*
 * Activity where the user pastes a video URL and either downloads the video into external storage
 * (pos 0) or opens Album_activity (pos 1). Both buttons show the loading dialog and go through
 * checkAds, which decides from static counters on SplashActivity whether to show an interstitial
 * first. Downloads run in the Downback AsyncTask, which calls DownloadFromUrl off the main thread.
 * The ad counters SplashActivity.increment and SplashActivity.native_increment are shared with
 * other screens, so each visit or click here changes when ads appear elsewhere.
 */
package com.calroria.videoDownloader;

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
import com.calroria.india.activity.SplashActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;


/**
 * Ad set-up runs only when onCreate finds both a connection and SplashActivity.res_ads true;
 * without them the buttons act at once.
 */
public class Moj_downloader extends AppCompatActivity {

    EditText searchurl;
    ImageView save_video, album;
    Button clear;
    LoadingDialog loadingDialog;
    CustomNativeAds customNativeAds;
    NoInternetDialog noInternetDialog;
    /**
     * Assigned only in the "both" branch of banner_ads; it stays null for the other ad types.
     */
    IronSourceBannerLayout mIronSourceBannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moj_downloader);
        loadingDialog = new LoadingDialog(this);
        customNativeAds = new CustomNativeAds(this);
        noInternetDialog = new NoInternetDialog(this);
        searchurl = findViewById(R.id.moj_post_url);
        save_video = findViewById(R.id.moj_save_video);
        album = findViewById(R.id.moj_albm);
        clear = findViewById(R.id.moj_clear);

        // Native ads load on every Nth visit, where N is getNativeCounter(). With N = 3 and
        // native_increment at 1, two visits raise it to 2 and then 3, and the third visit matches,
        // loads the ads and resets it to 1.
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
            public void onClick(View v) {
                searchurl.getText().clear();
            }
        });

        save_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is rejected here; any other text, including spaces, goes on
                // to the download, and a bad URL shows up later as a null result.
                if (searchurl.getText().toString().isEmpty()) {
                    Toast.makeText(Moj_downloader.this, "Please enter a URL to download...", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog stays up until checkAds reaches a branch that dismisses it, which
                    // may be after several one-second retries.
                    loadingDialog.show();

                    checkAds(0);
                }
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingDialog.show();
                checkAds(1);
            }

        });
    }

    /**
     * Chooses the banner network from adsModel.getAdtype(), while checkAds chooses the
     * interstitial from SplashActivity.addtype, so the two can differ.
     */
    private void banner_ads() {
        if (SplashActivity.res_ads) {
            // An empty ad type falls into this Facebook branch as well.
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashActivity.adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
                adView.loadAd();

            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (SplashActivity.adsModel.getAdtype().equals("both")) {
                // IronSource banner is inserted at index 0 of the container, filling it, and the
                // container is made visible only once the banner reports a load.
                ISBannerSize size = ISBannerSize.BANNER;
                RelativeLayout layout = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(this, size);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                if (mIronSourceBannerLayout != null) {
                    layout.addView(mIronSourceBannerLayout, 0, layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError error) {
                            // A load failure shows the same text as the null case below, so the
                            // toast alone does not tell the two apart.
                            Toast.makeText(Moj_downloader.this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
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
                    Toast.makeText(Moj_downloader.this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * pos 0 means download and pos 1 means open the album. An interstitial is due only when
     * getCounter() equals SplashActivity.increment; otherwise the counter is raised and the action
     * runs without an ad. With a counter of 3, two clicks raise increment to 3 and the third click
     * tries to show an ad.
     */
    private void checkAds(final int pos) {


        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {
                if (SplashActivity.addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        // The counter is reset only when an ad is really ready; while the code
                        // retries, increment keeps its matching value so the next try still shows
                        // the ad.
                        SplashActivity.increment = 1;
                        // After two seconds the action starts first and the interstitial is then
                        // shown over it. For pos 0, Downback shows the loading dialog again in
                        // onPreExecute.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    new Downback().execute("");

                                } else if (pos == 1) {
                                    startActivity(new Intent(Moj_downloader.this, Album_activity.class));
                                }
                                CustomInterstitialAds.interstitialAd.show();

                            }

                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        // Ad still loading: retry shortly
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {

                        // This Facebook fallback runs the action directly and skips load_data, so
                        // the getQureka URL is not opened here, unlike the admob and both
                        // fallbacks.
                        loadingDialog.dismiss();
                        if (pos == 0) {
                            new Downback().execute("");

                        } else if (pos == 1) {
                            startActivity(new Intent(Moj_downloader.this, Album_activity.class));
                        }
                    }
                } else if (SplashActivity.addtype.equals("admob")) {
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    new Downback().execute("");

                                } else if (pos == 1) {
                                    startActivity(new Intent(Moj_downloader.this, Album_activity.class));

                                }
                                CustomInterstitialAds.ginterstitialAd.show();

                            }

                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        // While CustomInterstitialAds.ads stays true and the ad is not loaded,
                        // this polls once a second with no upper limit, keeping the loading dialog
                        // up.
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
                    // Readiness comes from IronSource itself, but whether to keep waiting still
                    // comes from CustomInterstitialAds.ads.
                    if (IronSource.isInterstitialReady()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0) {
                                    new Downback().execute("");

                                } else if (pos == 1) {
                                    startActivity(new Intent(Moj_downloader.this, Album_activity.class));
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
                // Not yet the ad click: count this one and go straight to the action through
                // load_data.
                SplashActivity.increment++;
                loadingDialog.dismiss();
                load_data(pos);


            }
        } else {
            // With ads switched off, the action runs at once and load_data is not called.
            loadingDialog.dismiss();
            if (pos == 0) {
                new Downback().execute("");

            } else if (pos == 1) {
                startActivity(new Intent(Moj_downloader.this, Album_activity.class));
            }
        }
    }


    /**
     * fileName is only logged. The file is named from the current time in yyyyMMdd_HHmmss form, so
     * a save at 09:30:05 ends in _093005.mp4. Two saves within the same second get the same name.
     * Returns the saved file's path, or null when the download failed.
     */
    public String DownloadFromUrl(String videoURL, String fileName) {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Videos go under the external storage root in a folder named after the app_name
            // string, then Videos. mkdirs also creates missing parents, and an existing folder is
            // left as it is.
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getString(R.string.app_name) + "/Videos");
            file.mkdirs();
            // A malformed URL throws here, before any file exists, and is caught by the outer
            // handler, so the method returns null with nothing to delete.
            URL url = new URL(videoURL);
            File outputFile = new File(file, timeStamp + ".mp4");
            try {
                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + fileName);
                URLConnection ucon = url.openConnection();
                // The file is created once the connection answers, and the video is written to it
                // 8 KB at a time. Both streams are closed either way, and a read or write error
                // removes the part written.
                try (InputStream is = ucon.getInputStream();
                     BufferedInputStream bis = new BufferedInputStream(is);
                     FileOutputStream fos = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[8192];
                    int current;
                    while ((current = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, current);
                    }
                }
                // Elapsed time uses integer division, so a 1500 ms download logs as 1 sec.
                Log.d("VideoManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
                // Make the saved video visible to the media scanner
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(outputFile);
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
                return outputFile.getAbsolutePath();
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                // Only failures after the output path is set reach this handler, which removes the
                // partial file before falling through to return null.
                outputFile.delete();
            }
        } catch (IOException e) {
            Log.d("VideoManager", "Error: " + e);
        }
        return null;
    }

    /**
     * Runs the chosen action and then, if getQureka() is not empty, opens that URL in a Custom Tab
     * on top of it.
     */
    private void load_data(int pos) {
        if (pos == 0) {
            new Downback().execute("");

        } else if (pos == 1) {
            startActivity(new Intent(Moj_downloader.this, Album_activity.class));
        }
        if (!SplashActivity.adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(Moj_downloader.this, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // The Custom Tab is tied to the com.android.chrome package rather than to whichever
            // browser is the default.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(Moj_downloader.this, Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }

    }

    /**
     * Runs DownloadFromUrl off the main thread with the text of the URL field. The loading dialog
     * is shown again for the duration and dismissed when it finishes.
     */
    private class Downback extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The URL is read from the EditText when the background work starts, so it is the
            // field's text at that moment, not at the click. The "video" argument only reaches the
            // log.
            return DownloadFromUrl(searchurl.getText().toString(), "video");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.dismiss();
            // A null result gives the valid-URL message whatever the cause, including network or
            // storage errors.
            if (s != null) {
                Toast.makeText(Moj_downloader.this, "Video saved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Moj_downloader.this, "Please enter a valid URL...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
