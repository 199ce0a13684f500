// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Not an ExoPlayer class: the app's speed-controller interface, which ProGuard had packed into ExoPlayer's namespace.
// Written from its callers, PlaybackSpeedView and NetMediaActivity.
package com.google.android.exoplayer2.speed;

import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/** Owns the player of a video view and its playback speed. */
public interface SpeedController {
    /** Starts over: no player, normal speed. */
    void reset();

    /** Sets the playback speed (1 normal). */
    void setSpeed(float speed);

    /** Whether a player exists (from prepare until released). */
    boolean hasPlayer();

    /** Releases the player. */
    void release();

    /** After a playback error: the next prepare loads the media again. */
    void onError();

    /** After an unexpected error: drops the player. */
    void onUnexpectedError();

    /** Whether the renderer has a track to play. */
    boolean hasTracks(MappingTrackSelector.TrackInfo trackInfo, int renderer);

    /** Plays the media at the uri in the view, at the speed set. */
    void prepare(Uri uri);

    /** The player, null before prepare. */
    SimpleExoPlayer getExoPlayer();
}
