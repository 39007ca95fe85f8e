/*
 * Lists saved status images and videos from MyUtils.RootDirectoryWhatsappShow, newest first, in a
 * RecyclerView backed by WhatsappStatusAdapter. A no-result text shows when no file matches. The
 * fragment owns fileArrayList and passes it by reference to a new adapter on each load; a swipe
 * refresh clears the list and reloads it after a short delay. A row tap arrives through
 * getPosition, which shows a LoadingDialog and runs checkAds. There, the same static tap counter
 * and ad flags the adapter uses decide whether an interstitial comes before FullViewActivity opens
 * at the tapped index with the whole list.
 */
package com.calroria.india.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ironsource.mediationsdk.IronSource;
import com.calroria.R;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.NoInternetDialog;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.activity.FullViewActivity;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.adapter.WhatsappStatusAdapter;
import com.calroria.india.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class WhatsappSavedFragment extends Fragment implements WhatsappStatusAdapter.FileListClickInterface {

    /**
     * Extra key read by the viewer; every launch in this class puts 1 under it.
     */
    public static final String IS_STATUS = "isStatus";
    /**
     * Raw directory listing from the last load, before the extension filter.
     */
    private File[] allfiles;
    private RecyclerView rvFileList;
    private SwipeRefreshLayout swiperefresh;
    private WhatsappStatusAdapter whatsappStatusAdapter;
    private TextView tvNoResult;
    LoadingDialog loadingDialog;
    NoInternetDialog noInternetDialog;

    /**
     * Filtered, sorted files for the adapter and for FullViewActivity; getData only appends to it,
     * so it must be cleared or replaced before each reload.
     */
    ArrayList<File> fileArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        noInternetDialog = new NoInternetDialog(getActivity());

        initView(view);
        initViews();
        noInternetDialog.checkConnection();

        return view;
    }

    private void initViews() {
        // A fresh list is made before the first getData, since getData never clears it.
        fileArrayList = new ArrayList<>();
        getData();
        swiperefresh.setOnRefreshListener(() -> {
            // Clearing first keeps a reload from doubling the entries; for example, 5 files would
            // become 10 without it.
            fileArrayList.clear();
            // getData runs 100 ms later on the main thread, while the spinner is turned off at
            // once rather than when loading ends.
            new Handler(Looper.getMainLooper()).postDelayed(() -> getData(), 100);
            swiperefresh.setRefreshing(false);
        });

    }

    private void getData() {

        // listFiles returns null when the directory is missing or unreadable. Then nothing is
        // added, the no-result text keeps its previous visibility, and an adapter over the current
        // list is still set.
        allfiles = MyUtils.RootDirectoryWhatsappShow.listFiles();
        if (allfiles != null) {
            try {
                // Newest files first
                Arrays.sort(allfiles, (o1, o2) -> {
                    if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                });
                for (int i = 0; i < allfiles.length; i++) {
                    File file = allfiles[i];
                    // The suffix checks are case-sensitive on the file URI string, so a.jpg and
                    // b.mp4 are kept while c.JPG or d.jpeg are dropped.
                    if (Uri.fromFile(file).toString().endsWith(".png") ||
                            Uri.fromFile(file).toString().endsWith(".jpg") ||
                            Uri.fromFile(file).toString().endsWith(".mp4")) {
                        fileArrayList.add(file);
                    }
                }
                // Visibility follows the count the extension filter above kept.
                if (fileArrayList.size() > 0) {
                    tvNoResult.setVisibility(View.GONE);
                } else {
                    tvNoResult.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A failure while sorting or filtering is logged and refreshing stops; files
                // already added stay in the list.
                e.printStackTrace();
                swiperefresh.setRefreshing(false);
            }
        }
        // A new adapter is set on every load instead of the old one being notified, and it shares
        // fileArrayList by reference.
        whatsappStatusAdapter = new WhatsappStatusAdapter(getActivity(), fileArrayList, this);
        rvFileList.setAdapter(whatsappStatusAdapter);
    }

    /**
     * Row taps from the adapter land here, with the index pointing into fileArrayList.
     */
    @Override
    public void getPosition(int position, File fileItem) {
        loadingDialog.show();

        checkAds(position);

    }

    private void initView(View view) {

        tvNoResult = view.findViewById(R.id.tv_NoResult);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        rvFileList = view.findViewById(R.id.rv_fileList);
    }


    /**
     * Mirrors the adapter's decision, but the target is FullViewActivity instead of a video
     * player. With res_ads off it opens at once; a tap below the counter adds one to
     * SplashActivity.increment and opens through load_data; a tap at the counter waits for the
     * interstitial of the current addtype. Because increment is static, taps here and on the
     * adapter's play icon advance one shared count.
     */
    private void checkAds(int position) {
        // The delayed calls below can run after the user has left the screen; a fragment that is no
        // longer attached opens nothing.
        if (!isAdded()) {
            return;
        }

        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {

                if (SplashActivity.addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        // Reset before the delay, so the next cycle starts at 1 even if the
                        // fragment detaches before the runnable runs.
                        SplashActivity.increment = 1;
                        // After two seconds the viewer starts, and only then is the loaded
                        // interstitial's show called.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                if (!isAdded()) {
                                    return;
                                }
                                loadingDialog.dismiss();
                                Intent intent = new Intent(getActivity(), FullViewActivity.class);
                                // The whole list goes into the intent as a Serializable extra, and
                                // Position selects the starting item within it.
                                intent.putExtra("ImageDataFile", fileArrayList);
                                intent.putExtra(IS_STATUS, 1);
                                intent.putExtra("Position", position);
                                startActivity(intent);
                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 2000);
                    } else {
                        // While the ads flag is set the check repeats every second; each retry
                        // passes through the isAdded test at the top, so leaving the screen ends
                        // the loop.
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    checkAds(position);


                                }
                            }, 1000);
                        } else {
                            loadingDialog.dismiss();
                            // Without an ad, the viewer opens through load_data and increment
                            // stays at the counter, so the next tap checks again.
                            load_data(position);
                        }
                    }
                } else if (SplashActivity.addtype.equals("admob")) {
                    // Same pattern as the branch above, using the second interstitial object.
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!isAdded()) {
                                    return;
                                }
                                loadingDialog.dismiss();
                                Intent intent = new Intent(getActivity(), FullViewActivity.class);
                                intent.putExtra("ImageDataFile", fileArrayList);
                                intent.putExtra(IS_STATUS, 1);
                                intent.putExtra("Position", position);
                                startActivity(intent);
                                CustomInterstitialAds.ginterstitialAd.show();
                            }
                        }, 2000);
                    } else {
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    checkAds(position);


                                }
                            }, 1000);
                        } else {
                            loadingDialog.dismiss();
                            load_data(position);
                        }
                    }
                } else if (SplashActivity.addtype.equals("both")) {
                    // Readiness here comes from IronSource's static interstitial state.
                    if (IronSource.isInterstitialReady()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                if (!isAdded()) {
                                    return;
                                }
                                loadingDialog.dismiss();
                                Intent intent = new Intent(getActivity(), FullViewActivity.class);
                                intent.putExtra("ImageDataFile", fileArrayList);
                                intent.putExtra(IS_STATUS, 1);
                                intent.putExtra("Position", position);
                                startActivity(intent);
                                IronSource.showInterstitial();
                            }
                        }, 2000);
                    } else {
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    checkAds(position);


                                }
                            }, 1000);
                        } else {

                            loadingDialog.dismiss();
                            load_data(position);
                        }
                    }
                }

            } else {
                // Below the counter, the tap is counted and the interstitial is skipped. Example:
                // with a counter of 2 and increment at 1, this tap opens directly and sets
                // increment to 2, so the next tap reaches the ad branch.
                SplashActivity.increment += 1;
                loadingDialog.dismiss();
                load_data(position);

            }
        } else {

            // With ads disabled, the viewer opens directly and the extra page that load_data
            // launches is not shown.
            loadingDialog.dismiss();

            Intent intent = new Intent(getActivity(), FullViewActivity.class);
            intent.putExtra("ImageDataFile", fileArrayList);
            intent.putExtra(IS_STATUS, 1);
            intent.putExtra("Position", position);
            startActivity(intent);
        }
    }

    /**
     * Same launch as checkAds, followed by the getQureka() page in a Custom Tab when that string
     * is not empty. Only checkAds paths that showed no interstitial call it.
     */
    private void load_data(int position) {

        Intent intent = new Intent(getActivity(), FullViewActivity.class);
        intent.putExtra("ImageDataFile", fileArrayList);
        intent.putExtra(IS_STATUS, 1);
        intent.putExtra("Position", position);
        startActivity(intent);

        if (!SplashActivity.adsModel.getQureka().equals("")) {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // getContext() serves for both colour and launch here, since the caller, checkAds, has
            // just confirmed the fragment is attached.
            builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // The tab is restricted to one browser package.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(getContext(), Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }


    }

}
