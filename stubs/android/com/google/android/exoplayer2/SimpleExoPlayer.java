// Stand-in for ExoPlayer 2's SimpleExoPlayer: hands playback to android.media.MediaPlayer (plays, loops with REPEAT_MODE_ALL, pauses, reports buffering then ready to its listeners).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    private final Context context;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int repeatMode = Player.REPEAT_MODE_OFF;
    private int playbackState = Player.STATE_IDLE;
    private long startPositionMs;
    private SurfaceView surfaceView;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    private SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /**
     * Listeners hear onRepeatModeChanged on every call, even when the mode is unchanged, where
     * ExoPlayer notifies only on a change; only REPEAT_MODE_ALL makes MediaPlayer loop here.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode == Player.REPEAT_MODE_ALL);
        }
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    /**
     * windowIndex is ignored because this stub plays a single source, while ExoPlayer seeks within
     * the given window of its timeline.
     */
    public void seekTo(int windowIndex, long positionMs) {
        startPositionMs = positionMs;
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /**
     * resetState is ignored by this stub, while ExoPlayer uses it to decide whether the previous
     * timeline, manifest and track selections are dropped.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releaseMediaPlayer();
        if (resetPosition) {
            startPositionMs = 0;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(repeatMode == Player.REPEAT_MODE_ALL);
        if (surfaceView != null && hasSurface(surfaceView.getHolder())) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (startPositionMs > 0) {
                mp.seekTo((int) startPositionMs);
            }
            if (playWhenReady) {
                mp.start();
            }
            setLoading(false);
            setPlaybackState(Player.STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (!mp.isLooping()) {
                setPlaybackState(Player.STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            reportError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        // This stub sets the aspect ratio of a parent AspectRatioFrameLayout itself, while
        // ExoPlayer's player only reports the video size to its listeners and leaves resizing to
        // the view.
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (surfaceView != null && surfaceView.getParent() instanceof AspectRatioFrameLayout && height > 0) {
                ((AspectRatioFrameLayout) surfaceView.getParent()).setAspectRatio((float) width / height);
            }
        });
        Map<String, String> headers = mediaSource instanceof ProgressiveMediaSource
                ? ((ProgressiveMediaSource) mediaSource).getRequestHeaders() : Collections.emptyMap();
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri(), headers);
        } catch (Exception e) {
            reportError(new ExoPlaybackException("Cannot open " + mediaSource.getUri(), e));
            return;
        }
        setPlaybackState(Player.STATE_BUFFERING);
        setLoading(true);
        mediaPlayer.prepareAsync();
    }

    public void release() {
        releaseMediaPlayer();
        setVideoSurfaceView(null);
        playbackState = Player.STATE_IDLE;
    }

    public void setVideoSurfaceView(SurfaceView view) {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView = view;
        if (view != null) {
            view.getHolder().addCallback(surfaceCallback);
            if (mediaPlayer != null && hasSurface(view.getHolder())) {
                mediaPlayer.setDisplay(view.getHolder());
            }
        } else if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    private static boolean hasSurface(SurfaceHolder holder) {
        return holder.getSurface() != null && holder.getSurface().isValid();
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void reportError(ExoPlaybackException error) {
        releaseMediaPlayer();
        setPlaybackState(Player.STATE_IDLE);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void setLoading(boolean isLoading) {
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(isLoading);
        }
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}
