// Stand-in for ExoPlayer 2's TrackSelectionArray: only named by Player.EventListener.onTracksChanged, which this player never calls.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
