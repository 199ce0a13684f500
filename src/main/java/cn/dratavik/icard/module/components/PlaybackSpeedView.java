/*
 * Hosts a video surface, a shutter view and a speed picker, and serves as the SpeedControllerView
 * for a PlayerSpeedController created with this view. The controller can pull the SurfaceHolder,
 * MediaController and root view from it. The view also implements the player and track-selector
 * listener interfaces. Those callbacks resize the aspect-ratio frame, show or hide the shutter,
 * toast decoder and track errors, and pass each player event on to an optional eventListener.
 * Ended playback triggers releasePlayer, which releases the controller and detaches speedOverlay.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.dratavik.icard.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.speed.PlayerSpeedController;
import com.google.android.exoplayer2.speed.SpeedController;
import com.google.android.exoplayer2.speed.SpeedControllerView;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.KeyCompatibleMediaController;
import com.google.android.exoplayer2.util.Assertions;

public class PlaybackSpeedView extends FrameLayout implements ExoPlayer.EventListener, SpeedControllerView,
        MappingTrackSelector.EventListener, SimpleExoPlayer.VideoListener{

    /**
     * Created during field initialisation, before any constructor body runs initView, so it exists
     * when initView calls reset.
     */
    public SpeedController speedController = new PlayerSpeedController(this);

    Context context;

    /**
     * The root view
     */
    private View rootView;

    /**
     * The controls view
     */
    private RadioGroup controlsView;

    /**
     * The media controller
     */
    private MediaController mediaController;

    /**
     * The surface view that holds the video
     */
    private SurfaceView surfaceView;

    /**
     * Background view of the playerview, visible when no video playing
     */
    private View shutterView;

    /**
     * The frame holding the playerview
     */
    private AspectRatioFrameLayout videoFrame;

    /**
     * Optional second listener. Each ExoPlayer.EventListener callback here forwards to it when it
     * is non-null.
     */
    ExoPlayer.EventListener eventListener;

    /**
     * Assigned from outside. releasePlayer detaches it from its player and sets the field back to
     * null.
     */
    public DebugTextViewHelper speedOverlay;

    public PlaybackSpeedView(Context context) {
        super(context);
        initView(context);
    }

    public PlaybackSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Resolves a string resource and shows it as a long toast.
     */
    private void showMessage(int messageId) {
        showToast(context.getString(messageId));
    }

    /**
     * 初始化
     * @param context 上下文
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_playback_speed, this);
        // Reset first, then forced to 1 further down, so a new view starts at normal speed
        // whichever radio button the layout checks.
        speedController.reset();
        rootView = findViewById(R.id.root);
        controlsView = findViewById(R.id.controls_view);
        controlsView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to a fixed rate: rb_speed_1 to 1, rb_speed_2 to 0.5, rb_speed_3
                // to 0.25 and rb_speed_4 to 0.125. Any other id leaves the speed unchanged.
                if(checkedId == R.id.rb_speed_1){
                    speedController.setSpeed(1f);
                }
                if(checkedId == R.id.rb_speed_2){
                    speedController.setSpeed(0.5f);
                }
                if(checkedId == R.id.rb_speed_3){
                    speedController.setSpeed(0.25f);
                }
                if(checkedId == R.id.rb_speed_4){
                    speedController.setSpeed(0.125f);
                }
            }
        });
        shutterView = findViewById(R.id.shutter);
        videoFrame = findViewById(R.id.video_frame);
        surfaceView = findViewById(R.id.surface_view);
        mediaController =
                new KeyCompatibleMediaController(context);
        speedController.setSpeed(1f);

        // Tapping the root view shows or hides the speed buttons.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(controlsView.getVisibility() == GONE){
                    controlsView.setVisibility(VISIBLE);
                }else{
                    controlsView.setVisibility(GONE);
                }

            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 函数调用需要记得移除overlay #speedController.release();
     */
    public void releasePlayer() {
        // Does nothing unless speedController.hasPlayer() is true. In that case speedOverlay must be
        // non-null. The overlay's started flag keeps it from being detached twice, and the field is
        // cleared afterwards.
        if (speedController.hasPlayer()) {
            // The shutter covers the surface again once the player has been released.
            shutterView.setVisibility(VISIBLE);
            speedController.release();
            DebugTextViewHelper overlay = speedOverlay;
            if (overlay.started) {
                overlay.started = false;
                overlay.player.removeListener(overlay);
            }
            speedOverlay = null;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        // Display width over height, corrected for non-square pixels: 1440x1080 with a pixel ratio
        // of 4/3 gives 1920/1080, about 1.78. A zero height falls back to 1 instead of dividing by
        // zero.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        videoFrame.setAspectRatio(aspectRatio);
    }

    @Override
    public void onRenderedFirstFrame() {
        // The shutter stays up from release or track failure until a frame is actually drawn.
        shutterView.setVisibility(GONE);
    }

    /**
     * Pass-through callbacks like this one do nothing here beyond forwarding.
     */
    @Override
    public void onPositionDiscontinuity(int period, long position) {
        if(eventListener != null)
            eventListener.onPositionDiscontinuity(period, position);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if(eventListener != null)
            eventListener.onLoadingChanged(isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // For STATE_ENDED, releasePlayer runs before the listener hears about the change.
        if(playbackState == ExoPlayer.STATE_ENDED) {
            releasePlayer();
        }
        if(eventListener != null)
            eventListener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        String errorString = null;
        // Only a renderer error can produce a toast. A decoder init failure with no decoderName
        // reports a querying failure, a missing secure decoder or no decoder; with decoderName set
        // it reports an instantiation failure. Any other cause gives no toast.
        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Assertions.checkState(error.type == ExoPlaybackException.TYPE_RENDERER);
            Exception cause = (Exception) error.getCause();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = context.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        // The mime type fills the placeholder in the no-decoder strings, and the
                        // decoder name fills the one in the instantiation string.
                        errorString = context.getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = context.getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = context.getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // Runs for every error. An unexpected error also calls speedController.onUnexpectedError().
        speedController.onError();
        error.printStackTrace();
        if(error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
            speedController.onUnexpectedError();
        }
        if(eventListener != null)
            eventListener.onPlayerError(error);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        if(eventListener != null)
            eventListener.onTimelineChanged(timeline, manifest);
    }

    @Override
    public void onTracksChanged(MappingTrackSelector.TrackInfo trackInfo) {
        // Video and audio are checked independently, so one track change can show both toasts.
        if (trackInfo.hasOnlyUnplayableTracks(C.TRACK_TYPE_VIDEO)) {
            showMessage(R.string.error_unsupported_video);
        }
        if (trackInfo.hasOnlyUnplayableTracks(C.TRACK_TYPE_AUDIO)) {
            showMessage(R.string.error_unsupported_audio);
        }

        boolean haveSupportedTracks = false;
        // Stops at the first index that passes. If none pass, including when trackInfo.length is 0, the
        // shutter stays visible.
        for(int i=0; i<trackInfo.length; i++) {
            if(speedController.hasTracks(trackInfo, i)) {
                haveSupportedTracks = true;
                break;
            }
        }
        if (!haveSupportedTracks) {
            shutterView.setVisibility(VISIBLE);
        }
    }

    @Override
    public SurfaceHolder getHolder() {
        // Supplies the SurfaceView's holder through the SpeedControllerView interface.
        return surfaceView.getHolder();
    }

    @Override
    public MediaController getMyMediaController() {
        return mediaController;
    }

    /**
     * Overrides View.getRootView, so any caller, not only the speed controller, gets the inflated
     * R.id.root view instead of the top of the window hierarchy.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Holds a single listener. A later call replaces it, and null stops forwarding.
     */
    public void setEventListener(ExoPlayer.EventListener listener) {
        this.eventListener = listener;
    }
}
