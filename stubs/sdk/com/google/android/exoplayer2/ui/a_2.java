// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only what the app uses (DebugTextViewHelper-like, without its TextView), under the obfuscated names it uses.
package com.google.android.exoplayer2.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.m;

/**
 * Follows a player while started (the app sets {@link #b} and adds it as the player's listener): once a second,
 * and on every state change, it logs the player's state and position (verbose, tag "PlayerDebug").
 */
public class a_2 implements Runnable, e_2.a_2 {
    private static final String TAG = "PlayerDebug";
    private static final int REFRESH_MS = 1000;

    /** the player */
    public final m a;
    /** started */
    public boolean b;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public a_2(m player) {
        this.a = player;
    }

    @Override
    public void run() {
        handler.removeCallbacks(this);
        if (!b) {
            return;
        }
        Log.v(TAG, "playWhenReady:" + a.getPlayWhenReady() + " state:" + a.getPlaybackState() + " position:"
                + a.getCurrentPosition() + "/" + a.getDuration());
        handler.postDelayed(this, REFRESH_MS);
    }

    @Override
    public void a(boolean isLoading) {
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        run();
    }

    @Override
    public void a(int periodIndex, long positionMs) {
        run();
    }

    @Override
    public void a(k timeline, Object manifest) {
    }

    @Override
    public void a(d_2 error) {
    }
}
