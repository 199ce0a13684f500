// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only what the app uses (a MediaController made with a Context).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/** A MediaController that also answers the fast-forward (15 s) and rewind (5 s) media keys. */
public class KeyCompatibleMediaController extends MediaController {
    private static final int FORWARD_MS = 15000;
    private static final int REWIND_MS = 5000;

    private MediaPlayerControl control;

    public KeyCompatibleMediaController(Context context) {
        super(context);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);
        this.control = player;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (control != null && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int step = keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ? FORWARD_MS : -REWIND_MS;
                int target = Math.max(0, control.getCurrentPosition() + step);
                if (control.getDuration() > 0) {
                    target = Math.min(target, control.getDuration());
                }
                control.seekTo(target);
                show();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
