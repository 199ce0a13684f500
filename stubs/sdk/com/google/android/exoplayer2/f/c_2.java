// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Not an ExoPlayer class: the app's player-view interface, packed into this namespace by ProGuard. Written from
// its one implementer, PlaybackSpeedView.
package com.google.android.exoplayer2.f;

import android.view.SurfaceHolder;
import android.view.View;
import android.widget.MediaController;

/** What the speed controller needs of the view that shows the video. */
public interface c_2 {
    SurfaceHolder getHolder();

    MediaController getMyMediaController();

    View getRootView();
}
