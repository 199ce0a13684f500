// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    /** 0 source, 1 renderer, 2 unexpected */
    public final int type;

    public ExoPlaybackException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }
}
