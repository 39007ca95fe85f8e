// Stand-in for ExoPlayer 2's TrackGroupArray: only named by Player.EventListener.onTracksChanged, which this player never calls.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
