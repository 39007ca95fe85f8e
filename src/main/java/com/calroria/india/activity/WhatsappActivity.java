/*
 * Screen with two tabs in a ViewPager, WhatsappStatusFragment titled "Status" and
 * WhatsappSavedFragment titled "Saved", plus one banner ad chosen from SplashActivity.adsModel.
 * onCreate finds the views, builds the pager and tabs through initViews, then calls banner_ads.
 * Tab icons are assigned by index, so they depend on the order in which setupViewPager adds the
 * fragments.
 */
package com.calroria.india.activity;

import static com.calroria.india.activity.SplashActivity.adsModel;
import static com.calroria.india.activity.SplashActivity.res_ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.calroria.R;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.fragments.WhatsappSavedFragment;
import com.calroria.india.fragments.WhatsappStatusFragment;

import java.util.ArrayList;
import java.util.List;

public class WhatsappActivity extends AppCompatActivity {
    private TabLayout tabs;

    private ViewPager viewpager;

    LoadingDialog loadingDialog;
    private AdView adView;
    private LinearLayout fbContainer;
    private ImageView imBack;
    IronSourceBannerLayout mIronSourceBannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);

        loadingDialog = new LoadingDialog(this);

        imBack = findViewById(R.id.imBack);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);
        initViews();

        // Unlike StartActivity, there is no connection check before the banner request; banner_ads
        // checks only res_ads.
        banner_ads();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * setupViewPager must run before setupWithViewPager, because the tabs are built from the
     * adapter's pages and titles. getTabAt(0) and getTabAt(1) return tabs only after that, and
     * would return null otherwise.
     */
    private void initViews() {
        setupViewPager(viewpager);
        tabs.setupWithViewPager(viewpager);
        tabs.getTabAt(0).setIcon(R.drawable.ic_sd_status);
        tabs.getTabAt(1).setIcon(R.drawable.ic_sd_saved);
        // The back icon behaves like the system back button.
        imBack.setOnClickListener(view -> onBackPressed());

    }

    private void setupViewPager(ViewPager viewPager) {
        // Only the visible tab's fragment reaches the resumed state.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new WhatsappStatusFragment(), "Status");
        adapter.addFragment(new WhatsappSavedFragment(), "Saved");
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps both fragments created, so switching tabs does not
        // recreate either.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Keeps fragments and their titles in two parallel lists that addFragment always appends to
     * together, so one position indexes the same page in both.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager, int type) {
            super(manager, type);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the
            // list.
            return this.mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        /**
         * Pages appear in the order added; here index 0 is Status and index 1 is Saved, matching
         * the icons set in initViews.
         */
        void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }
    }

    /**
     * Same adtype selection as StartActivity: "facebook" or an empty string gives an Audience
     * Network banner from getFbBanner(), "admob" an AdMob banner from getBannerKey(), and "both"
     * an IronSource banner. Any other value, or res_ads false, adds nothing.
     */
    private void banner_ads() {
        if (res_ads) {
            if (adsModel.getAdtype().equals("facebook") || (adsModel.getAdtype().equals(""))) {
                com.facebook.ads.AdView adContainer = new com.facebook.ads.AdView(this, adsModel.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout bannerAdContainer = findViewById(R.id.banner_container);
                bannerAdContainer.addView(adContainer);
                adContainer.loadAd();
            } else if (adsModel.getAdtype().equals("admob")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(adsModel.getBannerKey());
                RelativeLayout bannerAdContainer = findViewById(R.id.banner_container);
                bannerAdContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (adsModel.getAdtype().equals("both")) {
                ISBannerSize size = ISBannerSize.BANNER;
                RelativeLayout bannerAdContainer = findViewById(R.id.banner_container);
                mIronSourceBannerLayout = IronSource.createBanner(this, size);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mIronSourceBannerLayout != null) {
                    bannerAdContainer.addView(mIronSourceBannerLayout, 0, layoutParams);
                    // Unlike StartActivity, failures and dismissed screens trigger no reload; only
                    // a successful load changes anything, by making the container visible.
                    mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            // Visibility is changed only on success, so the layout alone decides
                            // how the container looks before an ad loads.
                            bannerAdContainer.setVisibility(View.VISIBLE);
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

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError error) {

                        }
                    });
                    // The listener is attached before this first load, so its callbacks cover this
                    // request.
                    IronSource.loadBanner(mIronSourceBannerLayout);
                } else {
                    Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
                }


            }
        }
    }
}
