// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Not an ExoPlayer class: the app's speed controller, packed into this namespace by ProGuard. Written from its
// callers, PlaybackSpeedView and NetMediaActivity.
package com.google.android.exoplayer2.f;

import android.net.Uri;
import android.widget.MediaController;

import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.i.e;
import com.google.android.exoplayer2.m;

/**
 * The speed controller of a video view: on prepare it makes the player, draws it on the view's surface, hands its
 * events to the view (as far as the view listens: e_2.a_2, m.c_2, e.a_2) and attaches the view's media
 * controller.
 */
public class d implements b_2 {
    private final c_2 view;
    private final e trackSelector = new e();
    private m player;
    private Uri uri;
    private float speed = 1f;
    private boolean needsPrepare = true;

    public d(c_2 view) {
        this.view = view;
    }

    @Override
    public void d() {
        c();
        speed = 1f;
    }

    @Override
    public void a(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public boolean b() {
        return player != null;
    }

    @Override
    public void c() {
        if (player != null) {
            player.release();
            player = null;
        }
        needsPrepare = true;
    }

    @Override
    public void f() {
        needsPrepare = true;
    }

    @Override
    public void a() {
        c();
    }

    @Override
    public boolean a(e.b_2 trackInfo, int renderer) {
        return renderer >= 0 && renderer < trackInfo.a && trackInfo.getTrackCount(renderer) > 0;
    }

    @Override
    public void prepare(Uri uri) {
        if (player == null) {
            player = new m(view.getRootView().getContext(), trackSelector);
            if (view instanceof e_2.a_2) {
                player.a((e_2.a_2) view);
            }
            if (view instanceof m.c_2) {
                player.setVideoListener((m.c_2) view);
            }
            if (view instanceof e.a_2) {
                trackSelector.setListener((e.a_2) view);
            }
            player.setVideoSurfaceHolder(view.getHolder());
            MediaController controller = view.getMyMediaController();
            if (controller != null) {
                controller.setMediaPlayer(new Control(player));
                controller.setAnchorView(view.getRootView());
            }
        }
        if (needsPrepare || !uri.equals(this.uri)) {
            this.uri = uri;
            player.prepare(uri);
            needsPrepare = false;
        }
        player.setPlaybackSpeed(speed);
        player.setPlayWhenReady(true);
    }

    @Override
    public m getExoPlayer() {
        return player;
    }

    /** The player as the media controller drives it. */
    private static final class Control implements MediaController.MediaPlayerControl {
        private final m player;

        Control(m player) {
            this.player = player;
        }

        @Override
        public void start() {
            player.setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            player.setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return (int) player.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) player.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            player.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return player.getPlayWhenReady() && player.getPlaybackState() == e_2.STATE_READY;
        }

        @Override
        public int getBufferPercentage() {
            return player.getBufferedPercentage();
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }
    }
}
