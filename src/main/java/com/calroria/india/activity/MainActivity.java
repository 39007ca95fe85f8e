/*
 * Drives a home screen that shows a horizontal strip of categories above a two-column staggered
 * grid of videos, which it fetches page by page from a remote API through Retrofit. onCreate binds
 * the views, fills the static drawable list handed to CategoryAdapter, reads the video type from
 * the launching intent and then calls setUpRecyclerView; when the device is online,
 * setUpRecyclerView starts getCategory and getMyVideos. getMyVideos builds a fresh VideoAdapter
 * over the shared videoModel list. loadMoreData appends to that same list and pull-to-refresh
 * clears it, while the page and loading fields decide which page is requested next. A banner ad is
 * placed according to the ad type chosen on the splash screen, and search or category taps open
 * SearchActivity with the keyword as an extra.
 */
package com.calroria.india.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.calroria.R;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.NoInternetDialog;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.MyApplication;
import com.calroria.india.Retrofit.APIClientSwag;
import com.calroria.india.adapter.CategoryAdapter;
import com.calroria.india.adapter.VideoAdapter;
import com.calroria.india.utils.MyUtils;
import com.calroria.model.CategoryResponse;
import com.calroria.model.VideoModel;
import com.calroria.model.VideoResponce;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Holds this activity so that Retrofit callbacks, lambdas and adapters can use it as their
     * Context.
     */
    private Activity context;

    /**
     * The one list behind the video grid. getMyVideos and loadMoreData append to it, and only
     * pull-to-refresh empties it.
     */
    private ArrayList<VideoModel> videoModel = new ArrayList<>();
    private VideoAdapter videoAdapter;
    ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private ImageView home;
    private boolean isBackPressed = false;
    public static boolean firstTimeGuideLine = true;
    private RecyclerView categoryRecycler = null;
    private RecyclerView videosRecycler = null;
    private LinearLayout noDataLayout = null;

    /**
     * Category sent in requests while videoType is create_video. It starts as "Latest" and changes
     * only when a category is tapped.
     */
    private String selectedCat = "Latest";

    public static ArrayList<Integer> array_image = new ArrayList<>();

    private SwipeRefreshLayout refreshLayout;
    private ImageView saveWp;
    private LinearLayout llProgressBar;
    /**
     * Scroll metrics rewritten on every onScrolled event; the load-more check compares them.
     */
    private int pastVisibleItems;
    /**
     * One-based page number sent as "page" in every video request. The scroll listener advances it
     * before load-more, and a failed load-more steps it back.
     */
    private int page = 1;
    private int visibleItemCount;
    private StaggeredGridLayoutManager layoutManager;
    private int totalItemCount;
    /**
     * Guard that stops the scroll listener from queuing a second load-more while one is pending.
     */
    private boolean loading = false;
    private LottieAnimationView lottieAnimationView;
    /**
     * Static value read from the "type" intent extra. Only "create_video" and "funny_video" lead
     * to video requests; any other value leaves the grid empty.
     */
    public static String videoType;
    private LottieAnimationView lottiAnimationNodata;
    NoInternetDialog noInternetDialog;
    IronSourceBannerLayout mIronSourceBannerLayout;
    /**
     * Static mirror of selectedCat, except that "funny" is stored as "category_funny".
     */
    public static String selectedCategory = "Latest";
    /**
     * Extra key under which SearchActivity receives either the typed keyword or the tapped
     * category name.
     */
    public static final String TAG_SEARCH_TERM = "tag_search";
    /**
     * Static counter that is reset to zero whenever a load-more response arrives, whether it
     * succeeded or not.
     */
    public static int swipUp_count = 0;
    private EditText searchBarEditText;
    LoadingDialog loadingDialog;

    // Copies an asset file into the app's cache directory
    private void copyFile(String filename) {
        // Copies the asset in 1024-byte chunks until read returns -1. Each write uses the count
        // just read, so a final partial chunk is not padded. FileOutputStream truncates any
        // earlier copy of the same name.
        AssetManager assetManager = this.getAssets();

        try {
            InputStream in = assetManager.open(filename);
            String newFileName = getCacheDir() + "/" + filename;

            OutputStream out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
        } catch (Exception e) {
            e.getMessage();
        }

    }


    /**
     * Setup order matters here: views are bound and videoType is resolved before setUpRecyclerView
     * runs, because that method reads both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = this;
        noInternetDialog = new NoInternetDialog(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        saveWp = findViewById(R.id.save_wp);
        lottieAnimationView = findViewById(R.id.animationView);
        llProgressBar = findViewById(R.id.progreee);
        noDataLayout = findViewById(R.id.no_data);
        videosRecycler = findViewById(R.id.all_videos);
        categoryRecycler = findViewById(R.id.all_category);
        lottiAnimationNodata = findViewById(R.id.lottiAnimationNodata);
        drawerLayout = findViewById(R.id.drawer_layout);
        home = findViewById(R.id.home);
        searchBarEditText = findViewById(R.id.search_bar_edit_text);
        // Keeps the keyboard hidden on entry even though the screen contains the search EditText;
        // onResume repeats this.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        loadingDialog = new LoadingDialog(this);

        // array_image is static, so it is emptied before this onCreate fills it again. It is handed
        // to CategoryAdapter together with the category list.
        array_image.clear();
        array_image.add(R.drawable.cat_latest);
        array_image.add(R.drawable.cat_love);
        array_image.add(R.drawable.cat_particle);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_news);
        array_image.add(R.drawable.cat_magical);
        array_image.add(R.drawable.cat_janmashtami);
        array_image.add(R.drawable.cat_indian);
        array_image.add(R.drawable.cat_ganesha);
        array_image.add(R.drawable.cat_friendship);
        array_image.add(R.drawable.cat_diwali);
        array_image.add(R.drawable.cat_dialogue);
        array_image.add(R.drawable.cat_birthday);
        array_image.add(R.drawable.cat_annivarsary);
        array_image.add(R.drawable.cat_newyear);
        array_image.add(R.drawable.cat_rakhi);
        array_image.add(R.drawable.cat_navratri);
        array_image.add(R.drawable.cat_mahadev);
        array_image.add(R.drawable.cat_popular);
        array_image.add(R.drawable.cat_friendship);


        // Twelve extra entries of one drawable bring the list to 32 entries: 20 listed above plus
        // these 12.
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);
        array_image.add(R.drawable.cat_lyrical);

        // A launch without the extra falls back to the create_video mode.
        videoType = getIntent().getStringExtra("type");
        if (videoType == null) {
            videoType = "create_video";
        }

        // syncState aligns the toggle's indicator with the drawer's current open or closed state;
        // the home icon opens the drawer from the start edge, animated.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        lottiAnimationNodata.playAnimation();
        saveWp.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
        });

        home.setOnClickListener(v -> drawerLayout.openDrawer(Gravity.START, true));
        // A VmPolicy built without any detect calls replaces the current VM policy, so no VM-level
        // StrictMode checks are active for the process afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Runs on every onCreate, so the cached copy is rewritten each time this screen is
        // created.
        copyFile("blankimage.jpg");

        // Set up the grid after the refresh listener's fields exist, since the first fetch starts
        // here when online.
        setUpRecyclerView();

        refreshLayout.setOnRefreshListener(() -> {
            // Clears the list and notifies the adapter before the new request, so stale items
            // disappear at once. The request starts again from the first page.
            videoModel.clear();
            page = 1;
            loading = false;
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
            // Refresh follows the same mode rules as the first load: the selected category in
            // create_video mode, the fixed "funny" category in funny_video mode.
            if (videoType.equals("create_video")) {
                getMyVideos(selectedCat);
            } else if (videoType.equals("funny_video")) {
                getMyVideos("funny");
            }
            // The spinner stops as soon as the request is queued, not when the response arrives;
            // getMyVideos shows its own progress bar instead.
            refreshLayout.setRefreshing(false);
        });


        // Reacts only to the keyboard's search action. It returns false, so the event is not
        // marked as consumed.
        searchBarEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchKeyword = searchBarEditText.getText().toString();

                if (!searchKeyword.isEmpty()) {
                    startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, searchKeyword));

                } else {
                    Toast.makeText(context, R.string.enter_keyword, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        // The banner is requested once, and only if the connection check passes when the screen is
        // created.
        if (noInternetDialog.checkConnection()) {
            banner_ads();
        }


    }

    /**
     * Picks the banner network from the ad type loaded on the splash screen. "facebook" or an
     * empty string gives a 50dp Audience Network banner, "admob" an AdMob banner, and "both" an
     * IronSource banner. Any other value adds no banner, and nothing happens when res_ads is
     * false.
     */
    private void banner_ads() {

        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getAdtype().equals("facebook") || SplashActivity.adsModel.getAdtype().equals("")) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashActivity.adsModel.getFbBanner(),
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                ((RelativeLayout) findViewById(R.id.banner_container)).addView(adView);
                adView.loadAd();
            } else if (SplashActivity.adsModel.getAdtype().equals("admob")) {
                AdView adview = new AdView(this);
                adview.setAdSize(AdSize.BANNER);
                adview.setAdUnitId(SplashActivity.adsModel.getBannerKey());
                ((RelativeLayout) findViewById(R.id.banner_container)).addView(adview);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                adview.loadAd(adRequest);
            } else if (SplashActivity.adsModel.getAdtype().equals("both")) {
                ISBannerSize size = ISBannerSize.BANNER;
                final RelativeLayout layout = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(this, size);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mIronSourceBannerLayout != null) {
                    // Inserted at index 0 so the banner sits beneath any other children of the
                    // container, at full width and wrapped height.
                    layout.addView(mIronSourceBannerLayout, 0, layoutParams);
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            // The container becomes visible only once IronSource reports a loaded
                            // banner; a failed load leaves its visibility unchanged.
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
     * Sets up a two-column vertical staggered grid plus a scroll listener that pages in more
     * videos, then fetches categories and the first page if online. setHasFixedSize tells
     * RecyclerView that content changes do not alter the list's own size.
     */
    public void setUpRecyclerView() {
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


                // The listener reads the layoutManager field on every event, so it keeps working
                // after getMyVideos swaps in a new manager.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // A staggered grid returns one first-visible position per span; with two spans
                // this could be [14, 15], and only the first span's value is used.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    pastVisibleItems = firstVisibleItems[0];
                }
                // The next page is requested when the visible children plus the first visible
                // position reach the item count. For example, 6 visible + position 14 >= 20 items
                // triggers a load. loading is set and page advanced before the request, so later
                // scroll events do not start a second one. loadMoreData clears loading when the
                // response arrives, and steps page back when it failed, so the next scroll retries.
                if (!loading) {
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        loading = true;
                        page = page + 1;

                        llProgressBar.setVisibility(View.VISIBLE);
                        // The request is posted one second later on the main thread. The progress
                        // bar is hidden when that runnable runs, which is before the response
                        // comes back.
                        new Handler(getMainLooper()).postDelayed(() -> {
                            if (videoType.equals("create_video")) {
                                loadMoreData(selectedCat);
                            } else if (videoType.equals("funny_video")) {
                                loadMoreData("funny");
                            }
                            llProgressBar.setVisibility(View.GONE);

                        }, 1000);
                    }
                }


            }
        });

        // Offline, the Lottie animation is shown and no request is made; only a later
        // pull-to-refresh asks again.
        if (MyUtils.isConnectingToInternet(context)) {
            lottieAnimationView.setVisibility(View.GONE);
            lottieAnimationView.pauseAnimation();
            getCategory();
            if (videoType.equals("create_video")) {
                getMyVideos(selectedCat);
            } else if (videoType.equals("funny_video")) {
                getMyVideos("funny");
            }

        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
        }

    }

    /**
     * Requests the page already advanced by the scroll listener. The body carries a fixed app
     * identifier, the category and the page number. On success it appends every returned item to
     * videoModel and refreshes the existing adapter.
     */
    private void loadMoreData(String cat) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.js.videostatusmakerforsnack.videodownloader");
        jsonObject.addProperty("cat", cat);
        jsonObject.addProperty("page", page);
        try {
            Call<VideoResponce> myVideoCall = APIClientSwag.getInterface().getCatVideo(jsonObject);
            myVideoCall.enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(@NonNull Call<VideoResponce> call, @NonNull Response<VideoResponce> response) {
                    swipUp_count = 0;
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce videoResponce = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        for (int i = 0; i < videoResponce.getMsg().size(); i++) {
                            videoModel.add(videoResponce.getMsg().get(i));
                        }
                        // The adapter receives the same list it already holds, then
                        // notifyDataSetChanged redraws the whole grid.
                        videoAdapter.setDataList(videoModel);
                        videoAdapter.notifyDataSetChanged();
                        loading = false;
                    } else {
                        loading = false;
                        // The page counter steps back here so the next scroll asks for the same
                        // page again instead of skipping it.
                        page--;
                        Toast.makeText(context, "No video found", Toast.LENGTH_SHORT).show();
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
     * Loads the category strip. The "cat" field is "Latest" in create_video mode and "funny" in
     * funny_video mode, and is left out for any other videoType.
     */
    private void getCategory() {
        JsonObject category_data = new JsonObject();
        category_data.addProperty("app", "com.js.videostatusmakerforsnack.videodownloader");
        if (videoType.equals("create_video")) {
            category_data.addProperty("cat", "Latest");
        } else if (videoType.equals("funny_video")) {
            category_data.addProperty("cat", "funny");
        }
        Call<CategoryResponse> call = APIClientSwag.getInterface().getAllCategory(category_data);
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<CategoryResponse> call, @NonNull Response<CategoryResponse> response) {
                CategoryResponse categoryResponse = response.body();
                // A null body, a null message list or an empty one all show the no-data layout
                // instead of the strip.
                if (categoryResponse != null && categoryResponse.getMsg() != null && !categoryResponse.getMsg().isEmpty()) {
                    noDataLayout.setVisibility(View.GONE);

                    CategoryAdapter categoryAdapter = new CategoryAdapter(context, categoryResponse.getMsg(), array_image);
                    // One span laid out horizontally gives a single scrolling row of categories.
                    categoryRecycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));

                    categoryRecycler.setAdapter(categoryAdapter);

                    // Records the current category in the static field when the strip loads, with
                    // the same "funny" mapping used on tap.
                    if (selectedCat != null && !selectedCat.isEmpty()) {
                        if (selectedCat.equals("funny")) {
                            selectedCategory = "category_funny";
                        } else {
                            selectedCategory = selectedCat;
                        }

                    }
                    // A tap stores the chosen category for later requests and opens SearchActivity
                    // for it; the grid on this screen is not reloaded.
                    categoryAdapter.setOnItemClickListener((position, data) -> {
                        selectedCat = data.get(position).getCategory();
                        if (selectedCat.equals("funny")) {
                            selectedCategory = "category_funny";
                        } else {
                            selectedCategory = selectedCat;
                        }
                        startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));

                    });
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {


            }
        });
    }

    /**
     * Shows an interstitial on every Nth navigation to SearchActivity, where N is the ad counter.
     * With counter 3 and increment 1, the first two calls raise increment to 2 and then 3 and
     * navigate directly. The third call matches, tries to show an ad and resets increment to 1.
     * Here the network comes from SplashActivity.addtype, not from the banner's adsModel type.
     */
    private void checkAds(String selectedCat) {
        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {
                if (SplashActivity.addtype.equals("facebook")) {
                    // With a loaded Facebook ad, it waits two seconds, then starts SearchActivity
                    // and shows the ad over it.
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));
                                CustomInterstitialAds.interstitialAd.show();

                            }
                        }, 2000L);
                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(selectedCat);
                            }
                        }, 1000L);
                    } else {
                        // No ad is expected, so it navigates without one and leaves increment
                        // unchanged.
                        loadingDialog.dismiss();
                        startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));
                    }
                } else if (SplashActivity.addtype.equals("admob")) {
                    // Same flow as the Facebook branch, using the AdMob interstitial.
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));
                                CustomInterstitialAds.ginterstitialAd.show();

                            }
                        }, 2000L);
                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(selectedCat);
                            }
                        }, 1000L);
                    } else {
                        loadingDialog.dismiss();
                        startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));
                    }
                } else if (SplashActivity.addtype.equals("both")) {
                    // The IronSource path navigates and shows the ad at once, without the
                    // two-second wait.
                    if (IronSource.isInterstitialReady()) {
                        loadingDialog.dismiss();
                        SplashActivity.increment = 1;
                        startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));
                        IronSource.showInterstitial();
                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(selectedCat);
                            }
                        }, 1000L);
                    } else {
                        loadingDialog.dismiss();
                        startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));
                    }
                }
            } else {
                // Counter not reached yet: count this navigation and go straight to search.
                SplashActivity.increment++;
                loadingDialog.dismiss();
                startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));
            }
        } else {
            // Ads are disabled, so it always navigates directly.
            loadingDialog.dismiss();
            startActivity(new Intent(context, SearchActivity.class).putExtra(TAG_SEARCH_TERM, selectedCat));
        }
    }

    /**
     * Fetches the page held in page for the given category and rebuilds the grid: a new
     * VideoAdapter and a new two-column layout manager are attached on each success. Items are
     * appended, not replaced, so callers clear videoModel first when they need a fresh list.
     */
    public void getMyVideos(String cat) {
        llProgressBar.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.js.videostatusmakerforsnack.videodownloader");
        jsonObject.addProperty("cat", cat);
        jsonObject.addProperty("page", page);
        try {
            Call<VideoResponce> myVideoCall = APIClientSwag.getInterface().getCatVideo(jsonObject);
            myVideoCall.enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(@NonNull Call<VideoResponce> call, @NonNull Response<VideoResponce> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce videoResponce = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        if (cat.equals("funny")) {

                            for (int i = 0; i < videoResponce.getMsg().size(); i++) {
                                videoModel.add(videoResponce.getMsg().get(i));
                            }
                            // In the "funny" category the whole accumulated list is shuffled,
                            // including items from earlier pages, not just the new ones.
                            Collections.shuffle(videoModel);
                        } else {
                            for (int i = 0; i < videoResponce.getMsg().size(); i++) {
                                videoModel.add(videoResponce.getMsg().get(i));
                            }
                        }
                        videoAdapter = new VideoAdapter(context, videoModel);
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videosRecycler.setLayoutManager(layoutManager);
                        videosRecycler.setAdapter(videoAdapter);

                    } else {
                        // An unsuccessful response or an empty body only shows a toast; the list
                        // and adapter stay as they were.
                        Toast.makeText(context, "No Data found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // The failure toast shows the throwable's text.
                    Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back opens StartActivity. super is not called, so the default back handling that would
     * finish this activity does not run.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity.this, StartActivity.class));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each time the screen comes back, the shared click flag in MyApplication is cleared and the
     * keyboard is kept hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.Click = false;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
