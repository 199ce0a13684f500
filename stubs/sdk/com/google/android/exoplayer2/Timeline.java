// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** The app only passes it on. This player reports no timeline. */
public abstract class Timeline {
}
