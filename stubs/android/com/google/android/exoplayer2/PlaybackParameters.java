// Stand-in for ExoPlayer 2's PlaybackParameters: only named by Player.EventListener; playback here always runs at normal speed.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
