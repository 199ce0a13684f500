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

import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f.d;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.i.e;
import com.google.android.exoplayer2.m;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

/**
 * Video view around the player. It holds the surface and a row of speed choices that a tap
 * toggles. Player callbacks are handled here first and then forwarded to eventListener when one is
 * set.
 */
public class PlaybackSpeedView extends FrameLayout implements e_2.a_2, com.google.android.exoplayer2.f.c_2,
        e.a_2, m.c_2{

    public com.google.android.exoplayer2.f.b_2 speedController = new d(this);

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

    e_2.a_2 eventListener;

    public com.google.android.exoplayer2.ui.a_2 speedOverlay;

    public PlaybackSpeedView(Context context) {
        super(context);
        initView(context);
    }

    public PlaybackSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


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
        speedController.d();
        rootView = findViewById(R.id.root);
        controlsView = (RadioGroup) findViewById(R.id.controls_view);
        controlsView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button passes half the previous value: 1, 0.5, 0.25, 0.125. The checks are
                // separate ifs, so an unknown id passes nothing.
                if(checkedId == R.id.rb_speed_1){
                    speedController.a(1f);
                }
                if(checkedId == R.id.rb_speed_2){
                    speedController.a(0.5f);
                }
                if(checkedId == R.id.rb_speed_3){
                    speedController.a(0.25f);
                }
                if(checkedId == R.id.rb_speed_4){
                    speedController.a(0.125f);
                }
            }
        });
        shutterView = findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout)findViewById(R.id.video_frame);
        surfaceView = (SurfaceView)findViewById(R.id.surface_view);
        mediaController =
                new com.google.android.exoplayer2.ui.b_2(context);
        // Starts at 1 before any button is checked.
        speedController.a(1f);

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
     * 函数调用需要记得移除overlay #speedController.c();
     */
    public void getListener() {
        // Does nothing unless speedController.b() is true. In that case speedOverlay must be
        // non-null. The overlay's b flag keeps it from being detached twice, and the field is
        // cleared afterwards.
        if (speedController.b()) {
            shutterView.setVisibility(VISIBLE);
            speedController.c();
            com.google.android.exoplayer2.ui.a_2 overlay = speedOverlay;
            if (overlay.b) {
                overlay.b = false;
                overlay.a.b(overlay);
            }
            speedOverlay = null;
        }
    }

    @Override
    public void a(int width, int height, float pixelWidthHeightRatio) {
        // A zero height would divide by zero, so 1 is used instead. For example, 1440×1080 with a
        // pixel ratio of 1.333 gives 1440×1.333/1080 ≈ 1.78.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        videoFrame.setAspectRatio(aspectRatio);
    }

    @Override
    public void b() {
        shutterView.setVisibility(GONE);
    }

    @Override
    public void a(int period, long position) {
        if(eventListener != null)
            eventListener.a(period, position);
    }

    @Override
    public void a(boolean isLoading) {
        if(eventListener != null)
            eventListener.a(isLoading);
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // For state 4, getListener runs before the listener hears about the change.
        if(playbackState == 4) {
            getListener();
        }
        if(eventListener != null)
            eventListener.a(playWhenReady, playbackState);
    }

    @Override
    public void a(com.google.android.exoplayer2.d_2 error) {
        String errorString = null;
        // Only error.a == 1 can produce a toast. A decoder init failure with c null reports a
        // querying failure, a missing secure decoder (b) or no decoder; with c set it reports an
        // instantiation failure. Any other cause gives no toast.
        if (error.a == 1) {
            com.google.android.exoplayer2.k.a_2.b(error.a == 1);
            Exception cause = (Exception) error.getCause();
            if (cause instanceof com.google.android.exoplayer2.d.b_2.a_2) {
                // Special case for decoder initialization failures.
                com.google.android.exoplayer2.d.b_2.a_2 decoderInitializationException =
                        (com.google.android.exoplayer2.d.b_2.a_2) cause;
                if (decoderInitializationException.c == null) {
                    if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.d.d.b_2) {
                        errorString = context.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.b) {
                        errorString = context.getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.a);
                    } else {
                        errorString = context.getString(R.string.error_no_decoder,
                                decoderInitializationException.a);
                    }
                } else {
                    errorString = context.getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.c);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // Runs for every error. error.a == 2 also calls speedController.a().
        speedController.f();
        error.printStackTrace();
        if(error.a == 2) {
            speedController.a();
        }
        if(eventListener != null)
            eventListener.a(error);
    }

    @Override
    public void a(k timeline, Object manifest) {
        if(eventListener != null)
            eventListener.a(timeline, manifest);
    }

    @Override
    public void a(e.b_2 trackInfo) {
        if (trackInfo.a(2)) {
            showMessage(R.string.error_unsupported_video);
        }
        if (trackInfo.a(1)) {
            showMessage(R.string.error_unsupported_audio);
        }

        boolean haveSupportedTracks = false;
        // Stops at the first index that passes. If none pass, including when trackInfo.a is 0, the
        // shutter stays visible.
        for(int i=0; i<trackInfo.a; i++) {
            if(speedController.a(trackInfo, i)) {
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
        return surfaceView.getHolder();
    }

    @Override
    public MediaController getMyMediaController() {
        return mediaController;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public void setEventListener(e_2.a_2 listener) {
        this.eventListener = listener;
    }
}
