// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** Constants. */
public final class C {
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    private C() {
    }
}
