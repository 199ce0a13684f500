// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0.x era), which is not served from any registry here.
// Only the members the app uses; playback is done by android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Played by the platform MediaPlayer. Use it from the main thread; the listeners hear from it on
 * the thread that prepared it.
 */
public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        /** The size of the video (without its rotation). */
        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Context context;
    private final MappingTrackSelector trackSelector;
    private final CopyOnWriteArraySet<ExoPlayer.EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoListener videoListener;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float speed = 1f;
    private int bufferedPercentage;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                player.setDisplay(null);
            }
        }
    };

    public SimpleExoPlayer(Context context, MappingTrackSelector trackSelector) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.trackSelector = trackSelector;
    }

    @Override
    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ExoPlayer.EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /** The surface the video is drawn on, used as soon as it exists. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
            if (player != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                player.setDisplay(holder);
            }
        }
    }

    /** Loads the media (a file path or any Uri the platform player reads) and plays it once ready if asked to. */
    public void prepare(Uri uri) {
        releasePlayer();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        bufferedPercentage = 0;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                if (prepared != player) {
                    return;
                }
                state = STATE_READY;
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onLoadingChanged(false);
                }
                reportTracks(prepared);
                applySpeed();
                if (playWhenReady) {
                    prepared.start();
                }
                setState(STATE_READY);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completed) {
                if (completed == player) {
                    setState(STATE_ENDED);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                if (failed == player) {
                    fail(errorFor(what, extra));
                }
                return true;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer changed, int width, int height) {
                if (changed == player && videoListener != null && width > 0 && height > 0) {
                    videoListener.onVideoSizeChanged(width, height, 1f);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer info, int what, int extra) {
                if (info == player && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                    videoListener.onRenderedFirstFrame();
                }
                return false;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer buffering, int percent) {
                bufferedPercentage = percent;
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer seeked) {
                if (seeked == player) {
                    long position = seeked.getCurrentPosition();
                    for (ExoPlayer.EventListener listener : listeners) {
                        listener.onPositionDiscontinuity(0, position);
                    }
                }
            }
        });
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                mp.setDataSource(uri.getPath());
            } else {
                mp.setDataSource(context, uri);
            }
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                mp.setDisplay(surfaceHolder);
            }
            setState(STATE_BUFFERING);
            for (ExoPlayer.EventListener listener : listeners) {
                listener.onLoadingChanged(true);
            }
            mp.prepareAsync();
        } catch (IOException | RuntimeException ex) {
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, "cannot open " + uri, ex));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null && state == STATE_READY) {
            if (playWhenReady) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
        for (ExoPlayer.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** 1 is normal speed; needs Android 6 to change, below it the media plays at normal speed. */
    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    public void seekTo(long positionMs) {
        if (player != null && (state == STATE_READY || state == STATE_ENDED)) {
            player.seekTo((int) positionMs);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getCurrentPosition() {
        return player != null && state != STATE_IDLE ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null && (state == STATE_READY || state == STATE_ENDED) ? player.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    /** Frees the platform player; the listeners stay. */
    public void release() {
        releasePlayer();
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
    }

    private void releasePlayer() {
        MediaPlayer old = player;
        player = null;
        state = STATE_IDLE;
        if (old != null) {
            old.release();
        }
    }

    private void setState(int newState) {
        state = newState;
        for (ExoPlayer.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    private void fail(ExoPlaybackException error) {
        releasePlayer();
        for (ExoPlayer.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        for (ExoPlayer.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, STATE_IDLE);
        }
    }

    private void applySpeed() {
        if (player == null || state != STATE_READY || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            boolean wasPlaying = player.isPlaying();
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams((params != null ? params : new PlaybackParams()).setSpeed(speed));
            // a new speed starts a paused platform player: keep it paused
            if (!wasPlaying && player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException | IllegalArgumentException ex) {
            // the platform refused this speed here; the media keeps its speed
        }
    }

    private void reportTracks(MediaPlayer prepared) {
        int video = 0;
        int audio = 0;
        int text = 0;
        try {
            MediaPlayer.TrackInfo[] tracks = prepared.getTrackInfo();
            if (tracks != null) {
                for (MediaPlayer.TrackInfo track : tracks) {
                    switch (track.getTrackType()) {
                        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            video++;
                            break;
                        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            audio++;
                            break;
                        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                            text++;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (RuntimeException ex) {
            // no track list from this player: report none
        }
        if (trackSelector != null) {
            trackSelector.publish(new MappingTrackSelector.TrackInfo(
                    new int[] {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT},
                    new int[] {video, audio, text}));
        }
    }

    /** MediaPlayer's error as ExoPlayer types it: unsupported media is a renderer (decoder) error. */
    private static ExoPlaybackException errorFor(int what, int extra) {
        String message = "MediaPlayer error " + what + "/" + extra;
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return new ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER, message,
                        new MediaCodecRenderer.DecoderInitializationException("no decoder for this media", null, null, false,
                                null));
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, message, new IOException(message));
            default:
                return new ExoPlaybackException(ExoPlaybackException.TYPE_UNEXPECTED, message,
                        new RuntimeException(message));
        }
    }
}
