// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Not an ExoPlayer class: the app's speed controller, which ProGuard had packed into ExoPlayer's namespace. Written
// from its callers, PlaybackSpeedView and NetMediaActivity.
package com.google.android.exoplayer2.speed;

import android.net.Uri;
import android.widget.MediaController;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * The speed controller of a video view: on prepare it makes the player, draws it on the view's surface, hands its
 * events to the view (as far as the view listens: ExoPlayer.EventListener,
 * SimpleExoPlayer.VideoListener, MappingTrackSelector.EventListener) and attaches the view's media
 * controller.
 */
public class PlayerSpeedController implements SpeedController {
    private final SpeedControllerView view;
    private final MappingTrackSelector trackSelector = new MappingTrackSelector();
    private SimpleExoPlayer player;
    private Uri uri;
    private float speed = 1f;
    private boolean needsPrepare = true;

    public PlayerSpeedController(SpeedControllerView view) {
        this.view = view;
    }

    @Override
    public void reset() {
        release();
        speed = 1f;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public boolean hasPlayer() {
        return player != null;
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        needsPrepare = true;
    }

    @Override
    public void onError() {
        needsPrepare = true;
    }

    @Override
    public void onUnexpectedError() {
        release();
    }

    @Override
    public boolean hasTracks(MappingTrackSelector.TrackInfo trackInfo, int renderer) {
        return renderer >= 0 && renderer < trackInfo.length && trackInfo.getTrackCount(renderer) > 0;
    }

    @Override
    public void prepare(Uri uri) {
        if (player == null) {
            player = new SimpleExoPlayer(view.getRootView().getContext(), trackSelector);
            if (view instanceof ExoPlayer.EventListener) {
                player.addListener((ExoPlayer.EventListener) view);
            }
            if (view instanceof SimpleExoPlayer.VideoListener) {
                player.setVideoListener((SimpleExoPlayer.VideoListener) view);
            }
            if (view instanceof MappingTrackSelector.EventListener) {
                trackSelector.setListener((MappingTrackSelector.EventListener) view);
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
    public SimpleExoPlayer getExoPlayer() {
        return player;
    }

    /** The player as the media controller drives it. */
    private static final class Control implements MediaController.MediaPlayerControl {
        private final SimpleExoPlayer player;

        Control(SimpleExoPlayer player) {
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
            return player.getPlayWhenReady() && player.getPlaybackState() == ExoPlayer.STATE_READY;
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
