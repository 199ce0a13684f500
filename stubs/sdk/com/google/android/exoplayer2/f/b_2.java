// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Not an ExoPlayer class: the app's speed-controller interface, packed into this namespace by ProGuard. Written
// from its callers, PlaybackSpeedView and NetMediaActivity.
package com.google.android.exoplayer2.f;

import android.net.Uri;

import com.google.android.exoplayer2.i.e;
import com.google.android.exoplayer2.m;

/** Owns the player of a video view and its playback speed. */
public interface b_2 {
    /** Starts over: no player, normal speed. */
    void d();

    /** Sets the playback speed (1 normal). */
    void a(float speed);

    /** Whether a player exists (from prepare until released). */
    boolean b();

    /** Releases the player. */
    void c();

    /** After a playback error: the next prepare loads the media again. */
    void f();

    /** After an unexpected error: drops the player. */
    void a();

    /** Whether the renderer has a track to play. */
    boolean a(e.b_2 trackInfo, int renderer);

    /** Plays the media at the uri in the view, at the speed set. */
    void prepare(Uri uri);

    /** The player, null before prepare. */
    m getExoPlayer();
}
