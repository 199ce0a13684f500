// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses, under the obfuscated names it uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2.d;

/** MediaCodecUtil; only its exception is used. */
public final class d {
    private d() {
    }

    /** DecoderQueryException. */
    public static class b_2 extends Exception {
        public b_2(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
