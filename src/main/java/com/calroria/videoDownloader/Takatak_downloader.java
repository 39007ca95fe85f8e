/*
 * Screen that takes a pasted video link and either downloads it into external storage or opens the
 * album screen, with ads placed around both actions. Each button tap shows the loading dialog and
 * calls checkAds with 0 for download or 1 for album. checkAds uses counters and ad settings shared
 * as static fields of SplashActivity to decide whether an interstitial plays first. It then starts
 * Downback, which runs DownloadFromUrl off the main thread and reports the result in a toast.
 * onCreate also adds a banner and paces native ads by a second shared counter.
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


public class Takatak_downloader extends AppCompatActivity {

    /**
     * Read only when Downback runs, which can be seconds after the tap while checkAds waits for an
     * ad, so later edits to the field still count.
     */
    EditText searchurl;
    ImageView album;
    Button clear;
    ImageView save_video;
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

        setContentView(R.layout.activity_takatak_downloader);

        loadingDialog = new LoadingDialog(this);
        customNativeAds = new CustomNativeAds(this);
        noInternetDialog = new NoInternetDialog(this);

        searchurl = findViewById(R.id.takatak_post_url);
        save_video = findViewById(R.id.takatak_save_video);
        clear = findViewById(R.id.takatak_clear);
        album = findViewById(R.id.takatak_albm);

        // Banner and native ads are set up only when a connection exists and ads are enabled;
        // otherwise the screen shows none.
        if (noInternetDialog.checkConnection() && SplashActivity.res_ads) {
            banner_ads();

            // Native Ads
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
            public void onClick(View view) {

                // Only a completely empty field is rejected; whitespace or malformed text goes on
                // to the download, which fails and shows the invalid-URL toast.
                if (searchurl.getText().toString().isEmpty()) {
                    Toast.makeText(Takatak_downloader.this, "Please enter a URL to download...", Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.show();
                    checkAds(0);
                }
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album needs no URL, so it goes straight through the same ad gate with action
                // 1.
                loadingDialog.show();
                checkAds(1);
            }
        });
    }

    private void banner_ads() {
        if (SplashActivity.res_ads) {
            // An empty ad type is treated the same as "facebook". Any value other than the three
            // handled here adds no banner.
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
                ISBannerSize size = ISBannerSize.BANNER;
                final RelativeLayout layout = findViewById(R.id.banner_container);
                // createBanner can return null, which the else branch reports with a toast instead
                // of adding a view.
                mIronSourceBannerLayout = IronSource.createBanner(this, size);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (mIronSourceBannerLayout != null) {
                    layout.addView(mIronSourceBannerLayout, 0, layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            // The container is made visible only once a banner has loaded; the
                            // empty failure callback leaves its visibility unchanged.
                            layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError error) {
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
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * pos selects the action run after the ad decision: 0 starts Downback, 1 opens Album_activity.
     * The caller has already shown loadingDialog, and every path either dismisses it or calls
     * checkAds again later.
     */
    private void checkAds(final int pos) {
        if (SplashActivity.res_ads) {
            // An interstitial is tried only on the tap where the shared increment equals the
            // configured counter. With a counter of 3 and increment at 1, taps one and two raise
            // it to 2 and 3, and tap three takes this branch.
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {
                if (SplashActivity.addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        // The counter resets only when an ad is actually ready. If no ad is ready,
                        // increment keeps the matching value, so the next tap tries again.
                        SplashActivity.increment = 1;

                        // After a 2000 ms pause the dialog is dismissed and the action is started
                        // before the interstitial is shown, so the ad appears over the download or
                        // the album screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                loadingDialog.dismiss();

                                if (pos == 0) {
                                    new Downback().execute("");
                                } else if (pos == 1) {
                                    startActivity(new Intent(Takatak_downloader.this, Album_activity.class));
                                }
                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 2000);
                    } else {
                        // While CustomInterstitialAds.ads is true, the check repeats every 1000 ms
                        // with the loading dialog still up, until an ad loads or the flag turns
                        // false.
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkAds(pos);
                                }
                            }, 1000);
                        } else {
                            // On this facebook fallback the action runs directly rather than
                            // through load_data, so the link that load_data opens is not shown
                            // here.
                            loadingDialog.dismiss();

                            if (pos == 0) {
                                new Downback().execute("");
                            } else if (pos == 1) {
                                startActivity(new Intent(Takatak_downloader.this, Album_activity.class));
                            }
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
                                    startActivity(new Intent(Takatak_downloader.this, Album_activity.class));
                                }
                                CustomInterstitialAds.ginterstitialAd.show();
                            }
                        }, 2000);
                    } else {
                        if (CustomInterstitialAds.ads) {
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
                } else if (SplashActivity.addtype.equals("both")) {
                    if (IronSource.isInterstitialReady()) {
                        SplashActivity.increment = 1;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();

                                if (pos == 0) {
                                    new Downback().execute("");
                                } else if (pos == 1) {
                                    startActivity(new Intent(Takatak_downloader.this, Album_activity.class));
                                }

                                IronSource.showInterstitial();
                            }
                        }, 2000);
                    } else {
                        if (CustomInterstitialAds.ads) {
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
                }
            } else {
                // Taps that don't match the counter just advance it and run the action through
                // load_data without an interstitial.
                SplashActivity.increment++;

                loadingDialog.dismiss();

                load_data(pos);
            }
        } else {
            // With ads disabled, the action runs at once and no counter is touched.
            loadingDialog.dismiss();

            if (pos == 0) {
                new Downback().execute("");
            } else if (pos == 1) {
                startActivity(new Intent(Takatak_downloader.this, Album_activity.class));
            }
        }
    }

    /**
     * fileName is used only for logging. The saved file is named from the current time as
     * yyyyMMdd_HHmmss.mp4, so two downloads started within the same second target the same file.
     * Returns the saved file's path, or null when the download failed.
     */
    public String DownloadFromUrl(String videoUrl, String fileName) {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Files go to <external storage>/<app_name string>/Videos. mkdirs' result is ignored,
            // so an existing folder is reused, and a folder that can't be made surfaces as an
            // IOException when the file is opened.
            File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getString(R.string.app_name) + "/Videos");

            path.mkdirs();

            // A link without a known protocol throws MalformedURLException, an IOException caught
            // by the outer handler. No file exists yet at that point, so nothing is deleted and
            // null is returned.
            URL url = new URL(videoUrl);
            File file = new File(path, timeStamp + ".mp4");

            try {

                long startTime = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + fileName);

                /* Open a connection to that URL. */
                URLConnection ucon = url.openConnection();

                /*
                 * Define InputStreams to read from the URLConnection, and write what they read
                 * to the file until there is nothing more to read(-1).
                 */
                // The file is created once the connection answers, and the video is written to it
                // 8 KB at a time. Both streams are closed either way, and a read or write error
                // removes the part written.
                try (InputStream is = ucon.getInputStream();
                     BufferedInputStream bis = new BufferedInputStream(is);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int current;
                    // read returns how many bytes it filled, and only that many are written, so a
                    // final partial buffer adds no padding; -1 marks end of stream.
                    while ((current = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, current);
                    }
                }
                // Integer division reports whole seconds: 2500 ms logs as 2.
                Log.d("VideoManager", "download ready in"
                        + ((System.currentTimeMillis() - startTime) / 1000)
                        + " sec");

                // The media-scanner broadcast asks the system to index the new file so media apps
                // can list it.
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileUri = Uri.fromFile(file);
                mediaScanIntent.setData(fileUri);
                sendBroadcast(mediaScanIntent);
                return file.getAbsolutePath();
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                file.delete();
            }
        } catch (IOException e) {
            Log.d("VideoManager", "Error: " + e);
        }
        return null;
    }

    /**
     * The String parameters are ignored (callers pass ""), and the progress type is unused. The
     * URL comes from the text field instead.
     */
    private class Downback extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown again here because the ad paths dismiss it before
            // starting the task; it stays up until onPostExecute.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // The saved file's path, or null when the download failed, goes to onPostExecute.
            return DownloadFromUrl(searchurl.getText().toString(), "video");
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            loadingDialog.dismiss();

            // Any failure, whether a bad link, a network error or a storage error, yields null and
            // the same invalid-URL message.
            if (file_url != null) {
                Toast.makeText(Takatak_downloader.this, "Video saved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Takatak_downloader.this, "Please enter a valid URL...", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs the chosen action and then, if the ad settings hold a non-empty link, opens it in a
     * custom tab on top of that action.
     */
    private void load_data(int pos) {
        if (pos == 0) {
            new Downback().execute("");
        } else if (pos == 1) {
            startActivity(new Intent(Takatak_downloader.this, Album_activity.class));
        }

        if (!SplashActivity.adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder customTabs = new CustomTabsIntent.Builder();
            customTabs.setToolbarColor(ContextCompat.getColor(this, R.color.qureka));
            CustomTabsIntent urlIntent = customTabs.build();

            // The custom tab is pinned to the browser package named on the intent rather than to
            // whatever browser is the default.
            urlIntent.intent.setPackage("com.android.chrome");

            urlIntent.launchUrl(Takatak_downloader.this, Uri.parse(SplashActivity.adsModel.getQureka()));

            customTabs.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }
    }
}
