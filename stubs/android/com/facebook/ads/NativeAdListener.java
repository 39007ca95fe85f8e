// Stand-in for the Audience Network SDK (not served here): native ad callbacks.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}
