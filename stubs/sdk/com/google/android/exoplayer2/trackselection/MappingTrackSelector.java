// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/**
 * Tells its listener which tracks the prepared media has. The renderers are, in order,
 * video (track type 2), audio (1) and text (3).
 */
public class MappingTrackSelector {
    public interface EventListener {
        void onTracksChanged(TrackInfo trackInfo);
    }

    /** The tracks of each renderer. */
    public static final class TrackInfo {
        /** The number of renderers. */
        public final int length;
        private final int[] trackTypes;
        private final int[] trackCounts;

        public TrackInfo(int[] trackTypes, int[] trackCounts) {
            this.length = trackTypes.length;
            this.trackTypes = trackTypes.clone();
            this.trackCounts = trackCounts.clone();
        }

        /**
         * Whether the media has tracks of the type that none can play. The platform player
         * lists only tracks it can play, so this is never the case here.
         */
        public boolean hasOnlyUnplayableTracks(int trackType) {
            return false;
        }

        public int getTrackType(int renderer) {
            return trackTypes[renderer];
        }

        public int getTrackCount(int renderer) {
            return trackCounts[renderer];
        }
    }

    private EventListener listener;
    private TrackInfo current;

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /** The tracks last reported, null before any media was prepared. */
    public TrackInfo getCurrentTrackInfo() {
        return current;
    }

    /** Called by the player (on the main thread) when prepared media reports its tracks. */
    public void publish(TrackInfo trackInfo) {
        current = trackInfo;
        if (listener != null) {
            listener.onTracksChanged(trackInfo);
        }
    }
}
