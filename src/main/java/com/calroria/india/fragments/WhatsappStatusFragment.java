/*
 * Lists the image and video files found in a status folder on shared storage in a two-column
 * staggered grid, and opens the tapped item in FullViewActivity, sometimes behind an interstitial
 * ad. onCreateView binds the views and calls initViews, which fills fileArrayList through getData;
 * swipe-to-refresh clears and refills that same list. A tap arrives through getPosition, which
 * shows the loading dialog and hands off to checkAds. checkAds reads and updates static ad state
 * on SplashActivity, then opens the viewer either directly, through load_data, or once an ad is
 * ready.
 */
package com.calroria.india.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ironsource.mediationsdk.IronSource;
import com.calroria.R;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.activity.FullViewActivity;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.adapter.WhatsappStatusAdapter;

import java.io.File;
import java.util.ArrayList;

public class WhatsappStatusFragment extends Fragment implements WhatsappStatusAdapter.FileListClickInterface {

    private RecyclerView rvFileList;
    private WhatsappStatusAdapter whatsappStatusAdapter;
    private TextView tvNoResult;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Raw directory listing from the last scan; listFiles leaves it null when the folder is
     * missing or cannot be read.
     */
    private File[] allfiles;
    /**
     * Filtered files that the adapter shows and that are sent whole to the viewer; the tapped
     * position indexes into this list, so it must match what the grid shows.
     */
    ArrayList<File> fileArrayList;
    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        tvNoResult = root.findViewById(R.id.tv_NoResult);
        rvFileList = root.findViewById(R.id.rv_fileList);
        swiperefresh = root.findViewById(R.id.swiperefresh);
        // Created once here so getPosition and checkAds can show and dismiss the same dialog on
        // any later tap.
        loadingDialog = new LoadingDialog(getActivity());
        initViews();
        return root;
    }

    private void initViews() {
        fileArrayList = new ArrayList<>();
        getData();
        swiperefresh.setOnRefreshListener(() -> {
            // Clearing first keeps a refresh from appending duplicates, since getData only ever
            // adds to the list.
            fileArrayList.clear();
            // getData runs on the main thread a moment later; the spinner is switched off at once
            // rather than when the scan ends.
            new Handler(Looper.getMainLooper()).postDelayed(() -> getData(), 10);
            swiperefresh.setRefreshing(false);
        });
    }

    private void getData() {
        String path = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
        allfiles = new File(path).listFiles();
        // When the listing is null, the list and the no-result text stay as they were, but an
        // adapter is still built below.
        if (allfiles != null) {
            try {
                for (int i = 0; i < allfiles.length; i++) {
                    File file = allfiles[i];
                    // Matching is on the end of the file URI and is case-sensitive, so a name
                    // ending in .JPG is skipped, as is any name without one of these three
                    // endings.
                    if (Uri.fromFile(file).toString().endsWith(".png") || Uri.fromFile(file).toString().endsWith(".jpg") || Uri.fromFile(file).toString().endsWith(".mp4")) {
                        fileArrayList.add(file);
                    }
                }
                // This counts the entries the extension filter above kept.
                if (fileArrayList.size() > 0) {
                    tvNoResult.setVisibility(View.GONE);
                } else {
                    tvNoResult.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each call makes a new adapter and layout manager, so a refresh replaces the grid's
        // adapter rather than updating the old one.
        whatsappStatusAdapter = new WhatsappStatusAdapter(getActivity(), fileArrayList, this);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        rvFileList.setLayoutManager(staggeredGridLayoutManager);
        rvFileList.setItemAnimator(new DefaultItemAnimator());
        rvFileList.setAdapter(whatsappStatusAdapter);
    }

    /**
     * The file argument is not used; the viewer gets the whole list and the position.
     */
    @Override
    public void getPosition(int pos, File path) {
        loadingDialog.show();
        checkAds(pos);
    }
    private void checkAds(int position){
        // The delayed calls below can run after the user has left the screen; a fragment that is no
        // longer attached opens nothing.
        if (!isAdded()) {
            return;
        }
        // When ads are off, the viewer opens at once.
        if(SplashActivity.res_ads) {
            // increment counts taps toward the counter from adsModel: with a counter of 3 and
            // increment at 1, the first two taps raise it to 2 and 3 and open with no ad, and the
            // third tap matches, so an ad is tried.
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {
                // addtype picks the ad source; each branch runs the same steps with its own
                // readiness check and show call.
                if (SplashActivity.addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        // The count restarts as soon as an ad is ready, before the delayed opening
                        // runs.
                        SplashActivity.increment = 1;
                        // The 2-second wait keeps the loading dialog on screen; the viewer is
                        // started first and the ad is shown after it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                loadingDialog.dismiss();
                                Intent intent = new Intent(getActivity(), FullViewActivity.class);
                                intent.putExtra("ImageDataFile", fileArrayList);
                                intent.putExtra("isStatus", 0);
                                intent.putExtra("Position", position);
                                startActivity(intent);
                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 2000);
                    } else {
                        // While the ads flag is true, the check repeats every second with the
                        // dialog still up, until an ad is ready or the flag turns false; then the
                        // viewer opens with no ad.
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
                } else if (SplashActivity.addtype.equals("admob")) {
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
                                intent.putExtra("isStatus", 0);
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
                    // For "both", readiness and showing go through IronSource instead of the
                    // CustomInterstitialAds objects.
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
                                intent.putExtra("isStatus", 0);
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
                // The counter has not been reached yet, so the tap count advances and the viewer
                // opens with no interstitial.
                SplashActivity.increment++;
                loadingDialog.dismiss();
                load_data(position);
            }
        }else {
            loadingDialog.dismiss();
            Intent intent = new Intent(getActivity(), FullViewActivity.class);
            intent.putExtra("ImageDataFile", fileArrayList);
            intent.putExtra("isStatus", 0);
            intent.putExtra("Position", position);
            startActivity(intent);
        }
    }

    /**
     * Opens the viewer, then, only when getQureka on adsModel returns a non-empty string, also
     * opens that string as a URL in a custom tab tinted with R.color.qureka.
     */
    private void load_data(int position){
        Intent intent = new Intent(getActivity(), FullViewActivity.class);
        // The ArrayList of File goes as a Serializable extra, with Position indexing into it;
        // isStatus is 0 on every path in this class.
        intent.putExtra("ImageDataFile", fileArrayList);
        intent.putExtra("isStatus", 0);
        intent.putExtra("Position", position);
        startActivity(intent);
        if(!SplashActivity.adsModel.getQureka().equals("")){
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // setPackage pins the tab to one browser package rather than letting the system pick a
            // handler.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(getContext(), Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }
    }
}
