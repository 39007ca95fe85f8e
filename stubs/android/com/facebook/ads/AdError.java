// Stand-in for the Audience Network SDK (not served here): the error a load without fill reports.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
