// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only what the app uses (without its TextView).
package com.google.android.exoplayer2.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

/**
 * Follows a player while started (the app sets {@link #started} and adds it as the player's listener): once a second,
 * and on every state change, it logs the player's state and position (verbose, tag "PlayerDebug").
 */
public class DebugTextViewHelper implements Runnable, ExoPlayer.EventListener {
    private static final String TAG = "PlayerDebug";
    private static final int REFRESH_MS = 1000;

    public final SimpleExoPlayer player;
    public boolean started;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public DebugTextViewHelper(SimpleExoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        handler.removeCallbacks(this);
        if (!started) {
            return;
        }
        Log.v(TAG, "playWhenReady:" + player.getPlayWhenReady() + " state:" + player.getPlaybackState() + " position:"
                + player.getCurrentPosition() + "/" + player.getDuration());
        handler.postDelayed(this, REFRESH_MS);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        run();
    }

    @Override
    public void onPositionDiscontinuity(int periodIndex, long positionMs) {
        run();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }
}
