// Stand-in for the Audience Network SDK (not served here): init only records; `fill` is the network's one switch.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    static final String TAG = "AudienceNetwork";

    /**
     * Whether this network fills requests: every load of an Audience Network ad delivers a blank
     * ad while true and a no-fill error while false. Tests switch it.
     */
    public static boolean fill = true;

    public static void initialize(Context context) {
        Log.i(TAG, "initialize");
    }
}
