// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Not an ExoPlayer class: the app's player-view interface, which ProGuard had packed into ExoPlayer's namespace.
// Written from its one implementer, PlaybackSpeedView.
package com.google.android.exoplayer2.speed;

import android.view.SurfaceHolder;
import android.view.View;
import android.widget.MediaController;

/** What the speed controller needs of the view that shows the video. */
public interface SpeedControllerView {
    SurfaceHolder getHolder();

    MediaController getMyMediaController();

    View getRootView();
}
