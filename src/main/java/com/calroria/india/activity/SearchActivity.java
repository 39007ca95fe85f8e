/*
 * Shows a two-column staggered grid of videos fetched from a remote API for a search term passed
 * in the launching Intent, plus a banner ad. onCreate reads the term, wires pull-to-refresh and
 * back navigation, then setUpRecyclerView attaches an infinite-scroll listener and requests the
 * first page through getMyVideos. getMyVideos replaces the list and builds a fresh adapter and
 * layout manager, while loadMoreData appends later pages to that same list and adapter. The fields
 * page, loading, videoModel, videoAdapter and layoutManager are shared across these callbacks, all
 * of which run on the main thread.
 */
package com.calroria.india.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.calroria.R;
import com.calroria.Utils.NoInternetDialog;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.Retrofit.APIClientSwag;
import com.calroria.india.adapter.VideoAdapter;
import com.calroria.india.utils.MyUtils;
import com.calroria.model.VideoModel;
import com.calroria.model.VideoResponce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    private RecyclerView videosRecycler;
    private VideoAdapter videoAdapter;
    private TextView searchedTerm;
    private ImageView back;
    /**
     * Holds every video on screen; getMyVideos swaps in a new instance and loadMoreData appends to
     * whichever instance the adapter was last given.
     */
    private ArrayList<VideoModel> videoModel = new ArrayList<>();
    private Activity context;
    private boolean isBackPressed = false;
    /**
     * Query sent as "search" in both requests; stays "Latest" when the Intent carries no extras.
     */
    private String selectedCat = "Latest";
    /**
     * One-based page number of the last requested page; the scroll listener increments it before
     * each loadMoreData call.
     */
    private int page = 1;
    /**
     * Scratch values written by onScrolled only, kept as fields so the end-of-list test can read
     * them together.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount;
    private boolean loading = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by getMyVideos on every first-page response; the scroll listener reads this field
     * each time, so it always queries the current manager.
     */
    private StaggeredGridLayoutManager layoutManager;
    private LottieAnimationView lottieAnimationView;
    NoInternetDialog noInternetDialog;

    private LottieAnimationView lottiAnimationNodata;

    private LinearLayout noDataLayout, llProgressBar;

    LoadingDialog loadingDialog;
    IronSourceBannerLayout mIronSourceBannerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Created before setUpRecyclerView and banner_ads so its checkConnection result can decide
        // whether to request an ad.
        noInternetDialog = new NoInternetDialog(this);
        loadingDialog = new LoadingDialog(this);

        initView();
        // Must be set before setUpRecyclerView, whose connectivity check and network callbacks use
        // context.
        context = this;
        Intent i = getIntent();
        if (i.getExtras() != null) {
            searchedTerm.setText(i.getStringExtra("tag_search"));
            // requireNonNull throws if extras exist but "tag_search" is absent; the label above
            // shows the raw text while the query uses the trimmed form.
            selectedCat = Objects.requireNonNull(i.getStringExtra("tag_search")).trim();
        }

        refreshLayout.setOnRefreshListener(() -> {
            // The spinner is cleared at once below; the list is rebuilt from the first page when
            // the asynchronous response arrives.
            videoModel = new ArrayList<>();
            page = 1;
            // Clearing loading here re-enables the scroll listener, so after a refresh the next
            // page requested is page 2 again.
            loading = false;
            getMyVideos(selectedCat);
            refreshLayout.setRefreshing(false);

        });
        // Routed through onBackPressed, so the back icon also opens MainActivity instead of
        // closing this screen.
        back.setOnClickListener(v -> onBackPressed());
        setUpRecyclerView();

        // Ads are requested only when a connection is present at creation; no retry happens later.
        if (noInternetDialog.checkConnection()) {
            banner_ads();
        }


    }

    /**
     * Does not call super, so this activity is not finished; MainActivity is started on top of it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SearchActivity.this, MainActivity.class));
    }

    /**
     * Binds the views used by the other methods; it runs before any of them read these fields.
     */
    private void initView() {
        back = findViewById(R.id.back);
        searchedTerm = findViewById(R.id.searched_term);
        refreshLayout = findViewById(R.id.refreshLayout);
        videosRecycler = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        lottiAnimationNodata = findViewById(R.id.lottiAnimationNodata);
        llProgressBar = findViewById(R.id.progreee);
        lottieAnimationView = findViewById(R.id.animationView);


    }

    /**
     * Configures the grid and its paging listener, then loads page 1 if online, otherwise shows
     * the offline animation and sends no request.
     */
    private void setUpRecyclerView() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(layoutManager);
        videosRecycler.setHasFixedSize(true);
        videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // getChildCount counts laid-out children, which in a staggered grid can exceed one
                // row's worth since both columns are counted.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                int[] firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItem != null && firstVisibleItem.length > 0) {
                    // Only the first column's position is used as the offset of the first visible
                    // item.
                    pastVisibleItems = firstVisibleItem[0];
                }
                // Load the next page once the end of the list is reached
                if (!loading) {
                    // Example: 6 children laid out, first visible position 14 and 20 items in
                    // total gives 6 + 14 = 20 >= 20, so the next page is requested.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // Set before posting so that repeated onScrolled calls don't queue more
                        // requests. loadMoreData clears it when a page arrives, and after a network
                        // failure, when it also steps page back so the next scroll asks again. An
                        // unsuccessful response leaves it set and no further pages are requested.
                        loading = true;
                        page = page + 1;
                        llProgressBar.setVisibility(View.VISIBLE);
                        // The short delay defers the request to a later main-loop pass so the
                        // progress bar can be drawn first.
                        Handler handler = new Handler(getMainLooper());
                        handler.postDelayed(() -> {
                            loadMoreData(selectedCat);
                            // Hidden as soon as the request is enqueued, not when it returns; the
                            // response handler hides it again.
                            llProgressBar.setVisibility(View.GONE);
                        }, 100);
                    }
                }
            }
        });


        // Uses a separate connectivity helper from NoInternetDialog; the first page is fetched
        // only on this branch.
        if (MyUtils.isConnectingToInternet(context)) {
            lottieAnimationView.setVisibility(View.GONE);
            lottieAnimationView.pauseAnimation();
            getMyVideos(selectedCat);
        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Fetches the current value of page for the given term from the search endpoint and appends
     * the results to the shared list; it relies on getMyVideos having created videoAdapter.
     */
    private void loadMoreData(String cat) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("app", "com.js.videostatusmakerforsnack.videodownloader");
        jsonObject.addProperty("search", cat);
        jsonObject.addProperty("page", page);
        try {
            APIClientSwag.getInterface().getSearchedVideo(jsonObject).enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    // Requires both a 2xx status and a body; anything else shows a message and
                    // leaves loading set.
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce responce = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);


                        if (cat.equals("funny")) {
                            for (int i = 0; i < responce.getMsg().size(); i++) {

                                videoModel.add(responce.getMsg().get(i));
                            }
                        } else {
                            for (int i = 0; i < responce.getMsg().size(); i++) {
                                videoModel.add(responce.getMsg().get(i));
                            }
                        }

                        // The whole list is handed back to the adapter and fully redrawn, not just
                        // the new range.
                        videoAdapter.setDataList(videoModel);
                        videoAdapter.notifyDataSetChanged();
                        loading = false;

                    } else {
                        Toast.makeText(context, "No More videos Found", Toast.LENGTH_SHORT).show();
                    }

                }


                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    loading = false;
                    page--;
                    Toast.makeText(context, "failed fetching data", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current page for the term from the category endpoint and rebuilds the list,
     * adapter and layout manager, which also returns the grid to the top.
     */
    public void getMyVideos(String cat) {


        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("app", "com.js.videostatusmakerforsnack.videodownloader");
        jsonObject.addProperty("search", cat);
        jsonObject.addProperty("page", page);

        try {
            APIClientSwag.getInterface().getCatVideo(jsonObject).enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    // A null body fails at getMsg() and is caught below, leaving the previous list
                    // on screen with a message.
                    try {
                        VideoResponce responce = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        // A new list is built on each response, so an earlier refresh or appended
                        // pages are discarded here.
                        videoModel = new ArrayList<>();

                        if (cat.equals("funny")) {
                            for (int i = 0; i < responce.getMsg().size(); i++) {

                                videoModel.add(responce.getMsg().get(i));
                            }
                            // Only the "funny" term gets a random order, and only for this first
                            // page; pages added later by loadMoreData are appended unshuffled.
                            Collections.shuffle(videoModel);
                        } else {
                            for (int i = 0; i < responce.getMsg().size(); i++) {
                                videoModel.add(responce.getMsg().get(i));
                            }
                        }

                        // The adapter receives this list instance, which loadMoreData later
                        // appends to.
                        videoAdapter = new VideoAdapter(context, videoModel);

                        // The layout manager is recreated on each response and read again by the
                        // scroll listener through the field.
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videosRecycler.setLayoutManager(layoutManager);
                        videosRecycler.setAdapter(videoAdapter);

                    } catch (Exception e) {
                        Toast.makeText(context, "No Data found", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // Network failure keeps whatever list is already shown and does not change
                    // page or loading.
                    Toast.makeText(context, "failed fetching data", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses the banner network from the ad settings that SplashActivity stores statically;
     * nothing is shown unless res_ads is true.
     */
    private void banner_ads() {
        if (SplashActivity.res_ads){
            // An empty ad type is treated the same as "facebook", placing an Audience Network
            // banner with the stored placement id.
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")){
                com.facebook.ads.AdView mAdView;
                mAdView = new com.facebook.ads.AdView(this, SplashActivity.adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(mAdView);
                mAdView.loadAd();
            }else if (SplashActivity.adsModel.getAdtype().equals("admob")){
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                RelativeLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            }else if (SplashActivity.adsModel.getAdtype().equals("both")){
                final ISBannerSize size = ISBannerSize.BANNER;
                /** Banner Section Start **/
                final RelativeLayout layout = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(this, size);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // createBanner can return null here, in which case a toast is shown and no load is
                // attempted.
                if (mIronSourceBannerLayout != null) {
                    layout.addView(mIronSourceBannerLayout, 0, layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            // The container is made visible only after an IronSource banner loads;
                            // the other callbacks take no action.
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
                    Toast.makeText(SearchActivity.this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }

            }

        }

    }

}
