// Stand-in for Google Mobile Ads (not served here): a request; `fill` is the network's one switch.
package com.google.android.gms.ads;

public class AdRequest {

    static final String TAG = "AdMob";

    /**
     * Whether this network fills requests: every AdMob load delivers a blank ad while true and a
     * no-fill failure while false. Tests switch it.
     */
    public static boolean fill = true;

    /**
     * The error code AdListener.onAdFailedToLoad gets when nothing fills.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
