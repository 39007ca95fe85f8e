/*
 * Lets the user paste a video URL and save that video as a timestamped MP4 on external storage, or
 * open the album screen, with ads placed between taps. Both buttons show the loading dialog and
 * call checkAds, which reads and updates the shared counters in SplashActivity to decide whether
 * an interstitial is shown first. The chosen action then runs either directly or through
 * load_data. A download runs in the Downback task, whose background step calls DownloadFromUrl,
 * and the returned path decides which toast appears. Banner and native ads are requested once in
 * onCreate, and only when a connection exists and SplashActivity.res_ads is set.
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


public class Tiktok_downloader extends AppCompatActivity {
/**
 * Holds the URL typed by the user; its text is read again on the worker thread when the download
 * starts, so edits made before that moment still count.
 */
EditText searchurl;
ImageView save_video,album;
Button clear;
/**
 * Assigned only for the "both" ad type, where the banner comes from IronSource.
 */
IronSourceBannerLayout mIronSourceBannerLayout;
CustomNativeAds customNativeAds;
/**
 * The same dialog instance is shown by the button handlers, by Downback.onPreExecute and by
 * checkAds retries, and is dismissed before each action or after the download.
 */
LoadingDialog loadingDialog;
NoInternetDialog noInternetDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiktok_downloader);
        loadingDialog = new LoadingDialog(Tiktok_downloader.this);
        customNativeAds = new CustomNativeAds(Tiktok_downloader.this);
        noInternetDialog = new NoInternetDialog(Tiktok_downloader.this);
        searchurl = findViewById(R.id.tiktok_post_url);
        save_video = findViewById(R.id.tiktok_save_video);
        album = findViewById(R.id.tiktok_albm);
        clear = findViewById(R.id.tiktok_clear);
        // The native ad loads only on every Nth visit, where N is getNativeCounter(). For example,
        // with N = 3 and native_increment at 1, two visits raise it to 2 and then 3, and the third
        // visit loads the ad and resets it to 1.
        if (noInternetDialog.checkConnection() && SplashActivity.res_ads){
        banner_ads();
        if (SplashActivity.adsModel.getNativeCounter()==SplashActivity.native_increment){
            SplashActivity.native_increment = 1;
            customNativeAds.loadNativeAds();
        }else {
            SplashActivity.native_increment++;
        }
        }
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchurl.getText().clear();
            }
        });
        // Only a completely empty field is refused here; text such as spaces passes on and fails
        // later in DownloadFromUrl, which shows the invalid URL toast.
        save_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchurl.getText().toString().isEmpty()){
                    Toast.makeText(Tiktok_downloader.this, "Please enter a URL to download...", Toast.LENGTH_SHORT).show();
                }else {
                    loadingDialog.show();
                // Code 0 selects the download path in checkAds and load_data.
                checkAds(0);
                }
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Code 1 selects opening Album_activity instead of downloading.
                checkAds(1);
            }
        });

    }
    /**
     * Adds one banner to banner_container, picking the network from getAdtype(). An empty ad type
     * also takes the first branch, and a type matching no branch adds nothing.
     */
    private void banner_ads() {
        if(SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                com.facebook.ads.AdView facebookad = new com.facebook.ads.AdView(this,SplashActivity.adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(facebookad);
                facebookad.loadAd();
            }else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                ((RelativeLayout)findViewById(R.id.banner_container)).addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else if (SplashActivity.adsModel.getAdtype().equals("both")) {
                // For IronSource, the banner is inserted at index 0 of the container, and the
                // container is made visible only in onBannerAdLoaded.
                ISBannerSize size = ISBannerSize.BANNER;
                final RelativeLayout layout = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(Tiktok_downloader.this, size);
                FrameLayout.LayoutParams  layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // createBanner can hand back null, in which case nothing is added and a long toast
                // reports it.
                if (mIronSourceBannerLayout != null) {
                    layout.addView(mIronSourceBannerLayout, 0, layoutParams);
                    // set the banner listener
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            // show the banner container once the banner is loaded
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

                    //  load the Ad.
                    IronSource.loadBanner(mIronSourceBannerLayout);
                } else {
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs the action for pos, where 0 downloads and 1 opens the album, and decides first whether
     * an interstitial is shown. The branch is picked by SplashActivity.addtype, while banner_ads
     * uses getAdtype(). If addtype matches none of the three values, no action runs and the
     * loading dialog stays up.
     */
    private void checkAds(final int pos) {
        if(SplashActivity.res_ads) {
            // An interstitial is considered only when the shared increment has reached
            // getCounter(). For example, with a counter of 3 and increment at 1, the first two
            // taps raise it to 2 and then 3 and act at once, and the third tap tries the ad. The
            // increment is reset to 1 only when an ad is ready, so until then every tap tries
            // again.
            if (SplashActivity.adsModel.getCounter()==SplashActivity.increment){
                if (SplashActivity.addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        SplashActivity.increment = 1;
                        // Waits two seconds with the dialog showing, then starts the action and
                        // shows the ad, so the ad appears on top of the download or the album
                        // screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (pos==0) {
                                    new Downback().execute("");
                                } else if (pos==1) {
                                    Intent intent = new Intent(Tiktok_downloader.this, Album_activity.class);
                                    startActivity(intent);
                                }
                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 2000);

                    } else {
                        // While CustomInterstitialAds.ads is true, the check repeats every second
                        // with the dialog kept open until an ad is ready. Once the flag is false,
                        // the action runs without an ad.
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    checkAds(pos);
                                }
                            }, 1000);
                        } else {
                            // This fallback runs the action directly instead of calling load_data,
                            // so in the first branch no custom tab is opened when the ad is
                            // missing.
                            loadingDialog.dismiss();
                            if (pos==0) {
                                new Downback().execute("");
                            } else if (pos==1) {
                                Intent intent = new Intent(Tiktok_downloader.this, Album_activity.class);
                                startActivity(intent);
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
                                if (pos==0) {
                                    new Downback().execute("");
                                } else if (pos==1) {
                                    Intent intent = new Intent(Tiktok_downloader.this, Album_activity.class);
                                    startActivity(intent);
                                }
                                CustomInterstitialAds.ginterstitialAd.show();
                            }
                        }, 2000);
                    } else {
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    checkAds(pos);
                                }
                            }, 1000);
                        } else {
                            loadingDialog.dismiss();
                            // In this branch and the IronSource one, the fallback goes through
                            // load_data, which may also open the getQureka page.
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
                                if (pos==0) {
                                    new Downback().execute("");
                                } else if (pos==1) {
                                    Intent intent = new Intent(Tiktok_downloader.this, Album_activity.class);
                                    startActivity(intent);
                                }
                                IronSource.showInterstitial();
                            }
                        }, 2000);

                    } else {
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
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
            }else{
                // The counter is not reached yet, so this tap counts toward the next interstitial
                // and the action goes through load_data.
                SplashActivity.increment++;
                loadingDialog.dismiss();
                load_data(pos);
            }
        }else{
            // With ads switched off, neither the counters nor load_data are used, so only the
            // action itself runs.
            loadingDialog.dismiss();
            if (pos==0) {
                new Downback().execute("");
            } else if (pos==1) {
                Intent intent = new Intent(Tiktok_downloader.this, Album_activity.class);
                startActivity(intent);
            }
        }


    }
    /**
     * Performs the download off the main thread. A non-null path from DownloadFromUrl means the
     * file was saved, and null covers both a bad URL and a failed transfer.
     */
    private class Downback extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        /**
         * The execute argument is ignored; the URL comes straight from the text field, and "video"
         * is passed only as a label that is logged.
         */
        protected String doInBackground(String... aurl) {
            return DownloadFromUrl(searchurl.getText().toString(),
                    "video");

        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            loadingDialog.dismiss();

            if (path != null) {
                Toast.makeText(Tiktok_downloader.this, "Video saved", Toast.LENGTH_SHORT).show();
            } else {
                // A failed connection or write also reaches this message, not only malformed
                // input.
                Toast.makeText(Tiktok_downloader.this, "Please enter a valid URL...", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Returns the saved file's path, or null when the download failed.
     */
    public String DownloadFromUrl(String videoUrl, String fileName) {
        File file;
        File saveFolder;
        URL url;
        try {
            // The name follows the pattern year, month and day, an underscore, then hours, minutes
            // and seconds from the device clock, so two saves within the same second map to the
            // same file and the second one overwrites the first.
            String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Videos go into a folder named after the app_name string under the external storage
            // root. mkdirs also creates any missing parent folders and does nothing if they
            // already exist.
            saveFolder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + "/"+ getString(R.string.app_name) +"/Videos");
            saveFolder.mkdirs();

            // Text without a known protocol, such as an empty or plain word entry, makes the URL
            // constructor throw MalformedURLException. That exception is an IOException, so the
            // catch below returns null before any file exists.
            url = new URL(videoUrl);
            file = new File(saveFolder, filename + ".mp4");
        } catch (IOException e) {
            Log.d("VideoManager", "Error: " + e);
            return null;
        }

        try {

            long startTime = System.currentTimeMillis();
            Log.d("VideoManager", "download begining");
            Log.d("VideoManager", "download url:" + url);
            // The fileName parameter appears only in this log line; the stored name always comes
            // from the timestamp.
            Log.d("VideoManager", "downloaded file name:" + fileName);

            // The file is created once the connection answers, and the video is written to it 8 KB
            // at a time. Both streams are closed either way, and a read or write error removes the
            // part written.
            try (BufferedInputStream bufferInstream = new BufferedInputStream(url.openConnection().getInputStream());
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int current;
                while ((current = bufferInstream.read(buffer)) != -1) {
                    fos.write(buffer, 0, current);
                }
            }
            // The elapsed time uses integer division, so 2500 ms is logged as 2 sec.
            Log.d("VideoManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000)
                    + " sec");

        } catch (IOException e) {
            Log.d("VideoManager", "Error: " + e);
            // After a failure the partial file is removed, so the album never lists a truncated
            // video.
            file.delete();
            return null;
        }

        // let the media scanner pick up the saved video
        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        media.setData(Uri.fromFile(file));
        sendBroadcast(media);
        // Reached only after the whole stream was copied; the absolute path is what onPostExecute
        // treats as success.
        return file.getAbsolutePath();
    }

    /**
     * Runs the action for pos and then, when getQureka() is non-empty, opens that address in a
     * custom tab launched after the action. The tab therefore opens over the download progress or
     * over the album screen.
     */
    private void load_data(final int pos) {
        if (pos==0){
            new Downback().execute("");
        }else if (pos==1){
            Intent intent = new Intent(Tiktok_downloader.this, Album_activity.class);
            startActivity(intent);
        }

        if (!SplashActivity.adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(Tiktok_downloader.this, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // Setting the package limits the custom tab to that one browser package instead of
            // letting the system choose one.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(Tiktok_downloader.this, Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }

    }

}
