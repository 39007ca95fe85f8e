/*
 * Holds the ad settings returned by the POST call in ApiInterface. Each field is bound by
 * @SerializedName to one key of the JSON reply and marked @Expose so Gson includes it. The model
 * only carries data: CustomInterstitialAds reads adtype to choose between the Facebook, AdMob and
 * IronSource paths, then reads the matching unit id or app key. Fields missing from the reply stay
 * null, including the Integer ones, so callers must not unbox them without a check.
 */
package com.calroria.Utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Each getter and setter pair reads or replaces one field with no checks or conversion.
 */
public class AdsModel {

    /**
     * Integer rather than int, so an absent success key leaves null instead of 0, which keeps a
     * missing value apart from zero.
     */
    @Expose
    @SerializedName("success")
    private Integer success;
    @Expose
    @SerializedName("banner_key")
    private String bannerKey;
    /**
     * CustomInterstitialAds uses this as the AdMob interstitial unit id, both for the admob adtype
     * and as the fallback after a Facebook error.
     */
    @Expose
    @SerializedName("interstitial_key")
    private String interstitialKey;
    @Expose
    @SerializedName("native_key")
    private String nativeKey;
    @Expose
    @SerializedName("app_open_ads")
    private String appOpenAds;
    @Expose
    @SerializedName("rewarded")
    private String rewarded;
    @Expose
    @SerializedName("fb_native")
    private String fbNative;
    @Expose
    @SerializedName("fb_native_banner")
    private String fbNativeBanner;
    /**
     * Placement id for the Facebook interstitial that is created when adtype is facebook or empty.
     */
    @Expose
    @SerializedName("fb_interstitial")
    private String fbInterstitial;
    @Expose
    @SerializedName("fb_banner")
    private String fbBanner;
    @Expose
    @SerializedName("fb_medium_rectangle")
    private String fbMediumRectangle;
    /**
     * The JSON key is Message with a capital M, and Gson matches names exactly, so a lowercase key
     * in the reply would leave this null.
     */
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("image")
    private String image;
    /**
     * Selects the ad network: CustomInterstitialAds compares it with facebook, an empty string,
     * admob and both, and any other value loads no interstitial there.
     */
    @Expose
    @SerializedName("adtype")
    private String adtype;

    @Expose
    @SerializedName("redirect_url")
    private String redirectUrl;

    @Expose
    @SerializedName("tc")
    private String tc;

    @Expose
    @SerializedName("gamezop")
    private String gamezop;

    @Expose
    @SerializedName("qureka")
    private String qureka;
    /**
     * Boxed like the other counts, so null means the key was absent.
     */
    @Expose
    @SerializedName("counter")
    private Integer counter;

    /**
     * The accessors for nativeCounter sit above its field, which Java allows because fields
     * resolve regardless of declaration order.
     */
    public Integer getNativeCounter() {
        return nativeCounter;
    }

    public void setNativeCounter(Integer nativeCounter) {
        this.nativeCounter = nativeCounter;
    }

    @Expose
    @SerializedName("native_counter")
    private Integer nativeCounter;

    /**
     * App key handed to IronSource.init on the both path.
     */
    @Expose
    @SerializedName("iron_app_key")
    private String ironAppKey;

    /**
     * Used as the IronSource user id only when the device advertiser id comes back empty or null.
     */
    @Expose
    @SerializedName("iron_user_id")
    private String ironUserId;

    /**
     * Gson fills fields by reflection from the JSON keys rather than through this constructor, so
     * its argument order matters only to code that builds the model by hand; every argument is
     * stored as given, nulls included.
     */
    public AdsModel(Integer success, String bannerKey, String interstitialKey, String nativeKey, String appOpenAds, String rewarded, String fbNative, String fbNativeBanner, String fbInterstitial, String fbBanner, String fbMediumRectangle, String message, String image, String adtype, String redirectUrl, String tc, String gamezop, String qureka, Integer counter, Integer nativeCounter, String ironAppKey, String ironUserId) {
        this.success = success;
        this.bannerKey = bannerKey;
        this.interstitialKey = interstitialKey;
        this.nativeKey = nativeKey;
        this.appOpenAds = appOpenAds;
        this.rewarded = rewarded;
        this.fbNative = fbNative;
        this.fbNativeBanner = fbNativeBanner;
        this.fbInterstitial = fbInterstitial;
        this.fbBanner = fbBanner;
        this.fbMediumRectangle = fbMediumRectangle;
        this.message = message;
        this.image = image;
        this.adtype = adtype;
        this.redirectUrl = redirectUrl;
        this.tc = tc;
        this.gamezop = gamezop;
        this.qureka = qureka;
        this.counter = counter;
        this.nativeCounter = nativeCounter;
        this.ironAppKey = ironAppKey;
        this.ironUserId = ironUserId;
    }

    public String getIronAppKey() {
        return ironAppKey;
    }

    public void setIronAppKey(String ironAppKey) {
        this.ironAppKey = ironAppKey;
    }

    public String getIronUserId() {
        return ironUserId;
    }

    public void setIronUserId(String ironUserId) {
        this.ironUserId = ironUserId;
    }

    public Integer getCounter() {
        return counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public String getQureka() {
        return qureka;
    }

    public void setQureka(String qureka) {
        this.qureka = qureka;
    }

    public String getGamezop() {
        return gamezop;
    }

    public void setGamezop(String gamezop) {
        this.gamezop = gamezop;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getBannerKey() {
        return bannerKey;
    }

    public void setBannerKey(String bannerKey) {
        this.bannerKey = bannerKey;
    }

    public String getInterstitialKey() {
        return interstitialKey;
    }

    public void setInterstitialKey(String interstitialKey) {
        this.interstitialKey = interstitialKey;
    }

    public String getNativeKey() {
        return nativeKey;
    }

    public void setNativeKey(String nativeKey) {
        this.nativeKey = nativeKey;
    }

    public String getAppOpenAds() {
        return appOpenAds;
    }

    public void setAppOpenAds(String appOpenAds) {
        this.appOpenAds = appOpenAds;
    }

    public String getRewarded() {
        return rewarded;
    }

    public void setRewarded(String rewarded) {
        this.rewarded = rewarded;
    }

    public String getFbNative() {
        return fbNative;
    }

    public void setFbNative(String fbNative) {
        this.fbNative = fbNative;
    }

    public String getFbNativeBanner() {
        return fbNativeBanner;
    }

    public void setFbNativeBanner(String fbNativeBanner) {
        this.fbNativeBanner = fbNativeBanner;
    }

    public String getFbInterstitial() {
        return fbInterstitial;
    }

    public void setFbInterstitial(String fbInterstitial) {
        this.fbInterstitial = fbInterstitial;
    }

    public String getFbBanner() {
        return fbBanner;
    }

    public void setFbBanner(String fbBanner) {
        this.fbBanner = fbBanner;
    }

    public String getFbMediumRectangle() {
        return fbMediumRectangle;
    }

    public void setFbMediumRectangle(String fbMediumRectangle) {
        this.fbMediumRectangle = fbMediumRectangle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
