// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses, under the obfuscated names it uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** ExoPlayer: a player that reports to its listeners. Playback states: 1 idle, 2 buffering, 3 ready, 4 ended. */
public interface e_2 {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** EventListener. */
    interface a_2 {
        /** onLoadingChanged */
        void a(boolean isLoading);

        /** onPlayerStateChanged */
        void a(boolean playWhenReady, int playbackState);

        /** onPositionDiscontinuity */
        void a(int periodIndex, long positionMs);

        /** onTimelineChanged */
        void a(com.google.android.exoplayer2.g.k timeline, Object manifest);

        /** onPlayerError */
        void a(d_2 error);
    }

    /** addListener */
    void a(a_2 listener);

    /** removeListener */
    void b(a_2 listener);

    boolean getPlayWhenReady();

    int getPlaybackState();

    long getCurrentPosition();

    long getDuration();
}
