// Stand-in for ExoPlayer 2's MediaSource: what SimpleExoPlayer.prepare takes; here it only names the media's Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
