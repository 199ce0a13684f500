// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses, under the obfuscated names it uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2.i;

/**
 * MappingTrackSelector: tells its listener which tracks the prepared media has. The renderers are, in order,
 * video (track type 2), audio (1) and text (3).
 */
public class e {
    /** Track types (C.TRACK_TYPE_*). */
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    /** EventListener */
    public interface a_2 {
        /** onTracksChanged */
        void a(b_2 trackInfo);
    }

    /** TrackInfo: the tracks of each renderer. */
    public static final class b_2 {
        /** length: the number of renderers */
        public final int a;
        private final int[] trackTypes;
        private final int[] trackCounts;

        public b_2(int[] trackTypes, int[] trackCounts) {
            this.a = trackTypes.length;
            this.trackTypes = trackTypes.clone();
            this.trackCounts = trackCounts.clone();
        }

        /**
         * hasOnlyUnplayableTracks: whether the media has tracks of the type that none can play. The platform player
         * lists only tracks it can play, so this is never the case here.
         */
        public boolean a(int trackType) {
            return false;
        }

        public int getTrackType(int renderer) {
            return trackTypes[renderer];
        }

        public int getTrackCount(int renderer) {
            return trackCounts[renderer];
        }
    }

    private a_2 listener;
    private b_2 current;

    public void setListener(a_2 listener) {
        this.listener = listener;
    }

    /** The tracks last reported, null before any media was prepared. */
    public b_2 getCurrentTrackInfo() {
        return current;
    }

    /** Called by the player (on the main thread) when prepared media reports its tracks. */
    public void publish(b_2 trackInfo) {
        current = trackInfo;
        if (listener != null) {
            listener.a(trackInfo);
        }
    }
}
