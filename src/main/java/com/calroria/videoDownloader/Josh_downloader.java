/*
 * Lets the user paste a video link and save the video as an MP4 in the app's folder on external
 * storage, or open the album screen, with ads shown around both actions. Banner and native ads are
 * set up once in onCreate, and only when there is a connection and the static ad settings from
 * SplashActivity enable ads. Both buttons go through checkAds, which uses a click counter shared
 * with SplashActivity to decide when an interstitial is shown before the action runs. Downloads
 * run in the Downback task, which calls DownloadFromUrl off the main thread and reports the
 * outcome in a toast.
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
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;


import static com.calroria.india.activity.SplashActivity.addtype;
import static com.calroria.india.activity.SplashActivity.adsModel;
import static com.calroria.india.activity.SplashActivity.increment;
import static com.calroria.india.activity.SplashActivity.res_ads;

public class Josh_downloader extends AppCompatActivity {

    /**
     * Holds the pasted link; it is read both by the empty check on the save button and by Downback
     * when the download starts.
     */
    EditText searchurl;
    ImageView save_video, album;
    /**
     * Assigned only when the ad type is "both"; it stays null for the other ad types.
     */
    IronSourceBannerLayout mIronSourceBannerLayout;
    LoadingDialog loadingDialog;
    CustomNativeAds customNativeAds;
    NoInternetDialog noInternetDialog;
    Button clear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_josh_downloader);
        loadingDialog = new LoadingDialog(this);
        customNativeAds = new CustomNativeAds(this);
        noInternetDialog = new NoInternetDialog(this);
        searchurl = findViewById(R.id.josh_post_url);
        save_video = findViewById(R.id.josh_save_video);
        album = findViewById(R.id.josh_albm);
        clear = findViewById(R.id.josh_clear);

        // Ads are skipped entirely when offline or when ads are disabled, so neither the banner
        // nor the native counter is touched in that case.
        if (noInternetDialog.checkConnection() && SplashActivity.res_ads){
            banner_ads();
            // native_increment is static and shared, so it counts openings across activities; with
            // a native counter of 3 and the value starting at 1, the third opening loads native
            // ads and resets the count to 1.
            if (SplashActivity.adsModel.getNativeCounter() == SplashActivity.native_increment){
                SplashActivity.native_increment = 1;
                customNativeAds.loadNativeAds();
            }
            else
                SplashActivity.native_increment ++;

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
                // An empty field stops here, so checkAds and the download never see an empty link;
                // other malformed links are caught later in DownloadFromUrl.
                if (searchurl.getText().toString().isEmpty()) {
                    Toast.makeText(Josh_downloader.this, "Please enter a URL to download...", Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.show();
                    // Position 0 means download and position 1 means open the album; checkAds,
                    // load_data and the delayed runnables all branch on these two values.
                    checkAds(0);
                }

            }
        });

        album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadingDialog.show();
                checkAds(1);

            }
        });
    }

    /**
     * Chooses the banner network from the ad settings' type string and adds the banner to the
     * banner_container layout; a type matching none of the branches adds no banner.
     */
    private void banner_ads() {
        if (res_ads) {
            // An empty ad type is treated the same as "facebook", so that network is the default.
            if (adsModel.getAdtype().equals("facebook") || adsModel.getAdtype().equals("")) {
                com.facebook.ads.AdSize adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
                com.facebook.ads.AdView mAdView = new com.facebook.ads.AdView(this, adsModel.getFbBanner(), adSize);
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(mAdView);
                mAdView.loadAd();
            } else if (adsModel.getAdtype().equals("admob")) {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(adsModel.getBannerKey());
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else if (adsModel.getAdtype().equals("both")) {
                ISBannerSize size = ISBannerSize.BANNER;
                RelativeLayout layout = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(this, size);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The layout is added to the container and given a listener before loadBanner, so
                // the container is made visible only once a banner has actually loaded.
                if (mIronSourceBannerLayout != null) {
                    layout.addView(mIronSourceBannerLayout, 0, layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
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
                } else
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Runs the chosen action, sometimes after an interstitial, and is the one place the static
     * increment counter moves; the loading dialog shown by the caller is dismissed on every path
     * that ends here, but it stays up while a retry is pending.
     */
    private void checkAds(int pos) {
        // Unlike banner_ads, the network here is chosen from the static addtype rather than the ad
        // settings' type.
        if (res_ads) {
            // The interstitial is tried only when increment reaches the counter; with a counter of
            // 3 and increment at 1, the first two clicks raise it to 2 and then 3, and the third
            // click tries the ad.
            if (adsModel.getCounter() == increment) {
                if (addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        loadingDialog.dismiss();
                        increment = 1;
                        // After a two-second pause the action starts first and the ad is shown
                        // over it, so the user returns from the ad to the download or the album.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pos == 0)
                                    new Downback().execute("");
                                else if (pos == 1)
                                    startActivity(new Intent(Josh_downloader.this, Album_activity.class));
                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 2000);

                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 2000);
                    } else {
                        // This network's fallback runs the action directly and never calls
                        // load_data, so the extra link tab is not opened on this path.
                        loadingDialog.dismiss();
                        if (pos == 0)
                            new Downback().execute("");
                        else if (pos == 1)
                            startActivity(new Intent(Josh_downloader.this, Album_activity.class));
                    }
                } else if (addtype.equals("admob")) {
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        // The counter resets as soon as a loaded ad is found, before the delayed
                        // show, so another click during the delay starts counting again from 1.
                        increment = 1;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos == 0)
                                    new Downback().execute("");
                                else if (pos == 1)
                                    startActivity(new Intent(Josh_downloader.this, Album_activity.class));

                                CustomInterstitialAds.ginterstitialAd.show();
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
                        // Without a loaded ad and with the ads flag cleared, the action still runs
                        // through load_data, which may also open the extra link.
                        load_data(pos);
                    }
                } else if (addtype.equals("both")) {
                    if (IronSource.isInterstitialReady()) {
                        increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();

                                if (pos == 0)
                                    new Downback().execute("");
                                else if (pos == 1)
                                    startActivity(new Intent(Josh_downloader.this, Album_activity.class));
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
                // Below the threshold the click only advances the counter and goes straight to the
                // action.
                increment += 1;
                loadingDialog.dismiss();
                load_data(pos);
            }
        }
        else {
            // With ads disabled, the action runs at once and the counter is left unchanged.
            loadingDialog.dismiss();
            if (pos == 0)
                new Downback().execute("");
            else if (pos == 1)
                startActivity(new Intent(Josh_downloader.this, Album_activity.class));
        }

    }

    /**
     * The saved name comes from the current time, so fileName is only logged. Two downloads in the
     * same second get the same name, and the later one replaces the earlier. Returns the saved
     * file's path, or null when the download failed.
     */
    public String DownloadFromUrl(String videoUrl, String fileName) {
        try {
            // The timestamp has one-second resolution and becomes the file name, for example a
            // download started at 14:05:09 on a given day is saved as yyyyMMdd_140509.mp4.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String format = simpleDateFormat.format(new Date());
            // Videos go in a folder named after the app at the external storage root, with a
            // Videos subfolder; mkdirs creates any missing folders.
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getString(R.string.app_name) + "/Videos");
            file.mkdirs();
            // A link that is not a valid URL throws here, before dest exists, and is handled by
            // the outer catch, which has no file to delete.
            URL url = new URL(videoUrl);
            File dest = new File(file, format + ".mp4");
            try {
                long currentTimeMillis = System.currentTimeMillis();
                Log.d("VideoManager", "download begining");
                Log.d("VideoManager", "download url:" + url);
                Log.d("VideoManager", "downloaded file name:" + fileName);
                // The file is created once the connection answers, and the video is written to it
                // 8 KB at a time. Both streams are closed either way, and a read or write error
                // removes the part written.
                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(url.openConnection().getInputStream());
                     FileOutputStream fileOutputStream = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 only at end of stream, and only the bytes actually read are
                    // written, so a short last chunk does not add stray bytes.
                    while ((read = bufferedInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
                // The elapsed time is whole seconds by integer division, so a 2500 ms download
                // logs 2.
                Log.d("VideoManager", "download ready in" + ((System.currentTimeMillis() - currentTimeMillis) / 1000) + " sec");
                // The media scanner broadcast lets gallery apps list the new file without waiting
                // for a full rescan.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(dest);
                mediaScanIntent.setData(uri);
                Josh_downloader.this.sendBroadcast(mediaScanIntent);
                return dest.getAbsolutePath();
            } catch (IOException e) {
                Log.d("VideoManager", "Error: " + e);
                dest.delete();
            }
        } catch (IOException e2) {
            Log.d("VideoManager", "Error: " + e2);
        }
        return null;
    }


    /**
     * Runs DownloadFromUrl on a background thread and turns its path-or-null result into a toast
     * on the main thread.
     */
    private class Downback extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading dialog again, because some paths through checkAds have already
            // dismissed it before the task starts.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The file-name argument is only logged by DownloadFromUrl; the saved name comes from
            // the timestamp.
            return DownloadFromUrl(searchurl.getText().toString(), "video");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.dismiss();
            // A null result covers every failure in DownloadFromUrl, including bad links and read
            // or write errors, so all of them show the same invalid-URL message.
            if (s != null) {
                Toast.makeText(Josh_downloader.this, "Video saved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Josh_downloader.this, "Please enter a valid URL...", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Runs the chosen action, then, if the ad settings hold a non-empty value from getQureka, also
     * opens that link in a custom tab over the new screen.
     */
    private void load_data(int pos) {
        if (pos == 0)
            new Downback().execute("");
        else if (pos == 1)
            startActivity(new Intent(Josh_downloader.this, Album_activity.class));

        if (!adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // Setting a package on the tab intent makes the launch go to that browser package
            // only, rather than letting the system choose a browser.
            customTabsIntent.intent.setPackage("com.android.chrome");

            customTabsIntent.launchUrl(this, Uri.parse(adsModel.getQureka()));

            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));

        }
    }
}
