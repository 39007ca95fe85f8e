/*
 * Fetches the ad configuration at launch and publishes it through static fields that the other
 * activities read. onCreate initialises the ad and push SDKs and builds the API client, then calls
 * callAds only when NoInternetDialog reports a connection. callAds posts the package name as a
 * multipart form. A null body or a network failure sets res_ads to false and opens MainCategory. A
 * non-null body fills mylist with the non-empty keys, sets res_ads to true and starts interstitial
 * loading.
 */
package com.calroria.india.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AudienceNetworkAds;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.onesignal.OneSignal;
import com.calroria.R;
import com.calroria.Utils.AdsModel;
import com.calroria.Utils.ApiClient;
import com.calroria.Utils.ApiInterface;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.NoInternetDialog;
import com.calroria.videoDownloader.MainCategory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {


    ApiInterface apiInterface;
    NoInternetDialog noInternetDialog;
    /**
     * Stays null until a response with a body arrives; StartActivity and WhatsappActivity check
     * res_ads before using it.
     */
    public static AdsModel adsModel;
    public static int splashAds, exit_int;
    /**
     * increment is the click counter that StartActivity.checkAds compares with
     * adsModel.getCounter(); it starts at 1.
     */
    public static int increment = 1;
    /**
     * Visit counter that StartActivity.onCreate compares with adsModel.getNativeCounter(); it
     * starts at 1.
     */
    public static int native_increment = 1;
    CustomInterstitialAds customInterstitialAds;
    /**
     * Set to false after a null body or a failed request, which makes the other screens skip ads
     * and navigate directly.
     */
    public static boolean res_ads = true;
    public static String addtype;
    /**
     * Static, so keys added here stay for the life of the process, across activity instances.
     */
    public static ArrayList<String> mylist = new ArrayList<>();
    LottieAnimationView lottieAnimationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        AudienceNetworkAds.initialize(this);
        IntegrationHelper.validateIntegration(this);
        IronSource.shouldTrackNetworkState(this, true);
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // getClient declares UnsupportedEncodingException; if it is thrown, apiInterface stays
        // null.
        try {
            apiInterface = ApiClient.getClient().create(ApiInterface.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        lottieAnimationView = new LottieAnimationView(this);
        customInterstitialAds = new CustomInterstitialAds(this);



        lottieAnimationView.setVisibility(View.VISIBLE);
        noInternetDialog = new NoInternetDialog(this);
        // Without a connection, callAds is never invoked and the activity stays on the splash
        // layout.
        if (noInternetDialog.checkConnection()) {
            callAds();
        }
    }


    private void callAds() {
        // The only request parameter is the form field package_name, which holds this app's
        // package name.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name", getApplicationContext().getPackageName())
                .build();

        Call<AdsModel> adsModelCall = apiInterface.getAds(requestBody);
        adsModelCall.enqueue(new Callback<AdsModel>() {
            @Override
            public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {
                adsModel = response.body();
                lottieAnimationView.setVisibility(View.GONE);
                // Retrofit's Response.body() is also null for a non-2xx response, so those
                // responses take this path too.
                if (adsModel == null) {
                    res_ads = false;
                    Intent i = new Intent(SplashActivity.this, MainCategory.class);
                    startActivity(i);
                } else {
                    // Each key is added only when it is not an empty string, so this step adds
                    // between zero and four entries.
                    if (!adsModel.getInterstitialKey().equals("")) {
                        mylist.add(adsModel.getInterstitialKey());
                    }
                    if (!adsModel.getRewarded().equals("")) {
                        mylist.add(adsModel.getRewarded());
                    }
                    if (!adsModel.getFbNativeBanner().equals("")) {
                        mylist.add(adsModel.getFbNativeBanner());
                    }
                    if (!adsModel.getFbMediumRectangle().equals("")) {
                        mylist.add(adsModel.getFbMediumRectangle());
                    }
                    res_ads = true;
                    // This branch starts no activity itself; the only call it makes is
                    // loadInterstitialAds.
                    customInterstitialAds.loadInterstitialAds();
                }
            }

            @Override
            public void onFailure(Call<AdsModel> call, Throwable t) {
                // Same navigation as a null body, so the app continues without ads.
                res_ads = false;
                lottieAnimationView.setVisibility(View.GONE);
                Intent i = new Intent(SplashActivity.this, MainCategory.class);
                startActivity(i);
            }
        });
    }
}
