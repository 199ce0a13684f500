// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses, under the obfuscated names it uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2.d;

/** MediaCodecRenderer; only its exception is used. */
public final class b_2 {
    private b_2() {
    }

    /** DecoderInitializationException. */
    public static class a_2 extends Exception {
        /** mimeType */
        public final String a;
        /** secureDecoderRequired */
        public final boolean b;
        /** decoderName, null when no decoder was found */
        public final String c;

        public a_2(String message, Throwable cause, String mimeType, boolean secureDecoderRequired, String decoderName) {
            super(message, cause);
            this.a = mimeType;
            this.b = secureDecoderRequired;
            this.c = decoderName;
        }
    }
}
